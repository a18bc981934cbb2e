/*
 * Checks which AppsFlyer events the tracking calls of AppsFlyerHelper send, and what they store in
 * the preferences of the activity built in start. Events are read back from the library's debug
 * log, which Robolectric keeps in ShadowLog, by events(). assertEvents compares them with the
 * expected names as sorted lists, so the order among events does not matter but every duplicate
 * does.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.SharedPreferences;

import com.appsflyer.AppsFlyerLib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class AppsFlyerHelperTest {
    AppActivity activity;
    AppsFlyerHelper helper = AppsFlyerHelper.getInstance();

    @Before
    public void start() {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // The library names each event it takes in its debug log.
        AppsFlyerLib.getInstance().setDebugLog(true);
    }

    // The library takes events on its own threads: wait for them, then a little for any extra one.
    static void assertEvents(String... expected) throws InterruptedException {
        // Polls at most 500 times at 10 ms, about five seconds, and stops as soon as at least as
        // many events as expected have been logged.
        for (int i = 0; i < 500 && events().size() < expected.length; i++) {
            Thread.sleep(10);
        }
        // The extra 200 ms gives a surplus event time to land, so an event that should have been
        // skipped still fails the comparison instead of arriving after it.
        Thread.sleep(200);
        List<String> events = events();
        // Both lists are sorted because the library's threads may log events in any order.
        Collections.sort(events);
        List<String> sorted = new ArrayList<>(List.of(expected));
        Collections.sort(sorted);
        assertEquals(sorted, events);
    }

    static List<String> events() {
        List<String> events = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            // 31 is the length of the prefix "******* sendTrackingWithEvent: " (8 + 21 + 2
            // characters), so the substring leaves only the event name, such as "af_login".
            if (item.tag.startsWith("AppsFlyer") && item.msg.startsWith("******* sendTrackingWithEvent: ")) {
                events.add(item.msg.substring(31));
            }
        }
        return events;
    }

    SharedPreferences preferences() {
        return activity.getPreferences(Context.MODE_PRIVATE);
    }

    @Test
    public void registerAndTutorialAreLoggedOnce() throws InterruptedException {
        helper.trackRegister();
        helper.trackRegister();
        helper.trackTutorialCompletion();
        helper.trackTutorialCompletion();
        assertEvents("af_complete_registration", "af_tutorial_completion");
        // Each call ran twice, but only one event of each kind is expected, and both flags are set
        // after the first call.
        assertTrue(preferences().getBoolean("appsflyer_regist", false));
        assertTrue(preferences().getBoolean("tutorial", false));
    }

    @Test
    public void levelKeepsOnlyAHigherOne() throws InterruptedException {
        helper.trackLevel(7);
        helper.trackLevel(7);
        helper.trackLevel(3);
        // The repeat of 7 and the lower 3 leave the stored level at 7, and only 7 and 12 are
        // expected to send af_level_achieved, which gives two events.
        assertEquals(7, preferences().getInt("aflevel", 0));
        helper.trackLevel(12);
        assertEquals(12, preferences().getInt("aflevel", 0));
        assertEvents("af_level_achieved", "af_level_achieved");
    }

    @Test
    public void otherEventsRunThroughTheLibrary() throws InterruptedException {
        helper.trackLogin();
        helper.trackEvent("open_shop", "gold");
        helper.trackEvent("open_bag", null);
        helper.trackPurchase(4.99, "USD", "gem_pack");
        helper.trackPurchase(9.99, "USD", "gem_box", "order-1");
        helper.appsflyerLogin("10000", 3);
        helper.trackUnlockedAchieveMent();
        helper.setCustomId("10000");
        // setCustomId adds no event, so the seven calls that do send give seven names; the
        // trackEvent with a null value still sends open_bag.
        assertEvents("af_login", "open_shop", "open_bag", "af_purchase", "af_purchase", "Login",
                "af_achievement_unlocked");
    }
}
