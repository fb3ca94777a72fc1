/*
 * Titled element carrying a title, a class name defaulting to "text", a style and a flag for
 * whether its click actions contain a link. It is dispatched to the visitor through visitTitled.
 */
package com.evdedex.lp_structured_content.data.model.elements.basic;

import app.action.ClickAction;
import zendelin.ZendeLin;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TitledElement extends ClickAction {
    public String title;
    public String cssClass = "text";
    public ElementStyle style;
    public boolean hasLinkAction;

    public TitledElement(JSONObject element) throws JSONException {
        super(element);
        // get throws when title is missing, and the cast throws ClassCastException when it is not
        // a string, such as a number.
        title = (String) element.get("title");
        if (element.has("class")) {
            cssClass = element.getString("class");
        }
        JSONObject styleJson = element.optJSONObject("style");
        style = new ElementStyle(styleJson);
        // hasLinkAction stays false when there is no click object or it has no actions array.
        JSONObject click = element.optJSONObject("click");
        JSONArray actions;
        if (click != null) {
            actions = click.optJSONArray("actions");
            if (actions != null) {
                for (int j = 0; j < actions.length(); j++) {
                    // Each action entry must be an object with a type key, or getJSONObject or
                    // getString throws and construction fails.
                    JSONObject linkJsonObject = actions.getJSONObject(j);
                    if ("link".equals(linkJsonObject.getString("type"))) {
                        hasLinkAction = true;
                        // One link action is enough to set the flag, so the scan stops at the
                        // first match.
                        break;
                    }
                }
            }
        }
    }

    @Override
    public void execute(final ZendeLin visitor) {
        visitor.visitTitled(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TitledElement.class.getSimpleName()).append(" - ").append(title).append("\n");
        return builder.toString();
    }
}
