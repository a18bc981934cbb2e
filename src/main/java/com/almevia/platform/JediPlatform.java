/*
 * Serves as the entry point of a login platform: a singleton created on first use holds the app
 * identity, the current user and the callback to notify. init must run first; it remembers the
 * activity, loads saved accounts through JediLocalUser and derives language codes. doLogin shows
 * the login dialog, loginCallback stores the user data it receives, and doCpLoginCallback then
 * reports that user to the callback on the UI thread.
 */
package com.almevia.platform;

import android.app.Activity;

import com.almevia.platform.bean.JediUserInfo;
import com.almevia.platform.callback.IJediCallback;
import com.almevia.platform.utils.JediDialog;
import com.almevia.platform.utils.JediPlatformConst;

import java.util.Locale;

import org.json.JSONObject;

public class JediPlatform {

    private static JediPlatform sInstance = null;

    /**
     * Static, so the activity given to init is shared by every access, including the runnable in
     * doCpLoginCallback.
     */
    public static Activity sActivity = null;

    private String mAppId = null;
    private String mAppKey = null;
    private String mChannel = null;
    private String mRoleId = "";
    private String mServerId = "";

    private IJediCallback mPayCallback;
    private IJediCallback mLoginCallback;

    static boolean isInited = false;
    static boolean isFirstLogin = true;
    static boolean isLogined = false;
    static boolean isBroughtToBackground = false;
    boolean isFloatViewVisible = false;
    boolean mHaveAccount;

    JediUserInfo mUserInfo;

    long clickTime = 0;

    public static JediPlatform getInstance() {
        if (sInstance == null) {
            sInstance = new JediPlatform();
        }
        return sInstance;
    }

    public void init(final Activity activity, String appId, String appKey, String channel) {
        this.sActivity = activity;
        mHaveAccount = JediLocalUser.readLocalUser(activity);
        mAppId = appId;
        mAppKey = appKey;
        mChannel = channel;
        // 语言信息
        String country = Locale.getDefault().getCountry().toLowerCase();
        String language = Locale.getDefault().getLanguage();
        JediPlatformConst.COUNTRY = country;
        JediPlatformConst.LANGUAGE = language;
        // 国家+语言
        if (language.equals("zh")) {
            if (country.equals("cn")){
                JediPlatformConst.LANGUAGE_SERVER = "cn";
            } else {
                JediPlatformConst.LANGUAGE_SERVER = "zh";
            }
        } else {
            JediPlatformConst.LANGUAGE_SERVER = language;
        }
    }

    public void doLogin(IJediCallback callback) {

        if (sActivity == null) {
            throw new RuntimeException("初始化未完成");
        }

        mLoginCallback = callback;
        // Ignores calls within 400 ms of the last dialog shown, though the callback passed in
        // still replaces the stored one.
        if (System.currentTimeMillis() - clickTime > 400) {
            JediDialog.showLoginDialog(sActivity);
            clickTime = System.currentTimeMillis();
        }
    }

    public void doLogout() {
        isLogined = false;
        mUserInfo = null;
    }

    public void onPause() {
    }

    public void onResume() {
    }

    public Activity getActivity() {
        return sActivity;
    }

    public String getAppId() {
        return mAppId;
    }

    public String getAppKey() {
        return mAppKey;
    }

    public String getChannel() {
        return mChannel;
    }

    public void hideFloatIcon() {
    }

    public void doCpLoginCallback() {
        isFirstLogin = false;
        isLogined = true;
        if (mLoginCallback != null) {
            JediPlatform.sActivity.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // Needs loginCallback to have set mUserInfo first; the user is read when the
                    // runnable runs, not when it is posted.
                    mLoginCallback.onLoginSuccess(0, JediPlatform.this.mUserInfo.getUserId(), JediPlatform.this.mUserInfo.getUserToken());
                }
            });
        }
    }

    public void doLoginCancel() {
        // Requires doLogin to have stored a callback beforehand.
        mLoginCallback.onLoginCancel();
    }

    public void loginCallback(JSONObject data) {
        mHaveAccount = true;
        mUserInfo = new JediUserInfo(data);
    }

    public String getPlatformUid() {
        // Returns an empty string, not null, when no user data has been received or after
        // doLogout.
        return (mUserInfo != null) ? mUserInfo.getUserId() : "";
    }

   
}
