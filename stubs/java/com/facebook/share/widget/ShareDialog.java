// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here).
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.share.Sharer;
import com.facebook.share.model.ShareContent;

public class ShareDialog extends DialogBase<ShareContent, Sharer.Result> {
    public ShareDialog(Activity activity) {
        super(activity, "com.facebook.SHARE", 0xFB02);
    }

    @Override
    Sharer.Result readResult(Intent data) {
        return new Sharer.Result();
    }
}
