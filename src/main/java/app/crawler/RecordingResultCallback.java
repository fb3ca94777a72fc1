/*
 * Passes the result of a max-duration stop to the player's recordingListener. On success it sends
 * the path and on error it sends null, always with maxReached=true. It then clears the listener so
 * the listener is notified once.
 */
package app.crawler;


import app.network2.ResultCallback;

public class RecordingResultCallback implements ResultCallback<String, Exception> {
    public final AudioPlayer owner;

    public RecordingResultCallback(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    /**
     * stopRecording calls this before it checks recordingListener, so clearing the listener here
     * also stops the second report with maxReached=false.
     */
    @Override
    public void onSuccess(String str) {
        if (this.owner.recordingListener != null) {
            this.owner.recordingListener.onRecordingStopped(true, str);
            this.owner.recordingListener = null;
        }
    }

    @Override
    public void onError(Exception exc) {
        if (this.owner.recordingListener != null) {
            this.owner.recordingListener.onRecordingStopped(true, null);
            this.owner.recordingListener = null;
        }
    }
}
