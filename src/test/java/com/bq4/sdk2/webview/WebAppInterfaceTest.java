package com.bq4.sdk2.webview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.ActivityInfo;
import android.os.Looper;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.WebViewHelper;
import org.junit.Test;

import java.util.ArrayList;
import java.util.List;

/** The "Android" object of the SDK's pages, called as a page calls it: on the WebView's JS thread. */
public class WebAppInterfaceTest extends SdkTestBase {

    /**
     * Named like WebView's bridge thread, so each call starts off the main thread as it does from
     * a real page.
     */
    private static void onJsThread(Runnable call) throws InterruptedException {
        Thread js = new Thread(call, "JavaBridge");
        js.start();
        js.join();
    }

    @Test
    public void aPageOpensTheBrowserOffersTheBoxAndLogsOut() throws Exception {
        initSdk();
        registerAndLogin("secret1").finish();
        List<String> told = new ArrayList<>();
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                told.add(Looper.myLooper() == Looper.getMainLooper() ? "main" : Thread.currentThread().getName());
            }

            @Override
            public void error(String message) {
                told.add(message);
            }
        });

        // The SDK's shared WebView carries the same "Android" object as the browser's.
        WebAppInterface popup = (WebAppInterface) shadowOf(WebViewHelper.getWebView()).getJavascriptInterface("Android");
        onJsThread(() -> popup.openBrowser("http://127.0.0.1/welfare", "LANDSCAPE"));
        Bq4BrowserActivity page = open(Bq4BrowserActivity.class);
        assertEquals("http://127.0.0.1/welfare", page.url);
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, page.getRequestedOrientation());

        WebAppInterface bridge = (WebAppInterface) shadowOf(page.webView).getJavascriptInterface("Android");
        onJsThread(bridge::downloadBox);
        // The dialog is posted to the main looper and only shows after idling.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(texts(shownDialog()), texts(shownDialog()).contains("确定要下载游戏平台吗？"));

        onJsThread(bridge::logout);
        waitFor(() -> !told.isEmpty());
        // The logout listener runs on the main thread, not on the bridge thread.
        assertEquals("[main]", told.toString());
        // Logging out empties the login status.
        assertEquals("", KyzhLib.getLoginStatus());
    }
}
