/*
 * Wraps an AccountHost as a HostAccessor through the final handler field.
 */
package app.account;

import conversation.HostAccessor;

public class HandlerHolder implements HostAccessor {
    public final AccountHost handler;

    public HandlerHolder(AccountHost handler) {
        this.handler = handler;
    }
}
