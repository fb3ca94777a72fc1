/*
 * Three one-element int arrays, each holding the same single value.
 */
package ui.attributes;

public final class ThemeAttributes {
    public static final int[] attrsFirst = {2130969016};
    public static final int[] attrsSecond = {2130969016};
    public static final int[] attrsThird = {2130969016};
}
