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

import org.cocos2dx.lib.c1;
import org.cocos2dx.lib.d0;
import org.cocos2dx.lib.e0;
import org.cocos2dx.lib.f;
import org.cocos2dx.lib.f0;
import org.cocos2dx.lib.g0;
import org.cocos2dx.lib.m1;
import org.cocos2dx.lib.o1;
import org.cocos2dx.lib.p;
import org.cocos2dx.lib.p1;
import org.cocos2dx.lib.q0;
import org.cocos2dx.lib.r0;
import org.cocos2dx.lib.x0;
import org.cocos2dx.lib.y;
import org.cocos2dx.lib.y0;
import org.cocos2dx.lib.z;

public class KyzhLib {
    public static AccountListener accountListener;
    public static LogoutListener logoutListener;
    public static SwitchAccountListener switchAccountListener;
    public static GuestLoginListener logofflistener;
    private static PayListener payListener;

    /**
     * The service stop is wrapped in a try block so that a failure there still lets logoutListener
     * be notified.
     */
    public static void Kyzhlogout() {
        g0.c("Kyzhlogout").b("注意：此方法仅 SDK 内部使用  接入方不要用");
        cleanData();
        try {
            KyzhSdk.appContext.stopService(new Intent(KyzhSdk.appContext, KyzhService.class));
        } catch (Exception e) {
            g0.c("Kyzhlogout").b("关闭服务出现崩溃了：" + e.getMessage());
        }
        if (logoutListener != null) {
            logoutListener.success();
        }
    }
    public static void setSwitchAccountListener(SwitchAccountListener listener) {
        switchAccountListener = listener;
    }
    public static void getSmallUserInfo(SmallUserInfoListener smallUserInfoListener) {
        // When hasPermission fails the listener is never called.
        if (!hasPermission()) {
            return;
        }
        if (e0.q == null) {
            //先登录小号
            smallUserInfoListener.error("未登录小号");
            return;
        }

        o1.c(new RequestListener<SmallUserBean.Data>() {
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
     * After this runs, getLoginStatus returns "" and every check on e0.q treats the user as not
     * logged in.
     */
    public static void cleanData() {


        e0.l = "";
        e0.q = null;
        e0.s = "";
        e0.d = false;

        d0.b("");
        c1.a();
        c1.b(true);
        c1.a(true);

        x0.f();
        y.a(0);
        d0.a(false);
        g0.c("cleanData").d("清除数据完成");


    }


    public static void closeFloatingView(Activity context) {
        g0.c("Float").a("手动隐藏浮窗");
        y.a(0);
    }

    /**
     * Returns true only when a popup was open and has now been closed, so the caller can consume
     * the back press.
     */
    public static boolean dismissPopDialog() {
        if (x0.e()) {
            x0.b();
            return true;
        }
        return false;
    }

    /**
     * The listener runs synchronously before System.exit, so any work it queues for later is lost
     * when the process ends.
     */
    public static void onBackPressed(Activity context, EmptyListener listener) {
        y0 dialogLogout = new y0.c()
                .a("确定退出游戏吗？")
                .c("退出")
                .b("返回")
                .b(new y0.d() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                        if(listener!=null){
                            listener.notice();
                        }
                        System.exit(0);
                    }
                })
                .a(new y0.d() {
                    @Override
                    public void click(AlertDialog dialog) {
                        dialog.dismiss();
                    }
                })
                .a(context);
        dialogLogout.b();
    }

    public static void openFloatingView(Activity context) {
        g0.c("Float").a("手动开启悬浮球");
        y.b(context);
    }

    public static void pushRoleInfo(String roleName, String charId, String level, String power, String serverId, String serverName, PushRoleInfoListener listener) {
        if (!hasPermission()) {
            return;
        }
        g0.c("角色").d("pushRoleInfo开始上传角色日志");
        g0.c("角色").d("roleName  : " + roleName);
        g0.c("角色").d("charId    : " + charId);
        g0.c("角色").d("level     : " + level);
        g0.c("角色").d("power     : " + power);
        g0.c("角色").d("serverId  : " + serverId);
        g0.c("角色").d("serverName: " + serverName);

        // Without e0.q the call returns without notifying the listener, so the caller gets neither
        // success nor error.
        if (e0.q == null) {
            m1.a("没有选择小号");
            // 没选择小号的时候，不调角色上传接口
            return;
        }
        o1.a(roleName, charId, level, power, serverId, serverName, new RequestListener<String>() {
            @Override
            public void onSuccess(String response) {
                g0.c("角色").d("pushRoleInfo上传角色日志成功：" + response);
                // listener is not null-checked, so a null listener throws when the request
                // completes.
                listener.success();
            }

            @Override
            public void error(String msg) {
                g0.c("角色").b("pushRoleInfo上传角色日志失败：" + msg);
                listener.error(msg);
            }
        });
    }

    public static String getLoginStatus() {
        return e0.l;
    }

    public static void init(Activity activity, String ak, String lk, String lfsk, Boolean showInitDialog, Boolean showPack, InitListener listener) {
        // e0.c becomes true only in onInitSucceed, so a call that failed or is still waiting on
        // the network does not stop a later init call from running the whole sequence again.
        if (e0.c) {
            g0.c("init").d("已经初始化过了");
            return;
        }
        g0.c("init").d("__appid: " + ak);
        g0.c("init").a("showInitDialog: " + showInitDialog + "  showPack: " + showPack);
        e0.m = ak;
        e0.n = lk;
        e0.o = lfsk;
        // showInitDialog and showPack are unboxed Booleans, so passing null throws a
        // NullPointerException here or further down.
        if (showInitDialog) {
            f0.a(activity, "正在初始化...");
        }
        Context appContext = activity.getApplicationContext();
        p.a(new BooleanListener() {
            @Override
            public void result(Boolean switchServer) {
                // When switchServer is false nothing further runs, and neither listener.success
                // nor listener.error is ever called.
                if (switchServer) {
                    p.a(new RequestListener<Config.Data>() {
                        @Override
                        public void onSuccess(Config.Data response) {
                            // 初始化，获取配置参数
                            e0.p = response;
                            // 按服务端调试开关设置日志级别
                            switch (response.getTiaoshi()) {
                                case 1:
                                    g0.a(5);
                                    break;
                                case 2:
                                    g0.a(3);
                                    break;
                                case 3:
                                    g0.a(2);
                                    break;
                                case 0:
                                    g0.a(1);
                                    break;
                                default:
                                    g0.a(99);
                                    break;
                            }
                            KyzhSdk.startRmBdCp();
                            if (showInitDialog) {
                                f0.a();
                            }

                            if (!TextUtils.isEmpty(e0.p.getAndroid_build())) {
                                e0.i = e0.p.getAndroid_build();
                            }

                            // firstShow ends up true only when showPack is true and c1.h() is
                            // true, so the check on the next branch repeats a condition that
                            // already holds.
                            Boolean firstShow = showPack;
                            if (!c1.h()) {
                                firstShow = c1.h();
                            }

                            // Every path that succeeds runs onInitSucceed before listener.success,
                            // so hasPermission already passes inside the caller's success
                            // callback.
                            if (z.a(appContext, Boolean.FALSE)) {
                                if (firstShow && c1.h()) {
                                    p1.a(activity, r0.c(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            z.a(activity, e0.p.getGonggao(), new EmptyListener() {
                                                @Override
                                                public void notice() {
                                                    onInitSucceed(activity);
                                                    listener.success();
                                                }
                                            });
                                        }
                                    });
                                } else {
                                    z.a(activity, e0.p.getGonggao(), new EmptyListener() {
                                        @Override
                                        public void notice() {
                                            onInitSucceed(activity);
                                            listener.success();
                                        }
                                    });
                                }
                            } else {
                                onInitSucceed(activity);
                                listener.success();
                            }
                        }

                        @Override
                        public void error(String msg) {
                            if (showInitDialog) {
                                f0.a();
                            }
                            g0.c("net").b(msg);
                            listener.error();
                        }
                    });
                }
            }
        });
    }

    /**
     * e0.c is set only after both third-party inits return; if either one throws, init stays
     * incomplete and listener.success is not reached.
     */
    private static void onInitSucceed(Activity activity) {
        initJuLiang(activity);
        initUmeng(e0.p.umappid, e0.p.umchannel, e0.p.um_verify_secret);

        e0.c = true;
        KyzhSdk.crashReport();

    }

    /**
     * e0.b is checked before e0.c, so while both are false only the first message is shown.
     */
    public static Boolean hasPermission() {
        if (!e0.b) {
            m1.a("游戏接入异常，初始化失败");
            return false;
        } else if (!e0.c) {
            m1.a("正在初始化，请等待");
            return false;
        } else {
            return true;
        }
    }

    /**
     * A null argument keeps the listener stored earlier; if none was ever stored, the call only
     * records the problem and returns.
     */
    public static void startLogin(AccountListener accountListener) {
        if (accountListener != null) KyzhLib.accountListener = accountListener;

        if (KyzhLib.accountListener == null) {
            g0.c("登录").b("登录前请先确保 AccountListener 参数不要传空。");
        } else if (!KyzhLib.hasPermission()) {
            KyzhLib.accountListener.error("初始化失败或初始化未完成，无法执行登录操作！");
        } else {
            g0.c("登录").a("开启登录");
            KyzhLoginActivity.launch(KyzhSdk.appContext);
        }

    }

    private static void initJuLiang(Activity activity) {
        // 字节跳动 巨量
        g0.c("JuLiang").b("juliang start");
        // An empty appid skips this whole block. Umeng is still started afterwards.
        if (TextUtils.isEmpty(e0.p.getJuliang_appid())) {
            g0.c("JuLiang").b("juliang appid null，不初始化巨量");
            return;
        }
        String channel;
        // An empty e0.g falls back to the channel "0".
        if (!TextUtils.isEmpty(e0.g)) {
            channel = e0.g;
        } else {
            channel = "0";
        }
        g0.c("JuLiang").b("juliang channel " + channel);
        InitConfig config = new InitConfig(e0.p.getJuliang_appid(), channel);
        // IMEI, MAC and Android ID collection are turned off here, while OAID collection and
        // reporting are turned on.
        config.setImeiEnable(false);
        config.setLogEnable(true);
        config.setUriConfig(0);
        config.setReportOaidEnable(true);
        config.setOaidEnabled(true);

        config.setMacEnable(false);
        config.setEnablePlay(true);
        config.setAndroidIdEnabled(false);

        AppLog.setEncryptAndCompress(true);
        config.setAutoTrackEnabled(true); // 开启无埋点事件

        BDConvert.getInstance().init(activity, AppLog.getInstance()); // 初始化 ads 模块，传入 AppLog 对象
        AppLog.init(activity, config, activity);

        g0.c("JuLiang").b("juliang init success");
    }

    private static void initUmeng(String appkey, String channel, String verifySecret) {
        UMConfigure.setLogEnabled(false);
        // The policy grant is submitted before preInit and init, because the Umeng SDK expects
        // consent to be recorded before it starts.
        UMConfigure.submitPolicyGrantResult(KyzhSdk.appContext, true);
        UMConfigure.preInit(KyzhSdk.appContext, appkey, channel);
        UMConfigure.init(KyzhSdk.appContext, appkey, channel, UMConfigure.DEVICE_TYPE_PHONE, "");
        UMVerifyHelper umVerifyHelper = UMVerifyHelper.getInstance(KyzhSdk.appContext, new UMTokenResultListener() {
            @Override
            public void onTokenSuccess(String s) {
                g0.c("").a("友盟 一键登录 onTokenSuccess:" + s);
            }

            @Override
            public void onTokenFailed(String s) {
                g0.c("").b("友盟 一键登录 onTokenFailed:" + s);
            }
        });
        umVerifyHelper.setLoggerEnable(false);
        umVerifyHelper.setAuthSDKInfo(verifySecret);
        g0.c("").a("友盟appkey：" + UMConfigure.sAppkey + "，友盟channel：" + UMConfigure.sChannel);
    }

    public static void startPay(Activity activity, String orderid, String server, String money, String charid, String extinfo, PayListener payListener) {
        g0.c("KYZH支付").d("startPay");
        if (!hasPermission()) {
            g0.c("KYZH支付").d("getUserInfo1");
            return;
        }
        // Without a stored e0.q, payListener is called directly, so a null payListener throws
        // here.
        if (e0.q == null) {
            payListener.error("您暂未登录,请先登录");
        } else {
            g0.c("支付").d("orderid: " + orderid);
            g0.c("支付").d("server : " + server);
            g0.c("支付").d("money  : " + money);
            g0.c("支付").d("extinfo: " + extinfo);
            g0.c("支付").d("charid : " + charid);
            g0.c("支付").d("开始支付");
            // The listener is stored only when a payment actually starts, so getPayListener keeps
            // returning the previous one after a refused call.
            KyzhLib.payListener = payListener;
            KyzhPayActivity.start(activity, orderid, server, money, extinfo, charid);
        }
    }

    public static PayListener getPayListener() {
        return payListener;
    }

    /**
     * Unlike the other entry points, this does not call hasPermission, and activity is not used.
     */
    public static void noticeID(Activity activity, NoticeListener listener) {
        o1.a(listener);
    }

    /**
     * e0.q is replaced before the callback runs, so the listener sees the new token and uid. A
     * null smallList throws at getToken whenever a listener is set.
     */
    public static void ssa(SmallBean.Data.Small_list smallList) {
        e0.q = smallList;
        x0.b();
        KyzhSdk.finishAllSdkActivity();
        if (switchAccountListener != null)
            switchAccountListener.success(e0.q.getToken(), e0.q.getUid());
        m1.b("小号切换成功");
    }

    /**
     * A null e0.q makes getToken throw, and the catch turns that into the "未登录小号" error. An empty
     * token gets a separate message.
     */
    public static void getCurrentSmallStatus(AccountListener accountListener) {
        try {
            String token = e0.q.getToken();
            String uid = e0.q.getUid();
            if (TextUtils.isEmpty(token)) {
                accountListener.error("token 为空，请重新登录");
            } else {
                accountListener.success(token, uid);
            }
        } catch (Exception e) {
            accountListener.error("未登录小号");
        }
    }

    public static void setChangeAmountListener(LogoutListener listener) {
        logoutListener = listener;
    }
    /**
     * Screens are closed and data cleared before the listener runs. A null argument keeps any
     * listener set earlier through setChangeAmountListener.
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
        KyzhLib.logofflistener = logofflistener;
    }
    /**
     * Any exception while loading or showing the page is only printed, and initListener is not
     * called.
     */
    public static void showGamePactDialog(Context ctx,InitListener initListener){
        try {
            String school = f.a(ctx, "kyzhPact.html").toString();
            q0.a(ctx, school,initListener);
        }catch (Exception e){
            e.printStackTrace();
        }
    }
}
