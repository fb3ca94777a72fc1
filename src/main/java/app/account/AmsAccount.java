/*
 * Holds one account's client state: its id, its service config, the shared consumer manager, a
 * connector id restored from preferences, and authentication parameters. The constructor restores
 * and decrypts any stored connector id and logs masked consumer data. After that, callers look up
 * service domains through the config and read token and auth state from the consumer manager.
 */
package app.account;

import android.text.TextUtils;

import app.logging.EvdeDex;
import auth.PreferencesManager;
import authentication.AuthenticationParams;
import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.managers.ConsumerManager;
import com.evdedex.infra.utils.EncryptionVersion;
import conversation.AccountConfig;
import app.crawler.CryptoUtils;

public class AmsAccount {

    public PreferencesManager preferences = PreferencesManager.getInstance();

    public AccountConfig serviceConfig;
    public ConsumerManager consumerManager;
    public String connectorId;
    public String accountId;
    /**
     * Stays null until assigned from outside this class, and hasAuthType reports false while it is
     * null.
     */
    public AuthenticationParams authInfo;

    public AmsAccount(String accountId) {
        this.accountId = accountId;
        consumerManager = Infra.instance.getConsumerManager();

        // Read persisted connectorId if exists, and decrypt it
        String connectorIdEncrypted = PreferencesManager.preferences.getString(preferences.buildKey("account_connector_id_enc", accountId), null);
        // The preference key joins a fixed name with the account id, so each account has its own
        // entry. Decryption runs only for a non-empty stored value; otherwise connectorId stays
        // null.
        if (!TextUtils.isEmpty(connectorIdEncrypted)) {
            connectorId = CryptoUtils.decrypt(EncryptionVersion.VERSION_1, connectorIdEncrypted);
        }

        serviceConfig = new AccountConfig(accountId);

        // Logs only when a consumer already exists, and every value passes through maskSensitive
        // first.
        if (consumerManager.getConsumer() != null) {
            EvdeDex.logDebugFallback("AmsAccount", "restoring mOriginalConsumerId = " + EvdeDex.maskSensitive(consumerManager.getConsumer().getOriginalConsumerId()) + ", mConnectorId = " + EvdeDex.maskSensitive(connectorId));
            EvdeDex.logDebugFallback("AmsAccount", "restoring data: mToken = " + EvdeDex.maskSensitive(consumerManager.getConsumer().getLpToken()));
        }
    }

    public String getServiceUrl(String service) {
        // Callers must handle null both before the config is ready and for service names not
        // listed below.
        if (!serviceConfig.isReady()) {
            return null;
        }
        // Map the service name to its configured domain
        String url = null;
        switch (service) {
            case "fenratec":
                url = serviceConfig.fenratecUrl;
                break;
            case "pusher":
                url = serviceConfig.pusherUrl;
                break;
            case "leCdnDomain":
                url = serviceConfig.leCdnDomain;
                break;
            case "idp":
                url = serviceConfig.idpUrl;
                break;
            case "swift":
                url = serviceConfig.swiftUrl;
                break;
            case "tokenizer":
                url = serviceConfig.tokenizerUrl;
                break;
            case "msgHist":
                url = serviceConfig.msgHistUrl;
                break;
            case "eventManager":
                url = serviceConfig.eventManagerUrl;
                break;
            case "asyncMessagingEnt":
                url = serviceConfig.asyncMessagingEntUrl;
                break;
            case "acCdnDomain":
                url = serviceConfig.acCdnDomain;
                break;
            // Unknown names fall through to here, so getServiceUrl("foo") returns null even when
            // the config is ready.
            default:
                break;
        }
        return url;
    }

    public String getToken() {
        // Gives an empty string, not null, when no consumer exists.
        return consumerManager.getConsumer() != null ? consumerManager.getConsumer().getLpToken() : "";
    }

    public boolean isAuthenticated() {
        ConsumerManager manager = this.consumerManager;
        boolean authenticated;
        // Locking the manager reads authState and consumer together; true needs AUTHENTICATED and
        // a non-null consumer.
        synchronized (manager) {
            authenticated = manager.authState == ConsumerManager.AuthState.AUTHENTICATED && manager.consumer != null;
        }
        return authenticated;
    }

    public boolean hasAuthType() {
        // False when authInfo is null or holds any other authentication type.
        return authInfo != null && authInfo.authenticationType == LPAuthenticationType.AUTH;
    }

    /**
     * Whether the account's pusher takes the v2.0 API; the accounts this app serves all do.
     */
    public boolean supportsV2() {
        return true;
    }
}
