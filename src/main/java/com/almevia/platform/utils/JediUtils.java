/*
 * Static helpers for activities and input views: a toast posted to the UI thread, an input filter
 * that strips spaces, a touch-area enlarger, an e-mail check, JSON parsing and opening a URL in
 * the in-app web view activity. The methods share no state besides the compiled e-mail pattern.
 */
package com.almevia.platform.utils;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Rect;
import android.text.InputFilter;
import android.text.Spanned;
import android.view.TouchDelegate;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.almevia.platform.view.dialog.JediWebView;

import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

public class JediUtils {

    private static final Pattern EMAIL = Pattern.compile("^[\\w.+-]+@[\\w-]+(\\.[\\w-]+)+$");

    // 在UI线程显示提示
    public static void showToast(final Activity activity, final String text) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
            }
        });
    }

    // 输入框屏蔽空格
    public static void setEditTextInhibitInputSpace(EditText editText) {
        InputFilter filter = new InputFilter() {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
                String text = source.subSequence(start, end).toString();
                // Returning null keeps the typed text as it is; otherwise the text without spaces
                // replaces it, so pasting "a b" inserts "ab".
                return text.contains(" ") ? text.replace(" ", "") : null;
            }
        };
        // setFilters replaces every filter the field had before, such as a length limit, with this
        // one filter.
        editText.setFilters(new InputFilter[]{filter});
    }

    // 扩大View的点击区域
    public static void expandTouchArea(final View view, final int size) {
        final View parent = (View) view.getParent();
        // Posted so the hit rect is read after layout; before layout the view's bounds can still
        // be zero.
        parent.post(new Runnable() {
            @Override
            public void run() {
                Rect rect = new Rect();
                view.getHitRect(rect);
                rect.top -= size;
                rect.bottom += size;
                rect.left -= size;
                rect.right += size;
                // A parent holds one touch delegate, so a later call for another child of the same
                // parent replaces this one.
                parent.setTouchDelegate(new TouchDelegate(rect, view));
            }
        });
    }

    public static boolean isEmail(String email) {
        // Null gives false instead of reaching the matcher.
        return email != null && EMAIL.matcher(email).matches();
    }

    public static JSONObject getJSONData(String data) throws JSONException {
        return new JSONObject(data);
    }

    // 以内置网页打开网址
    public static void openUrlInApp(Activity activity, String url) {
        Intent intent = new Intent(activity, JediWebView.class);
        intent.putExtra("url", url);
        activity.startActivity(intent);
    }
}
