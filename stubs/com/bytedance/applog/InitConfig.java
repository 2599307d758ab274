package com.bytedance.applog;

/**
 * Stand-in for ByteDance's AppLog (Ocean Engine attribution) SDK, not available here: the
 * settings handed to AppLog.init; it only keeps the values it is given.
 */
public class InitConfig {

    private final String appId;
    private final String channel;
    private boolean imeiEnable;
    private boolean logEnable;
    private int uriConfig;
    private boolean reportOaidEnable;
    private boolean oaidEnabled;
    private boolean macEnable;
    private boolean enablePlay;
    private boolean androidIdEnabled;
    private boolean autoTrackEnabled;

    public InitConfig(String appId, String channel) {
        this.appId = appId;
        this.channel = channel;
    }

    public void setImeiEnable(boolean enable) {
        imeiEnable = enable;
    }

    public void setLogEnable(boolean enable) {
        logEnable = enable;
    }

    public void setUriConfig(int config) {
        uriConfig = config;
    }

    public void setReportOaidEnable(boolean enable) {
        reportOaidEnable = enable;
    }

    public void setOaidEnabled(boolean enabled) {
        oaidEnabled = enabled;
    }

    public void setMacEnable(boolean enable) {
        macEnable = enable;
    }

    public void setEnablePlay(boolean enable) {
        enablePlay = enable;
    }

    public void setAndroidIdEnabled(boolean enabled) {
        androidIdEnabled = enabled;
    }

    public void setAutoTrackEnabled(boolean enabled) {
        autoTrackEnabled = enabled;
    }
}
