/*
 * Shows a web page described by a Nav argument inside a WebView that is created in code and placed
 * into the layout's container. onViewCreated sets up the title bar, JavaScript and loading
 * settings, alert handling and link interception, and only then loads the URL. Page alerts become
 * toasts or go to handleLogout, depending on their text. Back and close go through the WebView
 * history first, then closePage pops the fragment or finishes the activity according to the Nav.
 * onDestroyView hands the same WebView back to WebViewUtils for recycling.
 */
package com.bq4.sdk2.pager.weal.fragment.ball;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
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

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.widget.TitleView;

import java.util.HashMap;
import java.util.Map;

import org.cocos2dx.lib.ApiEndpoints;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.ToastUtils;
import org.cocos2dx.lib.ServerConfig;
import org.cocos2dx.lib.WebViewUtils;

public class KyzhWebFragment extends Fragment {

    /**
     * Starts as the Nav URL, but shouldOverrideUrlLoading overwrites it on every intercepted link,
     * so after navigation it holds the last intercepted address.
     */
    public String url;
    public WebView webView;
    public Nav nav;

    public FrameLayout container;

    public KyzhWebFragment() {
    }

    public final String TAG = KyzhWebFragment.class.getSimpleName();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // The layout is looked up by name and must contain views named titleView and webView,
        // which onViewCreated reads.
        return inflater.inflate(ResourceHelper.getLayoutId("kyzh_activity_browser"), container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Releases the WebView that onViewCreated created and attached, so each view lifecycle
        // creates and recycles exactly one instance.
        WebViewUtils.recycleWebView(getActivity(), webView, null);
    }

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        TitleView titleView = view.findViewById(ResourceHelper.getViewId("titleView"));
        // The view named webView is only a FrameLayout holder; the real WebView is built on the
        // next line and added here at full size.
        container = view.findViewById(ResourceHelper.getViewId("webView"));
        webView = WebViewUtils.createWebView(getActivity());
        WebViewUtils.attachToActivity(getActivity(), webView);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        container.addView(webView, params);

        // Arguments must come from newInstance; without them getArguments() is null and this line
        // throws.
        nav = (Nav) getArguments().getSerializable("nav");
        url = nav.getUrl();
        Logger.getInstance(TAG).debug("访问的url："+url);
        // Only URLs with the contact-page prefix get the SDK version appended, joined with "&"
        // because that prefix already carries a query string.
        if (url.startsWith("https://api.sdkvendor.example/?ct=sdk2023&ac=contact")){
            url = url + "&version=" + AppConstants.sdkVersion;
        }

        titleView.getClose().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                handleBackPressed();
            }
        });
        titleView.setTextColor(ResourceHelper.getColorId("kyzh_font_33"));
        titleView.setText(nav.getName());
        // 获取WebView的设置对象
        WebSettings webSettings = webView.getSettings();

        // 设置WebView支持JavaScript
        webSettings.setJavaScriptEnabled(true);

        // 设置WebView允许访问文件
        webSettings.setAllowFileAccess(true);

        // 设置WebView支持缩放控件
        webSettings.setBuiltInZoomControls(true);
        // With caching off, every load goes to the network.
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        webSettings.setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);

        // 设置WebView的客户端
        webView.setWebChromeClient(new WebChromeClient() {
            @SuppressLint("ShowToast")
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                // A null message is dismissed without any UI.
                if (message == null){
                    result.cancel();
                    return true;
                }
                // The exact logout-success text is checked first because it also starts with the
                // logout prefix; success passes null, and any other logout message is passed on as
                // error text.
                if (TextUtils.equals(message, "注销成功")) {
                    handleLogout(null);
                } else if (message.startsWith("注销")) {
                    handleLogout(message);
                } else {
                    ToastUtils.showShortToast(message);
                }
                // Cancelling and returning true means the WebView never shows its own dialog, and
                // the page's alert() returns at once.
                result.cancel();
                return true;
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onReceivedTitle(WebView view, @Nullable String title) {
                super.onReceivedTitle(view, title);
                // The page title replaces the Nav name set earlier, once the page reports one.
                titleView.setTitle(title, ResourceHelper.getColorId("kyzh_font_33"), true, false);
            }
        });

        webView.setWebViewClient(new WebViewClient(){
            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                // Any certificate error cancels the load, so such pages never show.
                handler.cancel();
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
                url = request.getUrl().toString();
                Logger.getInstance("NET").wtf("重定向的url: "+url);
                if(ServerConfig.configLoaded) {
                    // Once server config is loaded, three fixed hosts are swapped for the
                    // configured ones, keeping path and query; a link on the mirror API host then
                    // loads from ApiEndpoints.apiHost.
                    url = url.replace("apis.sdkmirror.example", ApiEndpoints.apiHost).replace("wwww.sdkmirror.example", ApiEndpoints.wwwHost).replace("www.sdkvendor.example", ApiEndpoints.wwwHost);
                    Logger.getInstance("NET").wtf("重定向的url: （替换 apis.sdkmirror.example -> "+ApiEndpoints.apiHost+"）："+url);
                }
                try {
                    // Anything not starting with "http", such as a tel: link, goes to an outside
                    // app through ACTION_VIEW.
                    if (!url.startsWith("http") && !url.startsWith("https")) {// 调用第三方app处理
                        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                        startActivity(intent);
                        return true;
                    }
                    Map<String, String> headers = request.getRequestHeaders();
                    if (headers == null) {
                        headers = new HashMap<>();
                    }
                    // Every reloaded http(s) link carries a Referer of ApiEndpoints.baseUrl, and
                    // returning true stops the WebView from also loading the original request.
                    headers.put("Referer", ApiEndpoints.baseUrl);
                    view.loadUrl(url, headers);
                    return true;
                }catch (Exception e){
                    Logger.getInstance("NET").warn(e);
                    return false;
                }
            }
        });

        webView.loadUrl(url);
    }

    /**
     * Always returns true, so a caller treats back as handled: first step back in page history,
     * otherwise close the page.
     */
    public boolean handleBackPressed() {
        if (webView.canGoBack()) {
            webView.goBack();
        } else {
            closePage();
            // 关闭页面或返回上一页
        }
        return true;
    }

    public static KyzhWebFragment newInstance(Nav nav) {
        Bundle args = new Bundle();
        args.putSerializable("nav", nav);
        KyzhWebFragment fragment = new KyzhWebFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * getBack() true pops this fragment off the back stack; false finishes the whole activity.
     */
    public final void closePage() {
        if (nav.getBack()) {
            getActivity().getSupportFragmentManager().popBackStack();
        }else {
            getActivity().finish();
        }
    }

    /**
     * Four cases: no listener with a message only toasts; no listener and no message clears SDK
     * data, finishes the task and exits the process; a listener and no message clears data,
     * reports success and finishes SDK activities; a listener with a message reports it as an
     * error.
     */
    public final void handleLogout(String message) {
        if (KyzhLib.logofflistener == null){
            if (!TextUtils.isEmpty(message)){
                ToastUtils.showShortToast(message);
                return;
            }
            KyzhLib.cleanData();
            getActivity().finishAffinity();
            System.exit(0);
        }else {
            if (TextUtils.isEmpty(message)) {
                KyzhLib.cleanData();
                KyzhLib.logofflistener.success();
                KyzhSdk.finishAllSdkActivity();
            }else {
                KyzhLib.logofflistener.error(message);
            }
        }
    }
}
