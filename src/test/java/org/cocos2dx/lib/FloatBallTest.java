package org.cocos2dx.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.init.KyzhLib;
import com.bq4.sdk2.pager.weal.KyzhWealActivity;
import com.bq4.sdk2.pager.weal.fragment.ball.BallFragment;
import com.pellalix.channelsdk.SdkTestBase;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import java.time.Duration;

public class FloatBallTest extends SdkTestBase {

    /** The ball's state is static: start each test as a fresh process would. */
    @Before
    public void freshBall() {
        FloatViewController.floatManager = null;
        FloatViewController.floatBall = null;
        FloatViewController.firstLoad = true;
        FloatView.instance = null;
        PopDialogManager.popupWindow = null;
        PopDialogManager.popView = null;
        PopDialogManager.activity = null;
    }

    private static ActivityController<Activity> gameScreen() {
        ActivityController<Activity> game = Robolectric.buildActivity(Activity.class).setup();
        // Advances the clock 10 ms so short delayed tasks posted while the screen started run
        // before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        return game;
    }

    private static boolean ballShown() {
        // Idles first so a pending add or removal of the ball is applied before checking.
        shadowOf(Looper.getMainLooper()).idle();
        // The instance can outlive its window. Only an attached ball counts as shown.
        return FloatView.getInstance() != null && FloatView.getInstance().isAttachedToWindow();
    }

    /** A finger's tap on the ball: down and up at one spot. */
    private static void tapBall() {
        FloatView ball = FloatView.getInstance();
        long now = SystemClock.uptimeMillis();
        // Both events share one spot and are 50 ms apart with no movement, so they read as a tap
        // rather than a drag.
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10, 10, 0));
        ball.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 10, 10, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void afterLoginTheBallShowsOnGameScreensAndOpensTheWelfareCentre() {
        initSdk();
        gameScreen();
        // A game screen started before login gets no ball.
        assertFalse("no ball before a login", ballShown());
        registerAndLogin("abc123");
        ActivityController<Activity> game = gameScreen();
        assertTrue(ballShown());
        // The ball is attached to the game's latest screen.
        assertEquals(game.get(), FloatView.getInstance().getContext());
        // The red point: notices not yet read put a badge on the ball.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        waitFor(() -> FloatView.getInstance().ivBadge.getVisibility() == View.VISIBLE);

        tapBall();
        // Robolectric does not pause the game when another activity starts, so it is paused by
        // hand, as the welfare screen would cover it.
        game.pause();
        assertFalse(ballShown());
        KyzhWealActivity weal = open(KyzhWealActivity.class);
        BallFragment ball = screen(weal, BallFragment.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertFalse("not on the SDK's own screens", ballShown());
        waitFor(() -> ball.userBall != null);
        String shows = texts(ball.getView());
        // texts lists views in layout order, so this checks order as well as content.
        assertTrue(shows, shows.contains("账号：" + ball.userBall.getUser().getUser_name() + "\n当前小号：小号1\n切换小号\n0.00\n平台币\n充值\n"));
        assertTrue(shows, shows.contains("资讯公告\n查看最新公告\n") && shows.contains("绑定手机\n未绑定\n修改密码\n"));

        // Back on the game screen, the ball shows again.
        game.resume();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        assertTrue(ballShown());
    }

    @Test
    public void theGameOpensAndClosesTheBall() {
        Activity game = initSdk();
        KyzhLib.openFloatingView(game);
        assertTrue(ballShown());
        KyzhLib.closeFloatingView(game);
        assertFalse(ballShown());
    }

    @Test
    public void withTheShakeDetectorDisabledTheGameStillClosesTheBall() {
        // The flag is static; the finally block restores it so later tests run with the detector
        // on.
        ShakeDetector.disabled = true;
        try {
            theGameOpensAndClosesTheBall();
        } finally {
            ShakeDetector.disabled = false;
        }
    }

    @Test
    public void withLittlePop0TheTapOpensAndClosesThePopupPage() {
        // Set before initSdk, so the config the SDK loads already holds it.
        server.config().addProperty("littlePop", 0);
        initSdk();
        registerAndLogin("abc123");
        ActivityController<Activity> game = gameScreen();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertFalse(PopDialogManager.isPopShowing());

        tapBall();
        assertTrue(PopDialogManager.isPopShowing());
        assertEquals(game.get(), PopDialogManager.getActivity());
        // The page URL carries the login token from channelTag.
        assertEquals(server.baseUrl() + "?ct=sdkui&ac=new_index&token=" + AppConstants.channelTag + "&platform=android",
                shadowOf(WebViewHelper.getWebView()).getLastLoadedUrl());
        // With littlePop 0 the tap opens only the pop-up and starts no activity.
        assertNull("no welfare centre", shadowOf(game.get()).getNextStartedActivity());

        tapBall();
        // A second tap closes it again.
        assertFalse(PopDialogManager.isPopShowing());
    }
}
