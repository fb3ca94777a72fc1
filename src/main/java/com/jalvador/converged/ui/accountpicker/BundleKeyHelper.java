/*
 * Points the bundle's class loader at the given type's loader, then reports whether the key is
 * present.
 */
package com.jalvador.converged.ui.accountpicker;

import android.os.Bundle;

public final class BundleKeyHelper {
   public static boolean hasBundleKey(Bundle bundle, String name, Class<?> type, String key) {
      bundle.setClassLoader(type.getClassLoader());
      return bundle.containsKey(key);
   }
}
