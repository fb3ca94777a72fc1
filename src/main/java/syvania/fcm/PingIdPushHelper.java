/*
 * Incoming push bundles are routed by the keys they carry, and sign-in requests go out as a
 * notification with two actions. Each action is a package-scoped broadcast of
 * ACTION_USER_SELECTION carrying EXTRA_APPROVE. The receiver from registerActionReceiver turns
 * that broadcast into an approve or deny selection and removes the notification by
 * NOTIFICATION_ID. registerActionReceiver must have run in the process for the actions to have any
 * effect.
 */
package syvania.fcm;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.NotificationCompat;
import androidx.core.content.ContextCompat;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import com.jalvador.android.youraccount.R;

import syvania.PIDUserSelectionObject;
import syvania.PingID;
import syvania.onboard.OnRepairingService;

/**
 * The authentication service's pushes. A re-pairing answer (it carries a random) goes to the
 * re-pairing service; a session push is looked up and, for an authentication, put to the user as
 * a notification whose Approve and Deny actions answer it.
 */
public class PingIdPushHelper {

    /**
     * This action joins the pending intents to the receiver's filter, so changing it on one side
     * only leaves the buttons dead.
     */
    public static final String ACTION_USER_SELECTION = "syvania.fcm.USER_SELECTION";
    public static final String EXTRA_APPROVE = "approve";
    static final String CHANNEL_ID = "calleren_authentication";
    /**
     * notify and cancel share this id: a new request replaces the shown one, and any answer
     * removes it.
     */
    static final int NOTIFICATION_ID = 4075;

    private PingIdPushHelper() {
    }

    public static void handlePushMessage(Context context, String from, Bundle extras) {
        if (extras == null) {
            return;
        }
        // random is checked first, so a bundle with both random and session_id is treated as a
        // re-pairing answer; the whole bundle is forwarded in-process.
        if (extras.getString("random") != null) {
            Intent intent = new Intent(OnRepairingService.FCM_EVENT_PUSH_NOTIFICATION_RECEIVED);
            intent.putExtras(extras);
            LocalBroadcastManager.getInstance(context).sendBroadcast(intent);
        } else if (extras.getString("session_id") != null) {
            // A bundle with neither key is dropped without a trace.
            PingID.getInstance().onSessionPushed(extras.getString("session_id"));
        }
    }

    /**
     * The receiver of the notification's actions, registered for the life of the process.
     */
    public static void registerActionReceiver(Context context) {
        // Not exported: the broadcast must come from this app, which the action intents do because
        // they are set to this package.
        ContextCompat.registerReceiver(context, new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
                manager.cancel(NOTIFICATION_ID);
                PIDUserSelectionObject selection = new PIDUserSelectionObject();
                // A missing extra reads as false, so an intent without it counts as Deny.
                selection.setPidActionType(intent.getBooleanExtra(EXTRA_APPROVE, false)
                        ? PingID.PIDActionType.PIDActionTypeApprove : PingID.PIDActionType.PIDActionTypeDeny);
                PingID.getInstance().setUserSelection(selection);
            }
        }, new IntentFilter(ACTION_USER_SELECTION), ContextCompat.RECEIVER_NOT_EXPORTED);
    }

    /**
     * Asks the user to approve or deny a sign-in; the text says where it comes from.
     */
    public static void showAuthenticationNotification(Context context, String clientContext) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // Channels exist only from Android O; creating the same id again on each call does not add
        // a second channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID,
                    context.getString(R.string.pingid_notification_channel), NotificationManager.IMPORTANCE_HIGH));
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context, CHANNEL_ID)
                .setSmallIcon(R.drawable.jalvador_logo)
                .setContentTitle(context.getString(R.string.pingid_notification_title))
                .setContentText(clientContext)
                .setAutoCancel(true)
                .addAction(0, context.getString(R.string.pingid_approve), selection(context, true))
                .addAction(0, context.getString(R.string.pingid_deny), selection(context, false));
        manager.notify(NOTIFICATION_ID, builder.build());
    }

    private static PendingIntent selection(Context context, boolean approve) {
        Intent intent = new Intent(ACTION_USER_SELECTION).setPackage(context.getPackageName()).putExtra(EXTRA_APPROVE, approve);
        // Distinct request codes keep the two pending intents apart; with equal codes they would
        // match, because extras are ignored, and FLAG_UPDATE_CURRENT would give both the last
        // approve value.
        return PendingIntent.getBroadcast(context, approve ? 1 : 2, intent,
                PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
    }
}
