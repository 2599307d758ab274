/*
 * Shows a non-cancellable notice dialog whose body is a web page loaded into a WebView, and
 * reports acceptance through an EmptyListener. An empty URL skips the dialog and calls the
 * listener at once. Confirming records a PrefsHelper flag, calls the listener and hides the
 * dialog, and the dismiss listener then recycles the WebView. Refusing ends the process. show and
 * dismiss share one static dialog reference.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.net.http.SslError;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

/**
 * 注意事项弹窗
 */
public class UserTipsDialog {

    /**
     * The dialog currently shown. Each show replaces it, and dismiss clears it only when it was
     * showing.
     */
    public static AlertDialog dialog;

    public static void hide() {
        dismiss();
    }

    public static void show(final Activity context, String url, final EmptyListener listener) {
        Logger.getInstance("GongGaoDialog").debug("zhiyin的url：" + url);
        if (TextUtils.isEmpty(url)) {
            // The listener is used without a null check here and on confirm, so callers must pass
            // one.
            listener.notice();
            return;
        }

        View view = View.inflate(context, ResourceHelper.getLayoutId("kyzh_dialog_usertips"), null);
        FrameLayout layout = view.findViewById(ResourceHelper.getViewId("webView"));
        WebView webView = WebViewUtils.createWebView(context);
        // The WebView comes from WebViewUtils and is attached to the activity before it fills the
        // layout's container. It is handed back to WebViewUtils.recycleWebView when the dialog
        // closes.
        WebViewUtils.attachToActivity(context, webView);
        layout.addView(webView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        TextView tvConfirm = view.findViewById(ResourceHelper.getViewId("tv3"));
        TextView tvRefuse = view.findViewById(ResourceHelper.getViewId("tv2"));
        ButtonStyles.applyButtonStyle(tvConfirm);

        //配置webview
        WebSettings webSetting = webView.getSettings();
        //允许加载javascript
        webSetting.setJavaScriptEnabled(true);
        //允许WebView使用File协议
        webSetting.setAllowFileAccess(true);
        //启用内置缩放装置
        webSetting.setBuiltInZoomControls(true);
        //设置缓存模式
        webSetting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        // 允许脚本自动打开窗口
        webSetting.setJavaScriptCanOpenWindowsAutomatically(true);
        // Compatibility mode lets a secure page load some insecure subresources.
        webSetting.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {

                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        //设置不用系统浏览器打开,直接显示在当前Webview
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                return super.shouldOverrideUrlLoading(view, request);
            }
        });
        webView.loadUrl(url);

        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                System.exit(0);
            }
        });

        // An earlier showing notice dialog is closed before the static field is overwritten.
        dismiss();
        dialog = new AlertDialog.Builder(context, ResourceHelper.getStyleId("kyzhPactDialog"))
                .setCancelable(false)
                .setView(view).create();

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is stored before the listener runs, so code reacting to notice already
                // sees it.
                PrefsHelper.markFirstShowDone();
                listener.notice();
                hide();
            }
        });

        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Runs on every dismissal, including hide after confirm, so the WebView is
                // recycled whenever the dialog goes away.
                WebViewUtils.recycleWebView(context, webView, null);
            }
        });

        dialog.show();

    }

    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
