/*
 * Turns a click on a notification card into a call on one of four static
 * NotificationCardListAdapter handlers. The constructor captures the adapter, the notification and
 * a clickType code. onClick passes the adapter, the notification and the clicked view to the
 * handler that the code selects.
 */
package tortetra;

import android.view.View;

import com.jalvador.converged.model.Notification;
import com.jalvador.converged.ui.notifications.NotificationCardListAdapter;

public final  /* synthetic */ class CardClickListener implements View.OnClickListener {
    /**
     * 0 selects the unguarded card click, 1 the action button, and 2 the link. Any other value
     * selects the guarded card handler.
     */
    public final int    clickType;
    public final    NotificationCardListAdapter adapter;
    public final    Notification notification;

    public /* synthetic */ CardClickListener(NotificationCardListAdapter adapter, Notification notification, int clickType) {
        this.clickType = clickType;
        this.adapter = adapter;
        this.notification = notification;
    }

    @Override
    public final void onClick(View view) {
        // Selects which adapter handler this listener forwards to.
        switch (this.clickType) {
            case 0:
                NotificationCardListAdapter.onCardClickUnguarded(this.adapter, this.notification, view);
                return;
            case 1:
                NotificationCardListAdapter.onNotificationActionClicked(this.adapter, this.notification, view);
                return;
            case 2:
                NotificationCardListAdapter.onNotificationLinkClicked(this.adapter, this.notification, view);
                return;
            // Every value outside 0–2, negatives included, lands here, so an unexpected code still
            // acts as a plain card click.
            default:
                NotificationCardListAdapter.onNotificationCardClicked(this.adapter, this.notification, view);
                return;
        }
    }
}
