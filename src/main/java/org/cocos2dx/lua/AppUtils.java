/*
 * Static helpers that the Lua side of a Cocos2d-x game calls for app and device details, clipboard
 * access, opening links and store pages, and the rating and update dialogs. Work that touches
 * views or the clipboard is posted to the UI thread with runOnUiThread. Results go back to Lua by
 * queueing a runnable on the GL thread that calls a Lua function handle with a string and then
 * releases it. AppActivity.getContext() is cast to AppActivity throughout, so it must return the
 * running AppActivity. The tips fields hold dialog texts that are loaded from resources just
 * before each dialog is built.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.WindowManager;

import com.almevia.platform.view.dialog.JediWebView;
import com.jdgames.p20n.googleplay.R;

import java.util.UUID;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.cocos2dx.lib.Cocos2dxHelper;
import org.cocos2dx.lib.Cocos2dxLuaJavaBridge;
import org.json.JSONObject;

public class AppUtils {

	/**
	 * Dialog texts filled from string resources each time a dialog is built: rateApp sets tips5 to
	 * tips9, and callUpdate sets tips1 to tips4 or tips3, tips4, tips10 and tips11. Each value
	 * stays null until the method that sets it has run.
	 */
	public static String tips1;
	public static String tips2;
	public static String tips3;
	public static String tips4;
	public static String tips5;
	public static String tips6;
	public static String tips7;
	public static String tips8;
	public static String tips9;
	public static String tips10;
	public static String tips11;

	/**
	 * Last clipboard text read by getClipText. It is written on the UI thread and returned on the
	 * caller's thread, so a caller can see the value from an earlier read.
	 */
	static String clipboardText = "";

	/**
	 * app版本名
	 */

	public static String getAppVersionName() {

		// Stays "" when the package lookup throws, and a null or empty versionName also returns
		// "", so this method never returns null.
		String versionName = "";

		try {

			// ---get the package info---

			PackageManager pm = AppActivity.getContext().getPackageManager();

			PackageInfo pi = pm.getPackageInfo(
					AppActivity.getContext().getPackageName(), 0);

			versionName = pi.versionName;

			if (versionName == null || versionName.length() <= 0) {

				return "";

			}

		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);

		}

		return versionName;

	}

	/**
	 * 获取剪切板内容
	 */
	public static String getClipText(final int callback)
	{
		// The read is posted to the UI thread, so the method returns clipboardText as an earlier
		// read left it ("" on the first call), not the text read here. The current text reaches
		// Lua only through callback.
		AppActivity activity = (AppActivity)AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {
			public void run() {
				ClipboardManager clipboardManager =
						(ClipboardManager) AppActivity.getContext().getSystemService(Context.CLIPBOARD_SERVICE);
				ClipData clipData = clipboardManager.getPrimaryClip();
				if (clipData != null) {
					// Only the first item of the primary clip is used, and nothing happens when
					// the clip or its text is null.
					ClipData.Item item = clipData.getItemAt(0);
					if (item != null && item.getText() != null) {
						clipboardText = item.getText().toString();
						// A callback above zero is a Lua function handle. It is called with the
						// text on the GL thread and then released, so it must not be used again.
						if(callback > 0){
							Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
								@Override
								public void run() {
									Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, clipboardText);
									Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
								}
							});
						}
					}
				}
			}
		});
		return clipboardText;
	}

	/**
	 * 设置剪切板的内容
	 */

	public static String setClipText(final String text, final int callback) {
		// The write is posted to the UI thread, so text is returned before the clipboard has
		// changed.
		AppActivity activity = (AppActivity)AppActivity.getContext();
		activity.runOnUiThread(new Runnable() {

			public void run() {
				ClipboardManager clipboardManager =
						(ClipboardManager) AppActivity.getContext()
								.getSystemService(Context.CLIPBOARD_SERVICE);

				// Replaces the primary clip with text as a plain-text clip labelled "Simple test".
				clipboardManager.setPrimaryClip(ClipData.newPlainText("Simple test", text));

				// As in getClipText, a positive callback receives the written text on the GL
				// thread and is released after that single call.
				if (callback > 0) {
					Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
						@Override
						public void run() {
							Cocos2dxLuaJavaBridge.callLuaFunctionWithString(callback, text);
							Cocos2dxLuaJavaBridge.releaseLuaFunction(callback);
						}
					});
				}
			}
		});

		return text;
	}

	/**
	 * 打开一个网址
	 * @param url
	 */
	public static void openUrl(String url) {
		// Hands url to whichever app handles ACTION_VIEW for it, started from the AppActivity
		// context.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setData(Uri.parse(url));
		AppActivity.getContext().startActivity(intent);
	}
	/**
	 * 以内置app的方式打开一个网址
	 * @param url
	 */
	public static void openUrlInApp(String url) {
		AppActivity activity = (AppActivity) AppActivity.getContext();
		// The URL travels under the "url" extra, which JediWebView reads.
		Intent intent = new Intent(activity, JediWebView.class);
		intent.putExtra("url", url);
		activity.startActivity(intent);
	}

	/**
	 * 获取设备信息(mac 与 device_id)的 JSON 字符串
	 */
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			// Either service lookup, or the calls on the services, can throw (for example without
			// phone permission). Any exception makes the method return null instead of JSON.
			String deviceId = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
			String mac = ((WifiManager) context.getSystemService(Context.WIFI_SERVICE)).getConnectionInfo().getMacAddress();
			// mac is put into the JSON before device_id is chosen, so it is present even when it
			// is also used as the ID.
			json.put("mac", mac);
			// device_id falls back first to the MAC address and then to the Secure ANDROID_ID. For
			// example, an empty device ID with MAC "aa" gives {"mac":"aa","device_id":"aa"}.
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = mac;
			}
			if (TextUtils.isEmpty(deviceId)) {
				deviceId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", deviceId);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 获取包名
	 */

	public static String getPackageName() {

		// Reads packageName from the info looked up under the context's own package name, so on
		// success it matches the context's package name. On failure it logs under the VersionInfo
		// tag and returns "".
		String packageName = "";

		try {

			// ---get the package info---

			PackageManager pm = AppActivity.getContext().getPackageManager();

			PackageInfo pi = pm.getPackageInfo(AppActivity.getContext().getPackageName(), 0);

			packageName = pi.packageName;

			if (packageName == null || packageName.length() <= 0) {
				return "";
			}

		} catch (Exception e) {

			Log.e("VersionInfo", "Exception", e);

		}


		return packageName;

	}

	/*
	获取Device UUID
	 */
	public static String getDeviceUUID(){
		// The ID is kept under "deviceUUID" through Cocos2dxHelper. It is generated only when
		// nothing non-empty is stored, and later calls return the stored value.
		String uuid = Cocos2dxHelper.getStringForKey("deviceUUID",null);
		Log.d("AppUtils", "getDeviceUUID1: "+uuid);
		if (uuid == null || uuid.isEmpty()){
			uuid = getUniquePsuedoID();
			Cocos2dxHelper.setStringForKey("deviceUUID",uuid);
		}
		Log.d("AppUtils", "getDeviceUUID2: "+uuid);
		return uuid;
	}
	public static String getUniquePsuedoID()
	{
		// Builds an ID from build properties and the Android ID, combined with the serial when available
		String m_szAndroidID = Settings.System.getString(AppActivity.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);

		// The prefix "35" is followed by thirteen digits, each a build field's length modulo 10,
		// and then the Android ID, with null appended as the text "null". For example, a MODEL of
		// length 7 adds "7" and one of length 12 adds "2".
		String m_szDevIDShort = "35" +
				(Build.BOARD.length() % 10) + (Build.BRAND.length() % 10)
				+ (Build.CPU_ABI.length() % 10) + (Build.DEVICE.length() % 10)
				+ (Build.DISPLAY.length() % 10) + (Build.HOST.length() % 10)
				+ (Build.ID.length() % 10) + (Build.MANUFACTURER.length() % 10)
				+ (Build.MODEL.length() % 10) + (Build.PRODUCT.length() % 10)
				+ (Build.TAGS.length() % 10) + (Build.TYPE.length() % 10)
				+ (Build.USER.length() % 10) + m_szAndroidID;

		String serial = "";
		try
		{
			// Build.SERIAL is read by reflection. If the field is missing, the read throws, or the
			// field holds null, the catch uses the literal "serial" instead.
			serial = android.os.Build.class.getField("SERIAL").get(null).toString();

			// Each int hashCode is widened to a long for one half of the UUID, so the same two
			// strings always give the same UUID text.
			return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
		}
		catch (Exception e)
		{
			// fall back to a fixed serial value
			serial = "serial";
		}

		return new UUID(m_szDevIDShort.hashCode(), serial.hashCode()).toString();
	}

	/**
	 * 五星评价
	 * @param luaFunc
	 */
	public static void rateApp(final int luaFunc) {
        // Loads the dialog texts and builds a three-button dialog on the UI thread. Each button
        // reports its choice to luaFunc on the GL thread and then releases it.
        MyPlatform.mAppActivity.runOnUiThread(new Runnable() {
            public void run() {
            	AppActivity appActivity = (AppActivity)AppActivity.getContext();
				tips5 = appActivity.getResources().getString(R.string.tips5);
				tips6 = appActivity.getResources().getString(R.string.tips6);
				tips7 = appActivity.getResources().getString(R.string.tips7);
				tips8 = appActivity.getResources().getString(R.string.tips8);
				tips9 = appActivity.getResources().getString(R.string.tips9);

                AlertDialog.Builder builder = new AlertDialog.Builder(MyPlatform.mAppActivity);
                builder.setTitle(tips5);
                builder.setMessage(tips6);

                // The button labelled tips8 reports "close" and does nothing else.
                builder.setPositiveButton(tips8, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "close");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                            }
                        });
                    }
                });
                
				// The button labelled tips7 opens this app's store page and reports "yes". The
				// store launch is posted to the UI thread while the Lua report is queued on the GL
				// thread, so the two can run in either order.
				builder.setNegativeButton(tips7, new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int id) {
						MyPlatform.mAppActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								Uri uri = Uri.parse("market://details?id=" + getPackageName());
								Intent intent = new Intent();
								intent.setAction(Intent.ACTION_VIEW);
								intent.setData(uri);
								// A market: link needs a store app; when no activity resolves the
								// intent, the same intent is pointed at the web page for the
								// package instead.
								if (intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {
									MyPlatform.mAppActivity.startActivity(intent);
								} else
								{
									intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName() + "&reviewId=Z3A6QU9xcFRPRklYNmpTbHhsaDNWa2hQaGNlTkFKcTNBbG9TN1gyOUdmRktIMWxyTnI5NVA4TUk5MG90UmNtd21WZzdyVFZFdm1PbUZOa2d0SnF0WktTSGc"));
									MyPlatform.mAppActivity.startActivity(intent);
								}
							}
						});

						Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
							@Override
							public void run() {
								Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "yes");
								Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
							}
						});
					}
				});

                // The button labelled tips9 reports "feedback" and opens nothing.
                builder.setNeutralButton(tips9, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        Cocos2dxGLSurfaceView.getInstance().queueEvent(new Runnable() {
                            @Override
                            public void run() {
                                Cocos2dxLuaJavaBridge.callLuaFunctionWithString(luaFunc, "feedback");
                                Cocos2dxLuaJavaBridge.releaseLuaFunction(luaFunc);
                            }
                        });
                    }
                });

                AlertDialog dialog = builder.create();
                dialog.show();
                // Once the dialog is shown, its window's layout height is set to wrap its content.
                WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                params.height = WindowManager.LayoutParams.WRAP_CONTENT;
                dialog.getWindow().setAttributes(params);
            }
        });
    }

	/**
	 * 读取 manifest meta-data 中的配置参数
	 * @param context
	 * @param param
	 * @return
	 */
	public static String getServerData(Activity context, String param) {
		String data = null;
		try {
			// GET_META_DATA makes the lookup fill metaData. Only NameNotFoundException is caught
			// here.
			ApplicationInfo appInfo = context.getPackageManager()
					.getApplicationInfo(context.getPackageName(),
							PackageManager.GET_META_DATA);
			// Returns the meta-data value for param as a string, or null when the package lookup
			// fails or param is not in the meta-data.
			Object value = appInfo.metaData == null ? null : appInfo.metaData.get(param);// 获取指定key的值
			if (value != null) {
				data = value.toString();
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return data;
	}
	/** 描述：获取手机标识
	 *  */
	public static String getDeviceIdIMEI() {
		// Returns the telephony device ID, or "unknown" when it is null or the lookup throws, for
		// example without phone permission.
		String imei = "";
		try {
			TelephonyManager mTelephonyManager = (TelephonyManager) MyPlatform.mAppActivity
					.getBaseContext().getSystemService(Context.TELEPHONY_SERVICE);
			imei = mTelephonyManager.getDeviceId();
			if(imei!=null)
			{
				return imei;
			}
			else
			{
				return "unknown";
			}
		} catch (Exception e) {
			e.printStackTrace();
			return "unknown";
		}
	}
	/**
	 * 获取用户手机型号
	 * @return
	 */
	public static String getDeviceModel() {
		// Joins the model and OS release with "-v": MODEL "X100" and release "12" give "X100-v12".
		return Build.MODEL + "-v" + Build.VERSION.RELEASE;
	}

	/**
	 * Shows an update prompt whose form depends on the platform name and updateType. force and
	 * sLuaFuncContinue decide whether the game can go on.
	 */
	public static void callUpdate(final String url, final int force,
								  String updateType, final int sLuaFuncContinue) {
		// The googleplay branch offers the store page or, unless force is positive, continuing the
		// game.
		if(MyPlatform.PlatformGetName() == "googleplay") {
			final AppActivity appActivity = (AppActivity) AppActivity.getContext();
			appActivity.runOnUiThread(new Runnable() {
				@Override
				public void run() {
					tips1 = appActivity.getResources().getString(R.string.tips1);
					tips2 = appActivity.getResources().getString(R.string.tips2);
					tips3 = appActivity.getResources().getString(R.string.tips3);
					tips4 = appActivity.getResources().getString(R.string.tips4);
					new AlertDialog.Builder(appActivity)
							.setTitle(tips1)
							.setMessage(tips2)
							.setPositiveButton(tips4,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {
											// With force above zero this button ends the process.
											// Otherwise sLuaFuncContinue is called with "" on the
											// GL thread and released, which lets Lua carry on.
											if (force > 0)
												System.exit(0);
											else
												appActivity
														.runOnGLThread(new Runnable() {
															@Override
															public void run() {
																Cocos2dxLuaJavaBridge
																		.callLuaFunctionWithString(
																				sLuaFuncContinue, "");
																Cocos2dxLuaJavaBridge
																		.releaseLuaFunction(sLuaFuncContinue);
															}
														});
										}
									}).setNegativeButton(tips3,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {


											// Opens the store page (the market: link, or the web
											// page if nothing handles it), then releases
											// sLuaFuncContinue without calling it.
											Uri uri = Uri.parse("market://details?id=" + getPackageName());
											Intent intent = new Intent();
											intent.setAction(Intent.ACTION_VIEW);
											intent.setData(uri);
											if (intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {
												appActivity.startActivity(intent);
											} else {
												intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
												appActivity.startActivity(intent);
											}

											Cocos2dxLuaJavaBridge.releaseLuaFunction(sLuaFuncContinue);
										}
									}).create().show();
				}
			});
		}else {
			try {
				// A null updateType throws here and, like any exception in this branch, is only
				// printed.
				if (updateType.equals("web")) {
					final AppActivity appActivity = (AppActivity) AppActivity.getContext();
					tips3 = appActivity.getResources().getString(R.string.tips3);
					tips4 = appActivity.getResources().getString(R.string.tips4);
					tips10 = appActivity.getResources().getString(R.string.tips10);
					tips11 = appActivity.getResources().getString(R.string.tips11);
					// In this dialog tips4 ends the process and tips3 opens url through openUrl.
					// sLuaFuncContinue is neither called nor released on this path.
					final AlertDialog.Builder builder = new AlertDialog.Builder(appActivity)
							.setTitle(tips10)
							.setMessage(tips11)
							.setPositiveButton(tips4,
									new DialogInterface.OnClickListener() {

										@Override
										public void onClick(DialogInterface dialog,
															int which) {

											System.exit(0);
										}
									}).setNegativeButton(tips3,
									new DialogInterface.OnClickListener() {
										@Override
										public void onClick(DialogInterface dialog,
															int which) {

											openUrl(url);
										}
									});
					// Lua calls this on the GL thread; the dialog is made and shown on the UI thread.
					appActivity.runOnUiThread(new Runnable() {
						@Override
						public void run() {
							builder.create().show();
						}
					});
				} else {
					// Any other update type goes to AppUpdate.callUpdate with the same arguments.
					AppUpdate.callUpdate(url, force, updateType, sLuaFuncContinue);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * 谷歌五星好评
	 */
	public static void goodComment() {
		String pkg = getPackageName();
		// Acts only when "googleplay" occurs in the package name after its first character. For
		// example, "a.b.googleplay" opens the store page and "other.app" does nothing.
		if(pkg.indexOf("googleplay") > 0 ) {
			Uri uri = Uri.parse("market://details?id=" + pkg );
			Intent intent = new Intent();
			intent.setAction(Intent.ACTION_VIEW);
			intent.setData(uri);
			if (intent.resolveActivity(AppActivity.getContext().getApplicationContext().getPackageManager()) != null) {
				MyPlatform.mAppActivity.startActivity(intent);
			} else {
				intent.setData(Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName()));
				MyPlatform.mAppActivity.startActivity(intent);
			}
		}
	}

	public static int getNetState()
	{
		// Delegates to AppUpdate.isConn with the activity context and returns its int result
		// unchanged.
		return AppUpdate.isConn(AppActivity.getContext());
	}

	public static void  LogPay(int payType,int singleCount,int pmID)
	{
		return ;
	}
}
