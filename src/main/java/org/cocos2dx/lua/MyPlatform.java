/*
 * Static entry points that Lua calls, routing login, logout, sharing, invites, likes and event
 * logging to the account SDK or the Facebook helper. init must run first: it stores the activity
 * that callLuaGlobal later uses to reach the GL thread, and it creates the helpers that the other
 * methods fetch through getInstance. Login results are packed into one JSON string before they
 * cross to Lua.
 */
package org.cocos2dx.lua;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.callback.IJediCallback;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The platform bridge the Lua scripts call. Results go back to the Lua global functions of the
 * same names, on the GL thread.
 */
public class MyPlatform {
    /**
     * Set by init and null until then, so callLuaGlobal needs init to have run first.
     */
    public static AppActivity mAppActivity = null;

    public static void init(AppActivity activity) {
        mAppActivity = activity;
        // The app ID, key and channel are read from the app's server data under these three keys.
        JediPlatform.getInstance().init(activity,
                AppUtils.getServerData(activity, "jedi_app_id"),
                AppUtils.getServerData(activity, "jedi_app_key"),
                AppUtils.getServerData(activity, "jedi_channel"));
        AppsFlyerHelper.getInstance().init(activity.getApplication());
        AppsFlyerHelper.getInstance().setAppActivity(activity);
        new FacebookHelper(activity);
    }

    public static String PlatformGetName() {
        return "googleplay";
    }

    public static void PlatformLogin(final String channel) {
        // The Facebook channel returns at once, so its result does not go through the callback
        // below.
        if (FacebookHelper.CHANNEL_NAME.equals(channel)) {
            FacebookHelper.getInstance().doLogin();
            return;
        }
        JediPlatform.getInstance().doLogin(new IJediCallback() {
            @Override
            public void onLoginSuccess(int userId, String userUid, String token) {
                // Only the uid string and the token go to Lua; the numeric userId is dropped.
                PlatformOnLogin(1, userUid, token, channel);
            }

            @Override
            public void onLoginCancel() {
                // JSONObject.put with a null value removes the key, so for a cancel Lua sees only
                // code 2 and the channel.
                PlatformOnLogin(2, null, null, channel);
            }
        });
    }

    public static void PlatformLogout() {
        // Both sessions are ended, whichever channel was used to log in.
        JediPlatform.getInstance().doLogout();
        FacebookHelper.getInstance().doLogout();
    }

    public static void PlatformShareScreenshot(String imagePath) {
        FacebookHelper.getInstance().shareScreenshot(imagePath);
    }

    public static void PlatformShareLink(String link, String description, String title) {
        FacebookHelper.getInstance().shareLink(link, description, title);
    }

    public static void PlatformInviteFriend() {
        FacebookHelper.getInstance().inviteFriend();
    }

    public static void PlatformLikeClick() {
        FacebookHelper.getInstance().likeClick();
    }

    public static void PlatformLogUserEvent(String eventName, String eventDescription, String param) {
        FacebookHelper.getInstance().logUserEvent(eventName, eventDescription, param);
    }

    // 账号作为AppsFlyer的用户ID
    public static void setAccount(String account) {
        AppsFlyerHelper.getInstance().setCustomId(account);
    }

    public static void PlatformShareLinkCallback(String result) {
        // Passes the share result unchanged to the Lua global of the same name.
        callLuaGlobal("PlatformShareLinkCallback", result);
    }

    public static void PlatformInviteFriendCallback(String result) {
        callLuaGlobal("PlatformInviteFriendCallback", result);
    }

    // code: 1 success, 2 cancel, 3 error
    public static void PlatformOnLogin(int code, String uid, String token, String channel) {
        // A failing put is only logged, so Lua still gets the keys added before it; a success for
        // channel "jedi" sends {"code":1,"uid":"10000","token":...,"channel":"jedi"}.
        JSONObject json = new JSONObject();
        try {
            json.put("code", code);
            json.put("uid", uid);
            json.put("token", token);
            json.put("channel", channel);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        callLuaGlobal("PlatformOnLogin", json.toString());
    }

    private static void callLuaGlobal(final String name, final String value) {
        // The call is queued on the GL thread instead of running on the caller's thread, so Lua
        // receives the value after this method returns.
        mAppActivity.runOnGLThread(new Runnable() {
            @Override
            public void run() {
                Cocos2dxLuaJavaBridge.callLuaGlobalFunctionWithString(name, value);
            }
        });
    }
}
