/*
 * Mutable static defaults for the server URL, app id and polling interval.
 */
package org.cocos2dx.lua;

public class PollingConfig {

    public static String sNotifyServerUrl = "http://push.example/push_service/php/push_get_android.php";

    public static int sAppId = 1006;

    public static int sTimeInterval = 30;

}
