package com.bq4.sdk2.webview;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.init.KyzhSdk;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.PopDialogManager;

/**
 * The "Android" object of the SDK's pages (pay, popup, browser): their way into the SDK.
 */
public class WebAppInterface {
    private final Context context;
    private final WebView webView;
    /**
     * Must be set before a page calls downloadBox, which uses it.
     */
    private Activity activity;

    public WebAppInterface(Context context, WebView webView) {
        this.context = context;
        this.webView = webView;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    /**
     * Size of the popup WebView.
     */
    public void setLayout(int width, int height) {
        ViewGroup.LayoutParams params = webView.getLayoutParams();
        // A WebView not yet in a layout has no params, so new ones are made.
        if (params == null) {
            params = new ViewGroup.LayoutParams(width, height);
        }
        params.width = width;
        params.height = height;
        webView.setLayoutParams(params);
    }

    /**
     * 1 when the box app is installed, else 0.
     */
    public static int isHeziInstalled_s() {
        try {
            // Only the package's presence matters; getPackageInfo throws when it is not installed.
            KyzhSdk.appContext.getPackageManager().getPackageInfo(AppConstants.gamePackage, 0);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Called on the WebView's JS thread: the logout (screens, float ball, game's listener) runs on the main thread.
     */
    @JavascriptInterface
    public void logout() {
        new Handler(Looper.getMainLooper()).post(KyzhLib::Kyzhlogout);
    }

    @JavascriptInterface
    public void openBrowser(String url, String screen) {
        // The screen value is passed through unchanged to Bq4BrowserActivity.
        Bq4BrowserActivity.start(context, url, screen);
    }

    @JavascriptInterface
    public void downloadBox() {
        // JS calls arrive off the main thread, so the dialog is shown through runOnUiThread.
        activity.runOnUiThread(() -> PopDialogManager.showDownloadConfirm(activity));
    }

    @JavascriptInterface
    public void sendCloudMessage(String message) {
        KyzhSdk.onClickSendMessage(message);
    }
}
