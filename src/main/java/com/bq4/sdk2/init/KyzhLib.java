/*
 * KyzhLib is a static facade that game code calls for init, login, role upload, payment, account
 * switching and logout. It keeps caller listeners in static fields and shares session state with
 * the rest of the SDK through AppConstants. The two main fields there are initDone, set at the end
 * of init, and smallList, the selected small account. init loads the server config, may show the
 * tips and announcement dialogs, and then runs onInitSucceed, which starts the ByteDance and Umeng
 * SDKs and sets initDone. hasPermission gates getSmallUserInfo, pushRoleInfo, startLogin and
 * startPay, so init must finish before those calls. Payment and role upload also need smallList,
 * which ssa sets and cleanData clears.
 */
package com.bq4.sdk2.init;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.bq4.sdk2.beans.Config;
import com.bq4.sdk2.beans.SmallBean;
import com.bq4.sdk2.beans.SmallUserBean;
import com.bq4.sdk2.listener.AccountListener;
import com.bq4.sdk2.listener.BooleanListener;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.listener.InitListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.PayListener;
import com.bq4.sdk2.listener.PushRoleInfoListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.listener.SmallUserInfoListener;
import com.bq4.sdk2.listener.SwitchAccountListener;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.login.fragment.result.LoginResultFragment;
import com.bq4.sdk2.pager.pay.KyzhPayActivity;
import com.bq4.sdk2.utils.service.KyzhService;
import com.bytedance.ads.convert.BDConvert;
import com.bytedance.applog.AppLog;
import com.bytedance.applog.InitConfig;
import com.umeng.commonsdk.UMConfigure;
import com.umeng.umverify.UMVerifyHelper;
import com.umeng.umverify.listener.UMTokenResultListener;

import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.UserManager;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.AppUtils;
import org.cocos2dx.lib.LoadingDialog;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.NetApi;
import org.cocos2dx.lib.ServerConfig;
import org.cocos2dx.lib.UserTipsDialog;
import org.cocos2dx.lib.PrivacyDialog;
import org.cocos2dx.lib.PactUtils;
import org.cocos2dx.lib.PopDialogManager;
import org.cocos2dx.lib.FloatViewController;
import org.cocos2dx.lib.ConfirmDialog;
import org.cocos2dx.lib.AnnouncementDialog;

/**
 * Every member is static, so each process has one set of listeners and one session.
 */
public class KyzhLib {
    /**
     * startLogin replaces this only when it is given a non-null listener, so a null argument keeps
     * the listener from the previous call.
     */
    public static AccountListener accountListener;
    /**
     * setChangeAmountListener and logOut store this field, and both Kyzhlogout and logOut notify
     * it after cleanData has run.
     */
    public static LogoutListener logoutListener;
    /**
     * ssa calls this with the token and uid of the newly selected small account.
     */
    public static SwitchAccountListener switchAccountListener;
    public static GuestLoginListener logofflistener;
    /**
     * startPay stores this just before it opens KyzhPayActivity, and getPayListener hands it out
     * to other code.
     */
    private static PayListener payListener;

    /**
     * State is cleared before the service is stopped, and a failure in stopService is only logged,
     * so logoutListener is still notified. Unlike logOut, this does not finish SDK activities or
     * accept a new listener.
     */
    public static void Kyzhlogout() {
        Logger.getInstance("Kyzhlogout").error("注意：此方法仅 SDK 内部使用  接入方不要用");
        cleanData();
        try {
            KyzhSdk.appContext.stopService(new Intent(KyzhSdk.appContext, KyzhService.class));
        } catch (Exception e) {
            Logger.getInstance("Kyzhlogout").error("关闭服务出现崩溃了：" + e.getMessage());
        }
        if (logoutListener != null) {
            logoutListener.success();
        }
    }
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }
    /**
     * When hasPermission fails, this returns after a toast and the listener gets no call.
     */
    public static void getSmallUserInfo(SmallUserInfoListener smallUserInfoListener) {
        if (!hasPermission()) {
            return;
        }
        if (AppConstants.smallList == null) {
            //先登录小号
            smallUserInfoListener.error("未登录小号");
            return;
        }

        // Both outcomes of the network request are passed to the caller's listener unchanged.
        NetApi.loadSmallUserInfo(new RequestListener<SmallUserBean.Data>() {
            @Override
            public void onSuccess(SmallUserBean.Data response) {
                smallUserInfoListener.success(response);
            }

            @Override
            public void error(String msg) {
                smallUserInfoListener.error(msg);

            }
        });
    }

    /**
     * After this runs, getLoginStatus returns "" and every check on AppConstants.smallList treats the user as not
     * logged in.
     */
    public static void cleanData() {


        AppConstants.channelTag = "";
        AppConstants.smallList = null;
        AppConstants.userNickName = "";
        AppConstants.loginDone = false;

        // The token is cleared both in UserManager and in stored preferences, so no auto-login can
        // reuse it.
        UserManager.setToken("");
        PrefsHelper.clearAccountToken();
        // Pact state and auto-login are set back to true rather than cleared.
        PrefsHelper.setPactState(true);
        PrefsHelper.setAutoLogin(true);

        // Popups and the floating view are torn down so that no UI from the old session stays on
        // screen.
        PopDialogManager.release();
        FloatViewController.closeFloat(0);
        UserManager.setBoxLogin(false);
        Logger.getInstance("cleanData").info("清除数据完成");


    }


    /**
     * This closes the float with the same argument 0 that cleanData uses.
     */
    public static void closeFloatingView(Activity context) {
        Logger.getInstance("Float").debug("手动隐藏浮窗");
        FloatViewController.closeFloat(0);
    }

    /**
     * This returns true only when a popup was showing and has just been dismissed, which lets a
     * caller decide whether it consumed a back press.
     */
    public static boolean dismissPopDialog() {
        if (PopDialogManager.isPopShowing()) {
            PopDialogManager.dismissPop();
            return true;
        }
        return false;
    }

    /**
     * The confirm dialog ends the whole process, so any saving the caller needs must finish inside
     * listener.notice, which runs first.
     */
    public static void onBackPressed(Activity context, EmptyListener listener) {
        ConfirmDialog dialogLogout = new ConfirmDialog.Builder()
                .setMessage("确定退出游戏吗？")
                .setConfirmText("退出")
                .setCancelText("返回")
                .setConfirmListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                        if(listener!=null){
                            listener.notice();
                        }
                        // System.exit(0) ends the process, so no code after this in the click
                        // handler or in the caller runs.
                        System.exit(0);
                    }
                })
                .setCancelListener(new ConfirmDialog.DialogClickListener() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .create(context);
        dialogLogout.showDialog();
    }

    /**
     * initFloat receives the caller's Activity, while closeFloatingView does not pass one on.
     */
    public static void openFloatingView(Activity context) {
        Logger.getInstance("Float").debug("手动开启悬浮球");
        FloatViewController.initFloat(context);
    }

    public static void pushRoleInfo(String roleName, String charId, String level, String power, String serverId, String serverName, PushRoleInfoListener listener) {
        if (!hasPermission()) {
            return;
        }
        Logger.getInstance("角色").info("pushRoleInfo开始上传角色日志");
        Logger.getInstance("角色").info("roleName  : " + roleName);
        Logger.getInstance("角色").info("charId    : " + charId);
        Logger.getInstance("角色").info("level     : " + level);
        Logger.getInstance("角色").info("power     : " + power);
        Logger.getInstance("角色").info("serverId  : " + serverId);
        Logger.getInstance("角色").info("serverName: " + serverName);

        // Without AppConstants.smallList the call returns without notifying the listener, so the caller gets neither
        // success nor error.
        if (AppConstants.smallList == null) {
            ToastUtils.showShortToast("没有选择小号");
            // 没选择小号的时候，不调角色上传接口
            return;
        }
        // The listener is called without a null check in both outcomes.
        NetApi.pushRoleInfo(roleName, charId, level, power, serverId, serverName, new RequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                Logger.getInstance("角色").info("pushRoleInfo上传角色日志成功：" + response);
                listener.success();
            }

            @Override
            public void error(String msg) {
                Logger.getInstance("角色").error("pushRoleInfo上传角色日志失败：" + msg);
                listener.error(msg);
            }
        });
    }

    /**
     * This returns "" after cleanData; while a session is active it returns whatever channelTag
     * other SDK code has stored.
     */
    public static String getLoginStatus() {
        return AppConstants.channelTag;
    }

    /**
     * The flow is initServer, then loadConfig only when initServer reports true. If it reports
     * false, the chain stops and InitListener gets no call.
     */
    public static void init(Activity activity, String appId, String appKey, String appSecret, Boolean showInitDialog, Boolean showPack, InitListener listener) {
        // AppConstants.initDone becomes true only in onInitSucceed, so a call that failed or is still waiting on
        // the network does not stop a later init call from running the whole sequence again.
        if (AppConstants.initDone) {
            Logger.getInstance("init").info("已经初始化过了");
            return;
        }
        Logger.getInstance("init").info("__appid: " + appId);
        Logger.getInstance("init").debug("showInitDialog: " + showInitDialog + "  showPack: " + showPack);
        AppConstants.appId = appId;
        AppConstants.appKey = appKey;
        AppConstants.appSecret = appSecret;
        // showInitDialog and showPack are boxed Booleans, so passing null throws
        // NullPointerException when they are unboxed.
        if (showInitDialog) {
            LoadingDialog.showLoading(activity, "正在初始化...");
        }
        Context appContext = activity.getApplicationContext();
        ServerConfig.initServer(new BooleanListener() {
            @Override
            public void result(Boolean switchServer) {
                if (switchServer) {
                    ServerConfig.loadConfig(new RequestListener<Config.Data>() {
                        @Override
                        public void onSuccess(Config.Data response) {
                            // 初始化，获取配置参数
                            AppConstants.configData = response;
                            // 按服务端调试开关设置日志级别
                            switch (response.getTiaoshi()) {
                                // For example, tiaoshi 2 gives INFO and 0 gives VERBOSE, while a
                                // value outside 0 to 3, such as 5, turns logging off.
                                case 1:
                                    Logger.setLevel(Logger.LEVEL_ERROR);
                                    break;
                                case 2:
                                    Logger.setLevel(Logger.LEVEL_INFO);
                                    break;
                                case 3:
                                    Logger.setLevel(Logger.LEVEL_DEBUG);
                                    break;
                                case 0:
                                    Logger.setLevel(Logger.LEVEL_VERBOSE);
                                    break;
                                default:
                                    Logger.setLevel(Logger.LEVEL_OFF);
                                    break;
                            }
                            KyzhSdk.startRmBdCp();
                            // The loading dialog is dismissed before the tips or announcement
                            // dialogs can appear.
                            if (showInitDialog) {
                                LoadingDialog.dismissLoading();
                            }

                            // An empty android_build leaves gamePackage at its previous value.
                            if (!TextUtils.isEmpty(AppConstants.configData.getAndroid_build())) {
                                AppConstants.gamePackage = AppConstants.configData.getAndroid_build();
                            }

                            // firstShow ends up true only when showPack is true and PrefsHelper.isFirstShow() is
                            // true, so the check on the next branch repeats a condition that
                            // already holds.
                            Boolean firstShow = showPack;
                            if (!PrefsHelper.isFirstShow()) {
                                firstShow = PrefsHelper.isFirstShow();
                            }

                            // Each of the three paths calls onInitSucceed before listener.success.
                            // As a result, initDone is already true inside the success callback,
                            // and a startLogin made there passes hasPermission.
                            if (AnnouncementDialog.checkFirstStartToday(appContext, Boolean.FALSE)) {
                                if (firstShow && PrefsHelper.isFirstShow()) {
                                    // The announcement is shown only after the tips dialog reports
                                    // notice, so the two dialogs never appear at the same time.
                                    UserTipsDialog.show(activity, PactUtils.getZhiyinUrl(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            AnnouncementDialog.showAnnouncement(activity, AppConstants.configData.getGonggao(), new EmptyListener() {
                                                @Override
                                                public void notice() {
                                                    onInitSucceed(activity);
                                                    listener.success();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    AnnouncementDialog.showAnnouncement(activity, AppConstants.configData.getGonggao(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            onInitSucceed(activity);
                                            listener.success();
                                        }
                                    });
                                }
                            } else {
                                // When checkFirstStartToday returns false, init completes without
                                // showing any dialog.
                                onInitSucceed(activity);
                                listener.success();
                            }
                        }

                        @Override
                        public void error(String msg) {
                            // On a config failure initDone stays false, so calling init again
                            // reruns the whole sequence. listener.error receives no message; the
                            // cause is only logged.
                            if (showInitDialog) {
                                LoadingDialog.dismissLoading();
                            }
                            Logger.getInstance("net").error(msg);
                            listener.error();
                        }
                    });
                }
            }
        });
    }

    /**
     * AppConstants.initDone is set only after both third-party inits return; if either one throws, init stays
     * incomplete and listener.success is not reached.
     */
    private static void onInitSucceed(Activity activity) {
        // ByteDance is started before Umeng. If the ByteDance init returns early because its appid
        // is empty, Umeng still starts.
        initJuLiang(activity);
        // The Umeng key, channel and verify secret are read directly as fields of configData.
        initUmeng(AppConstants.configData.umappid, AppConstants.configData.umchannel, AppConstants.configData.um_verify_secret);

        AppConstants.initDone = true;
        // crashReport runs only after initDone is set.
        KyzhSdk.crashReport();

    }

    /**
     * AppConstants.sdkInited is checked before AppConstants.initDone, so while both are false only the first message is shown.
     */
    public static Boolean hasPermission() {
        // sdkInited is never set in this class, so it depends on SDK code outside it.
        if (!AppConstants.sdkInited) {
            ToastUtils.showShortToast("游戏接入异常，初始化失败");
            return false;
        } else if (!AppConstants.initDone) {
            ToastUtils.showShortToast("正在初始化，请等待");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null argument is accepted when an earlier call already stored a listener. In that case the
     * stored one receives the result.
     */
    public static void startLogin(AccountListener accountListener) {
        if (accountListener != null) KyzhLib.accountListener = accountListener;

        if (KyzhLib.accountListener == null) {
            Logger.getInstance("登录").error("登录前请先确保 AccountListener 参数不要传空。");
        } else if (!KyzhLib.hasPermission()) {
            // A failed permission check is reported to the listener here, in addition to the toast
            // that hasPermission shows.
            KyzhLib.accountListener.error("初始化失败或初始化未完成，无法执行登录操作！");
        } else {
            Logger.getInstance("登录").debug("开启登录");
            KyzhLoginActivity.launch(KyzhSdk.appContext);
        }

    }

    private static void initJuLiang(Activity activity) {
        // 字节跳动 巨量
        Logger.getInstance("JuLiang").error("juliang start");
        // An empty juliang appid skips ByteDance entirely, and nothing is logged as an error
        // beyond this message.
        if (TextUtils.isEmpty(AppConstants.configData.getJuliang_appid())) {
            Logger.getInstance("JuLiang").error("juliang appid null，不初始化巨量");
            return;
        }
        String channel;
        // An empty AppConstants.memberId falls back to the channel "0".
        if (!TextUtils.isEmpty(AppConstants.memberId)) {
            channel = AppConstants.memberId;
        } else {
            channel = "0";
        }
        Logger.getInstance("JuLiang").error("juliang channel " + channel);
        // IMEI, MAC address and Android ID collection are turned off, while OAID collection and
        // reporting are turned on.
        InitConfig config = new InitConfig(AppConstants.configData.getJuliang_appid(), channel);
        config.setImeiEnable(false);
        config.setLogEnable(true);
        config.setUriConfig(0);
        config.setReportOaidEnable(true);
        config.setOaidEnabled(true);

        config.setMacEnable(false);
        config.setEnablePlay(true);
        config.setAndroidIdEnabled(false);

        // Encryption and compression are configured before AppLog.init so they apply from its
        // start.
        AppLog.setEncryptAndCompress(true);
        config.setAutoTrackEnabled(true); // 开启无埋点事件

        // The ads module is given the AppLog instance before AppLog.init runs with the same
        // Activity.
        BDConvert.getInstance().init(activity, AppLog.getInstance()); // 初始化 ads 模块，传入 AppLog 对象
        AppLog.init(activity, config, activity);

        Logger.getInstance("JuLiang").error("juliang init success");
    }

    /**
     * The privacy grant is submitted before preInit and init. Both calls use the same key and
     * channel, with the phone device type and an empty push secret.
     */
    private static void initUmeng(String appkey, String channel, String verifySecret) {
        UMConfigure.setLogEnabled(false);
        UMConfigure.submitPolicyGrantResult(KyzhSdk.appContext, true);
        UMConfigure.preInit(KyzhSdk.appContext, appkey, channel);
        UMConfigure.init(KyzhSdk.appContext, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        // The token callbacks only log the result; no token reaches game code from here.
        UMVerifyHelper umVerifyHelper = UMVerifyHelper.getInstance(KyzhSdk.appContext, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String result) {
                Logger.getInstance("").debug("友盟 一键登录 onTokenSuccess:" + result);
            }

            @Override
            public void onTokenFailed(String result) {
                Logger.getInstance("").error("友盟 一键登录 onTokenFailed:" + result);
            }
        });
        umVerifyHelper.setLoggerEnable(false);
        // The one-tap login secret comes from configData. The log line below prints the key and
        // channel but not the secret.
        umVerifyHelper.setAuthSDKInfo(verifySecret);
        Logger.getInstance("").debug("友盟appkey：" + UMConfigure.sAppkey + "，友盟channel：" + UMConfigure.sChannel);
    }

    public static void startPay(Activity activity, String orderid, String server, String money, String charid, String extinfo, PayListener payListener) {
        Logger.getInstance("KYZH支付").info("startPay");
        // When the permission check fails, payListener gets no call; the caller only sees
        // hasPermission's toast.
        if (!hasPermission()) {
            Logger.getInstance("KYZH支付").info("getUserInfo1");
            return;
        }
        // Without a stored AppConstants.smallList, payListener is called directly, so a null payListener throws
        // here.
        if (AppConstants.smallList == null) {
            payListener.error("您暂未登录,请先登录");
        } else {
            Logger.getInstance("支付").info("orderid: " + orderid);
            Logger.getInstance("支付").info("server : " + server);
            Logger.getInstance("支付").info("money  : " + money);
            Logger.getInstance("支付").info("extinfo: " + extinfo);
            Logger.getInstance("支付").info("charid : " + charid);
            Logger.getInstance("支付").info("开始支付");
            // The listener is stored only on this branch, so after a blocked call getPayListener
            // still returns the listener from the last successful start.
            KyzhLib.payListener = payListener;
            // KyzhPayActivity.start takes extinfo before charid, which is the reverse of the order
            // in startPay's own parameters.
            KyzhPayActivity.start(activity, orderid, server, money, extinfo, charid);
        }
    }

    public static PayListener getPayListener() {
        return payListener;
    }

    public static void noticeID(Activity activity, NoticeListener listener) {
        // The listener goes straight to NetApi.noticeId without the hasPermission check that the
        // other network calls use.
        NetApi.noticeId(listener);
    }

    /**
     * AppConstants.smallList is replaced before the callback runs, so the listener sees the new token and uid. A
     * null smallList throws at getToken whenever a listener is set.
     */
    public static void ssa(SmallBean.Data.Small_list smallList) {
        // The new account is stored first, then the SDK popups and activities close, then the
        // listener is notified, and finally the toast is shown.
        AppConstants.smallList = smallList;
        PopDialogManager.dismissPop();
        KyzhSdk.finishAllSdkActivity();
        if (switchAccountListener != null)
            switchAccountListener.success(AppConstants.smallList.getToken(), AppConstants.smallList.getUid());
        ToastUtils.showLongToast("小号切换成功");
    }

    /**
     * A null AppConstants.smallList makes getToken throw, and the catch turns that into the "未登录小号" error. An empty
     * token gets a separate message.
     */
    public static void getCurrentSmallStatus(AccountListener accountListener) {
        try {
            String token = AppConstants.smallList.getToken();
            String uid = AppConstants.smallList.getUid();
            if (TextUtils.isEmpty(token)) {
                accountListener.error("token 为空，请重新登录");
            } else {
                accountListener.success(token, uid);
            }
        } catch (Exception e) {
            accountListener.error("未登录小号");
        }
    }

    /**
     * This sets the same logoutListener field that logOut and Kyzhlogout notify.
     */
    public static void setChangeAmountListener(LogoutListener listener) {
        logoutListener = listener;
    }
    /**
     * SDK activities close and the red point stops before cleanData. The listener is notified
     * afterwards, so getLoginStatus returns "" inside the callback.
     */
    public static void logOut(LogoutListener listener) {
        KyzhSdk.finishAllSdkActivity();
        LoginResultFragment.stopRedPoint();
        cleanData();
        if (listener != null) logoutListener = listener;
        if (logoutListener != null) {
            logoutListener.success();
        }
    }
    public static void LogoffAmount(GuestLoginListener logofflistener) {
        // This only stores the listener in the public static field.
        KyzhLib.logofflistener = logofflistener;
    }
    /**
     * Any failure, such as a missing kyzhPact.html asset, is only printed. No dialog appears, and
     * this method never calls initListener itself.
     */
    public static void showGamePactDialog(Context ctx,InitListener initListener){
        try {
            String pactHtml = AppUtils.readAsset(ctx, "kyzhPact.html");
            PrivacyDialog.show(ctx, pactHtml,initListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
