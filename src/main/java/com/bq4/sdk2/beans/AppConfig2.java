package com.bq4.sdk2.beans;

import com.bq4.sdk2.init.KyzhSdk;

import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.f;
import org.cocos2dx.lib.k1;

/**
 * Reduced form of AppConfig with no device brand, model, CPU, pseudo ID or MAC fields; it needs
 * KyzhSdk.appContext set before construction, as AppConfig does.
 */
public class AppConfig2 {

    private String system = "Android";
    private String appversion = k1.b(KyzhSdk.appContext);
    private String packageName = KyzhSdk.appContext.getPackageName();
    private String resolution = k1.a(KyzhSdk.appContext);
    private String sdkVersion = e0.a;
    private String sign = f.d();
}
