/*
 * Gathers several unrelated callbacks into one class, used through shared constants that differ
 * only in kind. Only a(Object) and onFailure read the kind: a(Object) logs removal counts for
 * kinds 4 to 6 and otherwise broadcasts a profile change, and onFailure picks one of two n4_2
 * handlers. onConfigureTab, c and e behave the same for every instance.
 */
package app.dispatch2;

import app.logging.EvdeDex;
import android.os.Bundle;

import bo.app.n4_2;

import com.google.android.material.tabs.TabLayout;
import com.google.android.material.tabs.TabLayoutMediator;
import com.evdedex.api.response.model.UserProfile;
import com.jalvador.converged.ui.whatsnew.WhatsNewActivity;

import app.account.g1_2;

// Shared callback implementations; the behaviour of each instance is selected by kind.
public final class MessagingCallbacks implements i8.d_2, fc.e_2, yc.d_2, cb.c_2.a_2, cb.c_2.b_2, TabLayoutMediator.TabConfigurationStrategy
{
    public final int kind;
    /**
     * Kind 0 is the only kind whose failures go to n4_2.a; every other instance sends them to
     * n4_2.b.
     */
    public static final MessagingCallbacks FAILURE_HANDLER;
    public static final MessagingCallbacks OTHER_FAILURE_HANDLER;
    /**
     * Kind 2 relies on a(Object) treating every kind outside 4 to 6 as a profile update.
     */
    public static final MessagingCallbacks PROFILE_CHANGE_BROADCASTER;
    public static final MessagingCallbacks TAB_CONFIGURATOR;
    // Logs the number of removed messages
    public static final MessagingCallbacks MESSAGES_CLEARED_LOGGER;
    // Logs the number of removed dialogs
    public static final MessagingCallbacks DIALOGS_CLEARED_LOGGER;
    // Logs the number of removed conversations
    public static final MessagingCallbacks CONVERSATIONS_CLEARED_LOGGER;
    /**
     * c() does nothing and e() returns null whatever the kind, so these three constants act alike
     * for those calls.
     */
    public static final MessagingCallbacks NO_OP_ACTION;
    public static final MessagingCallbacks NULL_SUPPLIER;
    public static final MessagingCallbacks DEFAULT_CALLBACK;

    static {
        FAILURE_HANDLER = new MessagingCallbacks(0);
        OTHER_FAILURE_HANDLER = new MessagingCallbacks(1);
        PROFILE_CHANGE_BROADCASTER = new MessagingCallbacks(2);
        TAB_CONFIGURATOR = new MessagingCallbacks(3);
        MESSAGES_CLEARED_LOGGER = new MessagingCallbacks(4);
        DIALOGS_CLEARED_LOGGER = new MessagingCallbacks(5);
        CONVERSATIONS_CLEARED_LOGGER = new MessagingCallbacks(6);
        NO_OP_ACTION = new MessagingCallbacks(8);
        NULL_SUPPLIER = new MessagingCallbacks(9);
        DEFAULT_CALLBACK = new MessagingCallbacks(10);
    }

    public MessagingCallbacks(final int kind) {
        this.kind = kind;
    }

    @Override
    public void a(final Object o) {
        final int kind = this.kind;
        if (kind == 4) {
            final Integer count = (Integer)o;
            final hb.b_2 logger = hb.b_2.e;
            EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " messages");
            return;
        }
        if (kind == 5) {
            final Integer count = (Integer)o;
            final hb.b_2 logger = hb.b_2.e;
            EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " dialogs");
            return;
        }
        if (kind == 6) {
            final Integer count = (Integer)o;
            final hb.b_2 logger = hb.b_2.e;
            EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " conversations");
            return;
        }
        // A null argument does nothing; a non-null one must be a g1_2 and is read through its
        // UserProfile fields.
        final UserProfile profile = (g1_2)o;
        if (profile != null) {
            // An agent is broadcast with only the server id; any other user type goes out as a
            // consumer change carrying the id and the value of profile.a() under the full-name
            // key.
            if (profile.d == UserProfile.UserType.AGENT) {
                final Bundle bundle = new Bundle();
                bundle.putString("EXTRA_KEY_AGENT_SERVER_ID", profile.f);
                bd.q_2.b("BROADCAST_AGENT_CHANGED", bundle);
            }
            else {
                final Bundle bundle2 = new Bundle();
                bundle2.putString("EXTRA_KEY_ID", profile.f);
                bundle2.putString("EXTRA_KEY_FULL_NAME", profile.a());
                bd.q_2.b("BROADCAST_CONSUMER_CHANGED", bundle2);
            }
        }
    }

    @Override
    public void onFailure(final Exception ex) {
        final int kind = this.kind;
        if (kind != 0) {
            n4_2.b(ex);
        }
        else {
            n4_2.a(ex);
        }
    }

    @Override
    public void onConfigureTab(final TabLayout.Tab tab, final int position) {
        // Passes the tab and position unchanged to the activity's static configureTab, so tab
        // setup lives there.
        WhatsNewActivity.configureTab(tab, position);
    }

    @Override
    public void c() {
    }

    @Override
    public Object e() {
        return null;
    }
}
