// Stand-in for the channel framework's JSON helper: the login answer the game reads.
package prj.chameleon.util;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonMaker {
    /** String values under uid, user_name, session_id, game_channel_id, others (isGuest is not sent). */
    public static JSONObject makeLoginResponse(String uid, String name, String sessionId, String gameChannelId,
                                               boolean isGuest, String others) {
        JSONObject json = new JSONObject();
        try {
            json.put("uid", s(uid));
            json.put("user_name", s(name));
            json.put("session_id", s(sessionId));
            json.put("game_channel_id", s(gameChannelId));
            json.put("others", s(others));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        return json;
    }

    private static String s(String value) {
        return value == null ? "" : value;
    }
}
