/*
 * Exposes soft-token records to other apps through a content provider whose four URIs under the
 * mo.gov.contentprovider authority map to fixed codes. Only three pairings do any work: query on
 * the query URI, delete on the delete URI and update on the update URI. Every other URI and method
 * pairing falls through and returns null, an empty cursor or 0. Reads and writes go through the
 * MelvaVoManager singleton, and pass status is judged by ActivityScheduler.isPassStatus. Each
 * handler catches every exception, prints it and reports no change.
 */
package com.alibaba.yihutong.common.provider;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import app.melvavo.MelvaVoManager;

import com.alibaba.yihutong.common.softtoken.MelvaVo;
import com.alibaba.yihutong.common.softtoken.opt.AccountDb;
import com.alibaba.yihutong.common.softtoken.user.SoftTokenUser;
import com.alibaba.yihutong.common.utils.ActivityScheduler;

import diagnostics.ContextDiagnostics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class PassCodeProvider extends ContentProvider {

    /**
     * Filled in the constructor, so matching works as soon as the system creates the provider; an
     * unknown URI yields NO_MATCH (-1) and lands in each switch's default branch.
     */
    private UriMatcher uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);

    private static final int INSERT_BANK = 0;
    private static final int SELECT_BANK = 1;
    private static final int DELETE_BANK = 2;
    private static final int UPDATE_BANK = 3;

    @VisibleForTesting
    SQLiteDatabase database;


    public PassCodeProvider() {
        super();
        uriMatcher.addURI("mo.gov.contentprovider", "/melvaVo/insert", INSERT_BANK);
        uriMatcher.addURI("mo.gov.contentprovider", "/melvaVo/query", SELECT_BANK);
        uriMatcher.addURI("mo.gov.contentprovider", "/melvaVo/delete", DELETE_BANK);
        uriMatcher.addURI("mo.gov.contentprovider", "/melvaVo/update", UPDATE_BANK);
    }

    /**
     * Tries up to three times to open or create the private database named "databases" and returns
     * on the first success. If all three throw SQLiteException, the last one is wrapped in
     * AccountDbOpenException along with a context diagnostics description. Exceptions of any other
     * type are not retried and propagate at once.
     */
    private static SQLiteDatabase openDatabase(Context context) {
        int maxTry = 3;
        SQLiteException lastError = null;
        for (int i = 0; i < maxTry; i++) {
            try {
                return context.openOrCreateDatabase("databases", Context.MODE_PRIVATE, null);
            } catch (SQLiteException e) {
                lastError = e;
            }
        }
        throw new AccountDb.AccountDbOpenException(
                "Failed to open AccountDb database in three tries.\n"
                        + ContextDiagnostics.describe(context), lastError);
    }

    /**
     * On the delete URI, selArgs[0] is the token id and the optional selArgs[1] is a status filter
     * of "true" or "false". The first listed token that matches the id and passes the filter is
     * removed, and 1 is returned. Example: {"abc", "true"} removes abc only if isPassStatus holds
     * for it, while {"abc"} removes it whatever its status. A null selArgs throws inside
     * Arrays.asList, the catch handles it and 0 is returned.
     */
    @Override
    public int delete(@NonNull Uri uri, @Nullable String selection, @Nullable String[] selArgs) {
        try {
            switch (uriMatcher.match(uri)) {
                case INSERT_BANK:
                    break;
                case DELETE_BANK:
                    List<String> selection1 = new ArrayList<>(Arrays.asList(selArgs));
                    // Empty defaults stand for missing arguments: an empty status skips the pass
                    // filter, and an empty id matches only a token whose id is also empty.
                    String tokenId = "";
                    String status = "";
                    if (selection1.size() > 0) {
                        tokenId = selection1.get(0);
                    }

                    if (selection1.size() > 1) {
                        status = selection1.get(1);
                    }
                    List<MelvaVo> softTokens = MelvaVoManager.getInstance().listTokensByStatus(status);
                    for (MelvaVo melvaVo : softTokens) {
                        if (TextUtils.equals(tokenId, melvaVo.getTokenId())) {
                            if (TextUtils.isEmpty(status)) {
                                //删除对应当前ID的信息
                                MelvaVoManager.getInstance().removeToken(melvaVo);
                                return 1;
                            }
                            //根据状态筛选
                            if (TextUtils.equals(status, "true") && ActivityScheduler.isPassStatus(melvaVo.getStatus())) {
                                //删除已通行的对应当前ID的信息
                                MelvaVoManager.getInstance().removeToken(melvaVo);
                                return 1;
                            } else if (TextUtils.equals(status, "false") && !ActivityScheduler.isPassStatus(melvaVo.getStatus())) {
                                //删除未通行的对应当前ID的信息
                                MelvaVoManager.getInstance().removeToken(melvaVo);
                                return 1;
                            }
                        }
                    }
                    // Reached when no listed token matches both id and filter, including any
                    // status other than empty, "true" or "false"; nothing is removed and 0 is
                    // returned.
                    break;
                case SELECT_BANK:
                    break;
                case UPDATE_BANK:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }

    @Override
    public String getType(@NonNull Uri uri) {
        return null;
    }

    @Override
    public Uri insert(@NonNull Uri uri, @Nullable ContentValues values) {
        // Insertion does nothing here; every call returns null without touching storage.
        return null;
    }

    /**
     * If all three open attempts fail, the exception escapes onCreate, so true is returned only
     * after the database opened.
     */
    @Override
    public boolean onCreate() {
        database = openDatabase(getContext());
        return true;
    }

    /**
     * Builds an in-memory cursor and, for the query URI only, adds one row per user from
     * listUsers. The selection is not run as SQL but checked by substring, and "isPass=true" is
     * tested first. Example: "a AND isPass=true" keeps only passed users, and a selection
     * containing both tokens also takes the true branch. Without either token every user is
     * returned.
     */
    @Nullable
    @Override
    public Cursor query(@NonNull Uri uri, String[] projection, @Nullable String selection, @Nullable String[] selectionArgs, @Nullable String sortOrder) {

        // Column order must match the value order in addRow below; projection and sortOrder are
        // ignored.
        MatrixCursor cursor = new MatrixCursor(new String[]{
                "originalName",
                "issuer",
                "email",
                "status",
                "displayName",
                "tokenId",
                "userName",
                "secret",
                "accountType",
                "time"});


        try {
            switch (uriMatcher.match(uri)) {
                case INSERT_BANK:
                    break;
                case DELETE_BANK:
                    break;
                case SELECT_BANK:
                    List<SoftTokenUser> melvaVoUsers = MelvaVoManager.getInstance().listUsers();
                    for (SoftTokenUser melvaVo : melvaVoUsers) {
                        if (!TextUtils.isEmpty(selection) && selection.contains("isPass=true")) {
                            //查询已经通行的
                            boolean pass = ActivityScheduler.isPassStatus(melvaVo.status);
                            if (!pass) {
                                //过滤未通行的
                                continue;
                            }
                        } else if (!TextUtils.isEmpty(selection) && selection.contains("isPass=false")) {
                            //查询未通行的
                            boolean pass = ActivityScheduler.isPassStatus(melvaVo.status);
                            if (pass) {
                                //过滤通行的
                                continue;
                            }
                        }
                        // The originalName column is filled from userName, so the first and
                        // seventh columns always hold the same value.
                        cursor.addRow(new Object[]{melvaVo.userName, melvaVo.issuer, melvaVo.email, melvaVo.status,
                                melvaVo.displayName, melvaVo.tokenId, melvaVo.userName, melvaVo.secret,
                                melvaVo.accountType, melvaVo.time});
                    }
                    break;
                case UPDATE_BANK:
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // An exception partway through the loop still returns the cursor with the rows added so
        // far.
        return cursor;
    }

    /**
     * On the update URI, selArgs lists token ids, and only the first token from getAllTokens whose
     * id is in that list is changed. Its status and displayName are replaced by any non-empty
     * values in ContentValues, then it is saved with updateToken and 1 is returned. Example:
     * selArgs {"a","b"} with both tokens present updates only whichever comes first. A null
     * selArgs or null values throws, the catch handles it and 0 is returned.
     */
    @Override
    public int update(@NonNull Uri uri, @Nullable ContentValues values, @Nullable String selection, @Nullable String[] selArgs) {
        try {
            switch (uriMatcher.match(uri)) {
                case INSERT_BANK:
                    break;
                case DELETE_BANK:
                    break;
                case SELECT_BANK:
                    break;
                case UPDATE_BANK:
                    List<String> selection1 = new ArrayList<>(Arrays.asList(selArgs));
                    String isPass = "";
                    if (values.containsKey("isPass")) {
                        isPass = values.getAsString("isPass");
                    }
                    List<MelvaVo> softTokens = MelvaVoManager.getInstance().getAllTokens();
                    for (MelvaVo melvaVo : softTokens) {
                        if (selection1.contains(melvaVo.getTokenId())) {
                            //通过tokenId修改信息
                            if (values.containsKey("status") && !TextUtils.isEmpty(values.getAsString("status"))) {
                                //修改状态信息
                                melvaVo.setStatus(values.getAsString("status"));
                            }

                            if (values.containsKey("displayName") && !TextUtils.isEmpty(values.getAsString("displayName"))) {
                                //修改displayName信息
                                melvaVo.setDisplayName(values.getAsString("displayName"));
                            }
                            MelvaVoManager.getInstance().updateToken(melvaVo);
                            return 1;
                        }
                    }
                    // Reached when no token id appears in selArgs; nothing is saved and 0 is
                    // returned.
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return 0;
    }
}
