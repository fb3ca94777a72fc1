/*
 * Lets an Android animation use the delegate as its Interpolator, passing each input fraction to
 * it and narrowing the result to float.
 */
package app.dispatch3;

import android.view.animation.Interpolator;

import androidx.constraintlayout.motion.widget.i_2;

import u.c_2;

public class InterpolatorDelegate implements Interpolator {
    public final c_2 delegate;

    public InterpolatorDelegate(i_2 transition, c_2 delegate) {
        this.delegate = delegate;
    }

    @Override
    public float getInterpolation(float x) {
        return (float) this.delegate.a(x);
    }
}
