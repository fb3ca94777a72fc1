/*
 * Shares seven preset tasks, one for each kind from 0 to 6. Each runs one fixed action, such as an
 * Appboy call, enabling the session manager, app initialization or a failure toast.
 */
package tasks;

import android.widget.Toast;

import com.appboy.Appboy;
import com.evdedex.infra.Infra;
import com.jalvador.android.youraccount.R;

import app.dispatch.Constants;
import app.dispatch.SessionManager;
import app.startup.Initializer;

public final class SimpleTask implements Runnable {
   /**
    * These instances hold only their kind, so each can be posted any number of times.
    */
   public static final SimpleTask closeSession = new SimpleTask(0);
   public static final SimpleTask flushData = new SimpleTask(1);
   public static final SimpleTask setUploadFlag = new SimpleTask(2);
   public static final SimpleTask runInitTask = new SimpleTask(3);
   public static final SimpleTask uploadFailedToast = new SimpleTask(4);
   public static final SimpleTask downloadFailedToast = new SimpleTask(5);
   public static final SimpleTask coroutineCancel = new SimpleTask(6);
   public final int kind;

   public SimpleTask(int kind) {
      this.kind = kind;
   }

   @Override
   public final void run() {
      switch(this.kind) {
      case 0:
         Appboy.l();
         break;
      case 1:
         Appboy.e();
         break;
      case 2:
         String tag = Constants.TAG;
         SessionManager.getInstance().setEnabled(true);
         break;
      case 3:
         Initializer.initialize();
         break;
      case 4:
         // Toast.makeText needs a thread with a Looper, so kinds 4 and 5 must run on one such as
         // the main thread; the 1 is Toast.LENGTH_LONG.
         Toast.makeText(Infra.instance.getContext(), R.string.lp_failed_upload_toast_message, 1).show();
         break;
      case 5:
         Toast.makeText(Infra.instance.getContext(), R.string.lp_failed_download_toast_message, 1).show();
         break;
      default:
         kotlinx.coroutines.a_2 instance = kotlinx.coroutines.a_2.b;
      }

   }
}
