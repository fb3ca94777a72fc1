/*
 * Collapses the attachment menu when the back key reaches the view and reports the key as
 * consumed; every other key returns false, so normal handling continues.
 */
package evdedex.ui.listeners;

import android.view.KeyEvent;
import android.view.View;

import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;

public final class AttachmentMenuKeyListener implements View.OnKeyListener {
    public final AttachmentMenu attachmentMenu;

    public AttachmentMenuKeyListener(AttachmentMenu attachmentMenu) {
        this.attachmentMenu = attachmentMenu;
    }

    @Override // android.view.View.OnKeyListener
    public final boolean onKey(View view, int keyCode, KeyEvent keyEvent) {
        AttachmentMenu attachmentMenu = this.attachmentMenu;
        if (keyCode != KeyEvent.KEYCODE_BACK) {
            return false;
        }
        // The key action is not checked, so this runs for both the down and up events of one back
        // press.
        attachmentMenu.collapse();
        return true;
    }
}
