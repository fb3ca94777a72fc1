/*
 * Watches recorder info events. When the maximum duration is reached, it stops the recording
 * through stopRecording with a RecordingResultCallback, so the recording listener hears
 * maxReached=true.
 */
package app.crawler;

import android.media.MediaRecorder;

import app.logging.EvdeDex;

public final class RecordingInfoListener implements MediaRecorder.OnInfoListener {
    public final AudioPlayer owner;

    @Override
    public final void onInfo(MediaRecorder mr, int what, int extra) {
        AudioPlayer audioPlayer = this.owner;
        // All other info codes are ignored.
        if (what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED) {
            EvdeDex.info("LPAudioUtils", "onInfo: maximum recoding time reached. Stop the recording and call the callback", null);
            audioPlayer.stopRecording(new RecordingResultCallback(audioPlayer));
        }
    }

    public RecordingInfoListener(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }
}
