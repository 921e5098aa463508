/*
 * Contract for running a raw query with an optional cancellation hook: the caller obtains a hook
 * from createCancellationHook and passes it back with the SQL and its arguments.
 */
package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import com.alibaba.mpaasdb.MPSQLiteDatabase;

public interface ApiCompatibility {

    public interface CancellationHook {
    }

    CancellationHook createCancellationHook();

    Cursor queryWithCancellation(MPSQLiteDatabase predefinedResults, String str, String[] strArr, CancellationHook cancellationHook);
}
