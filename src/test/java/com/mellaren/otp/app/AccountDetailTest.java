/*
 * Robolectric tests that enrol an account through the real screens against the test server, open
 * its detail screen from the first home card, and check the device list, account deletion, and the
 * PIN prompt for an account with no stored PIN. openDetail is shared by both tests and waits for
 * each step on the main looper.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.mellaren.otp.app.activity.MainActivity;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.fragment.AccountDetailFragment;
import com.mellaren.otp.app.lib.Utils;
import com.mellaren.otp.app.model.db.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account detail screen. */
@RunWith(RobolectricTestRunner.class)
public class AccountDetailTest extends AppTestBase {

    static void openDetail(MainActivity activity) {
        // The wait ends once a first card exists and its invalid label is either hidden or shows
        // text other than the invalid-account string.
        waitUntil(() -> firstCard(activity) != null && !(firstCard(activity).findViewById(R.id.tvAccountInvalid).isShown()
                && activity.getString(R.string.home_account_invalid).equals(
                ((TextView) firstCard(activity).findViewById(R.id.tvAccountInvalid)).getText().toString())));
        tap(firstCard(activity).findViewById(R.id.vAccountMainPane));
        waitUntil(() -> screen(activity) instanceof AccountDetailFragment);
    }

    @Test
    public void masterListsDevicesAndDeleteRemovesEverywhere() {
        MainActivity activity = startEnrolledAtHome("detail01");
        openDetail(activity);
        // The single device is this test's own registration, so its title must match
        // Utils.getDeviceName.
        waitUntil(() -> ((RecyclerView) find(activity, R.id.vBaseRecyclerView)).getChildCount() == 1);
        RecyclerView devices = find(activity, R.id.vBaseRecyclerView);
        assertEquals(Utils.getDeviceName(), ((TextView) devices.getChildAt(0).findViewById(R.id.ivTitle)).getText().toString());

        tap(find(activity, R.id.llAccountDeletePane));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        // Deletion must reach both the local store and the server's member list for the account.
        waitUntil(() -> !AccountRepo.getINSTANCE().isAccountExist("MELLAREN", "detail01"));
        assertTrue(server.accounts.get("MELLAREN/detail01").members.isEmpty());
    }

    @Test
    public void accountWithoutPinAsksForItAndWrongPinIsRefused() {
        MainActivity activity = startEnrolledAtHome("detail02");
        waitUntil(() -> AccountRepo.getINSTANCE().getAccount("MELLAREN", "detail02").status);
        AccountItem item = AccountRepo.getINSTANCE().getAccount("MELLAREN", "detail02");
        // Blanking basePin and saving with true, which AccountRepoTest shows marks the account
        // unsynced, leaves the account with no stored PIN, so opening detail asks for one.
        item.basePin = "";
        AccountRepo.getINSTANCE().addAccount(item, true);
        // Reloading home makes it show the changed record before the card is tapped.
        home(activity).reload();
        openDetail(activity);
        waitUntil(() -> latestDialog() != null && latestDialog().findViewById(R.id.etPin) != null && latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("999999");
        tap(latestDialog().findViewById(R.id.ivNext));
        waitUntil(() -> dialogShows("The one-time password is wrong"));
        tap(latestDialog().findViewById(R.id.tvBtn1));
        // Dismissing the error has to bring the PIN dialog back for another try.
        waitUntil(() -> latestDialog().findViewById(R.id.etPin) != null && latestDialog().isShowing());
        ((EditText) latestDialog().findViewById(R.id.etPin)).setText("135790");
        tap(latestDialog().findViewById(R.id.ivNext));
        // The correct PIN is stored back on the account, and the prompt closes.
        waitUntil(() -> !AccountRepo.getINSTANCE().getAccount("MELLAREN", "detail02").basePin.isEmpty());
        assertFalse(latestDialog().isShowing());
    }
}
