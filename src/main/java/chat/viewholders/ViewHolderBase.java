package chat.viewholders;

import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.View;
import android.widget.ImageView;

import com.jalvador.android.youraccount.R;
import com.squareup.picasso.Picasso;

import viewholder.TimeViewHolder;

/**
 * An agent's bubble: the agent's picture and name beside the message text and its time.
 */
public class ViewHolderBase extends TimeViewHolder {

    /** The agent's picture (lpui_avatar); absent from some layouts. */
    public ImageView avatar;
    /** The agent's name, read out by accessibility. */
    public String nickname;

    public ViewHolderBase(View itemView) {
        super(itemView);
        avatar = itemView.findViewById(R.id.lpui_avatar);
    }

    /** Shows the agent's picture from its address; without one the picture stays empty. */
    public void setProfileImage(String imageUrl) {
        if (avatar == null) {
            return;
        }
        if (TextUtils.isEmpty(imageUrl)) {
            Picasso.get().cancelRequest(avatar);
            avatar.setImageDrawable(null);
        } else {
            Picasso.get().load(imageUrl).into(avatar);
        }
    }

    /** Shows the message text, its links made clickable when enableLinks is set. */
    public void setMessageText(String message, boolean enableLinks) {
        a.setAutoLinkMask(0);
        a.setLinksClickable(enableLinks);
        a.setText(message);
        if (enableLinks) {
            a.setMovementMethod(LinkMovementMethod.getInstance());
            j(a);
        }
    }

    /** Reads out "<agent> <name>: <text>, <time>". */
    @Override
    public void updateContentDescription() {
        String agent = getContext().getString(R.string.lp_accessibility_agent);
        m(agent + " " + (TextUtils.isEmpty(nickname) ? "" : nickname) + ": " + getMessageText() + ", " + timestampText);
    }
}
