/*
 * Turns a click in the notification preferences screen into a call on one of three static
 * NotificationPreferencesFragment handlers. The fragment instance and the clicked view are passed
 * on to the handler.
 */
package tortetra;

import android.view.View;

import com.jalvador.converged.ui.notifications.NotificationPreferencesFragment;

public final  /* synthetic */  class PreferencesClickListener implements View.OnClickListener {
    /**
     * 0 selects the enabled-settings handler and 1 the disabled-settings handler. Any other value
     * opens the app-settings handler.
     */
    public final int     clickType;
    public final     NotificationPreferencesFragment fragment;

    public /* synthetic */ PreferencesClickListener(NotificationPreferencesFragment fragment, int clickType) {
        this.clickType = clickType;
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Selects which fragment handler this listener forwards to.
        switch (this.clickType) {
            case 0:
                NotificationPreferencesFragment.onEnabledSettingsClicked(this.fragment, view);
                return;
            case 1:
                NotificationPreferencesFragment.onDisabledSettingsClicked(this.fragment, view);
                return;
            default:
                NotificationPreferencesFragment.onAppSettingsClicked(this.fragment, view);
                return;
        }
    }
}
