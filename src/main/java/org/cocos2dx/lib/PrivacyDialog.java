/*
 * Shows a one-time, non-cancellable privacy consent dialog built entirely in code and reports the
 * outcome to an InitListener. A stored flag in PrefsHelper decides whether it appears at all.
 * Agreeing sets that flag, closes the dialog and calls success, while refusing calls error and
 * ends the process. show and dismiss share a single static dialog reference.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bq4.sdk2.listener.InitListener;

public class PrivacyDialog {
    /**
     * Holds the dialog currently shown; dismiss clears it only when it was showing.
     */
    public static AlertDialog dialog;

    public static void show(final Context context, String content, final InitListener listener) {

        // Once consent has been recorded, callers get success at once without any UI.
        if (!PrefsHelper.isFirstShowPact()) {
            if (listener != null) listener.success();
            return;
        }

        LinearLayout linearLayout = new LinearLayout(context);
        linearLayout.setBackgroundColor(Color.WHITE);
        linearLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils2.dpToPx(context, 300), ScreenUtils2.dpToPx(context, 600)
        ));
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayout.setGravity(Gravity.CENTER_HORIZONTAL);
        TextView textViewTittle = new TextView(context);
        textViewTittle.setWidth(ScreenUtils2.dpToPx(context, 300));
        textViewTittle.setGravity(Gravity.CENTER);
        textViewTittle.setTextSize(14);
        textViewTittle.setText("隐私协议");
        textViewTittle.setHeight(ScreenUtils2.dpToPx(context, 40));
        textViewTittle.setTypeface(Typeface.DEFAULT_BOLD);
        textViewTittle.setTextColor(Color.BLACK);
        linearLayout.addView(textViewTittle);

        // The default text ends with the two bracketed titles that setPactLinks looks for, so both
        // become links.
        String eula = "在您使用我们服务前，请您务必审慎阅读充分理解游戏服务条款、隐私条款。同时，您应特别注意前述协议中免除或者限制我们责任的条款、对您的权利进行限制的条款、约定争议解决方式和司法管辖的条款。如您已详细阅读并同意游戏服务条款、隐私条款、数据保护政策，请点击“同意”开始使用我们的服务。如您拒绝，将无法进入游戏。\n" +
                "条款内容如下：\n" +
                "《用户协议》\n" +
                "《隐私政策》";

        // Custom content replaces the default entirely, and it gets links only if it contains the
        // same titles.
        if (!TextUtils.isEmpty(content)) {
            eula = content;
        }

        ScrollView scrollView = new ScrollView(context);
        TextView textView = new TextView(context);
        textView.setWidth(ScreenUtils2.dpToPx(context, 300));
        // The body area is 100 dp tall, so longer text scrolls inside the 300 by 600 dp container.
        scrollView.setLayoutParams(new LinearLayout.LayoutParams(ScreenUtils2.dpToPx(context, 300), ScreenUtils2.dpToPx(context, 100)));
        textView.setGravity(Gravity.START);
        textView.setPadding(10, 0, 10, 0);
        textView.setTextSize(12);
        textView.setText(eula);
        // Must follow setText, since setPactLinks reads the view's current text and rebuilds it
        // with spans.
        PactUtils.setPactLinks(context, textView);
        textView.setTypeface(Typeface.DEFAULT_BOLD);
        textView.setTextColor(Color.BLACK);
        textView.setNestedScrollingEnabled(true);
        scrollView.addView(textView);
        linearLayout.addView(scrollView);

        LinearLayout buttonLayout = new LinearLayout(context);
        buttonLayout.setLayoutParams(new LinearLayout.LayoutParams(
                ScreenUtils2.dpToPx(context, 300), LinearLayout.LayoutParams.WRAP_CONTENT
        ));
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        TextView tvRefuse = new TextView(context);
        tvRefuse.setWidth(ScreenUtils2.dpToPx(context, 150));
        tvRefuse.setGravity(Gravity.CENTER);
        tvRefuse.setTextSize(14);
        tvRefuse.setText("拒绝");
        tvRefuse.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) listener.error();
                // The listener is told first because System.exit(0) ends the process right after.
                System.exit(0);
            }
        });
        tvRefuse.setTextColor(Color.BLACK);
        tvRefuse.setHeight(ScreenUtils2.dpToPx(context, 40));

        TextView tvAgree = new TextView(context);
        tvAgree.setWidth(ScreenUtils2.dpToPx(context, 150));
        tvAgree.setGravity(Gravity.CENTER);
        tvAgree.setTypeface(Typeface.DEFAULT_BOLD);
        tvAgree.setTextColor(Color.BLACK);
        tvAgree.setTextSize(14);
        tvAgree.setHeight(ScreenUtils2.dpToPx(context, 40));
        tvAgree.setText("同意");
        tvAgree.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement is recorded before dismissing the dialog, so any later call to
                // show returns early with success.
                PrefsHelper.markFirstShowPactDone();
                dismiss();
                if (listener != null) listener.success();
            }
        });

        buttonLayout.addView(tvRefuse);
        buttonLayout.addView(tvAgree);

        linearLayout.addView(buttonLayout);

        // Closes an earlier showing instance before the static field is overwritten, so a second
        // show does not leave an unreachable dialog on screen.
        if (dialog != null) {
            dismiss();
        }

        // Not cancellable, so back presses and outside taps cannot skip the choice.
        dialog = new AlertDialog.Builder(context, ResourceHelper.getStyleId("kyzhLoadingDialog"))
                .setView(linearLayout)
                .setCancelable(false)
                .create();

        dialog.show();

    }

    /**
     * Does nothing when there is no dialog or it is already hidden.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
