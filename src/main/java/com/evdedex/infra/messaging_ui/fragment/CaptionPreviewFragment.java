/*
 * Shows a picked file's image with an editable caption, then hands both to the controller for
 * upload. onCreateView reads the image URI and rotation from the arguments and tells the parent a
 * full-screen child is showing; send reads the same arguments, starts the upload and tells the
 * parent the child closed. Both methods throw if no arguments were set or the parent fragment is
 * not a ConversationFragmentCallbacks.
 */
package com.evdedex.infra.messaging_ui.fragment;

import android.net.Uri;
import android.os.Bundle;
import android.text.InputFilter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.fragment.app.Fragment;

import com.jalvador.android.youraccount.R;

import app.chat.ui.EditorActionListener;
import app.chat.ui.FragmentClickListener;
import app.sharing.FileSharingUtils;
import messaging2.AppHolder;

/**
 * The picked photo or document before it is sent, with an optional caption.
 */
public class CaptionPreviewFragment extends Fragment {
    /**
     * The longest caption.
     */
    public static final int MAX_CAPTION_LENGTH = 200;

    /**
     * Set only in onCreateView, so send must not run before the view exists.
     */
    public EditText caption;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_caption_preview_layout, viewGroup, false);
        ImageView imageView = (ImageView) view.findViewById(R.id.lpui_caption_preview_image);
        imageView.setImageURI(Uri.parse(requireArguments().getString("IMAGE_URI")));
        // The stored orientation is applied as a view rotation in degrees.
        imageView.setRotation(requireArguments().getInt("IMAGE_ORIENTATION"));
        this.caption = (EditText) view.findViewById(R.id.lpui_caption_text);
        // Typing or pasting past 200 characters is cut off at 200.
        this.caption.setFilters(new InputFilter[]{new InputFilter.LengthFilter(MAX_CAPTION_LENGTH)});
        this.caption.setOnEditorActionListener(new EditorActionListener(this));
        view.findViewById(R.id.lpui_caption_send).setOnClickListener(new FragmentClickListener(this, 0));
        ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildChanged(true);
        return view;
    }

    /**
     * Sends the file with its caption and closes.
     */
    public void send() {
        Bundle arguments = requireArguments();
        String brandId = arguments.getString("BRAND_ID");
        String uri = arguments.getString("IMAGE_URI");
        // An empty caption is passed on as an empty string, not null.
        AppHolder.getInstance().controller.startUploadPhoto(FileSharingUtils.resolveFileType(uri, requireContext()), brandId, brandId, uri, this.caption.getText().toString(), arguments.getBoolean("IMAGE_FROM_CAMERA"));
        ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildClosed();
    }
}
