/*
 * Sends results back to Unity: CBUnity delivers a message to a method on the SdkManager scene
 * object, and GenerateString builds the comma-joined payloads.
 */
package com.alvitia.qyj3d;

import com.unity3d.player.UnityPlayer;

public class SdkUnityFunction {

    /**
     * The game object in the Unity scene that receives the SDK's answers.
     */
    public static final String UNITY_SDK_OBJECT = "SdkManager";

    public static void CBUnity(String method, String message) {
        UnityPlayer.UnitySendMessage(UNITY_SDK_OBJECT, method, message);
    }

    /**
     * Joins with commas and no escaping, so a part containing a comma can't be told apart on the
     * receiving side; ("a","b") gives "a,b" and no parts give "".
     */
    public static String GenerateString(String... parts) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append(parts[i]);
        }
        return sb.toString();
    }
}
