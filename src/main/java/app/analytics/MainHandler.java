/*
 * Handler subclass with two constructors: a no-argument one and one bound to a given Looper.
 */
package app.analytics;

import android.os.Handler;
import android.os.Looper;

public final class MainHandler extends Handler {

  public MainHandler() {
    super();
  }

  public MainHandler(Looper looper) {
    super(looper);
  }
}
