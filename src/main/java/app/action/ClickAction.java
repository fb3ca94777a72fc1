/*
 * Builds a clickable element from JSON. The "click" object supplies a metadata array and an
 * actions array, and each action becomes a JsonAction subclass chosen by its type string. The list
 * is then sorted with the shared actionOrder comparator. getButtonType later reduces the parsed
 * actions to a single label: "link", "button" or empty. The String constructor skips parsing and
 * leaves actions null.
 */
package app.action;

import app.model.action.JsonAction;
import app.model.action.LinkAction;
import app.model.action.LocationAction;
import app.model.action.ScheduleAction;
import app.model.action.TextAction;
import logger.StructuredContentLogger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class ClickAction extends TooltipAction {

    public List<JsonAction> actions;
    public JSONArray metadata;

    public ClickAction(JSONObject json) throws JSONException {
        super(json);

        JSONObject clickJson = json.optJSONObject("click");
        // Without a "click" object both actions and metadata stay null; metadata is also null when
        // click has no metadata array.
        if (clickJson != null) {
            metadata = clickJson.optJSONArray("metadata");

            JSONArray jsonActions = clickJson.optJSONArray("actions");

            if (jsonActions != null) {
                JSONArray actionMetadata = metadata;
                List<JsonAction> parsed = null;
                // an unknown action type or a malformed action leaves the list null
                parsing: {
                    try {
                        List<JsonAction> result = new ArrayList<>();
                        for (int i = 0; i < jsonActions.length(); i++) {
                            JSONObject actionJson = jsonActions.getJSONObject(i);
                            JsonAction action;
                            // Only publishText actions receive the click metadata, and datePicker
                            // and scheduleSlotList both become ScheduleAction.
                            switch (actionJson.getString("type")) {
                                case "link":
                                    action = new LinkAction(actionJson);
                                    break;
                                case "navigate":
                                    action = new LocationAction(actionJson);
                                    break;
                                case "publishText":
                                    action = new TextAction(actionJson, actionMetadata);
                                    break;
                                case "datePicker":
                                case "scheduleSlotList":
                                    action = new ScheduleAction(actionJson);
                                    break;
                                default:
                                    // Breaking out of the labelled block skips "parsed = result",
                                    // so the actions collected so far are discarded.
                                    break parsing;
                            }
                            result.add(action);
                        }
                        parsed = result;
                    } catch (JSONException e) {
                        StructuredContentLogger.INSTANCE.error("ActionParser", "parse: error parsing action. Return null " + e);
                    }
                }
                this.actions = parsed;
                // Sorting is skipped for null lists and for lists with a single action.
                if (this.actions != null && this.actions.size() >1) {
                    Collections.sort(this.actions, actionOrder);
                }
            }
        }
    }

    /**
     * This is a shared, reassignable static field, so changing it affects the order of every
     * ClickAction parsed afterwards. Puts publishText actions first (the mixed dispatcher
     * ItemComparator's PREFERRED_TYPE_FIRST kind): the text, which carries the click's metadata,
     * goes out before a link or map leaves the conversation.
     */
    public static Comparator<JsonAction> actionOrder = (first, second) -> first instanceof TextAction ? -1 : 0;

    /**
     * Used without JSON, so actions and metadata stay null and getButtonType returns the empty
     * string.
     */
    public ClickAction(String type) {
        super(type);
    }

    /**
     * Assumes actions is non-null, and getButtonType checks that before calling it. Types are
     * compared with equals, so case matters.
     */
    public final boolean hasActionType(String type) {
        for(int i = 0; i < actions.size(); i++) {
            JsonAction ai = actions.get(i);
            if(ai.type.equals(type))
                return true;
        }
        return false;
    }

    public String getButtonType() {
        String pick = "";
        if (actions != null && actions.size() > 0) {
            String foundType = "";

            // Links win over text: actions publishText then link give "link", publishText alone
            // gives "button", and a lone ScheduleAction gives the empty string.
            if (hasActionType("link") || hasActionType("navigate")) {
                foundType = "link";
            } else if (hasActionType("publishText")) {
                foundType = "button";
            }
            pick = foundType;
        }
        return pick;
    }    
}
