/*
 * Applies animation frames to the voice controls of an AmsEnterMessage. Kind 0 expects an animator
 * that yields Integer values and drives the progress bar and the elapsed-time label. Any other
 * kind expects Float values and fades a red color filter on the voice indicator by scaling that
 * color's alpha. A value of the wrong type throws a ClassCastException.
 */
package evdedex.ui.listeners;

import android.animation.ValueAnimator;
import android.graphics.Color;
import android.graphics.PorterDuff;

import app.crawler.TimeFormatter;

import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;

public final class AmsEnterMessageUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    public final int kind;
    public final AmsEnterMessage owner;

    public AmsEnterMessageUpdateListener(AmsEnterMessage amsEnterMessage, int kind) {
        this.kind = kind;
        this.owner = amsEnterMessage;
    }

    @Override // android.animation.ValueAnimator.AnimatorUpdateListener
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (this.kind) {
            case 0: {
                AmsEnterMessage amsEnterMessage = this.owner;
                amsEnterMessage.voiceProgress.setProgress(((Integer) valueAnimator.getAnimatedValue()).intValue());
                // The label is based on getCurrentPlayTime, in milliseconds, not on the animated
                // progress value.
                amsEnterMessage.voiceTime.setText(TimeFormatter.formatDuration(valueAnimator.getCurrentPlayTime()));
                break;
            }
            default: {
                AmsEnterMessage amsEnterMessage = this.owner;
                // With no indicator present, the frame is ignored.
                if (amsEnterMessage.voiceIndicator != null) {
                    int color = amsEnterMessage.getResources().getColor(android.R.color.holo_red_light);
                    float floatValue = ((Float) valueAnimator.getAnimatedValue()).floatValue();
                    // Example: for an opaque color (alpha 255) and value 0.5, alpha becomes
                    // round(127.5) = 128, while red, green and blue keep the color's values.
                    amsEnterMessage.voiceIndicator.setColorFilter(Color.argb(Math.round(Color.alpha(color) * floatValue), Color.red(color), Color.green(color), Color.blue(color)), PorterDuff.Mode.SRC_IN);
                    // At exactly 0 the filter is removed rather than left as a fully transparent
                    // tint.
                    if (floatValue == 0.0) {
                        amsEnterMessage.voiceIndicator.setColorFilter(null);
                        return;
                    }
                    return;
                }
                return;
            }
        }
    }
}
