package com.eldevex.jdsdk.utils;

import android.content.Context;
import android.os.CountDownTimer;
import android.widget.Button;

/**
 * While counting down the button is disabled and shows the seconds left; at the end its text and enabled state return.
 */
public class CountDownButtonTimer extends CountDownTimer {

    private final Button button;
    private final CharSequence originalText;
    private final boolean originalEnabled;

    public CountDownButtonTimer(Context context, Button button, long millisInFuture, long interval) {
        super(millisInFuture, interval);
        this.button = button;
        this.originalText = button.getText();
        this.originalEnabled = button.isEnabled();
    }

    @Override
    public void onTick(long millisUntilFinished) {
        button.setEnabled(false);
        button.setText((millisUntilFinished + 999) / 1000 + "s");
    }

    @Override
    public void onFinish() {
        button.setText(originalText);
        button.setEnabled(originalEnabled);
    }
}
