package org.cocos2dx.lua;

import android.app.DownloadManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;

import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;

/**
 * Network state and the in-app update of the builds that are not on Google Play.
 */
public class AppUpdate {

    /**
     * 0: no network, 1: Wi-Fi, 2: any other network.
     */
    public static int isConn(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        return info.getType() == ConnectivityManager.TYPE_WIFI ? 1 : 2;
    }

    /**
     * Downloads url with the system's DownloadManager. Unless the update is forced, the game goes
     * on: Lua's continue function is called and released.
     */
    public static void callUpdate(String url, int force, String updateType, final int luaFuncContinue) {
        DownloadManager manager = (DownloadManager) MyPlatform.mAppActivity.getSystemService(Context.DOWNLOAD_SERVICE);
        manager.enqueue(new DownloadManager.Request(Uri.parse(url)));
        if (force == 0) {
            MyPlatform.mAppActivity.runOnGLThread(new Runnable() {
                @Override
                public void run() {
                    Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFuncContinue, "");
                    Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFuncContinue);
                }
            });
        }
    }
}
