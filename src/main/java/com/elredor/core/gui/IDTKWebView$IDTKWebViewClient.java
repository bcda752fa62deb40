package com.elredor.core.gui;

import android.annotation.TargetApi;
import android.graphics.Bitmap;
import android.os.Build;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebResourceResponse;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.elredor.core.framework.NativeApplication;
import com.elredor.core.util.FileSystem;

import java.io.ByteArrayInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.net.URI;
import java.util.Locale;

class IDTKWebView$IDTKWebViewClient extends WebViewClient {
    private boolean pageLoaded = false;
    final IDTKWebView owner;

    IDTKWebView$IDTKWebViewClient(final IDTKWebView owner) {
        super();
        this.owner=owner;
    }

    private String getMimeTypeFromPath(String path) {
        final int lastIndexOf = path.lastIndexOf('.');
        if (lastIndexOf != -1) {
            path = path.substring(lastIndexOf + 1);
        }
        path = path.toLowerCase(Locale.getDefault());
        if (path.equals("3ga")) {
            return "audio/3gpp";
        } else if (path.equals("js")) {
            return "text/javascript";
        }
        return MimeTypeMap.getSingleton().getMimeTypeFromExtension(path);
    }

    @Override
    public void onLoadResource(final WebView view, final String url) {
    }

    @Override
    public void onPageFinished(final WebView view, final String url) {
        if (owner.webView != null && !pageLoaded) {
            pageLoaded = true;
            owner.webView.getSettings().setLoadWithOverviewMode(true);
            owner.webView.getSettings().setUseWideViewPort(true);

            // Launch native event
            NativeApplication.getInstance().processEvent(new Runnable() {
                public void run() {
                    owner.nativeWebViewOnPageLoaded(owner.nativePtr);
                }
            });
        }
    }

    @Override
    public void onPageStarted(final WebView view, final String url, final Bitmap favicon) {
        pageLoaded = false;
        // Launch native event
        NativeApplication.getInstance().processEvent(new Runnable() {
            public void run() {
                owner.nativeWebViewOnPageStarted(owner.nativePtr);
            }
        });
    }

    @Override
    public void onReceivedError(final WebView view, final int errorCode, final String description,
            final String failingUrl) {
        // Launch native event
        NativeApplication.getInstance().processEvent(new Runnable() {
            public void run() {
                owner.nativeWebViewOnPageFailed(owner.nativePtr, errorCode, description, failingUrl);
            }
        });
    }


    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public WebResourceResponse shouldInterceptRequest(final WebView view, final String url) {
            WebResourceResponse origResponse = null;
            // Asset and file URLs are served here only below Honeycomb or from Jelly Bean MR1 on
            if (!(Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB
                    || Build.VERSION.SDK_INT >=  Build.VERSION_CODES.JELLY_BEAN_MR1)) {
                return origResponse;
            }
            if (URLUtil.isAssetUrl(url)) {
                String fileUrl = url.substring("file:///android_asset".length() + 1);
                final int questIndex = fileUrl.indexOf("?");
                if (questIndex > 0) {
                    fileUrl=fileUrl.substring(0,questIndex);
                }
                final byte[] fileContent = NativeApplication.loadFile(FileSystem.StorageType.APP_STORAGE, fileUrl);
                if((fileContent!=null) && fileContent.length > 0){
                    final InputStream reader = new ByteArrayInputStream(fileContent);
                    // Get mime type from path
                    final String mimeType = getMimeTypeFromPath(fileUrl);
                    final WebResourceResponse wResp = new WebResourceResponse(mimeType, "UTF8", reader);
                    return wResp;
                }
            } else if (URLUtil.isFileUrl(url)) {
                java.io.FileInputStream fStreamReader;
                URI uri = URI.create(url);
                try {
                    fStreamReader = new java.io.FileInputStream(uri.getPath());
                    final String mimeType2 = getMimeTypeFromPath(url);
                    final WebResourceResponse wResp2 = new WebResourceResponse(mimeType2, "UTF8", fStreamReader);
                    return wResp2;
                } catch (final FileNotFoundException e) {
                    e.printStackTrace();
                }
            }

            return origResponse;
    }


    // Let the WebView load every URL itself
    @Override
    public boolean shouldOverrideUrlLoading(final WebView view, final String url) {
            return false;
    }
}
