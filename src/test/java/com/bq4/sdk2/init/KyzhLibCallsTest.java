package com.bq4.sdk2.init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.webkit.JsResult;
import android.webkit.WebSettings;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.listener.GuestLoginListener;
import com.bq4.sdk2.listener.LogoutListener;
import com.bq4.sdk2.listener.NoticeListener;
import com.bq4.sdk2.listener.PushRoleInfoListener;
import com.bq4.sdk2.pager.browser.Bq4BrowserActivity;
import com.bq4.sdk2.pager.browser.BrowserActivity;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.utils.service.KyzhService;
import com.google.gson.JsonObject;
import com.pellalix.channelsdk.SdkApplication;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.PopDialogManager;
import org.cocos2dx.lib.PrefsHelper;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** The game's remaining SDK calls, each from the game's own start. */
public class KyzhLibCallsTest extends com.pellalix.channelsdk.SdkTestBase {
    /**
     * Listener outcomes in arrival order, compared through toString, as in "[role ok]".
     */
    private final List<String> told = new ArrayList<>();

    private PushRoleInfoListener roleListener() {
        return new PushRoleInfoListener() {
            @Override
            public void success() {
                told.add("role ok");
            }

            @Override
            public void error(String message) {
                told.add("role error: " + message);
            }
        };
    }

    private final LogoutListener logoutListener = new LogoutListener() {
        @Override
        public void success() {
            told.add("logout");
        }

        @Override
        public void error(String message) {
            told.add("logout error: " + message);
        }
    };

    @Test
    public void pushRoleInfoUploadsTheRoleOfThePickedSubAccount() {
        initSdk();
        // Before login no sub-account is picked, so the call ends with a toast and the listener
        // gets nothing.
        KyzhLib.pushRoleInfo("剑客", "c1", "10", "999", "s1", "一区", roleListener());
        assertEquals("没有选择小号", ShadowToast.getTextOfLatestToast());

        registerAndLogin("secret1");
        // The server keeps roles per sub-account uid, so the uid is read from the login's pick.
        String uid = AppConstants.smallList.getUid();
        KyzhLib.pushRoleInfo("剑客", "c1", "10", "999", "s1", "一区", roleListener());
        // The upload answers on another thread, so the assertions wait for the listener.
        waitFor(() -> !told.isEmpty());
        assertEquals("[role ok]", told.toString());
        JsonObject role = server.roles(uid).get(0);
        assertEquals("剑客", role.get("role_name").getAsString());
        assertEquals("一区", role.get("server_name").getAsString());
    }

    @Test
    public void noticeIdAsksTheServerForTheLoggedInUser() {
        initSdk();
        NoticeListener listener = new NoticeListener() {
            @Override
            public void success() {
                told.add("ok");
            }

            @Override
            public void error(String message) {
                told.add(message);
            }
        };
        // Before login the listener gets the error text. The wait between the two calls keeps the
        // order fixed as "[请先登录, ok]".
        KyzhLib.noticeID(null, listener);
        waitFor(() -> told.size() == 1);
        registerAndLogin("secret1");
        KyzhLib.noticeID(null, listener);
        waitFor(() -> told.size() == 2);
        assertEquals("[请先登录, ok]", told.toString());
    }

    @Test
    public void logOutClosesTheSdkScreensClearsTheDataAndTellsTheListener() {
        Activity game = initSdk();
        // The screen left by login is closed, so the weal screen is the SDK screen that logOut has
        // to finish.
        registerAndLogin("secret1").finish();
        KyzhLib.openFloatingView(game);
        FloatView.obtain(game).performClick();
        KyzhWealActivity weal = open(KyzhWealActivity.class);
        KyzhLib.setChangeAmountListener(logoutListener);

        // The null argument still reaches the listener set through setChangeAmountListener, as
        // told shows.
        KyzhLib.logOut(null);
        assertTrue(weal.isFinishing());
        assertEquals("", KyzhLib.getLoginStatus());
        assertNull(AppConstants.smallList);
        assertEquals("[logout]", told.toString());
    }

    @Test
    public void aDeletedAccountIsLoggedOutThroughTheBrowserPagesResult() {
        Activity game = initSdk();
        registerAndLogin("secret1").finish();
        KyzhLib.LogoffAmount(new GuestLoginListener() {
            @Override
            public void success() {
                told.add("deleted");
            }

            @Override
            public void error(String message) {
                told.add(message);
            }
        });
        Bq4BrowserActivity.start(game, server.baseUrl(), "PORTRAIT");
        Bq4BrowserActivity page = open(Bq4BrowserActivity.class);
        // Mixed content is never allowed, so these pages load no http resource inside an https
        // page.
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, page.webView.getSettings().getMixedContentMode());
        // The alert goes straight through the chrome client. A failure text is passed to the
        // deletion listener and the session stays.
        shadowOf(page.webView).getWebChromeClient().onJsAlert(page.webView, page.url, "注销失败：有未完成订单", new JsResult(r -> { }));
        assertEquals("[注销失败：有未完成订单]", told.toString());
        assertFalse(KyzhLib.getLoginStatus().isEmpty());

        BrowserActivity.start(game, "客服", server.baseUrl());
        BrowserActivity browser = open(BrowserActivity.class);
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, browser.webView.getSettings().getMixedContentMode());
        // Only an alert of the deletion's result ends the session; others are shown.
        shadowOf(browser.webView).getWebChromeClient().onJsAlert(browser.webView, browser.url, "", new JsResult(r -> { }));
        assertEquals("[注销失败：有未完成订单]", told.toString());
        // "注销成功" reports success, clears the login and finishes both browser screens.
        shadowOf(browser.webView).getWebChromeClient().onJsAlert(browser.webView, browser.url, "注销成功", new JsResult(r -> { }));
        assertEquals("[注销失败：有未完成订单, deleted]", told.toString());
        assertEquals("", KyzhLib.getLoginStatus());
        assertTrue(browser.isFinishing() && page.isFinishing());
    }

    @Test
    public void backPressClosesThePopupFirstThenAsksBeforeLeaving() {
        server.config().addProperty("littlePop", 0);
        Activity game = initSdk();
        registerAndLogin("secret1").finish();
        KyzhLib.openFloatingView(game);
        // Two seconds of main-looper time let delayed posts run, so the next check sees no popup
        // from them.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        // false means nothing was closed, and true means a shown popup was dismissed.
        assertFalse(KyzhLib.dismissPopDialog());
        FloatView.obtain(game).performClick();
        assertTrue(PopDialogManager.isPopShowing());
        assertTrue(KyzhLib.dismissPopDialog());
        assertFalse(PopDialogManager.isPopShowing());

        KyzhLib.onBackPressed(game, () -> told.add("exit"));
        Dialog exit = shownDialog();
        assertTrue(texts(exit), texts(exit).contains("确定退出游戏吗？"));
        // "返回" only closes the exit dialog, so the exit callback never runs.
        click(exit, "返回");
        assertNull(shownDialog());
        assertTrue(told.isEmpty());
    }

    /** A host app whose own crash handler (as Android's, that ends the process) is set before the SDK starts. */
    public static class CrashHandlingApp extends SdkApplication {
        static final List<String> crashes = new ArrayList<>();

        @Override
        public void onCreate() {
            // Installed before super.onCreate, so the SDK's handler comes after it. The test sees
            // both the stored log and this handler's record.
            Thread.setDefaultUncaughtExceptionHandler((t, e) -> crashes.add(t.getName()));
            super.onCreate();
        }
    }

    @Test
    @Config(application = CrashHandlingApp.class)
    public void aCrashIsStoredAndUploadedAtTheNextInit() throws Exception {
        // The uncaught exception is thrown on a named thread. join makes the handlers finish
        // before the checks.
        Thread crash = new Thread(() -> {
            throw new IllegalStateException("boom");
        }, "game-thread");
        crash.start();
        crash.join();
        String stored = PrefsHelper.getString(PrefsHelper.CODE, "");
        assertTrue(stored, stored.contains("game-thread") && stored.contains("IllegalStateException: boom"));
        assertEquals("[game-thread]", CrashHandlingApp.crashes.toString());

        initSdk();
        // An empty stored log means the upload finished. Exactly that one log, unchanged, reaches
        // the server.
        waitFor(() -> PrefsHelper.getString(PrefsHelper.CODE, "").isEmpty());
        assertEquals(1, server.crashLogs().size());
        assertEquals(stored, server.crashLogs().get(0));
    }

    @Test
    public void theHeartbeatLogsOutASessionTheServerHasEnded() {
        initSdk();
        KyzhLib.setChangeAmountListener(logoutListener);
        registerAndLogin("secret1");
        // Login starts KyzhService, which Robolectric does not run by itself, so it is built from
        // that intent here.
        Intent started = null;
        for (Intent each : shadowOf(RuntimeEnvironment.getApplication()).getAllStartedServices()) {
            if (each.getComponent().getClassName().equals(KyzhService.class.getName())) started = each;
        }
        Robolectric.buildService(KyzhService.class, started).create().startCommand(0, 1);

        // Once the token is revoked, sixty seconds of looper time let the heartbeat find the ended
        // session and log out.
        server.revoke(AppConstants.channelTag);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60));
        waitFor(() -> !told.isEmpty());
        assertEquals("[logout]", told.toString());
        assertEquals("", KyzhLib.getLoginStatus());
        // After logging out, the service stops itself.
        assertEquals(KyzhService.class.getName(),
                shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService().getComponent().getClassName());
    }
}
