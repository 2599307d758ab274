package com.umeng.umverify;

import android.content.Context;

import com.umeng.umverify.listener.UMTokenResultListener;
import com.umeng.umverify.view.UMAuthRegisterViewConfig;
import com.umeng.umverify.view.UMAuthUIConfig;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for Umeng's carrier one-key sign-in SDK (not available here). There is no carrier, so
 * getLoginToken answers onTokenFailed with {"code":"600008",...}, unless a test has handed it a
 * token with setCarrierToken, which it then answers with {"code":"600000","token":...}. The
 * answer is given at once, on the calling thread. Everything else only keeps what it is given.
 */
public class UMVerifyHelper {

    /** Set through setUIClickListener; no caller sets anything but null. */
    public interface UIClickListener {
    }

    private static final UMVerifyHelper INSTANCE = new UMVerifyHelper();

    private static volatile String carrierToken;

    private UMTokenResultListener authListener;
    private UIClickListener uiClickListener;
    private UMAuthUIConfig authUIConfig;
    private final Map<String, UMAuthRegisterViewConfig> registerViewConfigs = new LinkedHashMap<>();
    private String authSDKInfo;
    private boolean loggerEnabled;

    private UMVerifyHelper() {
    }

    /** Test hook: the token the "carrier" hands out from now on; null means no carrier again. */
    public static void setCarrierToken(String token) {
        carrierToken = token;
    }

    public static synchronized UMVerifyHelper getInstance(Context context, UMTokenResultListener listener) {
        INSTANCE.authListener = listener;
        return INSTANCE;
    }

    /**
     * The timeout and context are ignored, and the answer is built at once. Umeng's SDK asks the
     * carrier in the background and reports a failure if no token arrives within the timeout.
     */
    public void getLoginToken(Context context, int timeout) {
        UMTokenResultListener listener = authListener;
        if (listener == null) {
            return;
        }
        String token = carrierToken;
        JSONObject result = new JSONObject();
        try {
            if (token != null) {
                result.put("code", "600000");
                result.put("token", token);
            } else {
                result.put("code", "600008");
                result.put("msg", "No carrier network available");
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        if (token != null) {
            listener.onTokenSuccess(result.toString());
        } else {
            listener.onTokenFailed(result.toString());
        }
    }

    public void setAuthListener(UMTokenResultListener listener) {
        authListener = listener;
    }

    public void setUIClickListener(UIClickListener listener) {
        uiClickListener = listener;
    }

    public void setAuthUIConfig(UMAuthUIConfig config) {
        authUIConfig = config;
    }

    /** Test hook: the page's look last set with setAuthUIConfig. */
    public UMAuthUIConfig getAuthUIConfig() {
        return authUIConfig;
    }

    public void addAuthRegistViewConfig(String viewId, UMAuthRegisterViewConfig config) {
        registerViewConfigs.put(viewId, config);
    }

    public void removeAuthRegisterViewConfig() {
        registerViewConfigs.clear();
    }

    public void removeAuthRegisterXmlConfig() {
        // No XML views can be registered here, so there is nothing to remove.
    }

    public void releasePreLoginResultListener() {
        // Pre-login is never started here, so no listener is held for it.
    }

    public void quitLoginPage() {
        // No carrier auth page is ever shown here, so there is nothing to close.
    }

    public void setLoggerEnable(boolean enabled) {
        loggerEnabled = enabled;
    }

    public void setAuthSDKInfo(String secret) {
        authSDKInfo = secret;
    }
}
