/*
 * Serves several unrelated roles through one class, and the type value set by each constructor
 * says which role an instance plays. The int constructor makes a deque, a DateFormatSymbols or a
 * HashSet registry. Other constructors wrap a lifecycle helper, a work initializer, a database
 * helper, an instance-id RPC, a string or a remote-config value. Each method casts data to the
 * type its role expects, so calling it on an instance of another role throws ClassCastException.
 */
package library.version;

import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.tasks.Continuation;
import com.google.android.gms.tasks.SuccessContinuation;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

import delegates.LifecycleDelegate;

import instanceid.InstanceIdRpc;

import java.io.IOException;
import java.text.DateFormatSymbols;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Set;

import lifecycle.LifecycleHelper;
import lifecycle.PendingOperation;

import persistence.DatabaseHelper;
import persistence.EventStore;

import runtime.TransportContext;

import scheduling.WorkInitializer;

import synchronization.SynchronizationGuard;

// Each constructor sets type, which selects the behaviour of this instance and what data holds.
public class Worker implements SynchronizationGuard.CriticalSection, EventStore.Producer, Continuation, SuccessContinuation {

    /**
     * The values 1 to 8 are set by constructors; the int constructor can store any value.
     */
    public final int type;
    public Object data;

    /**
     * A shared registry that LibraryVersionRegistrar creates lazily.
     */
    public static volatile Worker instance = null;

    public Worker(LifecycleHelper _googleSignInState) {
        this.type = 5;
        data = _googleSignInState;
    }

    public Worker(WorkInitializer workManagerImpl) {
        this.type = 3;
        data = workManagerImpl;
    }

    public Worker(final DatabaseHelper processor) {
        this.type = 4;
        data =  processor;
    }

    public Worker(com.google.firebase.remoteconfig.internal.c_2.a_2 arg) {
        this.type = 8;
        this.data = arg;
    }

    public Worker(String arg) {
        this.type = 7;
        this.data = arg;
    }

    /**
     * Stores the delegate, then runs every queued operation against it in order. It clears the
     * queue and the saved state afterwards so nothing replays.
     */
    public void onDelegateCreated(LifecycleDelegate result) {
        ((LifecycleHelper) data).delegate = result;
        Iterator<PendingOperation> it = ((LifecycleHelper) data).pendingOperations.iterator();
        while(it.hasNext()) {
            it.next().run(((LifecycleHelper) data).delegate);
        }
        ((LifecycleHelper) data).pendingOperations.clear();
        ((LifecycleHelper) data).savedState = null;
    }

    public Worker(InstanceIdRpc arg) {
        this.type = 6;
        data = arg;
    }

    /**
     * Selects data by value: 1 gives an ArrayDeque, 2 gives DateFormatSymbols, and any other
     * value, 0 included, gives an empty HashSet.
     */
    public Worker(int primordial) {
        this.type = primordial;
        switch (primordial) {
            case 1:
                data = new ArrayDeque();
                break;
            case 2:
                data = DateFormatSymbols.getInstance();
                break;
            default:
                data = new HashSet();
                break;
        }
    }

    public Set<LibraryVersion> getLibraryVersions() {
        // The lock is the set itself, and the returned unmodifiable view is backed by it, so later
        // additions show through.
        synchronized (((Set<LibraryVersion>)data)) {
            return Collections.unmodifiableSet(((Set<LibraryVersion>)data));
        }
    }


    @Override
    public Task then(Object taskOfbundle) throws Exception {
        // Type 7 passes the stored string and the incoming value to FirebaseMessaging; any other
        // type returns an already-completed task holding data.
        switch (type) {
            case 7:
                return FirebaseMessaging._lambda$unsubscribeFromTopic$5$FirebaseMessaging((String) data,
                        (com.google.firebase.messaging.c_2) taskOfbundle);
            default:
                return Tasks.forResult(((com.google.firebase.remoteconfig.internal.c_2.a_2) data));
        }
    }

    @Override
    public Object produce() {
        // For type 4, this returns the helper's writable database to the event store.
        return ((DatabaseHelper)data).getWritableDatabase();
    }

    @Override
    public Object then(Task task) throws Exception {
        // getResult(IOException.class) rethrows a task IOException directly. The keys are then
        // checked in order: registration_id, unregistered, error.
        Bundle bundle = (Bundle) ((Task<?>) task).getResult(IOException.class);
        if (bundle == null) {
            throw new IOException("SERVICE_NOT_AVAILABLE");
        }
        String token = bundle.getString("registration_id");
        if (token != null) {
            return token;
        }
        token = bundle.getString("unregistered");
        if (token != null) {
            return token;
        }
        String error = bundle.getString("error");
        // An error of "RST" maps to INSTANCE_ID_RESET, and any other error text becomes the
        // exception message.
        if ("RST".equals(error)) {
            throw new IOException("INSTANCE_ID_RESET");
        }
        if (error != null) {
            throw new IOException(error);
        }
        String valueOf = String.valueOf(bundle);
        // 21 is the length of "Unexpected response: ", so the buffer fits without growing.
        StringBuilder sb = new StringBuilder(valueOf.length() + 21);
        sb.append("Unexpected response: ");
        sb.append(valueOf);
        // The new Throwable adds a stack trace to the warning before the failure is thrown.
        Log.w("FirebaseInstanceId", sb.toString(), new Throwable());
        throw new IOException("SERVICE_NOT_AVAILABLE");
    }

    @Override
    public Object execute() {
        // For type 3, this loads the active transport contexts and schedules each one; it returns
        // null because there is no result.
        Iterator<TransportContext> iterator = ((WorkInitializer) data).store.loadActiveContexts().iterator();
        while (iterator.hasNext()) {
            ((WorkInitializer) data).scheduler.schedule(iterator.next(), 1);
        }
        return null;
    }

    /**
     * The pattern methods need type 2, where data is DateFormatSymbols; getWeekdays puts an empty
     * string at index 0, which buildLengthRange skips.
     */
    public String getWeekdayPattern() {
        final String[] weekdays = ((DateFormatSymbols)data).getWeekdays();
        return this.buildLengthRange(weekdays);
    }

    public String getShortWeekdayPattern() {
        return this.buildLengthRange(((DateFormatSymbols)data).getShortWeekdays());
    }

    public String getAmPmPattern() {
        return this.buildLengthRange(((DateFormatSymbols)data).getAmPmStrings());
    }

    public String getMonthPattern() {
        return this.buildLengthRange(((DateFormatSymbols)data).getMonths());
    }

    // Builds a regex quantifier matching the shortest to longest non-empty element.
    public String buildLengthRange(String[] elements) {
        // min starts at MAX_VALUE so the first non-empty length replaces it. For example, {"",
        // "AM", "PM"} gives ".{2,2}", while all-empty input gives ".{2147483647,0}".
        int min = Integer.MAX_VALUE;
        int max = 0;
        for (String element : elements) {
            int length = element.length();
            if (length != 0) {
                min = Math.min(min, length);
                max = Math.max(max, length);
            }
        }
        final int[] array = {min, max};
        final StringBuilder sb = new StringBuilder();
        sb.append(".{");
        sb.append(array[0]);
        sb.append(",");
        sb.append(array[1]);
        sb.append("}");
        return sb.toString();
    }

    /**
     * For example, 4 gives the regex \d{4}, exactly four digits.
     */
    public String digitPattern(int length) {
        return "\\d{" + length + "}";
    }
}
