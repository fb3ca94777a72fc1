package evdedex.ui.listeners;

import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;

public final class AttachmentMenuFocusListener implements View.OnFocusChangeListener {
    public final AttachmentMenu attachmentMenu;

    public AttachmentMenuFocusListener(AttachmentMenu attachmentMenu) {
        this.attachmentMenu = attachmentMenu;
    }

    @Override // android.view.View.OnFocusChangeListener
    public final void onFocusChange(View view, boolean hasFocus) {
        AttachmentMenu attachmentMenu = this.attachmentMenu;
        // Closes the menu on focus loss only while expanded is true. Gaining focus never opens it.
        if (!hasFocus && attachmentMenu.expanded) {
            attachmentMenu.collapse();
        }
    }
}
