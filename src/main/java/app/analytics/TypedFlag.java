/*
 * Flag whose raw string value is converted according to valueType, which each constructor fixes
 * from the type of its default. parseValue turns text into a Long, Boolean or Double. When the
 * text does not parse, it logs an error under the tag PhenotypeFlag and returns null. String flags
 * and any other type code get the raw value back unchanged.
 */
package app.analytics;

import android.util.Log;

public final class TypedFlag extends FlagValue {
    // Kind of value this flag parses: 0 long, 1 boolean, 2 double, 3 string.
    public final int valueType;

    public TypedFlag(FlagFactory factory, String name, Boolean defaultValue) {
        super(factory, name, defaultValue);
        this.valueType = 1;
    }

    public TypedFlag(FlagFactory l, String n, Long defaultValue) {
        super(l, n, defaultValue);
        this.valueType = 0;
    }

    public TypedFlag(FlagFactory factory, Double double_default) {
        // Double flags take no name parameter; each one is created with the same fixed name.
        super(factory, "measurement.test.double_flag", double_default);
        this.valueType = 2;
    }

    public TypedFlag(FlagFactory flag_factory, String s, String string_default) {
        super(flag_factory, s, string_default);
        this.valueType = 3;
    }

    @Override
    public final Object parseValue(Object raw_value) {
        Object object;
        switch (this.valueType) {
            case 0: {
                try {
                    // Accepts only an optional sign and decimal digits, so "42" gives 42L, while
                    // "4.2" or " 42" falls to the catch.
                    object = Long.parseLong((String)raw_value);
                }
                catch (NumberFormatException ex) {
                    String flagName = this.getFlagName();
                    // String.valueOf turns a null name into "null", the same text append writes,
                    // so the capacity still matches the message length.
                    int nameLength = String.valueOf(flagName).length();
                    String value = (String)raw_value;
                    // 25 is the length of "Invalid long value for " (23) plus ": " (2); for name x
                    // and value abc the message is "Invalid long value for x: abc", 29 characters.
                    StringBuilder message = new StringBuilder(nameLength + 25 + value.length());
                    message.append("Invalid long value for ");
                    message.append(flagName);
                    message.append(": ");
                    message.append(value);
                    Log.e("PhenotypeFlag", message.toString());
                    object = null;
                }
                return object;
            }
            case 1: {
                // TRUE_PATTERN is checked first, so text matching both patterns yields TRUE.
                if (BooleanPatterns.TRUE_PATTERN.matcher(((CharSequence)raw_value)).matches()) {
                    object = Boolean.TRUE;
                }
                else {
                    if (BooleanPatterns.FALSE_PATTERN.matcher(((CharSequence)raw_value)).matches()) {
                        object = Boolean.FALSE;
                    }
                    else {
                        String flagName = this.getFlagName();
                        int nameLength = String.valueOf(flagName).length();
                        String value = (String)raw_value;
                        // 28 covers "Invalid boolean value for " (26) plus ": " (2).
                        StringBuilder message = new StringBuilder(nameLength + 28 + value.length());
                        message.append("Invalid boolean value for ");
                        message.append(flagName);
                        message.append(": ");
                        message.append(value);
                        Log.e("PhenotypeFlag", message.toString());
                        object = null;
                    }
                }
                return object;
            }
            case 2: {
                try {
                    // Unlike the long case, this trims surrounding whitespace and accepts forms
                    // such as "1e3" or "NaN".
                    object = Double.parseDouble((String)raw_value);
                }
                catch (NumberFormatException ex) {
                    String flagName = this.getFlagName();
                    int nameLength = String.valueOf(flagName).length();
                    String value = (String)raw_value;
                    // 27 covers "Invalid double value for " (25) plus ": " (2).
                    StringBuilder message = new StringBuilder(nameLength + 27 + value.length());
                    message.append("Invalid double value for ");
                    message.append(flagName);
                    message.append(": ");
                    message.append(value);
                    Log.e("PhenotypeFlag", message.toString());
                    object = null;
                }
                return object;
            }
        }
        // Reached for valueType 3 and for any code outside 0 to 3.
        return raw_value;
    }
}
