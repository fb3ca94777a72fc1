package app.account;

import android.content.Context;
import android.content.Intent;

import app.network2.InternetConnectionMonitor;
import app.network2.ReceiverRegistry;
import async.BackgroundRunner;

/**
 * Runs work on the data thread as soon as the device is online: at once, or when the connection
 * comes back.
 */
public class BackgroundTask {
    public final Runnable work;

    public BackgroundTask(Runnable work) {
        this.work = work;
    }

    public void execute() {
        if (InternetConnectionMonitor.isNetworkAvailable()) {
            BackgroundRunner.run(work);
            return;
        }
        ReceiverRegistry.ActionFilters filters = new ReceiverRegistry.ActionFilters();
        filters.actions.add("CONNECTION_CONNECTED");
        final ReceiverRegistry[] registry = new ReceiverRegistry[1];
        registry[0] = new ReceiverRegistry(filters, (Context context, Intent intent) -> {
            registry[0].unregister();
            BackgroundRunner.run(work);
        }, null);
    }
}
