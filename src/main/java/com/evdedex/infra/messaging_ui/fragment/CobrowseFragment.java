package com.evdedex.infra.messaging_ui.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import androidx.fragment.app.Fragment;

import com.jalvador.android.youraccount.R;

/**
 * A voice or video call (cobrowse) with the agent, in a web view over the conversation.
 */
public class CobrowseFragment extends Fragment {
    /**
     * The call's dialog id.
     */
    public String dialogId;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_cobrowse_layout, viewGroup, false);
        this.dialogId = requireArguments().getString("dialogId");
        WebView webView = (WebView) view.findViewById(R.id.lpui_cobrowse_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(requireArguments().getString("url"));
        ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildChanged(true);
        return view;
    }

    /**
     * Closes the call view.
     */
    public void close() {
        ((ConversationFragmentCallbacks) getParentFragment()).onFullScreenChildClosed();
    }
}
