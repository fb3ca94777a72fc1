/*
 * Routes a long press to one of five targets stored as a plain Object, casting it back according
 * to kind. For kind 0, the message input checks record-audio permission through the fragment
 * behind its chat listener. If granted, it starts recording; if not, it reports the prevented
 * permission, marks the fragment as requesting and asks the system for the permission. The
 * view-holder kinds call onLongPress and return its result as the consumed flag. Kinds 2 and 4
 * first set o to true.
 */
package evdedex.ui.listeners;

import android.view.View;

import androidx.fragment.app.Fragment;

import app.chat.ui.ConversationFragment.ChatFragmentCallback;
import app.logging.EvdeDex;

import chat.viewholders.ViewHolderBase;

import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsAgentUrlViewHolder;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerUrlViewHolder;

import androidx.core.content.ContextCompat;

import messaging2.AppHolder;

/**
 * Each constructor fixes kind, and kind chooses the cast in onLongClick, so the two must stay
 * paired: 0 AmsEnterMessage, 1 AmsAgentUrlViewHolder, 2 ViewHolderBase, 3 AmsConsumerUrlViewHolder, 4 AmsConsumerViewHolder.
 */
public final class AmsEnterMessageLongClickListener implements View.OnLongClickListener {
    public final int kind;
    /**
     * Holds whatever the chosen constructor received; a kind and type mismatch shows up only as a
     * ClassCastException in onLongClick.
     */
    public final Object target;

    @Override // android.view.View.OnLongClickListener
    public final boolean onLongClick(View view) {
        // Returning false leaves the long press unconsumed; that happens for kind 0 only when no
        // chatListener is set.
        boolean handled = true;
        switch (this.kind) {
            case 0: {
                AmsEnterMessage amsEnterMessage = (AmsEnterMessage) this.target;
                boolean permissionGranted = false;
                if (amsEnterMessage.chatListener != null) {
                    ChatFragmentCallback chatFragmentCallback = (ChatFragmentCallback) amsEnterMessage.chatListener;
                    Fragment fragment = chatFragmentCallback.fragment;
                    // 0 equals PackageManager.PERMISSION_GRANTED.
                    if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.RECORD_AUDIO") == 0) {
                        permissionGranted = true;
                    } else {
                        // The prevented-permission callback fires on each long press without the
                        // permission, before the system dialog is even shown.
                        AppHolder.getInstance().controller.profileUpdater.callback.onUserActionOnPreventedPermission(PermissionType.VOICE_RECORDING);
                        chatFragmentCallback.fragment.requestingPermission = true;
                        // Request code 3 identifies this request when the fragment's permission
                        // result arrives.
                        fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 3);
                    }
                    if (permissionGranted) {
                        AmsEnterMessage.startRecording(amsEnterMessage);
                    } else {
                        // This warning is logged at once whenever permission was not already held,
                        // even though the dialog just requested may still grant it; recording does
                        // not start from this press.
                        EvdeDex.warning("AmsEnterMessage", "onPermissionsDenied: Record voice permissions denied by user", null);
                    }
                } else {
                    handled = false;
                }
                return handled;
            }
            case 1: {
                // onLongPress is called through ViewHolderBase, but dispatch still reaches the
                // override of the concrete AmsAgentUrlViewHolder.
                ViewHolderBase viewHolderBase = (AmsAgentUrlViewHolder) this.target;
                int ignored = AmsAgentUrlViewHolder.DEFAULT_STATE;
                return viewHolderBase.onLongPress();
            }
            case 2: {
                ViewHolderBase viewHolderBase = (ViewHolderBase) this.target;
                // o is set before onLongPress, so that call sees the new value.
                viewHolderBase.o = true;
                return viewHolderBase.onLongPress();
            }
            case 3: {
                AmsConsumerViewHolder consumerViewHolder = (AmsConsumerUrlViewHolder) this.target;
                int ignored = AmsConsumerUrlViewHolder.D;
                return consumerViewHolder.onLongPress();
            }
            default: {
                AmsConsumerViewHolder consumerViewHolder = (AmsConsumerViewHolder) this.target;
                // The flag is set before onLongPress(), unlike kind 3, which calls it without setting it.
                consumerViewHolder.o = true;
                return consumerViewHolder.onLongPress();
            }
        }
    }

    public AmsEnterMessageLongClickListener(AmsEnterMessage amsEnterMessage) {
        this.kind = 0;
        this.target = amsEnterMessage;
    }

    public AmsEnterMessageLongClickListener(ViewHolderBase viewHolderBase) {
        this.kind = 2;
        this.target = viewHolderBase;
    }

    /**
     * Overloads are picked by the argument's static type: an AmsConsumerUrlViewHolder held in an
     * AmsConsumerViewHolder variable gets kind 4, not 3.
     */
    public AmsEnterMessageLongClickListener(AmsConsumerUrlViewHolder consumerViewHolder) {
        this.kind = 3;
        this.target = consumerViewHolder;
    }

    /**
     * An AmsAgentUrlViewHolder held in a ViewHolderBase variable picks the kind 2 constructor
     * instead, which also sets o.
     */
    public AmsEnterMessageLongClickListener(AmsAgentUrlViewHolder agentViewHolder) {
        this.kind = 1;
        this.target = agentViewHolder;
    }

    public AmsEnterMessageLongClickListener(AmsConsumerViewHolder amsConsumerViewHolder) {
        this.kind = 4;
        this.target = amsConsumerViewHolder;
    }
}
