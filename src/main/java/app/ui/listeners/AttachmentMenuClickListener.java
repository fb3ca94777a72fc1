/*
 * Click handler that toggles the AttachmentMenu held in a BaseEnterMessage's o member. When the
 * menu is expanded, a click collapses it. Otherwise the handler hides p if it is present, sets d
 * to a tinted close icon with the expanded accessibility text, expands the menu and registers
 * collapseListener. That listener restores the tinted attach icon and the collapsed text and moves
 * focus back to the message view. Every click is wrapped in CallbackCore enter and exit calls.
 */
package app.ui.listeners;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.dynatrace.android.callback.CallbackCore;
import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;
import com.jalvador.android.youraccount.R;

import androidx.core.content.ContextCompat;

public class AttachmentMenuClickListener implements View.OnClickListener {
    public CollapseListener collapseListener;
    public final BaseEnterMessage message;

    public AttachmentMenuClickListener(BaseEnterMessage baseEnterMessage) {
        this.message = baseEnterMessage;
        // Created once per click listener and registered again on every expand, so the same
        // instance handles each close.
        this.collapseListener = new CollapseListener() {
            @Override
            public void onCollapsed() {
                Drawable drawable = ContextCompat.getDrawable(AttachmentMenuClickListener.this.message.getContext(), R.drawable.lpinfra_ui_ic_attach);
                drawable.setColorFilter(AttachmentMenuClickListener.this.message.getResources().getColor(R.color.lp_file_attach_icon_clip_color), PorterDuff.Mode.MULTIPLY);
                AttachmentMenuClickListener.this.message.d.setImageDrawable(drawable);
                AttachmentMenuClickListener.this.message.d.setContentDescription(AttachmentMenuClickListener.this.message.getResources().getString(R.string.lp_accessibility_attachment_menu_button_collapsed));
                AttachmentMenuClickListener.this.message.requestFocus();
            }
        };
    }

    @Override
    public void onClick(View view) {
        CallbackCore.ListenerActionType listenerActionType = CallbackCore.ListenerActionType.Clicked;
        CallbackCore.onUserActionEnter(listenerActionType, view);
        try {
            // If o is null, the click does nothing beyond the CallbackCore enter and exit.
            if (this.message.o != null) {
                if (((AttachmentMenu) this.message.o).expanded) {
                    ((AttachmentMenu) this.message.o).collapse();
                } else {
                    // p is hidden only when present.
                    if (this.message.p != null) {
                        this.message.p.setVisibility(View.GONE);
                    }
                    Drawable drawable = ContextCompat.getDrawable(this.message.getContext(), R.drawable.lpinfra_ui_ic_close);
                    drawable.setColorFilter(this.message.getResources().getColor(R.color.lp_file_close_icon_clip_color), PorterDuff.Mode.MULTIPLY);
                    this.message.d.setImageDrawable(drawable);
                    this.message.d.setContentDescription(this.message.getResources().getString(R.string.lp_accessibility_attachment_menu_button_expanded));
                    ((AttachmentMenu) this.message.o).expand();
                    this.message.o.setOnCloseListener(this.collapseListener);
                }
            }
        } finally {
            // The exit is in finally so it is recorded even if a step above throws.
            CallbackCore.onUserActionExit(listenerActionType);
        }
    }
}
