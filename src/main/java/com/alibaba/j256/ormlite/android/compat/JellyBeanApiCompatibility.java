/*
 * Overrides the fallback so queries actually run. createCancellationHook still returns null, so
 * callers pass a null hook, and queryWithCancellation executes the SQL through rawQuery.
 */
package com.alibaba.j256.ormlite.android.compat;

import android.database.Cursor;

import com.alibaba.mpaasdb.MPSQLiteDatabase;

public class JellyBeanApiCompatibility extends BasicApiCompatibility {
    @Override // com.alibaba.j256.ormlite.android.compat.BasicApiCompatibility, com.alibaba.j256.ormlite.android.compat.ApiCompatibility
    public ApiCompatibility.CancellationHook createCancellationHook() {
        return null;
    }

    @Override // com.alibaba.j256.ormlite.android.compat.BasicApiCompatibility, com.alibaba.j256.ormlite.android.compat.ApiCompatibility
    public Cursor queryWithCancellation(MPSQLiteDatabase predefinedResults, String str, String[] strArr, ApiCompatibility.CancellationHook cancellationHook) {
        // The hook argument is ignored, so the query runs the same whether or not one is supplied.
        return predefinedResults.rawQuery(str, strArr);
    }
}
