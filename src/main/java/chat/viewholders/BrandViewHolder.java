package chat.viewholders;

import android.view.View;

import viewholder.TimeViewHolder;

/**
 * The brand's own message (such as its welcome text): text with links and its time.
 */
public class BrandViewHolder extends TimeViewHolder {

    public BrandViewHolder(View itemView) {
        super(itemView);
    }
}
