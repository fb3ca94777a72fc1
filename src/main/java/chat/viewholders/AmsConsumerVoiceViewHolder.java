/*
 * Displays a consumer voice message that is downloaded on demand and played through the
 * controller's AudioPlayer. The DownloadStateHolder subclass swaps between the status image and
 * the play/pause button, and its download state arms a click that starts the download.
 * applyPayload() restores that state, loads the duration through DurationCallback, and arms
 * play/pause once a local file path exists. Playing registers this holder as an audio-focus
 * listener and hands progress to PlaybackProgressListener. stopPlaying(), onRecycled() and
 * playback completion undo that registration.
 */
package chat.viewholders;

import app.logging.EvdeDex;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import app.audio.AudioFocusListener;
import app.crawler.AudioPlayer;
import com.evdedex.infra.Infra;


import messaging2.AppHolder;

public class AmsConsumerVoiceViewHolder extends AmsConsumerViewHolder implements AudioFocusListener {
    private final String TAG = "AmsConsumerVoiceViewHolder";

    public DownloadStateHolder voiceState;

    /**
     * Read when showDownload() runs, together with dialogId and fileLength, so they must be set
     * before the download state is shown.
     */
    public String voiceUrl;
    /**
     * The dialog of the voice message, for its download.
     */
    public String dialogId;

    /**
     * -1 means not known yet. applyPayload() keeps the current value when the bundle has no row id.
     */
    public long fileRowId = -1L;
    /**
     * The voice message's row, which its download tells the list about (the download's
     * messageRowId).
     */
    public long fileLength = -1L;
    public ImageView playPauseButton;
    public ProgressBar progressBar;
    /**
     * Created when playback is prepared. setPlayingState(false) cancels it without a null check,
     * so it must exist before playback is stopped.
     */
    public ValueAnimator progressAnimator;
    public TextView durationText;
    /**
     * True from setPlayingState(true) until setPlayingState(false) or onRecycled().
     * togglePlayback() uses it to choose between stopping and playing.
     */
    public boolean playing = false;
    public ImageView statusImage;
    public AudioPlayer audioPlayer;

    /**
     * Used both for the connection check and as the first two id arguments of the download
     * request.
     */
    public String messageId;

    public AmsConsumerVoiceViewHolder(View itemView, MessagingChatMessage.MessageType consumerDocument, String messageId) {
        super(itemView, consumerDocument);

        playPauseButton = (ImageView) itemView.findViewById(R.id.lpui_voice_play_pause_button);
        progressBar = (ProgressBar) itemView.findViewById(R.id.lpui_voice_play_progress_bar);
        durationText = (TextView) itemView.findViewById(R.id.lpui_voice_duration_text_view);
        statusImage = (ImageView) itemView.findViewById(R.id.lpui_message_status_image);

        this.messageId = messageId;

        // Taken once at construction from the controller's sessionHandler. Every play or stop on
        // this holder goes through this player.
        audioPlayer = AppHolder.getInstance().controller.sessionHandler;

        voiceState = new DownloadStateHolder(itemView, consumerDocument) {
            @Override
            public void showProgress() {
                statusView.setVisibility(View.VISIBLE);
                // The play button stays hidden while a download is running or offered, and returns
                // only in hideStatus().
                playPauseButton.setVisibility(View.INVISIBLE);
                startProgress();
            }

            @Override
            public void showDownload() {
                stopProgress();
                statusView.setVisibility(View.VISIBLE);
                playPauseButton.setVisibility(View.INVISIBLE);
                statusView.setImageResource(R.drawable.lpmessaging_ui_voice_download);
                // the holder's own row id, not the one of the download state
                setDownloadClickListener(voiceUrl, fileLength, AmsConsumerVoiceViewHolder.this.fileRowId, dialogId);
            }

            @Override
            public void hideStatus() {
                stopProgress();
                statusView.setVisibility(View.INVISIBLE);
                playPauseButton.setVisibility(View.VISIBLE);
            }
        };
    }

    @Override
    public void applyPayload(Bundle state, MessagingChatMessage message) {
        super.applyPayload(state, message);
        voiceState.restoreState(state);
        fileRowId = state.getLong("EXTRA_FILE_ROW_ID", fileRowId);

        // Playback is armed only when a local path exists. Otherwise the button keeps whatever
        // listener an earlier binding set.
        final String localUrl = state.getString("EXTRA_LOCAL_URL", null);
        if (!TextUtils.isEmpty(localUrl)) {
            AudioPlayer.loadDuration(localUrl, new DurationCallback(this));
            // The lambda captures this binding's localUrl, so a click plays the file known at bind
            // time.
            playPauseButton.setOnClickListener(v -> onPlayPauseClick(this, localUrl, v));
        }
        updateContentDescription();
    }

    private void togglePlayback(String audioUri) {
        if (playing) {
            EvdeDex.debug(TAG, "Play/pause button clicked. Stop playing", null);
            stopPlaying();
        } else {
            EvdeDex.logDebugFallback(TAG, "Play/pause button clicked. Start playing file: " + audioUri);
            playVoiceMessage(audioUri);
        }
    }

    /**
     * Wraps the toggle in a Dynatrace Clicked user action. finally ensures the action is closed
     * even if toggling throws.
     */
    public static void onPlayPauseClick(AmsConsumerVoiceViewHolder holder, String audioUrl, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            holder.togglePlayback(audioUrl);
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    public static void onDownloadClick(AmsConsumerVoiceViewHolder holder, String voiceUrl, long fileLength, long fileRowId, String voiceFilepath, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            holder.downloadVoiceFile(voiceUrl, fileLength, fileRowId, voiceFilepath);
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    public final void setDownloadClickListener(final String voiceUrl, final long fileLength, final long fileRowId, final String voiceFilePath) {
        statusImage.setOnClickListener(v -> onDownloadClick(this, voiceUrl, fileLength, fileRowId, voiceFilePath, v));
    }

    private void downloadVoiceFile(String voiceUrl, long fileLength, long fileRowId, String voiceFilePath) {
        // Without a connection for messageId, the failure state is shown and no download is
        // requested.
        if (!AppHolder.getInstance().controller.isConnected(messageId)) {
            EvdeDex.debug(TAG, "onClick: Socket not ready, play fail animation", null);
            voiceState.showFailure();
        } else {
            EvdeDex.logDebugFallback(TAG, "onClick: Download voice file " + voiceUrl);
            AppHolder.getInstance().controller.startFileDownload(FileSharingType.VOICE,
                    messageId, messageId, voiceUrl, fileLength, fileRowId, voiceFilePath);
        }
    }

    private void playVoiceMessage(String audioPath) {
        EvdeDex.logDebugFallback(TAG, "playVoiceMessage: play audio file: " + audioPath);
        // The holder registers for audio-focus callbacks before playing. It is removed in
        // stopPlaying(), in onRecycled() when playing, and when playback finishes.
        audioPlayer.audioFocusHelper.addListener(this);
        // Any clip the player is already playing is stopped before this path starts. The path is
        // passed as both of play's first two arguments.
        audioPlayer.stopCurrent();
        audioPlayer.play(audioPath, audioPath, new PlaybackProgressListener(this));
    }

    public final void setPlayingState(boolean playing) {
        this.playing = playing;
        Drawable buttonImage;

        // Playing shows the pause icon. Not playing shows the play icon, cancels the animator and
        // puts the progress bar back to 0.
        if (playing) {
            Context context = itemView.getContext();
            buttonImage = context.getDrawable(R.drawable.lp_messaging_ui_ic_voice_pause);
            playPauseButton.setContentDescription(Infra.instance.getContext().getString(R.string.lp_accessibility_audio_pause_button));
        } else {
            Context context = itemView.getContext();
            buttonImage = context.getDrawable(R.drawable.lp_messaging_ui_ic_voice_play);
            playPauseButton.setContentDescription(Infra.instance.getContext().getString(R.string.lp_accessibility_audio_play_button));
            progressAnimator.cancel();
            progressBar.setProgress(0);
        }
        playPauseButton.setImageDrawable(buttonImage);
    }

    @Override
    public void stopPlaying() {
        EvdeDex.debug(TAG, "stopPlaying: stop playing audio file", null);
        // Unregisters from audio focus before stopping the player, then resets the button and
        // progress.
        audioPlayer.audioFocusHelper.removeListener(this);
        audioPlayer.stopCurrent();
        setPlayingState(false);
    }

    @Override
    public int getMessageCount(MessagingChatMessage consumerMessage, MessagingChatMessage.MessageType resendMessageType) {
        // The message text is masked before it is logged.
        EvdeDex.logDebugFallback(TAG, "resend: resending message: " + EvdeDex.maskSensitive(consumerMessage.text));
        return AppHolder.getInstance().controller.resendMessage(
                consumerMessage.eventId,
                consumerMessage.dialogId,
                fileRowId,
                resendMessageType
        );
    }


    @Override
    public void onRecycled() {
        EvdeDex.debug(TAG, "recycle: recycling AmsConsumerVoiceViewHolder", null);
        // Only a playing holder has a running animator to cancel and a focus registration to
        // remove. playing is cleared in both cases.
        if (playing) {
            progressAnimator.cancel();
            progressBar.setProgress(0);
            audioPlayer.audioFocusHelper.removeListener(this);
        }
        playing = false;
    }

    @Override
    public void updateContentDescription() {
        Context context = getContext();
        if (context != null) {
            StringBuilder accessibilityText = new StringBuilder();
            // Read as "<you>, <voice>: <timestamp>". Unlike the file holder, it includes no
            // message text or state.
            accessibilityText.append(context.getResources().getString(R.string.lp_accessibility_you))
                    .append(", ")
                    .append(context.getResources().getString(R.string.lp_accessibility_voice))
                    .append(": ")
                    .append(timestampText);
            m(accessibilityText.toString());
        }
    }
}
