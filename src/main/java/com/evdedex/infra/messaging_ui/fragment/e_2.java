package com.evdedex.infra.messaging_ui.fragment;

import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import androidx.fragment.app.Fragment;

import com.jalvador.android.youraccount.R;

import app.chat.ui.HtmlValueCallback;

/**
 * The secure form an agent sent, opened in a web view over the conversation (held in portrait
 * while it is up). e() closes it.
 */
public class e_2 extends Fragment {
    /**
     * The orientation the form is shown in.
     */
    public static final int h = ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;

    public d_2 e;
    /**
     * The orientation to put back when the form closes.
     */
    public int g;

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        View view = layoutInflater.inflate(R.layout.lpmessaging_ui_secure_form_layout, viewGroup, false);
        this.e = (d_2) getParentFragment();
        this.g = requireActivity().getRequestedOrientation();
        requireActivity().setRequestedOrientation(h);
        WebView webView = (WebView) view.findViewById(R.id.lpui_secure_form_web_view);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView finishedView, String url) {
                finishedView.evaluateJavascript("document.documentElement.outerHTML", HtmlValueCallback.SECURED_FORM_LOGGER);
            }
        });
        webView.loadUrl(requireArguments().getString("url"));
        this.e.d(true, requireArguments().getString("form_title"));
        return view;
    }

    /**
     * Closes the form: the orientation goes back, then the screen is told.
     */
    public void e() {
        requireView().post(new FormCloseTask(this));
    }
}
