/*
 * Keeps the remembered login accounts and several login and device flags in static fields,
 * mirrored in the activity's private preferences. readLocalUser loads the settings and the account
 * list and must run before writeLocalUser or delLocalUser, which work on the loaded list. Accounts
 * are stored as one JSON array of objects with account and pwd keys, and each change rewrites the
 * whole array.
 */
package com.almevia.platform;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class JediLocalUser {

	public static String sLastLoginAccount = null;
	public static String sLastLoginPwd = null;
	static boolean sDeviceActivate = false;
	static boolean sDeviceRegist = false;
	public static boolean sAutoLogin = true;
	/**
	 * Null until readLocalUser runs; after that it holds an empty array when nothing was stored.
	 */
	public static JSONArray sLocalUsers = null;

	public static final String ACCOUNT_KEY = "account";
	public static final String PWD_KEY = "pwd";

	private static final String ACCOUNTS_INFO_KEY = "userAccountsInfo";
	static final String AUTO_LOGIN_KEY = "autoLogin";
	static final String LAST_LOGIN_KEY = "lastLogin";
	static final String LAST_LOGIN_TS = "lastLoginTs";
	static final String DEVICE_ACTIVE_KEY = "deviceActivate";
	static final String DEVICE_REGIST_KEY = "deviceRegist";

	// 读取本地保存的用户信息
	public static boolean readLocalUser(Activity activity) {
		// Returns true when at least one account is stored. If a last-login account was saved, its
		// password is looked up in the list; otherwise the first stored account becomes the last
		// login. A parse failure before the length is read makes the result false.
		SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
		JediLocalUser.readLocalSetting(prefer);
		String jsonStr = prefer.getString(ACCOUNTS_INFO_KEY, "");
		int len = 0;
		try {

			if (!jsonStr.equals("")) {
				sLocalUsers = new JSONArray(jsonStr);
			} else {
				sLocalUsers = new JSONArray();
			}
			len = sLocalUsers.length();
			if (len > 0) {

				if (sLastLoginAccount != null) {
					for (int i = 0; i < len; i++) {
						String account = ((JSONObject) sLocalUsers.get(i)).getString(ACCOUNT_KEY);
						if (sLastLoginAccount.equals(account)) {
							sLastLoginPwd = ((JSONObject) sLocalUsers.get(i)).getString(PWD_KEY);
							break;
						}
					}
				} else {
					sLastLoginAccount = ((JSONObject) sLocalUsers.get(0)).getString(ACCOUNT_KEY);
					sLastLoginPwd = ((JSONObject) sLocalUsers.get(0)).getString(PWD_KEY);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return len > 0;
	}

	// 保存用户到本地
	public static void writeLocalUser(Activity activity, String account, String pwd) {
		// Adopting the account when none is remembered keeps sLastLoginAccount non-null for the
		// comparison further down.
		if (sLastLoginAccount == null) {
			sLastLoginAccount = account;
			sLastLoginPwd = pwd;
		}
		// Example: with [{a,1}], (a,2) updates the stored password and saves, (b,3) appends an
		// entry, saves and makes b the last login, and (a,1) changes nothing on disk.
		boolean save = false;
		try {
			int len = sLocalUsers.length();
			boolean isHasAccount = false;
			for (int i = 0; i < len; i++) {
				JSONObject item = sLocalUsers.getJSONObject(i);
				String sAccount = (String) item.get(ACCOUNT_KEY);
				if (sAccount.equals(account)) {
					isHasAccount = true;
					String sPwd = (String) item.get(PWD_KEY);
					if (!sPwd.equals(pwd)) {
						save = true;
						item.put(PWD_KEY, pwd);
					}
					break;
				}

			}
			if (!isHasAccount) {

				JSONObject obj = new JSONObject();
				obj.put(ACCOUNT_KEY, account);
				obj.put(PWD_KEY, pwd);
				sLocalUsers.put(obj);
				save = true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
			save = false;
		}
		if (save) {
			saveLocalUser(activity);
		}

		if (!sLastLoginAccount.equals(account)) {
			writeLastLogin(activity, account);

		}
		sLastLoginPwd = pwd;
	}

	// 保存到本地
	private static void saveLocalUser(Activity activity) {
		// Serialises the entire in-memory list and commits it synchronously, replacing the array
		// stored before.
		String jsonStr = sLocalUsers.toString();
		SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putString(ACCOUNTS_INFO_KEY, jsonStr);
		edit.commit();
	}

	// 删除本地保存的用户
	public static void delLocalUser(Activity activity, String account) {
		// Copies every entry except those matching the account, so all duplicates are removed and
		// any entry that fails to read is dropped too. The preference is written only when
		// something was removed, and the last-login account is left unchanged.
		int len = sLocalUsers.length();
		boolean save = false;
		JSONArray tempLocalUser = new JSONArray();
		for (int i = 0; i < len; i++) {
			try {
				JSONObject obj = sLocalUsers.getJSONObject(i);
				String tempAccount = (String) obj.get(ACCOUNT_KEY);
				if (!tempAccount.equals(account)) {
					tempLocalUser.put(obj);
				} else {
					save = true;
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		sLocalUsers = tempLocalUser;

		if (save) {
			saveLocalUser(activity);
		}
	}

	// 读取本地设置
	static void readLocalSetting(SharedPreferences prefer) {
		// When nothing is stored, auto-login is on, there is no last account, and the device is
		// neither activated nor registered.
		sAutoLogin = prefer.getBoolean(AUTO_LOGIN_KEY, true);
		sLastLoginAccount = prefer.getString(LAST_LOGIN_KEY, null);
		sDeviceActivate = prefer.getBoolean(DEVICE_ACTIVE_KEY, false);
		sDeviceRegist = prefer.getBoolean(DEVICE_REGIST_KEY, false);
	}

	// 保存最后一次登录的用户
	public static void writeLastLogin(Activity activity, String account) {
		sLastLoginAccount = account;
		SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putString(LAST_LOGIN_KEY, account);
		edit.commit();
	}

	public static void writeAutoLogin(Activity activity, boolean isAutoLogin) {
		// Skips the write when the value already matches the in-memory flag, which
		// readLocalSetting loaded from the same preference.
		if (sAutoLogin != isAutoLogin) {
			sAutoLogin = isAutoLogin;
			SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
			SharedPreferences.Editor edit = prefer.edit();
			edit.putBoolean(AUTO_LOGIN_KEY, isAutoLogin);
			edit.commit();
		}
	}

	public static void writeDeviceActivate(Activity activity, boolean isActivate) {
		// Unlike writeAutoLogin, these setters always commit, even when the value is unchanged.
		sDeviceActivate = isActivate;

		SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putBoolean(DEVICE_ACTIVE_KEY, isActivate);
		edit.commit();
	}

	public static void writeDeviceRegist(Activity activity, boolean isRegist) {
		sDeviceRegist = isRegist;

		SharedPreferences prefer = activity.getPreferences(Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = prefer.edit();
		edit.putBoolean(DEVICE_REGIST_KEY, isRegist);
		edit.commit();
	}

}
