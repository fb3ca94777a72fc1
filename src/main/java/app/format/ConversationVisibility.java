package app.format;

/**
 * Whether the conversation screen is showing, and whether the app asked to hide it: the screen
 * removes itself on its next resume while pendingHide is set.
 */
public final class ConversationVisibility {
    public static boolean hidden = true;
    public static boolean pendingHide;

    public static void setHidden(boolean isHidden) {
        hidden = isHidden;
    }
}
