/*
 * Builds the heartbeat component from every LibraryVersion in the container. It pairs them with
 * one Worker registry that is created on first use and then reused.
 */
package library.version;

import components.ComponentContainer;
import components.ComponentFactory;

import java.util.Set;

public final class LibraryVersionRegistrar implements ComponentFactory {

    public static final LibraryVersionRegistrar INSTANCE = new LibraryVersionRegistrar();

    @Override
    public Object create(ComponentContainer container) {
        Set versions = container.setOf(LibraryVersion.class);
        // Lazily creates the shared registry with double-checked locking.
        Worker registry = Worker.instance;
        if (registry == null) {
            // The second check inside the lock stops two threads from each creating a Worker, and
            // the volatile field makes the stored instance visible to other threads.
            synchronized (Worker.class) {
                registry = Worker.instance;
                if (registry == null) {
                    // Worker(0) reaches the default branch, so data is an empty HashSet, the set
                    // getLibraryVersions reads.
                    registry = new Worker(0);
                    Worker.instance = registry;
                }
            }
        }
        return new LibraryVersionHeartBeat(versions, registry);
    }
}
