/*
 * Creates, shows and closes ProgressDialog instances for the SDK screens; showing is skipped for a
 * null or already visible dialog, and closing is left to LoadingDialogUtils.
 */
package com.eldevex.jdsdk.utils;

import android.app.Activity;
import android.content.DialogInterface;

public class DialogUtils {

    /**
     * A spinner with a title, a message and one button that closes it.
     */
    public static ProgressDialog createDialog(Activity activity, String title, String button, String message) {
        ProgressDialog dialog = new ProgressDialog(activity);
        dialog.setTitle(title);
        dialog.setMessage(message);
        // The positive button only dismisses the dialog and triggers nothing else.
        dialog.setButton(DialogInterface.BUTTON_POSITIVE, button, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

    public static void showDialog(ProgressDialog dialog) {
        // Returns quietly for null and avoids a second show of a visible dialog.
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
    }

    public static void dismissDialog(ProgressDialog dialog) {
        // Closing is done entirely by LoadingDialogUtils; nothing is added here.
        LoadingDialogUtils.closeDialog(dialog);
    }
}
