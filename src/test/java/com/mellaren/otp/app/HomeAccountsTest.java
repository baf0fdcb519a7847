/*
 * Drives the home screen's account list against the stub server. An enrolled account's card first
 * shows its id masked, and a tap on the mask shows it whole. After the stub marks the membership
 * inactive, a swipe refresh flags the card invalid. Tapping that card opens a dialog whose first
 * button removes the account both locally and on the server. The swipe helper calls the refresh
 * listener directly, so each later step waits on card text or repository state rather than on a
 * gesture.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.lang.reflect.Field;

import otpserver.StubServer;

/** Home's accounts, refreshed by a swipe. */
@RunWith(RobolectricTestRunner.class)
public class HomeAccountsTest extends AppTestBase {

    /**
     * Reads SwipeRefreshLayout's private mListener field by reflection and calls onRefresh on it.
     * This runs the same refresh a pull-down would, without simulating touch events.
     */
    private static void swipe(MainActivity activity) throws Exception {
        SwipeRefreshLayout layout = home(activity).getView().findViewById(R.id.vHomeSwipeRefresh);
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(layout)).onRefresh();
    }

    private static String cardText(MainActivity activity, int id) {
        View view = firstCard(activity).findViewById(id);
        // Returns null when the view isn't shown, so a wait can tell a hidden label from one whose
        // text is empty.
        return view.isShown() ? ((TextView) view).getText().toString() : null;
    }

    @Test
    public void swipeMarksAccountsAndInvalidOneIsDeleted() throws Exception {
        MainActivity activity = startEnrolledAtHome("home0701");
        // Waits until the first card exists, its id label is visible and the invalid label is
        // hidden, so the account starts out valid.
        waitUntil(() -> firstCard(activity) != null && cardText(activity, R.id.tvAccountId) != null
                && cardText(activity, R.id.tvAccountInvalid) == null);
        // The masked form keeps the first two and last two characters of home0701 and replaces the
        // four between them with stars.
        assertEquals("ho****01", cardText(activity, R.id.tvAccountId));
        tap(firstCard(activity).findViewById(R.id.ivAccountMask));
        waitUntil(() -> "home0701".equals(cardText(activity, R.id.tvAccountId)));
        waitUntil(() -> home(activity).getView().findViewById(R.id.ivActionInboxDot).getVisibility() == View.VISIBLE);

        StubServer.Account account = server.accounts.get("MELLAREN/home0701");
        // The stub's only member for this account goes inactive; the next refresh should turn this
        // into status false in the local repo.
        account.members.get(0).active = false;
        swipe(activity);
        waitUntil(() -> !AccountRepo.getINSTANCE().getAccount("MELLAREN", "home0701").status
                && activity.getString(R.string.home_account_invalid).equals(cardText(activity, R.id.tvAccountInvalid)));
        tap(firstCard(activity).findViewById(R.id.vAccountMainPane));
        assertEquals(true, dialogShows(activity.getString(R.string.home_dialog_invalid_title)));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        // Removing the last account leaves the empty pane visible. The server must also have
        // received the DELETE for the domain's members, and the stub's member list must be empty.
        waitUntil(() -> !AccountRepo.getINSTANCE().isAccountExist("MELLAREN", "home0701")
                && home(activity).getView().findViewById(R.id.vNoAccountPane).getVisibility() == View.VISIBLE);
        assertTrue(server.requests.contains("DELETE /api/Accounts/Domains/" + account.domainId + "/Members"));
        assertTrue(account.members.isEmpty());
    }
}
