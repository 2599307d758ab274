/*
 * Builds the floating ball, a FrameLayout holding a ball icon and a badge icon, and keeps one
 * shared instance tied to the current Activity. obtain creates or replaces that instance. The
 * constructor inflates the layout and applies the configured icon. setBadge records badge state in
 * static fields and pushes it to the live instance on its UI thread. Because that state is static,
 * a view built later for another Activity starts with the latest badge settings.
 */
package com.bq4.sdk2.floatview;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import org.cocos2dx.lib.AppConstants;
import org.cocos2dx.lib.ImageLoaderUtils;
import org.cocos2dx.lib.Logger;
import org.cocos2dx.lib.ResourceHelper;

public class FloatView extends FrameLayout {
    // 悬浮球图标
    public ImageView ivContent;

    // 角标图标
    public ImageView ivBadge;

    // 角标的显示状态与图片地址
    public static boolean badgeShow;
    /**
     * An empty value or the text null makes loadBadge show the bundled drawable instead of a
     * remote image.
     */
    public static String badgeUrl = "";

    /**
     * Volatile so the double-checked creation in obtain publishes a fully built view.
     */
    public volatile static FloatView instance;

    public static FloatView obtain(Activity activity) {
        if (instance == null) {
            synchronized (FloatView.class) {
                if (instance == null) {
                    instance = new FloatView(activity);

                }
            }
        } else if (instance.getContext() != activity) {

            // The check compares by reference, so an instance built for a different Activity is
            // replaced, since a View stays bound to the Context it was created with; this
            // replacement runs outside the lock.
            instance = new FloatView(activity);
        }
        return instance;
    }

    public FloatView(Context context) {
        this(context, null);
    }

    public FloatView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FloatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Logger.getInstance("FloatView").info("悬浮球 建立视图");

        // Inflating with this as root returns this layout, so both lookups below search its
        // children.
        View view = LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("kyzh_round_view"), this);
        ivContent = view.findViewById(ResourceHelper.getViewId("iv_content"));

        //根据配置判断是否显示悬浮球及其图标
        if (AppConstants.configData.getFloatball()) {
            ivContent.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(AppConstants.configData.getFloatball_icon())) {
                // Clears any current image before the asynchronous load fills it in.
                ivContent.setImageURI(null);
                ImageLoaderUtils.loadImageWithAppContext(AppConstants.configData.getFloatball_icon(), ivContent);
            }

        } else {
            ivContent.setVisibility(View.GONE);
        }
        // Must be found before updateBadgeVisibility and loadBadge run, since both dereference
        // ivBadge.
        ivBadge = view.findViewById(ResourceHelper.getViewId("iv_badge"));

        updateBadgeVisibility();
        loadBadge();
    }

    public static void setBadge(boolean show, String url) {
        badgeShow = show;
        badgeUrl = url;
        Logger.getInstance("FloatView").info("iv_badge_show " + badgeShow + ", iv_badge_url " + badgeUrl);

        // With no instance, or one whose Context is not an Activity, the values are only stored
        // and take effect when the next view is constructed.
        if (instance != null && instance.getContext() instanceof Activity) {
            ((Activity) instance.getContext()).runOnUiThread(() -> {
                instance.updateBadgeVisibility();
                instance.loadBadge();
            });
        }
    }

    public void hideBadge() {
        ivBadge.setVisibility(View.INVISIBLE);
    }

    public void showBadge() {
        ivBadge.setVisibility(View.VISIBLE);
    }

    /**
     * INVISIBLE rather than GONE keeps the badge's space in the layout while hidden.
     */
    public void updateBadgeVisibility() {
        if (badgeShow) {
            ivBadge.setVisibility(View.VISIBLE);
        } else {
            ivBadge.setVisibility(View.INVISIBLE);
        }
    }

    public void loadBadge() {
        if (TextUtils.isEmpty(badgeUrl) || "null".equals(badgeUrl)) {
            ivBadge.setImageResource(ResourceHelper.getDrawableId("budge"));
        } else {
            ImageLoaderUtils.loadImageWithAppContext((badgeUrl), ivBadge);
        }
    }

    @Override
    public void onAttachedToWindow() {
        super.onAttachedToWindow();
        Logger.getInstance("FloatView").info("悬浮球 attached To Window   " + getContext());
    }

    @Override
    public void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        Logger.getInstance("FloatView").info("悬浮球 detached from window   " + getContext());
    }

    public void setIvContentAlpha(float alpha) {
        ivContent.setAlpha(alpha);
    }

    public static FloatView getInstance() {
        return instance;
    }
}
