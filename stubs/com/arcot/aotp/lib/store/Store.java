// Stand-in for the OTP library (not served): where the library keeps its accounts.
package com.arcot.aotp.lib.store;

import com.arcot.aotp.lib.Account;

public interface Store {
    Account load(String id) throws Exception;

    Account[] loadAll() throws Exception;

    void save(Account account) throws Exception;

    void remove(String id) throws Exception;
}
