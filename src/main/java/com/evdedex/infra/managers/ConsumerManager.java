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
    public Consumer consumer;

    public synchronized Consumer getConsumer() {
        return consumer;
    }

    public synchronized CurrentAuth getCurrentAuth() {
        return consumer == null ? null : new CurrentAuth(consumer.getLpAuthenticationParams());
    }

    /**
     * Records a signed-in consumer.
     */
    public synchronized void setAuthenticated(Consumer consumer) {
        this.consumer = consumer;
        this.authState = AuthState.AUTHENTICATED;
    }
}
