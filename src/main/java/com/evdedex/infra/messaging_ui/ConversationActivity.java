package com.evdedex.infra.messaging_ui;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.evdedex.infra.messaging_ui.toolbar.ConversationToolBar;
import com.jalvador.android.youraccount.R;

/**
 * The SDK's own conversation screen. Its app bar holds three toolbars, one shown at a time: the
 * conversation's own (b), the one a screen shown over the conversation takes, with the agent's
 * name and a close button (c), and a plain titled one that becomes the action bar (d).
 */
public class ConversationActivity extends AppCompatActivity {
    public ConversationToolBar b;
    public ConversationToolBar c;
    public Toolbar d;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.lpmessaging_ui_activity_conversation);
        this.b = (ConversationToolBar) findViewById(R.id.lpui_conversation_toolbar);
        this.c = (ConversationToolBar) findViewById(R.id.lpui_agent_toolbar);
        this.d = (Toolbar) findViewById(R.id.lpui_titled_toolbar);
    }

    /**
     * The screen's title, which accessibility announces.
     */
    public String j() {
        return getString(R.string.lp_conversation_screen_title);
    }
}
