package app.account;

import java.util.HashMap;

/**
 * Values a dialog carries beside its fields, by name.
 */
public class DialogExtras extends HashMap<String, String> {
}
