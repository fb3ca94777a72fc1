package app.analytics;

/** Detects whether the code runs on an Android runtime rather than under Robolectric. */
public final class AndroidRuntimeCheck {

  /** {@code libcore.io.Memory} when it can be loaded, otherwise null. */
  public static final Class<?> MEMORY_CLASS;

  static {
    Class<?> memoryClass;
    // Any Throwable, including linkage errors, leaves the class absent instead of failing static
    // initialization.
    try {
      memoryClass = Class.forName("libcore.io.Memory");
    } catch (Throwable ignored) {
      memoryClass = null;
    }
    MEMORY_CLASS = memoryClass;
  }

  public static final boolean ROBOLECTRIC_PRESENT;

  static {
    boolean robolectricPresent;
    try {
      // forName never returns null, so this is true whenever the class loads.
      robolectricPresent = Class.forName("org.robolectric.Robolectric") != null;
    } catch (Throwable e) {
      robolectricPresent = false;
    }
    ROBOLECTRIC_PRESENT = robolectricPresent;
  }

  public static boolean isAndroidRuntime() {
    // Both conditions are required: the class must load and Robolectric must be absent.
    return MEMORY_CLASS != null && !ROBOLECTRIC_PRESENT;
  }
}
