/*
 * Single callback carrying a login result as JSON; on success LoginHelper sets "message" to
 * "success".
 */
package com.eldevex.jdsdk.listener;

import org.json.JSONObject;

public interface LoginListener {
    void onComplete(JSONObject result);
}
