/*
 * Builds and caches one q0_2 schema per message class. schemaFor first checks a shared
 * ConcurrentHashMap. On a miss, it rejects unsupported classes, asks the MessageFactoryProvider
 * for message info, and picks the construction from two facts: whether the class is an n0_2, which
 * uses the lite helpers, and whether the info reports ready. The result is published with
 * putIfAbsent, so concurrent callers end up sharing one schema per class.
 */
package app.analytics;

import com.google.android.gms.internal.measurement.n0_2;
import com.google.android.gms.internal.measurement.o0_2;
import com.google.android.gms.internal.measurement.p0_2;
import com.google.android.gms.internal.measurement.q0_2;
import com.google.android.gms.internal.measurement.r0_2;
import java.nio.charset.Charset;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ConcurrentMap;

/**
 * Registry and cache of schemas for generated message classes.
 */
public final class SchemaRegistry {

  public static final SchemaRegistry INSTANCE = new SchemaRegistry();

  public final ConcurrentMap<Class<?>, q0_2<?>> messageInfoCache = new ConcurrentHashMap<>();

  /**
   * Declared as TagMarker but cast to MessageFactoryProvider in schemaFor, so anything else
   * assigned here throws ClassCastException on the first miss.
   */
  public final TagMarker schemaFactory;

  public SchemaRegistry() {
    schemaFactory = new MessageFactoryProvider();
  }

  public <T> q0_2<T> schemaFor(Class<T> messageType) {
    Charset charset = Internal.UTF_8;
    Objects.requireNonNull(messageType, "messageType");
    @SuppressWarnings("unchecked")
    q0_2<T> schema = (q0_2<T>) messageInfoCache.get(messageType);
    if (schema == null) {
      // Concurrent threads may both create a schema; only the first one is shared.
      MessageFactoryProvider factory = (MessageFactoryProvider) schemaFactory;
      Objects.requireNonNull(factory);
      Class<?> legacy = r0_2.a;
      // An n0_2 class always passes; otherwise the class passes only when r0_2.a is null or is a
      // supertype of it. Example: with r0_2.a set, a class extending neither type is rejected.
      if (
          !n0_2.class.isAssignableFrom(messageType) &&
          legacy != null &&
          !legacy.isAssignableFrom(messageType))
      {
        throw new IllegalArgumentException("Message classes must extend GeneratedMessage or GeneratedMessageLite");
      }
      // Runs on every miss, including when two threads race for the same class; only one result is
      // kept.
      ConfigSource messageInfo = factory.factory.createMessageInfo(messageType);

      // When the info is not ready, o0_2.s assembles the schema from the info plus lite or full
      // helpers; when it is ready, p0_2 is built from the info's default instance.
      if (!messageInfo.isReady()) {
        if (n0_2.class.isAssignableFrom(messageType)) {
          // Version 1 passes ExtensionSchemas.lite; any other version passes null for the
          // extension schema.
          boolean allFieldsLazy = messageInfo.getVersion() == 1;
          if (allFieldsLazy) {
            schema =
                (q0_2) o0_2.s(
                    messageInfo,
                    SchemaHolder.liteSchema,
                    MessageInfoFactory.lite,
                    r0_2.d,
                    ExtensionSchemas.lite,
                    SyntaxHolder.lite);
          } else {
            schema =
                (q0_2) o0_2.s(
                    messageInfo,
                    SchemaHolder.liteSchema,
                    MessageInfoFactory.lite,
                    r0_2.d,
                    null,
                    SyntaxHolder.lite);
          }
        } else {
          boolean allFieldsLazy = messageInfo.getVersion() == 1;
          if (allFieldsLazy) {
            ExtensionSchema fullExtensions = ExtensionSchemas.full;
            // A null full extension schema stops the build with IllegalStateException instead of
            // passing null on.
            if (fullExtensions == null) {
              throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
            }
            schema =
                (q0_2) o0_2.s(
                    messageInfo,
                    SchemaHolder.fullSchema,
                    MessageInfoFactory.full,
                    r0_2.b,
                    fullExtensions,
                    SyntaxHolder.full);
          } else {
            // Non-version-1 full messages use r0_2.c rather than r0_2.b and no extension schema.
            schema =
                (q0_2) o0_2.s(
                    messageInfo,
                    SchemaHolder.fullSchema,
                    MessageInfoFactory.full,
                    r0_2.c,
                    null,
                    SyntaxHolder.full);
          }
        }
      } else {
        // The ready path has no version split: lite classes pair r0_2.d with
        // ExtensionSchemas.lite, and full classes pair r0_2.b with the full extensions.
        if (n0_2.class.isAssignableFrom(messageType)) {
          schema =
              (q0_2) new p0_2<>(
                  r0_2.d,
                  ExtensionSchemas.lite,
                  messageInfo.getDefaultInstance());
        } else {
          ExtensionSchema fullExtensions = ExtensionSchemas.full;
          if (fullExtensions == null) {
            throw new IllegalStateException("Protobuf runtime is not correctly loaded.");
          }
          schema =
              (q0_2) new p0_2<>(
                  r0_2.b,
                  fullExtensions,
                  messageInfo.getDefaultInstance());
        }
      }
      // Share the new schema.
      q0_2<T> existing =
          (q0_2<T>) messageInfoCache.putIfAbsent(messageType, schema);
      if (existing != null) {
        // Another thread beat us in the race to share the new schema.
        return existing;
      }
    }

    // On a hit this is the cached schema; on a miss it is the one this thread just stored.
    return schema;
  }
}
