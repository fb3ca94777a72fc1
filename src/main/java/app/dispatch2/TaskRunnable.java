/*
 * Pairs a single object with an integer code set by whichever constructor accepted it; run later
 * switches on that code and casts the object back to its real type. Some branches only forward to
 * a static method of the object's class. Others do the work inline: they execute a database
 * command and post its result, build and send an HTTP request with optional certificate pinning,
 * advance a connection task queue, compose a profile request, and record timings for the
 * configuration and database setup tasks. Constructor and case must agree on the type, or the cast
 * in run throws ClassCastException.
 */
package app.dispatch2;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.util.Pair;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.widget.TextView;

import app.account.ConnectionAnalytics;
import app.account.ConsumerProfile;
import app.account.ConversationQuery;
import app.account.ConversationStore;
import app.account.ConversationStoreAction;
import app.account.DialogStore;
import app.account.DialogStoreAction;
import app.account.ProfileData;
import app.account.ResendMessagesAction;
import app.account.SessionState;
import app.account.SessionStore;
import app.account.SessionStoreAction;

import app.commands.InitAmsSessionCallback;
import app.commands.InitAmsSessionCommand;
import app.commands.SendSetUserProfileCommand;

import app.crawler.PinningKeys;

import app.logging.EvdeDex;

import app.requests.SetUserProfileRequest;

import auth.PreferencesManager;

import bo.app.b2_2;
import bo.app.k1_2;
import bo.app.m1_2;

import com.appboy.ui.AppboyFeedFragment;
import com.appboy.ui.AppboyXamarinFormsFeedFragment;
import com.braze.models.inappmessage.IInAppMessage;
import com.braze.push.NotificationTrampolineActivity;
import com.braze.support.BrazeLogger;
import com.braze.ui.contentcards.ContentCardsFragment;
import com.evdedex.api.response.model.UserProfile;
import com.evdedex.infra.configuration.ConfigurableResource$ResourceType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.messaging_ui.ConversationActivity;
import com.evdedex.infra.network.http.request.HttpRequest;
import com.evdedex.messaging.model.AmsMessages;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment;
import com.jalvador.converged.ui.accountpicker.AccountPickerDialogFragment$onViewCreated$4;
import com.jalvador.converged.ui.cablehome.CableHomeFragment;
import com.jalvador.converged.ui.cablehome.CableHomeFragment$messageReceiver$1;
import com.jalvador.converged.ui.contactus.VMEvdedexFragment;
import com.jalvador.converged.ui.mainactivity.MainActivity;
import com.jalvador.converged.ui.mfa.twofactorsetupsecondary.common.TwoFactorContactUserFragment;

import conversationui.ConversationClickListener;

import csds.tasks.CollectConfigurationDataTask;
import csds.tasks.ConnectionTask;
import csds.tasks.DataBaseTask;
import csds.tasks.PendingMessagesTask;
import csds.tasks.RefreshNotUpdatedConversationsTask;
import csds.tasks.TaskChain$Listener;

import database.DataBaseCommand;
import database.DbExecutor;
import database.DbTable;

import http.HttpHandler;
import http.HttpResponseCallback;

import inappmanager.InAppMessageDisplayManager;
import inappmanager.TaskResultCallback;

import inappview.HtmlPageClient;
import inappview.InAppMessageDisplayer;

import listviews.ScrollStateTracker;

import messaging2.MessagingController;

import runnables.ArgsRunnable;

import shared.BoolResources;
import shared.DimenResources;
import shared.IntegerResources;
import shared.Intrinsics;

import app.events.EventBus;

import viewholders.MessageStatusHolder;

import viewsupport.ViewFocus;

import java.util.HashMap;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.CertificatePinner;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;

/**
 * Runs one of several deferred actions; the task type chosen by the constructor selects the action
 * performed on the payload.
 */
public final class TaskRunnable implements Runnable {
    /**
     * Final, so it stays the object the constructor received for the life of this runnable.
     */
    public final Object payload;
    /**
     * Constructors set only 0 to 11, 13, 14, 16 to 23 and 25 to 29; code 29 has no case of its own
     * and is served by the default branch.
     */
    public final int taskType;

    @Override
    public final void run() {
        // Flow tag shared by the timing logs of cases 19 and 20.
        FlowTags tags = FlowTags.LOGIN;
        switch (taskType) {
            case 0:
                b2_2.a((b2_2) payload);
                return;
            case 1:
                k1_2.a((k1_2) payload);
                return;
            case 2:
                m1_2.a((Context) payload);
                return;
            case 3:
                AppboyFeedFragment.r((AppboyFeedFragment) payload);
                return;
            case 4:
                AppboyXamarinFormsFeedFragment.a((AppboyXamarinFormsFeedFragment) payload);
                return;
            case 5: {
                // The cast requires a NotificationTrampolineActivity even though only finish is
                // called on it.
                Activity activity = (NotificationTrampolineActivity) payload;
                activity.finish();
                return;
            }
            case 6:
                ContentCardsFragment.r((ContentCardsFragment) payload);
                return;
            case 7: {
                IInAppMessage message = (IInAppMessage) payload;
                BrazeLogger.d(InAppMessageDisplayer.TAG, "Displaying in-app message.");
                // Asks the display manager singleton to show the message, passing false as the
                // second argument.
                InAppMessageDisplayManager.getInstance().displayMessage(message, false);
                return;
            }
            case 8: {
                HtmlPageClient client = (HtmlPageClient) payload;
                // compareAndSet lets only the first caller that finds the flag false proceed, so
                // this timeout path does nothing if the flag is already set; a null listener
                // leaves the flag unchanged.
                if (client.pageListener != null && client.pageFinishedCalled.compareAndSet(false, true)) {
                    BrazeLogger.v(HtmlPageClient.TAG,
                            "Page may not have finished loading, but max wait time has expired. Calling onPageFinished on listener.");
                    client.pageListener.onPageFinished();
                }
                return;
            }
            case 9:
                ViewFocus.requestFocus((View) payload);
                return;
            case 10: {
                DataBaseCommand command = (DataBaseCommand) payload;
                try {
                    // Steps run in order on the current thread: preExecute, then the query, then
                    // the plain callback, and finally a post of the result to command.handler when
                    // a UI callback exists.
                    Runnable preExecute = command.preExecute;
                    if (preExecute != null) {
                        preExecute.run();
                    }
                    Object result = command.query();
                    DataBaseCommand.Callback callback = command.callback;
                    if (callback != null) {
                        callback.onResult(result);
                    }
                    if (command.uiCallback != null) {
                        // Posted only after the plain callback returns, so that callback always
                        // receives the result first.
                        command.handler.post(new ArgsRunnable(command, result));
                    }
                } catch (Exception exception) {
                    // An exception at any step stops the later steps, is logged with the command's
                    // tag and error code, and is not rethrown.
                    EvdeDex.error("DataBaseCommand", ErrorCode.ERR_00000044, "Error while running DataBaseCommand.", exception);
                }
                return;
            }
            case 11: {
                ConversationActivity activity = (ConversationActivity) payload;
                // b and c become GONE, which also frees their layout space, and e is shown in
                // their place.
                activity.b.setVisibility(View.GONE);
                activity.c.setVisibility(View.GONE);
                activity.e.setVisibility(View.VISIBLE);
                // Accessibility services move to e as soon as it appears.
                activity.e.sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_FOCUSED);
                // Clears e's title and gives it a close icon, a screen reader description for that
                // icon, and a click listener built from the activity with code 2.
                activity.e.setTitle("");
                activity.e.setNavigationContentDescription(R.string.lp_accessibility_message_preview_close_description);
                activity.e.setNavigationIcon(activity.getResources().getDrawable(R.drawable.lpinfra_close_btn));
                activity.e.setNavigationOnClickListener(new ConversationClickListener(activity, 2));
                return;
            }
            case 13: {
                TextView statusLabel = ((MessageStatusHolder) payload).statusLabel;
                if (statusLabel != null) {
                    // A holder without a status label is skipped rather than failing.
                    statusLabel.setVisibility(View.GONE);
                }
                return;
            }
            // Only the tracker's scrolling flag is reset here.
            case 14:
                ((ScrollStateTracker) payload).scrolling = false;
                return;
            case 16: {
                HttpRequest httpRequest = (HttpRequest) payload;
                Request.Builder builder = new Request.Builder();
                builder.url(httpRequest.url);
                // Maps the method's enum ordinal: 0 is GET, 1 is HEAD, 2 is POST with a body and 3
                // is PUT with a body; any other ordinal keeps the OkHttp builder's default, GET.
                int ordinal = httpRequest.method.ordinal();
                if (ordinal != 0) {
                    if (ordinal != 1) {
                        if (ordinal != 2) {
                            if (ordinal == 3) {
                                builder.put(HttpHandler.RequestBodies.create(httpRequest));
                            }
                        } else {
                            builder.post(HttpHandler.RequestBodies.create(httpRequest));
                        }
                    } else {
                        builder.head();
                    }
                } else {
                    builder.get();
                }
                // Headers are added in list order with addHeader, so a repeated name yields
                // repeated headers rather than a replacement; values are logged only after passing
                // through maskSensitive.
                if (!httpRequest.headers.isEmpty()) {
                    for (Pair pair : httpRequest.headers) {
                        EvdeDex.debug("HttpHandler",
                                "header.first " + (String) pair.first + " header.second " + EvdeDex.maskSensitive(String.valueOf(pair.second)));
                        builder.addHeader((String) pair.first, (String) pair.second);
                    }
                }
                Request request = builder.build();
                OkHttpClient.Builder clientBuilder = new OkHttpClient.Builder();
                long timeout = httpRequest.timeoutMillis;
                TimeUnit unit = TimeUnit.MILLISECONDS;
                // The one timeoutMillis value applies to connect, write and read separately; for
                // example, 10000 allows up to 10 seconds for each phase, not 10 seconds in total.
                clientBuilder.connectTimeout(timeout, unit);
                clientBuilder.writeTimeout(httpRequest.timeoutMillis, unit);
                clientBuilder.readTimeout(httpRequest.timeoutMillis, unit);
                clientBuilder.followRedirects(true);
                // When the static interceptor list is set, each client built here gets every
                // interceptor in list order.
                List<Interceptor> interceptors = HttpHandler.interceptors;
                if (interceptors != null) {
                    for (Interceptor interceptor : interceptors) {
                        clientBuilder.addInterceptor(interceptor);
                    }
                }
                EvdeDex.info("HttpHandler", "URL: " + request.url().host());
                // Pinning is set up only when certificatePins is non-null, and every pin is bound to
                // this request's own host.
                if (httpRequest.certificatePins != null) {
                    CertificatePinner.Builder pinnerBuilder = new CertificatePinner.Builder();
                    for (String pinningKey : httpRequest.certificatePins) {
                        EvdeDex.debug("HttpHandler", "Pinning Key: " + EvdeDex.maskSensitive(pinningKey));
                        // Keys rejected by isValid are dropped; if none pass, a pinner with no
                        // pins is still installed.
                        if (PinningKeys.isValid(pinningKey)) {
                            pinnerBuilder.add(request.url().host(), pinningKey);
                        }
                    }
                    clientBuilder.certificatePinner(pinnerBuilder.build());
                }
                // A fresh client is built for each request, so calls from this branch share no
                // connection pool.
                OkHttpClient client = clientBuilder.build();
                // The logged pin list joins every configured key, including any that isValid
                // rejected.
                EvdeDex.debug("HttpHandler",
                        new StringBuilder().append("Sending http request: ").append(request.url())
                        .append(httpRequest.certificatePins != null ? "with Pinning Keys " + EvdeDex.maskSensitive(TextUtils.join(",", httpRequest.certificatePins))
                        : " with no Pinning Keys").toString());
                // Passes the prepared call, together with an HttpResponseCallback bound to this
                // request, to b_2.a; nothing later in run reads the response.
                com.dynatrace.android.callback.b_2.a(client.newCall(request), new HttpResponseCallback(httpRequest));
                return;
            }
            case 17: {
                InitAmsSessionCommand command = (InitAmsSessionCommand) payload;
                // Each run removes and takes the head of command.tasks, so repeated runs step
                // through the tasks in order.
                ConnectionTask task = command.tasks.removeFirst();
                task.brandId = command.brandId;
                // The task receives the command's brand id and a callback bound to the command
                // before execute is called.
                task.callback = new InitAmsSessionCallback(command);
                task.execute();
                return;
            }
            case 18: {
                SendSetUserProfileCommand command = (SendSetUserProfileCommand) payload;
                // A null or empty brand id only logs an error; no request is sent.
                if (TextUtils.isEmpty(command.brandId)) {
                    ErrorCode code = ErrorCode.ERR_000000E5;
                    EvdeDex.error("SendSetUserProfileCommand", code,
                            "execute: BrandId is empty. Cannot proceed with set user profile", null);
                } else {
                    String consumerId = command.controller.users.getConsumerId(command.brandId);
                    EvdeDex.debug("SendSetUserProfileCommand", "Consumer id: " + EvdeDex.maskSensitive(consumerId + "\n" + command.profile));
                    ConsumerProfile profile;
                    // Builds consumer profile data from the first and last name. The phone is
                    // copied both to data.phone and to the contact's a field, and the contact's
                    // two constructor strings start empty.
                    ProfileData data = new ProfileData((profile = command.profile).firstName, profile.lastName, UserProfile.UserType.CONSUMER);
                    data.setNickname(command.profile.nickname);
                    ConsumerProfile currentProfile = command.profile;
                    data.avatarUrl = currentProfile.avatarUrl;
                    data.phone = currentProfile.phone;
                    (data.contact = new UserProfile.a_2("", "")).a = command.profile.phone;
                    // userId is the consumer id looked up for this brand, which is logged above
                    // together with the profile after passing through maskSensitive.
                    data.userId = consumerId;
                    MessagingController controller;
                    SetUserProfileRequest request = new SetUserProfileRequest((controller = command.controller).users,
                            controller.accounts.getConnectionUrl(command.brandId), command.brandId, data);
                    // The request is posted to the event bus instead of being run here; it carries
                    // the users store and the brand's connection URL.
                    EventBus.getInstance().send(request);
                }
                return;
            }
            case 19: {
                CollectConfigurationDataTask task = (CollectConfigurationDataTask) payload;
                // Each f call takes a resource class and returns a map; the boolean, integer and
                // dimension maps are formatted in that order into one string.
                HashMap booleans = com.evdedex.infra.configuration.Configuration.f(BoolResources.class);
                com.evdedex.infra.configuration.Configuration.f(Intrinsics.class);
                HashMap integers = com.evdedex.infra.configuration.Configuration.f(IntegerResources.class);
                HashMap dimensions = com.evdedex.infra.configuration.Configuration.f(DimenResources.class);
                String configuration = "SDKConfiguration: " + task.formatResources(booleans, ConfigurableResource$ResourceType.Boolean)
                        + task.formatResources(integers, ConfigurableResource$ResourceType.Integer)
                        + task.formatResources(dimensions, ConfigurableResource$ResourceType.Dimension);
                EvdeDex.debug("CollectConfigurationDataTask", "Android configuration is: " + configuration);
                // The logged duration is configEndTime minus configStartTime; for example, 1000
                // and 1350 give 350 millis.
                ConnectionAnalytics.configEndTime = System.currentTimeMillis();
                EvdeDex.debugFlow("AmsConnectionAnalytics", tags,
                        "CollectSDKConfigurationDataTask: task time = "
                        + (ConnectionAnalytics.configEndTime - ConnectionAnalytics.configStartTime) + " millis");
                // The stored publish date and the value in the following log line come from
                // separate currentTimeMillis calls, so they can differ slightly.
                PreferencesManager.getInstance()
                        .setLongValue("configuration_data_publish_date_preference_key", "appLevelPreferences",
                        System.currentTimeMillis());
                EvdeDex.debug("CollectConfigurationDataTask",
                        "Android configuration setLongValue: " + System.currentTimeMillis());
                // Success is reported last, after the timestamp has been stored.
                task.callback.onTaskSuccess();
                return;
            }
            case 20: {
                DataBaseTask task = (DataBaseTask) payload;
                DialogStore dialogs = task.dialogs;
                String brandId = (String) task.brandId;
                // Hands three store actions to DbExecutor in this order: dialogs with code 1,
                // conversations with code 1, then sessions with code 0.
                DbExecutor.execute(new DialogStoreAction(dialogs, brandId, 1));
                ConversationStore conversations = task.conversations;
                String conversationsBrandId = (String) task.brandId;
                DbExecutor.execute(new ConversationStoreAction(conversations, conversationsBrandId, 1));
                SessionStore sessions = task.sessions;
                String sessionsBrandId = (String) task.brandId;
                DbExecutor.execute(new SessionStoreAction(sessions, sessionsBrandId, 0));
                // A null current session or an empty dialogId skips loading the dialog.
                SessionState session = task.sessions.currentSession();
                if (session != null) {
                    DialogStore sessionDialogs = task.dialogs;
                    String dialogId = session.dialogId;
                    if (!TextUtils.isEmpty(dialogId)) {
                        DataBaseCommand command = sessionDialogs.loadDialog(dialogId);
                        // The shared DIALOG handler is set before execute, so the command has its
                        // callback before it starts.
                        command.callback = ResultHandlers.DIALOG;
                        command.execute();
                    }
                }
                // Timing follows case 19 but uses dbStartTime and dbEndTime; success is then
                // reported with no check of the queued actions.
                ConnectionAnalytics.dbEndTime = System.currentTimeMillis();
                EvdeDex.debugFlow("AmsConnectionAnalytics", tags,
                        "DataBaseTask: task time = " + (ConnectionAnalytics.dbEndTime - ConnectionAnalytics.dbStartTime) + " millis");
                task.callback.onTaskSuccess();
                return;
            }
            case 21: {
                PendingMessagesTask task = (PendingMessagesTask) payload;
                AmsMessages messages = task.messages;
                String brandId = (String) task.brandId;
                // The resend timeout is a configured integer in minutes, widened to long and
                // passed unchanged to ResendMessagesAction.
                long timeout = com.evdedex.infra.configuration.Configuration.getInteger(R.integer.sendingMessageTimeoutInMinutes);
                // The ArgsRunnable for these messages and this brand is handed to DbExecutor
                // before the resend action.
                DbExecutor.execute(new ArgsRunnable(messages, brandId));
                DbExecutor.execute(new ResendMessagesAction(messages, brandId, timeout));
                return;
            }
            // this$0 is the listener's enclosing chain instance; its nextTask is executed
            // directly.
            case 22:
                ((TaskChain$Listener) payload).this$0.nextTask.execute();
                return;
            case 23: {
                RefreshNotUpdatedConversationsTask task = (RefreshNotUpdatedConversationsTask) payload;
                EvdeDex.verbose("RefreshNotUpdatedConversationsTask", "run RefreshNotUpdatedConversationsTask", null);
                ConversationStore conversations = task.controller.conversations;
                String brandId = (String) task.brandId;
                // Queries this brand's conversations with code 1 and reports to a
                // TaskResultCallback bound to this task.
                DataBaseCommand command = new DataBaseCommand<>(new ConversationQuery(conversations, brandId, 1));
                command.callback = new TaskResultCallback(task);
                command.execute();
                return;
            }
            // Cases 25 to 28 and the default forward the payload to a static runPosted on the
            // class that matches it.
            case 25:
                AccountPickerDialogFragment$onViewCreated$4.runPosted((AccountPickerDialogFragment) payload);
                return;
            case 26:
                CableHomeFragment$messageReceiver$1.runPosted((CableHomeFragment) payload);
                return;
            case 27:
                VMEvdedexFragment.runPosted((VMEvdedexFragment) payload);
                return;
            case 28:
                MainActivity.runPosted((MainActivity) payload);
                return;
            // Serves code 29; since only the constructors set taskType, no other code reaches this
            // branch.
            default:
                TwoFactorContactUserFragment.runPosted((TwoFactorContactUserFragment) payload);
                return;
        }
    }

    /**
     * Each constructor fixes one code for its argument type, and the case for that code in run
     * casts back to the same type.
     */
    public TaskRunnable(CollectConfigurationDataTask task) {
        taskType = 19;
        payload = task;
    }

    public TaskRunnable(DataBaseTask task) {
        taskType = 20;
        payload = task;
    }

    public TaskRunnable(PendingMessagesTask task) {
        taskType = 21;
        payload = task;
    }

    public TaskRunnable(TaskChain$Listener listener) {
        taskType = 22;
        payload = listener;
    }

    public TaskRunnable(RefreshNotUpdatedConversationsTask task) {
        taskType = 23;
        payload = task;
    }

    /**
     * Code 2 accepts any Context, which is passed unchanged to m1_2.a.
     */
    public TaskRunnable(Context context) {
        taskType = 2;
        payload = context;
    }

    /**
     * Code 9 accepts any View and has ViewFocus request focus on it.
     */
    public TaskRunnable(View view) {
        taskType = 9;
        payload = view;
    }

    public TaskRunnable(b2_2 target) {
        taskType = 0;
        payload = target;
    }

    public TaskRunnable(k1_2 target) {
        taskType = 1;
        payload = target;
    }

    public TaskRunnable(DataBaseCommand command) {
        taskType = 10;
        payload = command;
    }

    public TaskRunnable(AppboyFeedFragment fragment) {
        taskType = 3;
        payload = fragment;
    }

    public TaskRunnable(AppboyXamarinFormsFeedFragment fragment) {
        taskType = 4;
        payload = fragment;
    }

    public TaskRunnable(IInAppMessage message) {
        taskType = 7;
        payload = message;
    }

    public TaskRunnable(NotificationTrampolineActivity activity) {
        taskType = 5;
        payload = activity;
    }

    public TaskRunnable(ContentCardsFragment fragment) {
        taskType = 6;
        payload = fragment;
    }

    public TaskRunnable(ConversationActivity activity) {
        taskType = 11;
        payload = activity;
    }

    public TaskRunnable(HttpRequest request) {
        taskType = 16;
        payload = request;
    }

    public TaskRunnable(AccountPickerDialogFragment fragment) {
        taskType = 25;
        payload = fragment;
    }

    public TaskRunnable(CableHomeFragment fragment) {
        taskType = 26;
        payload = fragment;
    }

    public TaskRunnable(VMEvdedexFragment fragment) {
        taskType = 27;
        payload = fragment;
    }

    public TaskRunnable(MainActivity activity) {
        taskType = 28;
        payload = activity;
    }

    public TaskRunnable(TwoFactorContactUserFragment fragment) {
        taskType = 29;
        payload = fragment;
    }

    public TaskRunnable(HtmlPageClient client) {
        taskType = 8;
        payload = client;
    }

    public TaskRunnable(MessageStatusHolder holder) {
        taskType = 13;
        payload = holder;
    }

    public TaskRunnable(ScrollStateTracker tracker) {
        taskType = 14;
        payload = tracker;
    }

    public TaskRunnable(InitAmsSessionCommand command) {
        taskType = 17;
        payload = command;
    }

    public TaskRunnable(SendSetUserProfileCommand command) {
        taskType = 18;
        payload = command;
    }
}
