// Part of the stand-in for the Helpshift SDK (see Support.java): a plain screen that says which FAQs,
// FAQ section or FAQ was asked for, and how (contact us, full privacy). Declared in the app's manifest.
package com.helpshift.support;

import android.app.Activity;
import android.os.Bundle;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class SupportActivity extends Activity {

    static final String EXTRA_KIND = "com.helpshift.support.KIND";
    static final String EXTRA_ID = "com.helpshift.support.ID";
    static final String EXTRA_CONTACT_US = "com.helpshift.support.CONTACT_US";
    static final String EXTRA_FULL_PRIVACY = "com.helpshift.support.FULL_PRIVACY";
    static final String KIND_FAQS = "FAQs";
    static final String KIND_SECTION = "FAQ section";
    static final String KIND_FAQ = "FAQ";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String kind = getIntent().getStringExtra(EXTRA_KIND);
        String id = getIntent().getStringExtra(EXTRA_ID);
        String contactUs = getIntent().getStringExtra(EXTRA_CONTACT_US);
        setTitle("Help");

        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        content.setPadding(padding, padding, padding, padding);
        TextView heading = new TextView(this);
        heading.setTextSize(22);
        heading.setText(id == null ? kind : kind + " " + id);
        content.addView(heading);
        TextView details = new TextView(this);
        details.setText("Contact us: " + (contactUs != null ? contactUs : "ALWAYS")
                + "\nFull privacy: " + (getIntent().getBooleanExtra(EXTRA_FULL_PRIVACY, false) ? "on" : "off"));
        content.addView(details);
        ScrollView scroll = new ScrollView(this);
        scroll.addView(content);
        setContentView(scroll);
    }
}
