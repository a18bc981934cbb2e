/*
 * Reads and writes single string and boolean values in the calling Activity's private preferences,
 * obtained with getPreferences. Values stored through one Activity are therefore not seen through
 * another Activity. Each write uses commit(), which stores the value synchronously before
 * returning.
 */
package com.almevia.platform.utils;

import android.app.Activity;
import android.content.SharedPreferences;

public class JediLocalStorage {
    public static void setString(Activity activity, String key, String value){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, value);
        editor.commit();
    }
    public static String getString(Activity activity, String key){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return preferences.getString(key, null);
    }

    public static void setBoolean(Activity activity, String key, boolean value){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    public static boolean getBoolean(Activity activity, String key){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, false);
    }

    public static void setBoolean2(Activity activity, String key, boolean value){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, value);
        editor.commit();
    }
    /**
     * setBoolean2 writes exactly like setBoolean. The pairs differ only in the default read back
     * for a missing key: getBoolean gives false, getBoolean2 gives true.
     */
    public static boolean getBoolean2(Activity activity, String key){
        SharedPreferences preferences = activity.getPreferences(Activity.MODE_PRIVATE);
        return preferences.getBoolean(key, true);
    }
}
