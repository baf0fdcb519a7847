// Stand-in for the OTP library (not served): where provisioning results arrive.
package com.arcot.aotp.lib.network;

import java.util.Hashtable;

public interface IArcotAppCallback {
    void callback(String status, Hashtable table);
}
