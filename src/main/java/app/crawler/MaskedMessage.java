/*
 * Holds the text to store (dbMessage) and the text to send (serverMessage), whether masking
 * applied, and the tag for the mask used. Both texts are logged through maskSensitive when the
 * object is built.
 */
package app.crawler;

import app.logging.EvdeDex;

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
        EvdeDex.logDebugFallback("MaskedMessage",
                new StringBuilder().append("dbMessage: ").append(EvdeDex.maskSensitive(dbMessage)).append(", serverMessage: ")
                .append(EvdeDex.maskSensitive(serverMessage)).append(", isMasked: ").append(this.isMasked).toString());
    }
}
