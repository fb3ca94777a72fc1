/*
 * Routes clicks on the accessibility screen to six static AccessibilityFragment handlers by the id
 * set at construction. Ids 0 and 1 reach the two help handlers, and 2 to 4 reach the font size,
 * magnification and screen reader handlers. Any other id reaches onBackClick.
 */
package com.jalvador.converged.ui.more.accessibility;

import android.view.View;

public final class AccessibilityClickHandler implements View.OnClickListener {
    public final int id;
    public final AccessibilityFragment fragment;

    public AccessibilityClickHandler(AccessibilityFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Each case returns, so one click runs exactly one handler.
        switch (this.id) {
            case 0:
                AccessibilityFragment.onLearnMoreJalvaDorHelpClick(this.fragment, view);
                return;
            case 1:
                AccessibilityFragment.onJalvaDorHelpClick(this.fragment, view);
                return;
            case 2:
                AccessibilityFragment.onFontSizeClick(this.fragment, view);
                return;
            case 3:
                AccessibilityFragment.onMagnificationClick(this.fragment, view);
                return;
            case 4:
                AccessibilityFragment.onScreenReaderClick(this.fragment, view);
                return;
            // Id 5 and every unlisted value run onBackClick, so a new entry needs its own case or
            // it will reach the back handler.
            default:
                AccessibilityFragment.onBackClick(this.fragment, view);
                return;
        }
    }
}
