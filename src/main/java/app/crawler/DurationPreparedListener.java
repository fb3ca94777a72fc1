/*
 * Reports the duration of a prepared MediaPlayer, in milliseconds, to the caller's ResultCallback.
 */
package app.crawler;

import android.media.MediaPlayer;

import app.network2.ResultCallback;

public final class DurationPreparedListener implements MediaPlayer.OnPreparedListener {

    public final ResultCallback callback;

    @Override
    public final void onPrepared(MediaPlayer mp) {
        callback.onSuccess(Integer.valueOf(mp.getDuration()));
    }

    public DurationPreparedListener(ResultCallback resultCallback) {
        this.callback = resultCallback;
    }
}
