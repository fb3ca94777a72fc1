/*
 * Turns each broadcast into the time-to-response snack bar: a delay time is formatted with the
 * configured format and time zone, put into the message text and shown on the anchor view,
 * replacing any bar this handler showed before.
 */
package com.evdedex.infra.messaging_ui.uicomponents.inlinemessages;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.view.View;

import com.google.android.material.snackbar.Snackbar;
import com.jalvador.android.youraccount.R;

import app.crawler.TimeFormatter;
import offhours.BroadcastHandler;

/**
 * The time-to-response message: a snack bar over the message list saying by when the agent will
 * reply (DELAY_TILL_WHEN, ms); -1 hides it.
 */
public class TTRSnackBar implements BroadcastHandler {
    public final String message;
    public final String timeFormat;
    public final String timeZoneId;
    public final View anchor;
    /**
     * The bar currently shown, or null; hideMessage sets it back to null, so a second hide does
     * nothing.
     */
    public Snackbar snackbar;

    public TTRSnackBar(Resources resources, View anchor) {
        this.message = resources.getString(R.string.lp_ttr_message);
        this.timeFormat = resources.getString(R.string.lp_time_format);
        this.timeZoneId = resources.getString(R.string.lp_ttr_message_off_hours_time_zone_id);
        this.anchor = anchor;
    }

    @Override
    public void handleBroadcast(Context applicationContext, Intent intent) {
        // A broadcast without this extra also reads as -1 and so only hides the bar.
        long delayTill = intent.getLongExtra("DELAY_TILL_WHEN", -1);
        if (delayTill == -1) {
            hideMessage();
            return;
        }
        // Dismissing first keeps at most one bar from this handler on screen; otherwise the older
        // bar's reference would be overwritten and it could no longer be dismissed.
        hideMessage();
        this.snackbar = Snackbar.make(this.anchor, String.format(this.message, TimeFormatter.formatTime(this.timeFormat, 3, delayTill, this.timeZoneId)), Snackbar.LENGTH_LONG);
        this.snackbar.show();
    }

    @Override
    public void hideMessage() {
        if (this.snackbar != null) {
            this.snackbar.dismiss();
            this.snackbar = null;
        }
    }
}
