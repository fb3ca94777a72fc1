/*
 * Shows an agent message as a link preview card, with a title, description, site name and optional
 * image above the message text. setMessageText tries its data sources in order: a preview already
 * in LinkPreviewLruCache, then JSON embedded in the message, then a TextCrawler crawl whose
 * LinkPreviewCallback fills the card later or falls back to a plain bubble. onRecycled puts the
 * views back in the loading state and flags the pending callback so that late crawl results are
 * dropped. The imageUrl and originalUrl fields are shared by the binding paths, loadImage and
 * onPreviewClick.
 */
package com.evdedex.infra.messaging_ui.view.adapter.viewholder;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import agentviews.LinkPreviewClickListener;
import agentviews.LinkPreviewImageLoader;
import chat.viewholders.ViewHolderBase;
import callbacks.MessageCallback;
import com.evdedex.infra.errors.ErrorCode;
import com.jalvador.android.youraccount.R;
import app.crawler.MessageActionListener;
import app.crawler.LinkPreviewLruCache;
import app.crawler.MessageDto;
import app.crawler.TextCrawler;
import app.logging.EvdeDex;
import evdedex.ui.listeners.AmsEnterMessageLongClickListener;
import app.ui.style.ViewColors;

import org.json.JSONException;
import org.json.JSONObject;

public class AmsAgentUrlViewHolder extends ViewHolderBase {

    /**
     * Set by each binding path. Callers choose loadImage or hideImage on whether it is empty, so
     * it must be non-null before either runs.
     */
    public String imageUrl;
    /**
     * Opened by onPreviewClick. When it is null or empty, a click opens a's text instead.
     */
    public String originalUrl;
    /**
     * Key under which a crawl result is stored in LinkPreviewLruCache. After a crawl it equals
     * originalUrl.
     */
    public String cacheKey;
    public boolean linkPreviewEnabled = true;

    public static final int DEFAULT_STATE = 0;
    public LinearLayout previewContainer;
    public TextView descriptionView;
    public TextView siteNameView;
    public TextView titleView;
    public ImageView previewImage;
    public ProgressBar progressBar;

    /**
     * A callback exists from the start, so onRecycled() always has a callback to cancel, even before
     * any crawl.
     */
    public MessageActionListener loadCallback = new LinkPreviewCallback();

    public AmsAgentUrlViewHolder(View itemView, MessageCallback callback) {
        super(itemView);

        previewImage = itemView.findViewById(R.id.lpui_message_image);
        progressBar = itemView.findViewById(R.id.lpui_message_progress_bar_general);
        descriptionView = itemView.findViewById(R.id.lpui_message_description);
        titleView = itemView.findViewById(R.id.lpui_title_message);
        previewContainer = itemView.findViewById(R.id.lpui_image_message_view);
        siteNameView = itemView.findViewById(R.id.lpui_message_site_name);

        // The spinner stays visible until a preview, hideImage or the fallback hides it.
        progressBar.setVisibility(View.VISIBLE);

        messageCallback = callback;

        // The card and a each get their own LinkPreviewClickListener, told apart by the second
        // argument.
        previewContainer.setOnClickListener(new LinkPreviewClickListener(this, 0));
        previewContainer.setOnLongClickListener(new AmsEnterMessageLongClickListener(this));

        // Clicking on the MessageView
        a.setOnClickListener(new LinkPreviewClickListener(this, 1));
        // Read once per holder from configuration. It replaces the field's default of true before
        // any setMessageText call.
        linkPreviewEnabled = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.link_preview_enable_feature);

    }

    /**
     * The message is shown as a plain bubble and the preview card is removed. The standalone
     * bubble background replaces the top-of-card shape that onRecycled() sets.
     */
    private void showFallback(String message) {
        super.setMessageText(message, true);
        progressBar.setVisibility(View.GONE);
        previewContainer.setVisibility(View.GONE);
        a.setBackground(previewContainer.getResources().getDrawable(R.drawable.lpinfra_ui_chat_bubble_start, null));
    }

    public class LinkPreviewCallback implements MessageActionListener {

        /**
         * Set by onRecycled() so that a crawl finishing after the holder is recycled does not write
         * into the new row.
         */
        public boolean cancelled = false;
        /**
         * The raw message given to the crawl. It is kept so showFallback can still show it as
         * plain text when the result is unusable.
         */
        public String messageText;

        @Override
        public void onMessageReceived(MessageDto messageDto, boolean parseError) {
            // Once set, cancelled stays true, so a result arriving after onRecycled leaves the
            // rebound views untouched.
            if (cancelled) {
                return;
            }

            // Let's define our own stupid criterion for the weight of a parse result
            int parseInfoWeight = 0;
            // A result is used only when parseError is false and type is non-empty. Anything else
            // goes to the fallback branch at the end.
            if (!parseError && !messageDto.type.equals("")) {
                parseInfoWeight += (messageDto.attachment.isEmpty() ? -1 : 1);
                parseInfoWeight += (messageDto.body.isEmpty() ? -1 : 1);
                parseInfoWeight += (messageDto.recipient.isEmpty() ? -1 : 1); // title
                parseInfoWeight += (messageDto.extra.isEmpty() ? -1 : 1); // imageUrl
                // Each of the four fields adds 1 if non-empty and subtracts 1 if empty, so with k
                // filled fields the weight is 2k - 4. It is negative only when fewer than two are
                // filled. A title alone gives 2 - 4 = -2 and falls back, while a title plus a site
                // name gives 0 and shows the card.
                if (parseInfoWeight < 0) {
                    EvdeDex.error("AmsAgentURLViewHolder", ErrorCode.ERR_0000010F, "not null but insufficient to parse", null);
                    showFallback(messageText);
                    return;
                }
                progressBar.setVisibility(View.GONE);

                // The dto's extra, recipient, body and attachment fields feed the image URL,
                // title, description and site name. Html.fromHtml renders any markup in the text
                // fields.
                imageUrl = messageDto.extra;
                titleView.setText(Html.fromHtml(messageDto.recipient));
                descriptionView.setText(Html.fromHtml(messageDto.body));
                siteNameView.setText(Html.fromHtml(messageDto.attachment));

                // The dto's timestamp field holds the page URL. It serves both as the link opened
                // on click and as the cache key.
                cacheKey = originalUrl = messageDto.timestamp;

                // An empty image URL hides the image slot and spinner. Otherwise the image load is
                // posted.
                if (imageUrl.isEmpty()) {
                    hideImage();
                } else {
                    loadImage();
                }

                // Add to LRU cache for history loads
                LinkPreviewLruCache.getInstance().cachePreview(cacheKey, messageDto);
            } else {
                EvdeDex.error("AmsAgentURLViewHolder", ErrorCode.ERR_0000010E, "Could not parse malformed JSON nor from history", null);
                showFallback(messageText);
            }
        }

        @Override
        public void onConnected() {
        }

        @Override
        public void onDisconnected() {
        }
    }

    /**
     * The loader is posted to previewImage's message queue, so it runs later on the UI thread. The
     * second argument is 0 when imageUrl is empty and 1 otherwise.
     */
    public final void loadImage() {
        if (imageUrl.isEmpty()) {
            previewImage.post(new LinkPreviewImageLoader(this, 0));
        } else {
            previewImage.post(new LinkPreviewImageLoader(this, 1));
        }
    }

    @Override
    public void onRecycled() {
        // Only the callback currently held is flagged. Within this class the field is only ever
        // given LinkPreviewCallback instances, so the cast holds.
        if (loadCallback != null) {
            ((LinkPreviewCallback) loadCallback).cancelled = true;
        }
        // Returns every view to a fresh holder's loading state: no image, spinner visible, card
        // visible with empty text, and a given the full-width layout and top-of-card background
        // that showFallback and the disabled-preview path replace.
        previewImage.setImageDrawable(null);
        previewImage.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        a.setLayoutParams(new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        a.setBackground(previewContainer.getResources().getDrawable(R.drawable.lpinfra_ui_chat_url_bubble_top_start, null));
        previewContainer.setVisibility(View.VISIBLE);
        titleView.setText("");
        descriptionView.setText("");
        siteNameView.setText("");
    }

    @Override
    public void updateContentDescription() {
        // When there is no context, nothing is updated. m receives the fuller text naming the
        // agent and nickname, while a's own description leaves both out. An empty nickname leaves
        // the agent label followed by a space and ": ".
        Context context = getContext();
        if (context != null) {
            String messageAgent = context.getResources().getString(R.string.lp_accessibility_agent);
            String messageReceived = context.getResources().getString(R.string.lp_accessibility_received);
            String messageLink = context.getResources().getString(R.string.lp_accessibility_link);

            StringBuilder builder = new StringBuilder(messageAgent).append(" ");
            builder.append(!TextUtils.isEmpty(nickname) ? nickname : "");
            builder.append(": ");
            builder.append(getMessageText());
            builder.append(", ");
            builder.append(messageLink).append(", ").append(messageReceived).append(" ");
            m(
                    builder.append(timestampText).toString()
            );

            a.setContentDescription(getMessageText() + ", " + messageLink + ", " + messageReceived + " " + timestampText);
        }
    }

    @Override
    public void applyStyle() {
        ViewColors.applyTextColor(descriptionView, R.color.agent_bubble_link_preview_description_text_color);
        ViewColors.applyTextColor(titleView, R.color.agent_bubble_link_preview_title_text_color);
        ViewColors.setGradientStroke(previewContainer,
                R.color.agent_bubble_link_preview_background_stroke_color,
                R.dimen.agent_bubble_link_preview_background_stroke_width);
        ViewColors.tintGradientBackground(previewContainer, R.color.agent_bubble_link_preview_background_color);
    }

    @Override
    public void setMessageText(String message, boolean checkLinks) {
        // The message text is set before any preview work, so it shows while a crawl is pending
        // and if every source fails.
        super.setMessageText(message, true);

        // With previews disabled, the card and spinner are hidden and a gets the standalone bubble
        // background. The cache lookup below still runs, but it applies the card fields other than
        // the title only while previews are enabled.
        if (!linkPreviewEnabled) {
            if (!linkPreviewEnabled) {
                progressBar.setVisibility(View.GONE);
                previewContainer.setVisibility(View.GONE);
                a.setBackground(previewContainer.getResources().getDrawable(R.drawable.lpinfra_ui_chat_bubble_start, null));
            }
        }

        // Look at cache first
        MessageDto messageDto = LinkPreviewLruCache.getInstance().getCachedPreview(message);

        // The lookup key is the raw message, so a hit needs the message to equal a key stored
        // earlier. After a crawl, that key is the dto's timestamp field.
        if (messageDto != null) {
            // Found it in cache
            titleView.setText(Html.fromHtml(messageDto.recipient));
            if (linkPreviewEnabled) {
                descriptionView.setText(Html.fromHtml(messageDto.body));
                siteNameView.setText(Html.fromHtml(messageDto.attachment));
                previewContainer.setVisibility(View.VISIBLE);
                if (progressBar != null) {
                    progressBar.setVisibility(View.GONE);
                }
                originalUrl = messageDto.timestamp;
                imageUrl = messageDto.extra;
                if (imageUrl.isEmpty()) {
                    hideImage();
                } else {
                    loadImage();
                }
            }
        } else {
            // An empty or null message hides a and starts neither a parse nor a crawl.
            if (!TextUtils.isEmpty(message)) {
                // Any Throwable from parseMessageJson sends the message to the crawler. That
                // includes the JSONException thrown for text that is not JSON or lacks a key.
                try {
                    // The message may be JSON that already holds the link preview data
                    parseMessageJson(message);
                } catch (Throwable e) {
                    // Otherwise crawl the message for its link preview
                    TextCrawler textCrawler = new TextCrawler();
                    // A new callback is made for each crawl, so onRecycled() cancels only the latest
                    // one.
                    loadCallback = new LinkPreviewCallback();
                    ((LinkPreviewCallback) loadCallback).messageText = message;
                    // The result arrives later through onMessageReceived. No preview data is set
                    // on this path.
                    textCrawler.crawl(loadCallback, message);
                }

                a.setVisibility(View.VISIBLE);
            } else {
                a.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Also hides the progress bar, so a card without an image shows no spinner.
     */
    public final void hideImage() {
        previewImage.setVisibility(View.GONE);
        previewImage.setImageDrawable(null);
        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }
    }

    public final void onPreviewClick() {
        // While selection is active, a tap toggles this message's selection instead of opening the
        // link.
        if (messageCallback.isSelectionActive()) {
            showSelected(messageCallback.toggleSelection((int) b, this, null));
        } else {
            String urlToSend = TextUtils.isEmpty(originalUrl) ? a.getText().toString() : originalUrl;
            messageCallback.callback.openLink(urlToSend, false, LinkType.URL);
        }
    }

    /**
     * Expects an object under "message_with_url" holding title, description, image_url,
     * original_url_to_parse and site_name_url_to_parse. getString throws JSONException if any is
     * missing, and setMessageText then crawls instead. Unlike the crawl path, this path stores
     * nothing in LinkPreviewLruCache.
     */
    public final void parseMessageJson(String message) throws JSONException {
        String title;
        String description;
        String siteName;

        JSONObject messageJson = new JSONObject(message);
        JSONObject info = messageJson.getJSONObject("message_with_url");
        title = info.getString("title");
        description = info.getString("description");
        // imageUrl and originalUrl are kept in fields for loadImage and onPreviewClick. The other
        // values are only displayed.
        imageUrl = info.getString("image_url");
        originalUrl = info.getString("original_url_to_parse");
        siteName = info.getString("site_name_url_to_parse");

        if (progressBar != null) {
            progressBar.setVisibility(View.GONE);
        }

        if (imageUrl.isEmpty()) {
            hideImage();
        } else {
            loadImage();
        }

        descriptionView.setText(Html.fromHtml(description));
        titleView.setText(Html.fromHtml(title));
        siteNameView.setText(Html.fromHtml(siteName));

        // The original URL, not the JSON payload, is passed on as the message text.
        super.setMessageText(originalUrl, true);
    }
}
