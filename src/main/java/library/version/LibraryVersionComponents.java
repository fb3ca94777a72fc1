/*
 * Builds component definitions that register a LibraryVersion. One form wraps a fixed name and
 * version. The other declares a Context dependency and defers the version to an extractor, which
 * runs when the container creates the component.
 */
package library.version;

import android.content.Context;

import components.Component;
import components.Dependency;
import components.ValueFactory;

public class LibraryVersionComponents {

    /**
     * Receives the dependency object, here a Context, and returns the version string.
     */
    public interface VersionExtractor<T> {
        String extractVersion(T t);
    }

    public static Component<?> createComponent(String name, String version) {
        // The value is built eagerly, so a null name or version throws here rather than at lookup.
        final LibraryVersion version2 = new LibraryVersionValue(name,version);
        Component.Builder builder = Component.builder(LibraryVersion.class);
        builder.type = 1 ;
        builder.factory = new ValueFactory(version2, 1);
        return builder.build();
    }

    public static Component<?> createComponentWithContext(String name,
                                                    VersionExtractor<Context> extractor) {
        Component.Builder builder = Component.builder(LibraryVersion.class);
        builder.type = 1;
        // Declares the Context that LibraryVersionProvider.create fetches from the container.
        builder.add(new Dependency(Context.class, 1, 0));
        builder.factory = new LibraryVersionProvider(name, extractor);
        return builder.build();
    }
}
