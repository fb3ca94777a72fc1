package app.account;

import android.os.Handler;
import android.os.Looper;

/**
 * The wait on one target's dialog for the agent's answer. lock() marks that the agent has
 * answered; stop() cancels the timers waiting on the dialog, finish() ends the wait for good and
 * release() stops it when the dialog leaves memory.
 */
public class DialogLock {
    public final String targetId;
    public boolean answered;
    public boolean finished;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public DialogLock(String targetId) {
        this.targetId = targetId;
    }

    public void lock() {
        answered = true;
    }

    public void stop() {
        handler.removeCallbacksAndMessages(null);
    }

    public void finish() {
        finished = true;
    }

    public void release() {
        stop();
    }
}
