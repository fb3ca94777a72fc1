package app.analytics;

/**
 * Holds the lite and full {@link NewInstanceSchema} instances.
 */
public final class SchemaHolder {

  /** Instance of the lite schema. */
  public static final NewInstanceSchema liteSchema = new NewInstanceSchema();

  /** Instance of the full schema, or null when it is not available. */
  public static final NewInstanceSchema fullSchema;

  // The following loads the full version of the schema via reflection.
  static {
    NewInstanceSchema instance = null;
    try {
      // Looked up by name, so this class still loads when the full schema class is absent.
      Class<?> clazz = Class.forName("com.google.protobuf.NewInstanceSchemaFull");
      instance = (NewInstanceSchema) clazz.getDeclaredConstructor().newInstance();
    } catch (Exception e) {
      // The full version is not available.
    }

    // Stays null if any exception occurs during lookup or construction; SchemaRegistry then passes
    // null as the full schema.
    fullSchema = instance;
  }
}
