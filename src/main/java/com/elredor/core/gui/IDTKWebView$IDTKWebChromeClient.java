package com.elredor.core.gui;

import android.webkit.WebChromeClient;
import android.webkit.WebStorage;

class IDTKWebView$IDTKWebChromeClient extends WebChromeClient {
    final IDTKWebView owner;

    private long MAX_QUOTA = 100 * 1024 * 1024; // 100 MB


    IDTKWebView$IDTKWebChromeClient(final IDTKWebView owner) {
        super();
        this.owner=owner;
    }

    @Override
    public void onExceededDatabaseQuota(final String url, final String databaseIdentifier, final long quota,
    		final long estimatedSize, final long totalUsedQuota, final WebStorage.QuotaUpdater quotaUpdater) {

        // Grant the estimated size while it stays below the limit, otherwise keep the current quota
        if (estimatedSize < MAX_QUOTA) {
            final long newQuota = estimatedSize;
            quotaUpdater.updateQuota(newQuota);
        }else
        {
            final long newQuota = quota;
            quotaUpdater.updateQuota(newQuota);

        }
    }

}
