/*
 * Reports whether the device currently has a usable network. On API 23 and above it looks at the
 * capabilities of the active network and accepts cellular, wifi or VPN transports. Below 23 it
 * falls back to the NetworkInfo connected flag. A missing service, network, capability set or info
 * object gives false, and the older path also turns any exception into false, so isOnline never
 * throws from these checks.
 */
package app.core;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Build;

import kotlin.jvm.internal.Intrinsics;

public final class ConnectivityChecker {

    private final Context context;

    public ConnectivityChecker(Context context) {
        Intrinsics.checkNotNullParameter(context, "context");
        this.context = context;
    }

    // Transports 0, 1 and 4: cellular, wifi and VPN.
    private final boolean hasInternetTransport(NetworkCapabilities networkCapabilities) {
        // Cellular is tested first, so a cellular network returns true without querying the other
        // two transports; a wifi-only network goes on to the second expression and returns true
        // there.
        if (!networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_WIFI) || networkCapabilities.hasTransport(NetworkCapabilities.TRANSPORT_VPN);
        }
        return true;
    }

    private final boolean checkActiveNetwork() {
        NetworkInfo networkInfo = null;
        if (Build.VERSION.SDK_INT >= 23) {
            Object systemService = null;
            if (Build.VERSION.SDK_INT >= 23) {
                systemService = context.getSystemService(ConnectivityManager.class);
            } else {
                Object systemService2 = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (systemService2 instanceof ConnectivityManager) {
                    systemService = systemService2;
                }
            }
            ConnectivityManager connectivityManager = (ConnectivityManager) systemService;
            // The system can return no ConnectivityManager, and that case is reported as offline.
            if (connectivityManager == null) {
                return false;
            }
            Network activeNetwork = connectivityManager.getActiveNetwork();
            // getActiveNetwork returns null when there is no default network, for example in
            // airplane mode.
            if (activeNetwork == null) {
                return false;
            }
            NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
            // Capabilities can be null if the network was lost between the two calls.
            if (networkCapabilities == null) {
                return false;
            }
            return hasInternetTransport(networkCapabilities);
        }
        // The legacy path is wrapped so that any failure while querying the service becomes false
        // instead of an exception.
        try {
            ConnectivityManager connectivityManager2 = null;
            if (Build.VERSION.SDK_INT >= 23) {
                connectivityManager2 = context.getSystemService(ConnectivityManager.class);
            } else {
                Object systemService3 = context.getSystemService(Context.CONNECTIVITY_SERVICE);
                if (systemService3 instanceof ConnectivityManager) {
                    connectivityManager2 = (ConnectivityManager) systemService3;
                }
            }
            if (connectivityManager2 != null) {
                networkInfo = connectivityManager2.getActiveNetworkInfo();
            }
            // A null info means there is no active network, and isConnected then requires the
            // connection to be up, not just connecting.
            return networkInfo != null && networkInfo.isConnected();
        } catch (Exception unused) {
            return false;
        }
    }

    public final boolean isOnline() {
        return checkActiveNetwork();
    }
}
