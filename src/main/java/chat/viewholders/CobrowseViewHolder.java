package chat.viewholders;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.dynatrace.android.callback.CallbackCore;
import com.jalvador.android.youraccount.R;

import app.account.CobrowseDialog;

/**
 * A voice or video call invitation from the agent: heading, call type icon, accept and decline
 * buttons on their cards.
 */
public class CobrowseViewHolder extends ViewHolderBase {

    public CardView invitationCard;
    public CardView acceptCard;
    public CardView declineCard;
    public ImageView acceptButton;
    public ImageView declineButton;
    public ImageView callTypeIcon;
    public TextView headingText;

    public CobrowseViewHolder(View itemView) {
        super(itemView);
        invitationCard = itemView.findViewById(R.id.lpui_cobrowse_invitation_card);
        acceptCard = itemView.findViewById(R.id.lpui_cobrowse_accept_card);
        declineCard = itemView.findViewById(R.id.lpui_cobrowse_decline_card);
        acceptButton = itemView.findViewById(R.id.lpui_cobrowse_accept_button);
        declineButton = itemView.findViewById(R.id.lpui_cobrowse_decline_button);
        callTypeIcon = itemView.findViewById(R.id.lpui_cobrowse_call_type_icon);
        headingText = itemView.findViewById(R.id.lpui_cobrowse_heading);
    }

    /** The view the invitation is drawn in. */
    public View getContentView() {
        return itemView;
    }

    /**
     * Accept (or join): an invitation is accepted with the call service, which opens the call once
     * it answers (CobrowseLogic); an accepted call is joined at once. Both go through the
     * conversation screen (BROADCAST_COBROWSE_WEBVIEW), which holds the consumer's token and the
     * permissions.
     */
    public static void onAcceptClick(CobrowseViewHolder holder, CobrowseDialog dialog, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            Intent intent = new Intent("BROADCAST_COBROWSE_WEBVIEW");
            intent.putExtra("dialogId", dialog.dialogId);
            intent.putExtra("url", dialog.url);
            if (dialog.isJoinable()) {
                intent.putExtra("join", true);
            } else {
                intent.putExtra("action", "accept");
            }
            LocalBroadcastManager.getInstance(holder.itemView.getContext()).sendBroadcast(intent);
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    /**
     * Decline (or end): the invitation is declined, or the accepted call ended, with the call
     * service, through the target's conversation screen (BROADCAST_COBROWSE_WEBVIEW).
     */
    public static void onDeclineClick(String targetId, CobrowseDialog dialog, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            Intent intent = new Intent("BROADCAST_COBROWSE_WEBVIEW");
            intent.putExtra("brandId", targetId);
            intent.putExtra("dialogId", dialog.dialogId);
            intent.putExtra("url", dialog.url);
            intent.putExtra("action", dialog.isJoinable() ? "end" : "decline");
            LocalBroadcastManager.getInstance(view.getContext()).sendBroadcast(intent);
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    /** Shows or hides the invitation card. */
    public void setInvitationVisible(boolean visible) {
        invitationCard.setVisibility(visible ? View.VISIBLE : View.GONE);
    }
}
