/*
 * Supplies the three agreement URLs and turns the two bracketed agreement titles in a TextView
 * into tappable links. Each URL comes from the server config in AppConstants when that field is
 * non-empty. Otherwise it is a fixed query on ApiEndpoints.baseUrl that differs only in its id.
 * setPactLinks opens the matching URL in BrowserActivity.
 */
package org.cocos2dx.lib;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.pager.browser.BrowserActivity;

public class PactUtils {

    public static String getXieyiUrl() {
        // A null config and an empty field both fall back to the built-in address with id 1.
        if (AppConstants.configData != null && !TextUtils.isEmpty(AppConstants.configData.getXieyi()))
            return AppConstants.configData.getXieyi();
        else
            return ApiEndpoints.baseUrl + "?ct=sdk2023&ac=sdk_news&id=1";
    }

    public static String getZhengceUrl() {
        if (AppConstants.configData != null && !TextUtils.isEmpty(AppConstants.configData.getZhengce()))
            return AppConstants.configData.getZhengce();
        else
            return ApiEndpoints.baseUrl + "?ct=sdk2023&ac=sdk_news&id=2";
    }

    public static String getZhiyinUrl() {
        if (AppConstants.configData != null && !TextUtils.isEmpty(AppConstants.configData.getZhiyin()))
            return AppConstants.configData.getZhiyin();
        else
            return ApiEndpoints.baseUrl + "?ct=sdk2023&ac=sdk_news&id=3";
    }

    public static void setPactLinks(Context context, TextView view) {
        String s = view.getText().toString();
        // Each index is the first occurrence only, so a title that appears twice is linked once.
        int userPactStart = s.indexOf("《用户协议》");
        int privacyStart = s.indexOf("《隐私政策》");
        SpannableStringBuilder builder = new SpannableStringBuilder(s);
        ClickableSpan userPactSpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "用户协议", PactUtils.getXieyiUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Links take the button colour, with no underline.
                ds.setColor(ButtonStyles.getButtonBgColor());
                ds.setUnderlineText(false);
            }
        };
        ClickableSpan privacySpan = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                BrowserActivity.start(context, "隐私政策", PactUtils.getZhengceUrl());
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                ds.setColor(ButtonStyles.getButtonBgColor());
                ds.setUnderlineText(false);
            }
        };

        // If a title is missing, indexOf gives -1 and setSpan throws. The catch logs it and the
        // text is still set below, keeping any span placed before the failure.
        try {
            // 每个链接文字占6个字符
            builder.setSpan(userPactSpan, userPactStart, userPactStart + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
            builder.setSpan(privacySpan, privacyStart, privacyStart + 6, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        } catch (Exception e) {
            Logger.getInstance("PactUtils").error("出现隐私政策崩溃", e);
        }
        // The builder replaces the text, and LinkMovementMethod is what lets the spans receive
        // taps.
        view.setText(builder);
        view.setMovementMethod(LinkMovementMethod.getInstance());
    }

}
