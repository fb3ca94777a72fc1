/*
 * Holds an AmsAccount per account id and derives from it what a messaging connection needs:
 * certificate pins, brand settings, service URLs, the consumer token, auth parameters and the
 * websocket address. An id with no entry gives null or false from each lookup, so callers can ask
 * before an account is registered. The app id is taken from the shared ClientProperties rather
 * than from the account.
 */
package app.client;

import android.net.Uri;
import android.text.TextUtils;

import app.account.AmsAccount;
import authentication.AuthenticationParams;
import com.evdedex.infra.auth.LPAuthenticationType;
import conversation.AccountConfig;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ConnectionRegistry {
    public ClientProperties clientProperties;
    /**
     * Account id to account; this class only reads it.
     */
    public Map<String, AmsAccount> configs = new HashMap();

    public ConnectionRegistry(ClientProperties clientProperties2) {
        this.clientProperties = clientProperties2;
    }

    public AmsAccount getConfig(String accountId) {
        return (AmsAccount) this.configs.get(accountId);
    }

    /**
     * Pins come from the account's own auth parameters if set, else from the consumer manager's
     * current auth, else an empty list; an unknown account gives null.
     */
    public List<String> getAllowedList(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        List<String> list = null;
        if (config == null) {
            return null;
        }
        AuthenticationParams authInfo = config.authInfo;
        if (authInfo != null) {
            list = authInfo.certificatePins;
        } else {
            if (config.consumerManager.getCurrentAuth() != null) {
                AuthenticationParams authInfo2 = config.consumerManager.getCurrentAuth().params;
                if (authInfo2 != null) {
                    return authInfo2.certificatePins;
                }
            }
            list = new ArrayList<>();
        }
        return list;
    }

    public AccountConfig getBrandSettings(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        return config == null ? null : config.serviceConfig;
    }

    public String buildWebSocketUri(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        if (config == null) {
            return null;
        }
        String masHost = config.getServiceUrl("asyncMessagingEnt");
        String token = config.getToken();
        // The token must be present even though it is not part of the address, so no address is
        // built before the consumer has one.
        if (TextUtils.isEmpty(masHost) || TextUtils.isEmpty(token)) {
            return null;
        }
        String str = String.format("wss://%1$s/ws_api/account/%2$s/messaging/consumer", new Object[]{masHost, accountId});
        return Uri.parse(str).buildUpon().appendQueryParameter("v", String.valueOf(3)).build().toString();
    }

    /**
     * Same checks and address as buildWebSocketUri but without the version query parameter.
     */
    public String buildWebSocketUrl(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        if (config == null) {
            return null;
        }
        String masHost = config.getServiceUrl("asyncMessagingEnt");
        String token = config.getToken();
        if (TextUtils.isEmpty(masHost) || TextUtils.isEmpty(token)) {
            return null;
        }
        return String.format("wss://%1$s/ws_api/account/%2$s/messaging/consumer", new Object[]{masHost, accountId});
    }

    /**
     * The URL of the brand's messaging socket, which requests for the brand are sent on.
     */
    public String resolveAccountKey(String accountId) {
        return buildWebSocketUri(accountId);
    }

    public AmsAccount getAccount(String accountId) {
        return this.configs.get(accountId);
    }

    /**
     * Whether the brand's messages go when its conversation screen does: they do for a brand with
     * an account here, whose conversation data the screen clears as it leaves, so its list is
     * emptied with them.
     */
    public boolean shouldClearMessages(String accountId) {
        return hasAccount(accountId);
    }

    public boolean hasAccount(String accountId) {
        return this.configs.get(accountId) != null;
    }

    /**
     * The consumer's token for the brand, or null for an unknown brand.
     */
    public String getToken(String accountId) {
        AmsAccount config = this.configs.get(accountId);
        return config == null ? null : config.getToken();
    }

    public AuthenticationParams getAuthConfig(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        return config == null ? null : config.authInfo;
    }

    /**
     * Looks up any service URL by its key, such as "asyncMessagingEnt".
     */
    public String getConfigValue(String accountId, String key) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        if (config == null) {
            return null;
        }
        return config.getServiceUrl(key);
    }

    /**
     * The account only gates the result: every known account gets the same app id from
     * ClientProperties.
     */
    public String getAppId(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        if (config == null) {
            return null;
        }
        return this.clientProperties.appId;
    }

    /**
     * An unknown account gives false; otherwise true only for the UN_AUTH type.
     */
    public boolean isUnauthenticated(String accountId) {
        AmsAccount config = (AmsAccount) this.configs.get(accountId);
        if (config == null) {
            return false;
        }
        return config.authInfo.authenticationType == LPAuthenticationType.UN_AUTH;
    }
}
