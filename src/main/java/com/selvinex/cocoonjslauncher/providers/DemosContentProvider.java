/*
 * Serves the Demos table through content URIs: ".../demo" addresses every row and
 * ".../demo/<number>" addresses one row by _id. Each operation matches the URI with uriMatcher,
 * picks the table, opens the database through the DatabaseHelper built in onCreate, and runs the
 * SQL. Writes then notify the content resolver, and query registers its cursor on the URI, so open
 * cursors hear of changes. Inserts use replace, so a demo with an existing _id overwrites the old
 * row.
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

public class DemosContentProvider extends ContentProvider {

    /**
     * Demos table constants
     */
    protected static final String DATABASE_DEMOS_CREATE =
            "create table Demos ( "
                    + "_id text primary key, "
                    + "name text, "
                    + "short_description text, "
                    + "long_description text, "
                    + "min_version text, "
                    + "max_version text, "
                    + "orientation text, "
                    + "device_type text, "
                    + "version_id text, "
                    + "zip_url text, "
                    + "image_url text, "
                    + "runtimes text );";
    protected static final String DEMOS_TABLE = "Demos";
    /**
     * Database and table names
     */
    public static final String AUTHORITY =
            "com.selvinex.cocoonjslauncher.provider.demos.authority";
    /**
     * Demos columns and positions
     */
    public static final String DEMO_ID_COLUMN = "_id";

    /**
     * Positions count the table's columns from 1 in creation order, starting with _id as 1.
     */
    public static final int DEMO_ID_COLUMN_POSITION = 1;
    public static final String DEMO_NAME_COLUMN = "name";
    public static final int DEMO_NAME_COLUMN_POSITION = 2;
    public static final String DEMO_SHORT_DESCRIPTION_COLUMN = "short_description";
    public static final int DEMO_SHORT_DESCRIPTION_COLUMN_POSITION = 3;
    public static final String DEMO_LONG_DESCRIPTION_COLUMN = "long_description";
    public static final int DEMO_LONG_DESCRIPTION_COLUMN_POSITION = 4;
    public static final String DEMO_MIN_VERSION_COLUMN = "min_version";
    public static final int DEMO_MIN_VERSION_COLUMN_POSITION = 5;
    public static final String DEMO_MAX_VERSION_COLUMN = "max_version";
    public static final int DEMO_MAX_VERSION_COLUMN_POSITION = 6;
    public static final String DEMO_ORIENTATION_COLUMN = "orientation";
    public static final int DEMO_ORIENTATION_COLUMN_POSITION = 7;
    public static final String DEMO_DEVICE_TYPE_COLUMN = "device_type";
    public static final int DEMO_DEVICE_TYPE_COLUMN_POSITION = 8;
    public static final String DEMO_VERSION_ID_COLUMN = "version_id";
    public static final int DEMO_VERSION_ID_COLUMN_POSITION = 9;
    public static final String DEMO_ZIP_URL_COLUMN = "zip_url";
    public static final int DEMO_ZIP_URL_COLUMN_POSITION = 10;
    public static final String DEMO_IMAGE_URL_COLUMN = "image_url";
    public static final int DEMO_IMAGE_URL_COLUMN_POSITION = 11;
    public static final String DEMO_RUNTIMES_COLUMN = "runtimes";
    public static final int DEMO_RUNTIMES_COLUMN_POSITION = 12;
    /**
     * Match codes returned by uriMatcher; every method switches on them.
     */
    private static final int ALL_DEMOS = 1;
    private static final int SINGLE_DEMO = 2;
    private static final UriMatcher uriMatcher;
    /**
     * URI definitions
     */
    public static final Uri DEMO_URI =
            Uri.parse("content://" + AUTHORITY + "/"
                    + "demo");

    static {
        // URIs that fit neither pattern match NO_MATCH (-1) and fall to each switch's default
        // branch.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI(AUTHORITY, "demo", ALL_DEMOS);
        // "#" accepts only a numeric segment, so "demo/12" matches SINGLE_DEMO but "demo/abc" does
        // not match.
        uriMatcher.addURI(AUTHORITY, "demo" + "/#", SINGLE_DEMO);
    }

    private DatabaseHelper myOpenHelper;

    /**
     * Returns null for unmatched URIs.
     */
    private String getTableNameFromUri(Uri uri) {
        String table = null;

        switch (uriMatcher.match(uri)) {
            case ALL_DEMOS:
            case SINGLE_DEMO:
                table = DEMOS_TABLE;
                break;
            default:
                break;
        }

        return table;
    }

    /**
     * Used by insert to build the returned URI; null for unmatched URIs.
     */
    private Uri getContentUriFromUri(Uri uri) {
        Uri contentUri = null;

        switch (uriMatcher.match(uri)) {
            case ALL_DEMOS:
            case SINGLE_DEMO:
                contentUri = DEMO_URI;
                break;
            default:
                break;
        }

        return contentUri;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        int count;

        String where;
        switch (uriMatcher.match(uri)) {
            case SINGLE_DEMO:
                String demoID = uri.getPathSegments().get(1);
                where = DEMO_ID_COLUMN + "=" + demoID + (!TextUtils.isEmpty(selection) ? " AND ("
                        + selection + ')' : "");
                break;
            default:
                where = selection;
                break;
        }

        // Passing "1" instead of null still removes all rows, but makes SQLiteDatabase.delete
        // return the number of rows removed.
        if (where == null) {
            where = "1";
        }

        count = db.delete(getTableNameFromUri(uri), where, selectionArgs);
        // Notifies the URI as given, so cursors registered on that same URI are told to reload.
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }

    @Override
    public String getType(Uri uri) {
        String mimeType;
        switch (uriMatcher.match(uri)) {
            case SINGLE_DEMO:
            case ALL_DEMOS:
                // Both match codes get the same directory MIME type.
                mimeType = "vnd.android.cursor.dir/vnd.com.selvinex.cocoonjslauncher.provider.demo";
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

        // No null-column hack, so values needs at least one column for the insert to succeed.
        String nullHack = null;

        // Returns SQLite's internal rowid, not the text _id, or -1 on failure.
        long id = db.replace(getTableNameFromUri(uri), nullHack, values);

        // On failure no URI is built, nothing is notified and null is returned.
        if (id > -1) {
            newUri = ContentUris.withAppendedId(getContentUriFromUri(uri), id);
            getContext().getContentResolver().notifyChange(newUri, null);
        }

        return newUri;
    }

    @Override
    public boolean onCreate() {
        // Constructing the helper does not open the database; it opens on the first
        // getWritableDatabase or getReadableDatabase call, which is when onCreate or onUpgrade
        // runs.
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

        // If the database cannot be opened for writing, a read-only handle is tried; if that also
        // fails, query returns null.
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
            case SINGLE_DEMO:
                String demoID = uri.getPathSegments().get(1);
                // SQLiteQueryBuilder ANDs this clause with the caller's selection, e.g. "_id=7"
                // and "name=?" select only row 7 with that name.
                queryBuilder.appendWhere(DEMO_ID_COLUMN + "=" + demoID);
                break;
            default:
                break;
        }

        queryBuilder.setTables(getTableNameFromUri(uri));
        cursor = queryBuilder.query(db, projection, selection, selectionArgs, null, null, sortOrder);
        if (cursor != null) {
            // Registers the cursor on the query URI so later notifyChange calls for that URI reach
            // its observers.
            cursor.setNotificationUri(getContext().getContentResolver(), uri);
        }

        return cursor;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        SQLiteDatabase db = myOpenHelper.getWritableDatabase();
        int count;

        switch (uriMatcher.match(uri)) {
            case SINGLE_DEMO:
                String demoId = uri.getPathSegments().get(1);
                // Rewritten the same way as in delete: "_id=7 AND (selection)". For ALL_DEMOS a
                // null selection stays null, which updates every row.
                selection =
                        DEMO_ID_COLUMN + "=" + demoId
                                + (!TextUtils.isEmpty(selection) ? " AND (" + selection + ')' : "");
                break;
            default:
                break;
        }

        count = db.update(getTableNameFromUri(uri), values, selection, selectionArgs);
        getContext().getContentResolver().notifyChange(uri, null);
        return count;
    }
}
