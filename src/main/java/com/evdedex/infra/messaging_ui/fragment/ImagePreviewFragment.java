/*
 * Shows an image full screen, decoded from the local path passed in the arguments under
 * "imageUri", and tells the parent screen, which must implement ConversationFragmentCallbacks,
 * that a full-screen child opened. A tap tells the parent it closed. The long-press menu's share
 * and save items are handed to the parent as a ConversationFragment.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.jalvador.android.youraccount.R;

import app.chat.ui.ContextMenuListener;
import app.chat.ui.ConversationFragment;

/**
 * A received or sent image shown full screen. A long press offers share and save; a tap closes.
 */
public class ImagePreviewFragment extends Fragment implements MenuItem.OnMenuItemClickListener {
    public static final String TAG = ImagePreviewFragment.class.getSimpleName();

    /**
     * The image's local path.
     */
    public String imagePath;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_full_image_layout, viewGroup, false);
        // imagePath stays null when no arguments were given.
        this.imagePath = getArguments() != null ? getArguments().getString("imageUri") : null;
        ImageView imageView = (ImageView) view.findViewById(R.id.lpui_full_image);
        // decodeFile returns null for a file it cannot decode, which leaves the image view empty.
        imageView.setImageBitmap(BitmapFactory.decodeFile(this.imagePath));
        imageView.setOnCreateContextMenuListener(new ContextMenuListener(this));
        imageView.setOnClickListener(v -> ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildClosed());
        ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildChanged(true);
        return view;
    }

    @Override
    public boolean onMenuItemClick(MenuItem menuItem) {
        // Cast to the concrete ConversationFragment, not the callbacks interface, so this menu
        // needs that parent.
        ConversationFragment parent = (ConversationFragment) getParentFragment();
        if (menuItem.getItemId() == R.id.context_menu_share) {
            parent.shareOrOpenFile(this.imagePath, ContextualItemAction.Action.SHARE);
        } else if (menuItem.getItemId() == R.id.context_menu_save) {
            parent.saveFile(this.imagePath);
        }
        // Returns true for every item, including ids other than share and save.
        return true;
    }
}
