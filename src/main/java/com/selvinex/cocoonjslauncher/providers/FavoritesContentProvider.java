/*
 * Matches each URI to either all rows or one row. For one row, it adds "_id=?" with the id taken
 * from the path as the first argument, ahead of any caller selection. Delete and update notify the
 * URI they were given, insert notifies the new row's URI, and query cursors are registered on
 * their URI so they hear of later writes. Unmatched URIs get no table name, and getType rejects
 * them outright.
 */
package com.selvinex.cocoonjslauncher.providers;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.UriMatcher;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Exposes the Favorites table through content URIs ending in "favorite" (all rows) or
 * "favorite/<number>" (one row by _id).
 */
public class FavoritesContentProvider extends ContentProvider {

    private static final String FAVORITES_TABLE = "Favorites";
    private static final String AUTHORITY =
            "com.selvinex.cocoonjslauncher.provider.favorites.authority";
    private static final String FAVORITE_ID_COLUMN = "_id";
    private static final int ALL_FAVORITES = 1;
    private static final int SINGLE_FAVORITE = 2;
    private static final UriMatcher uriMatcher;
    public static final Uri FAVORITES_URI =
            Uri.parse("content://" + AUTHORITY + "/"
                    + "favorite");

    static {
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        // "#" matches digits only, so favorite/abc matches neither pattern.
        uriMatcher.addURI(AUTHORITY, "favorite", ALL_FAVORITES);
        uriMatcher.addURI(AUTHORITY, "favorite" + "/#", SINGLE_FAVORITE);
    }

    private DatabaseHelper myOpenHelper;

    private String getTableNameFromUri(Uri uri) {
        // Stays null for any URI the matcher rejects.
        String table = null;

        switch (uriMatcher.match(uri)) {
            case ALL_FAVORITES:
            case SINGLE_FAVORITE:
                table = FAVORITES_TABLE;
                break;
            default:
                break;
        }

        return table;
    }

    // The row's id goes first among the arguments, matching the "_id=?" put before the selection.
    private static String[] withId(Uri uri, String[] selectionArgs) {
        // For example, favorite/7 with selectionArgs {"x"} gives {"7", "x"}, and null args give
        // just {"7"}.
        int count = selectionArgs == null ? 0 : selectionArgs.length;
        String[] args = new String[count + 1];
        // Segment 1 is the id after "favorite"; only SINGLE_FAVORITE URIs reach this method, so
        // that segment exists.
        args[0] = uri.getPathSegments().get(1);
        for (int i = 0; i < count; i++) {
            args[i + 1] = selectionArgs[i];
        }
        return args;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        int count;

        String where;
        switch (uriMatcher.match(uri)) {
            // With selection "name=?" the clause becomes "_id=? AND (name=?)". The brackets keep
            // an OR inside the selection from widening the match beyond that id.
            case SINGLE_FAVORITE:
                where = FAVORITE_ID_COLUMN + "=?" + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : "");
                selectionArgs = withId(uri, selectionArgs);
                break;
            default:
                where = selection;
                break;
        }

        // With a null where clause SQLiteDatabase.delete returns 0 even though it removes every
        // row; "1" removes them all and returns the true count.
        if (where == null) {
            where = "1";
        }

        count = db.delete(getTableNameFromUri(uri), where, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        switch (uriMatcher.match(uri)) {
            case SINGLE_FAVORITE:
                mimeType = "vnd.android.cursor.item/vnd.com.selvinex.cocoonjslauncher.provider.favorite";
                break;
            case ALL_FAVORITES:
                mimeType = "vnd.android.cursor.dir/vnd.com.selvinex.cocoonjslauncher.provider.favorite";
                break;
            default:
                throw new IllegalArgumentException("Unsupported URI: " + uri);
        }

        return mimeType;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        Uri newUri = null;

        SQLiteDatabase db = myOpenHelper.getWritableDatabase();

        // Any matched URI inserts into the table; an id in the URI is not used.
        long id = db.insert(getTableNameFromUri(uri), null, values);

        // db.insert returns -1 on failure; in that case the result is null and nobody is notified.
        if (id > -1) {
            newUri = ContentUris.withAppendedId(FAVORITES_URI, id);
            getContext().getContentResolver().notifyChange(newUri, null);
        }

        return newUri;
    }

    @Override
    public boolean onCreate() {
        myOpenHelper =
                new DatabaseHelper(getContext(), DatabaseHelper.DATABASE_NAME, null,
                        DatabaseHelper.DATABASE_VERSION);
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs,
                        String sortOrder) {
        SQLiteQueryBuilder queryBuilder = new SQLiteQueryBuilder();
        SQLiteDatabase db;
        Cursor cursor = null;

        // Tries the writable database first and falls back to a readable one; when both throw, the
        // caller gets null instead of a cursor.
        try {
            db = myOpenHelper.getWritableDatabase();
        } catch (SQLiteException e) {
            try {
                db = myOpenHelper.getReadableDatabase();
            } catch (SQLiteException e1) {
                return cursor;
            }
        }

        switch (uriMatcher.match(uri)) {
            case SINGLE_FAVORITE:
                // The builder puts this clause ahead of the caller's selection, joined by AND, so
                // the id must be the first argument.
                queryBuilder.appendWhere(FAVORITE_ID_COLUMN + "=?");
                selectionArgs = withId(uri, selectionArgs);
                break;
            default:
                break;
        }

        queryBuilder.setTables(getTableNameFromUri(uri));
        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Cursors registered here are told about the writes above through notifyChange.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case SINGLE_FAVORITE:
                // Uses the same clause and argument order as delete.
                selection =
                        FAVORITE_ID_COLUMN + "=?"
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                selectionArgs = withId(uri, selectionArgs);
                break;
            default:
                break;
        }

        // A null selection on the all-rows URI updates every row.
        count = db.update(getTableNameFromUri(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
