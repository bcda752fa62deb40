/*
 * Reads the catalogue URL from the default shared preferences, falling back to the string
 * resource's default. It then queues an uncached Gson request on the shared Volley queue and
 * blocks on the future until it answers. A failure is only counted in the SyncResult, and the
 * method then returns without touching the provider. On success, each demo becomes one insert.
 */
package com.selvinex.cocoonjslauncher.sync.demos;

import android.accounts.Account;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SyncResult;
import android.preference.PreferenceManager;

import com.android.volley.ParseError;
import com.android.volley.toolbox.RequestFuture;
import com.selvinex.cocoonjslauncher.R;
import com.selvinex.cocoonjslauncher.model.Demo;
import com.selvinex.cocoonjslauncher.providers.DemosContentProvider;
import com.selvinex.cocoonjslauncher.utils.GsonRequest;
import com.selvinex.cocoonjslauncher.utils.VolleySingleton;

import java.util.concurrent.ExecutionException;

/**
 * Fetches the demos catalogue (a JSON array of Demo) from the URL of the catalogue setting and
 * stores each demo in DemosContentProvider. Runs on the sync thread and waits for the answer.
 */
public class DemosSyncHelper {

    private Context mContext;

    public DemosSyncHelper(Context context) {
        mContext = context;
    }

    public void performSync(SyncResult syncResult, Account account) {
        String url = PreferenceManager.getDefaultSharedPreferences(mContext).getString(
                mContext.getString(R.string.pref_demos_catalogue_url),
                mContext.getString(R.string.pref_demos_catalogue_url_default_value));

        RequestFuture<Demo[]> future = RequestFuture.newFuture();
        // The future serves as both the success and the error listener, so get() either returns
        // the parsed array or throws.
        GsonRequest<Demo[]> request = new GsonRequest<Demo[]>(url, Demo[].class, null, future, future);
        // Each sync goes to the network instead of being answered from Volley's cache.
        request.setShouldCache(false);
        VolleySingleton.getInstance(mContext.getApplicationContext()).getRequestQueue().add(request);

        Demo[] demos;
        try {
            demos = future.get();
        } catch (InterruptedException e) {
            syncResult.stats.numIoExceptions++;
            return;
        } catch (ExecutionException e) {
            // A ParseError means the body arrived but did not parse; any other Volley error counts
            // as I/O. In SyncResult, I/O counts are soft errors and parse counts are hard errors.
            if (e.getCause() instanceof ParseError) {
                syncResult.stats.numParseExceptions++;
            } else {
                syncResult.stats.numIoExceptions++;
            }
            return;
        }

        // An empty body parses to null: it is no catalogue either.
        if (demos == null) {
            syncResult.stats.numParseExceptions++;
            return;
        }

        ContentResolver cr = mContext.getContentResolver();
        for (Demo demo : demos) {
            cr.insert(DemosContentProvider.DEMO_URI, demo.toContentValues());
            // Counts one per insert call, whatever the provider did with the row.
            syncResult.stats.numInserts++;
        }
    }
}
