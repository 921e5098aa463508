/*
 * Fallback implementation that creates no hook and runs no query. Both methods return null, so
 * callers must handle a null cursor.
 */
package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import com.alibaba.mpaasdb.MPSQLiteDatabase;

public class BasicApiCompatibility implements ApiCompatibility {
    @Override // com.alibaba.j256.ormlite.android.compat.ApiCompatibility
    public ApiCompatibility.CancellationHook createCancellationHook() {
        return null;
    }

    @Override // com.alibaba.j256.ormlite.android.compat.ApiCompatibility
    public Cursor queryWithCancellation(MPSQLiteDatabase predefinedResults, String str, String[] strArr, ApiCompatibility.CancellationHook cancellationHook) {
        // Returns null whatever SQL or arguments are given.
        return null;
    }
}
