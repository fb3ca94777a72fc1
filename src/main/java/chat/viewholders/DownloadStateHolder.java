package chat.viewholders;

import android.animation.ObjectAnimator;
import android.animation.ValueAnimator;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;

import com.evdedex.infra.database.tables.FilesTable;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

/**
 * The download state of a file bubble (image, document or voice): its local copy, its preview, and
 * the status image that shows a spinning progress, a download button or a failure. Rows override
 * showProgress, showDownload and hideStatus to add their own views.
 */
public class DownloadStateHolder {

    public final MessagingChatMessage.MessageType messageType;
    /** The status image (lpui_message_status_image). */
    public ImageView statusView;
    public ObjectAnimator progressAnimator;
    /** The downloaded file, or null. */
    public String localUrl;
    /** The file's preview (or its address on the server), or null. */
    public String remoteUrl;
    public String fileType;
    public long fileRowId = -1;

    public DownloadStateHolder(View itemView, MessagingChatMessage.MessageType messageType) {
        this.messageType = messageType;
        statusView = itemView.findViewById(R.id.lpui_message_status_image);
    }

    public void showProgress() {
        statusView.setVisibility(View.VISIBLE);
        startProgress();
    }

    public void showDownload() {
        stopProgress();
        statusView.setVisibility(View.VISIBLE);
        statusView.setImageResource(R.drawable.lpmessaging_ui_image_download);
    }

    public void hideStatus() {
        stopProgress();
        statusView.setVisibility(View.INVISIBLE);
    }

    /** The download failed: the broken-file image. */
    public void showFailure() {
        stopProgress();
        statusView.setVisibility(View.VISIBLE);
        statusView.setImageResource(R.drawable.lp_messaging_ui_icon_image_broken);
    }

    /** Spins the progress image. */
    public void startProgress() {
        statusView.setImageResource(R.drawable.lp_progress_bar_image);
        if (progressAnimator == null) {
            progressAnimator = ObjectAnimator.ofFloat(statusView, View.ROTATION, 0f, 360f);
            progressAnimator.setDuration(1000);
            progressAnimator.setRepeatCount(ValueAnimator.INFINITE);
            progressAnimator.setInterpolator(new LinearInterpolator());
        }
        progressAnimator.start();
    }

    public void stopProgress() {
        if (progressAnimator != null) {
            progressAnimator.cancel();
        }
        statusView.setRotation(0f);
    }

    /** The state of a file whose copy is on the device. */
    public void showFullState(FilesTable.LoadStatus status) {
        switch (status) {
            case NOT_STARTED:
            case REQUESTING_URL:
            case PROCESSING:
                showProgress();
                break;
            case FAILED:
                showDownload();
                break;
            default:
                hideStatus();
                break;
        }
    }

    /** The state of a file of which only the preview is on the device. */
    public void showPreviewState(FilesTable.LoadStatus status) {
        switch (status) {
            case REQUESTING_URL:
            case PROCESSING:
                showProgress();
                break;
            case PREVIEW_ERROR:
                showFailure();
                break;
            default:
                showDownload();
                break;
        }
    }

    /** Takes a partial update of the row: the file's paths, row and load status. */
    public void restoreState(Bundle state) {
        localUrl = state.getString("EXTRA_LOCAL_URL", localUrl);
        remoteUrl = state.getString("EXTRA_PREVIEW_URL", remoteUrl);
        fileType = state.getString("EXTRA_FILE_TYPE", fileType);
        fileRowId = state.getLong("EXTRA_FILE_ROW_ID", fileRowId);
        int status = state.getInt("EXTRA_LOAD_STATUS", -1);
        if (status >= 0) {
            FilesTable.LoadStatus loadStatus = FilesTable.LoadStatus.values()[status];
            if (TextUtils.isEmpty(localUrl)) {
                showPreviewState(loadStatus);
            } else {
                showFullState(loadStatus);
            }
        }
    }
}
