/*
 * Manages the popup window shown beside the floating ball, along with an APK download and install
 * flow. The popup's content view hosts WebViewHelper's shared WebView. showPop rebuilds the
 * content view and the PopupWindow whenever the host activity changes, places the window below the
 * anchor and reloads the popup URL. State lives in static fields (popupWindow, activity, popView)
 * that the dismiss listener and release reset. The download path shows a progress dialog, saves
 * the file from configData.getBox_downurl() into the cache directory through NetworkClient, and
 * then starts the system installer.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.bq4.sdk2.floatview.FloatView;

import java.io.File;

public final class PopDialogManager {

    public static final String TAG = "PopDialogWebView";
    /**
     * popupWindow 弹窗
     */
    public static PopupWindow popupWindow;
    /**
     * The activity the popup currently belongs to; it is cleared on dismiss and by release.
     */
    public static Activity activity;
    /**
     * 弹窗中的view
     */
    public static View popView;




    public static void startDownload(Activity act) {
        PopDialogManager.downloadApk(act);
    }

    /**
     * Side effect: if the host activity is destroyed or finishing, the popup is dismissed and
     * false is returned, whatever the window reports.
     */
    public static boolean isPopShowing() {
        if (activity != null) {
            if (activity.isDestroyed() || activity.isFinishing()) {
                dismissPop();
                return false;
            }
        }
        return popupWindow != null && popupWindow.isShowing();
    }

    public static void loadPopUrl() {
        WebViewHelper.loadUrl(WebViewHelper.buildUrl());
    }

    /**
     * Exceptions thrown while dismissing are logged and not rethrown.
     */
    public static void dismissPop() {
        try {
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e);
        }
    }

    /**
     * The positive button starts the download directly; no install permission check happens here.
     */
    public static void showDownloadConfirm(Activity activity) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setPositiveButton("下载", (dialog, which) -> {
            Logger.getInstance(TAG).debug("点击下载");
            downloadApk(activity);
        });
        builder.setNegativeButton("取消", null);
        builder.setTitle("提示");
        builder.setMessage("确定要下载游戏平台吗？");
        builder.show();
    }
    /**
     * 释放资源
     */
    public static void release() {
        // The WebView is detached only when a popup view exists. Afterwards the window and
        // activity are cleared, so the next showPop rebuilds everything.
        if (popView != null) {
            WebViewHelper.detachWebView();
            popView = null;
            Logger.getInstance(TAG).info("popView 视图释放");
        }
        dismissPop();
        setPopupWindow(null);
        setActivity(null);
    }
    public static void showPop(Activity hostActivity, View anchor, boolean isLeftSnap) {
        FloatView.obtain(hostActivity).setAlpha(0.8F);
        setActivity(hostActivity) ;
        // The popup view is reused only while it belongs to the same activity; otherwise the
        // WebView is detached from the old view and attached inside a newly inflated one.
        if (popView == null||popView.getContext() != getActivity()) {
            if (popView != null) {
                WebViewHelper.detachWebView();
                popView = null;
                Logger.getInstance(TAG).info("popView 视图释放");
            }
            popView =View.inflate(getActivity(), ResourceHelper.getLayoutId("kyzh_pop_float_webview"), null);
            WebViewHelper.attachActivity(getActivity());
            WebViewHelper.attachToGroup(popView.findViewById(ResourceHelper.getViewId("pop_content")),ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        }
        // The window follows the same rule: it is rebuilt when missing or when its content belongs
        // to a different activity.
        if (popupWindow == null || popupWindow.getContentView().getContext() != getActivity()) {
            setPopupWindow(new PopupWindow(hostActivity));
            popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
            popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
            // A background drawable together with outside-touchable and focusable lets an outside
            // tap or the back key dismiss the popup.
            popupWindow.setBackgroundDrawable(new ColorDrawable(0));
            popupWindow.setOutsideTouchable(true);
            popupWindow.setTouchable(true);
            popupWindow.setContentView(popView);
            popupWindow.setFocusable(true);
            // Clears the window and activity fields so the next showPop builds a new window. The
            // ball's opacity goes back from 0.8 to 1, and the WebView is shrunk to 0x0 with its
            // history cleared so the next load starts fresh.
            popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    getPopupWindow().setContentView(null);
                    setPopupWindow(null);
                    setActivity(null);
                    Logger.getInstance(TAG).info("dismiss Pop Window");
                    FloatView.obtain(hostActivity).setAlpha(1.0F);
                    WebViewHelper.setLayoutSize(0, 0);
                    WebViewHelper.getWebView().clearHistory();
                }
            });
        }

        // x starts at the screen width; a left snap moves it to 0. y is the anchor's top plus its
        // measured height, for example top 300 and height 120 give 420. The landscape and portrait
        // branches compute the same values and differ only in their log text.
        int x = ScreenUtils2.getScreenWidth();
        ScreenUtils2.getScreenHeight();
        int y;
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorY = location[1];
        if(isLeftSnap) {
            if (AppUtils.isLandscape(hostActivity)) {
                x = 0;
                y = anchorY + anchor.getMeasuredHeight();
                Logger.getInstance("").error("run:  left land  x:" + x + "  y:" + y);
            } else {
                x = 0;
                y = anchorY + anchor.getMeasuredHeight();
                Logger.getInstance("").error("run:  left pro  x:" + x + "  y:" + y);
            }
        }else {
            if (AppUtils.isLandscape(hostActivity)) {
                y = anchorY + anchor.getMeasuredHeight();
                Logger.getInstance("").error("run:  right land  x:" + x + "  y:" + y);
            } else {
                //正常竖屏
                y = anchorY + anchor.getMeasuredHeight();
                Logger.getInstance("").error("run:  right pro  x:" + x + "  y:" + y);
            }
        }

        // If showing fails, the error is logged and the popup dismissed, but the URL is still
        // loaded afterwards.
        try {
            popupWindow.showAtLocation(popView, Gravity.NO_GRAVITY, x, y);
        } catch (Exception e) {
            Logger.getInstance(TAG).error(e);
            dismissPop();
        }
        loadPopUrl();
    }


    /**
     * 检测是否安装允许安装应用权限
     * <p>
     * <uses-permission android:name="android.permission.REQUEST_INSTALL_PACKAGES"/>
     */
    public static boolean checkInstallPermission(Activity act) {
        //Android O 以下的版本没有这个校验
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            return true;
        }
        boolean result = act.getPackageManager().canRequestPackageInstalls();
        if (result) return result;

        new AlertDialog.Builder(act, ResourceHelper.getStyleId( "kyzhGuestLoginDialog"))
                .setMessage("当前应用没有安装其它应用的权限，请授权后重新下载安装")
                .setTitle("提示")
                .setNegativeButton("取消", null)
                .setPositiveButton("去授权", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Uri packageURI = Uri.parse("package:" + act.getPackageName());
                        Intent intent = new Intent(Settings.ACTION_MANAGE_UNKNOWN_APP_SOURCES, packageURI);
                        act.startActivityForResult(intent, 0);
                    }
                }).create().show();
        return result;
    }

    public static void downloadApk(Activity activity) {
        ProgressDialog downloadDialog = new ProgressDialog(activity, ResourceHelper.getStyleId("kyzhGuestLoginDialog"));
        downloadDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        downloadDialog.setCancelable(true);// 设置是否可以通过点击Back键取消
        downloadDialog.setCanceledOnTouchOutside(false);// 设置在点击Dialog外是否取消Dialog进度条
        downloadDialog.setIcon(ResourceHelper.getDrawableId("kyzh_ic_down"));
        downloadDialog.setTitle("提示");
        downloadDialog.setMax(100);
        downloadDialog.setMessage("正在下载示例游戏平台...");
        downloadDialog.show();

        String serverUrl = AppConstants.configData.getBox_downurl();
        Logger.getInstance(TAG).debug("示例游戏平台下载链接："+serverUrl);
        // The file name is fixed, so each download writes to the same cache path.
        String apkPath = activity.getCacheDir() + "/hezi.apk";
        NetworkClient.downloadFile(serverUrl, apkPath, new Handler.Callback() {

            @Override
            public boolean handleMessage(Message msg) {
                activity.runOnUiThread(() -> {
                    switch (msg.what) {
                        case 1://更新UI
                            downloadDialog.setProgress(msg.arg1);
                            break;
                        case 2://下载完成
                            downloadDialog.dismiss();
                            ToastUtils.showShortToast("下载完成，开始安装");
                            installApk(activity, apkPath);
                            break;
                        case 0:
                            downloadDialog.dismiss();
                            ToastUtils.showShortToast("下载失败，请稍后重试");
                            break;
                    }
                });
                return true;
            }
        });
    }

    public static void showUpdateDialog(Activity act, String info) {
        // Does nothing when the activity is finishing or destroyed, since a dialog cannot be shown
        // on it.
        if (act.isFinishing() || act.isDestroyed())
            return;
        new AlertDialog.Builder(act, ResourceHelper.getStyleId( "kyzhGuestLoginDialog"))
                .setMessage(info)
                .setTitle("提示")
                .setNegativeButton("取消", null)
                .setPositiveButton("下载", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                        Logger.getInstance(TAG).debug("点击下载");
                        PopDialogManager.startDownload(act);

                    }
                }).create().show();
    }

    public static void installApk(Context context, String path) {
        File apkfile = new File(path);
        Intent install = new Intent(Intent.ACTION_VIEW);
        install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        //版本在7.0以上是不能直接通过uri访问的
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            install.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            //参数1 上下文, 参数2 Provider主机地址 和配置文件中保持一致   参数3  共享的文件
            Uri apkUri = FileProvider.getUriForFile(context, context.getPackageName() + ".file_provider", apkfile);
            install.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            install.setDataAndType(Uri.fromFile(apkfile), "application/vnd.android.package-archive");
        }
        context.startActivity(install);

    }

    /**
     * Both setters return the value they store.
     */
    public static Activity setActivity(Activity activity) {
        PopDialogManager.activity = activity;
        return activity;
    }

    public static PopupWindow getPopupWindow() {
        return popupWindow;
    }

    public static PopupWindow setPopupWindow(PopupWindow popupWindow) {
        PopDialogManager.popupWindow = popupWindow;
        return popupWindow;
    }

    public static Activity getActivity() {
        return activity;
    }

    public static View getPopView() {
        return popView;
    }
}
