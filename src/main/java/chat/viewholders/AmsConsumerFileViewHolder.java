/*
 * Displays a consumer-sent file or image message. The constructor binds the views and installs a
 * DownloadStateHolder subclass that shows or hides the status image. applyPayload() restores that
 * download state from the bundle and then picks the picture. Document types get a static thumbnail
 * chosen by setThumbnailForType(). Other files are loaded with Picasso, from the local file if it
 * was already downloaded, otherwise from the remote URL with a placeholder. hasThumbnail and
 * thumbnailResId are shared between the type lookup and both image setters, so the lookup must run
 * first.
 */
package chat.viewholders;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import app.logging.EvdeDex;
import app.sharing.FileSharingUtils;

import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.messaging_ui.view.adapter.viewholder.AmsConsumerViewHolder;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.RequestCreator;
import com.jalvador.android.youraccount.R;

import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat;

import messaging2.AppHolder;


import java.io.File;

public class AmsConsumerFileViewHolder extends AmsConsumerViewHolder {

    public ImageView messageImage;
    public ImageView statusImage;
    /**
     * Restored from each payload bundle. Its localUrl, remoteUrl and fileType decide which image
     * is shown, and its fileRowId is used for resending.
     */
    public DownloadStateHolder fileState;

    public RelativeLayout contentLayout;
    /**
     * When hasThumbnail is true and thumbnailResId is nonzero, both image setters show that
     * drawable instead of loading the file.
     */
    public boolean hasThumbnail;
    public int thumbnailResId;
    public MessagingChatMessage.MessageType messageType2;

    private static final String TAG = "AmsConsumerFileViewHolder";

    /**
     * The message type is also kept in messageType2 because updateContentDescription() uses it to choose between the
     * "file" and "photo" wording.
     */
    public AmsConsumerFileViewHolder(View itemView, MessagingChatMessage.MessageType consumerDocument) {
        super(itemView, consumerDocument);

        messageImage = (ImageView) itemView.findViewById(R.id.lpui_message_image);
        statusImage = (ImageView) itemView.findViewById(R.id.lpui_message_status_image);
        contentLayout = (RelativeLayout) itemView.findViewById(R.id.lpui_consumer_view_holder);

        messageType2 = consumerDocument;

        // Anonymous subclass that fills in the three display states. statusView, startProgress()
        // and stopProgress() come from DownloadStateHolder.
        fileState = new DownloadStateHolder(itemView, consumerDocument) {

            @Override
            public void showProgress() {
                statusView.setVisibility(View.VISIBLE);
                startProgress();
            }

            @Override
            public void showDownload() {
                // stopProgress() runs before the download icon is set, so the progress state
                // started by showProgress() is ended first.
                stopProgress();
                statusView.setVisibility(View.VISIBLE);
                statusView.setImageResource(R.drawable.lpmessaging_ui_image_download);
            }

            @Override
            public void hideStatus() {
                stopProgress();
                // INVISIBLE rather than GONE keeps the status view's space in the layout.
                statusView.setVisibility(View.INVISIBLE);
            }
        };
    }

    public final void setThumbnailForType(String subtype) {

        // The extension is lowercased before lookup, so "PDF" and "pdf" map alike. A null subtype
        // throws NullPointerException here, which is why callers check fileType first.
        FileSharingType subTypeEnum = FileSharingType.fromExtension(subtype.toLowerCase());

        if (FileSharingUtils.isDocumentType(subTypeEnum)) {
            hasThumbnail = true;
            // Switches on the enum's ordinal, so the mapping follows FileSharingType's declaration
            // order. Ordinals 0 to 3 get the pdf, docx, pptx and xlsx thumbnails. Any other
            // document type gets the broken-image icon.
            switch (subTypeEnum.ordinal()) {

                case 0:
                    thumbnailResId = R.drawable.lp_pdf_thumbnail;
                    break;
                case 1:
                    thumbnailResId = R.drawable.lp_docx_thumbnail;
                    break;
                case 2:
                    thumbnailResId = R.drawable.lp_pptx_thumbnail;
                    break;
                case 3:
                    thumbnailResId = R.drawable.lp_xlsx_thumbnail;
                    break;
                default:
                    thumbnailResId = R.drawable.lp_messaging_ui_icon_image_broken;
                    break;

            }
        } else
            hasThumbnail = false;
    }

    @Override
    public void applyPayload(Bundle state, MessagingChatMessage message) {
        super.applyPayload(state, message);

        // Must run before the checks below, which read localUrl, fileType and remoteUrl from the
        // restored state.
        fileState.restoreState(state);
        EvdeDex.debug(TAG, "File type: " + fileState.fileType);


        // if we have a local URI defined, we already downloaded the file. Show the image
        if (!TextUtils.isEmpty(fileState.localUrl) && !TextUtils.isEmpty(fileState.fileType)) {
            setThumbnailForType(fileState.fileType);
            Uri imageUri = Uri.parse(fileState.localUrl);

            if (hasThumbnail && (thumbnailResId != 0)) {
                messageImage.setImageResource(thumbnailResId);
            } else {
                EvdeDex.debug(TAG, new StringBuilder("At setMessageImageNoPlaceholder: ").append(hasThumbnail)
                        .append(" ").append(thumbnailResId).toString());

                Context context = itemView.getContext();

                // Loads the local path as a File with no placeholder. fit() and centerCrop() scale
                // it to the view, and a failed load shows the broken-image icon.
                RequestCreator request = Picasso.get().load(new File(imageUri.getPath()));
                request.error(R.drawable.lp_messaging_ui_icon_image_broken);
                request.noPlaceholder();
                request.fit();
                request.centerCrop();
                request.into(messageImage, null);
            }

            // otherwise if we have a remote URL, show it with a placeholder
        } else if (!TextUtils.isEmpty(fileState.remoteUrl)) {
            // Reset first so that a flag left from an earlier binding cannot survive when fileType
            // is empty and the type lookup is skipped.
            hasThumbnail = false;
            if (!TextUtils.isEmpty(fileState.fileType)) {
                setThumbnailForType(fileState.fileType);
            }
            setMessageImageFromUri(Uri.parse(fileState.remoteUrl));
        }
    }

    public final void setMessageImageFromUri(final Uri asset) {
        try {
            VectorDrawableCompat placeHolder = VectorDrawableCompat.create(statusImage.getContext().getResources(),
                    R.drawable.lpmessaging_ui_image_light_large,
                    statusImage.getContext().getTheme());

            if (hasThumbnail && (thumbnailResId != 0)) {
                messageImage.setImageResource(thumbnailResId);
            } else {
                Context context = itemView.getContext();

                String scheme = asset.getScheme();
                // A null or "file" scheme is loaded as a local File path. Any other scheme, such
                // as https, is handed to Picasso as a Uri.
                RequestCreator request = (scheme == null || "file".equalsIgnoreCase(scheme))
                        ? Picasso.get().load(new File(asset.getPath()))
                        : Picasso.get().load(asset);
                request.error(R.drawable.lp_messaging_ui_icon_image_broken);
                request.placeholder(placeHolder);
                request.fit();
                request.centerCrop();
                request.into(messageImage, null);
            }
        } catch (Exception e) {
            EvdeDex.errorWithCause(TAG, ErrorCode.ERR_00000112, "Failed to set message image: ", e);
        }
    }

    @Override
    public int getMessageCount(MessagingChatMessage consumerMessage, MessagingChatMessage.MessageType resendMessageType) {
        // Passes the file row id from the restored download state to the shared controller and
        // returns the controller's result.
        return AppHolder.getInstance().controller.resendMessage(consumerMessage.eventId,
                consumerMessage.dialogId, fileState.fileRowId, resendMessageType);
    }

    @Override
    public void setMessageText(String text, boolean resend) {
        super.setMessageText(text, resend);
        // After the superclass stores the text, a is set to GONE for null or empty text and to
        // VISIBLE otherwise.
        if (TextUtils.isEmpty(text)) {
            a.setVisibility(View.GONE);
        } else {
            a.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onRecycled() {
        // Clears the drawable so a recycled holder does not show the previous message's image
        // while the next one binds.
        messageImage.setImageDrawable(null);
    }

    @Override
    public void updateContentDescription() {
        Context context = getContext();
        // With no context, neither the holder's nor the image's description is updated.
        if (context != null) {
            StringBuilder accessibilityText = new StringBuilder();
            accessibilityText.append(context.getResources().getString(R.string.lp_accessibility_you))
                    .append(", ");

            String type = "";
            // Only CONSUMER_DOCUMENT gets the file wording; every other type given to the
            // constructor is read as a photo.
            if (messageType2 == MessagingChatMessage.MessageType.CONSUMER_DOCUMENT) {
                type = context.getResources().getString(R.string.lp_accessibility_file);
            } else {
                type = context.getResources().getString(R.string.lp_accessibility_photo);
            }

            accessibilityText.append(type).append(": ");

            accessibilityText.append(a.getText().toString());

            // The result reads as "<you>, <type>: <text of a>, <timestamp> <state>".
            accessibilityText.append(", ").append(timestampText)
                    .append(" ")
                    .append(stateText.getText().toString());

            m(accessibilityText.toString());

            // The image itself is described only by the type word.
            messageImage.setContentDescription(type);
        }

    }
}
