/*
 * Reads optional style keys from a JSON object into typed fields, with resetDefaults setting
 * fallbacks first so that a null object or any bad value still yields a usable style. Color
 * strings go through Color.parseColor. Background color and size fall back to white and small,
 * while color, border color and border radius stay null when absent or unparseable.
 */
package com.evdedex.messaging.structuredcontent.model.elements.basic;

import android.graphics.Color;

import org.json.JSONException;
import org.json.JSONObject;

public class ElementStyle {
    boolean bold = false;
    boolean italic = false;
    /**
     * resetDefaults does not touch color, so this null starting value is what marks an unset text
     * color.
     */
    Integer color = null;
    int backgroundColor;
    Integer borderColor;
    Integer borderRadius;
    ElementSize size;

    public ElementStyle(JSONObject json) throws JSONException {
        resetDefaults();
        if (json != null) {
            bold = json.optBoolean("bold", false);
            italic = json.optBoolean("italic", false);

            // Missing or invalid values keep their defaults
            try {
                color = Color.parseColor(json.getString("color"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            } catch (JSONException e) {
            }

            try {
                backgroundColor = Color.parseColor(json.getString("background-color"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
                backgroundColor = Color.WHITE;
            } catch (JSONException e) {
                backgroundColor = Color.WHITE;
            }

            try {
                borderColor = Color.parseColor(json.getString("border-color"));
            } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            } catch (JSONException e) {
            }

            try {
                // Unlike background color and size, a failed read here leaves borderRadius null
                // rather than giving it a default number.
                borderRadius = json.getInt("border-radius");
            } catch (JSONException e) {
            }

            try {
                // Matching is on the lowercased string, so "Medium" selects medium; any name
                // outside small, medium and large falls back to small.
                size = ElementSize.valueOf(json.getString("size").toLowerCase());
            } catch (IllegalArgumentException e) {
                size = ElementSize.small;
            } catch (JSONException e) {
                size = ElementSize.small;
            }
        }
    }

    protected void resetDefaults() {
        bold = false;
        italic = false;
        backgroundColor = Color.WHITE;
        borderColor = null;
        size = ElementSize.small;
        borderRadius = null;
    }

    public boolean isBold() {
        return bold;
    }

    public boolean isItalic() {
        return italic;
    }

    public Integer getColor() {
        return color;
    }

    public enum ElementSize {
        small, medium, large
    }

    public ElementSize getSize() {
        return size;
    }

    public int getBackgroundColor() {
        return backgroundColor;
    }

    public Integer getBorderColor() {
        return borderColor;
    }

    public Integer getBorderRadius() {
        return borderRadius;
    }
}
