/*
 * Keeps one process-wide WebView and its WebAppInterface in the static WebViewHolder and moves
 * that single instance between screens. initWebView must run first: it creates the view, clears
 * cookies, history and cache, applies settings, exposes the interface to JavaScript as "Android"
 * and installs the link-routing client. Screens then point the interface at their Activity with
 * attachActivity or setActivity. They place the view with attachToGroup and load a url from
 * buildUrl. On leaving, they call detachWebView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.ConsoleMessage;
import android.webkit.CookieManager;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.bq4.sdk2.webview.WebAppInterface;

public class WebViewHelper {
    public final static String LOG_TAG = "Bq4WebView";

    public static void initWebView(Application application) {
        // The view is created on the Application rather than an Activity so it can outlive any
        // single screen that shows it.
        WebViewHolder.setWebView(new WebView(application));

        // 清理缓存
        CookieManager.getInstance().removeAllCookies(null);
        WebViewHolder.getWebView().clearHistory();
        WebViewHolder.getWebView().clearCache(true);
        WebViewHolder.getWebView().getSettings().setCacheMode(WebSettings.LOAD_DEFAULT);

        // 硬件加速渲染
        WebViewHolder.getWebView().setLayerType(View.LAYER_TYPE_HARDWARE, null);
        // 允许使用DOM存储
        WebViewHolder.getWebView().getSettings().setDomStorageEnabled(true);
        // 允许JS载入
        WebViewHolder.getWebView().getSettings().setJavaScriptEnabled(true);
        //不能进行缩放
        WebViewHolder.getWebView().getSettings().setSupportZoom(false);
        //不显示webview缩放按钮
        WebViewHolder.getWebView().getSettings().setBuiltInZoomControls(false);
        WebViewHolder.getWebView().getSettings().setDisplayZoomControls(false);
        //自动缩放
        WebViewHolder.getWebView().getSettings().setLoadWithOverviewMode(true);
        WebViewHolder.getWebView().getSettings().setUseWideViewPort(true);
        WebViewHolder.getWebView().getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        // Pages loaded over https will not load http subresources.
        WebViewHolder.getWebView().getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        WebViewHolder.getWebView().setBackgroundColor(Color.TRANSPARENT);
        WebViewHolder.getWebView().setVerticalScrollBarEnabled(false);
        WebViewHolder.getWebView().setHorizontalScrollBarEnabled(false);
        // The interface gets the WebView's own context, which is the Application, so any Activity
        // it needs arrives later through setActivity.
        WebViewHolder.setAppInterface(new WebAppInterface(WebViewHolder.getWebView().getContext(), WebViewHolder.getWebView()));
        WebViewHolder.getWebView().addJavascriptInterface(WebViewHolder.getAppInterface(), "Android");

        WebViewHolder.getWebView().setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Every SSL error cancels the load instead of proceeding.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                String url = request.getUrl().toString();
                Logger.getInstance(LOG_TAG).wtf("重定向的url: " + url);
                // Urls starting with "http" or "HTTP", https included, stay in the WebView unless
                // they end in .apk. An .apk url goes to the system viewer after a toast. A
                // mixed-case prefix such as "Http" falls to the else branch.
                if (url.startsWith("http") || url.startsWith("HTTP")) {
                    if (url.endsWith(".apk")) {
                        Logger.getInstance(LOG_TAG).debug( "打开网页（浏览器）下载: " + url);
                        String content = "即将下载星河游戏平台...";
                        ToastUtils.showLongToast(content);
                        Uri uri = Uri.parse(url);
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        // NEW_TASK is needed because the intent is started from the Application
                        // context.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent);
                        return true;
                    } else {
                        return false;
                    }
                } else {
                    // Other schemes are handed to whatever app claims them; if none does,
                    // startActivity throws, the catch returns false and the WebView tries to load
                    // the url itself.
                    try {
                        Logger.getInstance(LOG_TAG).debug( "打开网页（浏览器）: " + url);
                        Uri uri = Uri.parse(url);
                        // 重定向 如果不是http开头的 拦截跳转 手机系统处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        application.startActivity(intent);
                        return true;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return false;
                    }
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                // getDescription exists only from API 23, so errors on older devices are not
                // logged.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    Logger.getInstance(LOG_TAG).error(error.getDescription().toString());
                }
            }
        });
        WebViewHolder.getWebView().setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                return super.onConsoleMessage(consoleMessage);
            }
        });
    }

    public static String buildUrl() {
        // The default page is baseUrl plus a fixed query with the channel tag and platform. A
        // non-empty pop_url is appended directly after baseUrl and followed by &token=..., so
        // pop_url supplies its own path and query start.
        String url = ApiEndpoints.baseUrl + "?ct=sdkui&ac=new_index&token=" + AppConstants.channelTag + "&platform=android";
        if (!TextUtils.isEmpty(AppConstants.configData.getPop_url())) {
            Logger.getInstance(LOG_TAG).debug(  "获取视图 pop_url: " + AppConstants.configData.getPop_url());
            url = ApiEndpoints.baseUrl + AppConstants.configData.getPop_url() + "&token=" + AppConstants.channelTag + "&platform=android";
        }
        Logger.getInstance(LOG_TAG).debug(  "获取视图 " + url);
        return url;
    }

    public static void detachWebView() {
        try {
            // A view has at most one parent; the cast assumes that parent is a ViewGroup.
            ViewGroup parent = (ViewGroup) WebViewHolder.getWebView().getParent();
            if (parent != null) {
                parent.removeView(WebViewHolder.getWebView());
                Logger.getInstance(LOG_TAG).info(("[rm] WebView 已经从 parent 中移除 " + parent));
            }
        } catch (Exception e) {
            Logger.getInstance(LOG_TAG).warn(e);
        } finally {
            // This runs in finally so the interface drops its Activity even when removal failed.
            setActivity(null);
            Logger.getInstance(LOG_TAG).info("Activity 已经从 webAppInterface 中移除 ");
        }
    }

    public static void loadUrl(String url) {
        // Posting onto the view's message queue runs loadUrl on the UI thread, whichever thread
        // calls this.
        WebViewHolder.getWebView().post(() -> {
            WebViewHolder.getWebView().loadUrl(url);
        });
    }

    public static void setActivity(Activity activity) {
        WebViewHolder.getAppInterface().setActivity(activity);
    }

    public static WebView getWebView() {
        return WebViewHolder.getWebView();
    }

    public static WebView attachActivity(Activity activity) {
        setActivity(activity);
        return WebViewHolder.getWebView();
    }

    public static void setLayoutSize(int width, int height) {
        // Only forwards the size to the interface; the view's own layout params are set in
        // attachToGroup.
        WebViewHolder.getAppInterface().setLayout(width, height);
    }

    static public void attachToGroup(ViewGroup parent, int width, int height) {
        try {
            // A view that still has a parent cannot be added to another, because addView throws,
            // so it is first removed from wherever it was shown.
            ViewGroup oldParent = (ViewGroup) WebViewHolder.getWebView().getParent();
            if (oldParent != null) {
                oldParent.removeView(WebViewHolder.getWebView());

                Logger.getInstance(LOG_TAG).info(("[add] WebView 已经从 parent 中移除 " + oldParent));
            }
        } catch (Exception e) {
            Logger.getInstance(LOG_TAG).warn(e);
        } finally {
            // This runs in finally so the view is added even when removal failed. addView gives it
            // default layout params, which are then resized to the requested width and height.
            parent.addView(WebViewHolder.getWebView());

            ViewGroup.LayoutParams layoutParams = WebViewHolder.getWebView().getLayoutParams();
            if (layoutParams != null) {
                layoutParams.width = width;
                layoutParams.height = height;
            } else {
                layoutParams = new ViewGroup.LayoutParams(width, height);
            }
            // setLayoutParams makes the parent re-measure after the fields were changed in place.
            WebViewHolder.getWebView().setLayoutParams(layoutParams);
        }
    }

    public static class WebViewHolder {

        /**
         * Shared instances for the whole process; initWebView fills both through the setters
         * below.
         */
        public static WebView webView;
        public static WebAppInterface appInterface;

        public static WebView getWebView() {
            return webView;
        }

        public static WebAppInterface getAppInterface() {
            return appInterface;
        }

        public static WebAppInterface setAppInterface(WebAppInterface webAppInterface) {
            appInterface = webAppInterface;
            return appInterface;
        }

        public static WebView setWebView(WebView view) {
            webView = view;
            return webView;
        }
    }
}
