/*
 * Getters for five test flag values of long, string, boolean and double type.
 */
package app.analytics;

public interface TestFlagSource {
  long getTestLongFlag();

  String getTestStringFlag();

  boolean getTestBooleanFlag();

  double getTestDoubleFlag();

  long getTestIntFlag();
}
