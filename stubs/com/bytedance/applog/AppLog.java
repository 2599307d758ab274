package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;

import org.json.JSONObject;

/**
 * Stand-in for ByteDance's AppLog (Ocean Engine attribution) SDK, not available here: it sends
 * nothing; it keeps the config it is started with.
 */
public class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    private static boolean encryptAndCompress;
    private static InitConfig initConfig;

    private AppLog() {
    }

    public static AppLog getInstance() {
        return INSTANCE;
    }

    public static void setEncryptAndCompress(boolean enable) {
        encryptAndCompress = enable;
    }

    public static void init(Context context, InitConfig config, Activity activity) {
        initConfig = config;
    }

    public static void onEventV3(String event, JSONObject params) {
        // Nothing is sent from here.
    }
}
