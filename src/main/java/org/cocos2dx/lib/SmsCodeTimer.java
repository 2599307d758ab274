/*
 * Drives the label of an SMS code button over a sixty-second countdown, ticking at the given
 * interval. While time remains, it disables the button and shows the seconds left. When the count
 * reaches zero, it re-enables the button with its normal text. Each tick checks that the activity
 * is not destroyed before touching the view.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.os.CountDownTimer;
import android.widget.TextView;

public class SmsCodeTimer extends CountDownTimer {
    public Activity activity;
    public TextView codeView;

    public SmsCodeTimer(Activity activity, TextView codeView, long millisInFuture, long countDownInterval) {
        super(60000, countDownInterval);
        this.codeView = codeView;
        this.activity = activity;
    }

    @Override
    public void onFinish() {
        cancel();
        codeView.setText("获取验证码");
        codeView.setTextColor(activity.getResources().getColor(ResourceHelper.getColorId("kyzh_font_33")));
        codeView.setEnabled(true);
    }

    @Override
    public void onTick(long millisUntilFinished) {
        // Integer division drops the remainder, so 59500 ms shows 59 and anything under 1000 ms
        // counts as 0.
        long timeSeconds = millisUntilFinished / 1000;
        if (timeSeconds == 0) {
            if(!activity.isDestroyed()){
                codeView.setText("短信验证码");
                ButtonStyles.applyButtonStyle(codeView);
                codeView.setEnabled(true);
            }
        } else {
            if(!activity.isDestroyed()){
                codeView.setEnabled(false);
                codeView.setTextColor(activity.getResources().getColor(ResourceHelper.getColorId("kyzh_font_33")));
                codeView.setText("已发送(" + timeSeconds + ")");
            }
        }
    }
}
