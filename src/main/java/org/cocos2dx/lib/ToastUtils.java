/*
 * Shows short or long toasts through the application context. Nothing happens when the SDK context
 * is not yet set or the text is null or empty.
 */
package org.cocos2dx.lib;

import android.text.TextUtils;
import android.widget.Toast;

import com.bq4.sdk2.init.KyzhSdk;

/**
 * description ：Toast 工具类
 */

public class ToastUtils {
    public static void showShortToast(String text) {
        if (KyzhSdk.appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(KyzhSdk.appContext, text, Toast.LENGTH_SHORT).show();
    }

    public static void showLongToast(String text) {
        if (KyzhSdk.appContext == null || TextUtils.isEmpty(text)) {
            return;
        }
        Toast.makeText(KyzhSdk.appContext, text, Toast.LENGTH_LONG).show();
    }
}
