/*
 * Robolectric tests of AppUtils, the static helpers that the Lua side calls: device and app facts,
 * the clipboard, opening URLs, the rate dialog, the store update dialog, the store page and the
 * network state. Results meant for Lua are read back as bridge log lines, one for each call or
 * release, so each test compares the exact order of calls. Dialog buttons are pressed only after
 * the main looper has idled, so that a dialog posted to the UI thread is showing.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Looper;
import android.telephony.TelephonyManager;

import com.almevia.platform.view.dialog.JediWebView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowNetworkInfo;

@RunWith(RobolectricTestRunner.class)
public class AppUtilsTest {
    AppActivity activity;

    @Before
    public void start() {
        // Fully created, so MyPlatform.init has run before each test.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    // What Lua received through the bridge, one line a call.
    static List<String> lua() {
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // Each message is one bridge event, such as "function 5: invite code 42" for a
            // callback or "release 5" after it.
            calls.add(item.msg);
        }
        return calls;
    }

    Intent started() {
        return shadowOf(activity).getNextStartedActivity();
    }

    void press(int button) {
        // Idling before the press lets the latest dialog show; idling after it lets the click's
        // work run.
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(button).performClick();
        idle();
    }

    @Test
    public void deviceAndAppFacts() throws Exception {
        assertEquals("1.0", AppUtils.getAppVersionName());
        assertEquals("com.jdgames.p20n.googleplay", AppUtils.getPackageName());
        assertEquals(Build.MODEL + "-v" + Build.VERSION.RELEASE, AppUtils.getDeviceModel());
        String uuid = AppUtils.getDeviceUUID();
        // 36 is the length of a hyphenated UUID string, and a second call must return the same
        // value.
        assertEquals(36, uuid.length());
        assertEquals(uuid, AppUtils.getDeviceUUID());
        assertEquals("googleplay", AppUtils.getServerData(activity, "jedi_channel"));
        // An absent key gives null, not an empty string.
        assertNull(AppUtils.getServerData(activity, "jedi_absent"));

        assertEquals("unknown", AppUtils.getDeviceIdIMEI());
        JSONObject info = new JSONObject(AppUtils.getDeviceInfo(activity));
        // Without an IMEI, the device ID in the info JSON equals the MAC value.
        assertEquals(info.getString("mac"), info.getString("device_id"));
        shadowOf((TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE)).setDeviceId("356938035643809");
        assertEquals("356938035643809", AppUtils.getDeviceIdIMEI());
        assertEquals("356938035643809", new JSONObject(AppUtils.getDeviceInfo(activity)).getString("device_id"));
    }

    @Test
    public void clipboardSetThenGetAnswersLua() {
        // setClipText returns the text it set and also answers Lua function 5, which is then
        // released.
        assertEquals("invite code 42", AppUtils.setClipText("invite code 42", 5));
        idle();
        AppUtils.getClipText(6);
        idle();
        assertEquals(List.of("function 5: invite code 42", "release 5", "function 6: invite code 42", "release 6"), lua());
        // getClipText also returns the text directly; here the id passed is 0.
        assertEquals("invite code 42", AppUtils.getClipText(0));
    }

    @Test
    public void urlsOpenOutsideAndInApp() {
        AppUtils.openUrl("https://www.gameportal.example/news");
        Intent outside = started();
        assertEquals(Intent.ACTION_VIEW, outside.getAction());
        assertEquals("https://www.gameportal.example/news", outside.getDataString());
        AppUtils.openUrlInApp("https://www.gameportal.example/help");
        Intent inApp = started();
        assertEquals(JediWebView.class.getName(), inApp.getComponent().getClassName());
        assertEquals("https://www.gameportal.example/help", inApp.getStringExtra("url"));
    }

    @Test
    public void rateAppSendsEachButtonsWord() {
        // Each rate dialog answers its own Lua id with the word of the button pressed: positive
        // gives close, negative gives yes and neutral gives feedback.
        AppUtils.rateApp(7);
        press(DialogInterface.BUTTON_POSITIVE);
        AppUtils.rateApp(8);
        press(DialogInterface.BUTTON_NEGATIVE);
        // The negative (yes) press also opened the store page for this package.
        assertTrue(started().getDataString().startsWith("https://play.google.com/store/apps/details?id=com.jdgames.p20n.googleplay"));
        AppUtils.rateApp(9);
        idle();
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_NEUTRAL).performClick();
        // Runs only one main-looper task, so the answer to id 9 is still queued and the count is
        // two calls plus two releases, for ids 7 and 8.
        shadowOf(Looper.getMainLooper()).runOneTask();
        // The click has run on the UI thread; Lua is called later, on the GL thread.
        assertEquals(4, lua().size());
        idle();
        assertEquals(List.of("function 7: close", "release 7", "function 8: yes", "release 8",
                "function 9: feedback", "release 9"), lua());
    }

    @Test
    public void googlePlayUpdateOpensTheStoreOrContinues() {
        // Force 0 with type googleplay shows an update dialog rather than downloading.
        AppUtils.callUpdate("https://download.example/p20n.apk", 0, "googleplay", 11);
        idle();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("A new version is out", shadowOf(dialog).getTitle().toString());
        // The negative button opens the store page, and Lua id 11 is only released, never called.
        press(DialogInterface.BUTTON_NEGATIVE);
        assertEquals("https://play.google.com/store/apps/details?id=com.jdgames.p20n.googleplay", started().getDataString());
        AppUtils.callUpdate("https://download.example/p20n.apk", 0, "googleplay", 12);
        // The positive button goes on with the game: id 12 is called with an empty string and
        // released, and nothing is started.
        press(DialogInterface.BUTTON_POSITIVE);
        assertNull(started());
        assertEquals(List.of("release 11", "function 12: ", "release 12"), lua());
    }

    @Test
    public void goodCommentOpensTheStorePage() {
        AppUtils.goodComment();
        assertEquals("https://play.google.com/store/apps/details?id=com.jdgames.p20n.googleplay", started().getDataString());
    }

    @Test
    public void netStateTellsNoneWifiAndOther() {
        ConnectivityManager manager = (ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network the state is 0.
        shadowOf(manager).setActiveNetworkInfo(null);
        assertEquals(0, AppUtils.getNetState());
        // A connected Wi-Fi network gives 1, and the connected mobile network below gives 2.
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(1, AppUtils.getNetState());
        shadowOf(manager).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals(2, AppUtils.getNetState());
    }
}
