/*
 * Joins a URL and an exception's string form with no separator between them.
 */
package app.network;

public final class ErrorFormatter {
    public static String formatMessage(String url, Exception e) {
        String message = url + e;
        return message;
    }
}
