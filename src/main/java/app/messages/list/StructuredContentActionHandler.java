/*
 * Carries out the actions a structured-content message can trigger. An object opens a date picker
 * bounded by optional minDate and maxDate values. A plain array sends metadata and then opens a
 * link or posts a callback. A named array opens a geo navigation link. A typed array publishes
 * text to the conversation. Every handler reports the click through reportStructuredContentClick
 * with isCallback, even when its action is skipped. The three array handlers send metadata first
 * when it is non-null.
 */
package app.messages.list;

import android.content.Intent;
import android.text.TextUtils;
import android.widget.Toast;

import com.evdedex.infra.Infra;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.lpdatepicker.DatePickerActivity;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import app.chat.ui.ConversationFragment;
import datepicker.DatePickerInfo;
import messaging2.ChatAdapter;
import json.JsonEventHandler;
import app.logging.EvdeDex;
import messaging2.AppHolder;
import messaging2.MessagingController;
import app.util.ResponseCallback;

import java.util.Date;
import java.util.Objects;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class StructuredContentActionHandler extends JsonEventHandler {

    public final MessagesAsListAdapter host;
    public final MessagingChatMessage message;
    public final boolean isEditable;
    public final boolean isCallback;

    public StructuredContentActionHandler(MessagesAsListAdapter host, MessagingChatMessage message, boolean isEditable, boolean isCallback) {
        this.host = host;
        this.message = message;
        this.isEditable = isEditable;
        this.isCallback = isCallback;
    }

    @Override
    public void handleObject(JSONObject object) {
        try {
            String value = object.getString("class");
            String title = object.getString("title");

            // About 150 years on either side of the given or current date
            long rangeMillis = 4730400000000L;
            long minDate = new Date().getTime() - rangeMillis;
            long maxDate = new Date().getTime() + rangeMillis;

            boolean hasMinDate = object.has("minDate");
            boolean hasMaxDate = object.has("maxDate");
            // minDate and maxDate arrive in seconds and are multiplied by 1000. For example,
            // minDate 1,000,000,000 alone gives 1,000,000,000,000 ms, with maxDate 150 years
            // later. When both are present they are used exactly as given.
            if (hasMinDate && !hasMaxDate) {
                long minDateSec = object.getLong("minDate");
                minDate = minDateSec * 1000;
                maxDate = minDate + rangeMillis;
            } else if (!hasMinDate && hasMaxDate) {
                long maxDateSec = object.getLong("maxDate");
                maxDate = maxDateSec * 1000;
                minDate = maxDate - rangeMillis;
            } else if (hasMinDate) {
                minDate = object.getLong("minDate") * 1000;
                maxDate = object.getLong("maxDate") * 1000;
            }

            // A missing dateFormat becomes an empty string rather than null.
            String dateFormat = object.has("dateFormat") ? object.getString("dateFormat") : "";

            DatePickerInfo datePickerInfo = new DatePickerInfo(value, title, minDate, maxDate, dateFormat);
            // The cast requires tunnelContext to be a ConversationFragment. The awaiting flag is
            // set before the picker starts with request code 7.
            ConversationFragment fragment = (ConversationFragment) host.tunnelContext;
            fragment.awaitingDatePickerResult = true;
            Intent intent = new Intent(fragment.requireContext(), DatePickerActivity.class);
            intent.putExtra("CALENDAR_INIT_INFO", datePickerInfo);
            fragment.startActivityForResult(intent, 7);

        } catch (JSONException e) {
            Toast.makeText(host.rv.getContext(), R.string.lpmessaging_general_error_message, Toast.LENGTH_SHORT).show();
            EvdeDex.errorWithCause("MessagesAsListAdapter", ErrorCode.ERR_0000015E, e.getMessage(), e);
        }
        // The click is reported outside the try, so it is reported even when the picker fails to
        // open.
        MessagesAsListAdapter.reportStructuredContentClick(host, isCallback, "onDatePickerActionClick");
    }

    @Override
    public void handleArray(String callback, JSONArray metadata) {
        if (metadata != null) {
            MessagesAsListAdapter.sendMetadata(host, metadata, message, isEditable);
        }

        if (!TextUtils.isEmpty(callback)) {
            // A configuration flag decides the route. When set, a ChatAdapter built from the
            // profile updater, the callback and 3 is posted to the main thread. Otherwise the
            // callback is opened as a URL. An empty or null callback skips both.
            if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.structured_content_link_as_callback)) {
                MessagingController app = AppHolder.getInstance().controller;

                Objects.requireNonNull(app.profileUpdater);
                Infra.instance.postOnMainThread(new ChatAdapter(app.profileUpdater, callback, 3));
            } else {
                host.itemActionListener.callback.openLink(callback, false, BaseViewHolder.LinkType.URL);
            }
        }

        MessagesAsListAdapter.reportStructuredContentClick(host, isCallback, "onLinkActionClick");
    }

    @Override
    public void handleNamedArray(String name, String lol, JSONArray metadata) {
        if (metadata != null) {
            MessagesAsListAdapter.sendMetadata(host, metadata, message, isEditable);
        }

        // Both parts must be non-empty. For example, "32.1" and "34.8" give
        // "geo:32.1,34.8?q=32.1,34.8", which is opened as a NAVIGATION link.
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(lol)) {
            String address = "geo:" +
                    name + "," +
                    lol + "?q=" +
                    name + "," +
                    lol;
            host.itemActionListener.callback.openLink(address, false, BaseViewHolder.LinkType.NAVIGATION);
        }
        MessagesAsListAdapter.reportStructuredContentClick(host, isCallback, "onNavigateActionClick");
    }

    @Override
    public void handleTypedArray(String text, JSONArray metadata) {
        if (metadata != null) {
            MessagesAsListAdapter.sendMetadata(host, metadata, message, isEditable);
        }

        MessagingController app = AppHolder.getInstance().controller;

        // The adapter's conversationId is passed as both of the first two arguments. The text is
        // sent without an emptiness check, and the metadata passed to ResponseCallback may be
        // null.
        app.sendMessage(host.conversationId, host.conversationId, text, new ResponseCallback(metadata));

        MessagesAsListAdapter.reportStructuredContentClick(host, isCallback, "onPublishTextActionClick");
    }

}
