// Stand-in for WCDB (its served build carries only Android native libraries): a query result.
package com.tencent.wcdb;

public interface Cursor extends android.database.Cursor {
}
