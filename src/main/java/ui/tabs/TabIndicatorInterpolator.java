/*
 * Moves a tab indicator from one tab title to another as offset runs from 0 to 1. Its left and
 * right edges follow different sine curves, so the leading edge moves ahead and the indicator
 * stretches, then shrinks.
 */
package ui.tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabLayout;

import animation.LerpUtils;

/**
 * Sets the indicator position and width when changing tabs
 */
public class TabIndicatorInterpolator extends com.google.android.material.tabs.a_2 {

    @Override
    public void b(TabLayout tabLayout, View startTitle, View endTitle, float offset, Drawable tabIndicator) {
        final RectF startBounds = com.google.android.material.tabs.a_2.a(tabLayout, startTitle);
        final RectF endBounds = com.google.android.material.tabs.a_2.a(tabLayout, endTitle);
        float leftFraction;
        float rightFraction;

        // Moving right, the left edge eases in slowly and the right edge starts fast. At offset
        // 0.5 that gives 1 - cos(π/4) ≈ 0.293 for the left edge and sin(π/4) ≈ 0.707 for the
        // right, so the right edge leads. Moving left, the curves swap.
        if (startBounds.left < endBounds.left) {
            leftFraction = easeInSine(offset);
            rightFraction = (float) Math.sin((double) offset * 0.5 * Math.PI);
        } else {
            leftFraction = (float) Math.sin((double) offset * 0.5 * Math.PI);
            rightFraction = easeInSine(offset);
        }
        // Edge positions are truncated to int before interpolating, and top and bottom are kept
        // from the indicator's current bounds.
        tabIndicator.setBounds(LerpUtils.lerp((int) startBounds.left, (int) endBounds.left, leftFraction), tabIndicator.getBounds().top,
                LerpUtils.lerp((int) startBounds.right, (int) endBounds.right, rightFraction), tabIndicator.getBounds().bottom);
    }

    /**
     * Accelerating sine easing: 1 - cos(x * pi / 2).
     */
    public static float easeInSine(float x) {
        // Gives 0 at x = 0 and 1 at x = 1, so the edges reach both titles exactly.
        return (float) (1.0 - Math.cos(x * Math.PI / 2.0));
    }
}
