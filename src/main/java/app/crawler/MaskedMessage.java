package app.crawler;

import app.logging.Logger;

/**
 * dbMessage is the text to store and serverMessage the text to send. They differ only under
 * client-only masking.
 */
public class MaskedMessage {
    public String dbMessage;
    public boolean isMasked;
    public String mask;
    public String serverMessage;

    public MaskedMessage(String dbMessage, String serverMessage, boolean isMasked, String mask) {
        this.dbMessage = dbMessage;
        this.serverMessage = serverMessage;
        this.isMasked = isMasked;
        this.mask = mask;
        // Both texts pass through maskSensitive before being logged.
        Logger.logDebugFallback("MaskedMessage",
                android.support.v4.media.c_2.a("dbMessage: ").append(Logger.maskSensitive(dbMessage)).append(", serverMessage: ")
                .append(Logger.maskSensitive(serverMessage)).append(", isMasked: ").append(this.isMasked).toString());
    }
}
