/*
 * Handles the two clicks on the font size screen: id 0 calls FontSizeFragment.onBackClick, and any
 * other id calls onSettingsClick.
 */
package com.jalvador.converged.ui.more.accessibility;

import android.view.View;

public final class FontSizeClickHandler implements View.OnClickListener {
    public final int id;
    public final FontSizeFragment fragment;

    public FontSizeClickHandler(FontSizeFragment f, int i) {
        this.id = i;
        this.fragment = f;
    }

    @Override
    public final void onClick(View view) {
        // Only zero is special, so ids 1 and -1 both reach onSettingsClick.
        if (this.id != 0) {
            FontSizeFragment.onSettingsClick(this.fragment, view);
        } else {
            FontSizeFragment.onBackClick(this.fragment, view);
        }
    }
}
