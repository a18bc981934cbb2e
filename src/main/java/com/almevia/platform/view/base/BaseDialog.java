/*
 * Abstract Dialog base that applies the style named jedi_ui_dialog and keeps its context as an
 * Activity, so it must be constructed with an Activity context.
 */
package com.almevia.platform.view.base;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.almevia.platform.utils.JediResourcesManager;

public abstract class BaseDialog extends Dialog {
    private Context context;
    private Activity activity;
    private View view;

    public BaseDialog(Context context) {
        super(context, JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
        this.context = context;
        activity = (Activity) context;
    }
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }
}
