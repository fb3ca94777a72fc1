/*
 * Lets one Observer class stand in for six LiveData observers on StatusFragment. The selector
 * fixed at construction picks both the static handler and the cast applied to each emitted value:
 * Resource for selectors 0 to 4, and StatusUiState for 5 and any other value.
 */
package com.jalvador.converged.ui.status;

import androidx.lifecycle.Observer;

import com.jalvador.converged.model.Resource;

// Routes a LiveData change to the fragment handler picked by selector.
public final class StatusObserver implements Observer {
    public final int selector;
    public final StatusFragment fragment;

    public StatusObserver(StatusFragment fragment, int selector) {
        this.selector = selector;
        this.fragment = fragment;
    }

    @Override
    public final void onChanged(Object value) {
        switch (selector) {
            case 0:
                StatusFragment.onCableLoginResult(fragment, (Resource) value);
                // Return and break behave the same here because nothing follows the switch.
                return;
            case 1:
                StatusFragment.onRefreshTokenResult(fragment, (Resource) value);
                return;
            case 2:
                StatusFragment.onCableDashboardResult(fragment, (Resource) value);
                return;
            case 3:
                StatusFragment.onDeleteSmsResult(fragment, (Resource) value);
                break;
            case 4:
                StatusFragment.onStatusErrorResult(fragment, (Resource) value);
                break;
            case 5:
            default:
                // The default branch casts to StatusUiState, so a selector outside 0 to 5 must be
                // paired with LiveData of that type or the cast throws.
                StatusFragment.onUiState(fragment, (StatusUiState) value);
                break;

        }
    }
}
