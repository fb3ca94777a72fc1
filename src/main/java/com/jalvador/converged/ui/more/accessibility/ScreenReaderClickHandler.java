/*
 * Handles the two clicks on the screen reader screen: id 0 calls onBackButtonClick on the
 * ScreenReaderFragment, and any other id calls onSettingsButtonClick.
 */
package com.jalvador.converged.ui.more.accessibility;

import android.view.View;

public final class ScreenReaderClickHandler implements View.OnClickListener {
    public final int id;
    public final ScreenReaderFragment fragment;

    public ScreenReaderClickHandler(ScreenReaderFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Any nonzero id, including negatives, reaches onSettingsButtonClick.
        if (this.id != 0) {
            ScreenReaderFragment.onSettingsButtonClick(this.fragment, view);
        } else {
            ScreenReaderFragment.onBackButtonClick(this.fragment, view);
        }
    }
}
