/*
 * Runs the email registration step. The dialog collects an email plus a password typed twice,
 * checks them locally, and posts a sendMailforRegist request to the login gateway. When the server
 * returns code 0, it stores the account and password in the static fields acc and pwd and opens
 * the code-registration dialog through JediDialog. Any other code is shown to the user as the
 * server's message in a toast. Toast texts default to English and are swapped in onCreate
 * according to JediPlatformConst.LANGUAGE and COUNTRY. The activity, context and dialog are held
 * in static fields, so the most recent instance overwrites them for every instance.
 */
package com.almevia.platform.view.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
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

public class JediAccountRegister extends Dialog {

    private Button register_nextstep;
    private EditText bekko_inputAccount;
    private EditText bekko_inputPassword;
    private EditText bekko_ensurePassword;

    /**
     * Set from the constructor's context, which must be an Activity for the cast to succeed.
     * Because it is static, a later instance replaces it.
     */
    public static Activity sActivity;
    private static Context mContext;

    /**
     * Assigned in onCreate and cleared by closeDialog. Every view lookup in initView goes through
     * it.
     */
    public static Dialog sDialog;

    private String invalidEmailText = "Please enter a valid email address";
    private String passwordMismatchText = "Passwords do not match";
    private String passwordLengthText = "Password must be 6 to 20 characters";
    private String emptyFieldsText = "The account or password cannot be empty";
    /**
     * Filled only after the server returns code 0, just before the code-registration dialog opens.
     */
    public static String acc;
    public static String pwd;
    
    public JediAccountRegister(Context context) {
        super(context, JediResourcesManager.getStyleId(context, "jedi_ui_dialog"));
        mContext = context;
        sActivity = (Activity) context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Resolves the layout by name, so the layout must exist in the host app's package.
        setContentView(JediResourcesManager.getLayoutId(mContext, "jedi_account_register"));
        
        // Must come before initView, because all of initView's findViewById calls go through
        // sDialog.
        sDialog = JediAccountRegister.this;
        initView();

        // With cancel disabled, Back and outside touches do not dismiss the dialog; the bekko_back
        // button wired in initView closes it instead.
        setCancelable(false);

        // 多语言处理
        if (JediPlatformConst.LANGUAGE.equals("zh")) {
            if (JediPlatformConst.COUNTRY.equals("cn")) {
                // 简体中文
                invalidEmailText = "请输入正确的邮箱";
                passwordMismatchText = "两次输入的密码不一致";
                passwordLengthText = "密码长度为6到20位";
                emptyFieldsText = "账号或密码不能为空";
            } else {
                // 繁体中文
                invalidEmailText = "請輸入正確的郵箱";
                passwordMismatchText = "兩次輸入的密碼不一致";
                passwordLengthText = "密碼長度為6到20位";
                emptyFieldsText = "帳號或密碼不能為空";
            }
        } else if (JediPlatformConst.LANGUAGE.equals("ja")) {
            // 日语
            invalidEmailText = "正しいメールアドレスをご記入ください";
            passwordMismatchText = "二回入力したパスワードは一致していません";
            passwordLengthText = "パスワードは6文字以上、20文字以内でご使用ください";
            emptyFieldsText = "アカウントとパスワードをご記入ください";
        }else if (JediPlatformConst.LANGUAGE.equals("ru")) {
            //俄语
            invalidEmailText = "Введите верный адрес\u00a0почты";
            passwordMismatchText = "Пароли не совпадают";
            passwordLengthText = "Пароль должен быть длиной от 6 до 20 символов";
            emptyFieldsText = "Имя или пароль не может быть пустым";
        }else if (JediPlatformConst.LANGUAGE.equals("de")) {
            invalidEmailText = "Die angegebene E-Mail-Adresse ist nicht gültig";
            passwordMismatchText = "Die eingegebene Passwörter stimmen nicht über";
            passwordLengthText = "Ihr Passwort muss zwischen 6-20 Zeichen lang sein";
            emptyFieldsText = "Konto oder Passwort darf nicht leer sein";
        }
    }

    private void initView() {
        // 点击后退按钮，关闭对话框
        Button backButton = (Button) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_back");
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDialog();
            }
        });

        // 1、输入邮箱
        bekko_inputAccount = (EditText) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_inputAccount");

        TextWatcher textWatcher = new TextWatcher() {

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // Runs after every edit and checks the whole field, so each change that leaves
                // text failing isEmail shows another toast.
                if (!JediUtils.isEmail(bekko_inputAccount.getText().toString())) {
                    JediUtils.showToast(sActivity, invalidEmailText);
                }
            }
        };
        bekko_inputAccount.addTextChangedListener(textWatcher);


        // 2、输入密码
        bekko_inputPassword = (EditText) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_inputPassword");
        // 3、重新输入密码
        bekko_ensurePassword = (EditText) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_ensurePassword");

        // 注册屏蔽空格
        JediUtils.setEditTextInhibitInputSpace(bekko_inputAccount);
        JediUtils.setEditTextInhibitInputSpace(bekko_inputPassword);
        JediUtils.setEditTextInhibitInputSpace(bekko_ensurePassword);

        // 下一步：校验输入后请求发送注册邮件
        register_nextstep = (Button) JediResourcesManager.getDialogViewTypeId(sActivity, sDialog, "bekko_account_register_nextstep");
        register_nextstep.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the fields again by id through sDialog instead of through the EditText
                // fields set in initView.
                String account = JediResourcesManager.getDialogEditText(mContext, sDialog, "bekko_inputAccount");
                String password = JediResourcesManager.getDialogEditText(mContext, sDialog, "bekko_inputPassword");
                String ensurePassword = JediResourcesManager.getDialogEditText(mContext, sDialog, "bekko_ensurePassword");

                // The checks run in order and stop at the first failure, so only one toast shows.
                // For example, "abc" typed in both password fields passes the match check and then
                // fails the length check, because 3 < 6.
                if (!JediUtils.isEmail(account)) {
                    JediUtils.showToast(sActivity, invalidEmailText);
                    return;
                }
                if (account.equals("") || password.equals("") || ensurePassword.equals("")) {
                    JediUtils.showToast(sActivity, emptyFieldsText);
                    return;
                }
                if (!password.equals(ensurePassword)) {
                    JediUtils.showToast(sActivity, passwordMismatchText);
                    return;
                }
                // Both bounds are inclusive: 6 and 20 characters pass, while 5 or 21 fail.
                if (password.length() < 6 || password.length() > 20) {
                    JediUtils.showToast(sActivity, passwordLengthText);
                    return;
                }
                checkAccount(account, password);
            }
        });
    }

    // 预先检测邮箱是否已被占用
    private void checkAccountPre(String email) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", email);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        String sign = "email=" + email + "&signKey=" + JediPlatform.getInstance().getAppKey();
        String params = "func=sendMailforRegist" + "&param=" + Uri.encode(json.toString())
                + "&appid=" + JediPlatform.getInstance().getAppId() + "&language=" + JediPlatformConst.LANGUAGE_SERVER
                + "&sign=" + JediMD5.encode(sign);

        JediHttpRequest.doPostWithNoDialog(sActivity, JediPlatformConst.URL_LOGIN, params, new JediIRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = JediUtils.getJSONData(response);
                int code = jsonObject.getInt("code");

                if (code != 0) {
                    String msg = jsonObject.getString("msg");
                    if (msg.contains("already")) {
                        JediUtils.showToast(sActivity, msg);
                    }
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    private void checkAccount(final String account, final String password) {
        JSONObject json = new JSONObject();
        try {
            json.put("email", account);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // The sign is the JediMD5 hex of "email=<account>&signKey=<app key>". The JSON param is
        // URL-encoded with Uri.encode before being joined into the form body.
        String sign = "email=" + account + "&signKey=" + JediPlatform.getInstance().getAppKey();
        String params = "func=sendMailforRegist" + "&param=" + Uri.encode(json.toString())
                + "&appid=" + JediPlatform.getInstance().getAppId() + "&language=" + JediPlatformConst.LANGUAGE_SERVER
                + "&sign=" + JediMD5.encode(sign);

        JediHttpRequest.doPost(sActivity, JediPlatformConst.URL_LOGIN, params, new JediIRequestCallback() {
            @Override
            public void onSuccess(String response) throws JSONException {
                JSONObject jsonObject = JediUtils.getJSONData(response);
                // getInt and getString throw JSONException when the key is missing, and onSuccess
                // passes that exception on to its caller.
                int code = jsonObject.getInt("code");

                if (code == 0) {
                    // acc and pwd are set inside the posted Runnable, right before the next dialog
                    // opens; this dialog itself is not dismissed here.
                    sActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            acc = account;
                            pwd = password;
                            JediDialog.showCodeRegisterDialog(sActivity);
                        }
                    });

                } else {
                    // Any nonzero code shows the server's msg text unchanged.
                    String msg = jsonObject.getString("msg");
                    JediUtils.showToast(sActivity, msg);
                }
            }

            @Override
            public void onError(String message) {

            }
        });
    }

    /**
     * Acts on the static sDialog, so it closes whichever instance last ran onCreate. Nulling
     * sDialog makes a second call do nothing.
     */
    public void closeDialog() {
        if (sDialog != null) {
            sDialog.dismiss();
            sDialog = null;
        }
    }
}
