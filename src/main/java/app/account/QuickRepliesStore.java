package app.account;

import org.json.JSONException;
import org.json.JSONObject;

import app.logging.EvdeDex;
import auth.PreferencesManager;

/**
 * The quick replies a brand's conversation offers the consumer: the replies' JSON (as the
 * quick-replies row reads it), the dialog and the sequence (state) of the message they came with;
 * -4 is the welcome message's. The last ones are kept per brand in the SDK's preferences, so they
 * outlive the process.
 */
public class QuickRepliesStore {
    private static final String KEY = "quick_replies_shared_preferences_key";

    public final String json;
    public final String dialogId;
    public final int state;

    public QuickRepliesStore(String json, String dialogId, int state) {
        this.json = json;
        this.dialogId = dialogId;
        this.state = state;
    }

    /**
     * The quick replies kept for the brand, or null when none are.
     */
    public static QuickRepliesStore forBrand(String brandId) {
        String stored = PreferencesManager.getInstance().getString(KEY, brandId, null);
        if (stored == null) {
            return null;
        }
        try {
            JSONObject entry = new JSONObject(stored);
            return new QuickRepliesStore(entry.has("json") ? entry.getString("json") : null,
                    entry.has("dialogId") ? entry.getString("dialogId") : null, entry.getInt("state"));
        } catch (JSONException e) {
            EvdeDex.warning("QuickRepliesStore", "Stored quick replies of " + brandId + " can't be read", e);
            return null;
        }
    }

    /**
     * Keeps the quick replies as the brand's; null forgets the brand's.
     */
    public static void save(String brandId, QuickRepliesStore quickReplies) {
        if (quickReplies == null) {
            clear(brandId);
            return;
        }
        try {
            JSONObject entry = new JSONObject();
            entry.put("json", quickReplies.json);
            entry.put("dialogId", quickReplies.dialogId);
            entry.put("state", quickReplies.state);
            PreferencesManager.getInstance().putString(KEY, brandId, entry.toString());
        } catch (JSONException e) {
            EvdeDex.warning("QuickRepliesStore", "Quick replies of " + brandId + " not kept", e);
        }
    }

    /**
     * Forgets the quick replies kept for the brand.
     */
    public static void clear(String brandId) {
        PreferencesManager.getInstance().remove(KEY, brandId);
    }
}
