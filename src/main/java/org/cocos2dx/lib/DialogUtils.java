/*
 * Keeps one shared dialog reference; dismissDialog closes it only while it is showing and then
 * clears it, so repeated calls do nothing.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.app.AlertDialog;

import com.bq4.sdk2.listener.EmptyListener;

public class DialogUtils {

    public static AlertDialog currentDialog;

    public static void showDialog(Activity context, String msg, EmptyListener listener) {
    }

    public static void dismissDialog() {
        if (currentDialog != null && currentDialog.isShowing()) {
            currentDialog.dismiss();
            currentDialog = null;
        }
    }
}
