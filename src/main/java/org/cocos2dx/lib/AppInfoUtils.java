package org.cocos2dx.lib;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * 宿主应用的版本名和屏幕分辨率
 */
public class AppInfoUtils {

    public static String getVersionName(Context context) {
        try {
            String name = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
            // versionName can be absent from the manifest, and "" is returned then.
            return name == null ? "" : name;
        } catch (Exception e) {
            return "";
        }
    }

    public static String getResolution(Context context) {
        DisplayMetrics metrics = context.getResources().getDisplayMetrics();
        // Follows the current orientation: a portrait 1080x2340 reads 2340x1080 in landscape.
        return metrics.widthPixels + "x" + metrics.heightPixels;
    }
}
