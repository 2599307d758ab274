/*
 * Shows a single non-cancelable loading dialog carrying a message, keeping it in a static field so
 * that a later showLoading or dismissLoading call can close it. At most one dialog is tracked at a
 * time, because each new call replaces the previous one.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

public class LoadingDialog {

    public static AlertDialog dialog;

    public static void showLoading(Context context,String message) {
        // The content view is inflated with the application context, while the dialog itself uses
        // the caller's context and theme.
        Context appContext = context.getApplicationContext();
        View loadingView = View.inflate(appContext, ResourceHelper.getLayoutId( "kyzh_loading_view"), null);
        TextView tv1 = loadingView.findViewById(ResourceHelper.getViewId("tv1"));
        tv1.setText(message);


        if (dialog != null){
            dismissLoading();
        }

        dialog = new AlertDialog.Builder(context, ResourceHelper.getStyleId("kyzhLoadingDialog"))
                .setView(loadingView)
                .setCancelable(false)
                .create();
        dialog.show();
    }

    public static void dismissLoading() {
        // A dialog that is no longer showing keeps its reference, and the next showLoading
        // overwrites it.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }
}
