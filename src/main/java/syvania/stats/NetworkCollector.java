package syvania.stats;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Collects the Wi-Fi and mobile network details sent in the meta header.
 */
public class NetworkCollector {

    private NetworkCollector() {
    }

    /**
     * Returns "{w:{...}, m:{...}}": the Wi-Fi block, then the mobile block, each told which
     * network is the active one.
     */
    public static String collect(Context context) {
        ConnectivityManager connectivityManager =
                (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
        StringBuilder builder = new StringBuilder("{w:");
        new WifiNetworkState(context, activeNetworkInfo).toString(builder);
        builder.append(", m:");
        new MobileNetworkState(context, activeNetworkInfo).toString(builder);
        builder.append("}");
        return builder.toString();
    }
}
