// Stand-in for Firebase Messaging's com.google.firebase.messaging.FirebaseMessaging: the push token
// is made once per install (random, "<install id>:<random>"), kept in the app's SharedPreferences, and handed to the app's
// FirebaseMessagingService (onNewToken) when it is made. Nothing is registered anywhere.
package com.google.firebase.messaging;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.util.Log;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.List;
import java.util.UUID;

public class FirebaseMessaging {

    private static FirebaseMessaging instance;

    private final Context context;

    private FirebaseMessaging(Context context) {
        this.context = context;
    }

    public static synchronized FirebaseMessaging getInstance() {
        Context context = FirebaseApp.getInstance().getApplicationContext();
        if (instance == null || instance.context != context) {
            instance = new FirebaseMessaging(context);
        }
        return instance;
    }

    public Task<String> getToken() {
        // The Task is already complete on return, with the token read or made on the calling
        // thread; in Firebase Messaging, getToken completes its Task later, after registering with
        // its servers when no valid token is stored.
        return Tasks.forResult(token());
    }

    private synchronized String token() {
        SharedPreferences storage = storage();
        String token = storage.getString("token", null);
        if (token == null) {
            String id = UUID.randomUUID().toString();
            token = id + ":" + UUID.randomUUID().toString().replace("-", "") + UUID.randomUUID().toString().replace("-", "");
            storage.edit().putString("token", token).apply();
            deliverNewToken(token);
        }
        return token;
    }

    private SharedPreferences storage() {
        return context.getSharedPreferences("com.google.firebase.messaging", Context.MODE_PRIVATE);
    }

    private void deliverNewToken(String token) {
        Intent query = new Intent(FirebaseMessagingService.ACTION_MESSAGING_EVENT).setPackage(context.getPackageName());
        List<ResolveInfo> services = context.getPackageManager().queryIntentServices(query, 0);
        if (services == null || services.isEmpty()) {
            return;
        }
        Intent intent = new Intent(FirebaseMessagingService.ACTION_NEW_TOKEN)
                .setComponent(new ComponentName(context.getPackageName(), services.get(0).serviceInfo.name))
                .putExtra("token", token);
        try {
            context.startService(intent);
        } catch (IllegalStateException | SecurityException e) {
            Log.w("FirebaseMessaging", "Could not hand the new token to " + services.get(0).serviceInfo.name, e);
        }
    }
}
