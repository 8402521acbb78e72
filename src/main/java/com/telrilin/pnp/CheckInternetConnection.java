/*
 * Reports whether the active network claims internet capability or runs over cellular, and returns
 * false when no capabilities are available, for example when there is no active network.
 */
package com.telrilin.pnp;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;

public class CheckInternetConnection {

    public boolean CheckConnection(Context context) {
        Boolean InternetPresent = false;

        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkCapabilities nc = cm.getNetworkCapabilities(cm.getActiveNetwork());

        if (nc != null) {
            if (nc.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET) || nc.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR))
                InternetPresent = true;
        }
        return InternetPresent;
    }
}
