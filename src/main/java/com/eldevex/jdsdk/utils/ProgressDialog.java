package com.eldevex.jdsdk.utils;

import android.content.Context;

/**
 * The SDK's progress dialog; DialogUtils.createDialog builds it.
 */
public class ProgressDialog extends android.app.ProgressDialog {

    public ProgressDialog(Context context) {
        super(context);
    }
}
