/*
 * Reads channel data for the running app from its own installed APK file: each lookup resolves the
 * APK path from the application info, then hands that file to ChannelReader2, which returns either
 * a Payload or a key-value map. Nothing is cached, so every call reads the file again.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.text.TextUtils;

import java.io.File;
import java.util.Map;

public final class ChannelUtils {

    public static String getChannelValue(Context context, String key) {
        Map<String, String> map = getChannelMap(context);
        if (map == null) {
            return null;
        }
        // A missing map and a missing key both give null.
        return map.get(key);
    }

    public static String getChannel(Context context) {
        // An empty string, not null, stands for no channel.
        return getChannelOrDefault(context, "");
    }

    public static Payload getChannelInfo(Context context) {
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ChannelReader2.readChannel(new File(path));
    }

    public static Map<String, String> getChannelMap(Context context) {
        String path = getApkPath(context);
        if (TextUtils.isEmpty(path)) {
            return null;
        }
        return ChannelReader2.parseChannelJson(new File(path));
    }

    public static String getChannelOrDefault(Context context, String defaultValue) {
        Payload entry = getChannelInfo(context);
        if (entry == null) {
            return defaultValue;
        }
        return entry.getContent();
    }

    public static String getApkPath(Context context) {
        try {
            ApplicationInfo applicationInfo = context.getApplicationInfo();
            if (applicationInfo == null) {
                return null;
            }
            return applicationInfo.sourceDir;
        } catch (Throwable e) {
            return null;
        }
    }

}
