/*
 * Playback callback for a voice holder. When the clip is prepared, it switches the holder to
 * playing and animates the progress bar linearly across the clip. When playback finishes, it
 * unregisters the holder from audio focus and returns it to the play state, which also cancels the
 * animator.
 */
package chat.viewholders;

import app.logging.EvdeDex;
import android.animation.ValueAnimator;
import android.view.animation.LinearInterpolator;

import app.crawler.AudioPlayer;

public class PlaybackProgressListener implements AudioPlayer.PlaybackCallback {

    public final AmsConsumerVoiceViewHolder holder;

    public PlaybackProgressListener(AmsConsumerVoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPlaybackPrepared(String filePath, int duration) {
        // Runs before the animator is created; the playing path of setPlayingState() does not
        // touch progressAnimator.
        holder.setPlayingState(true);

        // For duration 4000, the animator counts from 0 to 4000 over 4000 ms and the bar's max is
        // 4000. Each animated value is therefore the elapsed time.
        holder.progressAnimator = ValueAnimator.ofInt(0, duration);
        holder.progressAnimator.setDuration(duration);
        holder.progressAnimator.setInterpolator(new LinearInterpolator());
        holder.progressBar.setMax(duration);

        holder.progressAnimator.addUpdateListener(new ProgressAnimatorListener(this));

        holder.progressAnimator.start();
    }

    @Override
    public void onPlaybackFinished(boolean result, String file) {
        EvdeDex.debug("AmsConsumerVoiceViewHolder", "onPlaybackCompleted: audio playback reached end of file", null);
        holder.audioPlayer.audioFocusHelper.removeListener(holder);
        holder.setPlayingState(false);
    }
}
