package chat.viewholders;

import android.animation.ValueAnimator;


/**
 * One listener class serves two targets (the onboarding screen animates its background itself). The constructor used fixes value, and onAnimationUpdate
 * casts target back according to it.
 */
public final class ProgressAnimatorListener implements ValueAnimator.AnimatorUpdateListener {
    public final int value;

    public final Object target;

    public ProgressAnimatorListener(AmsConsumerVoiceViewHolder target) {
        value = 0;
        this.target = target;
    }

    public ProgressAnimatorListener(PlaybackProgressListener target) {
        value = 1;
        this.target = target;
    }

    @Override
    public final void onAnimationUpdate(ValueAnimator valueAnimator) {
        switch (value) {
            case 0:
                AmsConsumerVoiceViewHolder amsConsumerVoiceViewHolder = (AmsConsumerVoiceViewHolder) target;
                // Expects an int animator, such as one from ValueAnimator.ofInt; a float animator
                // would fail this cast.
                amsConsumerVoiceViewHolder.progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
                break;
            default:
                PlaybackProgressListener playbackProgressListener = (PlaybackProgressListener) target;
                playbackProgressListener.holder.progressBar.setProgress((Integer) valueAnimator.getAnimatedValue());
                break;
        }
    }
}
