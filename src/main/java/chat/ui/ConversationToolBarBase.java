/*
 * Base Android toolbar for a conversation screen that stores a brand id and a history display
 * state and declares hooks for subclasses to override; many of those hooks are empty here. Attach
 * and detach are wired to refresh and reset, so overriding those two changes both lifecycle paths.
 */
package chat.ui;

import android.content.Context;
import android.util.AttributeSet;

import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.LPConversationsHistoryStateToDisplay;

import app.chat.ui.ConversationHost;

public abstract class ConversationToolBarBase extends Toolbar
{
    public String brandId;
    public boolean fullImageMode;
    public LPConversationsHistoryStateToDisplay conversationsHistoryState;

    public ConversationToolBarBase(final Context context) {
        super(context);
    }

    public ConversationToolBarBase(final Context context, final AttributeSet set) {
        super(context, set);
    }

    /**
     * The int is Toolbar's default style attribute, passed on unchanged.
     */
    public ConversationToolBarBase(final Context context, final AttributeSet set, final int n) {
        super(context, set, n);
    }

    public void applyHost(final boolean enabled, final ConversationHost host) {
    }

    public void bindHost(final ConversationHost host) {
    }

    public void clearState() {
    }

    // By default attaching only refreshes
    public void onAttach() {
        refresh();
    }

    // By default detaching only resets
    public void onDetach() {
        reset();
    }

    @Override
    public void onFinishInflate() {
        // Keeps Toolbar's own post-inflation handling; an override here must still call super.
        super.onFinishInflate();
    }

    public void refresh() {
    }

    public void reset() {
    }

    public void setAgentName(final String s) {
    }

    public void setBrandId(final String brandId) {
        this.brandId = brandId;
    }

    public void setConversationsHistoryStateToDisplay(final LPConversationsHistoryStateToDisplay conversationsHistoryState) {
        this.conversationsHistoryState = conversationsHistoryState;
    }

    /**
     * Leaves the fullImageMode field unchanged in this class.
     */
    public void setFullImageMode(final boolean fullImageMode) {
    }

    public void update() {
    }
}
