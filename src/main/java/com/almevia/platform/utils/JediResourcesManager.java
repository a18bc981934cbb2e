/*
 * Looks up app resources by name rather than through generated R constants. Each name is resolved
 * with Resources.getIdentifier against the context's own package name. The typed helpers pass a
 * fixed resource type ("id", "layout", "style", "string" and so on) to getResourcesIdentifier. The
 * view and text helpers then find the view in a Dialog or Activity and read its text.
 * getIdentifier returns 0 when no resource of that name and type exists, and these helpers hand
 * that 0 back unchecked.
 */
package com.almevia.platform.utils;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.widget.EditText;

public class JediResourcesManager {
    /**
     * 获取Dialog中的View
     */
    public static View getDialogViewTypeId(Context context, Dialog dialog, String typeId) {
        int viewId = getDialogViewId(context, typeId);
        return dialog.findViewById(viewId);
    }

    /**
     * Dialog中View的Id
     */
    public static int getDialogViewId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "id");
    }

    /**
     * 获取View
     */
    public static View getViewTypeId(Context context, String typeId) {
        int viewId = getViewId(context, typeId);
        // The cast means the context must be an Activity; any other context throws
        // ClassCastException.
        return ((Activity) context).findViewById(viewId);
    }

    /**
     * View的Id
     */
    public static int getViewId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "id");
    }

    /**
     * Layout的Id
     */
    public static int getLayoutId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "layout");
    }

    /**
     * anim的Id
     */
    public static int getAnimId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "anim");
    }

    /**
     * 获取style的Id
     */
    public static int getStyleId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "style");
    }

    /**
     * String的id
     */
    public static int getStringId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "string");
    }

    /**
     * drawable 的id
     */
    public static int getDrawableId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "drawable");
    }

    public static int getResourcesIdentifier(Context mcontext, String name, String type) {
        Resources resources = mcontext.getResources();
        // Only resources of the app's own package are found, e.g. ("jedi_ui_dialog", "style")
        // yields that package's style id, or 0 if absent.
        return resources.getIdentifier(name, type, mcontext.getPackageName());
    }

    public static int getColorId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "color");
    }

    public static int getRawId(Context context, String typeId) {
        return getResourcesIdentifier(context, typeId, "raw");
    }

    //获取字符串
    public static String getString(Context context, String name) {
        return context.getString(getStringId(context, name));
    }

    public static String getEditText(Context context, String typeId) {
        // If the lookup finds no view, this throws NullPointerException. If it finds a view that
        // is not an EditText, it throws ClassCastException.
        return ((EditText) getViewTypeId(context, typeId)).getText().toString();
    }

    public static String getDialogEditText(Context context, Dialog dialog, String typeId) {
        return ((EditText) getDialogViewTypeId(context, dialog, typeId)).getText().toString();
    }

    /**
     * @param context 上下文
     * @param type    @string   @id ...类型
     * @param string  名字ID
     * @return ID
     */
    public static int getId(Context context, String type, String string) {
        // Performs the same lookup as getResourcesIdentifier, but takes the type first and returns
        // 0 if getIdentifier throws.
        int i = 0;
        try {
            Resources resources = context.getResources();
            i = resources.getIdentifier(string, type, context.getPackageName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return i;
    }
}
