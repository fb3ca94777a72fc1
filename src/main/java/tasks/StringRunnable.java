/*
 * Runs one of four static Appboy calls with the stored instance and string: kind 0 calls b, 1
 * calls t, 2 calls a, and any other kind, including negatives, calls i.
 */
package tasks;

import com.appboy.Appboy;

public final class StringRunnable implements Runnable {
   public final int kind;
   public final Appboy target;
   public final String value;

   public StringRunnable(Appboy target, String value, int kind) {
      this.kind = kind;
      this.target = target;
      this.value = value;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.b(this.target, this.value);
         break;
      case 1:
         Appboy.t(this.target, this.value);
         break;
      case 2:
         Appboy.a(this.target, this.value);
         break;
      default:
         Appboy.i(this.target, this.value);
      }

   }
}
