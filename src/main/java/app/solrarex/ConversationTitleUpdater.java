/*
 * Switches the conversation screen from view b to a toolbar on the UI thread's queue, and shows
 * the agent name on it. Action id 0 uses toolbar c with a close icon; any other id uses toolbar d
 * as the support action bar with home-as-up. Both variants wire the toolbar's navigation click to
 * a ConversationNavigationListener, which presses back.
 */
package app.solrarex;

import android.view.View;
import android.view.accessibility.AccessibilityEvent;

import com.evdedex.infra.messaging_ui.ConversationActivity;
import com.jalvador.android.youraccount.R;

public final class ConversationTitleUpdater implements Runnable {
    public final int actionId;
    public final ConversationActivity activity;
    public final String agentName;

    @Override
    public final void run() {
        // Only 0 selects toolbar c; every other id, 1 included, takes the d branch.
        switch (actionId) {
            case 0:
                ConversationActivity activity = this.activity;
                String str = this.agentName;
                activity.b.setVisibility(View.GONE);
                activity.c.setVisibility(View.VISIBLE);
                activity.c.setAgentName(str);
                // The focused event is sent after the agent name is set, so accessibility services
                // pick up the updated toolbar.
                activity.c.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                activity.setTitle(activity.j());
                // The activity title comes from j(), and the toolbar's own title is then cleared
                // to an empty string.
                activity.c.setTitle("");
                activity.c.setNavigationContentDescription(R.string.lp_tool_bar_close_button_description);
                activity.c.setNavigationIcon(activity.getResources().getDrawable(R.drawable.lpinfra_close_btn));
                // Id 3 reaches that listener's default branch, so the close button only presses
                // back.
                activity.c.setNavigationOnClickListener(new ConversationNavigationListener(activity,3));
                return;
            default:
                ConversationActivity activity2 = this.activity;
                String str2 = this.agentName;
                activity2.b.setVisibility(View.GONE);
                activity2.d.setVisibility(View.VISIBLE);
                activity2.d.setTitle(str2);
                // Setting d as the support action bar must come first, or getSupportActionBar
                // below would not return d's action bar.
                activity2.setSupportActionBar(activity2.d);
                // getSupportActionBar can return null, and the guard then skips the home-as-up settings.
                if (activity2.getSupportActionBar() != null) {
                    activity2.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                    activity2.getSupportActionBar().setDisplayShowHomeEnabled(true);
                }
                // Id 1 selects the listener branch that presses back without hiding the keyboard.
                ConversationNavigationListener listener = new ConversationNavigationListener(activity2,1);
                activity2.d.setNavigationOnClickListener(listener);
        }
    }

    public ConversationTitleUpdater(ConversationActivity activity,String agentName,int actionId) {
        this.actionId = actionId;
        this.activity = activity;
        this.agentName = agentName;
    }


}
