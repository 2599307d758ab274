/*
 * Small static helpers for view visibility and height, dp and pixel conversion, and screen and
 * status bar size. The conversions use the given context's display density. The screen size
 * methods read the default display through KyzhSdk.appContext, which must be set before they are
 * called.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Point;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.bq4.sdk2.init.KyzhSdk;

public class ScreenUtils2 {

    public static void setVisible(Boolean flag, View... views) {
        if (views == null || views.length < 1) {
            return;
        }

        for (View view : views) {
            // True shows each view; false uses GONE, so hidden views also give up their layout
            // space.
            if (flag) {
                view.setVisibility(View.VISIBLE);
            } else {
                view.setVisibility(View.GONE);
            }
        }

    }

    public static void setVisible(Boolean flag, View view) {
        if (flag) {
            view.setVisibility(View.VISIBLE);
        } else {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * 设置View高度
     */
    public static void setHeight(View view, int height) {
        // The view must already have layout params, from a parent or an earlier set call.
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.height = height;
        view.setLayoutParams(layoutParams);
    }

    public static int dpToPx(Context context, float dp) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Adding 0.5 before truncating rounds non-negative results to the nearest pixel: 46 dp at
        // density 2.75 is 126.5, plus 0.5 gives 127.
        return (int) (dp * metrics.density + 0.5f);// 四舍五入取整
    }

    public static int pxToDp(Context context, float px) {
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        // Same rounding in reverse: 100 px at density 3 is 33.3, giving 33.
        return (int) (px / metrics.density + 0.5f);
    }


    /**
     * 获取Android状态栏高度
     */
    public static int getStatusBarHeight() {
        // Emulators are always reported as having a status bar height of 0.
        if (AppUtils.isEmulator()) {
            return 0;
        }
        int height = 0;
        try {
            Resources resources = Resources.getSystem();
            int resourceId = resources.getIdentifier("status_bar_height",
                    "dimen", "android");//获取status_bar_height资源的ID
            // An unknown resource id makes this throw, and the catch turns that into 0.
            height = resources.getDimensionPixelSize(resourceId);
        } catch (Exception e) {
            // 获取失败时返回0
        }
        return height;
    }


    /***
     * 取得屏幕的宽度,兼容各种全屏手机和带底部导航条的手机，横竖屏
     */
    public static int getScreenWidth() {
        WindowManager wm = (WindowManager) KyzhSdk.appContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        // getRealSize includes system decorations such as the navigation bar, so this is the full
        // physical width in the current rotation. A result of -1 means no window manager was
        // available.
        display.getRealSize(point);
        return point.x;
    }

    /***
     * 取得屏幕的高度,兼容各种全屏手机和带底部导航条的手机，横竖屏
     */
    public static int getScreenHeight() {
        WindowManager wm = (WindowManager) KyzhSdk.appContext.getSystemService(Context.WINDOW_SERVICE);
        if (wm == null) {
            return -1;
        }
        Point point = new Point();
        Display display = wm.getDefaultDisplay();
        display.getRealSize(point);
        return point.y;
    }

}
