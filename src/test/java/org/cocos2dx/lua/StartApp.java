/*
 * Builds AppActivity, points the login URL at a local AccountGateway built with the platform's app
 * key, asks MyPlatform for the jedi login and prints the text of the latest dialog's view tree.
 * URL_LOGIN must be set before PlatformLogin is called, and the gateway is stopped at the end to
 * shut down its server.
 */
package org.cocos2dx.lua;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almevia.platform.JediPlatform;
import com.almevia.platform.utils.JediPlatformConst;

import gateway.AccountGateway;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/**
 * The start command (README): opens AppActivity under Robolectric with the gateway stand-in, makes
 * the game's first call and prints what the login dialog shows. Not a test: the normal run skips it.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {
    @Test
    public void start() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        AccountGateway gateway = new AccountGateway(JediPlatform.getInstance().getAppKey());
        JediPlatformConst.URL_LOGIN = gateway.url();
        MyPlatform.PlatformLogin("jedi");
        // Idling the main looper lets the login dialog be shown before ShadowDialog is asked for
        // it.
        shadowOf(Looper.getMainLooper()).idle();
        System.out.println("Login dialog (" + ShadowDialog.getLatestDialog().getClass().getSimpleName() + "):");
        print(ShadowDialog.getLatestDialog().getWindow().getDecorView());
        gateway.stop();
    }

    private static void print(View view) {
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // An empty text view prints its hint in brackets, so an empty input field still shows
            // what it asks for.
            System.out.println("  " + view.getClass().getSimpleName() + ": "
                    + (text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]"));
        } else if (view instanceof ViewGroup) {
            // Recurses depth first, so lines come out in layout order; views that are neither text
            // views nor groups print nothing.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                print(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
