package org.cocos2dx.lib;

import android.content.res.Resources;

/**
 * dp and px by the system display density, for callers without a Context.
 */
public class UnitConverter {

    public static int dpToPx(float dp) {
        // Adding 0.5 before the cast rounds positive values to the nearest pixel: 10dp at density
        // 2.625 is 26.25 + 0.5, giving 26.
        return (int) (dp * Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }

    public static int toDp(int px) {
        return (int) (px / Resources.getSystem().getDisplayMetrics().density + 0.5f);
    }
}
