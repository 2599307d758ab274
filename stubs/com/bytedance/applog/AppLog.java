package com.bytedance.applog;

import android.app.Activity;
import android.content.Context;
import android.util.Pair;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for ByteDance's AppLog (Ocean Engine attribution) SDK, not available here: it sends
 * nothing; it keeps the config it is started with and each reported event (name and parameters)
 * in a list, which tests read through getReportedEvents.
 */
public class AppLog {

    private static final AppLog INSTANCE = new AppLog();

    private static final List<Pair<String, JSONObject>> EVENTS =
            Collections.synchronizedList(new ArrayList<Pair<String, JSONObject>>());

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
        EVENTS.add(new Pair<>(event, params));
    }

    /** Test hook: every event reported so far, oldest first (the live list; a test may clear it). */
    public static List<Pair<String, JSONObject>> getReportedEvents() {
        return EVENTS;
    }
}
