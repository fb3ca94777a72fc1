/*
 * Gives conversation code the connection registry and account store from an account host's
 * components, reading both through the host on each call.
 */
package app.account;

import app.client.ConnectionRegistry;
import conversation.AccountAccess;

public class AccountAccessor implements AccountAccess {
    public final AccountHost host;

    public AccountAccessor(AccountHost host) {
        this.host = host;
    }

    public ConnectionRegistry getSession() {
        return this.host.components.connectionRegistry;
    }

    public AccountStore getStore() {
        return this.host.components.accountStore;
    }
}
