/*
 * Appends suffix to the caller's builder, which keeps the change, then logs the whole accumulated
 * text with the flow tags.
 */
package app.chat.ui;

import app.logging.EvdeDex;

import com.evdedex.infra.log.FlowTags;

public final class FlowLog {
    public static void appendAndLog(StringBuilder sb, String suffix, String tag, FlowTags flowTags) {
        sb.append(suffix);
        EvdeDex.infoFlow(tag, flowTags, sb.toString());
    }
}
