/*
 * Renders an agent's secure form invitation. The message text is JSON holding the form id,
 * invitation id and title. The form status chooses the description text, the status icon, and
 * whether the fill button or the progress wheel shows. Status comes in two ways, refreshForm
 * reading the stored Form by invitationId and applyPayload mapping a message-state ordinal, and
 * both end in setFormStatus via statusMap. Tapping the button checks the connection, then submits
 * for the active dialog, or else marks the form aborted or in error.
 */
package chat.viewholders;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.api.response.types.DeliveryStatus;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import app.account.Dialog;
import app.commands.SubmitFormCommand;
import app.logging.EvdeDex;
import app.ui.style.ViewColors;
import messaging2.AppHolder;
import messaging2.MessagingController;
import messaging2.SubmitFormCallback;
import ui.ViewUtils;
import android.util.Pair;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SecureFormViewHolder extends ViewHolderBase {

    public Button fillButton;
    public ImageView formIcon;
    /**
     * Optional in the JSON; optString gives an empty string when the key is absent.
     */
    public String formId;
    public ImageView formImage;
    public ImageView formProgress;
    public RelativeLayout formWrapper;
    public String formTitle;
    /**
     * Key used to look up the stored Form; it is required in the JSON.
     */
    public String invitationId;
    /**
     * Set from the payload; READ and RECEIVED add the fill-button hint to the accessibility text.
     */
    public MessagingChatMessage.MessageState messageState;
    public TextView titleView;
    /**
     * Maps a FormStatus name to its description text and icon resource. READY holds -1 because
     * showReadyState hides the icon and never reads it.
     */
    public HashMap<String, Pair> statusMap;

    public SecureFormViewHolder(View view, final String str) {
        super(view);
        formIcon = (ImageView) view.findViewById(R.id.lpui_message_form_icon);
        formImage = (ImageView) view.findViewById(R.id.lpui_message_form_image);
        formWrapper = (RelativeLayout) view.findViewById(R.id.lpui_message_form_wrapper);
        formProgress = (ImageView) view.findViewById(R.id.lpui_message_form_progressbar);
        titleView = (TextView) view.findViewById(R.id.lpui_message_text_title);
        fillButton = (Button) view.findViewById(R.id.lpui_message_form_btn);
        // The id passed to the constructor is captured and later used for the connection checks
        // and the account lookup when the button is tapped.
        fillButton.setOnClickListener(clicked -> onFillButtonClick(this, str, clicked));
        statusMap = new HashMap<>();
        statusMap.put("READY", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_to_fill_in_message), Integer.valueOf(-1)));
        // ABORTED and ERROR share the error text and icon; VIEWED and EXPIRED share the no-access
        // icon but have different texts.
        Integer valueOf = Integer.valueOf(R.drawable.lpmessaging_ui_ic_pci_form_error);
        statusMap.put("ABORTED", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_error_message), valueOf));
        statusMap.put("ERROR", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_error_message), valueOf));
        Integer valueOf2 = Integer.valueOf(R.drawable.lpmessaging_ui_ic_pci_form_no_access);
        statusMap.put("VIEWED", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_viewed_message), valueOf2));
        statusMap.put("EXPIRED", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_expired_message), valueOf2));
        statusMap.put("SUBMITTED", new Pair<>(fillButton.getResources().getString(R.string.lpmessaging_ui_secure_form_submitted_message), Integer.valueOf(R.drawable.lpmessaging_ui_ic_pci_form_submitted)));
        // Here invitationId and formTitle are still null; setMessageText calls refreshForm again
        // once it has parsed them.
        refreshForm();
    }

    /**
     * A null status does nothing; a name missing from statusMap hides the form area; READY shows
     * the button. Any other status sets its text and icon, tints the form image and hides
     * formWrapper. Example: EXPIRED sets the expired text and the no-access icon and hides
     * formWrapper.
     */
    public final void setFormStatus(Form.FormStatus formStatus) {
        if (formStatus != null) {
            String name = formStatus.name();
            // A FormStatus with no statusMap entry from the constructor lands in this branch.
            if (!statusMap.containsKey(name)) {
                EvdeDex.warning("c", "No such state!", null);
                formWrapper.setVisibility(View.GONE);
            } else if (formStatus.equals(Form.FormStatus.READY)) {
                showReadyState();
            } else {
                a.setText((String) statusMap.get(name).first);
                formImage.setImageDrawable(formIcon.getResources().getDrawable(R.drawable.lpmessaging_ui_ic_pci_form_form_without_status, formIcon.getContext().getTheme()));
                Context context = itemView.getContext();
                formImage.setColorFilter(context.getColor(R.color.agent_bubble_pci_form_invitation_icon_tint_color));
                formIcon.setImageDrawable(formIcon.getResources().getDrawable(((Integer) statusMap.get(name).second).intValue(), formIcon.getContext().getTheme()));
                formIcon.setVisibility(View.VISIBLE);
                // Only setProgressVisible makes formWrapper visible again.
                formWrapper.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Puts the ready text and a FocusClearingDelegate on a, shows the plain form image, hides the
     * status icon, and shows the fill button instead of the progress wheel.
     */
    public final void showReadyState() {
        a.setText((String) statusMap.get("READY").first);
        a.setAccessibilityDelegate(new FocusClearingDelegate(this));
        formImage.setImageDrawable(formIcon.getResources().getDrawable(R.drawable.lpmessaging_ui_ic_pci_form_form));
        Context context = itemView.getContext();
        formImage.setColorFilter(context.getColor(R.color.agent_bubble_pci_form_invitation_icon_tint_color));
        formIcon.setVisibility(View.GONE);
        setProgressVisible(true);
    }

    @Override
    public void applyPayload(Bundle bundle, MessagingChatMessage message) {
        super.applyPayload(bundle, message);
        // A missing state leaves the view as refreshForm left it.
        if (bundle.getSerializable("EXTRA_MESSAGE_STATE") == null) {
            return;
        }
        // Ordinal 3 also leaves the view unchanged and skips updateContentDescription().
        if (((Integer) bundle.getSerializable("EXTRA_MESSAGE_STATE")).intValue() == 3) {
            return;
        }
        // The Integer is an ordinal of MessageState. A value outside the enum's range throws
        // ArrayIndexOutOfBoundsException, and a non-Integer throws ClassCastException.
        applyMessageState(((Integer) bundle.getSerializable("EXTRA_MESSAGE_STATE")).intValue());
        // Must be set before updateContentDescription(), which reads messageState.
        messageState = MessagingChatMessage.MessageState.values()[((Integer) bundle.getSerializable("EXTRA_MESSAGE_STATE")).intValue()];
        updateContentDescription();
    }

    @Override
    public String getMessageText() {
        // Returns the parsed title, not the JSON given to setMessageText.
        return formTitle;
    }

    @Override
    public void updateContentDescription() {
        // Example with nickname Ann, title Tax, text Fill, state READ: "Agent. Ann. Tax. Fill. "
        // then the fill-button label and the button label, each followed by ". ", then "Received.
        // " and the timestamp. In other states the two button parts are left out.
        StringBuilder sb = new StringBuilder();
        String string = itemView.getContext().getString(R.string.lp_accessibility_agent);
        String string2 = itemView.getContext().getString(R.string.lp_accessibility_received);
        sb.append(string);
        sb.append(". ");
        sb.append(!TextUtils.isEmpty(nickname) ? nickname : "");
        sb.append(". ");
        sb.append(formTitle);
        sb.append(". ");
        sb.append(a.getText());
        sb.append(". ");
        if (messageState == MessagingChatMessage.MessageState.READ || messageState == MessagingChatMessage.MessageState.RECEIVED) {
            String string3 = itemView.getContext().getString(R.string.lpmessaging_ui_fill_in_form_text_button);
            String string4 = itemView.getContext().getString(R.string.lp_accessibility_sc_button);
            sb.append(string3);
            sb.append(". ");
            sb.append(string4);
            sb.append(". ");
        }
        sb.append(string2);
        sb.append(". ");
        sb.append(timestampText);
        m(sb.toString());
    }

    @Override
    public void applyStyle() {
        ViewColors.setGradientStroke(a, R.color.agent_bubble_pci_form_invitation_stroke_color, R.dimen.agent_bubble_stroke_width);
        ViewColors.tintGradientBackground(a, R.color.agent_bubble_pci_form_invitation_background_color);
        ViewColors.tintGradientBackground(formImage, R.color.agent_bubble_pci_form_invitation_icon_tint_color);
        ViewColors.applyTextColor(titleView, R.color.agent_bubble_pci_form_invitation_title_text_color);
        ViewColors.applyLinkTextColor(a, R.color.agent_bubble_pci_form_invitation_description_text_color);
        ViewColors.applyTextColor(timestampView, R.color.agent_bubble_timestamp_text_color);
        ViewColors.applyTextColor(fillButton, R.color.agent_bubble_pci_form_invitation_button_text_color);
        ViewColors.tintGradientBackground(fillButton, R.color.agent_bubble_pci_form_invitation_background_btn_color);
    }

    @Override
    public void setMessageText(String str, boolean z) {
        // Parsing stops at the first getString that has no key, invitationId or title, so
        // refreshForm is skipped; formId is already assigned by then. The raw JSON is not passed
        // to super.setMessageText.
        try {
            JSONObject jSONObject = new JSONObject(str);
            formId = jSONObject.optString("formId");
            invitationId = jSONObject.getString("invitationId");
            formTitle = jSONObject.getString("title");
            refreshForm();
        } catch (JSONException e) {
            EvdeDex.warning("c", "cannot parse form data", e);
        }
    }

    /**
     * The user-action enter and exit calls wrap submitForm, and finally makes the exit call run
     * even when submitForm throws.
     */
    public static void onFillButtonClick(SecureFormViewHolder secureFormViewHolder, String str, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            secureFormViewHolder.submitForm(str, view);
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    /**
     * The connection check comes before any change to the view, so an offline tap only shows a
     * toast and leaves the button as it was.
     */
    private void submitForm(String str, View view) {
        Context context = view.getContext();
        DeliveryStatus deliveryStatus = DeliveryStatus.ABORTED;
        Form.FormStatus formStatus = Form.FormStatus.ABORTED;
        MessagingController controller = AppHolder.getInstance().controller;
        if (!controller.connectionsController.isBrandConnected(str) || !controller.connectionsController.isLoggedIn(str)) {
            Toast.makeText(context, R.string.lp_no_network_toast_message, Toast.LENGTH_LONG).show();
            return;
        }
        // From here the progress wheel takes the button's place. The failure branches then set
        // ABORTED, which hides the whole area, and the submit path leaves the wheel showing.
        setProgressVisible(false);
        Form form = controller.messages.forms.getForm(invitationId);
        // A missing form and a closed dialog both end as ABORTED, in the view and in the delivery
        // status.
        if (form == null) {
            EvdeDex.warning("c", "form not found", null);
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, Toast.LENGTH_LONG).show();
            setFormStatus(formStatus);
            AppHolder.getInstance().controller.messages.setFormDeliveryStatus(form, deliveryStatus);
        } else if (controller.isDialogClosed(form.mDialogId)) {
            Toast.makeText(context, R.string.lp_resend_failed_conversation_closed, Toast.LENGTH_LONG).show();
            setFormStatus(formStatus);
            AppHolder.getInstance().controller.messages.setFormDeliveryStatus(form, deliveryStatus);
        } else {
            String str3 = formId;
            String str4 = invitationId;
            // The submit uses the active dialog's id, not form.mDialogId checked above.
            Dialog dialog = controller.dialogs.getActiveDialog();
            // With no active dialog, the stored form's status and its delivery status become
            // ERROR, but this holder's view is not changed here.
            if (dialog == null) {
                EvdeDex.error("Messaging", ErrorCode.ERR_0000006E, "Failed to generate upload token, there's no active dialog!");
                AppHolder.getInstance().controller.messages.forms.getForm(str4).setFormStatus(Form.FormStatus.ERROR);
                AppHolder.getInstance().controller.messages.setFormDeliveryStatus(AppHolder.getInstance().controller.messages.forms.getForm(str4), DeliveryStatus.ERROR);
            } else {
                new SubmitFormCommand(controller.accountsController.getAccount(str), str3, dialog.dialogId, str4, new SubmitFormCallback(controller, str4)).execute();
            }
        }
    }

    /**
     * values()[i].ordinal() equals i, so the switch is on the raw ordinal: 0 READY, 4 ERROR, 6
     * VIEWED, 7 SUBMITTED, 8 EXPIRED, and anything else ABORTED. Example: i = 5 gives ABORTED,
     * which hides the form area. An i outside the enum's range throws before the switch.
     */
    public final void applyMessageState(int i) {
        Form.FormStatus formStatus;
        switch (MessagingChatMessage.MessageState.values()[i].ordinal()) {
            case 0:
                formStatus = Form.FormStatus.READY;
                break;
            case 4:
                formStatus = Form.FormStatus.ERROR;
                break;
            case 6:
                formStatus = Form.FormStatus.VIEWED;
                break;
            case 7:
                formStatus = Form.FormStatus.SUBMITTED;
                break;
            case 8:
                formStatus = Form.FormStatus.EXPIRED;
                break;
            default:
                formStatus = Form.FormStatus.ABORTED;
                break;
        }
        StringBuilder sb = new StringBuilder();
        sb.append("convertState state: ");
        sb.append(i);
        sb.append(" formState: ");
        sb.append(formStatus.name());
        EvdeDex.logDebugFallback("c", sb.toString());
        setFormStatus(formStatus);
    }

    /**
     * Applies the stored Form's status only when one exists for invitationId; the title and its
     * FocusClearingDelegate are set in every case.
     */
    public final void refreshForm() {
        Form form = AppHolder.getInstance().controller.messages.forms.getForm(invitationId);
        if (form != null) {
            setFormStatus(form.mFormStatus);
        }
        titleView.setText(formTitle);
        titleView.setAccessibilityDelegate(new FocusClearingDelegate(this));
        titleView.setOnClickListener(null);
    }

    /**
     * true shows the button and hides the wheel; false does the reverse and passes the wheel to
     * ViewUtils.rotateImage. Every call makes formWrapper visible.
     */
    public final void setProgressVisible(boolean z) {
        formWrapper.setVisibility(View.VISIBLE);
        // INVISIBLE rather than GONE, so swapping the button and progress does not shift the layout.
        fillButton.setVisibility(z ? View.VISIBLE : View.INVISIBLE);
        formProgress.setVisibility(z ? View.INVISIBLE : View.VISIBLE);
        if (!z) {
            ViewUtils.rotateImage(formProgress, R.drawable.lpmessaging_ui_secure_form_progress_bar);
        }
    }
}
