/*
 * Checks that a token refresh event makes the service store the current token in the default
 * preferences under FcmDeviceId and empty the shared device ID.
 */
package com.almevia.notification;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.content.Intent;
import android.preference.PreferenceManager;

import com.google.firebase.iid.FirebaseInstanceId;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyFirebaseInstanceIdServiceTest {
    @Test
    public void tokenRefreshKeepsTheTokenAndClearsTheDeviceId() {
        Intent event = new Intent("com.google.firebase.INSTANCE_ID_EVENT")
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        // The manifest must route the refresh intent to a service in this package, or the event
        // would never be delivered.
        assertNotNull(RuntimeEnvironment.getApplication().getPackageManager().resolveService(event, 0));
        // A non-empty value is set first, so the empty value checked below shows that the service
        // cleared it.
        FcmManager.sNotificationDeviceId = "old-device-id";
        MyFirebaseInstanceIdService service = Robolectric.buildService(MyFirebaseInstanceIdService.class, event)
                .create().startCommand(0, 1).get();
        assertEquals(FirebaseInstanceId.getInstance().getToken(),
                PreferenceManager.getDefaultSharedPreferences(service).getString("FcmDeviceId", null));
        assertEquals("", FcmManager.sNotificationDeviceId);
    }
}
