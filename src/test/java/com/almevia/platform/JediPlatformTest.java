/*
 * Robolectric tests of the account SDK's dialogs, driven through the Lua-facing bridge: login, the
 * saved-account drop-down, registration with an e-mail code, password recovery and the in-app web
 * view. Each test builds AppActivity, creates a local AccountGateway holding one known account and
 * points the login URL at it. Helpers find views by resource name, type text, click, idle the main
 * looper and poll with a timeout for results of background requests. Lua's login reports are read
 * back from the bridge's log lines.
 */
package com.almevia.platform;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.almevia.platform.utils.JediPlatformConst;
import com.almevia.platform.view.dialog.JediAccountRegister;
import com.almevia.platform.view.dialog.JediActivityLogin;
import com.almevia.platform.view.dialog.JediCodeRegister;
import com.almevia.platform.view.dialog.JediForgetPwd;
import com.almevia.platform.view.dialog.JediForgetPwdSendMsg;
import com.almevia.platform.view.dialog.JediSetNewPwd;
import com.almevia.platform.view.dialog.JediWebView;

import gateway.AccountGateway;

import org.cocos2dx.lua.AppActivity;
import org.cocos2dx.lua.MyPlatform;
import org.json.JSONException;
import org.json.JSONObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class JediPlatformTest {
    /**
     * A local fake account server, made anew for each test.
     */
    AccountGateway gateway;
    /**
     * The activity whose creation ran MyPlatform.init.
     */
    Activity activity;

    @Before
    public void start() throws Exception {
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Built after the activity, so the platform already holds the app key that init read from
        // the server data.
        gateway = new AccountGateway(JediPlatform.getInstance().getAppKey());
        // The password mixes +, & and %, which have meaning in URL-encoded forms, so the
        // successful logins below show these characters reaching the gateway intact.
        gateway.addAccount("player+1@mail.test", "se+cret&1%");
        // The field is static, so it is pointed at this test's gateway before each test.
        JediPlatformConst.URL_LOGIN = gateway.url();
    }

    @After
    public void stop() {
        gateway.stop();
    }

    // doLogin ignores a call within 400 ms (real time) of the last one.
    void login() throws InterruptedException {
        // 450 ms keeps each call outside that window, even right after the login of the test
        // before.
        Thread.sleep(450);
        MyPlatform.PlatformLogin("jedi");
        idle();
    }

    // What the Lua global function PlatformOnLogin received, as "code uid hasToken channel".
    static List<String> luaLogins() {
        List<String> logins = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Cocos2dxLuaJavaBridge")) {
            // Only PlatformOnLogin entries are parsed; other bridge log lines are skipped.
            if (item.msg.startsWith("global PlatformOnLogin: ")) {
                try {
                    // 24 is the length of the prefix "global PlatformOnLogin: ", so the substring
                    // is the JSON payload alone.
                    JSONObject json = new JSONObject(item.msg.substring(24));
                    // optString gives "" for a missing key, so a report without a token shows
                    // false and one without a uid shows an empty field.
                    logins.add(json.optInt("code") + " " + json.optString("uid") + " "
                            + !json.optString("token").isEmpty() + " " + json.optString("channel"));
                } catch (JSONException e) {
                    // A report that is not JSON fails the test and shows the raw message.
                    throw new AssertionError(item.msg, e);
                }
            }
        }
        return logins;
    }

    static void idle() {
        // Runs every task queued on the main looper, including tasks that background threads
        // posted in the meantime.
        shadowOf(Looper.getMainLooper()).idle();
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // At most 500 rounds of 10 ms, about 5 seconds, each followed by an idle so that posted
        // results can land.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            Thread.sleep(10);
            idle();
        }
        // The condition is checked again after the loop, so a timeout fails with a message instead
        // of passing silently.
        assertTrue("timed out", condition.getAsBoolean());
    }

    static void waitForToast(String text) throws InterruptedException {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static <T extends View> T view(Dialog dialog, String name) {
        // The id is resolved from its name at run time in the dialog's own package.
        return dialog.findViewById(dialog.getContext().getResources()
                .getIdentifier(name, "id", dialog.getContext().getPackageName()));
    }

    static void type(Dialog dialog, String name, String text) {
        EditText edit = view(dialog, name);
        edit.setText(text);
    }

    static void click(Dialog dialog, String name) {
        // Idles after the click so its handlers and any UI work they post have run before the next
        // assertion.
        view(dialog, name).performClick();
        idle();
    }

    static String text(Dialog dialog, String name) {
        return ((TextView) view(dialog, name)).getText().toString();
    }

    @Test
    public void loginReportsSuccessSavesAccountAndBackCancels() throws Exception {
        login();
        // The latest dialog is the login dialog that doLogin has just shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof JediActivityLogin);
        click(dialog, "bekko_account_login");
        // Empty fields are rejected locally with a toast.
        assertEquals("The account or password cannot be empty", ShadowToast.getTextOfLatestToast());

        type(dialog, "bekko_editAccount", "player+1@mail.test");
        type(dialog, "bekko_editPassword", "wrong 1");
        // Spaces never reach the field: "wrong 1" is stored as "wrong1", which is still a wrong
        // password for the request below.
        assertEquals("wrong1", text(dialog, "bekko_editPassword"));
        // Two overlapping requests share one progress dialog, and both dismiss it when done.
        view(dialog, "bekko_account_login").performClick();
        click(dialog, "bekko_account_login");
        // Gives both requests time to come back, so the shared progress dialog is dismissed twice
        // before the toast is checked.
        Thread.sleep(500);
        waitForToast("Wrong account or password");
        // A rejected password sends nothing to Lua.
        assertTrue(luaLogins().isEmpty());

        type(dialog, "bekko_editPassword", "se+cret&1%");
        click(dialog, "bekko_account_login");
        waitFor(() -> !luaLogins().isEmpty());
        // The line reads code 1, uid 10000 from the gateway, a non-empty token and channel jedi.
        assertEquals("1 10000 true jedi", luaLogins().get(0));
        assertEquals("10000", JediPlatform.getInstance().getPlatformUid());
        // readLocalUser returns true once a login has saved the account, and it loads the last
        // account and password into static fields.
        assertTrue(JediLocalUser.readLocalUser(activity));
        assertEquals("player+1@mail.test", JediLocalUser.sLastLoginAccount);
        assertEquals("se+cret&1%", JediLocalUser.sLastLoginPwd);
        // The login dialog closes on success, but not necessarily by the time the Lua report is
        // seen, so this waits for it.
        waitFor(() -> !dialog.isShowing());

        MyPlatform.PlatformLogout();
        // Logout empties the platform uid held in memory.
        assertEquals("", JediPlatform.getInstance().getPlatformUid());

        login();
        Dialog again = ShadowDialog.getLatestDialog();
        // The next login prefills the last saved account and password.
        assertEquals("player+1@mail.test", text(again, "bekko_editAccount"));
        assertEquals("se+cret&1%", text(again, "bekko_editPassword"));
        click(again, "bekko_back");
        // Back reports a cancel: uid and token are missing, so the line has an empty uid between
        // two spaces and false for the token.
        assertEquals("2  false jedi", luaLogins().get(1));
        assertFalse(again.isShowing());
    }

    @Test
    public void dropDownChoosesAndDeletesSavedAccounts() throws Exception {
        // Two accounts are saved before the dialog opens, so the drop-down shows two rows.
        JediLocalUser.writeLocalUser(activity, "first@mail.test", "pass111");
        JediLocalUser.writeLocalUser(activity, "second@mail.test", "pass222");
        login();
        Dialog dialog = ShadowDialog.getLatestDialog();
        click(dialog, "bekko_show_acclist");
        // The account list is a popup window, not a dialog, so it is found through the
        // application's shadow.
        PopupWindow pop = shadowOf(activity.getApplication()).getLatestPopupWindow();
        assertTrue(pop.isShowing());
        ListView list = (ListView) pop.getContentView();
        // ListView wraps its adapter when it has header or footer views, so the inner adapter is
        // unwrapped to count only account rows.
        android.widget.ListAdapter adapter = ((HeaderViewListAdapter) list.getAdapter()).getWrappedAdapter();
        assertEquals(2, adapter.getCount());

        // A row view is built fresh from the adapter; clicking its text fills both fields from
        // that saved account and closes the popup.
        view(adapter.getView(1, null, list), "jd_text_account").performClick();
        assertEquals("second@mail.test", text(dialog, "bekko_editAccount"));
        assertEquals("pass222", text(dialog, "bekko_editPassword"));
        assertFalse(pop.isShowing());

        click(dialog, "bekko_show_acclist");
        view(adapter.getView(0, null, list), "jd_close_row").performClick();
        assertEquals(1, adapter.getCount());
        // Storage is read again to show that the deletion was saved, not only taken out of the
        // list.
        JediLocalUser.readLocalUser(activity);
        assertEquals(1, JediLocalUser.sLocalUsers.length());
        assertEquals("second@mail.test", JediLocalUser.sLocalUsers.optJSONObject(0).optString("account"));
    }

    /**
     * The same lookup by resource name as the dialog version, for list row views.
     */
    static View view(View row, String name) {
        return row.findViewById(row.getResources().getIdentifier(name, "id", row.getContext().getPackageName()));
    }

    @Test
    public void registrationChecksInputThenMakesTheAccount() throws Exception {
        login();
        // Register opens a second dialog on top of the login dialog.
        click(ShadowDialog.getLatestDialog(), "bekko_registerAccount");
        Dialog register = ShadowDialog.getLatestDialog();
        assertTrue(register instanceof JediAccountRegister);
        type(register, "bekko_inputAccount", "not-mail");
        click(register, "bekko_account_register_nextstep");
        // The address is rejected locally, before any request is made.
        assertEquals("Please enter a valid email address", ShadowToast.getTextOfLatestToast());
        type(register, "bekko_inputAccount", "new+1@mail.test");
        type(register, "bekko_inputPassword", "abcdef");
        type(register, "bekko_ensurePassword", "abcdeg");
        click(register, "bekko_account_register_nextstep");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        // "abc" matches its confirmation but is under six characters, so only the length check
        // fails.
        type(register, "bekko_inputPassword", "abc");
        type(register, "bekko_ensurePassword", "abc");
        click(register, "bekko_account_register_nextstep");
        assertEquals("Password must be 6 to 20 characters", ShadowToast.getTextOfLatestToast());

        type(register, "bekko_inputAccount", "player+1@mail.test");
        type(register, "bekko_inputPassword", "ab+c&d%");
        type(register, "bekko_ensurePassword", "ab+c&d%");
        click(register, "bekko_account_register_nextstep");
        // An existing address passes every local check and is refused by the gateway, so this
        // toast comes from the response and must be waited for.
        waitForToast("This e-mail is already registered");

        type(register, "bekko_inputAccount", "new+1@mail.test");
        click(register, "bekko_account_register_nextstep");
        // A new address moves on to the code dialog once the gateway has sent a code.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JediCodeRegister);
        Dialog code = ShadowDialog.getLatestDialog();
        click(code, "service");
        // The service link opens the terms page in the in-app web view activity.
        Intent web = shadowOf(activity).getNextStartedActivity();
        assertEquals(JediWebView.class.getName(), web.getComponent().getClassName());
        assertEquals("https://www.gameportal.example/#/Terms", web.getStringExtra("url"));

        // Picks a six-digit code that differs from the one sent, so the wrong-code path is taken
        // whatever code the gateway chose.
        type(code, "yzm", "000000".equals(gateway.lastCode("new+1@mail.test")) ? "111111" : "000000");
        click(code, "bekko_mobile_register");
        waitForToast("Wrong verification code");
        type(code, "yzm", gateway.lastCode("new+1@mail.test"));
        click(code, "bekko_mobile_register");
        // The correct code creates the account and closes both the register dialog and the code
        // dialog.
        waitForToast("Your Orbix ID has been created");
        assertTrue(gateway.hasAccount("new+1@mail.test"));
        assertFalse(register.isShowing());
        assertFalse(code.isShowing());
    }

    @Test
    public void recoverySetsANewPasswordThatLogsIn() throws Exception {
        login();
        Dialog login = ShadowDialog.getLatestDialog();
        click(login, "bekko_forgetPassword");
        // Forgot-password hides the login dialog instead of stacking on top of it.
        assertFalse(login.isShowing());
        Dialog forget = ShadowDialog.getLatestDialog();
        assertTrue(forget instanceof JediForgetPwd);
        click(forget, "bekko_nextstep");
        assertEquals("The mailbox cannot be empty", ShadowToast.getTextOfLatestToast());
        type(forget, "bekko_editAccount", "player+1@mail.test");
        click(forget, "bekko_nextstep");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JediForgetPwdSendMsg);

        Dialog send = ShadowDialog.getLatestDialog();
        // The address entered before is carried into the send-code dialog.
        assertEquals("player+1@mail.test", text(send, "phoneNumber"));
        click(send, "bekko_sendVerifyCode");
        Button sendButton = view(send, "bekko_sendVerifyCode");
        waitFor(() -> gateway.lastCode("player+1@mail.test") != null);
        // After sending, the button shows a countdown and stops taking clicks.
        assertTrue(sendButton.getText().toString().startsWith("Resend "));
        assertFalse(sendButton.isClickable());
        // Moving the main looper's clock 61 seconds ahead runs out the countdown without any real
        // waiting.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(61));
        assertEquals("Send code", sendButton.getText().toString());
        assertTrue(sendButton.isClickable());

        type(send, "yzm", gateway.lastCode("player+1@mail.test"));
        click(send, "bekko_nextstep");
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JediSetNewPwd);
        Dialog set = ShadowDialog.getLatestDialog();
        // Here bekko_editAccount holds the first entry of the new password, and bekko_newpwd holds
        // its confirmation.
        type(set, "bekko_editAccount", "new+pass&1%");
        type(set, "bekko_newpwd", "newpass2");
        click(set, "bekko_setpwd_finish");
        assertEquals("Passwords do not match", ShadowToast.getTextOfLatestToast());
        type(set, "bekko_newpwd", "new+pass&1%");
        click(set, "bekko_setpwd_finish");
        // Finishing returns to a new login dialog and shows the success toast.
        waitFor(() -> ShadowDialog.getLatestDialog() instanceof JediActivityLogin);
        assertEquals("Password changed successfully", ShadowToast.getTextOfLatestToast());
        assertFalse(forget.isShowing() || send.isShowing() || set.isShowing());

        Dialog again = ShadowDialog.getLatestDialog();
        type(again, "bekko_editAccount", "player+1@mail.test");
        type(again, "bekko_editPassword", "new+pass&1%");
        click(again, "bekko_account_login");
        waitFor(() -> !luaLogins().isEmpty());
        // The new password logs in, and Lua gets the same success line as in the first test.
        assertEquals("1 10000 true jedi", luaLogins().get(0));
    }

    @Test
    public void webViewLoadsTheUrlStartsTheFileChooserAndJavaScriptClosesIt() {
        Intent intent = new Intent(activity, JediWebView.class).putExtra("url", "https://www.gameportal.example/#/Policy");
        JediWebView web = Robolectric.buildActivity(JediWebView.class, intent).setup().get();
        android.webkit.WebView view = web.findViewById(web.getResources().getIdentifier("jedi_webview", "id", web.getPackageName()));
        assertEquals("https://www.gameportal.example/#/Policy", shadowOf(view).getLastLoadedUrl());
        // The page exposes a JavaScript interface named js.
        assertNotNull(shadowOf(view).getJavascriptInterface("js"));

        // Robolectric has no WebView provider to parse the chooser's result, so only its start is seen.
        assertTrue(shadowOf(view).getWebChromeClient().onShowFileChooser(view, uris -> { }, null));
        // The file chooser is started for a result through a system chooser intent.
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(web).getNextStartedActivityForResult().intent.getAction());

        // Calls onClose directly, as page script would through the interface, and the activity
        // finishes.
        web.onClose();
        assertTrue(web.isFinishing());
    }
}
