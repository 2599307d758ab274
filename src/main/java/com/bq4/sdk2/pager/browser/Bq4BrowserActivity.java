/*
 * Hosts a web page whose url and optional screen orientation come from the launch intent, in a
 * WebView built in code and added to the layout's container. The page talks back in two ways: a
 * WebAppInterface exposed to JavaScript as Android, and window.alert, whose text is routed either
 * to logout handling or to a toast. Link clicks are intercepted, so non-http schemes go to an
 * external ACTION_VIEW intent and http(s) links reload in place with a Referer of
 * ApiEndpoints.baseUrl. The WebView goes to WebViewUtils in onCreate and is recycled there in
 * onDestroy under the same interface name. What logout does depends on whether
 * KyzhLib.logofflistener is set.
 */
package com.bq4.sdk2.pager.browser;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.webview.WebAppInterface;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ApiEndpoints;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.WebViewUtils;

public class Bq4BrowserActivity extends KyzhBaseActivity {

    /**
     * Created in onCreate rather than found in the layout; onBackPressed and onDestroy rely on
     * onCreate having set it.
     */
    public WebView       webView;
    public FrameLayout   webViewContainer;
    /**
     * Starts as the intent's url, then shouldOverrideUrlLoading overwrites it with each
     * intercepted link, so after navigation it no longer holds the start url.
     */
    public String        url;

    @Override
    public void onBackPressed() {
        // The WebView's own history is walked first; the activity closes normally only when the
        // page has nothing to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    @SuppressLint({"JavascriptInterface", "SetJavaScriptEnabled"})
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //设置屏幕方向
        String screen = getIntent().getStringExtra("screen");
        Logger.getInstance("Bq4BrowserActivity").debug("screen：" + screen);
        // Any value other than exactly PORTRAIT or LANDSCAPE, including a missing extra (null),
        // leaves the orientation unchanged.
        if ("PORTRAIT".equals(screen)) {
            //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else if ("LANDSCAPE".equals(screen)) {
            //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        }


        setContentView(ResourceHelper.getLayoutId("bq4_activity_browser"));

        url = getIntent().getStringExtra("url");
        Logger.getInstance("Bq4BrowserActivity").debug("请求的url：" + url);

        // The layout supplies only the container; the WebView is created in code and added to fill
        // it.
        webViewContainer = findViewById(ResourceHelper.getViewId("webView"));
        webView = WebViewUtils.createWebView(getBaseContext());
        WebViewUtils.attachToActivity(this, webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
                , ViewGroup.LayoutParams.MATCH_PARENT);
        webViewContainer.addView(webView, params);

        WebSettings settings = webView.getSettings();//获取到设置对象
        settings.setJavaScriptEnabled(true);//允许使用js
        settings.setAllowFileAccess(true);//允许WebView使用File协议

        // The bridge receives this activity and the WebView; the name Android used here is the
        // same name recycleWebView gets in onDestroy.
        WebAppInterface webAppInterface = new WebAppInterface(this,webView);
        webAppInterface.setActivity(this);                                // 设置回调对象
        webView.addJavascriptInterface(webAppInterface, "Android");

        settings.setCacheMode(WebSettings.LOAD_NO_CACHE);       //不使用缓存
        settings.setJavaScriptCanOpenWindowsAutomatically(true);     //支持通过JS打开新窗口
        settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);    // https页面不加载http内容

        //仅支持DOM存储, localStorage就是DOM存储
        settings.setDomStorageEnabled(true);

        settings.setSupportZoom(false);             //不支持缩放
        settings.setBuiltInZoomControls(false);     //不支持缩放
        settings.setDisplayZoomControls(false);     //不显示缩放按钮

        //页面按屏幕宽度自适应
        settings.setLoadWithOverviewMode(true);
        settings.setUseWideViewPort(true);

        //设置背景透明
        webView.setBackgroundColor(Color.TRANSPARENT);

        //关闭滚动条
        webView.setVerticalScrollBarEnabled(false);
        webView.setHorizontalScrollBarEnabled(false);

        webView.setWebChromeClient(new WebChromeClient() {
            // Every alert is consumed: returning true after result.cancel() means the WebView
            // shows no dialog of its own.
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                //windows.alert回调
                if (message == null) {
                    result.cancel();
                    return true;
                }

                // The exact-match test must come first: the success text also starts with the
                // logout prefix and would otherwise be reported as a failure.
                if (TextUtils.equals(message, "注销成功")) {
                    //注销成功
                    logout(null);
                } else if (message.startsWith("注销")) {
                    //注销失败
                    logout(message);
                } else {
                    ToastUtils.showShortToast(message);
                }

                // Cancelling the JsResult completes the alert so the page script waiting on
                // alert() can continue.
                result.cancel();
                return true;
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
                Logger.getInstance("Bq4BrowserActivity").debug(title);
            }
        });

        webView.setWebViewClient(new WebViewClient() {
            // Any certificate error cancels that load instead of continuing it.
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                url = request.getUrl().toString();
                Logger.getInstance("Bq4BrowserActivity").debug("OverrideUrl: " + url);
                try {
                    if (!url.startsWith("http") && !url.startsWith("https")) {
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // If no app handles the scheme, startActivity throws; the catch logs it
                        // and returns false, so the WebView handles the url itself.
                        startActivity(intent);
                        return true;
                    } else {
                        // Reuses the request's headers when there are any, adds Referer, and
                        // reloads in this WebView; returning true stops the WebView from also
                        // loading the original request.
                        Map<String, String> header = request.getRequestHeaders();
                        if (header == null) {
                            header = new HashMap<>();
                        }
                        header.put("Referer", ApiEndpoints.baseUrl);
                        view.loadUrl(url, header);
                        return true;
                    }
                } catch (Exception e) {
                    Logger.getInstance("Bq4BrowserActivity").warn(e);
                    return false;
                }
            }
        });
        // The first load carries no extra headers; only intercepted later navigations get the
        // Referer.
        webView.loadUrl(url);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        WebViewUtils.recycleWebView(this, webView, "Android");
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the application
     * context; a null screen keeps the default orientation.
     */
    public static void start(Context context, String url, String screen) {
        Intent intent = new Intent(context, Bq4BrowserActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("screen", screen);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    //退出
    public final void logout(String message) {
        // A null or empty message means success. With no logoff listener, success clears data,
        // finishes every activity in this task affinity and ends the process, while a failure is
        // only shown as a toast. With a listener, success clears data, notifies it, then closes
        // the SDK's activities, and a failure goes to its error method.
        if (KyzhLib.logofflistener == null) {
            if (!TextUtils.isEmpty(message)) {
                ToastUtils.showShortToast(message);
            } else {
                // Data is cleared first because System.exit(0) ends the process and nothing after
                // it runs.
                KyzhLib.cleanData();
                finishAffinity();
                System.exit(0);
            }
        } else {
            if (TextUtils.isEmpty(message)) {
                // Data is cleared before the listener hears of success, and SDK activities are
                // closed only after it returns.
                KyzhLib.cleanData();
                KyzhLib.logofflistener.success();
                KyzhSdk.finishAllSdkActivity();
            } else {
                KyzhLib.logofflistener.error(message);
            }
        }
    }

}
