/*
 * Keeps a floating view attached to the activity's window and lets the user drag it. After a pause
 * it snaps the view to the nearest side and slides most of it off screen. onTouch moves
 * layoutParams and pushes them to the WindowManager, while a Handler on the main looper runs a
 * state machine keyed by message code. Code 2 enables dragging 100 ms after a press; 1 picks the
 * side and queues 3 three seconds later; 3 runs the slide; 0 dims the view before queuing 3.
 * setClickListener has no effect until a view has been added, and lock serialises attaching and
 * detaching.
 */
package org.cocos2dx.lib;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.bq4.sdk2.floatview.FloatView;
import com.bq4.sdk2.listener.EmptyListener;

/**
 * 窗口的拖拽管理, 吸附控制
 */
public class FloatWindow implements View.OnTouchListener, Handler.Callback {
    /**
     * Milliseconds, used both as the slide animation length and as the delay in scheduleHide.
     */
    public static final float DURATION = 1000;
    public static final String TAG = "x";
    public Context context;
    /**
     * Set by message 3 and removeWindowView; the next ACTION_DOWN resets translationX and clears
     * it.
     */
    public boolean moved;
    public FloatView floatView;
    public final WindowManager windowManager;
    public final WindowManager.LayoutParams layoutParams;
    public float touchDownX; // 点下去的时候位置
    public float touchDownY;
    /**
     * Cleared by messages 0 and 1 and set again when a release moves the view 5 px or more;
     * consumeIdle reads and resets it.
     */
    public volatile boolean idle = true;
    public volatile boolean attached = false;
    /**
     * ACTION_MOVE only repositions the view while this is true; messages 2 and 3 set it and
     * ACTION_UP clears it.
     */
    public volatile boolean dragging = false;
    public float lastRawX;
    public float lastRawY;
    public boolean snapLeft = true;
    /**
     * Zero-length array used only as the monitor for attaching and detaching.
     */
    public byte[] lock = new byte[0];
    public ValueAnimator animator;
    public final Handler handler;
    public EmptyListener clickListener;

    /**
     * layoutParams position captured on ACTION_DOWN and compared on ACTION_UP to tell a drag from
     * a tap.
     */
    public Point startPoint = new Point();

    public FloatWindow(Activity activity) {
        context = activity;
        // Bound to the main looper with this as callback, so handleMessage runs on the UI thread
        // whichever thread posts.
        handler = new Handler(Looper.getMainLooper(), this);
        windowManager = getWindowManager(activity);
        layoutParams = new WindowManager.LayoutParams();
        initLayoutParams();
    }

    public void setClickListener(View.OnClickListener listener, EmptyListener clickListener) {
        // Nothing is installed until a view has been attached, and a null EmptyListener also
        // leaves the view's click listener unchanged.
        if (floatView == null) {
            return;
        }
        if (clickListener == null) {
            return;
        }
        this.clickListener = clickListener;
        this.floatView.setOnClickListener(listener);
    }

    // 设置为初始化的layoutParams
    public void initLayoutParams() {
        DisplayMetrics metrics = new DisplayMetrics();
        windowManager.getDefaultDisplay().getMetrics(metrics);
        int screenHeight = metrics.heightPixels;

        // --------------------- 1. 窗口模式
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION_PANEL;
        // Not focusable keeps key input with the activity, and not touch-modal lets touches
        // outside the view reach the windows behind it.
        layoutParams.format = PixelFormat.TRANSLUCENT;
        layoutParams.flags =
            WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCH_MODAL
                | WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN | WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                | WindowManager.LayoutParams.FLAG_FULLSCREEN | WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        // ----------------------- 2. 位置
        layoutParams.gravity = Gravity.START | Gravity.TOP;
        // With START|TOP gravity, x and y are offsets from the top-left corner; y starts a quarter
        // of the way down, e.g. 480 on a display 1920 px tall.
        layoutParams.x = 0;
        layoutParams.y = screenHeight / 4;
        // ----------------------- 3. 设置宽高
        layoutParams.width = WindowManager.LayoutParams.WRAP_CONTENT;
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
    }

    public final WindowManager getWindowManager(Activity activity) {
        return activity.getWindowManager();
    }

    public void addWindowViewDelayed(FloatView floatView, long duration) {
        // This method and removeWindowView hold the same lock, so floatView and attached change
        // together.
        synchronized (lock) {
            this.floatView = floatView;
            floatView.setOnTouchListener(this);

            try {
                windowManager.addView(this.floatView, layoutParams);
            } catch(Throwable e) {
                Logger.getInstance(TAG).warn(e);
            }
            attached = true;

            Logger.getInstance(TAG).info("addWindowView");
        }

        // Message 1 starts the snap cycle after the given delay: the side is chosen, then the
        // slide follows three seconds later.
        handler.sendMessageDelayed(handler.obtainMessage(1), duration);
    }

    public void addWindowView(FloatView floatView) {
        addWindowViewDelayed(floatView, 1000);
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        switch(event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                if (moved) {
                    floatView.setTranslationX(0); // 再恢复动画
                    moved = false;
                }

                handler.removeMessages(1); // 移除正在执行的吸附任务
                handler.removeMessages(0); // 移除正在执行的吸附任务
                handler.removeMessages(2); // 移除正在执行的吸附任务, 这个是拖动任务
                handler.sendEmptyMessageDelayed(2, 100); // 100毫秒之后, 发送一个拖动消息到队列, 这样如果用户是点击事件,则能够取消该msg

                //记录按下初始坐标
                startPoint.x = layoutParams.x;
                startPoint.y = layoutParams.y;

                touchDownX = event.getRawX();
                touchDownY = event.getRawY();

                break;
            case MotionEvent.ACTION_UP:

                // Message 3 is cleared here rather than on press, so a slide that is still queued
                // is dropped only when the finger lifts.
                handler.removeMessages(3);
                // 更新上一次触摸位置
                lastRawX = event.getRawX();
                lastRawY = event.getRawY();

                // Any change in raw position, even one pixel, re-arms the snap cycle; a tap with
                // no motion does not.
                if (Math.abs(lastRawX - touchDownX) != 0 || Math.abs(lastRawY - touchDownY) != 0) {
                    handler.sendMessageDelayed(handler.obtainMessage(1), 1000); // 1s之后吸附到一边
                }
                // Removing 2 here means a release within 100 ms never enters dragging, so such
                // taps cannot move the view.
                handler.removeMessages(2);

                dragging = false; // 清除拖动状态

                DisplayMetrics metrics = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(metrics);

                int screenCenterWidth = metrics.widthPixels;
                // The view's centre is compared with half the display width (screenCenterWidth
                // holds the full width): on 1080 px, a 120 px view at x = 500 has centre 560 > 540
                // and goes right.
                if (layoutParams.x + v.getMeasuredWidth() / 2 <= screenCenterWidth / 2) { // 首先, 判断这个x-的位置
                    layoutParams.x = 0;
                } else {
                    int screenCenterHeight = metrics.heightPixels;

                    Logger.getInstance(TAG)
                        .debug("onTouch: screenCenterWidth=" + screenCenterWidth + ", screenCenterHeight="
                            + screenCenterHeight);
                    if (AppUtils.isLandscape((Activity) context)) {
                        layoutParams.x = ScreenUtils2.getScreenWidth() - v.getMeasuredWidth();
                    } else {
                        // In portrait the shorter display side is used, so on 1080x1920 the right
                        // edge is 1080 - 120 = 960.
                        layoutParams.x = Math.min(screenCenterWidth, screenCenterHeight) - v.getMeasuredWidth();
                    }
                }
                windowManager.updateViewLayout(floatView, layoutParams); // 更新拖动之后的layout
                // Because x was just snapped, a tap on a view already at the left edge gives dx =
                // 0 and passes as a click, while a press whose snap shifts x by 5 px or more
                // counts as a move even without dragging.
                int dx = Math.abs(startPoint.x - layoutParams.x);
                int dy = Math.abs(startPoint.y - layoutParams.y);
                if (dx >= 5 || dy >= 5) {
                    idle = true;
                }
                // Returning true withholds ACTION_UP from the view's own onTouchEvent, so its
                // OnClickListener does not fire after a move.
                if (dx >= 5 || dy >= 5) { // 发生了移动, 消费该事件
                    return true;
                }

                Logger.getInstance(TAG)
                    .debug("onTouch: mLayoutParams.x=" + layoutParams.x + ", mLayoutParams.y=" + layoutParams.y);
                return false;

            case MotionEvent.ACTION_MOVE:
                if (!dragging) {
                    break;
                }
                int halfWidth = v.getMeasuredWidth() / 2;
                int halfHeight = v.getMeasuredHeight() / 2;
                // Centres the view under the finger instead of keeping the offset where it was
                // grabbed.
                layoutParams.x = (int)event.getRawX() - halfWidth;
                layoutParams.y = (int)event.getRawY() - halfHeight;
                windowManager.updateViewLayout(floatView, layoutParams); // 更新拖动之后的layout

                DisplayMetrics m = new DisplayMetrics();
                windowManager.getDefaultDisplay().getMetrics(m);

                int screenW = m.widthPixels;
                // halfWidth is already half the width, so this adds only a quarter of the width;
                // snapLeft is recomputed again by message 1 before the slide.
                if (layoutParams.x + halfWidth / 2 <= screenW / 2) { // 首先, 判断这个x-的位置
                    snapLeft = true;
                } else {
                    snapLeft = false;
                }
                break;
        }
        return false;
    }

    public boolean getAttached() {
        return attached;
    }

    public boolean getSnapLeft() {
        return snapLeft;
    }

    public void removeWindowView() {
        // moved = true makes the next press reset translationX; snapLeft returns to its initial
        // value.
        synchronized (lock) {
            moved = true;
            snapLeft = true;

            if (floatView != null) {
                floatView.setTranslationX(0);

                try {
                    windowManager.removeView(floatView);
                } catch(Exception e) {
                    Logger.getInstance(TAG).warn(e);
                }

                floatView = null;
            }
            attached = false;

            Logger.getInstance(TAG).info("removeWindowView");
        }
    }

    @Override
    public boolean handleMessage(Message msg) {
        // Every code returns true, marking the message as handled.
        switch(msg.what) {
            case 0: // 1. 变为半透明
                Logger.getInstance(TAG).error("handleMessage: 0");
                floatView.setAlpha(0.7f);
                idle = false;
                // 3s之后贴边隐藏
                handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
                break;
            // --------------------------------------------------------------------
            case 1: // 2. 状态机,吸附过程
                Logger.getInstance(TAG).error("handleMessage: 1");
                idle = false;
                // x of 0 or less counts as left and anything above 0 as right; after ACTION_UP x
                // is already snapped to 0 or the right edge.
                if (layoutParams.x > 0) { // 右边
                    snapLeft = false;
                } else {
                    snapLeft = true;
                }
                handler.removeMessages(1);
                handler.removeMessages(0);
                // 3s之后贴边隐藏
                handler.sendMessageDelayed(handler.obtainMessage(3), 3000);
                break;
            // --------------------------------------------------------------------
            case 3: // 状态机, 向边缘平移
                Logger.getInstance(TAG).error("handleMessage: 3");
                moved = true;
                Logger.getInstance(TAG).debug("handleMessage: 平移了");
                animateToEdge();
                // dragging stays true after the slide, so the next ACTION_MOVE repositions the
                // view without waiting for message 2.
                dragging = true;
                break;
            // --------------------------------------------------------------------
            case 2: // 状态机, idle状态=>进行漂移
                Logger.getInstance(TAG).error("handleMessage: 2");
                dragging = true;
                break;
        }
        return true;
    }

    // 紧贴着
    public void animateToEdge() {
        // Two-thirds of the measured width in integer math: 120 / 3 * 2 = 80, leaving a third (40
        // px) on screen.
        int width = floatView.getMeasuredWidth() / 3 * 2;

        if (animator != null) {
            // A running slide is cancelled so that two animators never write layoutParams.x at
            // once.
            if (animator.isRunning()) {
                animator.cancel();
            }
        }
        if (snapLeft) {//靠左边
            animator = ValueAnimator.ofInt(layoutParams.x, -width);
        } else {//靠右边
            // The right side moves on from the current x, e.g. from 960 to 1040 on a 1080 px
            // display.
            animator = ValueAnimator.ofInt(layoutParams.x, layoutParams.x + width);
        }
        animator.setDuration((long)DURATION);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame writes x and re-applies the layout; a failure such as the view no
                // longer being attached is logged and the animation keeps running.
                layoutParams.x = (Integer)animation.getAnimatedValue();
                try {
                    windowManager.updateViewLayout(floatView, layoutParams);
                } catch(Exception e) {
                    Logger.getInstance(TAG).warn(e);
                }
            }
        });
        animator.start();
    }

    public final boolean consumeIdle() {
        // Read-and-reset through two volatile accesses, not one atomic step: returns whether the
        // view was idle and marks it idle again.
        boolean idle = this.idle;
        this.idle = true;
        return idle;
    }

    public void scheduleHide() {
        // Same entry point as the end of a drag: message 1, then the slide three seconds later.
        handler.sendMessageDelayed(handler.obtainMessage(1), (long)DURATION); // 1s之后吸附到一边
    }

    public static String getTag() {
        return TAG;
    }

    public void release() {
        handler.removeMessages(0);
        handler.removeMessages(1);
        handler.removeMessages(2);
        handler.removeMessages(3);
        // removeCallbacksAndMessages(null) clears every pending message and runnable, including
        // codes 0 to 3; the view stays attached until removeWindowView.
        handler.removeCallbacksAndMessages(null);
        context = null;
    }

}
