/*
 * Exercises the HodoTrack reporting calls against the test server and reads back the events it
 * received, grouped by their what field. Reports are sent asynchronously, so tests poll with
 * awaitEvent. settle pauses before any step that relies on the previous answer having been
 * handled. Cases cover install-once, the phone-state permission gate, user ids in register and
 * login, payment deduplication and retry, the limit on retries after failures, and refusal after
 * exitSDK.
 */
package com.alvitia.qyj3d;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageManager;

import com.alteto.reportsdk.sdk.HodoTrack;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** The report SDK's events on the track server. */
public class HodoTrackTest extends SdkTestBase {

    /**
     * Keeps the server's arrival order, so index 0 is the earliest matching event.
     */
    private List<JSONObject> events(String what) {
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject event : server.events()) {
            if (what.equals(event.optString("what"))) {
                found.add(event);
            }
        }
        return found;
    }

    private JSONObject awaitEvent(final String what) {
        // Waits for at least one match and returns the earliest, even if several arrived.
        waitFor(() -> !events(what).isEmpty());
        return events(what).get(0);
    }

    /** Lets the answer of the last report reach HodoTrack on the UI thread. */
    private static void settle() {
        // A fixed one-second wall-clock wait, run through waitFor rather than Thread.sleep.
        final long end = System.currentTimeMillis() + 1000;
        waitFor(() -> System.currentTimeMillis() > end);
    }

    @Test
    public void initReport_installOnFirstRunThenStartup() throws Exception {
        HodoTrack.initReport(activity, "key1");
        JSONObject install = awaitEvent(HodoTrack.INSTALL);
        assertEquals("key1", install.getString("app_key"));
        settle();
        // After the install answer is handled, a second init must report startup with the given
        // package id, and no second install may appear.
        HodoTrack.initReport(activity, "key1", "pkg9");
        JSONObject startup = awaitEvent(HodoTrack.STARTUP);
        assertEquals("pkg9", startup.getString("packageId"));
        assertEquals("", startup.getJSONObject("context").getString("adid"));
        assertEquals(1, events(HodoTrack.INSTALL).size());
    }

    @Test
    public void initReport_withoutPhoneStatePermission_asksAndReportsAfterAGrant() {
        // With READ_PHONE_STATE denied, initReport must request the permission instead of
        // reporting.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.READ_PHONE_STATE);
        HodoTrack.initReport(activity, "key1");
        assertEquals(Manifest.permission.READ_PHONE_STATE,
                shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        String[] permissions = {Manifest.permission.READ_PHONE_STATE};
        // Request code 1 carries the denial. A toast follows, and a login report meanwhile sends
        // nothing.
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_DENIED});
        assertEquals("Permission Denied", ShadowToast.getTextOfLatestToast());
        HodoTrack.loginReport(activity, "u1");
        assertTrue(server.events().isEmpty());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        // After the grant, the held install and the login queued before it must both reach the
        // server without being called again.
        activity.onRequestPermissionsResult(1, permissions, new int[] {PackageManager.PERMISSION_GRANTED});
        awaitEvent(HodoTrack.INSTALL);
        awaitEvent(HodoTrack.LOGIN);
    }

    @Test
    public void registerAndLoginReports_carryTheGameUserId() throws Exception {
        HodoTrack.initReport(activity, "key1");
        HodoTrack.resgisterReport(activity, "u1");
        assertEquals("u1", awaitEvent(HodoTrack.REGISTER).getJSONObject("other_params").getString("game_user_id"));
        HodoTrack.loginReport(activity, "u2");
        assertEquals("u2", awaitEvent(HodoTrack.LOGIN).getJSONObject("other_params").getString("game_user_id"));
    }

    @Test
    public void paymentReport_onlyOnceAfterAStartedPay_retriedOnFailure() throws Exception {
        HodoTrack.initReport(activity, "key1");
        awaitEvent(HodoTrack.INSTALL);
        settle();
        HodoTrack.startpayReport(activity, "6", "o1", "u1");
        awaitEvent(HodoTrack.STARTPAY);
        settle();
        // A payment counts only after a startpay for the same order. The first call returns true
        // and sends pay_status "1"; repeating it for o1 returns false.
        assertTrue(HodoTrack.paymentReport(activity, "6", "o1", "u1"));
        JSONObject payment = awaitEvent(HodoTrack.PAYMENT);
        assertEquals("1", payment.getJSONObject("other_params").getString("pay_status"));
        assertEquals("o1", payment.getJSONObject("other_params").getString("ordernum"));
        settle();
        assertFalse(HodoTrack.paymentReport(activity, "6", "o1", "u1"));

        HodoTrack.startpayReport(activity, "8", "o2", "u1");
        waitFor(() -> events(HodoTrack.STARTPAY).size() == 2);
        settle();
        // The first send of the o2 payment fails. A retry must still land as a second PAYMENT
        // event carrying o2.
        server.failNextTrack();
        HodoTrack.paymentReport(activity, "8", "o2", "u1");
        waitFor(() -> events(HodoTrack.PAYMENT).size() == 2);
        assertEquals("o2", events(HodoTrack.PAYMENT).get(1).getJSONObject("other_params").getString("ordernum"));
    }

    @Test
    public void failedReports_retriedAsTheirOwnEvent_andNotWithoutEnd() throws Exception {
        // The install report's first send fails; both the install and the later login must still
        // arrive.
        server.failNextTrack();
        HodoTrack.initReport(activity, "key1");
        Thread.sleep(1000);
        HodoTrack.loginReport(activity, "u1");
        awaitEvent(HodoTrack.INSTALL);
        awaitEvent(HodoTrack.LOGIN);

        HodoTrack.startpayReport(activity, "6", "o1", "u1");
        awaitEvent(HodoTrack.STARTPAY);
        settle();
        // Ten failures in a row must leave no PAYMENT event after two seconds, so retries stop
        // instead of running on.
        for (int i = 0; i < 10; i++) {
            server.failNextTrack();
        }
        HodoTrack.paymentReport(activity, "6", "o1", "u1");
        settle();
        settle();
        assertTrue(events(HodoTrack.PAYMENT).isEmpty());
    }

    @Test
    public void exitSDK_laterReportsRefuse() {
        HodoTrack.initReport(activity, "key1");
        HodoTrack.exitSDK();
        // After exitSDK, reports must throw IllegalArgumentException rather than send.
        assertThrows(IllegalArgumentException.class, () -> HodoTrack.loginReport(activity, "u1"));
    }
}
