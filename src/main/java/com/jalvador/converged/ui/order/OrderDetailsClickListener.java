/*
 * Routes clicks on the order details screen to one of three static fragment handlers, picked by
 * the kind number set at construction.
 */
package com.jalvador.converged.ui.order;

import android.view.View;

public final class OrderDetailsClickListener implements View.OnClickListener {
    public final int kind;
    public final OrderDetailsFragment fragment;

    public OrderDetailsClickListener(OrderDetailsFragment orderDetailsFragment, int i) {
        this.kind = i;
        this.fragment = orderDetailsFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        // Kind 0 goes to the FAQ handler and 1 to back; 2 and any other value fall to the chat
        // handler.
        switch (this.kind) {
            case 0:
                OrderDetailsFragment.onFaqClick(this.fragment, view);
                return;
            case 1:
                OrderDetailsFragment.onBackClick(this.fragment, view);
                return;
            default:
                OrderDetailsFragment.onChatClick(this.fragment, view);
                return;
        }
    }
}
