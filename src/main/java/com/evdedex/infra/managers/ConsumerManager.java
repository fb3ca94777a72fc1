package com.evdedex.infra.managers;

import authentication.AuthenticationParams;
import consumer.Consumer;

/**
 * The consumer the SDK is signed in as, and how far its authentication has got.
 */
public class ConsumerManager {

    public enum AuthState {
        NOT_AUTHENTICATED,
        AUTHENTICATING,
        AUTHENTICATED,
        AUTH_FAILED
    }

    /**
     * The authentication params the current consumer was signed in with.
     */
    public static class CurrentAuth {
        public final AuthenticationParams params;

        public CurrentAuth(AuthenticationParams params) {
            this.params = params;
        }
    }

    public AuthState authState = AuthState.NOT_AUTHENTICATED;
    public Consumer c;

    public synchronized Consumer c() {
        return c;
    }

    public synchronized CurrentAuth getCurrentAuth() {
        return c == null ? null : new CurrentAuth(c.getLpAuthenticationParams());
    }

    /**
     * Records a signed-in consumer.
     */
    public synchronized void setAuthenticated(Consumer consumer) {
        this.c = consumer;
        this.authState = AuthState.AUTHENTICATED;
    }
}
