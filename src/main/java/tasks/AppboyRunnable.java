/*
 * Runs one static Appboy call on the stored instance, chosen by kind: kinds 0 to 6 select q, r, f,
 * c, x, D and o in that order.
 */
package tasks;

import com.appboy.Appboy;

public final class AppboyRunnable implements Runnable {
   public final int kind;
   public final Appboy target;

   public AppboyRunnable(Appboy target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.q(this.target);
         break;
      case 1:
         Appboy.r(this.target);
         break;
      case 2:
         Appboy.f(this.target);
         break;
      case 3:
         Appboy.c(this.target);
         break;
      case 4:
         Appboy.x(this.target);
         break;
      case 5:
         Appboy.D(this.target);
         break;
      case 6:
         Appboy.o(this.target);
         break;
      // Any kind outside 0 to 6, negatives included, calls h.
      default:
         Appboy.h(this.target);
      }

   }
}
