/*
 * Keeps device, attribution and hardware values in static fields shared by the whole process, and
 * copies them into a DataParams record. Setters fill the ids, plan and channel; initHardwareInfo
 * and setPackageName fill the hardware and package data. genDataParams then copies all of it into
 * the given DataParams, including a JSON string of the hardware values. Several methods build
 * UUID-formatted device ids from hashes of telephony, Android ID and Build values, and some keep
 * the result under a LocalStorage key so it stays the same across runs. Values are read when
 * genDataParams is called, so the setters and init calls must run before it.
 */
package com.almevia.jedidata.cn;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.almevia.jedidata.cn.proxy.client.DataParams;

import java.util.Locale;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfo {
    private static String ANDROID_ID;
    private static String DEVICEID;
    private static String DEVICEID_CP;
    private static String AD_ID;
    private static String USER_AGENT;
    private static String PUSH_ID;
    private static String PLANID_PROPERTIES = "unknown";
    private static String ADCHANNEL_PROPERTIES = "unknown";
    /**
     * Sentinel default; getPlanId treats any other value as an explicit plan id.
     */
    private static String PLANID_OCEANENGINE = "unknown channeld";
    private static String PACKAGE_NAME;
    private static String OAID;
    private static double RAM;
    private static String RESOLUTION;
    private static String CPU;
    private static String OPENGLES;
    private static String SYSTEM_VERSION;
    private static String DEVICE_TYPE;


    protected static String getUserAgent() {
        return USER_AGENT;
    }

    protected static void setUserAgent(String mUserAgent) {
        DeviceInfo.USER_AGENT = mUserAgent;
    }

    /**
     * Returns null when the telephony call throws, for example when the phone-state permission is
     * missing.
     */
    protected static String getIMEI(Activity activity) {
        String imei = null;
        try {
            TelephonyManager mTelephonyMgr = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
            imei = mTelephonyMgr.getDeviceId();
        } catch (Exception e) {
            Log.d("dbg", "用户禁用READ_PHONE_STATE权限");
        }

        return imei;
    }

    protected static void setAndroidId(String mAndroidId) {
        DeviceInfo.ANDROID_ID = mAndroidId;
    }

    /**
     * A non-empty id from setDeviceId(String) takes priority over the computed DEVICEID.
     */
    protected static String getDeviceId() {
        if (DEVICEID_CP != null && !"".equals(DEVICEID_CP)) {
            return DEVICEID_CP;
        }
        Log.d("devid", DEVICEID + "*******" + DEVICEID_CP);
        return DEVICEID;
    }

    protected static void setDeviceId(String mDeviceId) {
        DeviceInfo.DEVICEID_CP = mDeviceId;
    }

    /**
     * Depends on setAndroidId having run first: if ANDROID_ID is null, hashCode throws and control
     * drops to the catch, which uses DeviceInfoUtils.getUniqueId instead.
     */
    protected static void setDeviceId(Activity activity) {
        // 自行方案获取 deviceId
        if (DEVICEID_CP != null && DEVICEID_CP.length() > 0) {
            DEVICEID = DEVICEID_CP;
        } else {
            if (activity != null) {
                try {
                    DEVICEID = LocalStorage.getString(activity, "myDeviceId");
                    // Only null counts as missing here, so a stored empty string is kept as the
                    // id.
                    if (DEVICEID == null) {
                        TelephonyManager TelephonyMgr = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
                        // Concatenating with "" turns a null result into the text "null", so
                        // hashCode never sees null.
                        String sgetDeviceId = "" + TelephonyMgr.getDeviceId();
                        String sgetSimSerialNumber = "" + TelephonyMgr.getSimSerialNumber();
                        // The high 64 bits come from the Android ID hash. The low 64 bits put the
                        // device-id hash in the upper half and the SIM-serial hash in the lower
                        // half. The 0xffffffffL mask stops sign extension: a hash of -1 becomes
                        // 0x00000000FFFFFFFF instead of all ones, which would wipe out the upper
                        // half.
                        String m_szDevIDShort = new UUID(ANDROID_ID.hashCode(), ((long) sgetDeviceId.hashCode() << 32) | (sgetSimSerialNumber.hashCode() & 0xffffffffL)).toString();
                        DEVICEID = m_szDevIDShort;
                        LocalStorage.setString(activity, "myDeviceId", DEVICEID);
                    }
                } catch (Exception e1) {
                    DEVICEID = DeviceInfoUtils.getUniqueId(activity);
                    LocalStorage.setString(activity, "myDeviceId", DEVICEID);
                }
            }
        }
    }

    public static String getDeviceIdForP16s(Activity activity) {
        try {
            TelephonyManager TelephonyMgr = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
            String sgetDeviceId = "" + TelephonyMgr.getDeviceId();
            String mAndroid_Id = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
            // Same layout as setDeviceId, but the low half uses a fixed constant in place of a
            // SIM-serial hash.
            String m_szDevIDShort = new UUID(mAndroid_Id.hashCode(), ((long) sgetDeviceId.hashCode() << 32) | (-2054162789 & 0xffffffffL)).toString();
            // A stored non-empty id wins over the one just computed, so the first value saved
            // stays in use.
            DEVICEID = LocalStorage.getString(activity, "myDeviceId");
            if (DEVICEID == null || DEVICEID.equals("")) {
                DEVICEID = m_szDevIDShort;
                LocalStorage.setString(activity, "myDeviceId", DEVICEID);
            }
            return DEVICEID;
        } catch (Exception e) {
            return DeviceInfoUtils.getUniqueId(activity);
        }
    }

    protected static String getUniquePsuedoID(Activity activity) {
        // The + chain is string concatenation, so each Build field adds one digit (its length mod
        // 10) instead of being summed. Thirteen fields follow "35", giving 15 characters; a BOARD
        // of length 17 adds "7".
        String m_szLongID = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;

        try {
            // Read by reflection; any failure, including a null value, falls through to the stored
            // fallback below.
            String m_szAndroidID = Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(m_szLongID.hashCode(), m_szAndroidID.hashCode());
            return (deviceUuid.toString());
        } catch (Exception e) {
            // serial unavailable: fall back to a stored pseudo ID
        }

        // Fixed low bits make this id depend only on the Build digits, and saving it under
        // "TW-p16s" keeps the first value.
        String m_szDevIDShort = new UUID(m_szLongID.hashCode(), -905839116).toString();
        DEVICEID = LocalStorage.getString(activity, "TW-p16s");
        if (DEVICEID == null) {
            DEVICEID = m_szDevIDShort;
            LocalStorage.setString(activity, "TW-p16s", DEVICEID);
        }
        return DEVICEID;
    }


    protected static String getUniquePsuedoIDp20n(Activity activity) {
        String m_szAndroid_Id = Settings.System.getString(activity.getContentResolver(), Settings.System.ANDROID_ID);
        // A null Android ID is appended as the text "null" rather than throwing.
        String m_szLongID = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10
                + m_szAndroid_Id;

        try {
            String m_szAndroidID = Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(m_szLongID.hashCode(), m_szAndroidID.hashCode());
            return (deviceUuid.toString());
        } catch (Exception e) {
            // serial unavailable: fall back to a fixed low part
        }

        // Unlike the other fallbacks, this result is not stored, so it is recomputed on every
        // call.
        return new UUID(m_szLongID.hashCode(), -905839116).toString();
    }

    protected static String getDeviceUUIDTWP20(Activity activity) {

        // No try block here, so telephony exceptions reach the caller.
        TelephonyManager TelephonyMgr = (TelephonyManager) activity.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
        String sgetDeviceId = "" + TelephonyMgr.getDeviceId();
        String sgetSimSerialNumber = "" + TelephonyMgr.getSimSerialNumber();
        String sandroidid = "" + Settings.Secure.getString(activity.getContentResolver(), Settings.Secure.ANDROID_ID);
        UUID deviceUuid = new UUID(sandroidid.hashCode(), ((long) sgetDeviceId.hashCode() << 32) | (sgetSimSerialNumber.hashCode() & 0xffffffffL));
        return (deviceUuid.toString());
    }

    protected static String getUniquePsuedoIDCNP21(Activity activity) {

        String m_szLongID = "35" + Build.BOARD.length() % 10 + Build.BRAND.length() % 10 + Build.CPU_ABI.length() % 10 + Build.DEVICE.length() % 10 + Build.DISPLAY.length() % 10 + Build.HOST.length() % 10 + Build.ID.length() % 10 + Build.MANUFACTURER.length() % 10 + Build.MODEL.length() % 10 + Build.PRODUCT.length() % 10 + Build.TAGS.length() % 10 + Build.TYPE.length() % 10 + Build.USER.length() % 10;

        try {
            String m_szAndroidID = Build.class.getField("SERIAL").get(null).toString();
            UUID deviceUuid = new UUID(m_szLongID.hashCode(), m_szAndroidID.hashCode());
            return (deviceUuid.toString());
        } catch (Exception e) {
            // serial unavailable: fall back to a stored pseudo ID
        }
        String m_szDevIDShort = new UUID(m_szLongID.hashCode(), -905839116).toString();
        // Separate key from "TW-p16s", so the two methods keep independent stored ids.
        DEVICEID = LocalStorage.getString(activity, "CN-p21");
        if (DEVICEID == null) {
            DEVICEID = m_szDevIDShort;
            LocalStorage.setString(activity, "CN-p21", DEVICEID);
        }
        return DEVICEID;
    }

    /**
     * Computed once and cached. The order is OAID, then IMEI, then ANDROID_ID, and the chosen
     * value passes through DeviceInfoUtils.encode a single time. A value from setAdId is returned
     * as is, without encoding.
     */
    protected static String getADID() {
        if (AD_ID != null) return AD_ID;
        try {
            Activity act = JediDataCenter.getInstance().getAppActivity();
            if (OAID != null) {
                // OAID接入时，以OAID为准
                AD_ID = OAID;
            } else {
                AD_ID = JediDataCenter.getInstance().getImei(act);
                if (AD_ID == null || AD_ID.equals("")) {
                    AD_ID = ANDROID_ID;
                }
            }
        } catch (Exception e1) {
            AD_ID = ANDROID_ID;
        }

        AD_ID = DeviceInfoUtils.encode(AD_ID);
        return AD_ID;
    }

    protected static void setAdId(String mAdId) {
        DeviceInfo.AD_ID = mAdId;
    }

    protected static String getPushId() {
        return PUSH_ID;
    }

    protected static void setPushId(String mPushId) {
        DeviceInfo.PUSH_ID = mPushId;
    }

    protected static void setPlanidProperties(String PlanId) {
        PLANID_PROPERTIES = PlanId;
    }

    protected static void setAdchannelProperties(String ad_channel) {
        ADCHANNEL_PROPERTIES = ad_channel;
    }

    protected static void setPlanidOceanengine(String PlanId) {
        PLANID_OCEANENGINE = PlanId;
    }

    protected static String getAdChannel() {
        return ADCHANNEL_PROPERTIES;
    }

    /**
     * Returns the Ocean Engine plan id once it has been changed from its sentinel; otherwise the
     * properties plan id, which defaults to "unknown".
     */
    protected static String getPlanId() {
        if (!PLANID_OCEANENGINE.equals("unknown channeld"))
            return PLANID_OCEANENGINE;
        else
            return PLANID_PROPERTIES;

    }

    protected static String getOAID() {
        return OAID;
    }

    protected static void setOAID(String oaid) {
        OAID = oaid;
    }

    /**
     * Must run before genDataParams; until then RAM is 0 and the other hardware fields are null.
     */
    protected static void initHardwareInfo(Activity activity) {
        RAM = DeviceInfoUtils.getTotalRam();
        CPU = DeviceInfoUtils.getCpuInfo();
        RESOLUTION = DeviceInfoUtils.getScreenSize(activity);
        OPENGLES = DeviceInfoUtils.getOpenGLesVersion(activity);
        SYSTEM_VERSION = DeviceInfoUtils.getSystemVersion();
        DEVICE_TYPE = DeviceInfoUtils.Issimulator(activity) ? "模拟器" : "真机";
    }

    public static void getIpAddress(DataParams mData) {
        DeviceInfoUtils.initIp(mData);
    }

    protected static void setPackageName(Activity activity) {
        // Double-checked lock, so only the first successful call fills the field. If
        // getPackageInfo throws, the field stays null and a later call tries again.
        if (DeviceInfo.PACKAGE_NAME == null) {
            synchronized (DeviceInfo.class) {
                if (DeviceInfo.PACKAGE_NAME == null) {
                    try {
                        PackageInfo packageInfo = activity.getBaseContext().getPackageManager().getPackageInfo(activity.getBaseContext().getPackageName(), 0);
                        PACKAGE_NAME = packageInfo.packageName;
                        Log.d("dbg", PACKAGE_NAME + packageInfo.versionCode);
                        // An empty package name is stored as "", so it is no longer null and is
                        // not looked up again.
                        if (PACKAGE_NAME == null || PACKAGE_NAME.length() <= 0) {
                            PACKAGE_NAME = "";
                        }
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    protected static String getPackageName() {
        return PACKAGE_NAME;
    }

    protected static String getPackageName(Activity activity) {
        setPackageName(activity);
        return PACKAGE_NAME;
    }

    /**
     * Reads the cached static fields directly, so the values it copies depend on which setters and
     * init methods ran earlier. getADID may also compute and cache the ad id during this call.
     */
    public static void genDataParams(String appId, String channelId, DataParams mData, Activity activity) {
        mData.setPlanId(getPlanId());
        mData.setAd_channel(getAdChannel());
        mData.setArea(Locale.getDefault().getCountry());
        mData.setUserAgent(DeviceInfo.getUserAgent());
        mData.setAndroidId(DeviceInfo.ANDROID_ID);
        mData.setDeviceId(DeviceInfo.getDeviceId());
        mData.setAdid(DeviceInfo.getADID());
        mData.setAppId(appId);
        mData.setChannelId(channelId);
        mData.setDeviceName(DeviceInfoUtils.getSystemModel());
        mData.setImei(DeviceInfo.getIMEI(activity));
        // Read from the field without calling setPackageName, so it is null unless that method ran
        // earlier.
        mData.setPackageName(DeviceInfo.PACKAGE_NAME);
        mData.setDeviceType(DEVICE_TYPE);
        mData.setOs("1"); // Android "1"

        JSONObject deviceInfo = new JSONObject();
        try {
            // org.json rejects a NaN or infinite double, and the catch then skips the remaining
            // keys. Null string values are left out of the JSON.
            deviceInfo.put("RAM", RAM);
            deviceInfo.put("CPU", CPU);
            deviceInfo.put("Resolution", RESOLUTION);
            deviceInfo.put("opengles", OPENGLES);
            deviceInfo.put("SystemVersion", SYSTEM_VERSION);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        mData.setDeviceInfo((deviceInfo.toString()));
    }
}
