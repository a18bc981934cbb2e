/*
 * Shows a modal loading dialog. onCreate inflates the loading layout, starts the loading animation
 * on its image and sets the inner linear layout as content filling the dialog. Cancelling with the
 * back key is turned off.
 */
package com.almevia.platform.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.almevia.platform.utils.JediResourcesManager;

public class JediProgressDialog extends Dialog {

	private ImageView loadingImage;
	private Animation loadingAnimation;

	/**
	 * Static, so each new instance replaces it, and onCreate uses whichever context was set last.
	 */
	private static Context context;

	public JediProgressDialog(Context context) {
		super(context);
		this.context = context;
	}

	public JediProgressDialog(Context context, int theme) {
		super(context, theme);
		this.context = context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Child views are found by resource names looked up in the application's package, so the
		// layout must define the img and dialog_view ids.
		View view = LayoutInflater.from(context).inflate( JediResourcesManager.getLayoutId(context, "jedi_dialog_loading"), null);
		// 布局中的ImageView
		loadingImage = (ImageView) view.findViewById(context.getResources()
				.getIdentifier("img", "id", context.getApplicationContext().getPackageName()));
		// 加载动画
		loadingAnimation = AnimationUtils.loadAnimation(context, JediResourcesManager.getAnimId(context, "jedi_loading_animation"));
		// 使用ImageView显示动画
		loadingImage.startAnimation(loadingAnimation);
		
		LinearLayout mLLLoading = (LinearLayout) view.findViewById(context.getResources()
				.getIdentifier("dialog_view", "id", context.getApplicationContext().getPackageName()));

		setCancelable(false);
		this.setContentView(mLLLoading, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT,
				LinearLayout.LayoutParams.FILL_PARENT));
	}
}
