/*
 * Passes the stored Appboy instance and f2_2 item to a static Appboy call when run: kind 0 selects
 * p, and any other kind selects n.
 */
package tasks;

import bo.app.f2_2;

import com.appboy.Appboy;

public final class ContentRunnable implements Runnable {
   public final int kind;
   public final Appboy target;
   public final f2_2 item;

   public ContentRunnable(Appboy target, f2_2 item, int kind) {
      this.kind = kind;
      this.target = target;
      this.item = item;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.p(this.target, this.item);
         break;
      default:
         Appboy.n(this.target, this.item);
      }

   }
}
