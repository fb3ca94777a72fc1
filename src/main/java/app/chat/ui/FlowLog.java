package app.chat.ui;

import app.logging.ChatLogger;

import com.evdedex.infra.log.FlowTags;

public final class FlowLog {
    /**
     * The suffix is appended to the caller's builder and stays there after logging.
     */
    public static void appendAndLog(StringBuilder sb, String suffix, String tag, FlowTags flowTags) {
        sb.append(suffix);
        ChatLogger.infoFlow(tag, flowTags, sb.toString());
    }
}
