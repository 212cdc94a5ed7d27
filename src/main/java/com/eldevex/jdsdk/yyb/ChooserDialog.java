/*
 * Builds a title-less dialog with two stacked buttons whose clicks go to caller-supplied
 * DialogInterface listeners, so callers can handle the choice as they would AlertDialog buttons.
 * Builder collects the listeners and the cancelable flag, and create assembles the layout. Nothing
 * is shown until the caller calls show on the result.
 */
package com.eldevex.jdsdk.yyb;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

/**
 * Lets the user pick QQ or WeChat login.
 */
public class ChooserDialog extends Dialog {

    /**
     * Private so that instances come only from Builder.create, which supplies the content.
     */
    private ChooserDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
    }

    public static class Builder {

        private final Context context;
        private DialogInterface.OnClickListener qqListener;
        private DialogInterface.OnClickListener wxListener;
        /**
         * Defaults to true, so Back dismisses the dialog unless setCancelable(false) is called
         * before create.
         */
        private boolean cancelable = true;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setQqButton(DialogInterface.OnClickListener listener) {
            qqListener = listener;
            return this;
        }

        public Builder setWxButton(DialogInterface.OnClickListener listener) {
            wxListener = listener;
            return this;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public ChooserDialog create() {
            ChooserDialog dialog = new ChooserDialog(context);
            // 16dp in pixels; at density 3.0 this gives 48px of padding.
            int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
            LinearLayout layout = new LinearLayout(context);
            layout.setOrientation(LinearLayout.VERTICAL);
            layout.setBackgroundColor(Color.WHITE);
            layout.setPadding(padding, padding, padding, padding);
            // The first button reports BUTTON_POSITIVE and the second BUTTON_NEGATIVE, so one
            // shared listener can branch on which.
            layout.addView(createButton(dialog, "QQ", qqListener, DialogInterface.BUTTON_POSITIVE));
            layout.addView(createButton(dialog, "微信", wxListener, DialogInterface.BUTTON_NEGATIVE));
            dialog.setContentView(layout);
            dialog.setCancelable(cancelable);
            return dialog;
        }

        /**
         * The listener is captured at create time, so later setter calls on the Builder do not
         * change a dialog already built. A click does not dismiss the dialog; the listener has to
         * do that. A null listener leaves the button inert.
         */
        private Button createButton(final ChooserDialog dialog, String label, final DialogInterface.OnClickListener listener, final int which) {
            Button button = new Button(context);
            button.setText(label);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onClick(dialog, which);
                    }
                }
            });
            return button;
        }
    }
}
