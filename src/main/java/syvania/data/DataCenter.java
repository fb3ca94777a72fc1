package syvania.data;

import android.net.Uri;

import com.jalvador.android.youraccount.R;

import syvania.CalleRenApplicationContext;

/**
 * The authentication service's data centers. Each has the one-digit prefix that starts a
 * 13-digit activation code and is stored in preferences. The server they are reached at is a
 * setting of the app (R.string.pingid_sdk_url), with the pins of its TLS keys
 * (R.string.pingid_sdk_pin_main, pingid_sdk_pin_backup), so a build points them at the server it
 * is meant to use.
 */
public enum DataCenter {
    US('1'),
    EU('2'),
    AU('3');

    private final char prefix;

    DataCenter(char prefix) {
        this.prefix = prefix;
    }

    public char getPrefix() {
        return prefix;
    }

    /**
     * The host (and port) of the setting's URL, e.g. "127.0.0.1:8089".
     */
    public String getUrl() {
        return Uri.parse(getServiceUrl()).getEncodedAuthority();
    }

    public String getMainPublicKey() {
        return CalleRenApplicationContext.getInstance().getApplicationContext().getString(R.string.pingid_sdk_pin_main);
    }

    public String getBackupPublicKey() {
        return CalleRenApplicationContext.getInstance().getApplicationContext().getString(R.string.pingid_sdk_pin_backup);
    }

    /**
     * The setting the data centers are reached at; its scheme also tells whether requests use TLS.
     */
    public static String getServiceUrl() {
        return CalleRenApplicationContext.getInstance().getApplicationContext().getString(R.string.pingid_sdk_url);
    }
}
