/*
 * Passes the stored Appboy instance and intent to a static Appboy call when run: kind 0 selects z,
 * and any other kind selects w.
 */
package tasks;

import android.content.Intent;

import com.appboy.Appboy;

public final class IntentRunnable implements Runnable {
   public final int kind;
   public final Appboy target;
   public final Intent intent;

   public IntentRunnable(Appboy target, Intent intent, int kind) {
      this.kind = kind;
      this.target = target;
      this.intent = intent;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.z(this.target, this.intent);
         break;
      default:
         Appboy.w(this.target, this.intent);
      }

   }
}
