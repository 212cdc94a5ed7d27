/*
 * Single callback through which a payment result arrives as a JSON object.
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface PayListener {
    void onComplete(JSONObject result);
}
