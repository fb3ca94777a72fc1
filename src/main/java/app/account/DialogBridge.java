/*
 * A HostPlugin whose constructor ignores the AccountHost it is given.
 */
package app.account;

import conversation.HostPlugin;

public class DialogBridge implements HostPlugin {
    public DialogBridge(AccountHost root) {
    }
}
