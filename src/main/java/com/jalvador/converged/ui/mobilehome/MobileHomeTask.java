/*
 * Holds deferred work for the mobile home fragment, carrying one payload. When built from an
 * Intent, run passes it to MobileHomeFragment$messageReceiver$1.handleMessageIntent. When built
 * from a list, run passes it to applySimScopedContent.
 */
package com.jalvador.converged.ui.mobilehome;

import android.content.Intent;

import java.util.ArrayList;

public final class MobileHomeTask implements Runnable {
    public final int id;
    /**
     * Holds the Intent when id is 0 and the ArrayList when id is 1; each constructor sets both
     * fields together, so the cast in run always matches.
     */
    public final Object payload;
    public final MobileHomeFragment fragment;

    public MobileHomeTask(Intent intent, MobileHomeFragment f) {
        this.id = 0;
        this.payload = intent;
        this.fragment = f;
    }

    public MobileHomeTask(MobileHomeFragment f, ArrayList list) {
        this.id = 1;
        this.fragment = f;
        this.payload = list;
    }

    @Override
    public final void run() {
        if (this.id != 0) {
            MobileHomeFragment.applySimScopedContent(this.fragment, (ArrayList) this.payload);
        } else {
            MobileHomeFragment$messageReceiver$1.handleMessageIntent((Intent) this.payload, this.fragment);
        }
    }
}
