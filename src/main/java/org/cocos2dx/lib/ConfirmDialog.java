/*
 * Builds a two-button confirm dialog. The Builder collects the title, message, button texts and
 * listeners; create copies them into a ConfirmDialog, and showDialog inflates the layout and shows
 * it. Each button calls its listener with the AlertDialog, or simply dismisses when no listener is
 * set. Because the dialog is not cancelable, a listener that is set must close the dialog itself.
 * The dialog field is null until showDialog runs.
 */
package org.cocos2dx.lib;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.content.Context;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

public class ConfirmDialog {

    /**
     * Null before showDialog and again after dismissDialog; the click handlers pass it to
     * listeners.
     */
    public AlertDialog dialog;
    /**
     * 标题
     */
    public String title;
    /**
     * 内容
     */
    public String message;
    /**
     * 取消文字
     */
    public String cancelText;
    /**
     * 确定文字
     */
    public String confirmText;
    /**
     * 取消点击事件
     */
    public DialogClickListener cancelListener;
    /**
     * 确定点击事件
     */
    public DialogClickListener confirmListener;

    public Context context;


    /**
     * The builder's values are copied once, so later changes to the builder do not affect this
     * dialog.
     */
    public ConfirmDialog(@NonNull Context context, Builder builder) {
        this.context = context;

        title = builder.title;
        message = builder.message;
        cancelText = builder.cancelText;
        confirmText = builder.confirmText;
        cancelListener = builder.cancelListener;
        confirmListener = builder.confirmListener;

    }

    /**
     * 按钮点击的listener
     **/
    public interface DialogClickListener {
        /**
         * 点击事件
         *
         * @param dialog 当前弹窗
         */
        void click(AlertDialog dialog);
    }

    /**
     * The button texts default to fixed labels, while the title and message start as null.
     */
    public static class Builder {
        /**
         * 标题
         */
        public String title;
        /**
         * 内容
         */
        public String message;
        /**
         * 取消文字
         */
        public String cancelText = "取消";
        /**
         * 确定文字
         */
        public String confirmText = "确定";
        /**
         * 取消的listener
         */
        public DialogClickListener cancelListener;
        /**
         * 确定点击事件
         */
        public DialogClickListener confirmListener;
        /**
         * 上下文
         */
        public Context context;

        public Builder setMessage(String message) {
            this.message = message;
            return this;
        }

        public Builder setCancelText(String negativeText) {
            this.cancelText = negativeText;
            return this;
        }

        public Builder setConfirmText(String confirmText) {
            this.confirmText = confirmText;
            return this;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setContext(Context context) {
            this.context = context;
            return this;
        }

        public Builder setCancelListener(DialogClickListener cancelListener) {
            this.cancelListener = cancelListener;
            return this;
        }

        public Builder setConfirmListener(DialogClickListener confirmListener) {
            this.confirmListener = confirmListener;
            return this;
        }

        public ConfirmDialog create(@NonNull Context context) {
            return new ConfirmDialog(context, this);
        }
    }

    /**
     * 显示弹窗
     */
    public void showDialog() {
        // A new view and dialog are built on every call; calling it twice overwrites the field,
        // and the first dialog stays on screen.
        @SuppressLint("InflateParams")
        View inflate = View.inflate(context, ResourceHelper.getLayoutId("kyzh_dialog_quick"), null);
        TextView tvContent = inflate.findViewById(ResourceHelper.getViewId("tvContent"));
        TextView tvCancel = inflate.findViewById(ResourceHelper.getViewId("tv2"));
        TextView tvConfirm = inflate.findViewById(ResourceHelper.getViewId("tv3"));
        TextView tvTitle = inflate.findViewById(ResourceHelper.getViewId("title"));
        // The title view is shown only for a non-empty title.
        ScreenUtils2.setVisible(!TextUtils.isEmpty(title), tvTitle);
        tvTitle.setText(title);
        tvConfirm.setText(confirmText);
        tvCancel.setText(cancelText);
        tvContent.setText(message);

        tvCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Without a cancel listener the button just dismisses; with one, closing is left
                // to the listener.
                if (getCancelListener(ConfirmDialog.this) == null) {
                    dismissDialog();
                } else {
                    getCancelListener(ConfirmDialog.this).click(getDialog(ConfirmDialog.this));
                }
            }
        });
        tvConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Follows the same rule as cancel: a set listener receives the dialog and must
                // dismiss it itself.
                if (getConfirmListener(ConfirmDialog.this) == null) {
                    dismissDialog();
                } else {
                    getConfirmListener(ConfirmDialog.this).click(getDialog(ConfirmDialog.this));
                }
            }
        });

        // Not cancelable, so the back key and outside taps are ignored; only the buttons or
        // dismissDialog close it.
        dialog = new AlertDialog.Builder(context,ResourceHelper.getStyleId( "kyzhLoadingDialog"))
                .setView(inflate)
                .setCancelable(false)
                .create();
        dialog.show();

    }

    /**
     * These static accessors are what the click handlers use; getDialog returns null before
     * showDialog or after dismissDialog.
     */
    public static AlertDialog getDialog(ConfirmDialog confirmDialog) {
        return confirmDialog.dialog;
    }

    public static DialogClickListener getCancelListener(ConfirmDialog confirmDialog) {
        return confirmDialog.cancelListener;
    }

    public static DialogClickListener getConfirmListener(ConfirmDialog confirmDialog) {
        return confirmDialog.confirmListener;
    }

    /**
     * 隐藏dialog
     */
    public void dismissDialog() {
        // The field is cleared only when the dialog is showing, matching the dismiss logic in the
        // other dialogs.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
            dialog = null;
        }
    }

}
