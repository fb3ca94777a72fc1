/*
 * Produces a value on call from one of three static calls. With the Appboy constructor, kind 0
 * picks Appboy.l and kind 1 picks Appboy.A. The t3_2 constructor fixes kind 2, which calls t3_2.a.
 */
package tasks;

import bo.app.t3_2;

import com.appboy.Appboy;

import java.util.concurrent.Callable;

public final class ResultCallable implements Callable {
   public final int kind;
   public final Object target;

   public ResultCallable(Appboy target, int kind) {
      this.kind = kind;
      this.target = target;
   }

   public ResultCallable(t3_2 target) {
      this.kind = 2;
      this.target = target;
   }

   @Override
   public final Object call() {
      switch(this.kind) {
      case 0:
         return Appboy.l((Appboy)this.target);
      case 1:
         return Appboy.A((Appboy)this.target);
      default:
         return t3_2.a((t3_2)this.target);
      }
   }
}
