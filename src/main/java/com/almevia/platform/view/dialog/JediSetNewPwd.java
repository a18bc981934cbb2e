/*
 * Shows a non-cancelable dialog where the user types a new password twice. It checks that both
 * entries match and are 6 to 20 characters long, then posts a signed request to the login server
 * to set that password for the account held in the static account field. The static sDialog field
 * points at the live instance, so the request callback and closeDialog can dismiss it. setAccount
 * has to be called before the finish button is pressed, because its value is sent as the email. On
 * a success code it also dismisses the forget-password dialogs and opens the login dialog.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.content.DialogInterface;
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

public class JediSetNewPwd extends Dialog {
	private Button finish;
	/**
	 * Toast texts default to English and are replaced in onCreate when the platform language is
	 * Chinese, Japanese, Russian or German.
	 */
	private String changedText = "Password changed successfully";
	private String passwordMismatchText = "Passwords do not match";
	private String passwordLengthText = "Password must be 6 to 20 characters";
	private Activity sActivity;
	/**
	 * Shared across instances; setAccount fills it and the reset request sends it as the email
	 * parameter.
	 */
	public static String account;
	private static Context sContext;
	/**
	 * Set to the current instance in onCreate and cleared by closeDialog or after a successful
	 * reset.
	 */
	public static Dialog sDialog;
	private EditText bekko_editAccount;
	private EditText bekko_newpwd;
	private String  newpwd;
	

	public JediSetNewPwd(Context context) {
		super(context, JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
		sContext = context;
		// The cast means the dialog must be built with an Activity context, or a
		// ClassCastException is thrown here; the Activity is used for toasts, runOnUiThread and
		// the login dialog.
		sActivity = (Activity) sContext;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_set_newpwd"));
		// Assigned before initView because the view lookups there go through sDialog.
		sDialog = this;
		initView();
		JediSetNewPwd.this.setCancelable(false);
		// For zh the country decides the script: cn selects simplified texts and any other country
		// traditional ones; languages not matched here keep the English defaults.
		if (JediPlatformConst.LANGUAGE.equals("zh")) {
			if (JediPlatformConst.COUNTRY.equals("cn")) {
				changedText = "密码修改成功";
				passwordMismatchText = "两次输入的密码不一致";
				passwordLengthText = "密码长度为6到20位";
			} else {
				changedText = "密碼修改成功";
				passwordMismatchText = "兩次輸入的密碼不一致";
				passwordLengthText = "密碼長度為6到20位";
			}

		} else if (JediPlatformConst.LANGUAGE.equals("ja")) {
			changedText = "パスワードを変更しました";
			passwordMismatchText = "二回入力したパスワードは一致していません";
			passwordLengthText = "パスワードは6文字以上、20文字以内でご使用ください";
		} else if (JediPlatformConst.LANGUAGE.equals("ru")) {
			changedText = "Пароль успешно изменён";
			passwordMismatchText = "Пароли не совпадают";
			passwordLengthText ="Пароль должен быть длиной от 6 до 20 символов";
		} else if (JediPlatformConst.LANGUAGE.equals("de")) {
			changedText = "Ihr Passwort wurde geändert";
			passwordMismatchText = "Die eingegebene Passwörter stimmen nicht über";
			passwordLengthText = "Ihr Passwort muss zwischen 6-20 Zeichen lang sein";
		} 
	}

	private void initView() {
		Button bekko_back = (Button) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		
		bekko_editAccount = (EditText) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_editAccount");
		JediUtils.setEditTextInhibitInputSpace(bekko_editAccount);
		
		bekko_newpwd = (EditText) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_newpwd");
		JediUtils.setEditTextInhibitInputSpace(bekko_newpwd);
		
		finish = (Button) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_setpwd_finish");
		finish.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String array[] = new String[2];
				array[0]=JediResourcesManager.getDialogEditText(sContext, sDialog, "bekko_editAccount");
				array[1]=JediResourcesManager.getDialogEditText(sContext, sDialog, "bekko_newpwd");
				
				// The two entries are compared first, so a mismatch is reported even when the
				// length is also wrong; a matching 5-character pair shows the length toast, while
				// a matching 20-character pair is sent.
				if (!(array[0].equals(array[1]))) {
					JediUtils.showToast(sActivity, passwordMismatchText);
				} else if (array[1].length()>=6&&array[1].length()<=20) {
					setNewPassword(array[1]);
				} else {
					JediUtils.showToast(sActivity, passwordLengthText);
				}
			}
		});
	}
	
	public static void setAccount(String account){
		JediSetNewPwd.account=account;
	}

	public String getAccount() {
		return account;
	}

	/**
	 * 设置新密码
	 * @param newPwd 新密码
	 */
	private void setNewPassword(final String newPwd) {
		try {
			JSONObject params = new JSONObject();
			params.put("channel", JediPlatform.getInstance().getChannel());
			params.put("email", account);
			params.put("newPwd", newPwd);
			
			// The sign is the MD5 of the channel, email and newPwd values in this fixed key order
			// plus the app key, which is not itself sent; these values must stay the same as those
			// put into params above.
			String signString = "channel="+JediPlatform.getInstance().getChannel()+"&email="+account+"&newPwd="+newPwd+"&signKey="+JediPlatform.getInstance().getAppKey();
			// The JSON params are URI-encoded so that characters such as & or = in the password
			// cannot split the form body.
			String requestUrl = "func=forgetPwdStepFour&param="+ Uri.encode(params.toString()) + "&appid="
					+ JediPlatform.getInstance().getAppId() + "&language=" +JediPlatformConst.LANGUAGE_SERVER+ "&sign="
					+JediMD5.encode(signString);
			JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN,requestUrl,
					new JediIRequestCallback() {
						@Override
						public void onSuccess(String content) throws JSONException {
							JSONObject json = JediUtils.getJSONData(content);
							int state = json.getInt("code");
							// A code of 0 means success; any other code shows the server's msg
							// text as a toast and leaves this dialog open for another try.
							if (state == 0) {
								newpwd=newPwd;
								
								//提示重设成功
								if(JediForgetPwd.sDialog != null){
					    			JediForgetPwd.sDialog.dismiss();									
								}
								if(JediForgetPwdSendMsg.sDialog != null){
									JediForgetPwdSendMsg.sDialog.dismiss();
								}
								JediUtils.showToast(sActivity, changedText);
								if(sDialog != null){
						    		sDialog.dismiss();
				                    // Clearing sDialog after dismissing stops a later closeDialog
				                    // call from dismissing it again.
				                    sDialog = null;
				                }
								
								JediDialog.showLoginDialog(sActivity);
							}else{
								String errorMsg = json.getString("msg");
								JediUtils.showToast(sActivity, errorMsg);
							}
						}

						@Override
						public void onError(String content) {
						}

						
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	private void showDialog() {
		sActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				new AlertDialog.Builder(sActivity, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT)
						.setMessage("Password changed successfully, your new password is "+newpwd)
						.setCancelable(false)
						.setPositiveButton("OK,I Got it",
								new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog,
											int which) {
										if(JediForgetPwd.sDialog != null){
							    			JediForgetPwd.sDialog.dismiss();									
										}
										if(JediForgetPwdSendMsg.sDialog != null){
											JediForgetPwdSendMsg.sDialog.dismiss();
										}
										closeDialog();
									}
								}).create().show();
			}
		});
	}
	
	/**
	 * Does nothing unless sDialog is set; the dismiss is posted to the UI thread, so this method
	 * can be called from any thread.
	 */
	private void closeDialog() {
		if (sDialog != null) {
			sActivity.runOnUiThread(new Runnable() {
				public void run() {
					sDialog.dismiss();
				}
			});
			sDialog = null;
		}
	}

}
