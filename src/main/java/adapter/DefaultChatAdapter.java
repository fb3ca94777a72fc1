package adapter;

/**
 * The quick replies control's default layout helper.
 */
public class DefaultChatAdapter implements ChatAdapter {
}
