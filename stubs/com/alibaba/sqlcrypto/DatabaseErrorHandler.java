// Stand-in for mPaaS's encrypted SQLite engine (com.alibaba.sqlcrypto): its corruption handler type.
package com.alibaba.sqlcrypto;

import com.alibaba.sqlcrypto.sqlite.SQLiteDatabase;

public interface DatabaseErrorHandler {
    void onCorruption(SQLiteDatabase db);
}
