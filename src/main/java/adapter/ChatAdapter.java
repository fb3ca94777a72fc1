package adapter;

/**
 * The layout helper a quick replies control keeps (QuickRepliesControl.layoutHelper).
 */
public interface ChatAdapter {
}
