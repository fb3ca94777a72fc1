/*
 * Interface for objects that accept a CollapseListener to call when they close.
 */
package app.ui.listeners;

public interface CloseListenable {
    void setOnCloseListener(CollapseListener collapseListener);
}
