/*
 * Produces a user-agent string from library versions. The versions passed in are joined once at
 * construction, and the worker's registry is read and appended on every getUserAgent call.
 */
package library.version;

import java.util.Iterator;
import java.util.Set;

public class LibraryVersionHeartBeat implements HeartBeatInfo {

    public final String versionsString;
    public final Worker worker;

    public LibraryVersionHeartBeat(Set<LibraryVersion> versions, Worker worker) {
        this.versionsString = joinVersions(versions);
        this.worker = worker;
    }

    /**
     * Entries are separated by single spaces in set iteration order, for example a/1 and b/2 give
     * "a/1 b/2"; an empty set gives "".
     */
    public static String joinVersions(Set<LibraryVersion> versions) {
        StringBuilder builder = new StringBuilder();
        Iterator<LibraryVersion> iterator = versions.iterator();
        while (iterator.hasNext()) {
            LibraryVersion version = iterator.next();
            builder.append(version.getLibraryName()).append('/').append(version.getVersion());
            if (iterator.hasNext()) {
                builder.append(' ');
            }
        }
        return builder.toString();
    }

    @Override
    public String getUserAgent() {
        // The cached string is returned alone when the registry is empty, so no separator space is
        // added.
        if (worker.getLibraryVersions().isEmpty()) {
            return versionsString;
        } else {
            // For example, "a/1" plus a registry holding c/3 gives "a/1 c/3".
            return this.versionsString + ' ' + joinVersions(worker.getLibraryVersions());
        }
    }
}
