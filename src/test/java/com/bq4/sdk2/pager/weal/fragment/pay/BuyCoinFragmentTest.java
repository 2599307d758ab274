package com.bq4.sdk2.pager.weal.fragment.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.drawable.GradientDrawable;
import android.os.Looper;
import android.widget.GridView;

import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.ResourceHelper;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowToast;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class BuyCoinFragmentTest extends SdkTestBase {

    /**
     * Uses the position as the item id. Children are indexed by position, which holds only while
     * every cell is laid out from position 0.
     */
    private static void pick(GridView grid, int position) {
        grid.performItemClick(grid.getChildAt(position), position, position);
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The fill of a pay way's select mark, as drawn. */
    private static int selectColor(GridView payWays, int position) {
        // Reads the fill colour from the drawn background, not from the bean.
        return ((GradientDrawable) payWays.getChildAt(position).findViewById(ResourceHelper.getViewId("linSelect"))
                .getBackground()).getColor().getDefaultColor();
    }

    @Test
    @Config(qualifiers = "w360dp-h740dp")
    public void aCoinOrderOpensTheCashier() throws Exception {
        Activity game = initSdk();
        registerAndLogin("abc12345");
        // The float ball's welfare centre, then its platform-coin entry.
        KyzhWealActivity.launchWithBall(game, (UserBallBean) null);
        KyzhWealActivity weal = open(KyzhWealActivity.class);
        BallFragment ball = screen(weal, BallFragment.class);
        waitFor(() -> ball.userBall != null);
        tap(ball, "tvCoinEnter");

        BuyCoinFragment buy = screen(weal, BuyCoinFragment.class);
        // The server offers two pay ways. The grid fills once they arrive.
        waitFor(() -> buy.payWayGrid.getChildCount() == 2);
        assertEquals(ball.userBall.getUser().getUser_name(), buy.accountView.getText().toString());
        assertEquals("0.00", buy.coidView.getText().toString());
        assertEquals(6, buy.moneyGrid.getChildCount());

        tap(buy, "tvSubmit");
        assertEquals("请选择要充值的金额", ShadowToast.getTextOfLatestToast());
        // Preset 1 is 30, as the submit text shows.
        pick(buy.moneyGrid, 1);
        assertEquals("确认充值：30元", buy.submitView.getText().toString());
        tap(buy, "tvSubmit");
        assertEquals("请选择充值方式", ShadowToast.getTextOfLatestToast());

        // Only the picked way is drawn as picked.
        pick(buy.payWayGrid, 1);
        assertNotEquals(selectColor(buy.payWayGrid, 0), selectColor(buy.payWayGrid, 1));

        // A typed amount replaces the preset; the server refuses a wrong one.
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        // Typing an amount clears the preset's selection. The server, not the client, refuses 0.
        type(buy, "edtMoney", "0");
        assertFalse(buy.goods.get(1).getSelect());
        tap(buy, "tvSubmit");
        waitFor(() -> "充值金额错误".equals(ShadowToast.getTextOfLatestToast()));
        // A refused order opens no cashier.
        assertNull(app.peekNextStartedActivity());

        type(buy, "edtMoney", "15");
        assertEquals("确认充值：15元", buy.submitView.getText().toString());
        tap(buy, "tvSubmit");
        waitFor(() -> app.peekNextStartedActivity() != null);
        assertEquals("平台币充值", app.peekNextStartedActivity().getStringExtra("title"));
        BrowserActivity cashier = open(BrowserActivity.class);
        String url = shadowOf(cashier.webView).getLastLoadedUrl();
        assertTrue(url, url.startsWith(server.baseUrl() + "/?ct=sdkui&ac=coin_order&oid="));
        String page;
        // Fetches the cashier page from the test server, to check the order it was built from.
        try (InputStream in = new URL(url).openStream()) {
            page = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        // Pay way 1 is WeChat Pay. The typed 15 shows with two decimals.
        assertTrue(page, page.contains("金额：15.00 元") && page.contains("支付方式：微信支付") && page.contains("待支付"));
        // The title bar's close button closes the cashier.
        cashier.findViewById(ResourceHelper.getViewId("close")).performClick();
        assertTrue(cashier.isFinishing());
    }
}
