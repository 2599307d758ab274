/*
 * Shows a non-cancellable dialog from the kyzh_dialog_verify layout with one styled confirm
 * button. Tapping the button hides the dialog and then calls the listener's notice.
 */
package org.cocos2dx.lib;

import android.app.AlertDialog;
import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.bq4.sdk2.listener.EmptyListener;

public class VerifyDialog {

    /**
     * The dialog most recently shown; each show replaces it.
     */
    public static AlertDialog dialog;

    public static void hide() {
        dismiss();
    }

    public static void show(Context context, final EmptyListener listener) {
        View view = View.inflate(context, ResourceHelper.getLayoutId("kyzh_dialog_verify"), null);
        TextView tvConfirm = view.findViewById(ResourceHelper.getViewId("tv3"));
        dialog = new AlertDialog.Builder(context, ResourceHelper.getStyleId("kyzhPactDialog"))
                .setCancelable(false)
                .setView(view).create();
        ButtonStyles.applyButtonStyle(tvConfirm);

        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Hiding first means the dialog is gone before the listener's code runs.
                hide();
                listener.notice();
            }
        });

        dialog.show();

    }

    /**
     * Clears the reference only when the dialog was showing.
     */
    public static void dismiss() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
