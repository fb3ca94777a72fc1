package com.evdedex.infra.messaging_ui.view.adapter.copybehavior;

import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;

/**
 * What the conversation screen does with the messages picked in the list: open a link, copy
 * text, share, open or save a file.
 */
public interface ContextualItemAction {

    /** What is done with a picked file (share 0, open 1). */
    enum Action {
        SHARE, OPEN
    }

    /** Shares or opens the file at the path. */
    void shareOrOpenFile(String path, Action action);

    /** Opens a link of the given kind; a web address without a scheme gets http:// unless asIs. */
    void openLink(String link, boolean asIs, BaseViewHolder.LinkType linkType);

    /** Copies the text to the clipboard. */
    void copyToClipboard(String text);

    /** Saves the file at the path. */
    void saveFile(String path);
}
