/*
 * Opens a payment page in a WebView built from the order extras passed to start. When the activity
 * is destroyed it reports the outcome to the pay listener from KyzhLib. onCreate creates and
 * attaches the WebView, then loadPayUrl builds the signed URL, and initWebView configures the view
 * and loads it. The page talks back through JavaScript alerts, which set orderId and the
 * paySuccess flag, and through a JavaScript interface registered as "Android". http and https
 * navigations are reloaded in place with a Referer header, while other schemes are handed to the
 * system.
 */
package com.bq4.sdk2.pager.pay;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.text.TextUtils;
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
import com.bq4.sdk2.webview.WebAppInterface;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ApiEndpoints;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.CryptoUtil;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.WebViewUtils;

public class KyzhPayActivity extends KyzhBaseActivity {
    public WebView webView;
    public FrameLayout webContainer;
    /**
     * Holds the pay URL built by loadPayUrl until initWebView loads it, then the last URL seen by
     * shouldOverrideUrlLoading.
     */
    public String url = "";
    /**
     * Set only by the success alert; onDestroy reads it to choose between the success and error
     * callbacks.
     */
    public boolean paySuccess = false;
    /**
     * Taken from an order alert; it stays empty if the page never sends one.
     */
    public String orderId = "";

    /**
     * Every value travels as a string extra under a fixed key that loadPayUrl reads back.
     */
    public static void start(Context context, String orderid, String server, String money, String extinfo, String charid) {
        Intent intent = new Intent(context, KyzhPayActivity.class);
        intent.putExtra("orderid", orderid);
        intent.putExtra("server", server);
        intent.putExtra("money", money);
        intent.putExtra("extinfo", extinfo);
        intent.putExtra("charid", charid);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(ResourceHelper.getLayoutId("kyzh_activity_pay_2"));
        webContainer = findViewById(ResourceHelper.getViewId("webView"));
        // The WebView is created in code rather than inflated and fills the container;
        // recycleWebView releases it in onDestroy.
        webView = WebViewUtils.createWebView(getBaseContext());
        WebViewUtils.attachToActivity(this, webView);

        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.MATCH_PARENT);
        webContainer.addView(webView, params);
        // This must run after the WebView exists, because loadPayUrl ends by calling initWebView,
        // which loads the page.
        loadPayUrl();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // One of the two pay listener callbacks is called on every destroy, so closing by back
        // press without a success alert reports an error.
        if (paySuccess) {
            KyzhLib.getPayListener().success(orderId);
        } else {
            KyzhLib.getPayListener().error("支付失败");
        }
        // The name "Android" matches the interface added in initWebView.
        WebViewUtils.recycleWebView(this, webView, "Android");
    }

    @SuppressLint({"AddJavascriptInterface", "SetJavaScriptEnabled"})
    public final void initWebView() {
        WebSettings webSettings = webView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        //支持缩放
        webSettings.setSupportZoom(true);
        //支持DOM storage API
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setAllowFileAccess(true);

        // 允许媒体自动播放
        webSettings.setMediaPlaybackRequiresUserGesture(false);
        // Exposes WebAppInterface to page scripts as window.Android; it is given both this
        // activity and the WebView.
        WebAppInterface webAppInterface = new WebAppInterface(this, webView);
        webAppInterface.setActivity(this);
        webView.addJavascriptInterface(webAppInterface, "Android");

        //支持缩放
        webSettings.setBuiltInZoomControls(true);
        //设置缓存模式
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setAllowFileAccess(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        //不允许在https页面中加载http内容
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);

        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // Returning true marks the alert as handled, so no dialog is shown, and cancel
                // releases the page's waiting alert call. A null message is swallowed.
                if (message == null) {
                    return true;
                }
                // The exact success text closes the page, and onDestroy then fires the success
                // callback with the stored orderId.
                if (TextUtils.equals(message, "支付成功")) {
                    paySuccess = true;
                    result.cancel();
                    finish();
                } else if (message.contains("order")) {
                    // Any message containing "order" has its first five characters dropped to form
                    // the ID, e.g. "order123" gives "123".
                    orderId = message.substring(5);
                    result.cancel();
                    return true;
                } else if (TextUtils.equals(message, "领取代金券")) {
                    result.cancel();
                }
                return true;
            }

        });

        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Pages with certificate errors are not loaded.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(final WebView webView, WebResourceRequest request) {
                // Storing the target keeps the url field on the latest navigation.
                url = request.getUrl().toString();
                Logger.getInstance("充值中心").debug("OverrideUrl: " + url);
                try {
                    // Web links are reloaded by this WebView with the Referer set to the API base
                    // URL. The request's own header map is reused when it exists, otherwise a new
                    // one is made.
                    if (url.startsWith("http") || url.startsWith("https")) {
                        Map<String, String> requestHeaders = request.getRequestHeaders();

                        if (requestHeaders == null) {
                            requestHeaders = new HashMap<>();
                        }
                        requestHeaders.put("Referer", ApiEndpoints.baseUrl);
                        webView.loadUrl(url, requestHeaders);
                    } else {
                        //处理非http和https开头的链接
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        // If no app handles the scheme, startActivity throws; the warning is
                        // logged and returning false lets the WebView handle the link itself.
                        startActivity(intent);
                    }
                } catch (Exception e) {
                    Logger.getInstance("NET").warn(e);
                    return false;
                }
                return true;
            }
        });
        // Loads the URL that loadPayUrl set just before calling this method.
        webView.loadUrl(url);
    }

    public final void loadPayUrl() {
        String orderid = getIntent().getStringExtra("orderid");
        String server = getIntent().getStringExtra("server");
        String money = getIntent().getStringExtra("money");
        String extinfo = getIntent().getStringExtra("extinfo");
        String charid = getIntent().getStringExtra("charid");
        // The signature is the MD5 of uid, appId, server and money joined without separators, e.g.
        // uid 10, appId 5, server 1 and money 6 hash the string "10516".
        String sign = CryptoUtil.md5(AppConstants.smallList.getUid() + AppConstants.appId + server + money);

        // orderid is sent as cporderid, server as serverid and money as amount; paycanal and sdk
        // are fixed values.
        url = ApiEndpoints.baseUrl + "?ct=sdkui&ac=pay&uid=" + AppConstants.smallList.getUid()
                + "&appid=" + AppConstants.appId
                + "&cporderid=" + orderid
                + "&serverid=" + server
                + "&charid=" + charid
                + "&extinfo=" + extinfo
                + "&amount=" + money
                + "&sign=" + sign
                + "&paycanal=android"
                + "&sdk=2.0";
        Logger.getInstance(KyzhPayActivity.class.getSimpleName()).debug("充值中心2.0 url: " + url);
        initWebView();
    }

    @Override
    public void onBackPressed() {
        // Back first steps through the WebView's history, so the activity closes, and reports its
        // result, only from the first page.
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
