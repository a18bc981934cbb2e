/*
 * Opens each dialog of the account flow, namely login, mail registration, code registration and
 * the password-recovery dialogs. Each method builds the dialog with the given Activity and calls
 * show() inside runOnUiThread. Because every call goes through runOnUiThread, it can be made from
 * a background callback. On the UI thread, the Runnable runs at once. Each call builds a new
 * instance, and nothing here dismisses an earlier one, so calling a method twice stacks two
 * dialogs.
 */
package com.almevia.platform.utils;

import android.app.Activity;

import com.almevia.platform.view.dialog.JediAccountRegister;
import com.almevia.platform.view.dialog.JediActivityLogin;
import com.almevia.platform.view.dialog.JediCodeRegister;
import com.almevia.platform.view.dialog.JediForgetPwd;
import com.almevia.platform.view.dialog.JediForgetPwdSendMsg;
import com.almevia.platform.view.dialog.JediSetNewPwd;

public class JediDialog {
    public static void showLoginDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediActivityLogin loginPopDialog = new JediActivityLogin(activity);
                loginPopDialog.show();
            }
        });

    }

    public static void showMailRegisterDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediAccountRegister accountRegister = new JediAccountRegister(activity);
                accountRegister.show();
            }
        });

    }

    /**
     * JediAccountRegister calls this once the server accepts a registration request (code 0), to
     * move on to the code-entry dialog.
     */
    public static void showCodeRegisterDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediCodeRegister codeRegister = new JediCodeRegister(activity);
                codeRegister.show();
            }
        });
    }

    /**
     * 显示忘记密码确认发送邮件的对话框
     */
    public static void showForPwdDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediForgetPwd forgetPwd = new JediForgetPwd(activity);
                forgetPwd.show();
            }
        });
    }

    /**
     * 显示忘记密码输入验证码的对话框
     */
    public static void showForPwdCodeDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediForgetPwdSendMsg forgetPwdSendMsg = new JediForgetPwdSendMsg(activity);
                forgetPwdSendMsg.show();
            }
        });
    }

    /**
     * 显示忘记密码重置密码对话框
     */
    public static void showNewPwdDialog(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                JediSetNewPwd setNewPwd = new JediSetNewPwd(activity);
                setNewPwd.show();
            }
        });
    }

}
