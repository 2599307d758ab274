/*
 * Resolves button colors from the server config in AppConstants.configData and applies both to a
 * TextView. The background falls back to the kyzh_style color resource and the text falls back to
 * white.
 */
package org.cocos2dx.lib;

import android.content.res.ColorStateList;
import android.graphics.Color;
import android.text.TextUtils;
import android.widget.TextView;

import com.bq4.sdk2.init.KyzhSdk;

public class ButtonStyles {
    // 获取background_tint，默认使用kyzh_style
    public static int getButtonBgColor() {
        if (AppConstants.configData != null &&
                !TextUtils.isEmpty(AppConstants.configData.getButtonbgcolor())) {
            // Color.parseColor throws IllegalArgumentException for a string it cannot parse, such
            // as one without a leading '#'.
            return Color.parseColor(AppConstants.configData.getButtonbgcolor());
        } else {
            return KyzhSdk.appContext.getResources().getColor(ResourceHelper.getColorId("kyzh_style"));
        }
    }

    // 获取字体颜色，默认使用白色
    public static int getButtonFontColor() {
        if (AppConstants.configData != null &&
                !TextUtils.isEmpty(AppConstants.configData.getButtonfontcolor())) {
            return Color.parseColor(AppConstants.configData.getButtonfontcolor());
        } else {
            return Color.parseColor("#ffffff");
        }
    }

    public static void applyButtonStyle(TextView view) {
        int color = ButtonStyles.getButtonFontColor();
        view.setTextColor(color);
        ColorStateList colorStateList = ColorStateList.valueOf(ButtonStyles.getButtonBgColor());
        // A tint list recolors the view's existing background drawable but keeps its shape.
        view.setBackgroundTintList(colorStateList);
    }
}
