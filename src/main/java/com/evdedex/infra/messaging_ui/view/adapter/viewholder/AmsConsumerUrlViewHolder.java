/*
 * Binds a consumer message whose text is a link and fills a preview card for it. Each bind cancels
 * the row's previous crawl, then looks the text up in the shared LinkPreviewLruCache: a hit fills
 * the card at once, and a miss with non-empty text shows the progress bar and starts a TextCrawler
 * with a fresh PreviewCallback. That callback drops its result once cancelled, hides the card on
 * failure, and otherwise caches and shows it. Recycling cancels the crawl and clears the card.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import app.crawler.LinkPreviewLruCache;
import app.crawler.MessageActionListener;
import app.crawler.MessageDto;
import app.crawler.TextCrawler;
import callbacks.MessageCallback;
import chat.viewholders.ActionClickListener;
import chat.viewholders.ImageLoadRunnable;
import evdedex.ui.listeners.AmsEnterMessageLongClickListener;

/**
 * A consumer message holding a link, shown with a preview card of the linked page (its title,
 * description, site and image), read from the preview cache or by crawling the page.
 */
public class AmsConsumerUrlViewHolder extends AmsConsumerViewHolder {

    /** Read by the long-press listener before handling; holds nothing. */
    public static int D;

    /** The preview image. */
    public ImageView s;
    /** The preview image's address. */
    public String x = "";
    /** The linked page's address. */
    public String A = "";
    public LinearLayout previewContainer;
    public TextView titleView;
    public TextView descriptionView;
    public TextView siteNameView;
    public ProgressBar progressBar;
    /** The latest crawl; a recycled row cancels it. */
    public PreviewCallback loadCallback;

    public AmsConsumerUrlViewHolder(View itemView, MessagingChatMessage.MessageType messageType, MessageCallback callback) {
        super(itemView, messageType);
        s = itemView.findViewById(R.id.lpui_message_image);
        previewContainer = itemView.findViewById(R.id.lpui_image_message_view);
        titleView = itemView.findViewById(R.id.lpui_title_message);
        descriptionView = itemView.findViewById(R.id.lpui_message_description);
        siteNameView = itemView.findViewById(R.id.lpui_message_site_name);
        progressBar = itemView.findViewById(R.id.lpui_message_progress_bar_general);
        messageCallback = callback;
        previewContainer.setOnClickListener(new ActionClickListener(this, 0));
        previewContainer.setOnLongClickListener(new AmsEnterMessageLongClickListener(this));
    }

    /** The message text, then its link's preview. */
    @Override
    public void setMessageText(String message, boolean enableLinks) {
        super.setMessageText(message, enableLinks);
        // A rebound row may still have a crawl running for its old text; flagging it keeps that
        // late result from filling this message's card.
        if (loadCallback != null) {
            loadCallback.cancelled = true;
        }
        // Keyed by the whole message text, so a row bound again with the same text shows its card
        // without crawling.
        MessageDto cached = LinkPreviewLruCache.getInstance().getCachedPreview(message);
        if (cached != null) {
            showPreview(cached);
        } else if (!TextUtils.isEmpty(message)) {
            progressBar.setVisibility(View.VISIBLE);
            loadCallback = new PreviewCallback(message);
            new TextCrawler().crawl(loadCallback, message);
        }
    }

    public final void showPreview(MessageDto preview) {
        progressBar.setVisibility(View.GONE);
        previewContainer.setVisibility(View.VISIBLE);
        titleView.setText(Html.fromHtml(preview.recipient));
        descriptionView.setText(Html.fromHtml(preview.body));
        siteNameView.setText(Html.fromHtml(preview.attachment));
        A = preview.timestamp;
        x = preview.extra;
        // Posted to the image view's queue so the image step runs after this bind; the second
        // argument is 0 when no image address came, else 1.
        s.post(new ImageLoadRunnable(this, x.isEmpty() ? 0 : 1));
    }

    /** Hides the preview image. */
    public final void z() {
        s.setVisibility(View.GONE);
        s.setImageDrawable(null);
    }

    /** A tap on the preview: picks the message while messages are picked, else opens the page. */
    public final void A() {
        // Without a copy behaviour the tap does nothing.
        if (messageCallback == null) {
            return;
        }
        if (messageCallback.isSelectionActive()) {
            showSelected(messageCallback.toggleSelection((int) b, this, null));
        } else {
            // Falls back to the message text when no preview has given a page address, for example
            // while the crawl is still running; false lets the screen add a scheme to a bare
            // address.
            messageCallback.callback.openLink(TextUtils.isEmpty(A) ? a.getText().toString() : A, false, LinkType.URL);
        }
    }

    @Override
    public void onRecycled() {
        super.onRecycled();
        // A recycled row must not receive its former message's crawl result.
        if (loadCallback != null) {
            loadCallback.cancelled = true;
        }
        s.setImageDrawable(null);
        previewContainer.setVisibility(View.GONE);
    }

    /** Shows a crawl's result unless the row was bound again since. */
    public class PreviewCallback implements MessageActionListener {
        /**
         * Set only by the holder, when the row is rebound or recycled.
         */
        public boolean cancelled;
        public final String messageText;

        public PreviewCallback(String messageText) {
            this.messageText = messageText;
        }

        @Override
        public void onMessageReceived(MessageDto messageDto, boolean parseError) {
            if (cancelled) {
                return;
            }
            // Failed, empty or type-less results hide the card and are not cached, so the next
            // bind of the same text crawls again.
            if (parseError || messageDto == null || TextUtils.isEmpty(messageDto.type)) {
                progressBar.setVisibility(View.GONE);
                previewContainer.setVisibility(View.GONE);
                return;
            }
            // Cached under the text the crawl started with.
            LinkPreviewLruCache.getInstance().cachePreview(messageText, messageDto);
            showPreview(messageDto);
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }
    }
}
