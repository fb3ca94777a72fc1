/*
 * Row shown while older messages load; its constructor replaces the progress bar's indeterminate
 * drawable with lp_progress_bar_image when that resource resolves.
 */
package chat.viewholders;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.ProgressBar;

import com.jalvador.android.youraccount.R;

import app.logging.EvdeDex;
import viewholder.ChatViewHolder;

public class LoadMoreViewHolder extends ChatViewHolder {

    public LoadMoreViewHolder(View view) {
        super(view);
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.progressBar);
        // getDrawable throws Resources.NotFoundException when the id has no drawable; that case is
        // ignored and the progress bar keeps its default drawable.
        try {
            Drawable replacementProgress = view.getResources().getDrawable(R.drawable.lp_progress_bar_image);
            EvdeDex.debug("a0", "AmsLoadMoreViewHolder: lp_progress_bar_image provided by host app. Replacing...", null);
            progressBar.setIndeterminateDrawable(replacementProgress);
        } catch (Resources.NotFoundException ignore) {
        }
    }

    @Override
    public void updateContentDescription() {
        m(a.getText().toString());
    }
}
