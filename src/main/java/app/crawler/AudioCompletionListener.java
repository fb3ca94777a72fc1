/*
 * Handles a playback track reaching its end. It takes the track's callback out of the shared map,
 * stops the track if it is still the current one, and then reports a completed finish through that
 * callback.
 */
package app.crawler;

import android.media.MediaPlayer;
import app.dispatch2.LogHelper;

public final class AudioCompletionListener implements MediaPlayer.OnCompletionListener {
    public final AudioPlayer owner;
    public final String path;

    /**
     * Only a MediaTrack carries the id that keys its callback, so any other MediaPlayer is
     * ignored. The callback is removed before stopPlayback runs, because stopPlayback drops the
     * map entry without calling it.
     */
    @Override
    public final void onCompletion(MediaPlayer mp) {
        if (mp instanceof AudioPlayer.MediaTrack) {
            AudioPlayer audioPlayer = this.owner;
            String completedFilePath = this.path;
            AudioPlayer.MediaTrack player = (AudioPlayer.MediaTrack) mp;
            final AudioPlayer.PlaybackCallback callback = audioPlayer.playbackCallbacks.remove(player.id);
            if (player == audioPlayer.currentPlayer) {
                audioPlayer.stopPlayback();
                // The track's own path replaces the path captured at construction for the report.
                // play builds both from the same argument.
                completedFilePath = player.path;
                LogHelper.log("Playback completed: ", completedFilePath, "LPAudioUtils");
            }
            // A finished track that is no longer current still reports completed=true if its
            // callback was still registered.
            if (callback != null) {
                callback.onPlaybackFinished(true, completedFilePath);
            }
        }
    }

    public AudioCompletionListener(AudioPlayer audioPlayer, String path) {
        this.owner = audioPlayer;
        this.path = path;
    }
}
