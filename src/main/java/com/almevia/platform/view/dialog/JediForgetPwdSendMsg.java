/*
 * Shows the second step of password recovery for the email stored by setEmail: the user asks for a
 * code by email, then submits it for checking. Tapping send starts a 60-second TimeCount that
 * locks the button and shows the remaining seconds while sendEmailCode posts the request.
 * Submitting a non-empty code calls sendVerifyCode, which on a zero result passes the email to
 * JediSetNewPwd and opens the new-password dialog. Both requests are signed with an MD5 over their
 * fields and the app key.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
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

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JediForgetPwdSendMsg extends Dialog {
	private Button bekko_back; // 返回
	private Button sendVerifyCode; // 获取验证码
	private static EditText yzm; // 验证码输入框
	private static Context sContext;
	private EditText emailField;// 邮箱显示框
	private Button bekko_nextstep;

	/** 获取验证码倒计时 */
	private TimeCount time;

	/**
	 * Static, so setEmail must run before the dialog is created; initView copies it into the
	 * read-only email field.
	 */
	private static String account;
	private Activity sActivity;
	public static Dialog sDialog;

	private String emptyCodeText = "The Verification Code cannot be empty";
	private String resendText = "Resend";
	private String sendCodeText = "Send code";

	public JediForgetPwdSendMsg(Context context) {
		super(context, JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
		sContext = context;
		sActivity = (Activity) context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The layout is picked from the device locale, while the strings below follow
		// JediPlatformConst.LANGUAGE, so the two can differ.
		String language = Locale.getDefault().getLanguage();

		if (language.equals("ja")) {
			this.setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_findpwd_send_msg_jp"));
		} else if (language.equals("de")) {
			this.setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_findpwd_send_msg_de"));
		} else {
			this.setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_findpwd_send_msg"));
		}
		// Assigned before initView, which finds every child view through this static reference.
		sDialog = this;

		initView();

		setCancelable(false);

		// 获取验证码
		time = new TimeCount(60000, 1000);

		if (JediPlatformConst.LANGUAGE.equals("zh")) {// 判断是否为中文

			if (JediPlatformConst.COUNTRY.equals("cn")) {// 判断是否为大陆

				emptyCodeText = "验证码不能为空";
				resendText = "重新发送";
				sendCodeText = "发送验证码";
			} else {// 繁体中文

				emptyCodeText = "驗證碼不能為空";
				resendText = "重新發送";
				sendCodeText = "發送驗證碼";
			}

		} else if (JediPlatformConst.LANGUAGE.equals("ja")) {// 判断是否为日语
			emptyCodeText = "検証コードをご記入ください";
			resendText = "再発送";
			sendCodeText = "コード発行";
		} else if (JediPlatformConst.LANGUAGE.equals("ru")) {// 判断是否为俄语
			emptyCodeText = "Код не может быть пустым";
			resendText = "Отправить снова";
			sendCodeText = "Отправить код";
		} else if (JediPlatformConst.LANGUAGE.equals("de")) {// 判断是否为德语
			emptyCodeText = "Bestätigungscode darf nicht leer sein";
			resendText = "Erneut Anfordern";
			sendCodeText = "Code Anfordern";
		}
	}

	private void initView() {
		account = getEmail();
		bekko_back = (Button) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});
		yzm = (EditText) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "yzm");
		sendVerifyCode = (Button) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_sendVerifyCode");
		bekko_nextstep = (Button) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "bekko_nextstep");
		emailField = (EditText) JediResourcesManager.getDialogViewTypeId(sContext, sDialog, "phoneNumber");

		emailField.setText(account);
		// Disabled so the code is always checked against the address accepted in the first step.
		emailField.setEnabled(false);

		sendVerifyCode.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				sendMsg();
			}
		});

		bekko_nextstep.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String code = yzm.getText().toString();
				// Only an exactly empty code is blocked; any other input goes to the server as
				// typed.
				if (code.equals("")) {
					JediUtils.showToast(sActivity, emptyCodeText);
					return;
				}
				sendVerifyCode(code);
			}
		});

	}

	public static void setEmail(String email) {
		account = email;
	}

	public String getEmail() {
		return account;
	}

	/*
	 * 发送验证码
	 */
	private void sendMsg() {
		// 获取验证码
		time.start();
		// The countdown starts before the request is sent, so the button stays locked for the full
		// minute even if the request fails.
		sendEmailCode();
	}

	// 实时等待
	class TimeCount extends CountDownTimer {
		/**
		 * Built with 60000 ms total and 1000 ms steps, giving one tick per second.
		 */
		public TimeCount(long millisInFuture, long countDownInterval) {
			super(millisInFuture, countDownInterval);// 参数依次为总时长,和计时的时间间隔
		}

		@Override
		public void onFinish() {// 计时完毕时触发
			// When the minute is over, the button is re-enabled with the plain send text and the
			// active colour.
			sendVerifyCode.setText(sendCodeText);
			sendVerifyCode.setClickable(true);
			sendVerifyCode.setTextColor(Color.parseColor("#FFA54F"));

		}

		@Override
		public void onTick(long millisUntilFinished) {// 计时过程显示
			sendVerifyCode.setTextColor(Color.parseColor("#D4D4D4"));
			sendVerifyCode.setClickable(false);
			// Integer division gives whole seconds. For example, 42700 ms left shows the resend
			// text followed by 42s.
			sendVerifyCode.setText(resendText + " " + millisUntilFinished / 1000 + "s");
		}
	}

	/**
	 * 发送验证码请求接口
	 */
	private void sendEmailCode() {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("email", account);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// The signature covers only the email and the app key, in that order. The param JSON is
		// percent-encoded but the signed value is not.
		String strSource = "email=" + account + "&signKey=" + JediPlatform.getInstance().getAppKey();
		String sign = JediMD5.encode(strSource);
		String urlStr = "func=forgetPwdStepTwo&param=" + Uri.encode(jsonObj.toString()) + "&appid="
				+ JediPlatform.getInstance().getAppId() + "&language=" + JediPlatformConst.LANGUAGE_SERVER + "&sign="
				+ sign;

		JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN, urlStr, new JediIRequestCallback() {

			@Override
			public void onSuccess(String data) throws JSONException {
				JSONObject json = JediUtils.getJSONData(data);
				// Success is silent; only a non-zero code shows the server's message.
				if (json.getInt("code") != 0) {
					String message = json.getString("msg");
					JediUtils.showToast(sActivity, message);
				}
			}

			// Transport errors are ignored while the countdown keeps running.
			@Override
			public void onError(String error) {

			}
		});
	}

	/**
	 * 校验验证码请求接口
	 * 
	 * @param code 用户输入的验证码
	 */
	private void sendVerifyCode(final String code) {

		JSONObject jsonObj = new JSONObject();
		try {
			jsonObj.put("email", account);
			jsonObj.put("emailCode", code);
		} catch (JSONException e) {

			e.printStackTrace();
		}
		// This signed string adds emailCode between email and the key, matching the fields in
		// param.
		String strSource = "email=" + account + "&emailCode=" + code + "&signKey="
				+ JediPlatform.getInstance().getAppKey();
		String sign = JediMD5.encode(strSource);
		String str = "func=forgetPwdStepThree&param=" + Uri.encode(jsonObj.toString()) + "&appid="
				+ JediPlatform.getInstance().getAppId() + "&language=" + JediPlatformConst.LANGUAGE_SERVER + "&sign="
				+ sign;

		JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN, str, new JediIRequestCallback() {
			@Override
			public void onSuccess(String data) throws JSONException {
				JSONObject json = JediUtils.getJSONData(data);
				// A zero code means the code was accepted, and the email is passed on statically
				// for the final step.
				if (json.getInt("code") == 0) {
					JediSetNewPwd.setAccount(account);
					JediDialog.showNewPwdDialog(sActivity);
				} else {
					String message = json.getString("msg");
					JediUtils.showToast(sActivity, message);
				}
			}

			@Override
			public void onError(String error) {
				
			}
		});
	}

	/*
	 * 关闭界面
	 */
	private void closeDialog() {
		// Back only dismisses this dialog and does not reopen an earlier one; the null check makes
		// repeat calls harmless.
		if (sDialog != null) {
			this.sDialog.dismiss();
			sDialog = null;
		}
	}

}
