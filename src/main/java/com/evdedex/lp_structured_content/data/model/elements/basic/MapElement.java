/*
 * Map element holding a latitude and longitude read from the JSON keys la and lo, dispatched to
 * the visitor through visitMap.
 */
package com.evdedex.lp_structured_content.data.model.elements.basic;

import app.action.ClickAction;
import zendelin.ZendeLin;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.NumberParser;

@SuppressWarnings("unused")
public class MapElement extends ClickAction {
    public float latitude;
    public float longitude;

    public MapElement() {
        super("map");
    }

    public MapElement(JSONObject element) throws JSONException {
        super(element);
        // Both keys are required: getString throws JSONException if either is missing.
        final String la = element.getString("la");
        final String lo = element.getString("lo");
        // The coordinates arrive as strings and are converted by NumberParser, with 0 passed as
        // the second argument.
        latitude = NumberParser.parseFloat(la, 0);
        longitude = NumberParser.parseFloat(lo, 0);
    }

    @Override
    public void execute(final ZendeLin visitor) {
        visitor.visitMap(this);
    }

    @Override
    public String toString() {
        StringBuilder builder = new StringBuilder();
        // The output ends with a newline, like the other elements' toString.
        builder.append(MapElement.class.getSimpleName()).append(" - ").append(latitude).append(" : ").append(longitude).append(" \n");
        return builder.toString();
    }
}
