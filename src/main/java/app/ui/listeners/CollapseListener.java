package app.ui.listeners;

/**
 * Told when a panel that opened over the message input (the attachment menu) has closed.
 */
public interface CollapseListener {
    void onCollapsed();
}
