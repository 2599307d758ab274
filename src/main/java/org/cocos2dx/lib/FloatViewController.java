/*
 * Controls the floating ball overlay and its popup. State lives in static fields shared across
 * activities: shown, floatManager, floatBall, firstLoad. initFloat attaches the ball when
 * PrefsHelper.getPactState is true and starts a shake detector once, which can turn the ball back
 * on later. Clicking the ball either toggles the popup through PopDialogManager or launches
 * KyzhWealActivity, depending on config, and then forwards the click to an optional external
 * listener. closeFloat removes the ball, and postFloatState reports the flag to the page in
 * WebViewHelper's WebView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.view.View;
import android.webkit.ValueCallback;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.listener.EmptyListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.google.gson.JsonObject;

public class FloatViewController {

    public static final String TAG = "KyzhFloat";
    /**
     * Set by attachFloat and by the shake handler, cleared by closeFloat; the shake handler acts
     * only while it is false.
     */
    public static boolean shown;
    public static FloatWindow floatManager;
    /**
     * 后台摇一摇
     */
    public static ShakeDetector floatBall;

    /**
     * 是否首次加载
     */
    public static boolean firstLoad = true;

    /**
     * Called after the built-in click handling, so it sees the popup already toggled or the
     * activity already launched.
     */
    public static View.OnClickListener clickListener;


    public static void refreshFloatState() {
        postFloatState();
    }

    /**
     * Sends {"action":"float","data":{"show":<flag>}} to the page's postMessage function; the
     * returned value is only logged.
     */
    public static void postFloatState() {
        JsonObject  jsonData =  new JsonObject();
        jsonData.addProperty("action", "float");
        JsonObject dataObj = new JsonObject();
        dataObj.addProperty("show", PrefsHelper.getPactState());
        jsonData.add("data", dataObj);

        String postMsg = "javascript:postMessage(" + jsonData + ")";
        Logger.getInstance("").debug("postMessage: " + postMsg);
        WebViewHelper.getWebView().evaluateJavascript(postMsg, new ValueCallback<String>() {
            @Override
            public void onReceiveValue(String value) {
                Logger.getInstance("JavaScriptResult").debug("JavaScriptResult: " + value);
            }
        });
    }


    /**
     * When isLeftSnap is true, this also opens the popup anchored at the ball right after
     * attaching it.
     */
    public static void showFloat(Activity activity, boolean isLeftSnap) {
        initFloat(activity);
        if (isLeftSnap) {
            PopDialogManager.showPop(activity, FloatView.obtain(activity), isFloatVisible());
        }

    }

    /**
     * Each call with the flag true attaches a new ball window; the shake detector is created only
     * once and survives until closeFloat(0).
     */
    public static void initFloat(Activity activity) {
        Logger.getInstance(TAG).info("打开悬浮球: " + shown + " ：是否允许" + PrefsHelper.getPactState() +"  " + activity);
        if (PrefsHelper.getPactState()) {
            attachFloat(activity);
        }
        if (floatBall == null) {
            //后台摇一摇
            floatBall = new ShakeDetector(activity.getApplicationContext(), new ShakeCallback() {
                @Override
                public void onShake() {
                    // A shake is ignored when there is no top activity or when KyzhWealActivity is
                    // on top. Otherwise, if the ball is hidden, it sets the flag, attaches the
                    // ball to the top activity and posts the new state to the page.
                    if ((KyzhSdk.getTopActivity() == null)
                            || (!KyzhSdk.getTopActivity().getClass().getCanonicalName().equals(KyzhWealActivity.class.getCanonicalName()))) {
                        Logger.getInstance(TAG).info("showFloatView: " + shown);
                        if (KyzhSdk.getTopActivity() != null) {
                            if (!shown) {
                                shown = true;
                                PrefsHelper.setPactState(Boolean.TRUE);
                                initFloat(KyzhSdk.getTopActivity());
                                ToastUtils.showLongToast("摇一摇 显示悬浮球");
                                refreshFloatState();
                            }
                        }
                    }
                }
            });
        }

    }

    /**
     * Returns the window's snap-left state; with no window it logs and defaults to true, which is
     * the left side.
     */
    public static boolean isFloatVisible() {
        if (floatManager != null) {
            return floatManager.getSnapLeft();
        } else {
            Logger.getInstance(TAG).error("mFloatManager is null");
            return true;
        }
    }
    public static void setClickListener(View.OnClickListener l) {
        Logger.getInstance(TAG).error("xuanfuqiu setListener: ");
        clickListener = l;
    }

    public static View.OnClickListener getClickListener() {
        return clickListener;
    }

    /**
     * floatManager is replaced by a new FloatWindow on every call.
     */
    public static void attachFloat(Activity activity) {
        shown = true;
        FloatView floatView = FloatView.obtain(activity);
        floatView.setVisibility(View.VISIBLE);
        floatManager = new FloatWindow(activity);
        floatManager.addWindowView(floatView);
        //FloatWindow 点击事件
        floatManager.setClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // getLittlePop of 0 makes the ball toggle the popup; any other value launches the
                // activity instead.
                if (AppConstants.configData.getLittlePop() == 0) {
                    if (PopDialogManager.isPopShowing()) {
                        PopDialogManager.dismissPop();
                    } else {
                        PopDialogManager.showPop(activity, floatView, isFloatVisible());
                    }
                } else {
                    KyzhWealActivity.launchWithBall(activity, null);
                }

                if (FloatViewController.getClickListener() != null) {
                    getClickListener().onClick(v);
                }
            }
        }, new EmptyListener() {
            @Override
            public void notice() {
                Logger.getInstance(TAG).error("xuanfuqiu g: ");
                // The second listener only schedules the ball window to hide.
                floatManager.scheduleHide();
            }
        } );
        // Only on the first attach: the popup is shown, since showPop loads the popup URL. It is
        // made transparent after 1 ms, then dismissed with opacity restored after 1000 ms, so the
        // page starts loading without being seen. If there is no handler, the popup stays visible.
        if (firstLoad) {
            firstLoad = false;
            PopDialogManager.showPop(activity, floatView, isFloatVisible());
            if (KyzhSdk.getHandler() != null) {
                KyzhSdk.getHandler().postDelayed(() -> {
                    if (PopDialogManager.getPopView() != null) {
                        PopDialogManager.getPopView().setAlpha(0.0F);
                    }
                }, 1L);
                KyzhSdk.getHandler().postDelayed(() -> {
                    PopDialogManager.dismissPop();
                    if (PopDialogManager.getPopView() != null) {
                        PopDialogManager.getPopView().setAlpha(1.0F);
                    }
                }, 1000L);
            }
            Logger.getInstance(TAG).info("WebView 首次加载");
        }
    }

    /**
     * The ball is removed only when a window is attached. An argument of 0 also stops the shake
     * detector; any other value keeps it running so a shake can bring the ball back.
     */
    public static void closeFloat(int isShowBall) {
        Logger.getInstance(TAG).info("关闭悬浮球: " + isShowBall);
        shown = false;
        if (floatManager != null && floatManager.getAttached()) {
            floatManager.release();
            floatManager.removeWindowView();
            floatManager = null;
            Logger.getInstance(TAG).info("释放 mFloatManager ");
        }
        if (isShowBall == 0 && floatBall != null) {
            floatBall.stop();
            floatBall = null;
        }
    }
}
