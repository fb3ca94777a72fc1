/*
 * Plays audio files one at a time through a single MediaTrack and stops voice recordings. play
 * releases any earlier track, stores the caller's PlaybackCallback in playbackCallbacks under the
 * source id, and prepares the file asynchronously. AudioPreparedListener then starts the track,
 * pauses other apps' music and registers noisyReceiver. AudioCompletionListener, stopCurrent and
 * stopPlayback take the callback out of the map and tear the track down. pauseExternalAudio and
 * resumeExternalAudio share the externalAudioPaused flag. stopRecording clears recorder,
 * recordingFile and recordingListener together.
 */
package app.crawler;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.view.KeyEvent;

import app.audio.AudioBecomingNoisyReceiver;
import app.audio.AudioFocusHelper;
import app.dispatch2.LogHelper;
import app.logging.EvdeDex;
import app.network.ErrorReporter;
import app.network2.ResultCallback;
import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;

public class AudioPlayer {
    /**
     * This is the app's private files directory, read once in the constructor. getVoiceFolder
     * builds its path under it.
     */
    public final File filesDir;
    public AudioFocusHelper audioFocusHelper;
    public AudioManager audioManager;
    /**
     * Only pauseExternalAudio sets this, and only when other music was active. resumeExternalAudio
     * therefore sends play only to audio that this class paused.
     */
    public boolean externalAudioPaused = false;
    /**
     * Keyed by MediaTrack id, which is the src argument of play. Entries are removed when a track
     * completes, is stopped or replaced, or fails to open.
     */
    public final HashMap<String, PlaybackCallback> playbackCallbacks = new HashMap<>();

    /**
     * This is the only loaded track, or null. Listeners compare against it to ignore tracks that
     * have been replaced.
     */
    public MediaTrack currentPlayer;
    public MediaRecorder recorder;
    public RecordingCallback recordingListener;
    /**
     * Registered when a track starts in AudioPreparedListener and unregistered in stopPlayback.
     * When output becomes noisy, it notifies the focus helper and stops the track, reporting it as
     * not completed.
     */
    public AudioBecomingNoisyReceiver noisyReceiver = new AudioBecomingNoisyReceiver() {
        @Override
        public void onBecomingNoisy() {
            AudioPlayer.this.audioFocusHelper.onAudioBecomingNoisy();
            AudioPlayer.this.stopCurrent();
        }
    };

    public File recordingFile;

    /**
     * A MediaPlayer tagged with the callback id and the file path, so the listeners can find both
     * from the player alone.
     */
    public class MediaTrack extends MediaPlayer {
        public final String id;
        public final String path;

        public MediaTrack(String id, String path) {
            super();
            this.id = id;
            this.path = path;
        }

        /**
         * True only while playing, and only for this exact non-empty path.
         */
        public boolean isPlayingFile(String filePath) {
            return isPlaying() && !TextUtils.isEmpty(filePath) && filePath.equals(this.path);
        }
    }

    public interface PlaybackCallback {
        void onPlaybackFinished(boolean completed, String path);

        void onPlaybackPrepared(String path, int duration);
    }

    public interface RecordingCallback {
        /**
         * The recording stopped: by the consumer, or because it reached its longest length
         * (maxReached). The path is null when it failed.
         */
        void onRecordingStopped(boolean maxReached, String path);
    }

    /**
     * Gets a file's duration without playing it, using a separate MediaPlayer that is prepared
     * asynchronously. The value arrives through DurationPreparedListener.
     */
    public static void loadDuration(String path, ResultCallback<Integer, Exception> resultCallback) {
        if (TextUtils.isEmpty(path)) {
            // A null or empty path fails at once through the error reporter, without creating a
            // player.
            ErrorReporter.reportError("file path is empty", resultCallback);
            return;
        }
        MediaPlayer player = new MediaPlayer();
        try {
            player.setDataSource(path);
            player.setOnPreparedListener(new DurationPreparedListener(resultCallback));
            player.prepareAsync();
        } catch (IOException e) {
            EvdeDex.warning("LPAudioUtils", "getDuration: error getting duration of file " + path, e);
            player.release();
            resultCallback.onError(e);
        }
    }

    /**
     * Reports finished(false) only when the track is playing and still has a registered callback.
     * A paused track is torn down without a report.
     */
    public void stopCurrent() {
        if (this.currentPlayer != null) {
            if (this.currentPlayer.isPlaying() && this.currentPlayer.path != null && this.currentPlayer.id != null && this.playbackCallbacks.containsKey(this.currentPlayer.id)) {
                PlaybackCallback callback = this.playbackCallbacks.remove(this.currentPlayer.id);
                if (callback != null) {
                    callback.onPlaybackFinished(false, this.currentPlayer.path);
                }
            }
            stopPlayback();
        }
    }

    /**
     * The field is cleared before stopping, so currentPlayer never refers to a released player.
     */
    public final void stopPlayback() {
        MediaTrack player = this.currentPlayer;
        this.currentPlayer = null;
        if (player != null) {
            player.stop();
            player.release();
            resumeExternalAudio();
            try {
                // Unregistering throws IllegalArgumentException when the receiver was never
                // registered, for example when the track is stopped before it was prepared. That
                // case is logged and ignored.
                Infra.instance.getContext().unregisterReceiver(this.noisyReceiver);
            } catch (IllegalArgumentException e) {
                EvdeDex.warning("LPAudioUtils", "cleanupPlayback: receiver is not registered", e);
            }
            // The callback is dropped without being called. Callers that must report a finish
            // remove it first.
            this.playbackCallbacks.remove(player.id);
        }
    }

    /**
     * The flag is not cleared here. The next pauseExternalAudio call resets it.
     */
    public final void resumeExternalAudio() {
        if (this.externalAudioPaused) {
            EvdeDex.info("LPAudioUtils", "continueExternalAudio: Replaying other audi", null);
            // A full key press needs both the down and the up event.
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_MEDIA_PLAY));
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_MEDIA_PLAY));
        }
    }

    /**
     * Returns 0 when no track is loaded or the track is paused, not the paused position.
     */
    public int getCurrentPosition() {
        if (this.currentPlayer == null || !this.currentPlayer.isPlaying()) {
            return 0;
        }
        return this.currentPlayer.getCurrentPosition();
    }

    public AudioPlayer() {
        this.filesDir = Infra.instance.getContext().getFilesDir();
        this.audioFocusHelper = new AudioFocusHelper();
        // "audio" is the AudioManager service name, Context.AUDIO_SERVICE.
        this.audioManager = (AudioManager) Infra.instance.getContext().getSystemService("audio");
    }

    /**
     * An existing track is handled in three ways. If it is already playing this path, nothing
     * happens. If it has the same path but is not playing, it restarts. If it has a different
     * path, it is finished(false) and released.
     */
    public void play(String path, String src, PlaybackCallback playbackcallback) {
        if (this.currentPlayer != null) {
            // The new callback is neither stored nor called in this case.
            if (this.currentPlayer.isPlayingFile(path)) {
                return;
            }
            // The track restarts from its current state, and the new callback gets
            // onPlaybackPrepared with the duration. The callback map is left unchanged.
            if (this.currentPlayer.path.equals(path)) {
                pauseExternalAudio();
                this.currentPlayer.start();
                playbackcallback.onPlaybackPrepared(path, this.currentPlayer.getDuration());
                return;
            }
            if (!this.currentPlayer.path.equals(path) && this.playbackCallbacks.containsKey(this.currentPlayer.id)) {
                PlaybackCallback callback = this.playbackCallbacks.remove(this.currentPlayer.id);
                if (callback != null) {
                    callback.onPlaybackFinished(false, this.currentPlayer.path);
                }
            }
            this.currentPlayer.release();
            this.currentPlayer = null;
        }
        // Starting playback stops any recording in progress. Passing null means no result callback
        // is made.
        Boolean isRecording = Boolean.valueOf(this.recordingFile != null && this.recorder != null);
        if (isRecording) {
            stopRecording(null);
        }
        // An empty path is reported as finished(false) right away. A path to a missing file
        // returns with no callback.
        if (TextUtils.isEmpty(path)) {
            playbackcallback.onPlaybackFinished(false, path);
        } else if (new File(path).exists()) {
            // The callback is registered under src before preparing, so AudioPreparedListener and
            // AudioCompletionListener can find it by the track id.
            this.playbackCallbacks.put(src, playbackcallback);
            AudioCompletionListener audioCompletionListener = new AudioCompletionListener(this, path);
            if (this.currentPlayer != null) {
                this.currentPlayer.release();
            }
            this.currentPlayer = new MediaTrack(src, path);
            this.currentPlayer.setOnCompletionListener(audioCompletionListener);
            try {
                this.currentPlayer.setDataSource(path);
                this.currentPlayer.setOnPreparedListener(new AudioPreparedListener(this, path));
                // Playback does not begin here. AudioPreparedListener starts it once preparation
                // finishes.
                this.currentPlayer.prepareAsync();
            } catch (IOException e) {
                EvdeDex.errorWithCause("LPAudioUtils", ErrorCode.ERR_00000027, "Exception while opening data source with media player.", e);
                this.currentPlayer.release();
                this.currentPlayer = null;
                // When the data source fails, the track is discarded and its callback is removed
                // and told finished(false).
                PlaybackCallback callback = this.playbackCallbacks.remove(src);
                if (callback != null) {
                    callback.onPlaybackFinished(false, path);
                }
            }
        }
    }

    /**
     * A full media-key press is sent: KeyEvent action 0 is ACTION_DOWN and 1 is ACTION_UP.
     */
    public final void pauseExternalAudio() {
        if (this.audioManager.isMusicActive()) {
            this.externalAudioPaused = true;
            EvdeDex.info("LPAudioUtils", "pauseExternalAudio: other audio is playing. Pausing it...", null);
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(0, KeyEvent.KEYCODE_MEDIA_PAUSE));
            this.audioManager.dispatchMediaKeyEvent(new KeyEvent(1, KeyEvent.KEYCODE_MEDIA_PAUSE));
            return;
        }
        // The flag is reset so that a later resume does not restart audio this class did not
        // pause.
        this.externalAudioPaused = false;
    }

    /**
     * Returns the path of the "voice" folder under filesDir, creating it if needed, or null if it
     * cannot be created. File drops the trailing slash, so filesDir plus "/voice/" gives a path
     * ending in "/voice".
     */
    public final String getVoiceFolder() {
        File folder = new File(this.filesDir + "/voice/");
        if (folder.exists() || folder.mkdirs()) {
            return folder.getPath();
        }
        EvdeDex.error("LPAudioUtils", ErrorCode.ERR_00000028, "getVoiceFolder: Audio folder could not be created");
        return null;
    }

    /**
     * When no recording is active, the only effect is a "missing recorded file" error, and only if
     * a callback was given.
     */
    public void stopRecording(ResultCallback<String, Exception> resultcallback) {
        EvdeDex.info("LPAudioUtils", "stopRecording: stop recording", null);
        if (!(this.recordingFile == null || this.recorder == null)) {
            String recordingFilePath = this.recordingFile.getPath();
            LogHelper.log("stopRecording: recording file path: ", recordingFilePath, "LPAudioUtils");
            try {
                // If stop throws, the success callbacks and the broadcast are skipped.
                this.recorder.stop();
                this.recorder.release();
                resumeExternalAudio();
                if (resultcallback != null) {
                    // The result callback runs before recordingListener. When
                    // RecordingResultCallback is passed, it reports maxReached=true and clears the
                    // listener, so the check below then skips the maxReached=false report.
                    resultcallback.onSuccess(recordingFilePath);
                }
                if (this.recordingListener != null) {
                    this.recordingListener.onRecordingStopped(false, recordingFilePath);
                }
                LocalBroadcastUtils.sendBroadcast("AUDIO_RECORDING_STOPPED_BROADCAST");
            } catch (IllegalStateException e) {
                EvdeDex.errorWithCause("LPAudioUtils", ErrorCode.ERR_00000026, "failed to stop audio record", e);
                this.recorder.release();
                if (resultcallback != null) {
                    resultcallback.onError(e);
                }
            } finally {
                this.recorder = null;
                this.recordingFile = null;
                this.recordingListener = null;
            }
        } else if (resultcallback != null) {
            ErrorReporter.reportError("missing recorded file", resultcallback);
        }
    }
}
