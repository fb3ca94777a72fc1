/*
 * Passes the stored Appboy instance and activity to a static Appboy call when run: kind 0 selects
 * k, and any other kind selects m.
 */
package tasks;

import android.app.Activity;

import com.appboy.Appboy;

public final class ActivityRunnable implements Runnable {
   public final int kind;
   public final Appboy target;
   public final Activity activity;

   public ActivityRunnable(Appboy target, Activity activity, int kind) {
      this.kind = kind;
      this.target = target;
      this.activity = activity;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.k(this.target, this.activity);
         break;
      default:
         Appboy.m(this.target, this.activity);
      }

   }
}
