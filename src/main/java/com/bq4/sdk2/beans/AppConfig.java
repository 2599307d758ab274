/*
 * Captures app and device facts once per construction: each field initializer runs when an
 * instance is made, reading KyzhSdk.appContext, android.os.Build and the AppUtils and AppInfoUtils
 * helpers. KyzhSdk.appContext must already be set, since getPackageName on a null context throws
 * NullPointerException.
 */
package com.bq4.sdk2.beans;

import android.os.Build;

import com.bq4.sdk2.init.KyzhSdk;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.AppUtils;
import org.cocos2dx.lib.AppInfoUtils;

public class AppConfig {

    private String system = "Android";
    private String appversion = AppInfoUtils.getVersionName(KyzhSdk.appContext);
    private String packageName = KyzhSdk.appContext.getPackageName();
    private String device_brand = Build.BRAND;
    private String device_model = Build.MODEL;
    private String resolution = AppInfoUtils.getResolution(KyzhSdk.appContext);
    private String sdkVersion = AppConstants.sdkVersion;
    private String supported_cpu = AppUtils.getCpuAbis();
    private String pseudoid = AppUtils.getPseudoId();
    private String mac = AppUtils.getMacAddress();
    private String sign = AppUtils.getSignature();
}
