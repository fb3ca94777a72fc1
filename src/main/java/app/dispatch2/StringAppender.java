/*
 * Appends first, the separator, then second; for example "a", ':' and "b" give "a:b".
 */
package app.dispatch2;

// String concatenation operations
public final class StringAppender
{
    public static void appendAll(final StringBuilder sb, final String first, final char separator, final String second) {
        sb.append(first);
        sb.append(separator);
        sb.append(second);
    }
}
