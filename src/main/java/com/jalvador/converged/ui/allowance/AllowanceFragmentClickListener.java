/*
 * Routes clicks on the allowance screen to the fragment's static handlers by the id fixed at
 * construction, so one class serves the back arrow, family plan, data guide, learn more and change
 * plan buttons.
 */
package com.jalvador.converged.ui.allowance;

import android.view.View;

public final class AllowanceFragmentClickListener implements View.OnClickListener {
    public final int id;
    public final AllowanceFragment fragment;
    @Override
    public final void onClick(View view) {
        // Ids 0 to 4 map to fixed handlers; 5 and any other value, including negatives, go to the
        // change-plan handler.
        switch (id) {
            case 0:
                AllowanceFragment.onBackArrowClicked(fragment, view);
                break;
            case 1:
                AllowanceFragment.onFamilyPlanOpenClicked(fragment, view);
                break;
            case 2:
                AllowanceFragment.onExitFamilyPlanClicked(fragment, view);
                break;
            case 3:
                AllowanceFragment.onDataGuideClicked(fragment, view);
                break;
            case 4:
                AllowanceFragment.onLearnMoreClicked(fragment, view);
                break;
            default:
                AllowanceFragment.onChangePlanClicked(fragment, view);
                break;
        }
    }

    public AllowanceFragmentClickListener(AllowanceFragment allowanceFragment, int i) {
        this.id = i;
        this.fragment = allowanceFragment;
    }
}
