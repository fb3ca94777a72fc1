package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.core.content.ContextCompat;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.api.sdk.PermissionType;
import com.jalvador.android.youraccount.R;

import app.chat.ui.ConversationFragment;
import app.chat.ui.ConversationFragment.AttachmentFragmentCallback;
import app.ui.listeners.CloseListenable;
import app.ui.listeners.CollapseListener;
import evdedex.ui.listeners.AttachmentMenuClickListener;
import evdedex.ui.listeners.AttachmentMenuFocusListener;
import evdedex.ui.listeners.AttachmentMenuKeyListener;
import messaging2.AppHolder;

/**
 * The attachment menu over the message input: gallery, camera and document. expanded tells
 * whether it is open; the close listener hears when it closes.
 */
public class AttachmentMenu extends LinearLayout implements CloseListenable {
    /**
     * How long the menu takes to slide open or closed (ms).
     */
    public static final int ANIMATION_DURATION_MS = 200;

    /**
     * Receives the menu's picks (the conversation screen).
     */
    public interface Listener {
    }

    public Listener listener;
    public CollapseListener closeListener;
    public boolean expanded;

    public AttachmentMenu(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_attachment_menu, this, true);
        findViewById(R.id.lpui_attach_gallery).setOnClickListener(new AttachmentMenuClickListener(this, 0));
        findViewById(R.id.lpui_attach_camera).setOnClickListener(new AttachmentMenuClickListener(this, 1));
        findViewById(R.id.lpui_attach_document).setOnClickListener(new AttachmentMenuClickListener(this, 2));
        setFocusableInTouchMode(true);
        setOnFocusChangeListener(new AttachmentMenuFocusListener(this));
        setOnKeyListener(new AttachmentMenuKeyListener(this));
    }

    public void setListener(Listener listener) {
        this.listener = listener;
    }

    @Override
    public void setOnCloseListener(CollapseListener collapseListener) {
        this.closeListener = collapseListener;
    }

    /**
     * Camera: closes the menu, then takes a photo once the camera may be used (request code 2
     * brings the grant back to the screen).
     */
    public static void onCameraClicked(AttachmentMenu attachmentMenu, View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            if (attachmentMenu.listener != null) {
                ConversationFragment fragment = ((AttachmentFragmentCallback) attachmentMenu.listener).fragment;
                attachmentMenu.collapse();
                if (ContextCompat.checkSelfPermission(fragment.requireContext(), "android.permission.CAMERA") == PackageManager.PERMISSION_GRANTED) {
                    fragment.startCamera();
                } else {
                    AppHolder.getInstance().controller.profileUpdater.callback.onUserActionOnPreventedPermission(PermissionType.PHOTO_SHARING);
                    fragment.requestingPermission = true;
                    fragment.requestPermissions(new String[]{"android.permission.CAMERA"}, 2);
                }
            }
        } finally {
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }

    /**
     * Closes the menu.
     */
    public void collapse() {
        if (!this.expanded) {
            return;
        }
        this.expanded = false;
        animate().alpha(0f).setDuration(ANIMATION_DURATION_MS).withEndAction(() -> setVisibility(GONE));
        if (this.closeListener != null) {
            this.closeListener.onCollapsed();
        }
    }

    /**
     * Opens the menu and takes focus, so Back or a touch elsewhere closes it.
     */
    public void expand() {
        this.expanded = true;
        setAlpha(0f);
        setVisibility(VISIBLE);
        animate().alpha(1f).setDuration(ANIMATION_DURATION_MS);
        requestFocus();
    }
}
