/*
 * Single-method callback that receives a boolean connection flag for each reported change.
 */
package app.ui.listeners;

public interface ConnectionChangeListener {
    void onConnectionChanged(boolean z);
}
