package org.cocos2dx.lib;

import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.Method;

/**
 * Name and version of the phone maker's system (MIUI, EMUI, ...), from its system properties.
 */
public class RomUtils {
    /**
     * Checked in this order. The first key with a non-empty value names the system, so a device
     * that sets two of these keys reports the earlier one.
     */
    private static final String[][] ROMS = {
            {"MIUI", "ro.miui.ui.version.name"},
            {"EMUI", "ro.build.version.emui"},
            {"ColorOS", "ro.build.version.opporom"},
            {"FuntouchOS", "ro.vivo.os.version"},
            {"MagicOS", "ro.build.version.magic"},
    };
    private static RomUtils instance;

    private String name;
    private String version;

    public static synchronized RomUtils getInstance() {
        if (instance == null) {
            instance = new RomUtils();
        }
        return instance;
    }

    private RomUtils() {
        for (String[] rom : ROMS) {
            String value = getProperty(rom[1]);
            if (!TextUtils.isEmpty(value)) {
                name = rom[0];
                version = value;
                return;
            }
        }
        // Reached only when no listed key is set. The version is Build.DISPLAY in both cases, and
        // the name is Build.MANUFACTURER unless that string contains "Flyme".
        name = Build.DISPLAY != null && Build.DISPLAY.contains("Flyme") ? "Flyme" : Build.MANUFACTURER;
        version = Build.DISPLAY;
    }

    public String getName() {
        return name;
    }

    public String getVersion() {
        return version;
    }

    /**
     * Read through reflection because SystemProperties is a hidden platform class. Any failure
     * returns "", which the constructor treats as unset.
     */
    private static String getProperty(String key) {
        try {
            Method get = Class.forName("android.os.SystemProperties").getMethod("get", String.class);
            return (String) get.invoke(null, key);
        } catch (Exception e) {
            return "";
        }
    }
}
