/*
 * Keeps the push notification device ID in one public static field.
 */
package com.almevia.notification;

public class FcmManager {
    // 推送设备ID，令牌刷新后清空
    public static String sNotificationDeviceId = null;
}
