// Stand-in for the Braze (formerly Appboy) Android SDK's com.appboy.Appboy (not servable here):
// the older entry point, whose configure the app calls; see com.braze.Braze.
package com.appboy;

import android.content.Context;

import com.braze.Braze;
import com.braze.configuration.BrazeConfig;

public class Appboy {

    public static boolean configure(Context context, BrazeConfig config) {
        return Braze.configure(context, config);
    }
}
