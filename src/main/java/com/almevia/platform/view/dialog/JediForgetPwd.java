/*
 * Shows the first step of password recovery, where the user enters an email address. The address
 * is sent with the app's channel and an MD5 signature to the login endpoint. On a zero result code
 * the address is handed to JediForgetPwdSendMsg and the code-entry dialog opens; any other code
 * shows the server's message as a toast. The back button dismisses this dialog and reopens the
 * login dialog.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.callback.JediIRequestCallback;
import com.almevia.platform.net.JediHttpRequest;
import com.almevia.platform.utils.JediDialog;
import com.almevia.platform.utils.JediMD5;
import com.almevia.platform.utils.JediPlatformConst;
import com.almevia.platform.utils.JediResourcesManager;
import com.almevia.platform.utils.JediUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class JediForgetPwd extends Dialog {
	private Button bekko_back;
	private EditText findPwdWithAccount;
	private Button nextStep;
	private static Context mContext;
	private Activity sActivity;
	public static Dialog sDialog;
	private String emptyEmailText = "The mailbox cannot be empty";

	public JediForgetPwd(final Context context) {
		super(context, JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException. The Activity is
		// reused for toasts, requests and the next dialogs.
		sActivity = (Activity) context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		this.setContentView(JediResourcesManager.getLayoutId(mContext, "jedi_forgetpwd"));
		// Must be assigned before initView, which finds each child view through this static
		// reference; closeDialog clears it again.
		sDialog = this;

		initView();

		setCancelable(false);

		// The empty-email text is chosen after initView but is read only when next is tapped.
		// Languages other than those listed keep the English default.
		if (JediPlatformConst.LANGUAGE.equals("zh")) {// 判断是否为中文
			if (JediPlatformConst.COUNTRY.equals("cn")) {// 判断是否为大陆
				emptyEmailText = "邮箱不能为空";
			} else {// 繁体中文
				emptyEmailText = "郵箱不能為空";
			}

		} else if (JediPlatformConst.LANGUAGE.equals("ja")) {// 判断是否为日语
			emptyEmailText = "メールアドレスをご記入ください";

		} else if (JediPlatformConst.LANGUAGE.equals("ru")) {
			emptyEmailText = "Адрес почты не может быть пустым";
		} else if (JediPlatformConst.LANGUAGE.equals("de")) {
			emptyEmailText = "E-Mail-Adresse darf nicht leer sein";
		}
	}

	private void initView() {
		bekko_back = (Button) JediResourcesManager.getDialogViewTypeId(mContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
				JediDialog.showLoginDialog(sActivity);
			}
		});
		findPwdWithAccount = (EditText) JediResourcesManager.getDialogViewTypeId(mContext, sDialog,
				"bekko_editAccount");
		JediUtils.setEditTextInhibitInputSpace(findPwdWithAccount);
		nextStep = (Button) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_nextstep");
		nextStep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String account = findPwdWithAccount.getText().toString();
				// Only an exactly empty string is rejected; the text is not trimmed before the
				// check.
				if (account.equals("")) {
					JediUtils.showToast(sActivity, emptyEmailText);
					return;
				}
				findPassword(account);
			}
		});
	}

	private void findPassword(final String account) {
		try {
			JSONObject jsonObj = new JSONObject();
			jsonObj.put("email", account);
			jsonObj.put("channel", JediPlatform.getInstance().getChannel());
			// md5加密客户端信息
			String strSource = "channel=" + JediPlatform.getInstance().getChannel() + "&email=" + account
					+ "&signKey=" + JediPlatform.getInstance().getAppKey();
			// The signature is the MD5 of channel, email and the app key, joined as key=value
			// pairs in that fixed order. The signed values are raw, while the JSON copy sent as
			// param is percent-encoded by Uri.encode so its braces and quotes survive the form
			// string.
			String sign = JediMD5.encode(strSource);
			String urlStr = "func=forgetPwdStepOne&param=" + Uri.encode(jsonObj.toString()) + "&appid="
					+ JediPlatform.getInstance().getAppId() + "&language=" + JediPlatformConst.LANGUAGE_SERVER
					+ "&sign=" + sign;
			JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN, urlStr,
					new JediIRequestCallback() {

						@Override
						public void onSuccess(String data) throws JSONException {
							JSONObject jsonObj = JediUtils.getJSONData(data);
							// A code of 0 means the server accepted the address. The email is
							// stored statically so the next dialog can show it and reuse it in its
							// own requests.
							if (jsonObj.getInt("code") == 0) {// 返回0时请求成功
								JediForgetPwdSendMsg.setEmail(account);
								JediDialog.showForPwdCodeDialog(sActivity);
							} else {
								String message = jsonObj.getString("msg");
								JediUtils.showToast(sActivity, message);
							}

						}

						// Transport errors are ignored, so the dialog stays open with no message.
						@Override
						public void onError(String error) {
							
						}
					});
		} catch (JSONException e) {
			// A JSONException while building the payload skips the request entirely.
			e.printStackTrace();
		}
	}

	private void closeDialog() {
		// Guarded so that a second call after dismissal does nothing.
		if (sDialog != null) {
			this.sDialog.dismiss();
			sDialog = null;
		}
	}

}
