/*
 * Shows an agent's image or file message: a thumbnail that Picasso loads from a file path, a
 * status icon driven by a download-state helper, and a caption that collapses when empty.
 * applyPayload restores the download state from the bundle, picks a loader from which URLs are set
 * and from usePlaceholder, then rebuilds the accessibility text. The anonymous DownloadStateHolder
 * subclass in the constructor maps download states to the status icon's visibility and image.
 * onRecycled clears the image, so a reused row does not show the previous message's picture.
 */
package chat.viewholders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.evdedex.messaging.model.MessagingChatMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jalvador.android.youraccount.R;

import java.io.File;

import app.logging.EvdeDex;
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

public class ImageMessageViewHolder extends ViewHolderBase {

    /**
     * When true and placeholderResId is nonzero, loadLocalImage shows that resource and loads no
     * file.
     */
    public boolean usePlaceholder;
    /**
     * Drawable resource shown in place of the file when usePlaceholder is set; 0 means none.
     */
    public int placeholderResId;
    public ImageView messageImage;
    public ImageView statusImage;
    public DownloadStateHolder imageDownloader;
    /**
     * AGENT_IMAGE makes the description say photo; any other type makes it say file.
     */
    public MessagingChatMessage.MessageType messageType;

    @Override
    public void applyPayload(Bundle bundle, MessagingChatMessage message) {
        super.applyPayload(bundle, message);
        // Must come first, because the checks below read the URL fields of imageDownloader.
        imageDownloader.restoreState(bundle);
        // There are three cases: a local URL with usePlaceholder true, a local URL with it false,
        // or only a remote URL. With neither URL set, no image is loaded here.
        if (!TextUtils.isEmpty(imageDownloader.localUrl)) {
            if (usePlaceholder) {
                loadLocalImage(Uri.parse(imageDownloader.remoteUrl));
            } else {
                loadRemoteImage(Uri.parse(imageDownloader.localUrl));
            }
        } else if (!TextUtils.isEmpty(imageDownloader.remoteUrl)) {
            loadLocalImage(Uri.parse(imageDownloader.remoteUrl));
        }
        // Runs even when no URL is set, so the description follows the current caption and
        // timestamp.
        updateContentDescription();
    }

    @Override
    public void onRecycled() {
        // Clearing the drawable stops a recycled row from showing the old picture before its next
        // load.
        messageImage.setImageDrawable(null);
    }

    public ImageMessageViewHolder(View view, MessagingChatMessage.MessageType messageType2) {
        super(view);
        messageType = messageType2;
        messageImage = (ImageView) view.findViewById(R.id.lpui_message_image);
        statusImage = (ImageView) view.findViewById(R.id.lpui_message_status_image);
        // hideStatus and showDownload call stopProgress first, and only showProgress calls
        // startProgress, so each state sets statusView from scratch.
        imageDownloader = new DownloadStateHolder(view, messageType2) {
            @Override
            public void hideStatus() {
                stopProgress();
                // The icon keeps its space, so the layout does not shift.
                statusView.setVisibility(View.INVISIBLE);
            }

            @Override
            public void showDownload() {
                stopProgress();
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.lpmessaging_ui_image_download);
            }

            @Override
            public void showProgress() {
                statusView.setVisibility(View.VISIBLE);
                startProgress();
            }
        };
    }

    @Override
    public void updateContentDescription() {
        // With no context nothing is rebuilt, and the previous description stays.
        Context context = getContext();
        if (context != null) {
            String str = "";
            String string = context.getResources().getString(R.string.lp_accessibility_agent);
            String string2;
            if (MessagingChatMessage.MessageType.AGENT_IMAGE == messageType) {
                string2 = context.getResources().getString(R.string.lp_accessibility_photo);
            } else {
                string2 = context.getResources().getString(R.string.lp_accessibility_file);
            }
            // Example: labels Agent and Photo, nickname Ann, caption Hi and timestamp 10:02 give
            // "Agent, Ann Photo: Hi, 10:02". An empty nickname leaves ", " followed by a space
            // before the label.
            StringBuilder sb = new StringBuilder();
            sb.append(string);
            sb.append(", ");
            if (!TextUtils.isEmpty(nickname)) {
                str = nickname;
            }
            sb.append(str);
            sb.append(" ");
            sb.append(string2);
            sb.append(": ");
            sb.append(a.getText().toString());
            sb.append(", ");
            sb.append(timestampText);
            m(sb.toString());
            // The image view itself is described only by the photo or file label.
            messageImage.setContentDescription(string2);
        }
    }

    @Override
    public void setMessageText(String str, boolean z) {
        super.setMessageText(str, z);
        // An empty caption takes no space. Setting VISIBLE again is needed because holders are
        // reused.
        if (TextUtils.isEmpty(str)) {
            a.setVisibility(View.GONE);
        } else {
            a.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows placeholderResId when usePlaceholder is set and the id is nonzero. Otherwise it loads
     * the URI's path as a file, with a vector placeholder while loading and a broken-image icon on
     * failure, and fit plus centerCrop fill the view.
     */
    public final void loadLocalImage(Uri uri) {
        VectorDrawableCompat placeholder = VectorDrawableCompat.create(statusImage.getContext().getResources(), R.drawable.lpmessaging_ui_image_light_large, statusImage.getContext().getTheme());
        if (usePlaceholder) {
            int i = placeholderResId;
            if (i != 0) {
                messageImage.setImageResource(i);
                return;
            }
        }
        itemView.getContext();
        // Only uri.getPath() is used, so the scheme and host are ignored. fit makes Picasso wait
        // until the view has a measured size.
        RequestCreator request = Picasso.get().load(new File(uri.getPath()));
        request.error(R.drawable.lp_messaging_ui_icon_image_broken);
        request.placeholder(placeholder);
        request.fit();
        request.centerCrop();
        request.into(messageImage, null);
    }

    /**
     * Sends the same request as loadLocalImage but sets no placeholder, so whatever the view
     * already shows stays until the load ends in the image or in the error icon.
     */
    public final void loadRemoteImage(Uri uri) {
        EvdeDex.logDebugFallback("AmsAgentFileViewHolder", statusImage.hashCode() + " setMessageImageNoPlaceholder: displaying imageUri: " + uri.getPath());
        itemView.getContext();
        RequestCreator request = Picasso.get().load(new File(uri.getPath()));
        request.error(R.drawable.lp_messaging_ui_icon_image_broken);
        request.noPlaceholder();
        request.fit();
        request.centerCrop();
        request.into(messageImage, null);
    }
}
