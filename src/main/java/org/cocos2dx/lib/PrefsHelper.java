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
        sp = context.getSharedPreferences("kyzhSp", 0);
        editor = sp.edit();
    }

    public static void putBoolean(String str, boolean z) {
        editor.putBoolean(str, z).commit();
    }

    public static boolean getBoolean(String str, boolean z) {
        return sp.getBoolean(str, z);
    }

    public static void putStringValue(String str, String str2) {
        editor.putString(str, str2).commit();
    }

    public static String getString(String str, String str2) {
        return sp.getString(str, str2);
    }

    public void putFloat(String str, float f) {
        editor.putFloat(str, f).commit();
    }

    public float getFloat(String str, float f) {
        return sp.getFloat(str, f);
    }

    public int getInt(String str, int i) {
        return sp.getInt(str, i);
    }

    public void putInt(String str, int i) {
        editor.putInt(str, i).commit();
    }

    public long getLong(String str, long j) {
        return sp.getLong(str, j);
    }

    public boolean contains(String str) {
        return sp.contains(str);
    }

    public void putLong(String str, long j) {
        editor.putLong(str, j).commit();
    }

    public void clearAll() {
        editor.clear().commit();
    }

    public static void remove(String str) {
        editor.remove(str).commit();
    }

    public static void setPactState(Boolean z) {
        AppConstants.debugEnabled = z;
    }

    public static Boolean getPactState() {
        return AppConstants.debugEnabled;
    }

    public static void clearAccountToken() {
        putStringValue(ACCOUNT_TOKEN, "");
    }

    public static void setAccountToken(String str) {
        Logger.getInstance("aruba").verbose("设置账号token");
        putStringValue(ACCOUNT_TOKEN, str);
    }

    public static String getAccountToken() {
        return getString(ACCOUNT_TOKEN, "");
    }

    public static Boolean isFirstShow() {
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
        return Boolean.valueOf(getBoolean(AUTO_LOGIN, true));
    }

    public static void setAutoLogin(Boolean bool) {
        putBoolean(AUTO_LOGIN, bool.booleanValue());
    }

    public static void setSaveData(String str) {
        putStringValue(SAVE, str);
    }

    public static String getSaveData() {
        return getString(SAVE, "");
    }

    public static void setCpu(String str) {
        putStringValue(CPU, str);
    }

    public static void setCpuInfo(String str) {
        putStringValue(CPU, str);
    }

    public static String getCpuValue() {
        return getString(CPU, "");
    }
    public static String getCpu() {
        return getString(CPU, "");
    }

    public static void setMacAddress(String str) {
        putStringValue(MacAddress, str);
    }

    public static void setPseudoId(String str) {
        putStringValue(PseudoId, str);
    }

    public static String getMacAddress() {
        return getString(MacAddress, "");
    }

    public static String getPseudoId() {
        return getString(PseudoId, "");
    }
}
