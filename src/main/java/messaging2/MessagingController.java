/*
 * Sets up and runs a client messaging layer for one or more brands. The static initialize fills
 * this controller's public fields with the connection manager, registries, stores and file-sharing
 * manager. init defers that step until the infrastructure's InitAction reports completion.
 * initBrand, connectToBrand and updateAuthParams fill the account and connection maps that later
 * checks such as isConnected and validateActionState read. Sends, resends, form submissions and
 * file transfers go through command objects or the file-sharing manager, while shutdown and
 * moveToBackground stop receivers and dispatch events to each brand's dispatcher; nearly every
 * instance method needs initialize to have run first.
 */
package messaging2;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import com.evdedex.api.response.types.ConversationState;
import com.evdedex.api.response.types.DialogState;
import com.evdedex.api.response.types.DialogType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.PushUnregisterType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.managers.ConsumerManager;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.messaging.ActionFailureReason;
import com.evdedex.messaging.background.BackgroundActionsService;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.AmsMessages;
import com.evdedex.messaging.model.Form;
import com.evdedex.messaging.model.MessagingChatMessage;
import com.jalvador.android.youraccount.R;

import app.account.AccountHost;
import app.account.AmsAccount;
import app.account.ClearConversationDataTask;
import app.account.ClearConversationTask;
import app.account.ConversationEvent;
import app.account.ConversationManager;
import app.account.ConversationRecord;
import app.account.Dialog;
import app.account.DialogStore;
import app.account.FileStore;
import app.account.PendingDialogDeleter;
import app.account.ProfileRecord;
import app.account.RequestStore;
import app.account.UserProfileStore;

import async.StoreTask;
import async.BackgroundRunner;

import authentication.AuthenticationParams;

import app.events.EventBus;
import app.messaging.events.MessagingEventHandler;

import app.network2.ReceiverRegistry;
import app.network2.HistoryOptions;
import app.network2.InterceptorList;
import app.network2.ResultCallback;

import app.crawler.AudioPlayer;
import app.crawler.MaskedMessage;
import app.crawler.MessageValidator;

import app.client.AmsConnectionManager;
import app.client.ClientProperties;
import app.client.ConnectionRegistry;
import app.client.SessionHolder;

import app.commands.SendFormCommand;
import app.commands.SendFormDataCommand;
import app.commands.SendTextMessageCommand;
import app.commands.UpdateChatStateCommand;

import conversation.ConnectionState;
import conversation.ConversationDispatcher;

import app.dispatch2.LogHelper;

import app.events.BackgroundEvent;
import app.events.ShutDownEvent;

import app.chat.ui.FlowLog;

import http.HttpClient;

import events.InitEvent;

import callbacks.Callback;

import app.logging.EvdeDex;

import app.dispatch3.LogUtils;

import app.prefs.PushPreferences;

import app.pusher.GetUnreadMessagesCountCommand;
import app.pusher.SendReadAcknowledgementCommand;
import app.pusher.UnregisterPusherCommand;

import app.client.ConnectionReceiverCallback;

import app.util.ResponseCallback;

import android.widget.Toast;

import app.crawler.IdGenerator;

import auth.callbacks.HttpRequestParams;

import statemachine.DispatchStateMachine;
import statemachine.EventDispatcher;
import statemachine.InitListener;

import tasks.ThrowableErrorLogger;
import tasks.ThrowableWarningLogger;
import app.account.UpdatePciStateTask;

import app.upload.UploadRecord;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import okhttp3.Interceptor;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * There is no constructor logic; profileUpdater is the only field given a value when the
 * controller is created, and the rest stay null or zero until initialize, getConsumer or
 * setConversationViewParams assign them.
 */
public class MessagingController {

	/**
	 * Replaced on each initialize call when InitConfig is given; otherwise an existing value is
	 * kept, and a default is built only when none exists.
	 */
	public ClientProperties messagingConfig;
	public AmsConnectionManager connectionsController;
	public ConnectionRegistry accountsController;

	public AmsMessages messages;

	public ConversationManager conversations;
	public DialogStore dialogs;
	public UserProfileStore formsManager;
	public RequestStore requestStore;
	/**
	 * Cached validator built lazily by getConsumer for the first brand that asks; once set, it is
	 * returned for every brand id.
	 */
	public MessageValidator consumer;
	/**
	 * The files of the messages.
	 */
	public FileStore fileDatabase;

	/**
	 * Read from configuration in initialize; startFileDownload, startUploadPhoto and
	 * reSendImageMessage use it to choose between starting BackgroundActionsService with intent
	 * extras and calling backgroundManager directly.
	 */
	public boolean uploadPhotoUsingService;

	public com.evdedex.messaging.background.FileSharingManager backgroundManager;

	public boolean structuredContentEnabled;

	public com.evdedex.messaging.commands.tasks.SubscriptionManager taskRunner;

	/**
	 * Passed to the ChatAdapter that sendAgentProfile posts to the main thread.
	 */
	public LinkHandler profileUpdater = new LinkHandler();

	public boolean initialized;

	public int maxStoredImages;

	public int maxStoredVoiceFiles;

	public int maxStoredDocuments;

	/**
	 * accountId and accountKey go into the MessageValidator that getConsumer caches, so changing
	 * them after the first getConsumer call does not affect the cached validator.
	 */
	public String accountId;

	public String accountKey;

	/**
	 * Builds the collaborators in dependency order, reads the configuration flags and limits,
	 * registers a connection receiver if the connection manager has none, and installs a
	 * MessagingEventHandler as the EventBus registry's handler. Calling it again replaces every
	 * store and manager with a new instance.
	 */
	public static void initialize(MessagingController context, Context appContext,
			InitConfig initParams) {
		LogUtils.logError("Messaging", "tag", "Initializing...", "message", "Messaging", "Initializing...", null);
		// Three cases: non-null initParams always builds a config from appId and sdkVersion; null
		// with no config yet builds a default; null with an existing config keeps that config.
		if (initParams != null) {
			context.messagingConfig =
					new ClientProperties(initParams.appId, initParams.sdkVersion);
		} else if (context.messagingConfig == null) {
			context.messagingConfig = new ClientProperties();
		}
		// Created first because the receiver registration at the end of this method reads it.
		context.connectionsController = new AmsConnectionManager(context);

		// Built from messagingConfig, so it must come after the branch above has settled that
		// value.
		context.accountsController = new ConnectionRegistry(context.messagingConfig);
		context.messages = new AmsMessages(context);
		context.conversations = new ConversationManager(context);
		context.dialogs = new DialogStore(context);
		context.formsManager = new UserProfileStore();
		context.requestStore = new RequestStore();
		context.fileDatabase = new FileStore();
		// The SessionHolder whose receiver shutdown unregisters and nulls.
		context.connectionReceiverController = new SessionHolder(context);

		// Resource flags: this one decides whether file actions start a service, and
		// structuredContentEnabled is read the same way below.
		context.uploadPhotoUsingService =
				com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.upload_photo_using_service);
		context.backgroundManager = new com.evdedex.messaging.background.FileSharingManager(context, appContext);
		context.structuredContentEnabled =
				com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.enable_structured_content);

		context.taskRunner = new com.evdedex.messaging.commands.tasks.SubscriptionManager();

		// how many files to store in the device before we remove the temp file.
		context.maxStoredImages =
				com.evdedex.infra.configuration.Configuration.getInteger(R.integer.max_number_stored_images);
		context.maxStoredVoiceFiles =
				com.evdedex.infra.configuration.Configuration.getInteger(R.integer.max_number_stored_voice_files);
		context.maxStoredDocuments =
				com.evdedex.infra.configuration.Configuration.getInteger(R.integer.max_number_stored_documents);

		// initialize session handler
		context.sessionHandler = new AudioPlayer();

		// register the connection receiver once
		AmsConnectionManager connectionsController = context.connectionsController;
		// Registers only when the manager has no receiver yet. shutdown nulls this field after
		// unregistering, so a later initialize on the same manager registers again.
		if (connectionsController.connectionReceiver == null) {
			EvdeDex.debug("ConnectionsController", "Registering Connection Receiver", null);
			// Filters on the connected and disconnected actions only; the callback is given the
			// manager so it can act on these changes.
			ReceiverRegistry.ActionFilters builder = new ReceiverRegistry.ActionFilters();
			builder.actions.add("CONNECTION_CONNECTED");
			builder.actions.add("CONNECTION_DISCONNECTED");
			ConnectionReceiverCallback receiverCallback = new ConnectionReceiverCallback(connectionsController);
			connectionsController.connectionReceiver = new ReceiverRegistry(builder, receiverCallback, null);
		}
		// Each initialize replaces the handler on the shared EventBus registry with one bound to
		// this controller.
		EventBus.getInstance().registry.handler = new MessagingEventHandler(context);
	}

	/**
	 * Unregisters the connection receiver, sends a ShutDownEvent to each brand's dispatcher and
	 * unregisters the session receiver. It then shuts down messages, dialogs and conversations
	 * without waiting for the brands to report back.
	 */
	public static void shutdown(MessagingController context, Callback callback) {
		// The caller's callback is reached only through this wrapper, on both the no-brand path
		// and the countdown path.
		ForwardingCallback forwardingCallback = new ForwardingCallback(context, callback);

		AmsConnectionManager connections = context.connectionsController;
		// The field is nulled after unregistering so the guard in initialize registers a fresh
		// receiver next time.
		if (connections.connectionReceiver != null) {
			LogUtils.logError("ConnectionsController", "tag", "Unregistering Connection Receiver", "message",
					"ConnectionsController", "Unregistering Connection Receiver", null);
			connections.connectionReceiver.unregister();
			connections.connectionReceiver = null;
		}

		Collection<AccountHost> accounts = connections.brands.values();
		// For example, three brands give one CountdownCallback built with 3, shared by the three
		// ShutDownEvents dispatched below.
		int accountsOpen = accounts.size();

		if (accountsOpen > 0) {
			AmsConnectionManager.CountdownCallback countdownCallback =
					new AmsConnectionManager.CountdownCallback(accountsOpen, forwardingCallback);
			for (AccountHost account : accounts) {
				account.dispatcher.dispatch(new ShutDownEvent(countdownCallback));
			}
		} else {
			// With no brands, completion runs synchronously here, before the session receiver and
			// the stores below are stopped.
			forwardingCallback.onComplete();
		}

		// A second receiver, held by the SessionHolder, separate from the connection manager's
		// receiver above.
		SessionHolder receiverHolder = context.connectionReceiverController;
		ReceiverRegistry receiver = receiverHolder.receiver;
		if (receiver != null) {
			receiver.unregister();
			receiverHolder.receiver = null;
		}

		// The stores are stopped last, after every brand has been sent its shutdown event.
		context.messages.shutDown();
		context.dialogs.stopAll();
		context.conversations.shutdown();
	}

	/**
	 * initBrand calls this only with a non-null value, so a null passed to initBrand keeps the
	 * previous options.
	 */
	public void setConversationViewParams(HistoryOptions conversationViewParams) {
		EvdeDex.logDebugFallback("Messaging",
				"Setting conversation view params : " + conversationViewParams);
		this.conversationViewParams = conversationViewParams;
	}

	/**
	 * Hands every argument and this controller to UnregisterPusherCommand and runs it; the outcome
	 * reaches onResult.
	 */
	public void unregisterPush(String appKey, String sdkId, PushUnregisterType type,
			ResultCallback<Void, Exception> onResult, boolean removeCallback) {
		UnregisterPusherCommand task =
				new UnregisterPusherCommand(this, appKey, sdkId, type, onResult, removeCallback);
		task.execute();
	}

	/**
	 * resendForm passes the form's invitation id as conversationId, which is the key for the forms
	 * lookup, and the form's dialog id as eventId, which is the key for the dialog lookup. The
	 * update is scheduled only when both exist and the dialog is not CLOSE.
	 */
	public void updatePciMessageState(String conversationId, String eventId,
			MessagingChatMessage.MessageState newState) {

		Form form = messages.forms.getForm(conversationId);
		if (form == null) {
			EvdeDex.info("Messaging", "pci update message- form does not exists or closed.", null);
		} else {
			Dialog dialog = dialogs.dialogsById.get(eventId);

			// A missing dialog and a CLOSE dialog are treated alike; either one skips the update.
			boolean isDialogExist = !(dialog == null || dialog.state == DialogState.CLOSE);
			if (isDialogExist) {
				// The event id written is the form's stored mEventId, not the eventId parameter;
				// the state change runs on a background task.
				ArrayList<String> eventIdToUpdate = new ArrayList<>();
				eventIdToUpdate.add(form.mEventId);
				EvdeDex.logInfoFallback("Messaging",
						"pci update message- with eventID " + form.mEventId + " to state: " + newState);
				BackgroundRunner.run(new UpdatePciStateTask(messages, eventIdToUpdate, newState));
			} else {
				EvdeDex.info("Messaging", "pci update message- dialog does not exists or closed.", null);
			}
		}
	}

	/**
	 * Returns the reason from validateActionState without sending anything. For example, a
	 * disconnected brand gives NO_NETWORK. Otherwise it runs the command and returns null.
	 */
	public ActionFailureReason sendChatState(String brandId, String conversationId, ChatState state) {

		ActionFailureReason actionFailureReason = validateActionState(brandId, conversationId);
		if (actionFailureReason != null) {
			return actionFailureReason;
		}

		// The command targets the brand's WebSocket URI built by the account registry.
		String path = accountsController.buildWebSocketUri(brandId);
		UpdateChatStateCommand stateCommand =
				new UpdateChatStateCommand(dialogs, path, state);
		stateCommand.execute();

		return null;
	}

	/**
	 * Passes the brand id with 0 to ClearConversationDataTask, and DeferredCallback receives the
	 * same pair; clearHistory instead passes a conversation id with 1.
	 */
	public void clearAllConversationData(String brandId) {
		EvdeDex.debug("Messaging", "clearAllConversationData", null);
		StoreTask task = new StoreTask<>(new ClearConversationDataTask(messages, brandId, 0));
		task.callback = new DeferredCallback(this, brandId, 0);
		task.execute();
	}

	/**
	 * Returns false and does nothing while the conversation is open. Otherwise it returns true as
	 * soon as the three clearing tasks are started, not when they finish.
	 */
	public boolean clearHistory(String conversationId) {
		boolean success = false;

		if (conversations.hasOpenConversation(conversationId)) {
			ThrowableErrorLogger.logErrorWithThrowable("Messaging", "tag",
					"clearHistory: There is an open conversation. Cannot clear history", "message", "Messaging",
					"clearHistory: There is an open conversation. Cannot clear history", null);
			return success;
		} else {
			// true means the clearing was started; each task's result appears only in its
			// callback's log.
			success = true;
			StoreTask task = new StoreTask<>(new ClearConversationDataTask(messages, conversationId, 1));
			// After the messages are removed, the notifier is told so that views can drop the
			// cleared conversation.
			task.callback = count -> {
				EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " messages");
				// The conversation screen's list drops the cleared messages.
				messages.getNotifier().clearAllMessages(conversationId);
			};
			task.execute();

			// Dialogs are first removed through a direct DialogStore call, then
			// PendingDialogDeleter runs as a store task; conversations follow the same two-step
			// order below.
			dialogs.removeAllDialogs(conversationId);
			PendingDialogDeleter dialogTask = new PendingDialogDeleter(dialogs, conversationId);
			StoreTask dialogClearTask = new StoreTask<>(dialogTask);
			dialogClearTask.callback = count -> EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " dialogs");
			dialogClearTask.execute();

			conversations.clearConversationData(conversationId);
			StoreTask conversationClearTask =
					new StoreTask<>(new ClearConversationTask(conversations, conversationId));
			conversationClearTask.callback = count -> EvdeDex.debug("Messaging", "clearHistory: Removed " + count + " conversations");
			conversationClearTask.execute();
		}

		return success;
	}

	/**
	 * initBrand runs first so that the brand's account and AccountHost exist before
	 * startConnecting looks them up; cleanConnect is passed straight through.
	 */
	public void connectToBrand(String brandId, AuthenticationParams authParams,
			HistoryOptions historyViewParams, boolean cleanConnect) {
		initBrand(brandId, authParams, historyViewParams);
		LogHelper.log("Connecting to brand ", brandId, "Messaging");
		connectionsController.startConnecting(brandId, cleanConnect);
	}

	/**
	 * Action type 2 on the service path. On the direct path, a failed download is logged and shown
	 * as a long toast, and success is only logged.
	 */
	public void startFileDownload(FileSharingType fileType, String brandId, String targetId,
			String fileUri, long messageRowId, long fileRowId, String conversationId) {

		Context appContext = Infra.instance.getContext();
		if (uploadPhotoUsingService) {
			EvdeDex.debug("Messaging", "startUploadPhoto: uploading photo using a service", null);
			// Start a service
			Intent startIntent = new Intent(appContext, BackgroundActionsService.class);

			startIntent.putExtra("extra_action_type", 2);
			// The enum is sent as its ordinal, so reordering FileSharingType constants changes
			// which type the receiver of the intent decodes.
			startIntent.putExtra("extra_file_type", fileType.ordinal());
			startIntent.putExtra("service_extra_brand_id", brandId);
			startIntent.putExtra("service_extra_target_id", targetId);
			startIntent.putExtra("service_extra_file_uri", fileUri);
			startIntent.putExtra("service_extra_file_row_id", fileRowId);
			startIntent.putExtra("service_extra_message_row_id", messageRowId);
			startIntent.putExtra("extra_conversation_id", conversationId);

			appContext.startService(startIntent);
		} else {
			// download the file without a service
			backgroundManager.downloadFile(fileType, brandId, targetId, fileUri, messageRowId,
					fileRowId, conversationId, new com.evdedex.messaging.background.FileSharingManager.DownloadCallback() {
						@Override
						public void onFailedDownload(Throwable ex) {
							EvdeDex.debug("Messaging", "onFailedDownload! ", ex);
							// The toast is posted through Infra's handler instead of being shown
							// inside the callback, so it appears on that handler's thread
							// whichever thread reports the failure.
							Infra.instance.getHandler().post(() -> Toast.makeText(Infra.instance.getContext(), R.string.lp_failed_download_toast_message, Toast.LENGTH_LONG).show());
						}

						@Override
						public void onDoneDownload() {
							LogUtils.logError("Messaging", "tag", "onDoneDownload!", "message", "Messaging",
									"onDoneDownload!", null);
						}
					});
		}
	}

	/**
	 * Returns the application context.
	 */
	public Context getContext() {
		return Infra.instance.getContext();
	}

	/**
	 * Checks run in order and stop at the first failure. A brand that is disconnected and also has
	 * no open conversation yields NO_NETWORK, not NOT_ACTIVE. Returns null when both checks pass.
	 */
	public final ActionFailureReason validateActionState(String brandId, String conversationId) {
		ActionFailureReason actionFailureReason = null;

		// Test the socket connection
		if (!connectionsController.isBrandConnected(brandId)) {
			//Socket is not open
			LogUtils.logError("Messaging", "tag", "Socket is not open", "message", "Messaging",
					"Socket is not open", null);
			actionFailureReason = ActionFailureReason.NO_NETWORK;
			return actionFailureReason;
		}

		// Test the conversation state
		if (!conversations.hasOpenConversation(conversationId)) {
			// There's no open dialog.
			LogUtils.logError("Messaging", "tag", "There's no active dialog", "message", "Messaging",
					"There's no active dialog", null);
			actionFailureReason = ActionFailureReason.NOT_ACTIVE;
			return actionFailureReason;
		}

		return actionFailureReason;
	}

	/**
	 * Maps a null dialog or a non-open dialog to NOT_ACTIVE, an open POST_SURVEY dialog to
	 * POST_SURVEY_IN_PROGRESS, and any other open dialog to null.
	 */
	public final ActionFailureReason checkPostSurveyState(Dialog dialog) {
		if (dialog != null) {
			if (dialog.isOpen()) {
				if (dialog.dialogType == DialogType.POST_SURVEY) {
					return ActionFailureReason.POST_SURVEY_IN_PROGRESS;
				}
			} else {
				return ActionFailureReason.NOT_ACTIVE;
			}
			return null;
		}

		return ActionFailureReason.NOT_ACTIVE;
	}

	public String getInProgressUploadMessageRowIds() {
		LogUtils.logError("Messaging", "tag", "getInProgressUploadMessageRowIdsString: direct call (no service)",
				"message", "Messaging", "getInProgressUploadMessageRowIdsString: direct call (no service)", null);
		com.evdedex.messaging.background.FileSharingManager manager = this.backgroundManager;
		StringBuilder builder = new StringBuilder();
		// Appends each row id followed by a comma and strips the last comma. Uploads on rows 12
		// and 15 give "12,15"; no uploads give "".
		for (UploadRecord record : manager.uploadsInProgress) {
			builder.append(record.messageRowId);
			builder.append(",");
		}
		// drop the trailing separator
		return builder.length() > 0 ? builder.substring(0, builder.length() - 1) : "";
	}

	public boolean isConversationClosed(String conversationId) {

		final ConversationRecord record = conversations.getConversation(conversationId);
		// An unknown conversation id counts as closed, the same as one in CLOSE state.
		return (record == null || record.state == ConversationState.CLOSE);
	}

	public boolean isDialogClosed(String dialogId) {
		Dialog dialog = dialogs.dialogsById.get(dialogId);
		// A missing dialog counts as closed; the debug line is logged only for closed results and
		// shows "null" when the dialog is missing.
		boolean result = (dialog == null || dialog.state == DialogState.CLOSE);
		if (result) {
			EvdeDex.logDebugFallback("Messaging", "isDialogClosed - dialog (dialogId = " + dialogId
					+ ") does not exists or closed. (dialog = " + (dialog != null ? dialog.state : "null") + ")");
		}
		return result;
	}

	public boolean isConnected(String brandID) {
		// An unknown brand returns false. For a known brand, the active state is read while locked
		// on the host and cast to ConnectionState.
		AccountHost host = connectionsController.brands.get(brandID);
		if (host != null) {
			synchronized (host) {
				return ((ConnectionState) host.dispatcher.activeState).isConnected();
			}
		}
		return false;
	}

	public MaskedMessage buildMessage(String sdkId, String text) {

		// The sdkId is used as the brand key for getConsumer. Without a validator, the raw text
		// fills both text slots with false and no extra data.
		final MessageValidator consumer = getConsumer(sdkId);
		if (consumer != null) {
			return consumer.maskMessage(text, true);
		} else {
			return new MaskedMessage(text, text, false, null);
		}
	}

	/**
	 * Returns null only when no validator is cached and the brand has no account. The first brand
	 * with an account decides isAuthenticated for the cached validator, which later calls reuse
	 * for any brand.
	 */
	public MessageValidator getConsumer(String brandId) {
		if (this.consumer == null) {
			AmsAccount account = accountsController.configs.get(brandId);
			if (account == null) {
				EvdeDex.logInfoFallback("Messaging",
						"Missing account for a consumer. SDK may not be initialized for brandId: "
								+ brandId);
				// Return null if there is no account for this ID.
				return null;
			}
			// Same key as the lookup above, which has already been checked as non-null.
			boolean isAuthenticated = accountsController.configs.get(brandId).isAuthenticated();
			this.consumer = new MessageValidator(isAuthenticated, accountKey, accountId);
		}

		return this.consumer;
	}

	public String getBrandToken(String brandID) {
		// Reads the consumer id that UserProfileStore holds for this brand.
		return formsManager.getConsumerId(brandID);
	}

	/**
	 * Wraps the caller's listener and, if the resource flag allows it, installs interceptors. It
	 * then posts an InitEvent carrying an InitAction to the infrastructure's state machine, which
	 * runs the initialization.
	 */
	public void init(Context appContext, InitConfig initParams, InitListener initListener) {
		Infra instance = Infra.instance;
		// completes the messaging initialization before notifying the caller
		InitListener listener = new InitListener() {
			@Override
			public HttpRequestParams getInitConfig() {
				return initListener.getInitConfig();
			}

			@Override
			public void onInitCompleted() {
				// initialize runs before the caller is notified, so the controller's fields are
				// filled by the time the caller's onInitCompleted runs.
				MessagingController.initialize(MessagingController.this, appContext, initParams);
				initListener.onInitCompleted();
			}
		};
		// An inner-class instance bound to the Infra singleton; it receives the wrapping listener,
		// not the caller's.
		Infra.InitAction initTask = instance.new InitAction(appContext, initParams, listener);
		boolean interceptorsEnabled = appContext.getResources().getBoolean(R.bool.lp_interceptors_enabled);
		EvdeDex.logDebugFallback("Infra", "init: Interceptors enabled: " + interceptorsEnabled);
		if (interceptorsEnabled) {
			InterceptorList interceptorList = initParams.interceptorList;
			if (interceptorList != null) {
				List<Interceptor> interceptors = interceptorList.interceptors;
				// Interceptors are set only when the flag is true and the list is non-null and
				// non-empty; otherwise any interceptors already set stay in place.
				if (interceptors != null && !interceptors.isEmpty()) {
					LogUtils.logError("HttpHandler", "tag", "addInterceptors: adding interceptors to this HttpHandler",
							"message", "HttpHandler", "addInterceptors: adding interceptors to this HttpHandler", null);
					// A static field, so these interceptors apply process-wide, not to one client
					// instance.
					HttpClient.interceptors = interceptors;
				}
			}
		}
		EventDispatcher stateMachine = instance.stateMachine;
		stateMachine.postEvent(new InitEvent(initTask));
	}

	/**
	 * Abandons audio focus, then clears cached read acknowledgements and unread counts, marks the
	 * app as in the background and resets the auth state. It then dispatches a BackgroundEvent to
	 * the brand's dispatcher, if there is one.
	 */
	public void moveToBackground(String brandId, final long backgroundTime) {
		AppHolder holder = AppHolder.getInstance();
		MessagingController controller = holder.controller;
		controller.sessionHandler.audioFocusHelper.abandonFocus();

		try {
			if (SendReadAcknowledgementCommand.acknowledgedConversationIds != null) {
				EvdeDex.debug("SendReadAcknowledgementCommand",
						"Removing all cached conversation ids", null);
				SendReadAcknowledgementCommand.acknowledgedConversationIds.clear();
			}

			EvdeDex.debug("GetUnreadMessagesCountCommand",
					"Removing all mapped unread count data", null);
			// The badge map is set to null instead of cleared, unlike the acknowledged id set
			// above.
			GetUnreadMessagesCountCommand.conversationBadges = null;

			Infra.instance.getForegroundState().setInBackground(true);

			ConsumerManager consumerManager = Infra.instance.getConsumerManager();
			synchronized (consumerManager) {
				// Locked on the ConsumerManager, the same lock updateAuthParams uses when it
				// resets this state.
				consumerManager.authState = ConsumerManager.AuthState.NOT_AUTHENTICATED;
			}

			PushPreferences.onMovedToBackground(brandId);

			// The welcome message is removed only for brands the registry does not report as
			// unauthenticated.
			if (!accountsController.isUnauthenticated(brandId)) {
				messages.getOutboundCampaignHandler().removeWelcomeMessage();
			}
		} catch (Exception e) {
			EvdeDex.errorWithCause("Messaging", ErrorCode.ERR_0000006C,
					"moveToBackground: Failed to clear acknowledged conversations", e);
		}

		AccountHost connection = connectionsController.brands.get(brandId);
		if (connection != null) {
			FlowLog.appendAndLog(new StringBuilder("moveToBackground for brand "), connection.brandId,
					"AmsConnection", FlowTags.LOGIN);
			ConversationDispatcher dispatcher = connection.dispatcher;
			// The time is stored on the dispatcher before the event is dispatched, so it is
			// already set when the event is handled.
			dispatcher.backgroundTime = backgroundTime;

			dispatcher.dispatch(new BackgroundEvent());
		}
	}

	/**
	 * Returns early when the infrastructure has no context, or when force is false and the
	 * configuration flag is off. A null event posts the ChatAdapter with a null profile.
	 */
	public void sendAgentProfile(final ConversationEvent conversationEvent, boolean force) {

		Infra infra = Infra.instance;
		if (infra.getContext() == null) // Not initialized
		{
			return;
		}

		// Always update if force, otherwise obey the configuration flag
		if (!force && !com.evdedex.infra.configuration.Configuration.getBoolean(
				R.bool.send_agent_profile_updates_when_conversation_closed)) {
			return;
		}

		ProfileRecord agentProfile = null;

		if (conversationEvent != null) {
			// Only the six agent fields are copied; the ProfileRecord's other fields keep their
			// defaults.
			agentProfile = new ProfileRecord();

			agentProfile.agentId = conversationEvent.agentId;
			agentProfile.agentName = conversationEvent.agentName;
			agentProfile.avatarUrl = conversationEvent.avatarUrl;
			agentProfile.title = conversationEvent.title;
			agentProfile.nickname = conversationEvent.nickname;
			agentProfile.department = conversationEvent.department;
		}

		// The update is posted to the main thread with profileUpdater and 1, not run on the
		// caller's thread.
		infra.postOnMainThread(new ChatAdapter(profileUpdater, agentProfile, 1));
	}

	/**
	 * Action type 1 on the service path, with the caption and camera flag as extras. The direct
	 * path logs success and shows a toast on failure.
	 */
	public void startUploadPhoto(FileSharingType fileType, String brandId, String targetId,
			String filePath, String caption, boolean imageFromCamera) {

		Context appContext = Infra.instance.getContext();
		if (uploadPhotoUsingService) {
			EvdeDex.debug("Messaging", "startUploadPhoto: uploading photo using a service", null);
			// Start a service
			Intent startIntent = new Intent(appContext, BackgroundActionsService.class);
			startIntent.putExtra("extra_action_type", 1);
			startIntent.putExtra("extra_file_type", fileType.ordinal());
			startIntent.putExtra("service_extra_brand_id", brandId);
			startIntent.putExtra("service_extra_target_id", targetId);
			startIntent.putExtra("service_extra_file_uri", filePath);
			startIntent.putExtra("service_extra_file_caption", caption);
			startIntent.putExtra("service_extra_image_from_camera",
					imageFromCamera);
			appContext.startService(startIntent);
		} else {
			LogUtils.logError("Messaging", "tag", "startUploadPhoto: uploading photo without a service", "message",
					"Messaging", "startUploadPhoto: uploading photo without a service", null);
			// upload the image without a service
			backgroundManager.uploadFile(fileType, brandId, targetId, filePath, caption,
					imageFromCamera, new com.evdedex.messaging.background.FileSharingManager.UploadCallback() {
						@Override
						public void onDoneUpload() {
							LogUtils.logError("Messaging", "tag", "onDoneUpload!", "message", "Messaging",
									"onDoneUpload!", null);
						}

						@Override
						public void onFailedUpload(Throwable ex) {
							EvdeDex.debug("Messaging", "onFailedUpload! ", ex);
							Infra.instance.getHandler().post(() -> Toast.makeText(Infra.instance.getContext(), R.string.lp_failed_upload_toast_message, Toast.LENGTH_LONG).show());
						}
					});
		}
	}

	/**
	 * Creates the account if it is absent and always replaces its authInfo, even with null. It
	 * updates the view options only when they are non-null. It then creates the brand's
	 * AccountHost if it is absent, or gives an existing one a new state machine if the current one
	 * is idle.
	 */
	public final void initBrand(String brandId, AuthenticationParams authInfo,
			HistoryOptions conversationViewParams) {
		LogHelper.log("Init brand ", brandId, "Messaging");
		if (accountsController.configs.get(brandId) == null) {
			EvdeDex.logInfoFallback("AccountsController", "Adding new account: " + brandId);
			accountsController.configs.put(brandId, new AmsAccount(brandId));
		}

		AmsAccount account = accountsController.configs.get(brandId);
		if (account != null) {
			account.authInfo = authInfo;
		}

		if (conversationViewParams != null) {
			setConversationViewParams(conversationViewParams);
		}

		// Add connection if it does not exist
		if (connectionsController.brands.get(brandId) == null) {
			EvdeDex.logInfoFallback("ConnectionsController",
					"Adding new AmsConnection: " + brandId);
			connectionsController.brands.put(brandId,
					new AccountHost(connectionsController.callbacks, brandId));
		} else {
			// Get existing connection
			AccountHost connection = connectionsController.brands.get(brandId);
			// Assumes the dispatcher's state is a DispatchStateMachine. A non-idle connection
			// keeps its current machine; an idle one gets a fresh machine built from the
			// dispatcher's context.
			if (((DispatchStateMachine) connection.dispatcher.state).isIdle()) {
				connection.dispatcher.state =
						new DispatchStateMachine(connection.dispatcher.context, connection.dispatcher);
			}
		}
	}

	/**
	 * Gives the brand's account new authentication (e.g. a refreshed token); the next connection
	 * signs in with it. clearToken drops the session the consumer had.
	 */
	public void updateAuthParams(String brandId, AuthenticationParams authParams, HistoryOptions viewParams, boolean clearToken) {
		// initBrand replaces the account's authInfo; a brand not yet known is created with an
		// AccountHost as well.
		initBrand(brandId, authParams, viewParams);
		if (clearToken) {
			ConsumerManager consumerManager = Infra.instance.getConsumerManager();
			synchronized (consumerManager) {
				consumerManager.authState = ConsumerManager.AuthState.NOT_AUTHENTICATED;
			}
		}
	}

	/**
	 * Logs and returns when no form matches the id. Otherwise it marks the form submitted, builds
	 * a masked JSON payload for the dialog's brand, and sends it with the text when text is
	 * non-empty or without it when text is empty. It then moves the PCI message state to
	 * SUBMITTED.
	 */
	public final void resendForm(String formEventID, String text) {
		Form form = messages.forms.getForm(formEventID);

		MaskedMessage maskedMessage;

		if (form == null) {
			EvdeDex.errorWithCause("Messaging", ErrorCode.ERR_0000006F,
					"Failed to re-send form ID " + formEventID + " : form not found in FormsManager.",
					null);
			return;
		}

		try {
			JSONObject data = new JSONObject();

			data.put("submissionId", form.mSubmissionId);
			data.put("invitationId", form.mInvitationId);
			// The forms store records the submission before the command is built, so the form
			// shows as submitted even if the send later fails.
			messages.forms.submitForm(form.mInvitationId, form.mSubmissionId);

			Dialog dialog = dialogs.getDialog(form.mDialogId);

			MessageValidator consumer = getConsumer(dialog.brandId);
			// Masked with false. dbMessage is then overwritten with the plain JSON, so the stored
			// copy holds only the two ids.
			maskedMessage = consumer.maskMessage(data.toString(), false);
			maskedMessage.dbMessage = data.toString();
			EvdeDex.logWarningFallback("MaskedMessage",
					"dbMessage------> " + EvdeDex.maskSensitive(maskedMessage.serverMessage));
			// The title is added after dbMessage is taken, so only serverMessage carries it. For
			// example, dbMessage has submissionId and invitationId, while serverMessage has those
			// two plus formTitle.
			data.put("formTitle", form.mFormTitle);
			maskedMessage.serverMessage = data.toString();

			if (!TextUtils.isEmpty(text)) {
				SendFormCommand command = new SendFormCommand(form, text, maskedMessage, this);
				command.execute();
			} else {
				SendFormDataCommand command = new SendFormDataCommand(form, maskedMessage, this);
				command.execute();
			}

			// Arguments follow updatePciMessageState's lookups: the invitation id keys the form,
			// and the dialog id keys the dialog.
			updatePciMessageState(form.mInvitationId, form.mDialogId, MessagingChatMessage.MessageState.SUBMITTED);

		} catch (JSONException e) {
			EvdeDex.errorWithCause("Messaging", ErrorCode.ERR_00000072,
					"JSONException while constructing JSON Object.", e);
		}
	}

	public void sendMessage(String brandId, String conversationId, String message,
			ResponseCallback listener) {
		MessageValidator consumer = this.getConsumer(brandId);
		MaskedMessage maskedMessage = consumer.maskMessage(message, true);
		// Sends only when masking leaves a non-empty stored text; each send gets a new id from
		// IdGenerator. On the empty path a warning is logged and the listener is not called.
		if (!TextUtils.isEmpty(maskedMessage.dbMessage)) {
			new SendTextMessageCommand(this, IdGenerator.generate(), brandId, conversationId, maskedMessage, listener).execute();
		} else {
			ThrowableWarningLogger.logWarningWithThrowable("Messaging", "tag", "cannot send empty message", "message", "Messaging",
					"cannot send empty message", null);
		}
	}

	/**
	 * Action type 3 on the service path, carrying the event id and original message time. The
	 * direct path only logs its outcome and shows no toast.
	 */
	public final void reSendImageMessage(final FileSharingType fileType, String brandId,
			String targetId, String eventId, String message, long originalMessageTime,
			long fileRowId) {

		Context appContext = Infra.instance.getContext();
		if (uploadPhotoUsingService) {
			EvdeDex.debug("Messaging", "reSendImageMessage: re-uploading photo using a service", null);
			// Start a service
			Intent startIntent = new Intent(appContext, BackgroundActionsService.class);

			startIntent.putExtra("extra_action_type", 3);
			startIntent.putExtra("extra_file_type", fileType.ordinal());
			startIntent.putExtra("service_extra_brand_id", brandId);
			startIntent.putExtra("service_extra_target_id", targetId);
			startIntent.putExtra("service_extra_message", message);
			startIntent.putExtra("service_extra_event_id", eventId);
			startIntent.putExtra("extra_original_message_time", originalMessageTime);
			startIntent.putExtra("service_extra_file_row_id", fileRowId);

			appContext.startService(startIntent);
		} else {
			EvdeDex.debug("Messaging",
					"reSendImageMessage: re-uploading photo without a service", null);

			// upload the image without a service
			backgroundManager.resendFile(fileType, brandId, targetId, message, eventId,
					originalMessageTime, fileRowId, new com.evdedex.messaging.background.FileSharingManager.UploadCallback() {
						@Override
						public void onDoneUpload() {
							LogUtils.logError("Messaging", "tag", "onDoneUpload!", "message", "Messaging",
									"onDoneUpload!", null);
						}

						@Override
						public void onFailedUpload(Throwable ex) {
							EvdeDex.debug("Messaging", "onFailedUpload! ", ex);
						}
					});
		}
	}

	/**
	 * Resends a message.
	 *
	 * @param conversationId
	 *            The conversation whose message is resent.
	 * @param dialogId
	 *            The Dialog ID.
	 * @param fileRowId
	 *            The row id of the attached file.
	 * @param type
	 *            The type of the message.
	 * @return the string resource of an error message to show, or -1 if re-send is started.
	 */
	public int resendMessage(String conversationId, String dialogId, long fileRowId,
			MessagingChatMessage.MessageType type) {

		// "TEMP_DIALOG" passes even though isDialogClosed reports it closed or missing; any other
		// closed or unknown dialog id returns the closed-conversation message.
		if (isDialogClosed(dialogId) && !"TEMP_DIALOG".equals(dialogId)) {
			ThrowableWarningLogger.logWarningWithThrowable("Messaging", "tag",
					"Resend message- conversation does not exists or closed.", "message", "Messaging",
					"Resend message- conversation does not exists or closed.", null);
			return R.string.lp_resend_failed_conversation_closed;
		}

		// Messages of the three masked types cannot be resent; the caller receives the string
		// resource for that case.
		boolean isMaskedMessageType =
				(type == MessagingChatMessage.MessageType.CONSUMER_MASKED) ||
						(type == MessagingChatMessage.MessageType.CONSUMER_IMAGE_MASKED) ||
						(type == MessagingChatMessage.MessageType.CONSUMER_URL_MASKED);
		if (isMaskedMessageType) {
			ThrowableWarningLogger.logWarningWithThrowable("Messaging", "tag",
					"Resend message- message is masked, resend is not available.", "message", "Messaging",
					"Resend message- message is masked, resend is not available.", null);
			return R.string.lp_resend_failed_masked_message;
		}

		// Returns -1 as soon as the lookup task is started. MessageDispatchCallback receives every
		// argument and carries out the resend when the task's result arrives.
		StoreTask task = messages.getMessageByEventId(conversationId);
		MessageDispatchCallback callback =
				new MessageDispatchCallback(this, dialogId, type, conversationId, fileRowId);
		task.callback = callback;
		task.execute();

		return -1;
	}

	/**
	 * Created in initialize; moveToBackground releases audio focus through the copy held by
	 * AppHolder's controller.
	 */
	public AudioPlayer sessionHandler;

	public SessionHolder connectionReceiverController;

	/**
	 * Set by setConversationViewParams; initBrand replaces it only with non-null values.
	 */
	public HistoryOptions conversationViewParams;
}
