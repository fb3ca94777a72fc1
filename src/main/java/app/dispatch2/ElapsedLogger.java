/*
 * Appends nanotime minus previousTime, then str, to the caller's builder, so the caller's builder
 * keeps that text, and logs the builder's full contents as a debug flow line under tag str2.
 */
package app.dispatch2;

import app.logging.EvdeDex;

import com.evdedex.infra.log.FlowTags;

public final class ElapsedLogger {

    public static void logElapsed(final long nanotime, final long previousTime, final StringBuilder sb, final String str, final String str2, final FlowTags who) {
        sb.append(nanotime - previousTime);
        sb.append(str);
        EvdeDex.debugFlow(str2, who, sb.toString());
    }
}
