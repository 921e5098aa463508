// Stand-in for mPaaS's encrypted SQLite engine (com.alibaba.sqlcrypto): a compiled statement, on Android's SQLite.
package com.alibaba.sqlcrypto.sqlite;

public class SQLiteStatement {
    private final android.database.sqlite.SQLiteStatement st;

    SQLiteStatement(android.database.sqlite.SQLiteStatement st) {
        this.st = st;
    }

    public void bindBlob(int index, byte[] value) {
        st.bindBlob(index, value);
    }

    public void bindDouble(int index, double value) {
        st.bindDouble(index, value);
    }

    public void bindLong(int index, long value) {
        st.bindLong(index, value);
    }

    public void bindNull(int index) {
        st.bindNull(index);
    }

    public void bindString(int index, String value) {
        st.bindString(index, value);
    }

    public void close() {
        st.close();
    }

    public void execute() {
        st.execute();
    }

    public long executeInsert() {
        return st.executeInsert();
    }

    public long simpleQueryForLong() {
        return st.simpleQueryForLong();
    }
}
