/*
 * Drives the Facebook channel of MyPlatform and the FacebookLogin screen, and checks what reaches
 * Lua. A result comes back the way Android delivers it: answer takes the next intent started for a
 * result, checks its action and feeds a result back through ShadowActivity.receiveResult. lua()
 * then reads the Lua calls from the Cocos2dxLuaJavaBridge log tag. start clears the static current
 * token, so a login in one test does not carry over into the next.
 */
package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.appsflyer.AppsFlyerProperties;
import com.facebook.AccessToken;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class FacebookHelperTest {
    AppActivity activity;

    @Before
    public void start() {
        AccessToken.setCurrentAccessToken(null);
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
    }

    static List<String> lua() {
        // Idling the main looper first runs the work posted to it, so those calls have logged
        // before the tag is read.
        shadowOf(Looper.getMainLooper()).idle();
        List<String> calls = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            calls.add(item.msg);
        }
        return calls;
    }

    static String login(int code, String uid, String token) {
        // Builds the expected PlatformOnLogin line: login(2, null, null) gives global
        // PlatformOnLogin: {"code":2,"channel":"facebook"}, and a non-null uid adds uid and token
        // fields before channel.
        return "global PlatformOnLogin: {\"code\":" + code + (uid == null ? "" : ",\"uid\":\"" + uid + "\",\"token\":\"" + token + "\"")
                + ",\"channel\":\"facebook\"}";
    }

    static Intent loginResult() {
        // expires is an absolute time in milliseconds, one hour (3600000 ms) after now.
        return new Intent().putExtra("access_token", "fb-token").putExtra("user_id", "fb-user")
                .putExtra("expires", System.currentTimeMillis() + 3600000L);
    }

    // Answers the screen the app started last, as Android hands a result back to the activity.
    static void answer(Activity from, String action, int resultCode, Intent data) {
        ShadowActivity shadow = shadowOf(from);
        ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
        assertEquals(action, started.intent.getAction());
        shadow.receiveResult(started.intent, resultCode, data);
    }

    @Test
    public void loginWithACurrentTokenReportsAtOnce() {
        AccessToken.setCurrentAccessToken(new AccessToken("cached-token", "fb-user", new Date(System.currentTimeMillis() + 3600000L)));
        MyPlatform.PlatformLogin(FacebookHelper.CHANNEL_NAME);
        assertEquals(List.of(login(1, "fb-user", "cached-token")), lua());
        // With a valid current token, the login is reported at once and no login screen is
        // started.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
    }

    @Test
    public void loginFlowReportsSuccessCancelAndError() {
        MyPlatform.PlatformLogin(FacebookHelper.CHANNEL_NAME);
        // Runs the work posted to the main looper, so the login intent has been started before
        // answer looks for it.
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, "com.facebook.LOGIN", Activity.RESULT_OK, loginResult());
        assertEquals("fb-user", AccessToken.getCurrentAccessToken().getUserId());
        MyPlatform.PlatformLogout();
        assertNull(AccessToken.getCurrentAccessToken());
        MyPlatform.PlatformLogin(FacebookHelper.CHANNEL_NAME);
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, "com.facebook.LOGIN", Activity.RESULT_CANCELED, null);
        MyPlatform.PlatformLogin(FacebookHelper.CHANNEL_NAME);
        shadowOf(Looper.getMainLooper()).idle();
        answer(activity, "com.facebook.LOGIN", Activity.RESULT_FIRST_USER, null);
        // OK, canceled and any other result code map to codes 1, 2 and 3; only the success carries
        // a uid and a token.
        assertEquals(List.of(login(1, "fb-user", "fb-token"), login(2, null, null), login(3, null, null)), lua());
    }

    @Test
    public void sharesAndInviteReportTheirResult() throws Exception {
        MyPlatform.PlatformShareLink("https://www.gameportal.example/", "Come and play", "p20n");
        answer(activity, "com.facebook.SHARE", Activity.RESULT_OK, new Intent());
        // A screenshot path with no file behind it starts no share screen, and it adds nothing to
        // the Lua calls checked at the end.
        MyPlatform.PlatformShareScreenshot(new File(activity.getCacheDir(), "missing.png").getPath());
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        File shot = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(shot)) {
            out.write(new byte[] {1, 2, 3});
        }
        MyPlatform.PlatformShareScreenshot(shot.getPath());
        answer(activity, "com.facebook.SHARE", Activity.RESULT_CANCELED, null);
        MyPlatform.PlatformShareLink("https://www.gameportal.example/", "Come and play", "p20n");
        answer(activity, "com.facebook.SHARE", Activity.RESULT_FIRST_USER, null);
        MyPlatform.PlatformInviteFriend();
        answer(activity, "com.facebook.GAME_REQUEST", Activity.RESULT_OK, new Intent().putExtra("request_id", "42"));
        // Link and screenshot shares both report through PlatformShareLinkCallback, and
        // RESULT_FIRST_USER counts as fail.
        assertEquals(List.of("global PlatformShareLinkCallback: success", "global PlatformShareLinkCallback: cancel",
                "global PlatformShareLinkCallback: fail", "global PlatformInviteFriendCallback: success"), lua());
    }

    @Test
    public void likeOpensThePageAndOnlyTheLevelEventIsLogged() {
        MyPlatform.PlatformLikeClick();
        shadowOf(Looper.getMainLooper()).idle();
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.facebook.com/example-page", page.getDataString());

        MyPlatform.PlatformLogUserEvent("level", "reached a level", "12");
        MyPlatform.PlatformLogUserEvent("shop", "opened the shop", "1");
        List<ShadowLog.LogItem> events = ShadowLog.getLogsForTag("AppEventsLogger");
        // Only the level event reaches the logger, with the value 12 as its
        // fb_mobile_level_achieved parameter; the shop event logs nothing.
        assertEquals(1, events.size());
        assertEquals("fb_mobile_level_achieved fb_mobile_level_achieved=12", events.get(0).msg);
    }

    @Test
    public void facebookLoginScreenLogsInOnceReportsAndCloses() {
        ActivityController<FacebookLogin> controller = Robolectric.buildActivity(FacebookLogin.class).setup();
        FacebookLogin screen = controller.get();
        // Leaving the screen and coming back to it must not start a second login: one request is
        // answered, and the check that follows expects none left.
        controller.pause().stop().restart().start().resume();
        answer(screen, "com.facebook.LOGIN", Activity.RESULT_OK, loginResult());
        assertNull(shadowOf(screen).getNextStartedActivityForResult());
        assertEquals(List.of(login(1, "fb-user", "fb-token")), lua());
        // A successful login also sets AppsFlyer's APP_USER_ID property to the Facebook user id.
        assertEquals("fb-user", AppsFlyerProperties.getInstance().getString(AppsFlyerProperties.APP_USER_ID));
        assertTrue(screen.isFinishing());
    }
}
