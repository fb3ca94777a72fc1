/*
 * Appends the list and a character to the given builder, which it mutates, and returns its full
 * text.
 */
package util.text;

import java.util.List;

public final class TextAppender {

    public static String appendAndString(StringBuilder stringBuilder, List list, char ch) {
        stringBuilder.append(list);
        stringBuilder.append(ch);
        return stringBuilder.toString();
    }
}
