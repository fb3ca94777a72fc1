package com.evdedex.infra.ui.view.uicomponents;

import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.jalvador.android.youraccount.R;

import app.chat.ui.EditorActionListener;
import app.chat.ui.FragmentHolder;
import app.ui.listeners.AttachmentMenuClickListener;
import app.ui.listeners.CapConfirmClickListener;
import app.ui.listeners.CloseListenable;
import app.ui.listeners.ConversationProvider;
import messaging2.AppHolder;

/**
 * The message input of the conversation screen: the text field, the send button and the attach
 * button that opens the overflow (attachment) menu. The send button is enabled only while the
 * brand's messaging connection is up (connected) and there is text to send.
 */
public abstract class BaseEnterMessage extends LinearLayout {
    /**
     * The longest text the input takes.
     */
    public static final int MAX_TEXT_LENGTH = 2000;

    public EditText a;
    public Button c;
    public ImageButton d;
    /**
     * Whether the brand's messaging connection is up (set from connection broadcasts).
     */
    public boolean connected;
    public CloseListenable o;
    /**
     * The panel above the input that the attachment menu replaces while it is open.
     */
    public View p;
    public ConversationProvider conversationProvider;

    public BaseEnterMessage(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setOrientation(VERTICAL);
        LayoutInflater.from(context).inflate(R.layout.lpmessaging_ui_enter_message, this, true);
        this.a = (EditText) findViewById(R.id.lpui_enter_message_text);
        this.c = (Button) findViewById(R.id.lpui_enter_message_send);
        this.d = (ImageButton) findViewById(R.id.lpui_attach_file);
        this.p = findViewById(R.id.lpui_enter_view_preview);
        this.a.setFilters(new android.text.InputFilter[]{new android.text.InputFilter.LengthFilter(MAX_TEXT_LENGTH)});
        this.a.setOnEditorActionListener(new EditorActionListener(this));
        this.a.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                BaseEnterMessage.this.onTextChanged(s.toString());
            }
        });
        this.c.setOnClickListener(new CapConfirmClickListener(this, 0));
        this.d.setOnClickListener(new AttachmentMenuClickListener(this));
        updateSendButton();
    }

    public String getText() {
        return this.a.getText().toString();
    }

    public String getBrandId() {
        return ((FragmentHolder) this.conversationProvider).fragment.brandId;
    }

    public void setBrandIdProvider(ConversationProvider conversationProvider) {
        this.conversationProvider = conversationProvider;
    }

    public void setOverflowMenu(CloseListenable closeListenable) {
        this.o = closeListenable;
        this.d.setVisibility(closeListenable != null ? VISIBLE : GONE);
    }

    public void onConnectionChanged(boolean connected) {
        this.connected = connected;
        updateSendButton();
    }

    /**
     * Sends the typed text (trimmed) and clears the input. Nothing is sent while disconnected.
     */
    public void sendText() {
        String text = getText().trim();
        if (TextUtils.isEmpty(text) || !this.connected) {
            return;
        }
        String brandId = getBrandId();
        AppHolder.getInstance().controller.sendMessage(brandId, brandId, text, null);
        this.a.setText("");
    }

    /**
     * Updates the send button: enabled only while connected with text to send.
     */
    public void updateSendButton() {
        boolean enabled = this.a.isEnabled() && this.connected && !TextUtils.isEmpty(getText().trim());
        this.c.setEnabled(enabled);
        this.c.setAlpha(enabled ? 1f : 0.4f);
    }

    /**
     * Enables or disables typing, sending and attaching (off while a survey covers the screen).
     */
    public void setInputEnabled(boolean enabled) {
        this.a.setEnabled(enabled);
        this.d.setEnabled(enabled);
        updateSendButton();
    }

    public void onTextChanged(String text) {
        updateSendButton();
    }
}
