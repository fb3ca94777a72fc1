/*
 * Fills an image preview's long-press menu from the copy menu resource and connects its items to
 * the fragment that shows the image. The fragment is the click listener for share and save, so
 * those taps go back to the same ImagePreviewFragment instance.
 */
package app.chat.ui;

import android.text.TextUtils;
import android.view.ContextMenu;
import android.view.View;

import com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment;
import com.jalvador.android.youraccount.R;

public final class ContextMenuListener implements View.OnCreateContextMenuListener {
    public final ImagePreviewFragment fragment;

    public ContextMenuListener(ImagePreviewFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCreateContextMenu(ContextMenu contextMenu, View view, ContextMenu.ContextMenuInfo contextMenuInfo) {
        // The inflater comes from the fragment's activity, so the fragment must be attached when
        // the menu opens.
        fragment.getActivity().getMenuInflater().inflate(R.menu.lpmessaging_ui_item_copy_menu, contextMenu);
        // With an empty imagePath, the inflated menu is left as it is. Otherwise share and save are
        // shown and copy is hidden.
        if (TextUtils.isEmpty(fragment.imagePath)) {
            return;
        }
        contextMenu.findItem(R.id.context_menu_share).setVisible(true);
        // Copy gets no listener here; only share and save are routed to the fragment.
        contextMenu.findItem(R.id.context_menu_share).setOnMenuItemClickListener(fragment);
        contextMenu.findItem(R.id.context_menu_save).setVisible(true);
        contextMenu.findItem(R.id.context_menu_save).setOnMenuItemClickListener(fragment);
        contextMenu.findItem(R.id.context_menu_copy).setVisible(false);
    }
}
