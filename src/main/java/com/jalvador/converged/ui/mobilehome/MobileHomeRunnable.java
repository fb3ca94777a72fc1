/*
 * Runs one of two deferred actions, fixed by which constructor built it: built from a
 * MobileHomeFragment it calls MobileHomeFragment$messageReceiver$1.fetchEvdeDexMessages, and built
 * from a MobileServicesFragment it calls MobileServicesFragment.selectProfileTab.
 */
package com.jalvador.converged.ui.mobilehome;

import com.jalvador.converged.ui.services.MobileServicesFragment;

public final class MobileHomeRunnable implements Runnable {
    public final int id;
    /**
     * Typed as Object so both fragment kinds fit; run casts it back based on id, and each
     * constructor sets id to match the type it stores.
     */
    public final Object target;

    public MobileHomeRunnable(MobileHomeFragment f) {
        this.id = 0;
        this.target = f;
    }

    public MobileHomeRunnable(MobileServicesFragment f) {
        this.id = 1;
        this.target = f;
    }

    @Override
    public final void run() {
        if (this.id != 0) {
            MobileServicesFragment.selectProfileTab((MobileServicesFragment) this.target);
        } else {
            MobileHomeFragment$messageReceiver$1.fetchEvdeDexMessages((MobileHomeFragment) this.target);
        }
    }
}
