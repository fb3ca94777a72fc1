package app.account;

import android.os.Bundle;

import com.evdedex.infra.Infra;
import com.jalvador.android.youraccount.R;

import app.crawler.LocalBroadcastUtils;
import app.logging.EvdeDex;

/**
 * The time the brand promises to answer the consumer in, for one conversation: the service's TTR
 * value, the agent's manual TTR and the brand's delay (while it is closed), each in the service's
 * clock. The conversation screen is told, a while after the consumer's message, when an answer
 * can be expected.
 */
public class TtrManager {
    public long ttrValue;
    public long manualTtr = -1;
    public long delayTillWhen;
    public long clockDiff;
    /**
     * When the answer is due, in the device's clock; 0 while unknown.
     */
    public long effectiveTtr;
    public boolean shown;
    public ShowTtrRunnable showTtrRunnable;

    /**
     * The brand's delay when it is closed, else the agent's manual TTR, else the TTR value from
     * now.
     */
    public long calculateEffectiveTtr() {
        long now = System.currentTimeMillis();
        if (delayTillWhen > 0) {
            effectiveTtr = delayTillWhen - clockDiff;
        } else if (manualTtr > 0) {
            effectiveTtr = manualTtr - clockDiff;
        } else if (ttrValue > 0) {
            effectiveTtr = now + ttrValue;
        } else {
            effectiveTtr = 0;
        }
        return effectiveTtr;
    }

    public boolean isTtrEnabled(String brandId) {
        return shown;
    }

    public boolean isExpired() {
        return effectiveTtr > 0 && effectiveTtr < System.currentTimeMillis();
    }

    /**
     * The brand is closed while its delay lasts.
     */
    public boolean isOffHours(String brandId, long delayTillWhen) {
        return delayTillWhen > 0 && delayTillWhen - clockDiff > System.currentTimeMillis();
    }

    public long getTtrDisplayDelay() {
        return com.evdedex.infra.configuration.Configuration.getInteger(R.integer.lp_ttr_display_delay_seconds) * 1000L;
    }

    public void cancelPendingTtr() {
        if (showTtrRunnable != null) {
            Infra.instance.getHandler().removeCallbacks(showTtrRunnable);
            showTtrRunnable = null;
        }
    }

    /**
     * Tells the conversation screen when the answer is due.
     */
    public class ShowTtrRunnable implements Runnable {
        public final long effectiveTtr;
        public final long clockDiff;
        public final String brandId;

        public ShowTtrRunnable(long effectiveTtr, long clockDiff, String brandId) {
            this.effectiveTtr = effectiveTtr;
            this.clockDiff = clockDiff;
            this.brandId = brandId;
        }

        @Override
        public void run() {
            shown = true;
            EvdeDex.debug("TTRManager", "Showing TTR " + effectiveTtr + " for " + brandId, null);
            Bundle extras = new Bundle();
            extras.putString("BROADCAST_KEY_BRAND_ID", brandId);
            extras.putLong("DELAY_TILL_WHEN", effectiveTtr);
            LocalBroadcastUtils.sendBroadcastWithExtras("BROADCAST_SHOW_TTR", extras);
        }
    }
}
