package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * A second key/value store, in its own preferences file.
 */
public class SpHelper {
    private static SharedPreferences sp;

    /**
     * Must run before putString, because until then sp is null and putString throws.
     */
    public static void init(Context context) {
        sp = context.getSharedPreferences("kyzh_sp2", Context.MODE_PRIVATE);
    }

    public static void putString(String key, String value) {
        // apply() changes the in-memory value at once and writes the file in the background.
        sp.edit().putString(key, value).apply();
    }
}
