// Stand-in for the Facebook SDK (a sign-in and sharing service, not rebuilt here). A dialog's show starts its
// screen with startActivityForResult; the result reaches the callback registered for the dialog's
// request code.
package com.facebook.share.widget;

import android.app.Activity;
import android.content.Intent;

import com.facebook.CallbackManager;
import com.facebook.CallbackManagerImpl;
import com.facebook.FacebookCallback;

abstract class DialogBase<CONTENT, RESULT> {
    private final Activity activity;
    private final String action;
    private final int requestCode;

    DialogBase(Activity activity, String action, int requestCode) {
        this.activity = activity;
        this.action = action;
        this.requestCode = requestCode;
    }

    public void registerCallback(CallbackManager callbackManager, FacebookCallback<RESULT> callback) {
        ((CallbackManagerImpl) callbackManager).registerCallback(requestCode, callback, this::readResult);
    }

    public void show(CONTENT content) {
        activity.startActivityForResult(new Intent(action), requestCode);
    }

    abstract RESULT readResult(Intent data);
}
