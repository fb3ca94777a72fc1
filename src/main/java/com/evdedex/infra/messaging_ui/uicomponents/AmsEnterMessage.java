/*
 * Adds typing state and voice messages to the base chat input. onTextChanged sends COMPOSING once
 * per burst of typing and reschedules pauseTyping on every change, so ACTIVE follows only after
 * TYPING_PAUSE_MS without changes. startRecording creates the recorder and hands it, with the file
 * and this view as listener, to the shared session handler; the handler's stop leads to
 * onRecordingStopped, which sets voiceState and recordingPath. sendRecording and deleteRecording
 * consume that path and end in resetVoice. updateVoiceViews maps voiceState, text and
 * configuration onto which controls are visible.
 */
package com.evdedex.infra.messaging_ui.uicomponents;

import android.animation.ValueAnimator;
import android.content.Context;
import android.media.MediaRecorder;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.view.ViewCompat;

import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.jalvador.android.youraccount.R;

import java.io.File;

import app.crawler.AudioPlayer;
import app.crawler.RecordingInfoListener;
import app.logging.EvdeDex;
import app.ui.listeners.ChatListener;
import evdedex.ui.listeners.AmsEnterMessageClickListener;
import evdedex.ui.listeners.AmsEnterMessageLongClickListener;
import evdedex.ui.listeners.AmsEnterMessageTask;
import evdedex.ui.listeners.AmsEnterMessageUpdateListener;
import evdedex.ui.listeners.ButtonAccessibilityDelegate;
import evdedex.ui.listeners.ChatInputAccessibilityDelegate;
import evdedex.ui.listeners.LongClickAccessibilityDelegate;
import messaging2.AppHolder;

/**
 * The conversation's input: BaseEnterMessage plus the typing state sent to the agent and voice
 * messages (hold the mic to record; then stop, play, delete or send the recording).
 */
public class AmsEnterMessage extends BaseEnterMessage implements AudioPlayer.RecordingCallback {
    /**
     * How long after the last keystroke the typing state goes back to ACTIVE (ms).
     */
    public static final int TYPING_PAUSE_MS = 3000;

    /**
     * What the voice controls show: nothing recorded, recording, or a recording that stopped
     * (by the consumer, or at its longest length).
     */
    public enum VoiceState {
        /**
         * NONE shows the text input; RECORDING shows stop; PAUSED and MAX_REACHED show play.
         */
        NONE, RECORDING, PAUSED, MAX_REACHED
    }

    public ChatListener chatListener;
    /**
     * Starts ACTIVE, so the first typed character sends COMPOSING.
     */
    public ChatState chatState = ChatState.ACTIVE;
    public ProgressBar voiceProgress;
    public TextView voiceTime;
    public ImageView voiceIndicator;
    /**
     * The mic button, also the anchor of its tooltip.
     */
    public ImageButton micButton;
    public final Tooltip tooltip = new Tooltip();
    public View voicePanel;
    public View stopButton;
    public View playButton;
    public VoiceState voiceState = VoiceState.NONE;
    /**
     * Set by onRecordingStopped and cleared by send and delete; the default when their path
     * argument is null.
     */
    public String recordingPath;
    /**
     * Kept so that onRecordingStopped can cancel them.
     */
    public ValueAnimator progressAnimator;
    public ValueAnimator pulseAnimator;
    /**
     * Removed and reposted on each text change, so it runs only TYPING_PAUSE_MS after the last
     * one.
     */
    public final Runnable pauseTyping = new AmsEnterMessageTask(this, 2);

    /**
     * A short text shown above a view for a few seconds.
     */
    public static class Tooltip {
        public PopupWindow window;

        public void show(View anchor, String text, boolean longDuration) {
            // At most one tooltip shows: an earlier one is dismissed first.
            if (this.window != null) {
                this.window.dismiss();
            }
            TextView textView = new TextView(anchor.getContext());
            textView.setText(text);
            textView.setPadding(24, 12, 24, 12);
            textView.setBackgroundResource(R.drawable.lpmessaging_ui_tooltip_background);
            textView.setTextColor(anchor.getResources().getColor(R.color.white));
            // -2 is WRAP_CONTENT for both width and height.
            this.window = new PopupWindow(textView, -2, -2);
            // The y offset of twice the anchor height lifts the popup above the anchor, e.g. 96 px
            // up for a 48 px button.
            this.window.showAsDropDown(anchor, 0, -anchor.getHeight() * 2, Gravity.END);
            anchor.postDelayed(this::dismiss, longDuration ? 3500 : 2000);
        }

        /**
         * Can be called repeatedly; the window is dropped after the first dismiss.
         */
        public void dismiss() {
            if (this.window != null) {
                this.window.dismiss();
                this.window = null;
            }
        }
    }

    public AmsEnterMessage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        // These views come from the layout the base constructor inflated, so they are looked up
        // only after super().
        this.micButton = (ImageButton) findViewById(R.id.lpui_enter_message_mic);
        this.voicePanel = findViewById(R.id.lpui_voice_panel);
        this.voiceProgress = (ProgressBar) findViewById(R.id.lpui_voice_progress);
        this.voiceTime = (TextView) findViewById(R.id.lpui_voice_time);
        this.voiceIndicator = (ImageView) findViewById(R.id.lpui_voice_indicator);
        this.stopButton = findViewById(R.id.lpui_voice_stop);
        this.playButton = findViewById(R.id.lpui_voice_play);
        this.micButton.setOnClickListener(new AmsEnterMessageClickListener(this, 0));
        this.micButton.setOnLongClickListener(new AmsEnterMessageLongClickListener(this));
        this.stopButton.setOnClickListener(new AmsEnterMessageClickListener(this, 1));
        findViewById(R.id.lpui_voice_trash).setOnClickListener(new AmsEnterMessageClickListener(this, 2));
        findViewById(R.id.lpui_voice_send).setOnClickListener(new AmsEnterMessageClickListener(this, 3));
        this.playButton.setOnClickListener(new AmsEnterMessageClickListener(this, 4));
        ViewCompat.setAccessibilityDelegate(this.a, new ChatInputAccessibilityDelegate(this));
        ViewCompat.setAccessibilityDelegate(this.c, new ButtonAccessibilityDelegate(this));
        ViewCompat.setAccessibilityDelegate(this.micButton, new LongClickAccessibilityDelegate(this));
        // Sets the first visibility: with an empty input, the mic shows in place of send when
        // voice sharing is enabled.
        updateVoiceViews();
    }

    public void setEnterMessageListener(ChatListener chatListener) {
        this.chatListener = chatListener;
    }

    public static int maxRecordingMs() {
        // Read from configuration on each call and converted from seconds to ms, e.g. 120 gives
        // 120000.
        return com.evdedex.infra.configuration.Configuration.getInteger(R.integer.lp_record_max_time_seconds) * 1000;
    }

    /**
     * Typing sends COMPOSING once; a pause of TYPING_PAUSE_MS ms sends ACTIVE again.
     */
    @Override
    public void onTextChanged(String text) {
        super.onTextChanged(text);
        // Subclass fields are still unset while BaseEnterMessage's constructor runs, so a text
        // change from there stops here before touching views or sending state.
        if (this.micButton == null) {
            return;
        }
        removeCallbacks(this.pauseTyping);
        // Only what the consumer types counts (not a restored draft).
        if (!TextUtils.isEmpty(text) && this.a.hasFocus()) {
            // COMPOSING is sent only on the change into it, not on each keystroke.
            if (this.chatState != ChatState.COMPOSING) {
                sendChatState(this.chatState = ChatState.COMPOSING);
            }
            postDelayed(this.pauseTyping, TYPING_PAUSE_MS);
        } else if (this.chatState == ChatState.COMPOSING) {
            sendChatState(this.chatState = ChatState.ACTIVE);
        }
        // Empty versus non-empty text decides mic or send button.
        updateVoiceViews();
    }

    public void sendChatState(ChatState chatState) {
        // States are dropped while disconnected; the brand id fills both id arguments.
        if (this.connected) {
            String brandId = getBrandId();
            AppHolder.getInstance().controller.sendChatState(brandId, brandId, chatState);
        }
    }

    /**
     * Whether a recording is in progress.
     */
    public boolean isRecording() {
        return this.voiceState == VoiceState.RECORDING;
    }

    /**
     * Shows the text input or the voice controls for the current voice state; the mic shows
     * in place of the send button while the input is empty.
     */
    public void updateVoiceViews() {
        boolean voice = this.voiceState != VoiceState.NONE;
        boolean micAllowed = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_voice_sharing);
        this.voicePanel.setVisibility(voice ? VISIBLE : GONE);
        this.a.setVisibility(voice ? GONE : VISIBLE);
        this.stopButton.setVisibility(isRecording() ? VISIBLE : GONE);
        this.playButton.setVisibility(voice && !isRecording() ? VISIBLE : GONE);
        // Example: NONE, empty text, voice sharing on shows only the mic; NONE with text shows
        // send; PAUSED shows the panel with play and hides mic, send and input.
        boolean showMic = micAllowed && !voice && TextUtils.isEmpty(getText());
        this.micButton.setVisibility(showMic ? VISIBLE : GONE);
        this.c.setVisibility(showMic || voice ? GONE : VISIBLE);
    }

    /**
     * Starts recording into the SDK's voice folder. The recorder stops itself at the longest
     * length (RecordingInfoListener) or on stopRecording().
     */
    public static void startRecording(AmsEnterMessage amsEnterMessage) {
        AudioPlayer audioPlayer = AppHolder.getInstance().controller.sessionHandler;
        String folder = audioPlayer.getVoiceFolder();
        // Does nothing without a voice folder or while a recording is already running.
        if (folder == null || amsEnterMessage.isRecording()) {
            return;
        }
        // Playback is stopped and any earlier unsent recording discarded, which also resets
        // voiceState to NONE.
        audioPlayer.stopCurrent();
        amsEnterMessage.deleteRecording(false, null);
        File file = new File(folder, "voice_" + System.currentTimeMillis() + "." + FileSharingType.VOICE.extension);
        MediaRecorder recorder = new MediaRecorder();
        try {
            // MediaRecorder needs source, then format, then encoder, and output file before
            // prepare and start.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
            recorder.setMaxDuration(maxRecordingMs());
            recorder.setOutputFile(file.getPath());
            recorder.setOnInfoListener(new RecordingInfoListener(audioPlayer));
            recorder.prepare();
            audioPlayer.pauseExternalAudio();
            recorder.start();
        } catch (Exception e) {
            // On failure the recorder is released and the input stays in NONE, since
            // deleteRecording already reset it.
            recorder.release();
            EvdeDex.error("AmsEnterMessage", "startRecording: failed to start the recorder", e);
            return;
        }
        // Handed to the session handler only once start succeeded, so its stop always finds a
        // running recorder.
        audioPlayer.recorder = recorder;
        audioPlayer.recordingFile = file;
        audioPlayer.recordingListener = amsEnterMessage;
        amsEnterMessage.voiceState = VoiceState.RECORDING;
        amsEnterMessage.updateVoiceViews();
        // Runs over the longest recording length, matching the progress bar's max, so the bar
        // fills as the recorder's limit nears.
        amsEnterMessage.progressAnimator = ValueAnimator.ofInt(0, maxRecordingMs());
        amsEnterMessage.progressAnimator.setDuration(maxRecordingMs());
        amsEnterMessage.progressAnimator.addUpdateListener(new AmsEnterMessageUpdateListener(amsEnterMessage, 0));
        amsEnterMessage.voiceProgress.setMax(maxRecordingMs());
        amsEnterMessage.progressAnimator.start();
        amsEnterMessage.pulseAnimator = ValueAnimator.ofFloat(0f, 1f);
        // Reverses every 600 ms without end until onRecordingStopped cancels it.
        amsEnterMessage.pulseAnimator.setDuration(600);
        amsEnterMessage.pulseAnimator.setRepeatMode(ValueAnimator.REVERSE);
        amsEnterMessage.pulseAnimator.setRepeatCount(ValueAnimator.INFINITE);
        amsEnterMessage.pulseAnimator.addUpdateListener(new AmsEnterMessageUpdateListener(amsEnterMessage, 1));
        amsEnterMessage.pulseAnimator.start();
    }

    /**
     * Stops the recording in progress; onRecordingStopped gets the file.
     */
    public void stopRecording() {
        if (isRecording()) {
            // The recorder is held by the session handler, so stopping goes through it.
            AppHolder.getInstance().controller.sessionHandler.stopRecording(null);
        }
    }

    @Override
    public void onRecordingStopped(boolean maxReached, String path) {
        this.recordingPath = path;
        // A null path means nothing was kept (NONE); otherwise the flag separates the length limit
        // from a manual stop.
        this.voiceState = path == null ? VoiceState.NONE : (maxReached ? VoiceState.MAX_REACHED : VoiceState.PAUSED);
        if (this.progressAnimator != null) {
            this.progressAnimator.cancel();
        }
        if (this.pulseAnimator != null) {
            this.pulseAnimator.cancel();
            // Clears the indicator's color filter along with the pulse.
            this.voiceIndicator.setColorFilter(null);
        }
        // The recorder's info callback may come on another thread.
        post(new AmsEnterMessageTask(this, 0));
    }

    /**
     * Plays the recording (kind 4 of the voice controls).
     */
    public static void playRecording(AmsEnterMessage amsEnterMessage, View view) {
        String path = amsEnterMessage.recordingPath;
        // Does nothing with no recording; the empty callbacks leave the controls unchanged when
        // playback ends.
        if (path != null) {
            AppHolder.getInstance().controller.sessionHandler.play(path, path, new AudioPlayer.PlaybackCallback() {
                @Override
                public void onPlaybackFinished(boolean completed, String finishedPath) {
                }

                @Override
                public void onPlaybackPrepared(String preparedPath, int duration) {
                }
            });
        }
    }

    /**
     * Sends the recording as a voice message (path, or the last recording when null) and goes
     * back to the text input.
     */
    public void sendRecording(boolean announce, String path) {
        String file = path != null ? path : this.recordingPath;
        // With no file or no connection nothing happens and the recording is kept, so it can be
        // sent later.
        if (file == null || !this.connected) {
            return;
        }
        String brandId = getBrandId();
        // Uploaded through the photo upload path with the VOICE type and an empty caption.
        AppHolder.getInstance().controller.startUploadPhoto(FileSharingType.VOICE, brandId, brandId, file, "", false);
        this.recordingPath = null;
        resetVoice();
        if (announce) {
            announceForAccessibility(getResources().getString(R.string.lp_accessibility_voice));
        }
    }

    /**
     * Deletes the recording (path, or the last recording when null) and goes back to the text
     * input.
     */
    public void deleteRecording(boolean announce, String path) {
        String file = path != null ? path : this.recordingPath;
        // A failed delete is only logged; the state is reset either way.
        if (file != null && !new File(file).delete()) {
            EvdeDex.debug("AmsEnterMessage", "deleteRecording: nothing to delete", null);
        }
        this.recordingPath = null;
        resetVoice();
    }

    /**
     * Back to the text input with no recording.
     */
    public void resetVoice() {
        // Also dismisses any tooltip still anchored to the voice controls.
        this.voiceState = VoiceState.NONE;
        this.tooltip.dismiss();
        updateVoiceViews();
    }
}
