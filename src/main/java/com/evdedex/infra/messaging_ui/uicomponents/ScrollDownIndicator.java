package com.evdedex.infra.messaging_ui.uicomponents;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalvador.android.youraccount.R;

import evdedex.ui.listeners.ChatViewCallbacks;

/**
 * The jump-to-latest button over the message list: hidden at the bottom of the list, shown
 * (collapsed) above it, and with a text such as the unread count when one is given.
 */
public class ScrollDownIndicator extends AppCompatTextView implements ChatViewCallbacks {

    public ScrollDownIndicator(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        setText(R.string.lp_scroll_down_indicator);
        setBackgroundResource(R.drawable.lpmessaging_ui_tooltip_background);
        setTextColor(getResources().getColor(R.color.white));
        setPadding(24, 12, 24, 12);
    }

    @Override
    public void onClose() {
        setVisibility(GONE);
    }

    @Override
    public void onRetry() {
        setText(R.string.lp_scroll_down_indicator);
        setVisibility(VISIBLE);
    }

    @Override
    public void onError(int code, String message) {
        setText(TextUtils.isEmpty(message) ? getResources().getString(R.string.lp_scroll_down_indicator) : message);
        setVisibility(VISIBLE);
    }

    @Override
    public void setOnClickListener(View.OnClickListener onClickListener) {
        super.setOnClickListener(onClickListener);
    }
}
