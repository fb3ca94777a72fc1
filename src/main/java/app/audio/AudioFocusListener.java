package app.audio;

/**
 * A player of a voice message, told to stop when the SDK gives up the audio focus.
 */
public interface AudioFocusListener {
    void stopPlaying();
}
