/*
 * Serves two roles, with kind choosing the callback behaviour. As an endpoint provider it hands
 * the stored string and the requested URI to Appboy.a. As a result callback it either turns a
 * profile into a record posted to the main thread (kind 1) or logs how many rows a removal
 * reported (any other kind).
 */
package tasks;

import app.logging.EvdeDex;
import android.net.Uri;

import com.appboy.Appboy;
import com.appboy.IAppboyEndpointProvider;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.Infra;

import app.account.g1_2;

import java.util.Objects;

public final class EndpointCallback implements IAppboyEndpointProvider, cb.c_2.a_2 {
   public final int kind;
   public final String value;

   public EndpointCallback(String value, int kind) {
      this.kind = kind;
      switch(kind) {
      case 1:
         this.value = value;
         break;
      case 2:
         this.value = value;
         break;
      default:
         this.value = value;
      }

   }

   @Override
   public Uri getApiEndpoint(Uri uri) {
      return Appboy.a(this.value, uri);
   }

   @Override
   public void a(Object result) {
      switch(this.kind) {
      case 1: {
         String id = this.value;
         UserProfile profile = (g1_2)result;
         ee.b_2 record = new ee.b_2();
         // A null profile leaves the record empty, without even the id.
         if(profile != null) {
            record.a = profile.a;
            record.b = profile.b;
            record.c = profile.g;
            record.d = profile.j;
            record.e = profile.c;
            record.f = id;
         }

         sd.g_2 notifier = ((sd.m_2)sd.p_2.b().b).l;
         // Throws before anything is posted when no notifier is set.
         Objects.requireNonNull(notifier);
         Infra.instance.postOnMainThread(new sd.d_2(notifier, record, 0));
         break;
      }
      default: {
         String localUrl = this.value;
         // Expects an Integer result; a null result fails at the intValue call below.
         Integer rowsRemoved = (Integer)result;
         int unused = com.evdedex.messaging.background.FileSharingManager.s;
         // Exactly one row is logged at debug level with the URL; zero rows and any other count
         // are logged at info level.
         if(rowsRemoved.intValue() == 1) {
            hb.b_2 log = hb.b_2.e;
            LogUtil.logMessage("onResult: Image LocalUrl ", localUrl, " was removed from DB", "FileSharingManager");
         } else if(rowsRemoved.intValue() == 0) {
            hb.b_2 log = hb.b_2.e;
            EvdeDex.info("FileSharingManager", "onResult: no localUrl was removed", (Throwable)null);
         } else {
            hb.b_2 log = hb.b_2.e;
            EvdeDex.info("FileSharingManager", "onResult: number of rows removed: " + rowsRemoved);
         }
      }
      }

   }
}
