/*
 * Text element holding a required text string and its style, dispatched to the visitor through
 * visitText.
 */
package com.evdedex.lp_structured_content.data.model.elements.basic;

import app.action.TooltipAction;
import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class TextElement extends TooltipAction {
    public String text;
    public ElementStyle style;

    public TextElement(JSONObject element) throws JSONException {
        super(element);
        // getString throws when text is missing, failing construction.
        text = element.getString("text");
        // optJSONObject returns null when style is absent or not an object; ElementStyle then
        // keeps its defaults, so style is never null after construction.
        JSONObject styleJson = element.optJSONObject("style");
        style = new ElementStyle(styleJson);
    }

    @Override
    public void execute(final ZendeLin visitor) {
        visitor.visitText(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(TextElement.class.getSimpleName()).append(" - ").append(text).append("\n");
        return builder.toString();
    }
}
