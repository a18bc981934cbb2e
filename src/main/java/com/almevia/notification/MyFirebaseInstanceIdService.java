package com.almevia.notification;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class MyFirebaseInstanceIdService extends FirebaseInstanceIdService {
    private static final String TAG = "MyInstanceIDLS";

    /**
     * Called when the InstanceID token is updated; stores the new token and
     * clears the cached notification device id.
     */

    @Override
    public void onTokenRefresh() {
        // Get updated InstanceID token.
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferences defaultSp = PreferenceManager.getDefaultSharedPreferences(this);
        Log.e("FcmInstanceIdService", "fcm device id:"+refreshedToken);
        // getToken() can return null before a token exists, and putString with a null value
        // removes the key, so readers of FcmDeviceId must handle it being absent.
        defaultSp.edit().putString("FcmDeviceId", refreshedToken).apply();
        FcmManager.sNotificationDeviceId = "";
    }

}
