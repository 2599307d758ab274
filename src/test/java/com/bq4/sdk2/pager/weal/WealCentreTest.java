package com.bq4.sdk2.pager.weal;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.widget.Switch;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.bq4.sdk2.beans.LoginBean;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.RequestListener;
import com.bq4.sdk2.pager.weal.fragment.KefuFragment;
import com.bq4.sdk2.pager.weal.fragment.ball.KyzhWebFragment;
import com.bq4.sdk2.pager.weal.fragment.bindphone.PhoneFragment;
import com.bq4.sdk2.pager.weal.fragment.changepwd.ChangePswFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeDetailFragment;
import com.bq4.sdk2.pager.weal.fragment.notice.NoticeFragment;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.listener.SwitchAccountListener;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.bq4.sdk2.pager.weal.fragment.small.AddNumFragment;
import com.bq4.sdk2.pager.weal.fragment.small.ChangeNumFragment;
import com.pellalix.apiserver.ApiServer;
import com.pellalix.channelsdk.SdkTestBase;

import org.cocos2dx.lib.AccountApi;
import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.FloatViewController;
import org.cocos2dx.lib.NavAdapter;
import org.cocos2dx.lib.PrefsHelper;
import org.cocos2dx.lib.ResourceHelper;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Constructor;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Each test drives the welfare centre through its own views, as a user would, against the test
 * server that SdkTestBase provides as server.
 */
public class WealCentreTest extends SdkTestBase {
    private KyzhWealActivity weal;
    private BallFragment ball;

    @Before
    public void noShakeDetectorOfEarlierTests() {
        // This static survives from one test to the next in the same run. Clearing it means no
        // ball or shake listener from an earlier test reacts here.
        FloatViewController.floatBall = null;
    }

    /** Logs in, goes back to the game and taps the floating ball: the welfare centre. */
    private void openWealCentre() {
        initSdk();
        registerAndLogin("abc123");
        Robolectric.buildActivity(Activity.class).setup();
        // Advances the main looper's clock by 10 ms, so tasks the resumed game activity posts with
        // a short delay run before the ball is clicked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        FloatView.getInstance().performClick();
        weal = open(KyzhWealActivity.class);
        ball = screen(weal, BallFragment.class);
        // The ball screen fills userBall asynchronously. Later steps read the user from it, so
        // they must wait.
        waitFor(() -> ball.userBall != null);
    }

    /** The view under root that shows the label, or its nearest clickable parent. */
    private static View row(View root, String label) {
        // Returns null when no view shows the label. The assert then prints every text on screen
        // to show what was there.
        View found = find(root, label);
        assertNotNull(label + " not in:\n" + texts(root), found);
        // Climbs to the nearest ancestor with its own click listener. It stops at a direct child
        // of an AdapterView, because list rows take taps through the list's item listener rather
        // than their own.
        while (!found.hasOnClickListeners() && found.getParent() instanceof View
                && !(found.getParent() instanceof AdapterView)) {
            found = (View) found.getParent();
        }
        return found;
    }

    /**
     * Depth first, in child order, so the first match wins. Returns null if nothing matches.
     */
    private static View find(View view, String label) {
        // contentEquals is used because getText may return a styled CharSequence, which
        // String.equals would never match.
        if (view instanceof TextView && label.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), label);
                if (found != null) return found;
            }
        }
        return null;
    }

    /** Taps the row of a list or grid that shows the label. */
    private static void tapRow(View root, String label) {
        View row = row(root, label);
        // A row without its own listener is tapped through performItemClick, so the list's
        // OnItemClickListener gets the right position and id.
        if (row.getParent() instanceof AdapterView && !row.hasOnClickListeners()) {
            AdapterView<?> list = (AdapterView<?>) row.getParent();
            int position = list.getPositionForView(row);
            list.performItemClick(row, position, list.getItemIdAtPosition(position));
        } else {
            // performClick returns false when no listener is attached, so a label nobody handles
            // fails here.
            assertTrue(row.performClick());
        }
        // Runs whatever the tap posted, such as fragment transactions, before the caller looks at
        // the next screen.
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void switchesToAnAddedSubAccount() {
        openWealCentre();
        List<String> switched = new ArrayList<>();
        KyzhLib.setSwitchAccountListener(new SwitchAccountListener() {
            @Override
            public void success(String token, String uid) {
                switched.add(token + " " + uid);
            }

            @Override
            public void error(String message) {
                switched.add("error: " + message);
            }
        });
        tap(ball, "tvSwitch");
        ChangeNumFragment change = screen(weal, ChangeNumFragment.class);
        // The account starts with exactly one sub account.
        waitFor(() -> change.listView.getCount() == 1);
        change.titleView.getTvRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddNumFragment add = screen(weal, AddNumFragment.class);
        type(add, "edtNum", "小号1");
        tap(add, "tvSure");
        // That one existing sub account already has this name, so the server refuses it.
        waitFor(() -> "小号名称已存在".equals(ShadowToast.getTextOfLatestToast()));
        // A name sent just before leaving the screen is still added.
        type(add, "edtNum", "三号");
        // Clicked without idling, then the screen is closed at once. The add request is still in
        // flight when the screen goes.
        view(add, "tvSure").performClick();
        tap(add, "close");
        waitFor(() -> "添加成功".equals(ShadowToast.getTextOfLatestToast()));
        screen(weal, ChangeNumFragment.class).titleView.getTvRight().performClick();
        shadowOf(Looper.getMainLooper()).idle();
        AddNumFragment second = screen(weal, AddNumFragment.class);
        type(second, "edtNum", "二号");
        // Clears the earlier success toast, so the assert below can only see this add's toast.
        ShadowToast.reset();
        tap(second, "tvSure");
        ChangeNumFragment again = screen(weal, ChangeNumFragment.class);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        // Three rows: the one from the start, 三号, and 二号.
        waitFor(() -> again.listView.getCount() == 3);
        tapRow(again.listView, "二号");
        assertTrue(texts(shownDialog()), texts(shownDialog()).contains("是否选择此小号：二号"));
        click(shownDialog(), "确定");
        assertEquals("二号", AppConstants.smallList.getUser_name());
        // The listener must be called exactly once, on success, with the chosen sub account's
        // token and uid.
        assertEquals("[" + AppConstants.smallList.getToken() + " " + AppConstants.smallList.getUid() + "]", switched.toString());
        assertTrue(weal.isFinishing());
    }

    /** Binds the phone on the PhoneFragment opened from the "绑定手机" row; back on the ball. */
    private void bindPhone(String phone) {
        tapRow(ball.nav4List, "绑定手机");
        PhoneFragment bind = screen(weal, PhoneFragment.class);
        type(bind, "edtPhone", phone);
        tap(bind, "tvCode");
        // The token is only set once the code request has returned. Reading lastSmsCode before
        // that could give no code or an old one.
        waitFor(() -> !bind.token.isEmpty());
        type(bind, "edtCode", server.lastSmsCode(phone));
        tap(bind, "tvSure");
        screen(weal, BallFragment.class);
        waitFor(() -> phone.equals(ball.userBall.getUser().getPhone()));
    }

    @Test
    public void bindsAPhoneAndRebindsItWithSmsCodes() {
        openWealCentre();
        tapRow(ball.nav4List, "绑定手机");
        PhoneFragment bind = screen(weal, PhoneFragment.class);
        assertTrue(texts(bind.getView()).contains("绑定手机号"));
        type(bind, "edtPhone", "13800000000");
        tap(bind, "tvSure");
        // Submitting before any code was requested is refused locally.
        assertEquals("请先获取验证码", ShadowToast.getTextOfLatestToast());
        tap(bind, "tvCode");
        waitFor(() -> !bind.token.isEmpty());
        // Picks whichever of the two codes differs from the one issued, so the code is always
        // wrong.
        type(bind, "edtCode", "000000".equals(server.lastSmsCode("13800000000")) ? "111111" : "000000");
        tap(bind, "tvSure");
        waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()));
        type(bind, "edtCode", server.lastSmsCode("13800000000"));
        tap(bind, "tvSure");
        screen(weal, BallFragment.class);
        assertEquals("绑定成功", ShadowToast.getTextOfLatestToast());
        waitFor(() -> "13800000000".equals(ball.userBall.getUser().getPhone()));

        // Re-binding: the bound phone is verified first, then the new one is bound.
        tapRow(ball.nav4List, "绑定手机");
        PhoneFragment rebind = screen(weal, PhoneFragment.class);
        assertTrue(texts(rebind.getView()).contains("您当前绑定的手机号为138****0000"));
        tap(rebind, "tvCode");
        waitFor(() -> !rebind.token.isEmpty());
        type(rebind, "edtCode", server.lastSmsCode("13800000000"));
        tap(rebind, "tvSure");
        // state reaches 2 only after the bound phone's code is accepted. The same fragment then
        // binds the new phone.
        waitFor(() -> rebind.state == 2);
        assertEquals("验证成功", ShadowToast.getTextOfLatestToast());
        assertTrue(texts(rebind.getView()).contains("修改手机号"));
        // Each code request gets a fresh token. A change of token shows that the second request,
        // for the new phone, has returned.
        String verifySession = rebind.token;
        type(rebind, "edtPhone", "13900001111");
        tap(rebind, "tvCode");
        waitFor(() -> !rebind.token.equals(verifySession));
        type(rebind, "edtCode", server.lastSmsCode("13900001111"));
        tap(rebind, "tvSure");
        screen(weal, BallFragment.class);
        waitFor(() -> "13900001111".equals(ball.userBall.getUser().getPhone()));

        // Leaving while a code is on its way: the code still arrives.
        tapRow(ball.nav4List, "绑定手机");
        PhoneFragment left = screen(weal, PhoneFragment.class);
        // Clicked without idling, then closed right away, so the code request outlives the screen.
        view(left, "tvCode").performClick();
        tap(left, "close");
        waitFor(() -> !left.token.isEmpty());
    }

    @Test
    public void changesThePasswordWithAnSmsCodeAndLogsOut() {
        openWealCentre();
        tapRow(ball.nav4List, "修改密码");
        // With no phone bound, the password screen never opens and the ball stays shown.
        assertEquals("请先绑定手机号", ShadowToast.getTextOfLatestToast());
        screen(weal, BallFragment.class);
        bindPhone("13800000000");

        List<String> logouts = new ArrayList<>();
        // The logout listener is registered through this method.
        KyzhLib.setChangeAmountListener(new LogoutListener() {
            @Override
            public void success() {
                logouts.add("logout");
            }

            @Override
            public void error(String message) {
                logouts.add(message);
            }
        });
        tapRow(ball.nav4List, "修改密码");
        ChangePswFragment change = screen(weal, ChangePswFragment.class);
        assertTrue(texts(change.getView()).contains("您当前绑定的手机号为138****0000"));
        type(change, "edtCode", "123456");
        tap(change, "tvSure");
        // A typed code is refused while no code has been requested.
        assertEquals("请获取验证码", ShadowToast.getTextOfLatestToast());
        tap(change, "tvCode");
        waitFor(() -> change.smsToken != null);
        type(change, "edtCode", server.lastSmsCode("13800000000"));
        type(change, "edtPsw", "new456");
        tap(change, "tvSure");
        waitFor(() -> !logouts.isEmpty());
        assertEquals("密码修改成功，请重新登录", ShadowToast.getTextOfLatestToast());
        // Logging out empties channelTag.
        assertEquals("", AppConstants.channelTag);
        assertTrue(weal.isFinishing());
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse("the ball goes with the session", FloatView.getInstance().isAttachedToWindow());

        String[] login = new String[1];
        // Logs in against the server directly, to show the new password is the one stored.
        AccountApi.loginByPassword(ball.userBall.getUser().getUser_name(), "new456", new RequestListener<LoginBean.Data>() {
            @Override
            public void onSuccess(LoginBean.Data data) {
                login[0] = "ok";
            }

            @Override
            public void error(String msg) {
                login[0] = msg;
            }
        });
        waitFor(() -> login[0] != null);
        assertEquals("ok", login[0]);
    }

    @Test
    public void showsNoticesPageByPageAndANoticesPage() throws Exception {
        // The server keeps notices in a private list of a private type, so they are added by
        // reflection.
        Constructor<?> notice = Class.forName(ApiServer.class.getName() + "$Notice")
                .getDeclaredConstructor(String.class, String.class, String.class, String.class);
        notice.setAccessible(true);
        Field notices = ApiServer.class.getDeclaredField("notices");
        notices.setAccessible(true);
        // Twelve notices: two pages.
        for (int i = 4; i <= 12; i++) {
            ((List<Object>) notices.get(server)).add(0, notice.newInstance("" + i, "公告" + i, "2024-07-" + (10 + i), "<p>" + i + "</p>"));
        }
        openWealCentre();
        tapRow(ball.nav1Grid, "查看最新公告");
        NoticeFragment list = screen(weal, NoticeFragment.class);
        // Ten to a page. The footer stays while more may follow.
        waitFor(() -> list.adapter.getCount() == 10);
        assertEquals(View.VISIBLE, list.footerView.getVisibility());
        list.footerView.performClick();
        waitFor(() -> list.adapter.getCount() == 12);
        assertEquals(View.GONE, list.footerView.getVisibility());

        tapRow(list.listView, "公告12");
        NoticeDetailFragment detail = screen(weal, NoticeDetailFragment.class);
        waitFor(() -> detail.timeText.length() > 0);
        assertEquals("公告12\n2024-07-22\n", texts(detail.titleText) + texts(detail.timeText));
        assertEquals("<p>12</p>", shadowOf(detail.webView).getLastLoadDataWithBaseURL().data);
        // Back on the list, it starts again at the first page.
        tap(detail, "close");
        // Coming back from a notice reloads the list from its first page, so only ten rows show.
        waitFor(() -> list.adapter.getCount() == 10);
    }

    @Test
    public void customerServiceShowsItsRowsAndOpensWeChat() {
        openWealCentre();
        tapRow(ball.nav3Grid, "客服中心");
        KefuFragment kefu = screen(weal, KefuFragment.class);
        assertEquals("客服中心\n热线客服时间：9点-21点\nQQ客服\n企点客服\n微信客服\n示例平台\n",
                texts(kefu.getView()).replace("返回\n", ""));
        tapRow(kefu.listView, "微信客服");
        assertTrue(texts(shownDialog()).contains("即将跳转联系微信客服 ^_^"));
        click(shownDialog(), "确定");
        Intent wechat = shadowOf(weal).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, wechat.getAction());
        assertEquals(server.baseUrl() + "/?ct=sdkui&ac=kefu", wechat.getDataString());
    }

    @Test
    public void webPageLoadsAndTakesItsPagesAlerts() {
        openWealCentre();
        List<String> logoffs = new ArrayList<>();
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                logoffs.add("success");
            }

            @Override
            public void error(String message) {
                logoffs.add(message);
            }
        });
        tap(ball, "tvBindEnter");
        KyzhWebFragment web = screen(weal, KyzhWebFragment.class);
        assertEquals(ball.userBall.getUser().getBind_url(), shadowOf(web.webView).getLastLoadedUrl());
        WebChromeClient page = shadowOf(web.webView).getWebChromeClient();
        page.onReceivedTitle(web.webView, "绑定币记录");
        assertTrue(texts(web.getView()).contains("绑定币记录"));
        // An ordinary alert only shows as a toast. It reaches neither logoff callback.
        page.onJsAlert(web.webView, web.url, "暂无记录", new JsResult(result -> { }));
        assertEquals("暂无记录", ShadowToast.getTextOfLatestToast());
        page.onJsAlert(web.webView, web.url, "注销失败：有未完成订单", new JsResult(result -> { }));
        page.onJsAlert(web.webView, web.url, "注销成功", new JsResult(result -> { }));
        // A failure alert passes its text to error, and the success alert calls success.
        assertEquals("[注销失败：有未完成订单, success]", logoffs.toString());
        assertEquals("", AppConstants.channelTag);
        assertTrue(weal.isFinishing());
    }

    @Test
    public void aRecycledSwitchRowLeavesTheOtherRowsSetting() {
        NavAdapter adapter = new NavAdapter(Robolectric.buildActivity(Activity.class).setup().get());
        adapter.setNavs(new ArrayList<>(Arrays.asList(new Nav.NavBuilder("自动登录", "14").build(),
                new Nav.NavBuilder("悬浮球", "13").build())));
        // Opposite values, so a row bound with the other row's setting shows up as a changed
        // auto-login flag.
        PrefsHelper.setAutoLogin(true);
        PrefsHelper.setPactState(false);
        // Row 0's view is recycled for row 1. Rebinding its switch must not write row 0's setting
        // through the old listener.
        adapter.getView(1, adapter.getView(0, null, null), null);
        assertTrue(PrefsHelper.isAutoLogin());
    }

    @Test
    public void theBallSwitchTurnsTheBallOffAndAShakeBringsItBack() {
        SensorManager sensors = (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
        // The accelerometer is added before the centre opens, so the shake detector finds a sensor
        // to listen to.
        shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        openWealCentre();
        Switch ballSwitch = row(ball.nav4List, "悬浮球").findViewById(ResourceHelper.getViewId("sw"));
        assertTrue(ballSwitch.isChecked());
        ballSwitch.setChecked(false);
        assertTrue(texts(shownDialog()).contains("摇一摇即可重新打开悬浮球"));
        click(shownDialog(), "取消");
        // Cancelling turns the switch back on and leaves the stored state on.
        assertTrue(ballSwitch.isChecked());
        assertTrue(PrefsHelper.getPactState());
        ballSwitch.setChecked(false);
        click(shownDialog(), "确定");
        assertEquals("悬浮球已关闭", ShadowToast.getTextOfLatestToast());
        assertFalse(FloatView.getInstance().isAttachedToWindow());

        // Back in the game the ball stays off, until a shake.
        Activity game = Robolectric.buildActivity(Activity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse(FloatView.getInstance().isAttachedToWindow());
        // A reading far above gravity along x counts as a shake.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
                .setSensor(sensors.getDefaultSensor(Sensor.TYPE_ACCELEROMETER))
                .setValues(new float[]{40, 0, 9.8f}).build());
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("摇一摇 显示悬浮球", ShadowToast.getTextOfLatestToast());
        assertTrue(FloatView.getInstance().isAttachedToWindow());
        // The ball comes back on the newest game activity.
        assertEquals(game, FloatView.getInstance().getContext());
    }
}
