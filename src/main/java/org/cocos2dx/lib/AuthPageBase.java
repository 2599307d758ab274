/*
 * Holds an activity, its application context and a UMVerifyHelper for an auth page, and receives
 * lifecycle calls as a LifecycleListener. onStop detaches the helper's listeners and registered
 * view and XML configs. createPage chooses the page object for a style, and adjustSize fills width
 * and height in dp from the screen size and orientation. width and height stay 0 until adjustSize
 * has run.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.view.Surface;

import com.umeng.umverify.UMVerifyHelper;

public abstract class AuthPageBase implements LifecycleListener {
    public Activity activity;
    public Context appContext;
    public UMVerifyHelper verifyHelper;

    public int width;
    public int height;

    public AuthPageBase(Activity activity, UMVerifyHelper mVerifyHelper) {
        this.activity = activity;
        this.appContext = activity.getApplicationContext();
        verifyHelper = mVerifyHelper;
    }

    @Override
    public void onDestroy() {
    }

    @Override
    public void onStop() {
        // Clearing these on stop leaves the helper with no callbacks or added views from this
        // page.
        verifyHelper.releasePreLoginResultListener();
        verifyHelper.setAuthListener(null);
        verifyHelper.setUIClickListener(null);
        verifyHelper.removeAuthRegisterViewConfig();
        verifyHelper.removeAuthRegisterXmlConfig();
    }

    public static LifecycleListener createPage(AuthStyles.Style style, Activity activity, UMVerifyHelper helper) {
        // Every listed style gets a LoginAuthConfig; an unlisted style returns null, and a null
        // style throws in the switch.
        switch (style) {
            case FULL_PORT:
            case FULL_LAND:
                return new LoginAuthConfig(activity, helper);
            case DIALOG_PORT:
            case DIALOG_LAND:
                return new LoginAuthConfig(activity, helper);
            case DIALOG_BOTTOM:
                return new LoginAuthConfig(activity, helper);
            default:
                return null;
        }
    }

    public void adjustSize(int orientation) {
        int dScreenH = UnitConverter.toDp(ScreenUtils2.getScreenHeight());
        int dScreenW = UnitConverter.toDp(ScreenUtils2.getScreenWidth());
        int oriId = activity.getWindowManager().getDefaultDisplay().getRotation();
        // BEHIND defers to the orientation the activity has requested.
        if (orientation == ActivityInfo.SCREEN_ORIENTATION_BEHIND) {
            orientation = activity.getRequestedOrientation();
        }
        // Landscape requests map to ROTATION_90 and portrait ones to ROTATION_180; any other value
        // keeps the display's current rotation.
        switch (orientation) {
            case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
            case ActivityInfo.SCREEN_ORIENTATION_USER_LANDSCAPE:
                oriId = Surface.ROTATION_90;
                break;
            case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
            case ActivityInfo.SCREEN_ORIENTATION_USER_PORTRAIT:
                oriId = Surface.ROTATION_180;
                break;
            default:
                break;
        }
        // Upright rotations halve the height and sideways ones halve the width; a 360 by 640 dp
        // portrait screen gives width 360 and height 320.
        switch (oriId) {
            case Surface.ROTATION_0:
            case Surface.ROTATION_180:
                width = dScreenW;
                height = (int) (dScreenH * 0.5);
                break;
            case Surface.ROTATION_90:
            case Surface.ROTATION_270:
                width = (int) (dScreenW * 0.5);
                height = dScreenH;
                break;
        }
    }
}
