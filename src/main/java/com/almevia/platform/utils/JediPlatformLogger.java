/*
 * Writes debug-level log lines under one fixed tag while the static flag is on. The flag starts
 * true, and setDebug changes it process-wide.
 */
package com.almevia.platform.utils;

import android.util.Log;

public class JediPlatformLogger {
    // 控制是否打印Log
    private static boolean sIsDebugMode = true;
    private static final String TAG_JediJuhe_PLATFORM = "JediJuhe_platform_sdk";

    public static void setDebug(boolean debug) {
        sIsDebugMode = debug;
    }

    public static void doLogger(String info) {
        if(sIsDebugMode)
            Log.d(TAG_JediJuhe_PLATFORM,info);
    }
}
