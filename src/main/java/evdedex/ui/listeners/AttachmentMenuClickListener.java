/*
 * Handles clicks on the attachment menu by kind. Kind 0 opens the gallery, kind 1 hands off to
 * AttachmentMenu.onCameraClicked, and any other value opens the document picker. The gallery and
 * document paths collapse the menu through the fragment, then check storage permission against the
 * fragment's activity. They go on only when that check passes, and both run between CallbackCore
 * enter and exit calls whose exit sits in finally.
 */
package evdedex.ui.listeners;

import android.view.View;

import app.chat.ui.ConversationFragment;
import app.chat.ui.ConversationFragment.AttachmentFragmentCallback;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;

public final class AttachmentMenuClickListener implements View.OnClickListener {
    public final int kind;
    public final AttachmentMenu owner;

    public AttachmentMenuClickListener(AttachmentMenu attachmentMenu, int kind) {
        this.kind = kind;
        this.owner = attachmentMenu;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        switch (this.kind) {
            case 0: {
                AttachmentMenu attachmentMenu = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    AttachmentMenu.Listener listener = attachmentMenu.listener;
                    if (listener != null) {
                        AttachmentFragmentCallback attachmentCallback = (AttachmentFragmentCallback) listener;
                        // The menu collapses even when the permission check then fails.
                        attachmentCallback.fragment.attachmentMenu.collapse();
                        ConversationFragment conversationFragment = attachmentCallback.fragment;
                        if (conversationFragment.checkStoragePermission(conversationFragment.getActivity())) {
                            attachmentCallback.fragment.startGallery();
                        }
                    }
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
            case 1:
                // The camera path makes no enter or exit calls here.
                AttachmentMenu.onCameraClicked(this.owner, view);
                break;
            default: {
                AttachmentMenu attachmentMenu = this.owner;
                CallbackCore.onUserActionEnter(listenerActionType, view);
                try {
                    // This branch needs a listener of type AttachmentFragmentCallback set, as it
                    // does not test for null.
                    AttachmentFragmentCallback attachmentCallback = (AttachmentFragmentCallback) attachmentMenu.listener;
                    attachmentCallback.fragment.attachmentMenu.collapse();
                    ConversationFragment conversationFragment = attachmentCallback.fragment;
                    // documentSharing is raised before the permission check and cleared only after
                    // the picker opens, so if the check fails it stays true on the fragment.
                    conversationFragment.documentSharing = true;
                    if (conversationFragment.checkStoragePermission(conversationFragment.getActivity())) {
                        attachmentCallback.fragment.openDocumentPicker();
                        attachmentCallback.fragment.documentSharing = false;
                    }
                    break;
                } finally {
                    CallbackCore.onUserActionExit(listenerActionType);
                }
            }
        }
    }
}
