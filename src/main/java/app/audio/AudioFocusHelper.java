package app.audio;

import java.util.ArrayList;
import java.util.List;

/**
 * The voice message players on screen. When the SDK gives up the audio focus (the app goes to the
 * background, or headphones are unplugged) each of them is told to stop.
 */
public class AudioFocusHelper {
    private final List<AudioFocusListener> listeners = new ArrayList<>();

    public void addListener(AudioFocusListener listener) {
        if (!listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AudioFocusListener listener) {
        listeners.remove(listener);
    }

    public void abandonFocus() {
        for (AudioFocusListener listener : new ArrayList<>(listeners)) {
            listener.stopPlaying();
        }
    }

    public void onAudioBecomingNoisy() {
        abandonFocus();
    }
}
