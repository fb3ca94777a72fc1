/*
 * Builds a new StringBuilder holding str, then nanotime in decimal, then str2.
 */
package app.dispatch2;

public final class StringConcat {

    public static StringBuilder concat(final String str, final long nanotime, final String str2) {
        return new StringBuilder().append(str).append(nanotime).append(str2);
    }
}
