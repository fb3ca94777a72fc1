// Stand-in for the Braze SDK's com.appboy.ui.actions.IAction: what tapping a card does.
package com.appboy.ui.actions;

import android.content.Context;

public interface IAction {

    void execute(Context context);
}
