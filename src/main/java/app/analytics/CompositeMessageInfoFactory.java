/*
 * Chains message-info factories and answers each query from the first listed factory that reports
 * support for the type. hasService and getProvider scan the same entries in the same order, so
 * getProvider returns whatever the earliest supporting factory gives. If no factory supports the
 * type, getProvider throws UnsupportedOperationException naming the class.
 */
package app.analytics;

/** A composite of multiple message info factories. */
public final class CompositeMessageInfoFactory implements ClassRegistry {
  public final ClassRegistry[] factories;

  public CompositeMessageInfoFactory(ClassRegistry... registeredFactories) {
    this.factories = registeredFactories;
  }

  @Override
  public final boolean hasService(Class<?> messageType) {
    // Only indexes 0 and 1 are scanned, so the array must hold at least two factories, and later
    // entries are never consulted.
    int length = 2;
    for (int i = 0; i < length; i++) {
      if (factories[i].hasService(messageType)) {
        return true;
      }
    }
    return false;
  }

  @Override
  public final ConfigSource getProvider(Class<?> messageType) {
    int length = 2;
    for (int i = 0; i < length; i++) {
      ClassRegistry factory = factories[i];
      if (factory.hasService(messageType)) {
        return factory.getProvider(messageType);
      }
    }
    // For example, a type named java.lang.String yields the message "No factory is available for
    // message type: java.lang.String".
    String valueOf = String.valueOf(messageType.getName());
    throw new UnsupportedOperationException(valueOf.length() != 0 ?
        "No factory is available for message type: ".concat(valueOf) : new String("No factory is available for message type: "));
  }
}
