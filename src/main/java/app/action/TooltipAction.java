/*
 * Adds a tooltip string to BaseElement, read from the JSON "tooltip" key (empty when absent, via
 * optString) or left null by the String constructor.
 */
package app.action;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Action that carries an optional tooltip.
 */
public abstract class TooltipAction extends BaseElement {

    public String tooltip;

    public TooltipAction(JSONObject json) throws JSONException {
        super(json);
        this.tooltip = json.optString("tooltip");
    }

    public TooltipAction(String type) {
        super(type);
    }

}
