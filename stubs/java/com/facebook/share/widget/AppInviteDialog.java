// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

public class AppInviteDialog extends DialogBase<Object, AppInviteDialog.Result> {
    public AppInviteDialog(Activity activity) {
        super(activity, "com.facebook.APP_INVITE", 0xFB03);
    }

    @Override
    Result readResult(Intent data) {
        return new Result();
    }

    public static final class Result {
    }
}
