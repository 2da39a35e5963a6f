/*
 * A process-wide store for config strings and string arrays, filled by XmlConfigLoader through
 * load. getString never returns null: a missing key logs a debug line and returns "0", so callers
 * treat "0" as absent, and a key whose value really is "0" looks the same.
 */
package com.welmetor.glinklibrary.utils;

import android.content.Context;

import java.util.HashMap;
import java.util.List;

public class ConfigStore {
    public static ConfigStore instance;

    public static ConfigStore getInstance() {
        if (instance == null) {
            instance = new ConfigStore();
        }
        return instance;
    }

    /**
     * Filled from string entries, while arrays holds string-array items. A second load replaces
     * matching keys and leaves the rest.
     */
    public HashMap<String, String> values = new HashMap<>();
    public HashMap<String, List<String>> arrays = new HashMap<>();

    public String getString(String key) {
        String s;
        if (values.get(key) == null) {
            ADLog.log_D(key + "参数不存在xml中");
            s = "0";
        } else {
            s = values.get(key);
        }
        return s;
    }

    public void load(Context context) {
        XmlConfigLoader.loadConfig(context);
    }
}
