/*
 * Image element of structured content, built from JSON with a required url and an optional
 * caption, and dispatched to the visitor through visitImage.
 */
package com.evdedex.lp_structured_content.data.model.elements.basic;

import app.action.ClickAction;
import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("unused")
public class ImageElement extends ClickAction {
    public String caption;
    public String url;

    public ImageElement() {
        super("image");
    }

    public ImageElement(JSONObject element) throws JSONException {
        super(element);
        // getString throws when url is absent, so an element without one cannot be constructed.
        url = element.getString("url");
        // optString yields an empty string, not null, when caption is missing.
        caption = element.optString("caption");
    }

    @Override
    public void execute(final ZendeLin visitor) {
        visitor.visitImage(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        builder.append(ImageElement.class.getSimpleName()).append(" - Caption:").append(caption).append(", Url: ").append(url);
        return builder.toString();
    }
}
