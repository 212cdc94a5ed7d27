/*
 * Builds a spinner-and-message dialog in code rather than from a layout file, and shows it
 * immediately. closeDialog is the matching teardown and does nothing for null or already hidden
 * dialogs.
 */
package com.eldevex.jdsdk.utils;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

public class LoadingDialogUtils {

    /**
     * Creates and shows a small dialog with a spinner and the message.
     */
    public static Dialog createLoadingDialog(Context context, String msg) {
        // Converts 16dp to pixels. At density 2.0 this gives 32px, used on all sides and as the
        // gap before the text.
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);
        layout.setPadding(padding, padding, padding, padding);
        layout.addView(new ProgressBar(context));
        TextView text = new TextView(context);
        text.setText(msg);
        text.setPadding(padding, 0, 0, 0);
        layout.addView(text);

        Dialog dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(layout);
        // The Back key can dismiss it, but a touch outside cannot.
        dialog.setCancelable(true);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        return dialog;
    }

    public static void closeDialog(Dialog dialog) {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }
}
