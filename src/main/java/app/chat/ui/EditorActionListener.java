/*
 * Routes the keyboard send action of a text field to a caption preview fragment or a message entry
 * component. The constructor used decides which target it is. When an editor action arrives, the
 * stored kind selects the cast applied to the untyped target.
 */
package app.chat.ui;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;

import java.util.Objects;

public final class EditorActionListener implements TextView.OnEditorActionListener {
    /**
     * It is 0 for a CaptionPreviewFragment target and 1 for BaseEnterMessage. Only the
     * constructors set it, so the cast in onEditorAction always matches the target.
     */
    public final int kind;
    public final Object target;

    public EditorActionListener(com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment fragment) {
        this.kind = 0;
        this.target = fragment;
    }

    public EditorActionListener(BaseEnterMessage baseEnterMessage) {
        this.kind = 1;
        this.target = baseEnterMessage;
    }

    @Override // android.widget.TextView.OnEditorActionListener
    public final boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
        switch (this.kind) {
            case 0:
                com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment fragment = (com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment) this.target;
                Objects.requireNonNull(fragment);
                // Only IME_ACTION_SEND is consumed. Returning true tells the TextView the action
                // was handled, while any other action code returns false.
                if (i == EditorInfo.IME_ACTION_SEND) {
                    fragment.send();
                    return true;
                }
                return false;
            default:
                BaseEnterMessage baseEnterMessage = (BaseEnterMessage) this.target;
                Objects.requireNonNull(baseEnterMessage);
                if (i == EditorInfo.IME_ACTION_SEND) {
                    baseEnterMessage.sendText();
                    return true;
                }
                return false;
        }
    }
}
