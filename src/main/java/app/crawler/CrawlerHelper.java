package app.crawler;

import android.app.Activity;

import java.lang.ref.WeakReference;

/**
 * The activity a cobrowse session works in: the conversation screen's, kept (weakly) each time a
 * cobrowse broadcast reaches it.
 */
public final class CrawlerHelper {
    public static WeakReference<Activity> activity = new WeakReference<>(null);

    public static void initialize(Activity current) {
        activity = new WeakReference<>(current);
    }
}
