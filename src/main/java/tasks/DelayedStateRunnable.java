package tasks;

import android.view.View;

import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;

/**
 * Shows a consumer bubble's delivery state once a queued or pending message has waited two
 * seconds (AmsConsumerViewHolder.updateState posts it).
 */
public final class DelayedStateRunnable implements Runnable {

    public final AmsConsumerViewHolder holder;

    public DelayedStateRunnable(AmsConsumerViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void run() {
        holder.setStateVisibility(View.VISIBLE);
    }
}
