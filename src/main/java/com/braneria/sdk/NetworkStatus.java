package com.braneria.sdk;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.webkit.JavascriptInterface;

/**
 * The {@link NetworkStatus} class provides information about the current network connection. The
 * {@link ConnectionStatus} for this class will either be cellular, Wi-Fi or offline.
 */
final class NetworkStatus {
    /**
     * The status of a user's network connection.
     */
    private static enum ConnectionStatus {
        CELLULAR, WIFI, OFFLINE;
    }

    /**
     * The only allocated instance of this class.
     */
    private static NetworkStatus singleton;

    /**
     * The context used to query connectivity.
     */
    private Context context;

    /**
     * Constructs a {@link NetworkStatus} for the given {@link Context}.
     * 
     * @param context
     *            the {@link Context} used to query connectivity
     */
    private NetworkStatus(Context context) {
        this.context = context;
    }

    /**
     * Returns the shared {@link NetworkStatus}, creating it for the given {@link Context} on first
     * use.
     * 
     * @param context
     *            the {@link Context} used to query connectivity
     * @return the shared {@link NetworkStatus}
     */
    public static synchronized NetworkStatus getNetworkController(Context context) {
        // Only the context from the first call is kept; later calls get the same instance whatever
        // context they pass.
        if (singleton == null) {
            singleton = new NetworkStatus(context);
        }

        return singleton;
    }

    /**
     * An instance built here has a null context and would fail in getNetworkStatus.
     */
    private NetworkStatus() {
    }

    /**
     * Returns the {@link ConnectionStatus} of the device.
     * 
     * @return {@link ConnectionStatus} of the device
     */
    private ConnectionStatus getNetworkStatus() {
        // With no active network, or one that is not connected, the result stays OFFLINE.
        ConnectionStatus currentStatus = ConnectionStatus.OFFLINE;
        ConnectivityManager connectivityManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();

        if (networkInfo != null && networkInfo.isConnected()) {
            int networkType = networkInfo.getType();
            // Any connected type other than mobile, ethernet for example, is reported as WIFI.
            if (networkType == ConnectivityManager.TYPE_MOBILE) {
                currentStatus = ConnectionStatus.CELLULAR;
            } else {
                currentStatus = ConnectionStatus.WIFI;
            }
        }

        return currentStatus;
    }

    /**
     * Is the device's network status cellular?
     * 
     * @return true if the device's network status is cellular, otherwise false
     */
    @JavascriptInterface
    public boolean isCellular() {
        boolean isCellular = false;

        // Connectivity is queried again on every call, so two calls may disagree if the network
        // changes in between.
        ConnectionStatus currentStatus = getNetworkStatus();
        if (currentStatus == ConnectionStatus.CELLULAR) {
            isCellular = true;
        }

        return isCellular;
    }

    /**
     * Is the device connected to a network?
     * 
     * @return true if the device connected to a network, otherwise false
     */
    @JavascriptInterface
    public boolean isConnected() {
        ConnectionStatus currentStatus = getNetworkStatus();

        return currentStatus != ConnectionStatus.OFFLINE;
    }

    /**
     * Is the device connected to a Wi-Fi network?
     * 
     * @return true if the device connected to a Wi-Fi network, otherwise false
     */
    @JavascriptInterface
    public boolean isWifi() {
        boolean isWifi = false;

        ConnectionStatus currentStatus = getNetworkStatus();
        if (currentStatus == ConnectionStatus.WIFI) {
            isWifi = true;
        }

        return isWifi;
    }
}
