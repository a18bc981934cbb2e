/*
 * Keeps at most one tracked dialog per dialog class in a lazily created, process-wide singleton.
 * add() dismisses and drops any dialog already stored under the same key before storing the new
 * one.
 */
package com.almevia.platform.utils;

import android.app.Dialog;

import java.util.HashMap;

public class JediDialogManager {
    private static JediDialogManager instance;
    private HashMap<String, Dialog> dialogHashMap;

    private JediDialogManager() {
        dialogHashMap = new HashMap<String, Dialog>();
    }

    public static JediDialogManager getInstance() {
        if (instance == null) {
            synchronized (JediDialogManager.class) {
                if (instance == null) {
                    instance = new JediDialogManager();
                }
            }
        }
        return instance;
    }

    public void add(Dialog dialog) {
        // The key is the simple class name, so two different dialog classes with the same simple
        // name share one slot.
        String tag = dialog.getClass().getSimpleName();

        if (dialogHashMap.containsKey(tag)) {
            Dialog d = dialogHashMap.get(tag);
            d.dismiss();
            dialogHashMap.remove(tag);
        }

        dialogHashMap.put(tag, dialog);
    }
}
