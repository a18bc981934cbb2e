/*
 * Shows a non-cancelable login dialog with account and password fields, a remember-password
 * checkbox, links to the register and forgot-password dialogs, and a drop-down of saved accounts.
 * onCreate picks the layout and the empty-field message from JediPlatformConst.LANGUAGE, stores
 * the dialog in the static sDialog, and then runs initView, which looks up every view through
 * sDialog. The login button checks that both fields are filled, then doLogin posts a signed
 * loginByAccount request. On success the credentials are saved, the platform is notified and the
 * dialog closes. The saved-account popup is built from JediLocalUser.sLocalUsers on first open and
 * only toggled after that.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevia.platform.JediLocalUser;
import com.almevia.platform.JediPlatform;
import com.almevia.platform.adapter.DropdownAdapter;
import com.almevia.platform.bean.AccountInfo;
import com.almevia.platform.callback.DropdownListCallback;
import com.almevia.platform.callback.JediIRequestCallback;
import com.almevia.platform.net.JediHttpRequest;
import com.almevia.platform.utils.JediDialog;
import com.almevia.platform.utils.JediLocalStorage;
import com.almevia.platform.utils.JediMD5;
import com.almevia.platform.utils.JediPlatformConst;
import com.almevia.platform.utils.JediPlatformLogger;
import com.almevia.platform.utils.JediResourcesManager;
import com.almevia.platform.utils.JediUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class JediActivityLogin extends Dialog{
	private static Context mContext;
	/**记录是否选中记录密码*/
	public boolean isChecked = true;
	private EditText jd_editTextAccount;
	private EditText jd_editTextPwd;
	private CheckBox jd_checkbox_auto_login;
	/**
	 * Set in onCreate and cleared by closeDialog; the failed-login path reads it again to re-show
	 * the dialog.
	 */
	public static Dialog sDialog;
	public static Activity sActivity;
	/*下拉选择框*/
	private PopupWindow pop;
	/**
	 * Built by getData and handed to the adapter; deleteCallback removes entries by position and
	 * then notifies the adapter.
	 */
	private List<AccountInfo> listAccount;
	private DropdownAdapter adapter;
	private ImageView inputAccount;
	private TextView register,forgetpwd;

    /**
     * English default; onCreate replaces it for zh, ja, ru and de, and any other language keeps
     * it.
     */
    private String emptyFieldsText="The account or password cannot be empty";
	
	public JediActivityLogin(Context context) {
		super(context,
				JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
		mContext = context;
		// The context must be an Activity, or this cast throws ClassCastException; each new
		// instance overwrites both static fields.
		sActivity = (Activity) context;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// Only German has its own layout; every other language uses the default layout.
		if(JediPlatformConst.LANGUAGE.equals("de")){
			setContentView(JediResourcesManager
					.getLayoutId(mContext, "jedi_account_login_de"));
		}else{
			setContentView(JediResourcesManager
					.getLayoutId(mContext, "jedi_account_login"));
		}

		// Chinese is split by COUNTRY: "cn" gets simplified text and any other country gets
		// traditional text.
		if (JediPlatformConst.LANGUAGE.equals("zh")) {
			if(JediPlatformConst.COUNTRY.equals("cn")){
				this.emptyFieldsText = "账号或密码不能为空";
			}else{
				this.emptyFieldsText = "帳號或密碼不能為空";
			}
		}else if(JediPlatformConst.LANGUAGE.equals("ja"))
		{
			this.emptyFieldsText = "アカウントとパスワードをご記入ください";
		}else if(JediPlatformConst.LANGUAGE.equals("ru"))
		{
			this.emptyFieldsText = "Имя или пароль не может быть пустым";
		}else if(JediPlatformConst.LANGUAGE.equals("de"))
		{
			this.emptyFieldsText = "Konto oder Passwort darf nicht leer sein";
		}
		// Must be assigned before initView, because each view lookup there passes sDialog.
		sDialog = this;
		initView();
		// The back key does not dismiss the dialog; only the back button, forgot password or a
		// successful login close it.
		setCancelable(false);
	}

	/**
	 * 初始化
	 */
	private void initView() {

		jd_editTextAccount = (EditText) JediResourcesManager
				.getDialogViewTypeId(mContext, sDialog, "bekko_editAccount");
		jd_editTextAccount.clearFocus();
		// Any focus change on the account field, gained or lost, hides the account popup.
		jd_editTextAccount.setOnFocusChangeListener(new View.OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				
				if (pop != null) {
					pop.dismiss();
				}
			}
		});
		jd_editTextPwd = (EditText) JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "bekko_editPassword");
		JediUtils.setEditTextInhibitInputSpace(jd_editTextAccount);
		JediUtils.setEditTextInhibitInputSpace(jd_editTextPwd);
		inputAccount = (ImageView)JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "input_account");

		register = (TextView)JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "bekko_registerAccount");
		register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				JediDialog.showMailRegisterDialog(sActivity);
			}
		});
		forgetpwd = (TextView)JediResourcesManager.getDialogViewTypeId(
				sActivity, sDialog, "bekko_forgetPassword");
		forgetpwd.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This dialog is closed before the forgot-password dialog opens, whereas the
				// register link leaves it open underneath.
				closeDialog();
				JediDialog.showForPwdDialog(sActivity);
			}
		});
		jd_checkbox_auto_login = (CheckBox) JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "jd_checkbox_auto_login");
		
		// Restores the remember-password choice, which decides below whether the saved password is
		// filled in.
		isChecked = JediLocalStorage.getBoolean2(JediPlatform.getInstance().getActivity(), "is_checked");
		Button btn = (Button)JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "bekko_back");
		JediUtils.expandTouchArea(btn,90);


		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				closeDialog();
				// The back button closes the dialog and reports a cancelled login to the platform.
				JediPlatform.getInstance().doLoginCancel();

			}
		});

		jd_checkbox_auto_login.setChecked(isChecked);
		
		Button account_login = (Button) JediResourcesManager.getDialogViewTypeId(
				mContext, sDialog, "bekko_account_login");
		account_login.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Only a fully empty field is rejected; in that case a toast is shown and no
				// request is sent.
				if (jd_editTextAccount.getText().toString().equals("")
						|| jd_editTextPwd.getText().toString().equals("")) {
					JediUtils.showToast(sActivity, emptyFieldsText);
				} else {
					doLogin();
				}
			}
		});
		/* 弹窗显示切换账号 */
		Button show_acc_btn = (Button) JediResourcesManager
				.getDialogViewTypeId(mContext, sDialog, "bekko_show_acclist");
		show_acc_btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				sActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						// Clearing focus can fire the focus listener, which dismisses the popup
						// before showAccountsChoose toggles it.
						jd_editTextAccount.clearFocus();
						showAccountsChoose();
					}
				});
			}
		});
		if (JediLocalUser.sLastLoginAccount != null) {
			jd_editTextAccount.setText(JediLocalUser.sLastLoginAccount);
		}
		// The last password is filled in only when the restored checkbox state is checked; the
		// last account is filled in whenever it exists.
		if (JediLocalUser.sLastLoginPwd != null && jd_checkbox_auto_login.isChecked()) {
			jd_editTextPwd.setText(JediLocalUser.sLastLoginPwd);
		}
		// Moves both cursors to the end of any prefilled text.
		jd_editTextAccount.setSelection(jd_editTextAccount.getText().length());
		jd_editTextPwd.setSelection(jd_editTextPwd.getText().length());
	}

	/**
	 * 关闭Dialog
	 */
	public void closeDialog() {
		// The null check makes repeated calls harmless; it dismisses whichever dialog was stored
		// last in the static field.
		if (sDialog != null) {
			sDialog.dismiss();
			sDialog = null;
		}
	}

	/**
	 * 构造数据
	 */
	private List<AccountInfo> getData() {
		// Rebuilt from the stored users on each call; an entry that throws JSONException is
		// printed and skipped.
		listAccount = new ArrayList<AccountInfo>();
		int length = JediLocalUser.sLocalUsers.length();

		for (int loop = 0; loop < length; loop++) {
			try {
				JSONObject user = JediLocalUser.sLocalUsers.getJSONObject(loop);
				String account = (String) user.get(JediLocalUser.ACCOUNT_KEY);
				String pwd = (String) user.get(JediLocalUser.PWD_KEY);
				listAccount.add(new AccountInfo(account, pwd));
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return listAccount;
	}

	/**
	 * 更新popupwindow高度，无账号时关闭
	 */
	private void updatePopHeight() {
		// With a 60 px field, one account gives 60 + 120 = 180 px, and two or more give (60 - 15)
		// * 3 = 135 px whatever the count; zero accounts closes the popup.
		int size = listAccount.size();
		if (size == 0) {
			pop.dismiss();
		} else if (size == 1) {
			pop.setHeight(inputAccount.getHeight() + 120);
		} else {
			pop.setHeight((inputAccount.getHeight() - 15) * 3);
		}
	}

	/** 显示最近使用账号的popupwindow
	 */
	protected void showAccountsChoose() {
		// The first call builds and shows the popup; later calls only show or hide the existing
		// one.
		if (pop == null) {
			ListView listView = new ListView(mContext);
			adapter = new DropdownAdapter(sActivity, getData());
			adapter.setCallback(new DropdownListCallback() {

				@Override
				public void chooseCallback(String account, String pwd) {
					// Picking an entry fills both fields with the saved pair and places the
					// cursors at the end.
					pop.dismiss();
					jd_editTextAccount.setText(account);
					jd_editTextPwd.setText(pwd);
					jd_editTextAccount.setSelection(jd_editTextAccount.getText().length());
					jd_editTextPwd.setSelection(jd_editTextPwd.getText().length());
				}

				@Override
				public void deleteCallback(String account, int pos) {
					// Removes the entry from the shown list, deletes it from local storage, and
					// then resizes the popup, which closes it when the list becomes empty.
					listAccount.remove(pos);
					adapter.notifyDataSetChanged();
					JediLocalUser.delLocalUser(JediPlatform.sActivity,account);
					updatePopHeight();
				}
			});
			listView.setCacheColorHint(Color.TRANSPARENT);
			listView.setAdapter(adapter);
			listView.setVerticalScrollBarEnabled(false);
			listView.setOverScrollMode(View.OVER_SCROLL_NEVER);
			listView.setDivider(new ColorDrawable(Color.parseColor("#DEDEDE")));
			listView.setDividerHeight(1);
			ViewStub headerView = new ViewStub(sActivity);
			listView.addHeaderView(headerView);
			listView.setBackgroundResource(JediResourcesManager.getDrawableId(sActivity, "jedi_secondlogin_account"));
			// Width matches the account icon view; the height starts at 0 until updatePopHeight
			// sets it.
			pop = new PopupWindow(listView, inputAccount.getWidth(), 0);
			updatePopHeight();
			pop.showAsDropDown(inputAccount);
		} else {
			if (pop.isShowing()) {
				pop.dismiss();
			} else {
				pop.showAsDropDown(inputAccount);
			}
		}
	}

	/**
	 * 登录请求
	 */
	private void doLogin() {
		// Reads both values again through the resource manager at send time.
		final String strAccount = JediResourcesManager.getDialogEditText(
				mContext, sDialog, "bekko_editAccount");
		final String strPwd = JediResourcesManager.getDialogEditText(mContext,
				sDialog, "bekko_editPassword");

		JSONObject params = new JSONObject();
		try {
			params.put("account", strAccount);
			params.put("channel", JediPlatform.getInstance().getChannel());
			params.put("pwd", strPwd);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Keys are in alphabetical order with the app key appended as signKey, for example
		// "account=a&channel=c&pwd=p&signKey=" plus the key; the MD5 of this unencoded string
		// becomes the sign.
		final String signSource = "account=" + strAccount + "&channel="
				+ JediPlatform.getInstance().getChannel() + "&pwd=" + strPwd
				+ "&signKey=" + JediPlatform.getInstance().getAppKey();

		StringBuilder stringPostParams = new StringBuilder();
		// The form body carries func, the URL-encoded JSON param, appid, language and the sign.
		stringPostParams.append("func=loginByAccount").append("&param=")
				.append(Uri.encode(params.toString())).append("&appid=")
				.append(JediPlatform.getInstance().getAppId())
				.append("&language=")
				.append(JediPlatformConst.LANGUAGE_SERVER)
				.append("&sign=").append(JediMD5.encode(signSource));

		JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN,
				stringPostParams.toString(), new JediIRequestCallback() {
					@Override
					public void onSuccess(String result) throws JSONException {
						JediPlatformLogger.doLogger(result);
						final JSONObject userData = new JSONObject(result);
						// On code 0 the credentials are saved first, the platform is given the
						// data, the game-side callback runs, the checkbox state is stored, and
						// only then does the dialog close.
						if (userData.getInt("code") == 0) {
							JSONObject data = userData.getJSONObject("data");
							JediLocalUser.writeLocalUser(JediPlatform.sActivity,strAccount,strPwd);
							JediPlatform.getInstance().loginCallback(data);
							JediPlatform.getInstance().doCpLoginCallback();
							// The remember-password choice is saved only after a successful login.
							JediLocalStorage.setBoolean2(JediPlatform.getInstance().getActivity(), "is_checked",jd_checkbox_auto_login.isChecked());
							closeDialog();

						} else {
							// Any non-zero code shows the dialog again on the UI thread and shows
							// the server's msg as a toast.
							JediPlatform.sActivity.runOnUiThread(new Runnable() {
								@Override
								public void run() {
									JediActivityLogin.sDialog.show();
									try {
										String message = userData.getString("msg");
										JediUtils.showToast(JediActivityLogin.sActivity,message);
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}
							});
						}
					}

					@Override
					public void onError(String error) {
						// Network errors are only logged; the dialog is left as it is.
						JediPlatformLogger.doLogger(error);
					}
				});
	}

}
