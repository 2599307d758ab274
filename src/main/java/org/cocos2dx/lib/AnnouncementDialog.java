/*
 * Shows a non-cancelable announcement dialog that loads a URL into a WebView, and keeps a per-day
 * date in shared preferences so callers can tell whether today has already been marked.
 * showAnnouncement builds the view and wires the confirm button, which may record today's date,
 * then closes the dialog and notifies the listener. The dialog is held in a static field so that
 * closeAnnouncement and dismissDialog can reach it from anywhere. Any dismissal recycles the
 * WebView through the dismiss listener. checkFirstStartToday compares the stored yyyy-MM-dd string
 * with today's.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

import java.text.SimpleDateFormat;
import java.util.Date;

public class AnnouncementDialog {

    /**
     * Only one announcement is tracked: a second showAnnouncement call overwrites this reference,
     * so dismissDialog then reaches only the newer dialog.
     */
    public static AlertDialog dialog;

    public static void closeAnnouncement() {
        dismissDialog();
    }

    /**
     * With an empty or null URL no dialog is built and the listener fires at once; otherwise the
     * listener fires only after the confirm button is pressed.
     */
    public static void showAnnouncement(Activity context, String currentUrl, EmptyListener listener) {
        Logger.getInstance("GongGaoDialog").debug("公告的url："+currentUrl);
        if(TextUtils.isEmpty(currentUrl)) {
            listener.notice();
            return;
        }

        // The layout is inflated with the application context, while the WebView and the dialog
        // use the Activity.
        View view = View.inflate(context.getApplicationContext(), ResourceHelper.getLayoutId("kyzh_dialog_gonggao"), null);
        FrameLayout webContainer = view.findViewById(ResourceHelper.getViewId("webView"));
        WebView webView = WebViewUtils.createWebView(context);
        WebViewUtils.attachToActivity(context, webView);
        webContainer.addView(webView, new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));

        TextView tvConfirm = view.findViewById(ResourceHelper.getViewId("tv3"));
        TextView title = view.findViewById(ResourceHelper.getViewId("title"));
        CheckBox checkbox = view.findViewById(ResourceHelper.getViewId("cbTips"));
        TextView tvTips = view.findViewById(ResourceHelper.getViewId("tvTips"));
        ButtonStyles.applyButtonStyle(tvConfirm);
        // The checkbox state is read only when confirm is clicked, so nothing needs to happen on
        // change.
        checkbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        // Tapping the label toggles the checkbox, so the text acts as part of the checkbox.
        tvTips.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkbox.setChecked(!checkbox.isChecked());
            }
        });

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //checkbox是否选中
                if (checkbox.isChecked()) {
                    // Writing today's date makes checkFirstStartToday(context, false) return false
                    // for the rest of the day.
                    AnnouncementDialog.checkFirstStartToday(context, true);
                }
                closeAnnouncement();
                listener.notice();
            }
        });


        WebSettings settings = webView.getSettings();
        //设置支持javaScript
        settings.setJavaScriptEnabled(true); // 设置支持 JavaScript
        settings.setAllowFileAccess(true); // 设置允许访问文件数据
        settings.setBuiltInZoomControls(true); // 设置显示缩放按钮
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 设置支持js弹窗
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        // 解决 混合内容 的问题
        settings.setMixedContentMode(0);

        // A non-empty page title replaces the dialog's title text; an empty one leaves the
        // layout's title unchanged.
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String pageTitle) {
                super.onReceivedTitle(view, pageTitle);
                if (!TextUtils.isEmpty(pageTitle)) {
                    title.setText(pageTitle);
                }
                Logger.getInstance("").error("onReceivedTitle: " + pageTitle);
            }
        });
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // On any SSL error the load is cancelled, so the page stays blank, but the confirm
                // button still closes the dialog.
                handler.cancel(); // 证书无效时不加载

            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                // The default returns false, so followed links load inside this same WebView.
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(currentUrl);
        // With cancelable set to false, the back key and outside taps do nothing; only confirm or
        // dismissDialog closes it.
        dialog = new AlertDialog.Builder(context, ResourceHelper.getStyleId("kyzhPactDialog"))
                .setView(view)
                .setCancelable(false)
                .create();
        // Runs on every dismissal path, so the WebView is recycled whether confirm or
        // dismissDialog closed the dialog.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                WebViewUtils.recycleWebView(context, webView, null);
            }
        });
        dialog.show();
    }


    /**
     * 隐藏dialog
     */
    public static void dismissDialog() {
        // The field is cleared only when the dialog is showing; a dialog that exists but is hidden
        // keeps its reference.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

    /**
     * 判断当天是否第一次启动
     *
     * @return
     */
    public static boolean checkFirstStartToday(Context context, Boolean update) {
        // Returns true when the stored date string differs from today's; with update true it also
        // stores today's, so the next call the same day returns false. Example: stored value is
        // yesterday's string, so the call returns true and writes today's; a second call returns
        // false. Any exception returns true, so the day counts as new.
        try {
            SharedPreferences sp = context.getSharedPreferences("KYZH_TODAY_FIRST_START_APP", Context.MODE_PRIVATE);
            // When nothing is stored, a fixed past date is used, so the very first call always
            // sees a difference and returns true.
            String lastStartDate = sp.getString("startAppTime", "2023-02-01");
            // SimpleDateFormat uses the device's default time zone, so the day boundary follows
            // the local clock.
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
            String today = format.format(new Date());
            if (update) {
                if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(lastStartDate) && !lastStartDate.equals(today)) {
                    //如果等于当天的时候，不执行写入，否则执行写入操作，并返回true
                    sp.edit().putString("startAppTime", today).commit();
                    return true;
                }
            } else {
                if (!TextUtils.isEmpty(today) && !TextUtils.isEmpty(lastStartDate) && !lastStartDate.equals(today)) {
                    return true;
                }
            }


            return false;
        } catch (Exception ex) {
            return true;
        }

    }

}
