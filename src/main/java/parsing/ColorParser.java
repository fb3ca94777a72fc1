package parsing;

import android.graphics.Color;

/**
 * Reads the colours of a structured content style ("#RRGGBB", "#AARRGGBB" or a colour name).
 */
public final class ColorParser {

    private ColorParser() {
    }

    /** The colour, or null when the value is not one (the style then keeps no colour). */
    public static Integer parse(String value) {
        if (value == null) {
            return null;
        }
        try {
            return Color.parseColor(value.trim());
        } catch (IllegalArgumentException | IndexOutOfBoundsException e) {
            return null;
        }
    }
}
