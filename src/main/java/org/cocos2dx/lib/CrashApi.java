package org.cocos2dx.lib;

import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.RequestListener;

import java.util.HashMap;

/**
 * 崩溃日志上报，以及上报时用的游戏版本
 */
public class CrashApi {

    /**
     * 上报崩溃日志，成功时 onSuccess(null)
     */
    public static void uploadCrashLog(String log, final RequestListener<Void> listener) {
        // The token is channelTag, the login's sdk_token, which is "" before login.
        HashMap<String, Object> params = NetApi.params(AppConstants.channelTag);
        params.put("log", log);
        params.put("type", "crash");
        // With Void.class, post leaves data unparsed.
        NetApi.post(ApiEndpoints.addGameSandboxLogPath, params, Void.class, listener);
    }

    /**
     * 游戏（宿主应用）的版本名
     */
    public static String getGameVersion() {
        return AppInfoUtils.getVersionName(KyzhSdk.appContext);
    }
}
