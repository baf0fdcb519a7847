// Stand-in for WCDB (its served build carries only Android native libraries): an SQL error.
package com.tencent.wcdb;

public class SQLException extends RuntimeException {
    public SQLException(String message, Throwable cause) {
        super(message, cause);
    }
}
