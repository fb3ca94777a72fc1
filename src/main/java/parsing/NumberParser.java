package parsing;

/**
 * Reads the numbers of structured content elements that arrive as strings.
 */
public final class NumberParser {

    private NumberParser() {
    }

    /** The number, or defaultValue when the value is missing or not a number. */
    public static float parseFloat(String value, float defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            return Float.parseFloat(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
