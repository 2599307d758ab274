/*
 * Creates WebViews on a swappable context and tears them down. createWebView wraps the application
 * context in a MutableContextWrapper so that attachToActivity can later point the view at an
 * activity. recycleWebView points it back to the application context before destroyWebView unhooks
 * and destroys it. Both cast getContext() to MutableContextWrapper, so they work only on views
 * made by createWebView.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.content.MutableContextWrapper;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.webkit.WebView;

/**
 * WebView 工具类
 */
public final class WebViewUtils {

    /**
     * 创建一个带有 MutableContextWrapper 的 WebView，基于 ApplicationContext
     */
    public static WebView createWebView(Context context) {
  
        Context appContext = context.getApplicationContext();
        // Starting on the application context keeps the view from holding an activity until one is
        // attached.
        MutableContextWrapper mutableContextWrapper = new MutableContextWrapper(appContext);
        return new WebView(mutableContextWrapper);
    }

    /**
     * 将 WebView 附加到一个 Activity
     */
    public static void attachToActivity(Activity activity, WebView webView) {
    
        ((MutableContextWrapper) webView.getContext()).setBaseContext(activity);
    }

    /**
     * 回收 WebView：将其 Context 切回 ApplicationContext 后销毁
     */
    public static void recycleWebView(Context context, WebView webView, String tag) {
      
        if (webView != null) {
            try {
                // Switching back first means the destroyed view no longer references the activity.
                Context lowContext = context.getApplicationContext();
                ((MutableContextWrapper) webView.getContext()).setBaseContext(lowContext);
                WebViewUtils.destroyWebView(webView, tag);
            } catch (Throwable e) {
                // Any Throwable, including a ClassCastException for a view not made by
                // createWebView, is logged and swallowed.
                Logger.getInstance("recycleWebView").warn(e);
            }
        }
    }

    public static void destroyWebView(WebView webView, String interfaceName) {
      
        if (webView != null) {
            try {
                // The view is detached from its parent before destroy is called.
                ViewGroup parent = (ViewGroup) webView.getParent();
                if (parent != null) {
                    parent.removeView(webView);
                    Logger.getInstance("").info("WebView 已经从 parent 中移除 " + parent);
                }

                // A null or empty name skips the interface removal.
                if (!TextUtils.isEmpty(interfaceName)) {
                    webView.removeJavascriptInterface(interfaceName);
                    Logger.getInstance("").info("WebView 已经移除 removeJavascriptInterface: " + interfaceName);
                }

                // Clearing listeners and clients drops their references to outside objects before
                // teardown.
                webView.setOnTouchListener(null);
                webView.setOnKeyListener(null);
                webView.setOnFocusChangeListener(null);
                webView.setWebChromeClient(null);
                webView.setWebViewClient(null);
                // Loading about:blank before pause and destroy replaces the current page's
                // content.
                webView.loadUrl("about:blank");
                webView.onPause();
                webView.removeAllViews();
                webView.destroyDrawingCache();
                webView.destroy();
                Logger.getInstance("").info("WebView 已经销毁");
            } catch (Throwable e) {
                Logger.getInstance("destroyWebView").warn(e);
            }
        }
    }

}
