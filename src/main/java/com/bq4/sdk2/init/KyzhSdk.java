/*
 * Sets up and tears down a game-side SDK inside an Android Application. init stores the
 * application and prepares preference helpers, a crash-saving uncaught handler, a main-looper
 * Handler and channel identifiers. It also registers lifecycle callbacks that track activities,
 * the resumed one and the float ball. startRmBdCp starts a self-repeating Handler message that
 * calls ViewCleaner. A bound service exchanges byte messages with a cloud-app channel, and a
 * LiveEventBus observer accepts JSON login hand-offs. deInit reverses the registration, stops the
 * Handler and finishes SDK activities, while crashReport uploads whatever the crash handler saved.
 */
package com.bq4.sdk2.init;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.Message;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.webkit.WebView;

import com.baidu.cloud.service.IBaiduCloudAppChannel;
import com.baidu.cloud.service.IBaiduCloudAppListener;
import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.Bq42Sdk;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.login.KyzhLoginActivity;
import com.bq4.sdk2.pager.pay.KyzhPayActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.Gson;
import com.jeremyliao.liveeventbus.LiveEventBus;

import java.util.ArrayList;

import org.cocos2dx.lib.ViewCleaner;
import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.UserManager;
import org.cocos2dx.lib.SpHelper;
import org.cocos2dx.lib.CrashApi;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ChannelReader;
import org.cocos2dx.lib.WebViewHelper;
import org.cocos2dx.lib.ChannelUtils;
import org.cocos2dx.lib.FloatWindow;
import org.cocos2dx.lib.PopDialogManager;
import org.cocos2dx.lib.FloatViewController;

public class KyzhSdk {


    /**
     * Assigned only in onServiceConnected and null until then; onClickSendMessage and
     * addMessageListener do nothing while it is null.
     */
    private static IBaiduCloudAppChannel channel;

    /**
     * What code of the self-repeating message that mHandler's handleMessage turns into a
     * ViewCleaner.removeUnwantedViews call.
     */
    private final static int MSG_WHAT_REMOVE_LIEHUO = 0x522;
    /**
     * Built on the main looper in init and set to null by stopHandler, so it is null before init
     * and after deInit.
     */
    private static Handler mHandler;
    private static final String TAG = "sdk";
    /**
     * Set by init and cleared by deInit; initChannel and the LiveEventBus observer read it.
     */
    public static Application appContext;
    //SDK的生命周期回调
    private static Application.ActivityLifecycleCallbacks lifecycleCallbacks;

    /**
     * Filled by onActivityCreated and pruned by onActivityDestroyed, so it holds host and SDK
     * activities alike; getActivities hands out this same list rather than a copy.
     */
    private static final ArrayList<Activity> ACTIVITIES = new ArrayList<>();

    /**
     * The most recently resumed activity, cleared when that activity is destroyed, on deInit, and
     * in finishAllSdkActivity when it is an SDK page.
     */
    private static Activity topActivity = null;

    /**
     * Uploads the text that the uncaught handler saved under PrefsHelper.CODE, and does nothing
     * when that text is empty. The entry is removed only on a successful upload, so after a failed
     * upload a later call sends it again.
     */
    public static void crashReport() {
        String crashReport = PrefsHelper.getString(PrefsHelper.CODE, "");
        Logger.getInstance(TAG).error("读取崩溃日志: " + crashReport);
        if (!TextUtils.isEmpty(crashReport)) {
            CrashApi.uploadCrashLog(crashReport, new RequestListener<Void>() {
                @Override
                public void onSuccess(Void data) {
                    PrefsHelper.remove(PrefsHelper.CODE);
                    Logger.getInstance(TAG).error("上报成功，删除崩溃日志。");
                }

                @Override
                public void error(String errMsg) {
                    Logger.getInstance(TAG).error("崩溃日志上报失败：" + errMsg);
                }
            });
        }
    }

    /**
     * After this, getHandler returns null and init must run again before startRmBdCp or any
     * lifecycle callback uses mHandler.
     */
    public static void deInit() {
        Logger.getInstance(TAG).info("deInit SDK 版本号：" + AppConstants.sdkVersion);
        AppConstants.sdkInited = Boolean.FALSE;
        if (null != appContext) {
            // Unregistering before clearing appContext needs the stored reference, and it also
            // stops onActivityDestroyed from tracking the activities finished below.
            appContext.unregisterActivityLifecycleCallbacks(lifecycleCallbacks);
            lifecycleCallbacks = null;
            appContext = null;
        }
        stopHandler();
        finishAllSdkActivity();
        // The callbacks are already unregistered, so the finishing activities will not remove
        // themselves; the list is cleared here instead.
        ACTIVITIES.clear();
        topActivity = null;
    }

    private static boolean doNotReShow = false;

    public static void doNotReShowPopDialog() {
        doNotReShow = true;
    }

    /**
     * Only KyzhBaseActivity subclasses are finished, and host activities stay open. finish() only
     * schedules destruction, so the loop does not change ACTIVITIES while iterating; removal would
     * come later through onActivityDestroyed.
     */
    public static void finishAllSdkActivity() {
        doNotReShowPopDialog();
        if (topActivity instanceof KyzhBaseActivity) {
            topActivity = null;
        }
        for (Activity activity : ACTIVITIES) {
            if (activity instanceof KyzhBaseActivity) {
                activity.finish();
            }
        }
    }

    public static ArrayList<Activity> getActivities() {
        return ACTIVITIES;
    }

    public static boolean openFromApp = false;

    /**
     * PrefsHelper is initialized before the crash handler is installed because that handler writes
     * through it. AppConstants.sdkInited becomes true only after the lifecycle callbacks are
     * registered.
     */
    public static void init(Application context) {
        Logger.getInstance(TAG).info("初始化 SDK 版本号：" + AppConstants.sdkVersion);
        appContext = context;
        PrefsHelper.init(appContext);
        SpHelper.init(appContext);
        SpHelper.putString("start_up", "1");
        setDefaultUncaughtExceptionHandler();
        // Discards any Handler from an earlier init, so that its pending repeat messages do not
        // keep running beside the new one.
        stopHandler();
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == MSG_WHAT_REMOVE_LIEHUO) {
                    ViewCleaner.removeUnwantedViews();
                    // The message re-posts itself, so ViewCleaner.removeUnwantedViews keeps repeating every interval until
                    // stopHandler removes all callbacks and messages.
                    sendEmptyMessageDelayed(MSG_WHAT_REMOVE_LIEHUO, AppConstants.configData.getRemove_view_interval());
                } else {
                    Logger.getInstance(TAG).error("未知消息");
                }
            }
        };
        try {
            String channel996 = appContext.getPackageManager().getApplicationInfo(appContext.getPackageName(), PackageManager.GET_META_DATA).metaData.getString("channel_996");
            Logger.getInstance(TAG).error("读取 996 打包注入 meta-data: " + channel996);
            // This literal is the placeholder value left in the manifest when packaging has not
            // injected a channel; then, as without the entry, AppConstants.channel keeps its
            // existing value.
            if (channel996 == null || "channel_996_value".equals(channel996)) {
                Logger.getInstance(TAG).error("读取 996 打包注入 meta-data：值未注入");
            } else {
                AppConstants.channel = channel996;
                Logger.getInstance(TAG).error("读取 996 打包注入 meta-data 母包值已替换: " + AppConstants.channel);
            }
        } catch (Exception e) {
            // A missing meta-data bundle or a lookup failure ends up here, and AppConstants.channel is left
            // unchanged.
            Logger.getInstance(TAG).error("读取 996 打包注入 meta-data 异常：", e);
        }

        WebView.setWebContentsDebuggingEnabled(false);
        WebViewHelper.initWebView(appContext);

        UserManager.init(appContext);
        // initChannel needs appContext, which is assigned above.
        initChannel();
        // Both identifiers fall back to the ChannelReader values when ChannelUtils.getChannelMap returns null, and also
        // individually when the matching stored value is empty.
        if (ChannelUtils.getChannelMap(appContext) != null) {
            String author = ChannelUtils.getChannelValue(appContext, "author");
            String coid = ChannelUtils.getChannelValue(appContext, "coid");
            if (TextUtils.isEmpty(author)) {
                AppConstants.extraInfo = ChannelReader.getAuthor(appContext);
            } else {
                AppConstants.extraInfo = author;
                Logger.getInstance(TAG).error("使用了waAUTHOR" + AppConstants.extraInfo);
            }

            if (TextUtils.isEmpty(coid)) {
                AppConstants.memberId = ChannelReader.getChannel(appContext);
            } else {
                AppConstants.memberId = coid;
                Logger.getInstance(TAG).error("使用了waCOID  " + AppConstants.memberId);
            }
        } else {
            AppConstants.extraInfo = ChannelReader.getAuthor(appContext);
            AppConstants.memberId = ChannelReader.getChannel(appContext);
        }
        Logger.getInstance(TAG).error("AUTHOR:" + AppConstants.extraInfo + "   COID:" + AppConstants.memberId);

        FloatViewController.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Logger.getInstance(TAG).debug("点击了悬浮球 回调");
            }
        });
        lifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            // Set true when a KyzhWealActivity pauses and false on any other pause, so it only
            // reflects the latest paused activity.
            private boolean reShowPopDialog = false;

            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityCreated  " + activity.getLocalClassName());
                // Every created activity is added, host or SDK, so finishAllSdkActivity must
                // filter by type.
                ACTIVITIES.add(activity);
            }

            @Override
            public void onActivityStarted(Activity activity) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityStarted  " + activity.getLocalClassName());

            }

            @Override
            public void onActivityResumed(Activity activity) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityResumed  " + activity.getLocalClassName());
                topActivity = activity;
                // The float ball is handled only when AppConstants.channelTag is non-empty and AppConstants.loginDone is set.
                if (!TextUtils.isEmpty(AppConstants.channelTag) && AppConstants.loginDone) {
                    if (activity instanceof KyzhLoginActivity ||
                            activity instanceof KyzhWealActivity ||
                            activity instanceof KyzhPayActivity
                            || activity instanceof BrowserActivity
                            || activity instanceof Bq4BrowserActivity) {
                        Logger.getInstance(TAG).info("不显示悬浮球");
                        // Returning here also skips the delayed ViewCleaner.removeUnwantedViews post below, so resuming one
                        // of the SDK's own pages never schedules it.
                        return;
                    }
                    // Posting from the main thread, even with a 1 ms delay, runs initFloat after
                    // this resume callback has returned.
                    mHandler.postDelayed(() -> {
                        FloatViewController.initFloat(activity);
                    }, 1);
                    Logger.getInstance(TAG).error("弹窗测试:onActivityResumed  openFloatWindow  " + activity.getLocalClassName());
                    // floatManager is null when no float has been created yet; otherwise the
                    // current one is told to scheduleHide.
                    FloatWindow floatManager = FloatViewController.floatManager;
                    if (floatManager != null) {
                        floatManager.scheduleHide();
                    }
                }
                // Runs 3 s after any resumed activity, whatever the login state, except the SDK
                // pages that returned early above.
                mHandler.postDelayed(ViewCleaner::removeUnwantedViews, 3000);
            }

            @Override
            public void onActivityPaused(Activity activity) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityPaused  " + activity.getLocalClassName());
                // Every pause closes the float; the next onActivityResumed creates it again if its
                // conditions hold.
                FloatViewController.closeFloat(1);
                if (activity instanceof KyzhWealActivity) {
                    Logger.getInstance(TAG).info("重新显示悬浮球弹窗");
                    reShowPopDialog = true;
                } else {
                    reShowPopDialog = false;
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            }

            @Override
            public void onActivityStopped(Activity activity) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityStopped  " + activity.getLocalClassName());
            }

            @Override
            public void onActivityDestroyed(Activity activity) {
                Logger.getInstance(TAG).error("弹窗测试:onActivityDestroyed  " + activity.getLocalClassName());
                // Activity does not override equals, so this matches only the same instance.
                if (activity.equals(topActivity)) {
                    topActivity = null;
                }
                ACTIVITIES.remove(activity);
                Logger.getInstance(TAG).error("弹窗测试:onActivityDestroyed  删除Activity  " + activity.getLocalClassName());
                // PopDialogManager is released only when the destroyed activity is the one it
                // currently holds.
                if (activity.equals(PopDialogManager.getActivity())) {
                    Logger.getInstance(TAG).info("悬浮球 detached from window  because of 显示悬浮球|弹窗的Activity销毁了");
                    PopDialogManager.release();
                }
            }
        };
        appContext.registerActivityLifecycleCallbacks(lifecycleCallbacks);
        AppConstants.sdkInited = Boolean.TRUE;
        // observeForever has no lifecycle owner, so the observer stays registered through deInit,
        // and each init call adds another one.
        LiveEventBus.get("bq4_sdk").observeForever(o -> {
            Logger.getInstance("盒子 Forever").error("收到盒子广播消息");
            try {
                String msg = (String) o;
                Gson gson = new Gson();
                Bq42Sdk bq42Sdk = gson.fromJson(msg, Bq42Sdk.class);
                // Messages for other packages are ignored. A non-String payload or malformed JSON
                // throws and lands in the catch below.
                if (!appContext.getPackageName().equals(bq42Sdk.packageName)) {
                    return;
                }
                // Set for any matching message whatever its action. A login message with an empty
                // token sets this flag but stores no credentials.
                openFromApp = true;
                String action = bq42Sdk.action;
                if ("login".equals(action)) {
                    String token = bq42Sdk.token;
                    if (!TextUtils.isEmpty(token)) {
                        Logger.getInstance("").info("可以自动登录");
                        UserManager.setToken(token);
                        UserManager.setUserName(bq42Sdk.userName);
                        UserManager.setNickName(bq42Sdk.nickName);
                    }
                }
            } catch (Exception e) {
                Logger.getInstance("").warn("bq4_sdk 接收盒子广播消息异常", e);
            }
        });
    }

    /**
     * Binds an explicit component with BIND_AUTO_CREATE, so the service is started if needed. When
     * bindService returns false, for example because the package is absent, channel stays null and
     * messaging is inert.
     */
    private static void initChannel() {
        String SERVICE_ACTION_BAIDU_CLOUD_PHONE = "baidu.cloud.gaming";
        String SERVICE_PACKAGE_BAIDU_CLOUD_PHONE = "com.baidu.cloud.service";
        String SERVICE_CLASS_BAIDU_CLOUD_PHONE = "com.baidu.cloud.service.CloudGaming";
        Intent intent = new Intent(SERVICE_ACTION_BAIDU_CLOUD_PHONE);
        intent.setPackage(SERVICE_PACKAGE_BAIDU_CLOUD_PHONE);
        intent.setClassName(SERVICE_PACKAGE_BAIDU_CLOUD_PHONE, SERVICE_CLASS_BAIDU_CLOUD_PHONE);
        if (appContext.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            Logger.getInstance(TAG).debug("baidu_cloud_phone bindService success!");
        } else {
            Logger.getInstance(TAG).error("baidu_cloud_phone bindService failed!");
        }
    }

    /**
     * A null or empty msg, or no connected channel, drops the message silently. getBytes uses the
     * platform default charset, which is UTF-8 on Android.
     */
    public static void onClickSendMessage(String msg) {
        if (channel != null && !TextUtils.isEmpty(msg)) {
            try {
                channel.sendCloudAppData(msg.getBytes());
                Logger.getInstance(TAG).debug("baidu_cloud_phone sendCloudAppData success: " + msg);
            } catch (RemoteException e) {
                Logger.getInstance(TAG).error("baidu_cloud_phone sendCloudAppData exception", e);
            }
        }
    }

    /**
     * On connect, channel is assigned first and then the receive listener is registered through
     * addMessageListener, which needs it.
     */
    static final ServiceConnection connection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            channel = IBaiduCloudAppChannel.Stub.asInterface(service);
            Logger.getInstance(TAG).debug("baidu_cloud_phone onServiceConnected");
            addMessageListener();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            Logger.getInstance(TAG).debug("baidu_cloud_phone onServiceDisconnected");
        }
    };

    /**
     * Received data is only decoded with the default charset and logged. asBinder can return this
     * because an AIDL Stub is itself a Binder.
     */
    static final IBaiduCloudAppListener.Stub listener = new IBaiduCloudAppListener.Stub() {
        @Override
        public void onCloudAppRecvData(byte[] bytes) throws RemoteException {
            String msg = new String(bytes);
            Logger.getInstance(TAG).debug("baidu_cloud_phone onCloudAppRecvData: " + msg + ", thread: " + Thread.currentThread().getName());
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    };

    /**
     * 发生未捕获异常时保存崩溃日志
     */
    private static void setDefaultUncaughtExceptionHandler() {
        // This wraps the default handler installed earlier, which gets the crash after it is
        // stored and ends the process. The stored text is the thread description, CRLF, then the
        // stack trace, for crashReport to upload.
        final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();
        // The saved crash text replaces any earlier unsent entry, so only the latest crash is kept
        // for crashReport.
        Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
            @Override
            public void uncaughtException(Thread t, Throwable e) {
                String crashMsg = t.toString() + "\r\n" + Log.getStackTraceString(e);
                PrefsHelper.putStringValue(PrefsHelper.CODE, crashMsg);
                Logger.getInstance(TAG).error("已保存崩溃日志");
                // When no handler was installed before, processing ends here after the crash text
                // is saved.
                if (previous != null) previous.uncaughtException(t, e);
            }
        });
    }

    /**
     * Null before init and after deInit.
     */
    public static Handler getHandler() {
        return mHandler;
    }

    /**
     * May be null when nothing has resumed since init, or after the last resumed activity was
     * destroyed.
     */
    public static Activity getTopActivity() {
        return topActivity;
    }

    /**
     * The first tick is delivered at once, and each handled tick reposts itself with the
     * configured interval. Calling this twice therefore runs two interleaved chains until
     * stopHandler. Nothing runs when isRemove_view is false.
     */
    public static void startRmBdCp() {
        // Nothing starts until AppConstants.configData is available, because the repeat interval is read from it on
        // every tick.
        if (null == AppConstants.configData) {
            return;
        }
        if (AppConstants.configData.isRemove_view()) {
            mHandler.sendEmptyMessage(MSG_WHAT_REMOVE_LIEHUO);
            Logger.getInstance(TAG).info("start rm bd_cp");
        }
    }

    private static void stopHandler() {
        if (null == mHandler) {
            return;
        }
        // Passing null removes every pending message and runnable: the repeat chain, the delayed
        // initFloat posts and the 3 s ViewCleaner posts.
        mHandler.removeCallbacksAndMessages(null);
        mHandler = null;
    }

    /**
     * Called from onServiceConnected after channel is assigned. A RemoteException is logged, and
     * no listener is set for that connection.
     */
    private static void addMessageListener() {
        if (channel != null) {
            try {
                channel.setOnCloudAppRecvDataListener(listener);
                Logger.getInstance(TAG).debug("baidu_cloud_phone setOnCloudAppRecvDataListener success!");
            } catch (RemoteException e) {
                Logger.getInstance(TAG).error("baidu_cloud_phone setOnCloudAppRecvDataListener exception", e);
            }
        }
    }
}
