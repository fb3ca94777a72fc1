/*
 * Reads an optional JSON style object into formatting fields, starting from defaults: not bold,
 * not italic, no colors or border radius, and size small. A null object keeps every default. Each
 * key is read only when present, and a value that cannot be read leaves its field at the default,
 * so a bad entry never aborts parsing of the others.
 */
package com.evdedex.lp_structured_content.data.model.elements.basic;

import org.json.JSONException;
import org.json.JSONObject;

import parsing.ColorParser;

@SuppressWarnings("unused")
public class ElementStyle {
    public boolean bold = false;
    public boolean italic = false;
    /**
     * Null means no color was given, which keeps absence distinct from the int 0 that a color can
     * legitimately parse to.
     */
    public Integer color = null;
    public Integer backgroundColor = null;
    public Integer borderColor = null;
    public Integer borderRadius = null;
    public ElementSize size = ElementSize.small;

    public enum ElementSize{
        small,
        medium,
        large
    }

    public ElementStyle(JSONObject style) {
        if (style != null) {
            if (style.has("bold")) {
                // optBoolean turns a value that is not a boolean or a "true"/"false" string into
                // false.
                bold = style.optBoolean("bold", false);
            }
            if (style.has("italic")) {
                italic = style.optBoolean("italic", false);
            }
            if (style.has("color")) {
                try {
                    // Color strings are converted by ColorParser; a JSONException from reading the
                    // key leaves color null.
                    final Integer parsed_style = ColorParser.parse(style.getString("color"));
                    color = parsed_style;
                } catch (JSONException ignored) {
                    // if fail to get color from json - no color attribute will be added
                }
            }
            if (style.has("background-color")) {
                try {
                    final Integer parsed_style = ColorParser.parse(style.getString("background-color"));
                    backgroundColor = parsed_style;
                } catch (JSONException ignored) {
                    // if fail to get background-color from json
                }
            }
            if (style.has("border-color")) {
                try {
                    final Integer parsed_style = ColorParser.parse(style.getString("border-color"));
                    borderColor = parsed_style;
                } catch (JSONException ignored) {
                    // if fail to get border-color from json
                }
            }
            if (style.has("border-radius")) {
                try {
                    // A value that cannot be read as an int throws JSONException, leaving
                    // borderRadius null.
                    final int parsed_style = style.getInt("border-radius");
                    borderRadius = parsed_style;
                } catch (JSONException ignored) {
                    // if fail to get border-radius from json
                }
            }
            if (style.has("size")) {
                try {
                    // Lowercasing makes "Large" match large; an unknown name such as "huge" throws
                    // IllegalArgumentException and resets size to small.
                    size = ElementSize.valueOf(style.getString("size").toLowerCase());
                } catch (IllegalArgumentException | JSONException e) {
                    size = ElementSize.small;
                }
            }
        }
    }
}
