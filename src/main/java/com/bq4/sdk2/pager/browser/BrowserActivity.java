/*
 * Shows a web page under a TitleView, starting with a name passed at launch, loads the url in a
 * WebView built in code and replaces the title with each title the page reports. Alerts from the
 * page go to logout handling or toasts, and a PayBridge object exposed to JavaScript as android
 * forwards h5pay calls to GameReportHelper.onEventPurchase with an amount parsed from JSON.
 * Non-http links open in an external app, and this screen closes after a url with the specific
 * profile-scheme prefix checked in the code. http(s) links reload in place with a Referer of
 * ApiEndpoints.baseUrl.
 */
package com.bq4.sdk2.pager.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.PayJuBean;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.google.gson.Gson;
import com.bq4.sdk2.widget.TitleView;
import com.bytedance.applog.game.GameReportHelper;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ApiEndpoints;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.WebViewUtils;

public class BrowserActivity extends KyzhBaseActivity {

    public WebView     webView;
    public FrameLayout webViewContainer;
    /**
     * Overwritten by shouldOverrideUrlLoading with each intercepted link, so it holds the start
     * url only until the first navigation.
     */
    public String      url;

    @Override
    public void onBackPressed() {
        // Page history is walked back before the activity itself is closed.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(ResourceHelper.getLayoutId("kyzh_activity_browser"));
        TitleView titleView = findViewById(ResourceHelper.getViewId("titleView"));
        String title = getIntent().getStringExtra("title");

        url = getIntent().getStringExtra("url");
        Logger.getInstance("BrowserActivity").debug("请求的url：" + url);
        // Initial title comes from the intent and is null if the starter passed none;
        // onReceivedTitle replaces it later.
        titleView.setTitle(title, ResourceHelper.getColorId("kyzh_font_33"), true, false);

        webViewContainer = findViewById(ResourceHelper.getViewId("webView"));
        webView = WebViewUtils.createWebView(getBaseContext());
        WebViewUtils.attachToActivity(this, webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, params);

        WebSettings settings = webView.getSettings();//获取到设置对象
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setAllowFileAccess(true);//允许WebView使用File协议
        // Registered as lowercase android, the same name recycleWebView receives in onDestroy;
        // page script reaches it as window.android.h5pay(json).
        webView.addJavascriptInterface(new PayBridge(), "android");

        settings.setBuiltInZoomControls(true);   //启用内置缩放
        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);       //不使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);     //支持通过JS打开新窗口
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);    // https页面不加载http内容


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //windows.alert回调
                if (message == null) {
                    result.cancel();
                    return true;
                }

                // Exact match first: the success text also starts with the logout prefix, so
                // testing the prefix first would report success as a failure.
                if (TextUtils.equals(message, "注销成功")) {
                    //注销成功
                    logout(null);
                } else if (message.startsWith("注销")) {
                    //注销失败
                    logout(message);
                } else {
                    ToastUtils.showShortToast(message);
                }

                // Cancelling completes the alert so the page script can continue, and returning
                // true suppresses the WebView's own dialog.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String subTitle) {
                super.onReceivedTitle(view, subTitle);
                Logger.getInstance("BrowserActivity").debug("title: " + subTitle);
                // A title containing the not-installed phrase is cut down to just that phrase; any
                // other title, including null or empty, is shown unchanged.
                if (!TextUtils.isEmpty(subTitle) && subTitle.contains("未安装“微信”")) {
                    subTitle = "未安装“微信”";    // 缩短过长的标题
                }
                titleView.setTitle(subTitle, ResourceHelper.getColorId("kyzh_font_33"), true, false);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels that load instead of continuing it.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                url = request.getUrl().toString();
                Logger.getInstance("BrowserActivity").debug("OverrideUrl: " + url);
                try {
                    // For a non-http url the NEW_TASK flag is added before launching; after a
                    // successful start only the profile-scheme url finishes this page, and other
                    // schemes fall through to the final return true and leave it open.
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        startActivity(intent);
                        if (url.startsWith("weixin://biz/ww/profile")) {    //启动成功后，finish本页面
                            Logger.getInstance("NET").warn("企业微信客服已打开，关闭本页面");
                            finish();
                            return true;
                        }
                    } else {
                        // Existing request headers are reused when present, Referer is added, and
                        // returning true stops the WebView from also loading the original request.
                        Map<String, String> header = request.getRequestHeaders();
                        if (header == null) {
                            header = new HashMap<>();
                        }
                        header.put("Referer", ApiEndpoints.baseUrl);
                        view.loadUrl(url, header);
                        return true;
                    }
                } catch (Exception e) {
                    // Reached when any step throws, such as startActivity finding no app for the
                    // scheme; the profile-scheme url also gets a long toast, and false lets the
                    // WebView try the url itself.
                    Logger.getInstance("NET").warn(e);
                    if (url.startsWith("weixin://biz/ww/profile")) {
                        ToastUtils.showLongToast("您的设备尚未安装“微信”，无法联系客服！\n\r请安装登录微信后重试^_^");
                    }
                    return false;
                }
                // A non-http url was launched in another app, so the WebView is told the
                // navigation is handled.
                return true;
            }
        });
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewUtils.recycleWebView(this, webView, "android");
    }

    public class PayBridge {

        @JavascriptInterface
        public void h5pay(final String json) {
            try {
                GameReportHelper.onEventPurchase(
                        "",
                        "",
                        "",
                        1,
                        "sdk",
                        "¥",
                        true,
                        (int) new Gson().fromJson(json, PayJuBean.class).getMoney()
                );
                Logger.getInstance("JuLiang").error("juliang - 6.上报行为日数据 - 支付 - GameReportHelper.onEventPurchase()");
            } catch (Exception e) {
                Logger.getInstance("").warn(e);
            }
        }
    }

    /**
     * Passes name as the title extra; unlike Bq4BrowserActivity.start, it adds no task flag.
     */
    public static void start(Context context, String name, String url) {
        Logger.getInstance("Browser").debug("name: " + name);
        Logger.getInstance("Browser").debug("url: " + url);
        Intent intent = new Intent(context, BrowserActivity.class);
        intent.putExtra("title", name);
        intent.putExtra("url", url);
        context.startActivity(intent);
    }

    //退出
    private void logout(String message) {
        // Same outcomes as Bq4BrowserActivity.logout, but private, so only the alert handler
        // reaches it. A null or empty message means success: with no listener the app clears data
        // and exits the process, and with a listener it clears data, notifies success and closes
        // the SDK's activities. A failure message is either shown as a toast or passed to the
        // listener's error.
        if (KyzhLib.logofflistener == null) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShortToast(message);
            } else {
                // Data is cleared before System.exit(0), since nothing after that call runs.
                KyzhLib.cleanData();
                finishAffinity();
                System.exit(0);
            }
        } else {
            if (TextUtils.isEmpty(message)) {
                KyzhLib.cleanData();
                KyzhLib.logofflistener.success();
                KyzhSdk.finishAllSdkActivity();
            } else {
                KyzhLib.logofflistener.error(message);
            }
        }
    }
}
