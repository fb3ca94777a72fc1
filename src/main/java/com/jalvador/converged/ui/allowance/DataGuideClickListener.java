/*
 * Routes clicks on the data guide screen to the fragment's static handlers by the id fixed at
 * construction.
 */
package com.jalvador.converged.ui.allowance;

import android.view.View;

public final class DataGuideClickListener implements View.OnClickListener {
    public final int id;
    public final DataGuideFragment fragment;
    @Override
    public final void onClick(View view) {
        // Id 0 goes back and id 1 handles the left data text; 2 and any other value, including
        // negatives, handle the right one.
        switch (id) {
            case 0:
                DataGuideFragment.onBackButtonClick(fragment, view);
                break;
            case 1:
                DataGuideFragment.onDataTextLeftClick(fragment, view);
                break;
            default:
                DataGuideFragment.onDataTextRightClick(fragment, view);
                break;
        }
    }

    public DataGuideClickListener(DataGuideFragment dataGuideFragment, int i) {
        this.id = i;
        this.fragment = dataGuideFragment;
    }
}
