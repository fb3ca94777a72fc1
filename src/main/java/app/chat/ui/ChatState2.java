package app.chat.ui;

/**
 * The conversation screen as the list sees it: the list and its rows are handed the screen through
 * this type (its tasks show or hide the screen's empty and loading views).
 */
public interface ChatState2 {
}
