/*
 * Watches text fields and reports whether all of them are filled. The listener is static and
 * shared by every WatcherBinder, so setting it changes how all binders react until it is replaced
 * or set to null.
 */
package com.eldevex.jdsdk.utils;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;
import android.widget.EditText;

import com.eldevex.jdsdk.listener.IEditTextChangeListener;

public class ButtonWatcherUtils {

    /**
     * One for all binders; while it is set, no binder touches its own button.
     */
    private static IEditTextChangeListener listener;

    public static void setListener(IEditTextChangeListener changeListener) {
        listener = changeListener;
    }

    /**
     * On each text change of a bound field the listener is told whether every bound field has text;
     * without a listener the button itself is enabled or disabled.
     */
    public static class WatcherBinder implements TextWatcher {

        private final Button button;
        /**
         * Empty until bind is called; a check with no fields reports true.
         */
        private EditText[] fields = new EditText[0];

        /**
         * The button's state is not touched until the first text change in a bound field.
         */
        public WatcherBinder(Button button) {
            this.button = button;
        }

        /**
         * Replaces the field list; fields from an earlier bind keep this watcher attached and
         * still trigger checks, but only the new fields are counted.
         */
        public void bind(EditText... editTexts) {
            fields = editTexts;
            for (EditText editText : editTexts) {
                editText.addTextChangedListener(this);
            }
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
        }

        @Override
        public void afterTextChanged(Editable s) {
            // With two fields holding "a" and "", the result is false; the loop does not stop at
            // the first empty field.
            boolean allFilled = true;
            for (EditText field : fields) {
                if (field.getText().length() == 0) {
                    allFilled = false;
                }
            }
            // When a listener is set it takes priority, and the button's enabled state is left as
            // it was.
            if (listener != null) {
                listener.buttonColorChange(allFilled);
            } else {
                button.setEnabled(allFilled);
            }
        }
    }
}
