/*
 * Tracks per-brand connection state as AccountHost entries keyed by brand name, plus a map from
 * app key to brand name for update times that arrive by app key. Each brand query (active,
 * connected, timestamp, clock difference, stored last-update time) reads the brand's host, and for
 * a brand with no host these methods give 0, false or do nothing. startConnecting hands a
 * ConnectEvent to the brand's dispatcher, isLoggedIn asks the messaging controller's accounts
 * controller, and the last-update time is kept as a long preference. CountdownCallback merges
 * several completion calls into one.
 */
package app.client;

import app.account.AccountHost;
import app.account.AmsAccount;
import app.events.ConnectEvent;
import app.logging.EvdeDex;
import app.network2.ReceiverRegistry;

import auth.PreferencesManager;

import callbacks.Callback;

import com.evdedex.infra.log.FlowTags;

import java.util.HashMap;
import java.util.Map;

import messaging2.MessagingController;

public class AmsConnectionManager {
    public MessagingController callbacks;
    /**
     * Brand name to its host; every per-brand lookup here reads this map.
     */
    public Map<String, AccountHost> brands;
    /**
     * App key to brand name, read only by storeUpdateTime.
     */
    public Map<String, String> brandKeys;
    public ReceiverRegistry connectionReceiver = null;

    /** Calls the wrapped callback once all pending connections have completed. */
    public static class CountdownCallback implements Callback {
        public Callback delegate;
        public int remaining;

        public CountdownCallback(int numConnecting, Callback wrappedCallback) {
            this.delegate = wrappedCallback;
            this.remaining = numConnecting;
        }

        @Override
        public void onComplete() {
            // The delegate runs once, on the call that takes remaining from 1 to 0: with 3 it runs
            // on the third call, and a fourth call takes remaining to -1 without running it again.
            this.remaining--;
            if (this.remaining == 0) {
                this.delegate.onComplete();
            }
        }
    }

    public AmsConnectionManager(MessagingController syncHandler2) {
        this.callbacks = syncHandler2;
        this.brands = new HashMap();
        this.brandKeys = new HashMap();
    }

    /**
     * Writes 0 through the shared preferences instance under the key name and the brand name
     * given, without looking the brand up.
     */
    public void saveLastUpdateTime(String brandName) {
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        preferencesManager.putLong("KEY_PREF_LAST_UPDATE_TIME", brandName, 0);
    }

    public void startConnecting(String brandName, boolean connectInBackground) {
        AccountHost info = (AccountHost) this.brands.get(brandName);
        if (info != null) {
            EvdeDex.infoFlow("AmsConnection", FlowTags.LOGIN, "startConnecting for brand, connectInBackground = " + connectInBackground);
            // A brand with no host is skipped with no log line.
            info.dispatcher.dispatch(new ConnectEvent(connectInBackground));
        }
    }

    public long getBrandTimestamp(String brandName) {
        AccountHost info = (AccountHost) this.brands.get(brandName);
        if (info == null) {
            return 0;
        }
        return info.timestamp;
    }

    /**
     * The service's clock minus the device's for the brand, 0 for an unknown brand.
     */
    public long getClockDiff(String brandName) {
        AccountHost info = this.brands.get(brandName);
        return info == null ? 0 : info.clockDiff;
    }

    public AccountHost getBrand(String brandName) {
        return (AccountHost) this.brands.get(brandName);
    }

    /**
     * Reads the value under the key built from the key name and the brand's id, with 0 when
     * nothing is stored; an unknown brand also gives 0.
     */
    public long loadLastUpdateTime(String brandName) {
        long time = 0;
        AccountHost brand = (AccountHost) this.brands.get(brandName);
        if (brand != null) {
            PreferencesManager preferencesManager = brand.preferences;
            time = PreferencesManager.preferences.getLong(preferencesManager.buildKey("KEY_PREF_LAST_UPDATE_TIME", brand.brandId), 0L);
        }
        return time;
    }

    public boolean isBrandActive(String brandName) {
        AccountHost info = (AccountHost) this.brands.get(brandName);
        return info != null && info.active;
    }

    public boolean isBrandConnected(String brandName) {
        AccountHost info = (AccountHost) this.brands.get(brandName);
        return info != null && info.connected;
    }

    /**
     * Whether the consumer is signed in with the brand (its account holds an authenticated
     * consumer).
     */
    public boolean isLoggedIn(String brandName) {
        // The account comes from the messaging controller, not from brands, so this does not need
        // a host entry.
        AmsAccount account = callbacks.accountsController.getAccount(brandName);
        return account != null && account.isAuthenticated();
    }

    public void storeUpdateTime(String appKey, long updateTime) {
        // The app key is first turned into a brand name; an app key with no entry, or a brand with
        // no host, writes nothing.
        AccountHost info = getBrand((String) this.brandKeys.get(appKey));
        if (info != null) {
            PreferencesManager preferencesManager = info.preferences;
            preferencesManager.putLong("KEY_PREF_LAST_UPDATE_TIME", info.brandId, updateTime);
        }
    }

    /**
     * Forgets what the brand's connection knows of its history (when it was last updated, and that
     * it was fetched), so that the next connection fetches the history again.
     */
    public void clearConnection(String brandName) {
        // The zero is written even for an unknown brand, since saveLastUpdateTime does not look
        // the brand up; only the history flag needs the host.
        saveLastUpdateTime(brandName);
        AccountHost info = this.brands.get(brandName);
        if (info != null) {
            info.setHistoryFetched(false);
        }
    }
}
