package com.bq4.sdk2.pager.weal.fragment.pay;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.View;

import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.PayRecordBean;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.pellalix.apiserver.ApiServer;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.ApiEndpoints;
import org.cocos2dx.lib.PayApi;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

public class PayRecordFragmentTest extends SdkTestBase {

    /** The welfare centre opened on its records entry (Nav "8"), as the ball's cards open it. */
    private PayRecordFragment openRecords(Activity game) {
        // Nav "8" is the records entry. setBack(false) opens it without a back button.
        KyzhWealActivity.launchWithNav(game, new Nav.NavBuilder("充值记录", "8").setBack(false).build());
        PayRecordFragment records = screen(open(KyzhWealActivity.class), PayRecordFragment.class);
        // Done when the first page has rows, or when the footer is hidden because there are none.
        waitFor(() -> records.footerView.getVisibility() == View.GONE || records.adapter.getCount() > 0);
        return records;
    }

    @Test
    public void theRecordsListPagesTheOrders() throws Exception {
        Activity game = initSdk();
        registerAndLogin("abc12345");
        PayRecordFragment records = openRecords(game);
        assertEquals(View.VISIBLE, records.emptyView.getVisibility());
        assertEquals(View.GONE, records.footerView.getVisibility());

        // Eleven orders of 1 to 11 yuan, one more than a page.
        for (int i = 1; i <= 11; i++) {
            String[] url = {null};
            PayApi.createPayOrder(String.valueOf(i), "alipay", new RequestListener<String>() {
                @Override
                public void onSuccess(String data) {
                    url[0] = data;
                }

                @Override
                public void error(String msg) {
                    url[0] = "error: " + msg;
                }
            });
            waitFor(() -> url[0] != null);
        }

        // Newest first, ten a page; the footer loads the next page and then goes.
        records = openRecords(game);
        assertEquals(10, records.adapter.getCount());
        assertEquals(View.GONE, records.emptyView.getVisibility());
        assertEquals(View.VISIBLE, records.footerView.getVisibility());
        String row = texts(records.listView.getChildAt(0));
        // Timestamps are stripped, so only way, amount and state are compared.
        assertEquals(row, "支付宝\n11.00\n待支付\n", row.replaceAll("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\n", ""));
        PayRecordFragment paged = records;
        paged.footerView.performClick();
        waitFor(() -> paged.adapter.getCount() == 11);
        assertEquals(View.GONE, paged.footerView.getVisibility());
        // Oldest last: the 1-yuan order is the only one on page two.
        assertEquals("1.00", ((PayRecordBean.Order) paged.adapter.getItem(10)).getMoney());

        // A first page that fails keeps the footer, which asks for the first page again.
        ApiServer down = ApiServer.start();
        ApiEndpoints.baseUrl = down.baseUrl();
        down.stop();
        ShadowToast.reset();
        KyzhWealActivity.launchWithNav(game, new Nav.NavBuilder("充值记录", "8").setBack(false).build());
        PayRecordFragment failed = screen(open(KyzhWealActivity.class), PayRecordFragment.class);
        waitFor(() -> "网络错误".equals(ShadowToast.getTextOfLatestToast()));
        // Restored before the retry, so the footer's request reaches the live server.
        ApiEndpoints.baseUrl = server.baseUrl();
        failed.footerView.performClick();
        waitFor(() -> failed.adapter.getCount() == 10);
    }
}
