/*
 * Creates a LibraryVersion lazily. When the container asks, it fetches the Context, passes it to
 * the extractor and wraps the library name with the returned version.
 */
package library.version;

import android.content.Context;

import components.ComponentContainer;
import components.ComponentFactory;

public final class LibraryVersionProvider implements ComponentFactory {
    public final String libraryName;
    public final LibraryVersionComponents.VersionExtractor<Context> extractor;

    public LibraryVersionProvider(String libraryName, LibraryVersionComponents.VersionExtractor<Context> extractor) {
        this.libraryName = libraryName;
        this.extractor = extractor;
    }

    @Override
    public Object create(ComponentContainer container) {
        String name = this.libraryName;
        // A null version from the extractor makes LibraryVersionValue throw NullPointerException.
        String version = this.extractor.extractVersion((Context) container.get(Context.class));
        return new LibraryVersionValue(name, version);
    }
}
