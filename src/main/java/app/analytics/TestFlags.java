/*
 * Defines five test flags in the measurement namespace and reads each one through FlagValue.get,
 * unboxing where needed. The boolean, int and long flags come from FlagFactory. The double and
 * string flags are ObjectFlag instances cast through the raw FlagValue type.
 */
package app.analytics;

public final class TestFlags implements TestFlagSource {
  public static final FlagValue<Boolean> testBooleanFlag;
  public static final FlagValue<Double> testDoubleFlag;
  public static final FlagValue<Long> testIntFlag;
  public static final FlagValue<Long> testLongFlag;
  public static final FlagValue<String> testStringFlag;

  static {
    FlagFactory factory = new FlagFactory(ConfigNamespace.forPackage("com.google.android.gms.measurement"));

    testBooleanFlag = factory.newBooleanFlag(
        "measurement.test.boolean_flag",
        false);
    // Built from only the factory and the default -3.0, with no flag name.
    testDoubleFlag = (FlagValue<Double>) (FlagValue) new ObjectFlag(
        factory,
        Double.valueOf(-3.0D));
    // The int flag is created as a long flag with default -2, so getTestIntFlag returns a long.
    testIntFlag = factory.newLongFlag(
        "measurement.test.int_flag",
        -2L);
    testLongFlag = factory.newLongFlag(
        "measurement.test.long_flag",
        -1L);
    // Unlike the double flag, this ObjectFlag is given a name along with its default "---".
    testStringFlag = (FlagValue<String>) (FlagValue) new ObjectFlag(
        factory,
        "measurement.test.string_flag",
        "---");
  }

  @Override
  public long getTestLongFlag() {
    return testLongFlag.get().longValue();
  }

  @Override
  public String getTestStringFlag() {
    return testStringFlag.get();
  }

  @Override
  public boolean getTestBooleanFlag() {
    return testBooleanFlag.get().booleanValue();
  }

  @Override
  public double getTestDoubleFlag() {
    return testDoubleFlag.get().doubleValue();
  }

  @Override
  public long getTestIntFlag() {
    return testIntFlag.get().longValue();
  }
}
