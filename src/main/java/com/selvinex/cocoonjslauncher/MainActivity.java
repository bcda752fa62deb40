/*
 * Fills a ListView from a demos cursor sorted by name and reloads it whenever the provider reports
 * a change under DEMO_URI, swapping in a fresh cursor on the main thread. A button click reads the
 * URL field and picks the launcher by the clicked button's id. A demo click reads the zip URL and
 * orientation of its row and launches Canvas+. The observer and the adapter's cursor live from
 * onCreate to onDestroy, where both are released.
 */
package com.selvinex.cocoonjslauncher;

import android.app.Activity;
import android.content.Context;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.selvinex.cocoonjslauncher.model.Orientation;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;
import com.selvinex.cocoonjslauncher.sync.demos.DemosSyncUtils;
import com.selvinex.cocoonjslauncher.utils.LauncherUtils;
import com.selvinex.cocoonjslauncher.utils.VolleySingleton;

/**
 * The launcher's main screen: a URL opened in one of the three engines, and the demos of the
 * synced catalogue, each opened in Canvas+.
 */
public class MainActivity extends Activity implements View.OnClickListener,
        AdapterView.OnItemClickListener {

    private EditText mUrl;
    private DemosAdapter mAdapter;
    private ContentObserver mDemosObserver;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        mUrl = (EditText) findViewById(R.id.url);
        findViewById(R.id.button_cocoonjs).setOnClickListener(this);
        findViewById(R.id.button_webview).setOnClickListener(this);
        findViewById(R.id.button_accelerated_webview).setOnClickListener(this);

        // The adapter owns the cursor from here on; flag 0 leaves requerying to the observer
        // below.
        mAdapter = new DemosAdapter(this, queryDemos());
        ListView demos = (ListView) findViewById(R.id.demos);
        demos.setAdapter(mAdapter);
        demos.setOnItemClickListener(this);

        // The sync writes from its own thread; the list is read again on this one.
        mDemosObserver = new ContentObserver(new Handler()) {
            @Override
            public void onChange(boolean selfChange) {
                // changeCursor closes the cursor it replaces.
                mAdapter.changeCursor(queryDemos());
            }
        };
        // Passing true also reports changes to URIs below DEMO_URI, such as the URI of a single
        // demo's row.
        getContentResolver().registerContentObserver(DemosContentProvider.DEMO_URI, true,
                mDemosObserver);

        DemosSyncUtils.CreateSyncAccount(this);
    }

    @Override
    protected void onDestroy() {
        // The observer is removed first so that no change can trigger a requery once the activity
        // is gone; changeCursor(null) then closes the last cursor.
        getContentResolver().unregisterContentObserver(mDemosObserver);
        mAdapter.changeCursor(null);
        super.onDestroy();
    }

    private Cursor queryDemos() {
        return getContentResolver().query(DemosContentProvider.DEMO_URI, null, null, null,
                DemosContentProvider.DEMO_NAME_COLUMN);
    }

    @Override
    public void onClick(View view) {
        // The text is read at click time; an empty field is passed on as an empty string.
        String url = mUrl.getText().toString();
        int id = view.getId();
        if (id == R.id.button_cocoonjs) {
            LauncherUtils.launchCocoonJSCanvasPlus(this, url);
        } else if (id == R.id.button_webview) {
            LauncherUtils.launchCocoonJSWebView(this, url);
        } else if (id == R.id.button_accelerated_webview) {
            LauncherUtils.launchCocoonJSWebViewPlus(this, url);
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Moves the adapter's own cursor; list positions and cursor rows match one to one.
        Cursor cursor = mAdapter.getCursor();
        cursor.moveToPosition(position);
        LauncherUtils.launchCocoonJSCanvasPlus(this,
                cursor.getString(cursor.getColumnIndexOrThrow(DemosContentProvider.DEMO_ZIP_URL_COLUMN)),
                toOrientation(cursor.getString(
                        cursor.getColumnIndexOrThrow(DemosContentProvider.DEMO_ORIENTATION_COLUMN))));
    }

    // The catalogue names orientations as model.Orientation prints them ("Landscape", "Portrait",
    // "Both"), in the order of CommonConsts.Orientation.
    private static CommonConsts.Orientation toOrientation(String orientation) {
        for (Orientation value : Orientation.values()) {
            if (value.toString().equalsIgnoreCase(orientation)) {
                // The match goes by position: for example, "portrait" matches the value printed as
                // "Portrait", which has ordinal 1, and that gives
                // CommonConsts.Orientation.PORTRAIT.
                return CommonConsts.Orientation.values()[value.ordinal()];
            }
        }
        // Null, empty or unknown text matches nothing, since equalsIgnoreCase(null) is false.
        return CommonConsts.Orientation.DEFAULT;
    }

    private static class DemosAdapter extends CursorAdapter {

        DemosAdapter(Context context, Cursor cursor) {
            super(context, cursor, 0);
        }

        @Override
        public View newView(Context context, Cursor cursor, ViewGroup parent) {
            // attachToRoot is false because the ListView adds the row itself.
            return LayoutInflater.from(context).inflate(R.layout.demo_item, parent, false);
        }

        /**
         * Called for new and recycled rows alike, so every field is set each time. That includes
         * the image URL, which NetworkImageView loads through the shared image loader.
         */
        @Override
        public void bindView(View view, Context context, Cursor cursor) {
            ((TextView) view.findViewById(R.id.demo_name)).setText(cursor.getString(
                    cursor.getColumnIndexOrThrow(DemosContentProvider.DEMO_NAME_COLUMN)));
            ((TextView) view.findViewById(R.id.demo_short_description)).setText(cursor.getString(
                    cursor.getColumnIndexOrThrow(DemosContentProvider.DEMO_SHORT_DESCRIPTION_COLUMN)));
            ((NetworkImageView) view.findViewById(R.id.demo_image)).setImageUrl(
                    cursor.getString(cursor.getColumnIndexOrThrow(DemosContentProvider.DEMO_IMAGE_URL_COLUMN)),
                    VolleySingleton.getInstance(context.getApplicationContext()).getImageLoader());
        }
    }
}
