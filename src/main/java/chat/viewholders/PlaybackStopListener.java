/*
 * Playback callback that ignores the prepared event. When playback finishes, it removes the holder
 * from audio-focus listeners and returns it to the play state.
 */
package chat.viewholders;

import app.logging.EvdeDex;
import app.crawler.AudioPlayer;

public class PlaybackStopListener implements AudioPlayer.PlaybackCallback {

    public final AmsConsumerVoiceViewHolder holder;

    public PlaybackStopListener(AmsConsumerVoiceViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPlaybackPrepared(String filePath, int duration) {
    }

    @Override
    public void onPlaybackFinished(boolean result, String file) {
        EvdeDex.debug("AmsConsumerVoiceViewHolder", "onPlaybackCompleted: audio playback reached end of file", null);
        holder.audioPlayer.audioFocusHelper.removeListener(holder);
        holder.setPlayingState(false);
    }
}
