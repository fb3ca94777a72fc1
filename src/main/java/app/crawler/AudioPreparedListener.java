/*
 * Starts a track once its asynchronous preparation finishes, if the track is still the current
 * one. It pauses other music, registers the noisy-output receiver that stopPlayback later
 * unregisters, and tells the track's callback the duration.
 */
package app.crawler;

import android.content.IntentFilter;
import android.media.MediaPlayer;

import app.logging.EvdeDex;
import com.evdedex.infra.Infra;

public final class AudioPreparedListener implements MediaPlayer.OnPreparedListener {
    public final AudioPlayer owner;
    public final String path;

    @Override
    public final void onPrepared(MediaPlayer mp) {
        AudioPlayer audioPlayer = this.owner;
        String filePath = this.path;
        // A track that was replaced or stopped while preparing no longer matches currentPlayer, so
        // it is not started.
        if (audioPlayer.currentPlayer == mp) {
            audioPlayer.pauseExternalAudio();
            mp.start();
            EvdeDex.info("LPAudioUtils", "onPrepared: Registering to detect unplugged headset", null);
            IntentFilter filter = new IntentFilter("android.media.AUDIO_BECOMING_NOISY");
            Infra.instance.getContext().registerReceiver(audioPlayer.noisyReceiver, filter);
            // The callback is only read, not removed, because completion or stopping still needs
            // it.
            AudioPlayer.PlaybackCallback callback = audioPlayer.playbackCallbacks.get(audioPlayer.currentPlayer.id);
            if (callback != null) {
                callback.onPlaybackPrepared(filePath, mp.getDuration());
            }
        }
    }

    public AudioPreparedListener(AudioPlayer audioPlayer, String path) {
        this.owner = audioPlayer;
        this.path = path;
    }
}
