package app.crawler;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

import app.network2.ResultCallback;

/**
 * Used when the maximum recording time is reached. The entry view gets MAX_REACHED and the file
 * path, or null on error.
 */
public class RecordingResultCallback implements ResultCallback<String, Exception> {
    public final AudioPlayer owner;

    public RecordingResultCallback(AudioPlayer audioPlayer) {
        this.owner = audioPlayer;
    }

    @Override
    public void onSuccess(String str) {
        if (this.owner.recordingListener != null) {
            AmsEnterMessage enterMessage = (AmsEnterMessage) ((com.evdedex.infra.messaging_ui.uicomponents.a_2) this.owner.recordingListener).a;
            enterMessage.d0 = AmsEnterMessage.RecordingStatus.MAX_REACHED;
            AmsEnterMessage.o(enterMessage, str);
            // Nulling the listener stops stopRecording from then overwriting MAX_REACHED with
            // PAUSED.
            this.owner.recordingListener = null;
        }
    }

    @Override
    public void onError(Exception exc) {
        if (this.owner.recordingListener != null) {
            AmsEnterMessage enterMessage = (AmsEnterMessage) ((com.evdedex.infra.messaging_ui.uicomponents.a_2) this.owner.recordingListener).a;
            enterMessage.d0 = AmsEnterMessage.RecordingStatus.MAX_REACHED;
            AmsEnterMessage.o(enterMessage, (String) null);
            this.owner.recordingListener = null;
        }
    }
}
