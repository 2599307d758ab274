/*
 * Sets up the weal host screen. It picks the landscape or portrait layout, wires the close view,
 * then registers on the EventBus and posts one starting Nav as JSON, which onMessage routes. The
 * starting Nav is the "nav" extra set by launchWithNav. When that extra is absent, it is a
 * NavRouter.BALL page carrying the "bean" UserBallBean from launchWithBall. Registration in
 * onCreate is paired with unregistering in onDestroy, so posts reach this activity only between
 * those two calls.
 */
package com.bq4.sdk2.pager.weal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import com.bq4.sdk2.base.KyzhBaseActivity;
import com.bq4.sdk2.beans.Nav;
import com.bq4.sdk2.beans.UserBallBean;
import com.bq4.sdk2.utils.eventbus.EventBus;
import com.bq4.sdk2.utils.eventbus.KyzhSubscribe;
import com.google.gson.Gson;

import org.cocos2dx.lib.AppUtils;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.CompatBackport;
import org.cocos2dx.lib.ResourceHelper;
import org.cocos2dx.lib.NavRouter;

/**
 * Host screen for the weal pages. It listens on the event bus and hands every posted Nav JSON
 * string to NavRouter.jumpTo.
 */
public class KyzhWealActivity extends KyzhBaseActivity {
    public View closeView;
    public FrameLayout contentFrame;
    public UserBallBean userBall;
    public Nav nav;

    /**
     * Stores the bean under "bean", the key onCreate reads. Unlike launchWithNav, this adds no
     * FLAG_ACTIVITY_NEW_TASK.
     */
    public static void launchWithBall(Context context, UserBallBean userBall) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("bean", userBall);
        context.startActivity(intent);
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before any content is set, so this runs ahead of
        // super.onCreate and setContentView.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        CompatBackport.setCutoutMode(this,false);
        super.onCreate(savedInstanceState);
        if (AppUtils.isLandscape(this)) {
            setContentView(ResourceHelper.getLayoutId("kyzh_activity_weal_land"));
            // initViews must follow setContentView, because findViewById only finds views in the
            // layout that has just been set.
            initViews();
        } else {
            setContentView(ResourceHelper.getLayoutId("kyzh_activity_weal"));
            initViews();
            // Portrait only: the content frame fills the parent and is anchored to the bottom.
            // contentFrame is set by initViews, so this must come after it.
            FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            layoutParams.gravity = Gravity.BOTTOM;
            contentFrame.setLayoutParams(layoutParams);
        }
        //全屏显示，隐藏状态栏
        Window window = getWindow();
        window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // Either extra may be missing. A launch through launchWithNav leaves userBall null, and a
        // launch through launchWithBall leaves nav null.
        userBall = (UserBallBean) getIntent().getSerializableExtra("bean");
        nav = (Nav) getIntent().getSerializableExtra("nav");
        // Registering before posting ensures this activity is already subscribed when the starting
        // Nav is posted just below.
        EventBus.getInstance().register(this);
        if (nav == null) {
            // setBack(false) marks the ball page as the first page. Fragments here read a false
            // back flag as finishing the activity instead of popping the back stack.
            EventBus.getInstance().post(new Gson().toJson(new Nav.NavBuilder("悬浮球", NavRouter.BALL).setO(userBall).setBack(false).build()));
        } else {
            EventBus.getInstance().post(new Gson().toJson(nav));
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(this);
    }

    @KyzhSubscribe
    public void onMessage(String json) {
        Logger.getInstance("@KyzhSubscribe").info("onMessage: " + json + ", Thread: " + Thread.currentThread().getName());
        try {
            // Malformed JSON or any failure in NavRouter.jumpTo is printed and the message is dropped. Nothing
            // is rethrown.
            NavRouter.jumpTo(this, new Gson().fromJson(json, Nav.class));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds FLAG_ACTIVITY_NEW_TASK so the activity can be started from a context that is not an
     * activity. The Nav travels under the "nav" key.
     */
    public static void launchWithNav(Context context, Nav nav) {
        Intent intent = new Intent(context, KyzhWealActivity.class);
        intent.putExtra("nav", nav);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * Looks up the content frame and the close target. Clicking the close target finishes the
     * whole activity, not just the current page.
     */
    public final void initViews() {
        contentFrame = findViewById(ResourceHelper.getViewId("frame_content"));
        closeView = findViewById(ResourceHelper.getViewId("view"));
        closeView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * enabled is boxed, so passing null throws when it is unboxed. Call this only after initViews
     * has set closeView.
     */
    public void setCloseEnabled(Boolean enabled) {
        closeView.setEnabled(enabled);
    }
}
