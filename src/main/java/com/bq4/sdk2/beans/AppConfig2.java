/*
 * Captures a smaller set of app facts than AppConfig at construction: system, appversion,
 * packageName, resolution, sdkVersion and sign. It reads KyzhSdk.appContext the same way, so that
 * context must be set first.
 */
package com.bq4.sdk2.beans;

import com.bq4.sdk2.init.KyzhSdk;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.AppUtils;
import org.cocos2dx.lib.AppInfoUtils;

public class AppConfig2 {

    private String system = "Android";
    private String appversion = AppInfoUtils.getVersionName(KyzhSdk.appContext);
    private String packageName = KyzhSdk.appContext.getPackageName();
    private String resolution = AppInfoUtils.getResolution(KyzhSdk.appContext);
    private String sdkVersion = AppConstants.sdkVersion;
    private String sign = AppUtils.getSignature();
}
