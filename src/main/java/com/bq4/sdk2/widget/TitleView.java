package com.bq4.sdk2.widget;

import android.app.Activity;
import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import org.cocos2dx.lib.ResourceHelper;

/**
 * Title bar of the SDK's pages (layout kyzh_titleview): a title, a close button and an optional
 * right-hand button. Colours are given as resource ids.
 */
public class TitleView extends FrameLayout {
    private final TextView title;
    private final ImageView close;
    private final TextView tvRight;

    public TitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // attachToRoot true puts the layout's views inside this FrameLayout, which the lookups
        // below rely on.
        LayoutInflater.from(context).inflate(ResourceHelper.getLayoutId("kyzh_titleview"), this, true);
        title = findViewById(ResourceHelper.getViewId("tvTitle"));
        close = findViewById(ResourceHelper.getViewId("close"));
        tvRight = findViewById(ResourceHelper.getViewId("tvRight"));
        // Where a screen sets no listener of its own, the close button acts as its back key.
        close.setOnClickListener(v -> ((Activity) context).onBackPressed());
    }

    /**
     * showClose and showRight are boxed; passing null throws when they are unboxed.
     */
    public void setTitle(String text, int colorRes, Boolean showClose, Boolean showRight) {
        setText(text);
        setTextColor(colorRes);
        close.setVisibility(showClose ? View.VISIBLE : View.GONE);
        tvRight.setVisibility(showRight ? View.VISIBLE : View.GONE);
    }

    public void setText(String text) {
        title.setText(text);
    }

    public void setTextColor(int colorRes) {
        // colorRes must be a colour resource id, not a colour value; an unknown id throws.
        title.setTextColor(getResources().getColor(colorRes));
    }

    /**
     * Text of the right-hand button with the drawable of the given name on its left.
     */
    public void setRightButton(String text, String drawableName) {
        tvRight.setText(text);
        // The drawable goes on the left, and the other three sides are cleared.
        tvRight.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawableId(drawableName), 0, 0, 0);
    }

    /**
     * Exposed so a screen can replace the default back-key listener.
     */
    public ImageView getClose() {
        return close;
    }

    public TextView getTvRight() {
        return tvRight;
    }
}
