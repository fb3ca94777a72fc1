/*
 * Shows a consumer's own message bubble with a delivery-state indicator and an error icon. The
 * constructor reads a configured receive-icon mode, which picks text or icon display, and loads
 * the state strings into static fields shared by every instance. applyPayload turns a state
 * ordinal from a Bundle into a MessageState and passes it to updateState. updateState sets the
 * icon or label, shows a resend error icon on ERROR and refreshes the accessibility text.
 * setMessageText handles links and can enlarge messages of one or two emojis.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import clicks.BackClickListener;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;
import evdedex.ui.listeners.AmsEnterMessageLongClickListener;
import messaging2.AppHolder;
import resend.ErrorClickListener;
import app.ui.style.ViewColors;
import tasks.DelayedStateRunnable;
import ui.ViewUtils;
import viewholder.TimestampViewHolder;

public class AmsConsumerViewHolder extends TimestampViewHolder {

    /**
     * Static, so each new holder overwrites it for all holders. 0 means text display. Any other
     * value means icons, and values up to 3 unlock more distinct delivery icons.
     */
    public static int receiveIconMode;
    /**
     * Set by setMessageText when links are enabled. It decides whether the accessibility text
     * mentions a link.
     */
    public boolean hasLink;
    public TextView stateText;
    public ImageView stateIcon;
    public ImageView errorIcon;
    public ViewHolderType viewHolderType;
    /**
     * Static and indexed by getStateText. It needs at least five entries, because index 4 is read.
     */
    public static String[] stateTexts;
    public MessagingChatMessage.MessageType messageType;
    public boolean isSelected;


    public enum ViewHolderType {
        ICON, TEXT
    }

    public AmsConsumerViewHolder(View itemView, MessagingChatMessage.MessageType messageType) {
        super(itemView);
        this.messageType = messageType;
        stateText = itemView.findViewById(R.id.lpui_message_state_text);
        stateIcon = itemView.findViewById(R.id.lpui_message_state_icon);
        errorIcon = itemView.findViewById(R.id.lpui_message_error);
        receiveIconMode = com.evdedex.infra.configuration.Configuration.getInteger(R.integer.message_receive_icons);

        // stateTexts is loaded in either mode, since updateState sets stateText's label in icon
        // mode as well.
        if (receiveIconMode == 0) {
            viewHolderType = ViewHolderType.TEXT;
            stateTexts = stateText.getResources().getStringArray(R.array.message_receive_text);
        } else {
            viewHolderType = ViewHolderType.ICON;
            stateTexts = stateText.getResources().getStringArray(R.array.message_receive_text);
        }

        if (a != null) {
            a.setOnClickListener(new BackClickListener(this));
            a.setOnLongClickListener(new AmsEnterMessageLongClickListener(this));
            // While messages are being picked, a tap on the bubble picks or drops it rather than
            // opening a link in it.
            a.setOnTouchListener((view, event) -> {
                if (messageCallback == null || !messageCallback.isSelectionActive()) {
                    return false;
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    view.performClick();
                }
                // Returning true consumes every event while selection is active, so a link in a
                // never receives the touch. On ACTION_UP, performClick instead reaches the click
                // listener set above.
                return true;
            });
        }
    }

    @Override
    public void applyPayload(Bundle bundle, MessagingChatMessage consumerInfo) {
        super.applyPayload(bundle, consumerInfo);
        // -1 marks a bundle without a state. Any other value must be a valid MessageState ordinal,
        // or the array lookup throws ArrayIndexOutOfBoundsException. The type lookup resolves to
        // this holder's own messageType.
        int tempState = bundle.getInt("EXTRA_MESSAGE_STATE", -1);
        if (tempState > -1) {
            updateState(MessagingChatMessage.MessageState.values()[tempState], MessagingChatMessage.MessageType.values()[messageType.ordinal()], consumerInfo);
        }
        // Refreshed even when the bundle carried no state.
        updateContentDescription();
    }

    @Override
    public void applyStyle() {
        applyBubbleStyle();
    }


    @Override
    public void updateContentDescription() {

        Context context = getContext();
        if (context != null) {
            String messageYou = context.getResources().getString(R.string.lp_accessibility_you);
            String messageLink;
            // a's content description is rewritten only when a link is present. Without one, it
            // keeps whatever was set before.
            if (hasLink) {
                messageLink = context.getResources().getString(R.string.lp_accessibility_link);
                a.setContentDescription(getMessageText() + ", " + messageLink + ",  " + timestampText);
            } else {
                messageLink = "";
            }

            // With a link, the text reads "<you>: <message>, <link>, <timestamp> <state>". The
            // state label is taken from stateText as updateState last set it.
            String messageText = new StringBuilder().append(messageYou).append(": ").append(a.getText().toString()).append(", ").append(messageLink)
                    .append(", ").append(timestampText).append(" ").append(stateText.getText().toString()).toString();
            m(
                    messageText
            );
        }
    }

    public void applyBubbleStyle() {
        ViewColors.setGradientStroke(a, R.color.consumer_bubble_stroke_color, R.dimen.consumer_bubble_stroke_width);
        ViewColors.tintGradientBackground(a, R.color.consumer_bubble_background_color);
        ViewColors.applyTextColor(a, R.color.consumer_bubble_message_text_color);
        ViewColors.applyLinkTextColor(a, R.color.consumer_bubble_message_link_text_color);
        ViewColors.applyTextColor(timestampView, R.color.consumer_bubble_timestamp_text_color);
        ViewColors.applyTextColor(stateText, R.color.consumer_bubble_state_text_color);
    }

    // States are matched by their position in MessageState
    public final String getStateText(MessagingChatMessage.MessageState state) {
        // Ordinal 1 returns stateTexts[0] and ordinal 4 returns stateTexts[3]. Ordinals 0 and 5
        // share stateTexts[4], and any higher ordinal gets an empty string.
        switch (state.ordinal()) {
            case 0:
            case 5:
                return stateTexts[4];
            case 1:
                return stateTexts[0];
            case 2:
                return stateTexts[1];
            case 3:
                return stateTexts[2];
            case 4:
                return stateTexts[3];
            default:
                return "";
        }
    }

    @Override
    public boolean onLongPress() {

        // Without a callback, the long press is not consumed. Otherwise the result of showSelected
        // for the toggled selection is returned.
        if (messageCallback == null) {
            return false;
        }
        return showSelected(messageCallback.toggleSelection((int) b, this, null));
    }

    public int getMessageCount(MessagingChatMessage consumerInfo, MessagingChatMessage.MessageType messageType) {
        // Returns whatever the controller's resendMessage returns for this message's event and
        // dialog ids.
        return AppHolder.getInstance().controller.resendMessage(consumerInfo.eventId, consumerInfo.dialogId, -1L, messageType);
    }

    public void setMessageText(String message, boolean enableLinks) {
        // Auto-link detection is cleared on a. With links disabled, the message is then set as
        // plain text.
        a.setAutoLinkMask(0);
        a.setLinksClickable(enableLinks);

        if (enableLinks) {
            a.setMovementMethod(LinkMovementMethod.getInstance());

            p(message);
            j(a);

            int accessibilityImportant;
            // hasLink and accessibility importance both follow containsLink, so a bubble without a
            // link is marked not important for accessibility.
            if (containsLink(a)) {
                hasLink = true;
                accessibilityImportant = View.IMPORTANT_FOR_ACCESSIBILITY_YES;
            } else {
                hasLink = false;
                accessibilityImportant = View.IMPORTANT_FOR_ACCESSIBILITY_NO;
            }
            a.setImportantForAccessibility(accessibilityImportant);
        } else {
            a.setText(message);
        }
        int textSize;
        // The size changes only when this feature is on. One emoji gets the largest size, two the
        // next, and any other count, including zero, the regular size. getDimension returns
        // pixels, so COMPLEX_UNIT_PX applies them without further scaling.
        if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.is_enable_enlarge_emojis)) {
            switch (ViewUtils.countEmojis(message)) {
                case 1:
                    textSize = (int) a.getContext().getResources().getDimension(R.dimen.xxxxlarge_text_size);
                    break;
                case 2:
                    textSize = (int) a.getContext().getResources().getDimension(R.dimen.xxxlarge_text_size);
                    break;
                default:
                    textSize = (int) a.getContext().getResources().getDimension(R.dimen.regular_text_size);
                    break;
            }
            a.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
        }
    }

    public final void setStateVisibility(int visibility) {
        // Only the indicator matching viewHolderType is changed. The other one is left as it is.
        switch (viewHolderType) {
            case TEXT:
                stateText.setVisibility(visibility);
                break;
            case ICON:
                stateIcon.setVisibility(visibility);
                break;
        }
    }

    public void updateState(MessagingChatMessage.MessageState state, MessagingChatMessage.MessageType messageType, MessagingChatMessage consumerInfo) {

        // Queued and pending states hide the indicator at once and post DelayedStateRunnable on
        // stateText to run after 2000 ms. Every other state shows it immediately.
        if (state == MessagingChatMessage.MessageState.QUEUED || state == MessagingChatMessage.MessageState.PENDING) {
            setStateVisibility(View.GONE);
            stateText.postDelayed(new DelayedStateRunnable(this), 2000);
        } else {
            setStateVisibility(View.VISIBLE);
        }

        switch (viewHolderType) {
            case ICON:
                // States are matched by their position in MessageState
                switch (state.ordinal()) {
                    // Each case shows the most advanced icon the mode allows. For ordinal 3, mode
                    // 3 shows the read icon, mode 2 the received icon, mode 1 the sent icon and
                    // mode 0 a transparent drawable. For ordinal 2, any mode of 2 or more shows
                    // the received icon.
                    case 0:
                    case 5:
                        stateIcon.setImageResource(receiveIconMode >= 1 ? R.drawable.lpmessaging_ui_ic_state_sending : android.R.color.transparent);
                        break;
                    case 1:
                        stateIcon.setImageResource(receiveIconMode >= 1 ? R.drawable.lpmessaging_ui_ic_msg_sent : android.R.color.transparent);
                        break;
                    case 2:
                        stateIcon.setImageResource(receiveIconMode >= 2 ? R.drawable.lpmessaging_ui_ic_msg_received : (receiveIconMode == 1 ? R.drawable.lpmessaging_ui_ic_msg_sent : android.R.color.transparent));
                        break;
                    case 3:
                        stateIcon.setImageResource(receiveIconMode >= 3 ? R.drawable.lpmessaging_ui_ic_msg_read : (receiveIconMode == 2 ? R.drawable.lpmessaging_ui_ic_msg_received : (receiveIconMode == 1 ? R.drawable.lpmessaging_ui_ic_msg_sent : android.R.color.transparent)));
                        break;
                    default:
                        stateIcon.setImageResource(android.R.color.transparent);
                        break;
                }
                // The label is set in icon mode too, so updateContentDescription can read it.
                stateText.setText(getStateText(state));
                break;
            case TEXT:
                stateText.setText(getStateText(state));
                break;
        }

        // ERROR shows the error icon with an ErrorClickListener bound to this message and its
        // type. Any other state hides the icon.
        if (state == MessagingChatMessage.MessageState.ERROR) {
            errorIcon.setVisibility(View.VISIBLE);
            errorIcon.setOnClickListener(new ErrorClickListener(this, consumerInfo, messageType));
        } else {
            errorIcon.setVisibility(View.GONE);
        }
        // Runs last, so the spoken text includes the state label just set.
        updateContentDescription();
    }

}
