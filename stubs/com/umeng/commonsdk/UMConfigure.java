package com.umeng.commonsdk;

import android.content.Context;

/**
 * Stand-in for Umeng's analytics configuration entry (not available here): it keeps the app key
 * and channel it is given and reports nothing.
 */
public class UMConfigure {

    public static final int DEVICE_TYPE_PHONE = 1;

    public static String sAppkey;
    public static String sChannel;

    private static boolean logEnabled;
    private static boolean policyGranted;
    private static int deviceType;
    private static String pushSecret;

    public static void setLogEnabled(boolean enabled) {
        logEnabled = enabled;
    }

    public static void submitPolicyGrantResult(Context context, boolean granted) {
        policyGranted = granted;
    }

    public static void preInit(Context context, String appkey, String channel) {
        sAppkey = appkey;
        sChannel = channel;
    }

    public static void init(Context context, String appkey, String channel, int type, String secret) {
        sAppkey = appkey;
        sChannel = channel;
        deviceType = type;
        pushSecret = secret;
    }
}
