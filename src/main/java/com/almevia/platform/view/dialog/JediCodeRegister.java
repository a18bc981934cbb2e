/*
 * Shows the dialog where the user enters the email verification code that finishes an email
 * registration. The layout is chosen from the device Locale, while the empty-code and success
 * messages are chosen from JediPlatformConst. The register button rejects an empty code; otherwise
 * registerAccount posts a signed registByEmail request that takes the email and password from
 * JediAccountRegister's static fields. On code 0 both the earlier registration dialog and this one
 * close and a success toast appears.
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
import android.widget.TextView;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.callback.JediIRequestCallback;
import com.almevia.platform.net.JediHttpRequest;
import com.almevia.platform.utils.JediMD5;
import com.almevia.platform.utils.JediPlatformConst;
import com.almevia.platform.utils.JediResourcesManager;
import com.almevia.platform.utils.JediUtils;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class JediCodeRegister extends Dialog {
	/**
	 * Instance field used for every resource lookup; sActivity, by contrast, is static and
	 * overwritten by each new instance.
	 */
	private Context sContext;
	public static Dialog sDialog;
	private  static Activity sActivity;
	private static EditText yzm;
	private TextView service,policy;

	private String emptyCodeText="The verification code cannot be empty";
	private String registeredText="Your Orbix ID has been created";
	public JediCodeRegister(Context context) {
		super(context,JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
		this.sContext = context;
		sActivity = (Activity) context;
	}


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout follows the device Locale, while the messages below follow JediPlatformConst,
		// so the two can differ.
		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry().toLowerCase();

		if(language.equals("zh")){
			if (country.equals("cn")){
				setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register_cn"));
			}else{
				setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register_tw"));
			}
		}else if(language.equals("ja")){
			setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register_jp"));
		}else if(language.equals("ru")){
			setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register_ru"));
		}else if(language.equals("de")){
			setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register_de"));
		}else{
			setContentView(JediResourcesManager.getLayoutId(sContext, "jedi_mail_code_register"));
		}

		// Must be set before initView, which looks up its views through sDialog.
		sDialog = this;
		initView();
		setCancelable(false);
		// Setting the messages after initView still works, because the click listeners read them
		// only when clicked.
		if (JediPlatformConst.LANGUAGE.equals("zh")) {
			if(JediPlatformConst.COUNTRY.equals("cn")){
				this.emptyCodeText = "验证码不能为空";
				this.registeredText = "您的Orbix账号注册成功";
			}else{
				emptyCodeText = "驗證碼不能為空" ;
				registeredText = "您的Orbix帳號註冊成功";
			}
		}else if(JediPlatformConst.LANGUAGE.equals("ja"))
		{
			this.emptyCodeText = "検証コードを入れてください";
			registeredText = "Orbixアカウントを作成しました";
		}else if(JediPlatformConst.LANGUAGE.equals("ru"))
		{
			emptyCodeText = "Код не может быть пустым";
			this.registeredText = "Аккаунт Orbix успешно зарегистрирован";
		}else if(JediPlatformConst.LANGUAGE.equals("de"))
		{
			this.emptyCodeText = "Bestätigungscode darf nicht leer sein";
			registeredText = "Ihr Orbix-Konto wurde erstellt";
		}
	}
	private void initView() {
		Button bekko_back = (Button) JediResourcesManager
				.getDialogViewTypeId(sContext, sDialog, "bekko_back");
		bekko_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
			}
		});

		 yzm = (EditText)JediResourcesManager.getDialogViewTypeId(
				sContext, sDialog, "yzm");
		Button bekko_mobile_register = (Button)JediResourcesManager.getDialogViewTypeId(
				sContext, sDialog, "bekko_mobile_register");
		bekko_mobile_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The code is read at click time, and only an exactly empty string is rejected.
				String emailCode =JediResourcesManager.getDialogEditText(
						sContext, sDialog, "yzm");
				if(emailCode.equals("")){
					JediUtils.showToast(sActivity,emptyCodeText);
				}else{
					registerAccount(emailCode);

				}


			}
		});
		service = (TextView)JediResourcesManager.getDialogViewTypeId(
				sContext, sDialog, "service");
		policy = (TextView)JediResourcesManager.getDialogViewTypeId(
				sContext, sDialog, "policy");
		service.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JediUtils.openUrlInApp(sActivity,"https://www.gameportal.example/#/Terms");
			}
		});
		policy.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				JediUtils.openUrlInApp(sActivity,"https://www.gameportal.example/#/Policy");
			}
		});

	}
	private void registerAccount(String emailCode) {
		JSONObject params = new JSONObject();

		try {
			params.put("channel", JediPlatform.getInstance().getChannel());
			// acc and pwd must already be set by the registration dialog before the code is
			// submitted.
			params.put("email", JediAccountRegister.acc);
			params.put("emailCode", emailCode);
			params.put("pwd", JediAccountRegister.pwd);

		// Keys are signed in alphabetical order (channel, email, emailCode, pwd) with the app key
		// appended as signKey; MD5 of this string is sent as sign.
		final String signSource = "channel=" + JediPlatform.getInstance().getChannel()
						+ "&email=" + JediAccountRegister.acc
						+ "&emailCode=" + emailCode
						+ "&pwd=" + JediAccountRegister.pwd
						+ "&signKey=" + JediPlatform.getInstance().getAppKey();

		StringBuilder stringPostParams = new StringBuilder();
			stringPostParams.append("func=registByEmail")
					.append("&param=")
					.append(Uri.encode(params.toString())).append("&appid=")
					.append(JediPlatform.getInstance().getAppId())
					.append("&language=")
					.append(JediPlatformConst.LANGUAGE_SERVER)
					.append("&sign=")
					.append(JediMD5.encode(signSource));

			// Uses the same URL as login; the func value selects the registration action.
			JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN,
					stringPostParams.toString(), new JediIRequestCallback() {

						@Override
						public void onSuccess(String result) throws JSONException {
							JSONObject object = JediUtils.getJSONData(result);
							// On success the email registration dialog is dismissed if it still
							// exists, then this dialog closes and the localized success text is
							// shown.
							if (object.getInt("code") == 0) {
								// 注册成功后关闭注册窗口并提示
								if(JediAccountRegister.sDialog != null){
									JediAccountRegister.sDialog.dismiss();
								}
								closeDialog();
								JediUtils.showToast(sActivity,registeredText);
							} else {
								// On failure the server's msg is shown and the dialog stays open
								// so the code can be re-entered.
								String message = object.getString("msg");
								JediUtils.showToast(sActivity,message);
							}

						}

						@Override
						public void onError(String error) {

						}
					});

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

		/**
		 * 关闭Dialog
		 */
	public void closeDialog() {
	  		  	// The null check makes a second call harmless, and clearing the field lets a new
	  		  	// instance take its place.
	  		  	if (sDialog != null) {
		  			  sDialog.dismiss();
		  			  sDialog = null;
		  		}
		  	}

	}
