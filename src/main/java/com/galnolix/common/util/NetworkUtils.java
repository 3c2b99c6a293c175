/*
 * Reports whether the device has a connected active network, using the application context held by
 * Abase.
 */
package com.galnolix.common.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

public final class NetworkUtils {

    private NetworkUtils() {
    }

    /**
     * True when the active network is connected. Needs ACCESS_NETWORK_STATE.
     */
    @SuppressWarnings("deprecation")
    public static boolean isConnected() {
        ConnectivityManager cm = (ConnectivityManager) Abase.getContext()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            // With no connectivity service, the device is reported as offline.
            return false;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        // A null active network also means offline.
        return info != null && info.isConnected();
    }
}
