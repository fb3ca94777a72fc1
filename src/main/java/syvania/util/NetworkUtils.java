/*
 * Reports whether the device has a usable network and which kind it is, using ConnectivityManager.
 * Each query goes through the two-argument getActiveConnectedNetworkInfo, which returns the active
 * network only when it is both available and connected, and null otherwise. isNetworkAvailable and
 * getActiveNetworkType both build on that null result.
 */
package syvania.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import syvania.accellsutils.AccellsParams;

public class NetworkUtils {

    /**
     * The private constructor keeps this static helper from being instantiated.
     */
    private NetworkUtils() {
    }

    public static NetworkInfo getActiveConnectedNetworkInfo(Context context) {
        return getActiveConnectedNetworkInfo(context, (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE));
    }


    public static AccellsParams.NetworkType getActiveNetworkType(Context context) {
        AccellsParams.NetworkType result = null;
        NetworkInfo ni = getActiveConnectedNetworkInfo(context);
        if (ni != null) {
            // Types other than mobile, Wi-Fi and WiMAX, such as TYPE_ETHERNET, map to
            // NETWORK_OTHER; with no connected network the result stays null.
            int type = ni.getType();
            switch (type) {
                case ConnectivityManager.TYPE_MOBILE:
                    result = AccellsParams.NetworkType.NETWORK_MOBILE;
                    break;
                case ConnectivityManager.TYPE_WIFI:
                    result = AccellsParams.NetworkType.NETWORK_WIFI;
                    break;
                case ConnectivityManager.TYPE_WIMAX:
                    result = AccellsParams.NetworkType.NETWORK_WIMAX;
                    break;
                default:
                    result = AccellsParams.NetworkType.NETWORK_OTHER;
            }
        }
        return result;
    }

    public static boolean isNetworkAvailable(Context context) {
        return (getActiveConnectedNetworkInfo(context) != null);
    }


    public static NetworkInfo getActiveConnectedNetworkInfo(Context context, ConnectivityManager cm) {
        NetworkInfo ni = cm.getActiveNetworkInfo();

        if ((ni != null) && ni.isAvailable() && ni.isConnected()) {
            return ni;
        }

        return null;
    }
}
