/*
 * Wraps the AppsFlyer SDK in one shared instance that starts attribution tracking and logs game
 * events such as registration, login, purchases, levels and tutorial completion. init must first
 * run with the Application. setAppActivity must be given an Activity before any track method,
 * because each event is sent with that activity's application context. Events sent once
 * (registration, tutorial) or only on progress (level) keep flags in that activity's private
 * preferences, so repeat calls skip them.
 */
package org.cocos2dx.lua;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.appsflyer.AppsFlyerConversionListener;
import com.appsflyer.AppsFlyerLib;

import java.util.HashMap;
import java.util.Map;

public class AppsFlyerHelper {

	private static final String LOG_TAG = "AppsFlyerHelper";
	private static volatile AppsFlyerHelper sInstance;
	private static final String DEV_KEY_APPSFLYER = "YOUR_APPSFLYER_DEV_KEY";
	private String key_regist = "appsflyer_regist";

	/**
	 * Double-checked locking: the volatile field lets later callers skip the lock once the
	 * instance exists, and the second null check stops two threads from each creating an instance.
	 */
	public static AppsFlyerHelper getInstance() {
		if (sInstance == null) {
			synchronized (AppsFlyerHelper.class) {
				if (sInstance == null) {
					sInstance = new AppsFlyerHelper();
				}
			}
		}
		return sInstance;
	}

	private Application mApplication;
	private Activity mActivity;

	public void init(Application application) {
		// The listener only logs the attribution data it receives; nothing is stored or passed on.
		AppsFlyerConversionListener conversionDataListener = new AppsFlyerConversionListener() {

			@Override
			public void onConversionDataSuccess(Map<String, Object> conversionData) {


				for (String attrName : conversionData.keySet()) {
					Log.d(LOG_TAG, "conversion_attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onConversionDataFail(String errorMessage) {
				Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
			}

			@Override
			public void onAppOpenAttribution(Map<String, String> conversionData) {
				for (String attrName : conversionData.keySet()) {
					Log.d(LOG_TAG, "onAppOpen_attribute: " + attrName + " = " + conversionData.get(attrName));
				}
			}

			@Override
			public void onAttributionFailure(String errorMessage) {
				Log.d(LOG_TAG, "error onAttributionFailure : " + errorMessage);
			}
		};
		// The SDK is initialised with the key and listener before start, which begins tracking for
		// the application.
		AppsFlyerLib.getInstance().init(DEV_KEY_APPSFLYER,
				conversionDataListener, application.getApplicationContext());
		AppsFlyerLib.getInstance().start(application);
		AppsFlyerLib.getInstance().setDebugLog(false);
	}

	public void onResume(Activity activity) {
	}

	public void onPause(Activity activity) {

	}

	public void setAppActivity(Activity act) {
		mActivity = act;
	}

	public void trackRegister() {
		// getPreferences is scoped to the given activity's class, so the flag is remembered only
		// for that activity. commit writes it before returning.
		SharedPreferences preferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean isNew = preferences.getBoolean(key_regist, false);
		if (!isNew) {
			AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(),
					"af_complete_registration", null);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean(key_regist, true);
			editor.commit();
		}
	}

	public void trackLogin() {
		AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_login", null);
	}

	public void trackEvent(String evName, String evValue) {
		Map<String, Object> eventValues = null;
		// A null evValue sends the event with no parameters; otherwise the value goes under the
		// "value" key.
		if (evValue != null) {
			eventValues = new HashMap<String, Object>();
			eventValues.put("value", evValue);
		}
		AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), evName, eventValues);
	}

	public void trackUnlockedAchieveMent() {
		AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_achievement_unlocked", null);
	    
	}
	
	public void appsflyerLogin(String customerUserID,int serverID){
		Map<String, Object> eventValue = new HashMap<String, Object>();
        eventValue.put("af_customer_user_id", customerUserID);
        // serverID is sent under af_level, in an event named "Login" that is separate from the
        // af_login event of trackLogin.
        eventValue.put("af_level", serverID);
        AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "Login", eventValue);
    }

    public void trackPurchase(double revenue, String currency, String eventName) {
        // Passes "" as orderId, so this overload always includes af_order_id, and eventName
        // becomes af_content_id.
        trackPurchase(revenue, currency, eventName, "");
    }

	public void trackPurchase(double revenue, String currency, String items, String orderId) {
		Map<String, Object> eventValue = new HashMap<String, Object>();
		eventValue.put("af_revenue", revenue);
		eventValue.put("af_content_type", "1");
		eventValue.put("af_content_id", items);
		eventValue.put("af_currency", currency);
        // A null orderId leaves af_order_id out.
        if (orderId != null) {
            eventValue.put("af_order_id", orderId);
        }

		AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_purchase", eventValue);
	}
	
	public void trackLevel(int sLevel) {
        SharedPreferences preferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		int aflevel = preferences.getInt("aflevel", 0);
		
		// Logs only when sLevel is above the highest level stored. For example, with 5 stored,
		// sLevel 7 logs "007" and stores 7, and a later sLevel 6 logs nothing.
		if(aflevel < sLevel) {
			Map<String, Object> eventValues = new HashMap<String, Object>();
			String tLevel = String.format("%03d", sLevel );
			eventValues.put("af_level", tLevel);
			AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(), "af_level_achieved", eventValues);
			
			SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("aflevel", sLevel);
			editor.commit();
			
		}
	}
	
	
	public void trackTutorialCompletion() {
		SharedPreferences preferences = mActivity.getPreferences(Context.MODE_PRIVATE);
		boolean isNew = preferences.getBoolean("tutorial", false);
		if (!isNew) {
			AppsFlyerLib.getInstance().logEvent(mActivity.getApplicationContext(),
					"af_tutorial_completion", null);
			SharedPreferences.Editor editor = preferences.edit();
			editor.putBoolean("tutorial", true);
			editor.commit();
		}
	}
	
	
	public void setCustomId(String uid) {
		AppsFlyerLib.getInstance().setCustomerUserId(uid);
	}
	
}
