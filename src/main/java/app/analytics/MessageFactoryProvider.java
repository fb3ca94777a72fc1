/*
 * Builds the composite factory used to look up message info. The default factory is tried first,
 * then a descriptor-based factory loaded by reflection when that class can be loaded, or a
 * fallback otherwise.
 */
package app.analytics;

import java.lang.reflect.InvocationTargetException;
import java.nio.charset.Charset;

public final class MessageFactoryProvider implements TagMarker {
    public final ClassRegistry factory;
    public static final ClassRegistry fallbackFactory = new FallbackFactory();

    public MessageFactoryProvider() throws ClassNotFoundException, IllegalAccessException, NoSuchMethodException, InvocationTargetException {
        ClassRegistry factory;
        try {
            Class<?> clazz = Class.forName("com.google.protobuf.DescriptorMessageInfoFactory");
            // Any failure, from a missing class to a failed getInstance call, is caught below, so
            // none of the checked exceptions in the signature escapes from this lookup.
            factory = (ClassRegistry) clazz.getDeclaredMethod("getInstance").invoke(null);
        } catch (Exception e) {
            // Descriptor message info factory probably doesn't exist in the classpath.
            factory = fallbackFactory;
        }
        // Order matters: the composite asks DefaultMessageInfoFactory before the second factory.
        ClassRegistry[] factories = new ClassRegistry[] {DefaultMessageInfoFactory.INSTANCE, factory};

        this.factory = new CompositeMessageInfoFactory(factories);
        // Ensures ProtoUtil is initialized.
        Charset utf8 = ProtoUtil.UTF_8;
    }
}
