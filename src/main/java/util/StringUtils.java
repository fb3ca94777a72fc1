package util;

/**
 * String helpers of the SDK.
 */
public final class StringUtils {
    /**
     * The parts one after the other, with nothing between them.
     */
    public static String join(String... parts) {
        StringBuilder builder = new StringBuilder();
        for (String part : parts) {
            builder.append(part);
        }
        return builder.toString();
    }
}
