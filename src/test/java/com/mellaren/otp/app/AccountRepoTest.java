/*
 * One Robolectric test walks an account through the repository's upsert, sync marking and
 * invalidation, checking the flags after each step. pending looks the id up among
 * getNonSyncAccounts.
 */
package com.mellaren.otp.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.model.db.AccountItem;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The account store's upsert and its sync and status flags, which sync and home rest on. */
@RunWith(RobolectricTestRunner.class)
public class AccountRepoTest extends AppTestBase {

    private static boolean pending(String accountId) {
        for (AccountItem item : AccountRepo.getINSTANCE().getNonSyncAccounts()) {
            if (item.accountId.equals(accountId)) return true;
        }
        return false;
    }

    @Test
    public void upsertKeepsCaDataAndResetsSyncOnlyWhenAsked() {
        AccountRepo repo = AccountRepo.getINSTANCE();
        // An id containing an apostrophe checks that the repository stores and finds ids that
        // contain quotes.
        AccountItem item = new AccountItem("MELLAREN", "o'neil", "ab01", true).setResetPin(true);
        item.caData = "first";
        repo.addAccount(item, true);
        assertTrue(pending("o'neil"));

        // setAccountSynced also clears the reset-PIN flag, not just isSync.
        repo.setAccountSynced(item);
        AccountItem synced = repo.getAccount("MELLAREN", "o'neil");
        assertTrue(synced.isSync);
        assertFalse(synced.isResetPin);
        assertFalse(pending("o'neil"));

        item.basePin = "cd02";
        item.caData = "second";
        // An upsert with false updates basePin but keeps the caData first stored and leaves the
        // account synced.
        repo.addAccount(item, false);
        AccountItem updated = repo.getAccount("MELLAREN", "o'neil");
        assertEquals("cd02", updated.basePin);
        assertEquals("first", updated.caData);
        assertTrue(updated.isSync);

        repo.addAccount(new AccountItem("MELLAREN", "fresh", "", false), true);
        // After setAllInvalid, the synced account's status is false, but the never-synced "fresh"
        // account's status stays true.
        repo.setAllInvalid();
        assertFalse(repo.getAccount("MELLAREN", "o'neil").status);
        assertTrue(repo.getAccount("MELLAREN", "fresh").status);

        // Saving again with true puts the account back among the pending ones.
        repo.addAccount(item, true);
        assertTrue(pending("o'neil"));
    }
}
