/*
 * Turns a click on a per-item control of a notification card into a call on a static
 * NotificationCardListAdapter handler. Along with the adapter and notification, it captures the
 * item's position, which both handlers receive along with the view.
 */
package tortetra;

import android.view.View;

import com.jalvador.converged.model.Notification;
import com.jalvador.converged.ui.notifications.NotificationCardListAdapter;

public final  /* synthetic */ class CardPositionClickListener implements View.OnClickListener {
    public final int    clickType;
    public final    NotificationCardListAdapter adapter;
    public final    Notification notification;
    /**
     * The position is fixed when the listener is made; it does not follow later moves of the item
     * in the list.
     */
    public final int    position;

    public /* synthetic */ CardPositionClickListener(NotificationCardListAdapter adapter,Notification notification,int position,int clickType){
        this.clickType = clickType;
        this.adapter = adapter;
        this.notification = notification;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // Selects which adapter handler this listener forwards to.
        switch (this.clickType) {
            case 0:
                NotificationCardListAdapter.onDismissItemClicked(this.adapter, this.notification, this.position, view);
                return;
            // Any clickType other than 0 selects the option handler.
            default:
                NotificationCardListAdapter.onOptionItemClicked(this.adapter, this.notification, this.position, view);
                return;
        }
    }
}
