/*
 * Defers one of three calls until run: an Appboy call with a string and flag, a permission-denied
 * report through a notifier, or fitting a ViewPager2 to its child's height. No constructor sets
 * kind 1, so run only sees kinds 0, 2 and 3.
 */
package tasks;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.appboy.Appboy;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.messaging.model.AmsMessages;
import com.jalvador.converged.util.ViewPager2Util;

import app.account.g1_2;

import java.util.Objects;

// Runnable whose action is chosen by the constructor used.
public final class MultiActionRunnable implements Runnable {
   public final int kind;
   /**
    * Typed as Object so one class can carry all three argument pairs. The casts in run hold only
    * because each constructor fixes the kind that matches its argument types.
    */
   public final Object target;
   public final Object arg;
   public final boolean flag;

   public MultiActionRunnable(Appboy target, String arg, boolean flag) {
      this.kind = 0;
      this.target = target;
      this.arg = arg;
      this.flag = flag;
   }

   public MultiActionRunnable(sd.g_2 target, PermissionType arg, boolean flag) {
      this.kind = 2;
      this.target = target;
      this.arg = arg;
      this.flag = flag;
   }

   public MultiActionRunnable(View target, ViewPager2 arg, boolean flag) {
      this.kind = 3;
      this.target = target;
      this.arg = arg;
      this.flag = flag;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.s((Appboy)this.target, (String)this.arg, this.flag);
         break;
      case 2: {
         sd.g_2 notifier = (sd.g_2)this.target;
         PermissionType permissionType = (PermissionType)this.arg;
         boolean doNotShowAgain = this.flag;
         // The listener is told first and the broadcast follows, so an exception from the listener
         // means no broadcast is sent.
         notifier.a.onUserDeniedPermission(permissionType, doNotShowAgain);
         Context context = Infra.instance.getContext();
         Intent intent = new Intent("LP_ON_USER_DENIED_PERMISSION");
         // Sent as the ordinal, so receivers decode it by PermissionType's declaration order, and
         // reordering the enum changes what they read.
         intent.putExtra("LP_PERMISSION_TYPE_EXTRA", permissionType.ordinal());
         intent.putExtra("LP_PERMISSION_DO_NOT_SHOW_AGAIN_EXTRA", doNotShowAgain);
         // Built from the application context, not the context returned by Infra.instance.getContext().
         e1.a_2.a(context.getApplicationContext()).c(intent);
         break;
      }
      default:
         ViewPager2Util.fitPagerToChildHeight((View)this.target, (ViewPager2)this.arg, this.flag);
      }

   }
}
