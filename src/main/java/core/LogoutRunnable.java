/*
 * A Runnable that holds a listener and a result code, so the logout outcome can be delivered later
 * on whatever thread runs it.
 */
package core;

import app.callbacks.LogoutListener;

/**
 * Reports a logout result to the listener: 1 means success, any other code means failure.
 */
public final class LogoutRunnable implements Runnable {

    public final int logoutCode;
    public final LogoutListener listener;


    public LogoutRunnable(LogoutListener logoutListener, int logoutCode) {
        this.logoutCode = logoutCode;
        this.listener = logoutListener;
    }

    @Override
    public final void run() {
        switch (this.logoutCode) {
            // Case 0 does the same as default. For example, code 2 also calls onLogoutFailed.
            case 0:
                this.listener.onLogoutFailed();
                return;
            case 1:
                this.listener.onLogoutSucceed();
                return;
            default:
                this.listener.onLogoutFailed();
        }
    }
}
