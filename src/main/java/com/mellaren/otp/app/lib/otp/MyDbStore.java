package com.mellaren.otp.app.lib.otp;

import com.arcot.aotp.lib.Account;
import com.arcot.aotp.lib.store.Store;
import com.mellaren.otp.app.database.AccountRepo;
import com.mellaren.otp.app.lib.Log;

/**
 * Store the OTP library reads and writes accounts through. Every call is forwarded to AccountRepo.
 */
public class MyDbStore implements Store {

    private static final String TAG = "MyDbStore";

    @Override
    public Account load(String id) throws Exception {
        Log.e(TAG, "MyDbStore::load::id[" + id + "]");
        return AccountRepo.getINSTANCE().loadCaData(id);
    }

    @Override
    public Account[] loadAll() throws Exception {
        Log.e(TAG, "loadAll");
        return AccountRepo.getINSTANCE().loadAll();
    }

    @Override
    public void save(Account account) throws Exception {
        // The write is done before save returns, so saves keep their order and a load right
        // after one sees the new data.
        Log.e(TAG, "MyDbStore::save[" + account.getId() + "][" + account.org + "][" + account.accountId + "]");
        AccountRepo.getINSTANCE().updateCaData(account);
    }

    @Override
    public void remove(String id) throws Exception {
        Log.e(TAG, "MyDbStore::remove::id[" + id + "]");
        AccountRepo.getINSTANCE().deleteCaData(id);
    }
}
