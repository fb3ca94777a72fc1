package com.evdedex.infra.ui.view.adapter.viewholder;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.text.style.URLSpan;
import android.text.util.Linkify;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.messaging.model.MessagingChatMessage;

import callbacks.MessageCallback;
import com.jalvador.android.youraccount.R;

import java.util.Date;

/**
 * A row of the conversation list: the message text view, the time of the bound message and the
 * hooks the list adapter calls on binding, partial updates and recycling.
 */
public abstract class BaseViewHolder extends RecyclerView.ViewHolder {

    /**
     * The kinds of link a bubble hands to the conversation screen (ConversationFragment.openLink opens
     * them by ordinal: web address, phone number, email address, address used as given).
     */
    public enum LinkType {
        URL, PHONE, EMAIL, NAVIGATION
    }

    /** The message text (lpui_message_text); null in rows without one. */
    public TextView a;
    /** Time of the bound message. */
    public long b;
    /** Set just before a long press is handled (onLongPress), so the copy behaviour starts picking. */
    public boolean o;
    /** The list's copy behaviour (set on binding). */
    public MessageCallback messageCallback;

    public BaseViewHolder(View itemView) {
        super(itemView);
        a = itemView.findViewById(R.id.lpui_message_text);
    }

    /** Shows the message text. */
    public void p(String text) {
        a.setText(text);
    }

    /** What accessibility reads for the row. */
    public void m(String description) {
        itemView.setContentDescription(description);
    }

    /** Refreshes what accessibility reads after the row changed. */
    public void updateContentDescription() {
    }

    /** The row's text, as copied from it. */
    public String getMessageText() {
        return a == null ? null : a.getText().toString();
    }

    /** The message time as the row shows it. */
    public String i(long timestamp) {
        return DateFormat.getTimeFormat(itemView.getContext()).format(new Date(timestamp));
    }

    /** A partial update of the bound message (the adapter's payload bind). */
    public void applyPayload(Bundle payload, MessagingChatMessage message) {
    }

    /** Runs after every bind. */
    public void afterBind() {
    }

    /** The row is recycled. */
    public void onRecycled() {
    }

    /** Shows the row as picked or not; the tap or long press is consumed. */
    public boolean showSelected(boolean selected) {
        itemView.setActivated(selected);
        return true;
    }

    /** A long press on the row: picks it through the copy behaviour. */
    public boolean onLongPress() {
        if (messageCallback == null) {
            return false;
        }
        return showSelected(messageCallback.toggleSelection((int) b, this, null));
    }

    /** Applies the row's configured colours and strokes. */
    public void applyStyle() {
    }

    public Context getContext() {
        return itemView.getContext();
    }

    /** Turns the web addresses, phone numbers and email addresses in the view's text into links. */
    public void j(TextView view) {
        Linkify.addLinks(view, Linkify.WEB_URLS | Linkify.PHONE_NUMBERS | Linkify.EMAIL_ADDRESSES);
    }

    /** Whether the view's text holds a link. */
    public boolean containsLink(TextView view) {
        CharSequence text = view.getText();
        return text instanceof Spannable && ((Spannable) text).getSpans(0, text.length(), URLSpan.class).length > 0;
    }
}
