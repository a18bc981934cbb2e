/*
 * Holds the fixed set of event names, and contains reports whether a given name is one of them.
 */
package com.almevia.jedidata.cn;

import java.util.HashSet;
import java.util.Set;

public class DataCenterTopicList {

    private static final Set<String> EVENT_LIST = new HashSet<String>() {{
        add("activate");
        add("loginPlat");
        add("createRole");
        add("enterGame");
        add("levelUp");
    }};

    /**
     * Exact, case-sensitive match; a null name returns false.
     */
    public static boolean contains(String eventName) {
        return EVENT_LIST.contains(eventName);
    }
}
