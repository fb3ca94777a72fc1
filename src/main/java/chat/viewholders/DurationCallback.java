/*
 * Receives the voice file's duration from AudioPlayer.loadDuration() and writes it to the holder's
 * durationText, falling back to "00:00" on error.
 */
package chat.viewholders;

import app.logging.EvdeDex;
import android.view.View;

import app.crawler.TimeFormatter;
import app.network2.ResultCallback;

public class DurationCallback implements ResultCallback {

    public final AmsConsumerVoiceViewHolder holder;

    public DurationCallback(AmsConsumerVoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onSuccess(Object result) {
        // The result must be an Integer in milliseconds; any other type throws ClassCastException.
        // TimeFormatter turns it into the displayed string.
        Integer duration = (Integer) result;
        EvdeDex.logDebugFallback("AmsConsumerVoiceViewHolder", "onSuccess: set the duration string from milliseconds: " + duration);

        holder.durationText.setVisibility(View.VISIBLE);
        holder.durationText.setText(TimeFormatter.formatDuration(duration.intValue()));
    }

    @Override
    public void onError(Throwable exception) {
        EvdeDex.warning("AmsConsumerVoiceViewHolder", "onError: error getting the voice file duration. Set 00:00", (Exception) exception);

        // Only the text is changed here. Unlike onSuccess, visibility is left as it was.
        holder.durationText.setText("00:00");
    }
}
