package app.audio;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

/**
 * Hears that the audio is about to come out of the speaker (headphones unplugged).
 */
public abstract class AudioBecomingNoisyReceiver extends BroadcastReceiver {
    public abstract void onBecomingNoisy();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (AudioManager.ACTION_AUDIO_BECOMING_NOISY.equals(intent.getAction())) {
            onBecomingNoisy();
        }
    }
}
