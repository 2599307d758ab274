/*
 * Wraps a single SharedPreferences file named "kyzhSp" behind key constants and typed getters and
 * setters. init(Context) must run before any other call, because sp and editor stay null until
 * then. Every write commits synchronously through the one shared editor. Helper methods map SDK
 * settings (account token, first-show flags, auto-login, saved accounts, cpu, mac, pseudo id) onto
 * those keys, while the pact state lives only in memory.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.content.SharedPreferences;

public class PrefsHelper {
    public static String ACCOUNT = "KYZH_ACCOUNT";
    public static String ACCOUNT_TOKEN = "KYZH_ACCOUNT_TOKEN";
    public static String AUTO_LOGIN = "KYZH_AUTO_LOGIN";
    public static String CPU = "KYZH_CPU";
    public static String FIRSTSHOW = "KYZH_FIRSTSHOW";
    public static String FIRSTSHOW_PACT = "KYZH_FIRSTSHOW_PACT";

    public static String VERSION = "KYZH_VERSION";
    public static SharedPreferences sp;
    public static SharedPreferences.Editor editor;
    public static String SAVE = "KYZH_SAVE";
    public static String APPNAME = "KYZH_APPNAME";
    public static String MEMBER = "KYZH_MEMBER";
    public static String UPID = "KYZH_UPID";
    public static String NICKNAME = "KYZH_NICKNAME";

    public static String MacAddress = "KYZH_Mac";

    public static String CODE = "KYZH_CRASH_LOG";
    public static String PseudoId="KYZH_PseudoID";

    public static void init(Context context) {
        // Mode 0 is Context.MODE_PRIVATE, and the single Editor created here is reused by every
        // write.
        sp = context.getSharedPreferences("kyzhSp", 0);
        editor = sp.edit();
    }

    public static void putBoolean(String key, boolean value) {
        // commit blocks the calling thread until the value is persisted, and its boolean result is
        // ignored.
        editor.putBoolean(key, value).commit();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return sp.getBoolean(key, defValue);
    }

    public static void putStringValue(String key, String value) {
        editor.putString(key, value).commit();
    }

    public static String getString(String key, String defValue) {
        return sp.getString(key, defValue);
    }

    /**
     * Unlike most members, these are instance methods, but they use the same static sp and editor,
     * so any instance behaves the same.
     */
    public void putFloat(String key, float value) {
        editor.putFloat(key, value).commit();
    }

    public float getFloat(String key, float defValue) {
        return sp.getFloat(key, defValue);
    }

    public int getInt(String key, int defValue) {
        return sp.getInt(key, defValue);
    }

    public void putInt(String key, int value) {
        editor.putInt(key, value).commit();
    }

    public long getLong(String key, long defValue) {
        return sp.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return sp.contains(key);
    }

    public void putLong(String key, long value) {
        editor.putLong(key, value).commit();
    }

    public void clearAll() {
        // This removes every key in kyzhSp, including the account token and the saved account
        // list.
        editor.clear().commit();
    }

    public static void remove(String key) {
        editor.remove(key).commit();
    }

    /**
     * Pact state is never written to the prefs file; it is just the in-memory
     * AppConstants.debugEnabled flag.
     */
    public static void setPactState(Boolean state) {
        AppConstants.debugEnabled = state;
    }

    public static Boolean getPactState() {
        return AppConstants.debugEnabled;
    }

    public static void clearAccountToken() {
        // Clearing stores "" rather than removing the key, so getAccountToken returns "" in either
        // case.
        putStringValue(ACCOUNT_TOKEN, "");
    }

    public static void setAccountToken(String token) {
        Logger.getInstance("aruba").verbose("设置账号token");
        putStringValue(ACCOUNT_TOKEN, token);
    }

    public static String getAccountToken() {
        return getString(ACCOUNT_TOKEN, "");
    }

    public static Boolean isFirstShow() {
        // The default is true, so a fresh install reports a first show until markFirstShowDone
        // writes false.
        return Boolean.valueOf(getBoolean(FIRSTSHOW, true));
    }

    public static void markFirstShowDone() {
        putBoolean(FIRSTSHOW, false);
    }

    public static Boolean isFirstShowPact() {
        return Boolean.valueOf(getBoolean(FIRSTSHOW_PACT, true));
    }

    public static void markFirstShowPactDone() {
        putBoolean(FIRSTSHOW_PACT, false);
    }

    public static Boolean isAutoLogin() {
        // Auto-login defaults to on; setAutoLogin unboxes its argument, so passing null throws
        // NullPointerException.
        return Boolean.valueOf(getBoolean(AUTO_LOGIN, true));
    }

    public static void setAutoLogin(Boolean bool) {
        putBoolean(AUTO_LOGIN, bool.booleanValue());
    }

    public static void setSaveData(String data) {
        // Holds the JSON account list read and written by MemberAccountStore.
        putStringValue(SAVE, data);
    }

    public static String getSaveData() {
        return getString(SAVE, "");
    }

    /**
     * setCpu and setCpuInfo write the same CPU key, and getCpu and getCpuValue both read it back
     * with "" as the default.
     */
    public static void setCpu(String cpu) {
        putStringValue(CPU, cpu);
    }

    public static void setCpuInfo(String cpu) {
        putStringValue(CPU, cpu);
    }

    public static String getCpuValue() {
        return getString(CPU, "");
    }
    public static String getCpu() {
        return getString(CPU, "");
    }

    public static void setMacAddress(String mac) {
        putStringValue(MacAddress, mac);
    }

    public static void setPseudoId(String id) {
        putStringValue(PseudoId, id);
    }

    /**
     * Values that were never stored are read back as "".
     */
    public static String getMacAddress() {
        return getString(MacAddress, "");
    }

    public static String getPseudoId() {
        return getString(PseudoId, "");
    }
}
