package org.cocos2dx.lib;

import android.app.Activity;
import android.os.Build;
import android.view.WindowManager;

/**
 * Window setup that older Android versions lack.
 */
public final class CompatBackport {

    /**
     * Lets a full-screen page use the display cutout area like the game does, or keeps it out of
     * it. Call it before the window is shown.
     */
    public static void setCutoutMode(Activity activity, boolean avoidCutout) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            WindowManager.LayoutParams attributes = activity.getWindow().getAttributes();
            attributes.layoutInDisplayCutoutMode = avoidCutout
                    ? WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_NEVER
                    : WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            activity.getWindow().setAttributes(attributes);
        }
    }
}
