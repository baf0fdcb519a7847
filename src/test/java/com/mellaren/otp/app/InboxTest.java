/*
 * Checks the inbox against the stub server's notification data. Rows come newest first, with the
 * publish time shown in the device's zone. The last row carries the closing pane, and opening the
 * inbox reports messages as read. The refresh step adds an entry to the server's shared data and
 * removes it in a finally block, so other tests see the original list. A second test drops the
 * server's token map and expects a login request after the notifications call.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.fragment.InboxFragment;
import com.mellaren.otp.app.lib.Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;
import java.time.LocalDateTime;
import java.time.ZoneId;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;

/** The inbox. */
@RunWith(RobolectricTestRunner.class)
public class InboxTest extends AppTestBase {

    @Test
    public void listsNotificationsNewestFirstAndMarksThemRead() throws Exception {
        MainActivity activity = startEnrolledAtHome("inbox01");
        tap(home(activity).getView().findViewById(R.id.ivActionInbox));
        // Three rows are expected here; the third one is checked below for its visible final pane.
        waitUntil(() -> screen(activity) instanceof InboxFragment
                && ((RecyclerView) find(activity, R.id.vBaseRecyclerView)).getChildCount() == 3);
        RecyclerView list = find(activity, R.id.vBaseRecyclerView);
        View newest = list.getChildAt(0);
        assertEquals("New feature", ((TextView) newest.findViewById(R.id.tvInboxTitle)).getText().toString());
        // Publish times are stored without an offset and read as UTC. The expected text converts
        // that instant to the system default zone, so the assertion holds in whatever zone the JVM
        // runs.
        String local = LocalDateTime.parse("2026-12-10T02:30:00").atOffset(ZoneOffset.UTC)
                .atZoneSameInstant(ZoneId.systemDefault()).format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
        assertEquals(local, ((TextView) newest.findViewById(R.id.tvInboxDate)).getText().toString());
        assertEquals("Maintenance", ((TextView) list.getChildAt(1).findViewById(R.id.tvInboxTitle)).getText().toString());
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.tvInboxFinalPane).getVisibility());
        // Marking messages read reaches the server in the background, so the recorded count is
        // polled rather than asserted at once.
        waitUntil(() -> server.devices.get(Utils.getDeviceId(activity)).user.read.size() == 2);

        // A newer message without en-US text takes the first row on a refresh: it shows no text.
        JsonArray notifications = server.data().getAsJsonArray("notifications");
        // Gson's parseString parses leniently, which is why unquoted keys and single-quoted
        // strings are accepted here.
        notifications.add(JsonParser.parseString("{id:3,publishDate:'2026-12-12T09:00:00',sentAt:'',show:true,"
                + "contents:{'zh-HK':{title:'通知',content:'只有中文。'}}}"));
        try {
            SwipeRefreshLayout swipe = find(activity, R.id.vBaseSwipeRefresh);
            // The refresh listener is a private field of SwipeRefreshLayout; it is read by
            // reflection and called directly instead of dragging the list.
            Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
            listener.setAccessible(true);
            ((SwipeRefreshLayout.OnRefreshListener) listener.get(swipe)).onRefresh();
            // An adapter count of 4 shows the refresh reloaded the data. The holder at position 1
            // must also be laid out before the next lines read from it.
            waitUntil(() -> list.getAdapter().getItemCount() == 4 && list.findViewHolderForAdapterPosition(1) != null);
            assertEquals("", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.tvInboxTitle)).getText().toString());
            assertEquals("New feature", ((TextView) list.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.tvInboxTitle)).getText().toString());
        } finally {
            // The app saw the added entry, so this array is the server's live data. Removing it
            // here restores the list even when an assertion above fails.
            notifications.remove(notifications.size() - 1);
        }
    }

    /** A call refused with 401 makes the app refresh its token (handleApiError). */
    @Test
    public void refusedTokenLeadsToTokenRefresh() throws Exception {
        MainActivity activity = startEnrolledAtHome("inbox02");
        waitUntil(() -> home(activity).getView().findViewById(R.id.ivActionInboxDot).getVisibility() == View.VISIBLE);
        // With the stub's token map emptied, the token the app already holds is no longer known to
        // the server.
        server.usersByToken.clear();
        Thread.sleep(500);
        advance(31000);
        forgetLastRefresh();
        // The request log is cleared after the setup steps, so the search below only sees calls
        // made from the inbox tap onward.
        server.requests.clear();
        tap(home(activity).getView().findViewById(R.id.ivActionInbox));
        waitUntil(() -> {
            // The login only counts if it comes after the refused notifications call, so the
            // search starts at that call's index.
            int refused = server.requests.indexOf("GET /api/MobileDevices/Notifications");
            return refused >= 0 && server.requests.subList(refused, server.requests.size()).contains("POST /api/Accounts/Login");
        });
    }
}
