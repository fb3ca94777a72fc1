/*
 * Callbacks fired when a messaging connection connects, disconnects, or delivers a MessageDto
 * together with a boolean flag.
 */
package app.crawler;

public interface MessageActionListener {
    void onConnected();

    void onDisconnected();

    void onMessageReceived(MessageDto messageDto, boolean z);
}
