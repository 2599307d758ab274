package org.cocos2dx.lib;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.SmallBean;

/**
 * The SDK's shared state. Every String that is sent as a request parameter starts non-null.
 */
public class AppConstants {
    public static String sdkVersion = "2.0";
    /** Set by KyzhSdk.init, cleared by deInit. */
    public static Boolean sdkInited = Boolean.FALSE;
    /** Set once KyzhLib.init has loaded the config. */
    public static boolean initDone = false;
    public static Boolean loginDone = Boolean.FALSE;
    /** channel_996 meta-data. */
    public static String channel = "";
    /** coid of the APK's channel block. */
    public static String memberId = "";
    /** author of the APK's channel block. */
    public static String extraInfo = "";
    /** The box app. */
    public static String gamePackage = "com.bq4.app";
    public static String authActivityClass = "com.bq4.app.ui.AuthActivity";
    public static String launchActivityClass = "com.bq4.app.ui.MainActivity";
    /** The login's sdk_token. */
    public static String channelTag = "";
    /**
     * appId and memberId go into every NetApi request as appid and member_id.
     */
    public static String appId = "";
    public static String appKey = "";
    public static String appSecret = "";
    /**
     * Null until KyzhLib.init loads the config; KyzhService reads tiao_time from it.
     */
    public static Config.Data configData;
    /** The picked sub-account. */
    public static SmallBean.Data.Small_list smallList;
    public static String userFace = "";
    public static String userNickName = "";
    public static boolean loginNotified = false;
    /** The float-ball switch. */
    public static Boolean debugEnabled = Boolean.TRUE;
}
