/*
 * Opens the login request screen directly with a payload that the stub server raised, then checks
 * what the screen shows and which decision reaches the server. Approval records accept true, shows
 * the approved dialog and finishes the screen after a delay. Denial records false and finishes. A
 * payload with an unknown request id gets the server's error text, and the screen stays open.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.mellaren.otp.app.activity.LoginRequestActivity;
import com.mellaren.otp.app.model.api.PushMessageData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.time.OffsetDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.TimeZone;

/** Approving or denying a login request on its screen (from the notification: PushTest). */
@RunWith(RobolectricTestRunner.class)
public class LoginRequestTest extends AppTestBase {

    /**
     * Gson maps the JSON onto PushMessageData, which is passed under the pm extra, the same key
     * PushTest reads from started intents. setup() runs the activity through create, start and
     * resume.
     */
    private static LoginRequestActivity open(JsonObject payload) {
        Intent intent = new Intent().putExtra("pm", new Gson().fromJson(payload, PushMessageData.class));
        return Robolectric.buildActivity(LoginRequestActivity.class, intent).setup().get();
    }

    @Test
    public void approveShowsRequestSendsDecisionAndCloses() throws Exception {
        // Pinning the default zone to UTC+8 makes the screen's formatted time match the expected
        // text computed below.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Hong_Kong"));
        startEnrolled("login01", "135790");
        JsonObject payload = server.raiseLoginRequest("MELLAREN", "login01", "198.51.100.4");
        LoginRequestActivity activity = open(payload);
        assertEquals("login01", ((TextView) activity.findViewById(R.id.tvRequestAccount)).getText().toString());
        assertEquals("198.51.100.4", ((TextView) activity.findViewById(R.id.tvRequestLocation)).getText().toString());
        // createdAt carries an offset. Shifting it to +08:00 gives the text the screen shows; for
        // example, 01:00 at UTC becomes 09:00.
        String local = OffsetDateTime.parse(payload.get("createdAt").getAsString()).withOffsetSameInstant(ZoneOffset.ofHours(8))
                .format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertEquals(local, ((TextView) activity.findViewById(R.id.tvRequestTime)).getText().toString());
        tap(activity.findViewById(R.id.tvBtnApprove));
        // The raised payload gains accept once the stub records the decision, so has("accept")
        // shows that the request reached it.
        waitUntil(() -> payload.has("accept") && dialogShows(activity.getString(R.string.request_txt_approved)));
        assertTrue(server.loginRequests.get(payload.get("requestId").getAsString()).get("accept").getAsBoolean());
        // Approval does not finish the screen at once; after a 2100 ms advance it must be
        // finishing.
        advance(2100);
        assertTrue(activity.isFinishing());
    }

    @Test
    public void denyClosesAndUnknownRequestShowsServerMessage() throws Exception {
        startEnrolled("login02", "135790");
        JsonObject payload = server.raiseLoginRequest("MELLAREN", "login02", "198.51.100.5");
        LoginRequestActivity activity = open(payload);
        tap(activity.findViewById(R.id.tvBtnCancel));
        waitUntil(activity::isFinishing);
        assertFalse(server.loginRequests.get(payload.get("requestId").getAsString()).get("accept").getAsBoolean());

        // A deep copy leaves the recorded request untouched, and only the id changes to one the
        // stub doesn't know.
        JsonObject unknown = payload.deepCopy();
        unknown.addProperty("requestId", "no-such-request");
        LoginRequestActivity other = open(unknown);
        tap(other.findViewById(R.id.tvBtnApprove));
        waitUntil(() -> dialogShows("No such authentication request"));
        // Unlike an accepted decision, an error reply does not finish the screen.
        assertFalse(other.isFinishing());
    }
}
