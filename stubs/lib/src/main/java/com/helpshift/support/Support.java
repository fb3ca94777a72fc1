// Stand-in for the Helpshift SDK's com.helpshift.support.Support: each show* call opens
// SupportActivity, a plain screen that says which FAQs were asked for.
package com.helpshift.support;

import android.app.Activity;
import android.content.Intent;

import com.helpshift.Core;

public final class Support implements Core.ApiProvider {

    private static final Support INSTANCE = new Support();

    public static Support getInstance() {
        return INSTANCE;
    }

    public static void showFAQs(Activity activity, ApiConfig config) {
        show(activity, SupportActivity.KIND_FAQS, null, config);
    }

    public static void showFAQSection(Activity activity, String sectionPublishId, ApiConfig config) {
        show(activity, SupportActivity.KIND_SECTION, sectionPublishId, config);
    }

    public static void showSingleFAQ(Activity activity, String questionPublishId, ApiConfig config) {
        show(activity, SupportActivity.KIND_FAQ, questionPublishId, config);
    }

    private static void show(Activity activity, String kind, String id, ApiConfig config) {
        if (activity == null) {
            return;
        }
        Intent intent = new Intent(activity, SupportActivity.class)
                .putExtra(SupportActivity.EXTRA_KIND, kind)
                .putExtra(SupportActivity.EXTRA_ID, id);
        if (config != null) {
            intent.putExtra(SupportActivity.EXTRA_CONTACT_US, config.enableContactUs.name())
                    .putExtra(SupportActivity.EXTRA_FULL_PRIVACY, config.enableFullPrivacy);
        }
        activity.startActivity(intent);
    }
}
