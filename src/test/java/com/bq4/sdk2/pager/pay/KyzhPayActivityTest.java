package com.bq4.sdk2.pager.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;

import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.PayListener;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.AppConstants;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.io.InputStream;
import java.math.BigInteger;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Tests of the cashier WebView screen that startPay opens, and what the PayListener receives.
 */
public class KyzhPayActivityTest extends SdkTestBase {
    private final List<String> pays = new ArrayList<>();
    private final PayListener payListener = new PayListener() {
        @Override
        public void success(String orderId) {
            pays.add("success " + orderId);
        }

        @Override
        public void error(String message) {
            pays.add("error: " + message);
        }
    };

    /** The game calls startPay; returns the cashier screen it opened, as the system runs it. */
    private ActivityController<KyzhPayActivity> startPay(Activity game, String orderid) {
        // The amount is "6"; "s1", "c1" and "x1" are the server, character and extra info put into
        // the URL.
        KyzhLib.startPay(game, orderid, "s1", "6", "c1", "x1", payListener);
        Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(KyzhPayActivity.class.getName(), next.getComponent().getClassName());
        // The started intent is run through the full create-to-resume setup, as the system would.
        return Robolectric.buildActivity(KyzhPayActivity.class, next).setup();
    }

    private static String loadedUrl(KyzhPayActivity pay) {
        return shadowOf(pay.webView).getLastLoadedUrl();
    }

    /** What the page alerts, as the WebView would show it. */
    private static boolean alert(KyzhPayActivity pay, String message) {
        WebChromeClient page = shadowOf(pay.webView).getWebChromeClient();
        return page.onJsAlert(pay.webView, loadedUrl(pay), message, new JsResult(null) {
        });
    }

    @Test
    public void startPayOpensTheSignedCashierAndAClosedCashierFails() throws Exception {
        Activity game = initSdk();
        KyzhLib.startPay(game, "g1", "s1", "6", "c1", "x1", payListener);
        // Without a login, startPay fails at once and starts no activity.
        assertEquals("[error: 您暂未登录,请先登录]", pays.toString());
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() == null);
        pays.clear();

        registerAndLogin("abc12345");
        ActivityController<KyzhPayActivity> cashier = startPay(game, "g1");
        String uid = AppConstants.smallList.getUid();
        // The sign is the MD5 of uid + "1001" + serverid + amount, in hex. %032x keeps the leading
        // zeros BigInteger drops; a digest starting with byte 0x0f gives "0f…", not "f…".
        String sign = String.format("%032x", new BigInteger(1,
                MessageDigest.getInstance("MD5").digest((uid + "1001" + "s1" + "6").getBytes(StandardCharsets.UTF_8))));
        assertEquals(server.baseUrl() + "?ct=sdkui&ac=pay&uid=" + uid + "&appid=1001&cporderid=g1&serverid=s1"
                + "&charid=c1&extinfo=x1&amount=6&sign=" + sign + "&paycanal=android&sdk=2.0", loadedUrl(cashier.get()));
        // The page may never load http content inside https.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, cashier.get().webView.getSettings().getMixedContentMode());

        // Backing out of the cashier finishes it. The failure reaches the listener once the screen
        // is destroyed.
        cashier.get().onBackPressed();
        assertTrue(cashier.get().isFinishing());
        cashier.pause().stop().destroy();
        assertEquals("[error: 支付失败]", pays.toString());
    }

    @Test
    public void thePagesSuccessAlertReportsTheOrderId() throws Exception {
        Activity game = initSdk();
        registerAndLogin("abc12345");
        ActivityController<KyzhPayActivity> cashier = startPay(game, "g2");
        KyzhPayActivity pay = cashier.get();

        // The stand-in's cashier page alerts its order id and never a payment.
        String html;
        try (InputStream in = new URL(loadedUrl(pay)).openStream()) {
            html = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // The order id is the alert text after "order". substring(5) drops that prefix.
        Matcher order = Pattern.compile("alert\\(\"(order[^\"]+)\"\\)").matcher(html);
        assertTrue(html, order.find());
        assertFalse(html, html.contains("支付成功"));
        String oid = order.group(1).substring(5);

        // Alerts other than "支付成功" are handled but keep the cashier open.
        assertTrue(alert(pay, order.group(1)));
        assertTrue(alert(pay, "领取代金券"));
        assertFalse(pay.isFinishing());
        // "支付成功" closes the cashier, and after destroy the listener gets the order id from the
        // earlier alert.
        assertTrue(alert(pay, "支付成功"));
        assertTrue(pay.isFinishing());
        cashier.pause().stop().destroy();
        assertEquals("[success " + oid + "]", pays.toString());
    }
}
