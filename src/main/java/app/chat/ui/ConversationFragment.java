/*
 * Runs one chat conversation screen. It binds the message list, the text input and child overlays
 * (image and caption previews, cobrowse, feedback, secured forms), and passes overlay and
 * connection-bar changes to a host through StateListener. Lifecycle calls carry most of the state:
 * onCreate reads arguments and restored selection, onViewCreated binds views, onActivityCreated
 * wires the list and quick replies, onResume registers local broadcast receivers and brings the
 * brand to the foreground, and onPause reverses that and saves the draft and scroll position.
 * Camera, gallery, document picker, share chooser, file save and runtime permissions are started
 * with request codes whose results return through onActivityResult and onRequestPermissionsResult.
 * The flags requestingPermission and startingExternalActivity tell onPause and onStop that the
 * user is leaving only briefly.
 */
package app.chat.ui;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.PorterDuff;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.os.Parcelable;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.MimeTypeMap;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatDelegate;
import androidx.core.content.FileProvider;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evdedex.api.sdk.PermissionType;
import com.evdedex.infra.Infra;
import com.evdedex.infra.auth.LPAuthenticationType;
import com.evdedex.infra.errors.ErrorCode;
import com.evdedex.infra.log.FlowTags;
import com.evdedex.infra.messaging_ui.fragment.ConnectionStatusController;
import com.evdedex.infra.messaging_ui.fragment.FeedbackFragment;
import com.evdedex.infra.messaging_ui.notification.NotificationController;
import com.evdedex.infra.messaging_ui.uicomponents.AmsEnterMessage;
import com.evdedex.infra.messaging_ui.uicomponents.AttachmentMenu;
import com.evdedex.infra.messaging_ui.uicomponents.ScrollDownIndicator;
import com.evdedex.infra.messaging_ui.uicomponents.list.ChatMessageListRecyclerView;
import com.evdedex.infra.messaging_ui.utils.ConversationInBackgroundService;
import com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ContextualItemAction;
import com.evdedex.infra.model.LPWelcomeMessage;
import com.evdedex.infra.model.types.ChatState;
import com.evdedex.infra.ui.view.adapter.viewholder.BaseViewHolder;
import com.evdedex.infra.ui.view.uicomponents.BaseEnterMessage;
import com.evdedex.infra.utils.EncryptionVersion;
import com.evdedex.infra.utils.ImageUtils;
import com.evdedex.lpdatepicker.Type;
import com.evdedex.messaging.background.filesharing.FileSharingType;
import com.evdedex.messaging.model.AmsMessages;
import com.jalvador.android.youraccount.R;

import app.account.AccountHost;
import app.account.ConversationManager;
import app.account.ConversationManagerTask;
import app.account.QuickRepliesStore;
import async.StoreTask;
import async.BackgroundRunner;
import app.client.AmsConnectionManager;
import app.pusher.UnregisterPusherCommand;
import com.evdedex.infra.utils.DeviceUtils;
import app.crawler.FileUtils;
import app.crawler.LocalBroadcastUtils;
import app.crawler.LocaleConfig;
import app.crawler.CryptoUtils;
import app.events.ForegroundEvent;
import app.format.ConversationVisibility;
import app.format.TimestampFormatter;
import app.logging.EvdeDex;
import app.messages.list.ChatWindowAttachListener;
import app.messages.list.MessagesAsListAdapter;
import app.messages.list.MessagesAsListLoader;
import app.messages.list.WelcomeStateTask;
import app.solrarex.SolraRexInitializer;
import app.account.AmsOperation;
import listeners.CountListener;
import app.network2.ForegroundBrands;
import app.network2.HistoryOptions;
import app.network2.InternetConnectionMonitor;
import app.network2.PermissionCallback;
import app.network2.ReceiverRegistry;
import app.permissions.OpenSettingsListener;
import app.prefs.PushPreferences;
import app.util.ResponseCallback;
import app.requests.ConversationUpdateCommand;
import androidx.core.content.ContextCompat;
import app.sharing.FileSharingUtils;
import conversation.ConversationDispatcher;
import app.ui.listeners.ChatListener;
import app.ui.listeners.ConnectionChangeListener;
import app.ui.listeners.ConversationProvider;
import auth.PreferencesManager;
import authentication.AuthenticationParams;
import callbacks.MessageCallback;
import conversation.ForwardingListener;
import conversation.ForwardingListeners;
import datepicker.DatePickerInfo;
import evdedex.ui.listeners.ChatViewCallbacks;
import evdedex.ui.listeners.MicPermissionCallback;
import messaging2.AppHolder;
import messaging2.HandlerEventTask;
import messaging2.LinkHandler;
import messaging2.LinkMessageTask;
import messaging2.MessagingController;
import offhours.TtrController;
import app.messages.list.AgentTypingTask;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Set;

import kotlin.collections.CollectionsKt;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ConversationFragment extends Fragment implements com.evdedex.infra.messaging_ui.fragment.ConversationFragmentCallbacks, ContextualItemAction, ChatState2, ConversationProvider {
    public static final int DEFAULT_FLAGS = 0;
    /**
     * Selected item positions restored from saved state in onCreate and handed to the copy
     * behavior; null on a fresh start.
     */
    public ArrayList<Integer> contextualBehaviorState;
    /**
     * Whether the restored selection was a file; false when there is no saved state.
     */
    public boolean contextualBehaviorStateFile;
    /**
     * Set in onActivityCreated, and true only when both agent-typing configuration flags are on.
     */
    public boolean typingEnabled;
    /**
     * Comes from the arguments, is overridden by the history options, and is overridden again by
     * saved state in onCreateView. When true, onViewCreated hides the input.
     */
    public boolean readOnly = false;
    /**
     * Set in onActivityCreated to the activity when it implements StateListener, otherwise to a
     * no-op listener, so callbacks that reach it before then would find it null.
     */
    public StateListener host;
    /**
     * Cleared together with authLoaded in onResume when the UI must wait for authentication and
     * the brand is not active.
     */
    public boolean uiVisible;
    /**
     * Read from the SDKMode argument; when it is set, onCreateView leaves the inflated background
     * untouched.
     */
    public boolean sdkMode;

    /**
     * Local broadcast registries. Each is built on the first onResume, registered again on later
     * resumes and unregistered in onPause. The connectionStatus controller keeps a registry of its
     * own.
     */
    public ReceiverRegistry connectionReceiver;
    public ReceiverRegistry csatReceiver;
    public ReceiverRegistry csatDialogReceiver;
    public ReceiverRegistry formUrlReceiver;
    public ReceiverRegistry cobrowseWebviewReceiver;
    public ReceiverRegistry cobrowseReceivedReceiver;
    public ReceiverRegistry agentTypingReceiver;
    public ReceiverRegistry unauthenticatedReceiver;
    public ReceiverRegistry fileUploadReceiver;

    public View loadingView;
    public AmsEnterMessage enterMessage;
    public RelativeLayout enterMessageContainer;
    public ChatMessageListRecyclerView messageList;
    public TextView emptyView;
    /**
     * True while a runtime permission dialog is showing, because that dialog pauses the fragment
     * too. onPause then skips clearing data and moving to background. It is cleared at the start
     * of onRequestPermissionsResult.
     */
    public boolean requestingPermission;
    /**
     * Set before any external activity is launched. It keeps onPause from clearing conversation
     * data and makes onStop start the background service. onResume resets it unless a permission
     * request is pending.
     */
    public boolean startingExternalActivity;
    /**
     * Treated like startingExternalActivity in onPause and onStop; cleared in onResume and when
     * the date picker result arrives.
     */
    public boolean awaitingDatePickerResult;
    /**
     * The cobrowse dialog id and URL are kept across permission prompts so
     * onRequestPermissionsResult can call requestCobrowsePermissions again. showCobrowseFragment
     * clears them.
     */
    public String pendingDialogId;
    public String pendingUrl;
    /**
     * Marks that a storage request came from document sharing. It decides the permission type that
     * is reported, and it sends a granted result to the document picker instead of the gallery. It
     * is reset after one use.
     */
    public boolean documentSharing;

    public AttachmentMenu attachmentMenu;
    /**
     * The last image preview shown; an existing one found by tag is reused instead of creating a
     * new one.
     */
    public com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment imagePreviewFragment;

    /**
     * Bound in onViewCreated. onResume makes this fragment its listener and onPause clears that.
     */
    public ConnectionStatusController connectionStatus;
    /**
     * Created in onActivityCreated only when the infrastructure is ready, so onResume, onPause and
     * onDestroy check it for null.
     */
    public TtrController timeTracker;

    /**
     * Copy-selection behavior, toolbar or floating according to configuration, chosen in onCreate.
     * Its listener is set only between onStart and onStop.
     */
    public MessageCallback copyBehavior;

    /**
     * Restored in onCreateView and written in onSaveInstanceState.
     */
    public String conversationId;
    public String brandId;
    public AuthenticationParams authKey;
    public boolean authLoaded;
    /**
     * History options from the arguments. They go to the controller in onActivityCreated and to
     * initBrand on every onResume.
     */
    public HistoryOptions viewParams;

    /**
     * A FragmentHolder around this fragment, created in onCreate. Several methods cast it back to
     * FragmentHolder to read the brand id, so it must stay that type.
     */
    public ConversationProvider conversationProvider;

    /**
     * Layout manager state taken from the saved bundle in onActivityCreated.
     */
    public Parcelable recyclerViewState;
    /**
     * Brand activity as checked on the last onResume.
     */
    public boolean connected;

    /**
     * The message input's callback into this screen.
     */
    public static class ChatFragmentCallback implements ChatListener {
        public final ConversationFragment fragment;

        public ChatFragmentCallback(ConversationFragment fragment) {
            this.fragment = fragment;
        }

        @Override
        public void requestRecordAudioPermission(PermissionCallback permissionCallback) {
            boolean z;
            Fragment fragment = this.fragment;
            // If the permission is not granted, the request goes out with code 3 and the callback is
            // told "denied" at once. The grant itself is handled in onRequestPermissionsResult.
            if (ContextCompat.checkSelfPermission(fragment.getActivity(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                z = true;
            } else {
                // The blocked action is reported before the dialog opens. The flag keeps onPause
                // from tearing down the session while the system prompt covers the screen.
                AppHolder.getInstance().controller.profileUpdater.callback.onUserActionOnPreventedPermission(PermissionType.VOICE_RECORDING);
                this.fragment.requestingPermission = true;
                fragment.requestPermissions(new String[]{"android.permission.RECORD_AUDIO"}, 3);
                z = false;
            }
            if (z) {
                ((MicPermissionCallback) permissionCallback).announceMicTooltip();
            } else {
                ((MicPermissionCallback) permissionCallback).onPermissionsDenied();
            }
        }
    }

    /**
     * The attachment menu's callback into this screen.
     */
    public static class AttachmentFragmentCallback implements AttachmentMenu.Listener {
        public final ConversationFragment fragment;

        public AttachmentFragmentCallback(ConversationFragment fragment) {
            this.fragment = fragment;
        }
    }

    static {
        // Runs once when the class loads, so vector drawables referenced from resources work in
        // compat views before any instance inflates its layout.
        AppCompatDelegate.setCompatVectorFromResourcesEnabled(true);
    }

    /**
     * Packs the arguments that onCreate reads back. Both read_only and view_params come from
     * historyOptions, which must be non-null because its enabled field is read here; z becomes the
     * SDKMode flag.
     */
    public static ConversationFragment newInstance(String str, AuthenticationParams authenticationParams, HistoryOptions historyOptions, boolean z) {
        Bundle bundle = new Bundle();
        bundle.putString("brand_id", str);
        bundle.putParcelable("auth_key", authenticationParams);
        bundle.putBoolean("read_only", historyOptions.enabled);
        bundle.putParcelable("view_params", historyOptions);
        bundle.putBoolean("SDKMode", z);
        ConversationFragment conversationFragment = new ConversationFragment();
        conversationFragment.setArguments(bundle);
        return conversationFragment;
    }

    /**
     * Looks for an exact match in this package's manifest-requested permissions. A null array,
     * when the package requests none, or a package name that is not found both give false.
     */
    public static boolean isPermissionRequested(Context context, String str) {
        String packageName = context.getPackageName();
        try {
            String[] strArr = context.getPackageManager().getPackageInfo(packageName, 4096).requestedPermissions;
            if (strArr != null) {
                for (String str2 : strArr) {
                    if (str2.equals(str)) {
                        return true;
                    }
                }
            }
        } catch (PackageManager.NameNotFoundException unused) {
        }
        return false;
    }

    /**
     * Broadcasts the close first, then posts HandlerEventTask with argument 1 to the main thread
     * through the link handler; slideOutFragment posts the same task with argument 0.
     * requireNonNull throws if the controller has no conversation manager.
     */
    public void notifyFragmentClosed() {
        ConversationManager conversationManager = AppHolder.getInstance().controller.conversations;
        Objects.requireNonNull(conversationManager);
        LocalBroadcastUtils.sendBroadcast("BROADCAST_CONVERSATION_FRAGMENT_CLOSED");
        LinkHandler linkHandler = conversationManager.controller.profileUpdater;
        Objects.requireNonNull(linkHandler);
        Infra.instance.postOnMainThread(new HandlerEventTask(linkHandler, 1));
    }

    /**
     * An empty local path means the file is not stored locally yet, so a download starts with the
     * row ids and the conversation id. Otherwise, unless message selection is active, common file
     * type ordinal 0 opens an image preview and ordinal 1 opens the file through a chooser; other
     * types do nothing.
     */
    public void sendFileOrPreview(FileSharingType fileSharingType, String str, String fileUri, long messageRowId, long fileRowId, String conversationId) {
        if (TextUtils.isEmpty(str)) {
            AppHolder.getInstance().controller.startFileDownload(fileSharingType, this.brandId, this.brandId, fileUri, messageRowId, fileRowId, conversationId);
        } else if (!this.copyBehavior.isSelectionActive()) {
            int ordinal = fileSharingType.getCommonFileType().ordinal();
            if (ordinal == 0) {
                // An existing preview is reused; only when none is found is a new one built with
                // the image URI as its argument.
                this.imagePreviewFragment = (com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment) getFragmentManager()
                        .findFragmentByTag(com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment.class.getSimpleName());
                if (this.imagePreviewFragment == null) {
                    Bundle bundle = new Bundle();
                    bundle.putString("imageUri", str);
                    com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment previewFragment = new com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment();
                    previewFragment.setArguments(bundle);
                    this.imagePreviewFragment = previewFragment;
                }
                // Hides the input area from accessibility while the preview covers it; the closing
                // callbacks restore it.
                setAccessibilityImportant(false);
                FragmentManager childFragmentManager = getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                String tag = com.evdedex.infra.messaging_ui.fragment.ImagePreviewFragment.TAG;
                // On the back stack, so Back and the close callbacks can pop the preview.
                transaction.addToBackStack(tag);
                transaction.add(R.id.lpui_fragment_child_container, this.imagePreviewFragment, tag);
                transaction.commit();
            } else if (ordinal == 1) {
                shareOrOpenFile(str, ContextualItemAction.Action.OPEN);
            }
        }
    }

    @Override
    public void onConnectionBarChanged(boolean z, String str) {
        if (!z) {
            setAccessibilityImportant(true);
        }
        this.host.onStatusChanged(z, str);
    }

    @Override
    public void onFullScreenChildChanged(boolean z) {
        this.host.onVisibilityChanged(z);
    }

    @Override
    public void c(boolean z) {
        this.host.onEnabledChanged(z);
    }

    @Override
    public void onSecuredFormChanged(boolean z, String str) {
        this.host.onMessageChanged(z, str);
    }

    @Override
    public void onSecuredFormClosed() {
        this.host.onMessageChanged(false, null);
        if (getActivity() != null) {
            getChildFragmentManager().popBackStack();
        }
        if (DeviceUtils.isAccessibilityEnabled(getActivity())) {
            setAccessibilityImportant(true);
            this.messageList.requestFocus();
            this.messageList.u0();
            return;
        }
        this.enterMessage.requestFocus();
    }

    @Override
    public void onFullScreenChildClosed() {
        this.host.onVisibilityChanged(false);
        if (getActivity() != null) {
            getChildFragmentManager().popBackStack();
        }
        if (DeviceUtils.isAccessibilityEnabled(getActivity())) {
            setAccessibilityImportant(true);
            this.messageList.requestFocus();
            this.messageList.u0();
            return;
        }
        this.enterMessage.requestFocus();
    }

    @Override
    public void onSurveyAnswered(int i, int i2) {
        new ConversationUpdateCommand(AppHolder.getInstance().controller.accountsController.getAccount(this.brandId), this.conversationId, i, i2).execute();
    }

    @Override
    public void shareOrOpenFile(String str, ContextualItemAction.Action action) {
        if (TextUtils.isEmpty(str)) {
            EvdeDex.debug("ConversationFragment", "invalid filepath = " + str + " cannot perform action " + action.name());
            return;
        }
        File file = new File(str);
        String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str).toLowerCase());
        String charSequence = null;
        FragmentActivity activity = getActivity();
        // The FileProvider authority is built as "com.evdedex.infra.provider." plus the package
        // name. getUriForFile throws unless a provider with exactly that authority is declared for
        // a path covering the file.
        Uri uriForFile = FileProvider.getUriForFile(activity, "com.evdedex.infra.provider." + getActivity().getApplicationInfo().packageName, file);
        Intent intent = new Intent();
        // Any other action leaves the intent without an action and the chooser without a title.
        int ordinal = action.ordinal();
        if (ordinal == 0) {
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uriForFile);
            intent.setDataAndType(uriForFile, mimeTypeFromExtension);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            charSequence = getResources().getString(R.string.lp_file_share);
        } else if (ordinal == 1) {
            intent.setAction(Intent.ACTION_VIEW);
            intent.setDataAndType(uriForFile, mimeTypeFromExtension);
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            charSequence = getResources().getString(R.string.lp_file_open);
        }
        List<ResolveInfo> queryIntentActivities = getActivity().getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
        if (!(queryIntentActivities == null || queryIntentActivities.isEmpty())) {
            // A read grant is given explicitly to every package that can handle the intent,
            // because the chooser's target does not otherwise receive the intent's grant flags.
            for (ResolveInfo resolveInfo : queryIntentActivities) {
                getActivity().grantUriPermission(resolveInfo.activityInfo.packageName, uriForFile, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }
        }
        // Set before leaving so onPause keeps the conversation data and onStop starts the
        // background service.
        this.startingExternalActivity = true;
        getActivity().startActivity(Intent.createChooser(intent, charSequence));
    }

    @Override
    public void slideOutFragment() {
        EvdeDex.debug("ConversationFragment", "CSAT_FLOW: slideOutFragment, popping back stack", null);
        this.host.onStateChanged(false, null);
        if (getActivity() != null) {
            getChildFragmentManager().popBackStack();
        }
        EvdeDex.debug("ConversationFragment", "CSAT_FLOW: slideOutFragment, popping back stack completed. getFeedbackFragment() = " + findFeedbackFragment());
        LinkHandler linkHandler = AppHolder.getInstance().controller.profileUpdater;
        Objects.requireNonNull(linkHandler);
        Infra.instance.postOnMainThread(new HandlerEventTask(linkHandler, 0));
        if (DeviceUtils.isAccessibilityEnabled(getActivity())) {
            setAccessibilityImportant(true);
            this.messageList.requestFocus();
            this.messageList.u0();
        }
    }

    @Override
    public void openLink(String str, boolean z, BaseViewHolder.LinkType linkType) {
        Intent intent;
        Uri uri;
        try {
            int ordinal = linkType.ordinal();
            if (ordinal != 0) {
                if (ordinal == 1) {
                    intent = new Intent("android.intent.action.DIAL");
                    uri = Uri.parse("tel:" + str);
                } else if (ordinal == 2) {
                    intent = new Intent("android.intent.action.SENDTO");
                    uri = Uri.parse("mailto:" + str);
                } else if (ordinal != 3) {
                    intent = null;
                    uri = null;
                } else {
                    intent = new Intent("android.intent.action.VIEW");
                    uri = Uri.parse(str);
                }
            } else {
                intent = new Intent("android.intent.action.VIEW");
                if (!z && !str.startsWith("http://") && !str.startsWith("https://")) {
                    str = "http://" + str;
                }
                uri = Uri.parse(str);
            }
            if (!(intent == null || uri == null)) {
                intent.setData(uri);
                // With no resolving activity the link is dropped quietly instead of letting
                // startActivity throw.
                if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                    startActivity(intent);
                }
            }
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000EF, "Failed to open a link.", e);
        }
    }

    @Override
    public void copyToClipboard(String str) {
        ((ClipboardManager) Infra.instance.getContext().getSystemService("clipboard")).setPrimaryClip(ClipData.newPlainText("", str));
    }

    @Override
    public void saveFile(String str) {
        if (TextUtils.isEmpty(str)) {
            EvdeDex.debug("ConversationFragment", "invalid filepath = " + str + " cannot save file ");
            return;
        }
        PreferencesManager.getInstance().putString("pref_save_file_path", this.brandId, str);
        if (checkStoragePermission(getActivity())) {
            createFileForSave(str);
            PreferencesManager.getInstance().putBoolean("pref_save_file_with_permissions", this.brandId, false);
            return;
        }
        PreferencesManager.getInstance().putBoolean("pref_save_file_with_permissions", this.brandId, true);
    }

    @Override
    public void onActivityCreated(Bundle bundle) {
        boolean z;
        EvdeDex.debug("ConversationFragment", "onActivityCreated", null);
        super.onActivityCreated(bundle);
        if (getActivity() instanceof StateListener) {
            this.host = (StateListener) getActivity();
        } else {
            this.host = new StateListener.NoOpStateListener();
        }
        boolean isInfraReady = SolraRexInitializer.isInfraReady();
        EvdeDex.debug("ConversationFragment", "onActivityCreated isInitialized = " + isInfraReady);
        if (!isInfraReady) {
            EvdeDex.debug("ConversationFragment", "onActivityCreated removing fragment! ", null);
            try {
                // The fragment removes itself from the activity. commit throws after state is
                // saved; that case is logged with the activity class name.
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
            } catch (Exception e) {
                String str = "";
                if (getActivity() != null) {
                    str = getActivity().getClass().getName();
                }
                EvdeDex.error("ConversationFragment", ErrorCode.ERR_00000150, "onActivityCreated: Failed to remove attached fragment from activity: " + str, e);
            }
        } else {
            // The history options reach the controller before any quick reply or list setup runs.
            AppHolder.getInstance().controller.setConversationViewParams(this.viewParams);
            MessagingController messaging = AppHolder.getInstance().controller;
            if (messaging.accountsController.hasAccount(this.brandId)) {
                QuickRepliesStore forBrand = QuickRepliesStore.forBrand(this.brandId);
                PreferencesManager preferencesManager = PreferencesManager.getInstance();
                // Stored quick replies count as current only when their key exists for the brand,
                // the store loads, and its state is not -4.
                if (PreferencesManager.preferences.contains(preferencesManager.buildKey("quick_replies_shared_preferences_key", this.brandId)) && forBrand != null && forBrand.state != -4) {
                    z = true;
                } else {
                    z = false;
                }
                // Otherwise the replies are rebuilt: a count query runs in a StoreTask reporting
                // to CountListener, the held replies are cleared, and a value from the configured
                // welcome message is saved for the brand.
                if (!z) {
                    LPWelcomeMessage lPWelcomeMessage = messaging.conversationViewParams.welcomeMessage;
                    com.evdedex.messaging.model.ConversationUtils conversationUtils = new com.evdedex.messaging.model.ConversationUtils(AppHolder.getInstance().controller);
                    AmsMessages amsMessages = conversationUtils.services.messages;
                    Objects.requireNonNull(amsMessages);
                    StoreTask query = new StoreTask<>(new AmsOperation(amsMessages, 1));
                    query.callback = new CountListener(conversationUtils, this.brandId, this.brandId);
                    query.execute();
                    messaging.messages.clearQuickReplies();
                    QuickRepliesStore.save(this.brandId, lPWelcomeMessage.b(false));
                }
            }
            PreferencesManager preferencesManager2 = PreferencesManager.getInstance();
            // A non-empty stored pusher id marks an unregister that has not been sent yet; a
            // command runs with that id.
            if (!TextUtils.isEmpty(PreferencesManager.preferences.getString(preferencesManager2.buildKey("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", this.brandId), ""))) {
                MessagingController messaging2 = AppHolder.getInstance().controller;
                PreferencesManager preferencesManager3 = PreferencesManager.getInstance();
                String pusherId = PreferencesManager.preferences.getString(preferencesManager3.buildKey("CONSUMER_UNREGISTER_PUSHER_PREFERENCE_KEY", this.brandId), "");
                Objects.requireNonNull(messaging2);
                new UnregisterPusherCommand(messaging2, this.brandId, pusherId).execute();
            }
            // Only a recreated fragment has a bundle. The list layout state is kept, and a
            // feedback fragment that survived recreation is reported to the host again.
            if (bundle != null) {
                this.recyclerViewState = bundle.getParcelable("chat_messaging_list_recycler_view_state");
                FeedbackFragment findFeedbackFragment = findFeedbackFragment();
                if (findFeedbackFragment != null) {
                    this.host.onStateChanged(true, findFeedbackFragment);
                }
            }
            // Uses the scroll-down indicator from the layout when configuration enables it,
            // otherwise no-op callbacks, so the list always gets a non-null ChatViewCallbacks.
            ChatViewCallbacks noOpCallbacks = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.scroll_down_indicator_enabled) ? (ScrollDownIndicator) getView().findViewById(R.id.lpui_scroll_down_indicator) : new ChatViewCallbacks.NoOpChatViewCallbacks();
            ChatMessageListRecyclerView chatMessageListRecyclerView = this.messageList;
            MessagingController messaging3 = AppHolder.getInstance().controller;
            String brandId2 = ((FragmentHolder) this.conversationProvider).fragment.brandId;
            MessageCallback messageCallback = this.copyBehavior;
            Objects.requireNonNull(chatMessageListRecyclerView);
            EvdeDex.debug("ChatMessageListRecyclerView", "isAttachedToWindow = " + chatMessageListRecyclerView.isAttachedToWindow());
            // If the list is not in a window yet, setup waits for a window-attach listener that
            // carries the same arguments; otherwise the list is set up at once.
            if (!chatMessageListRecyclerView.isAttachedToWindow()) {
                chatMessageListRecyclerView.getViewTreeObserver().addOnWindowAttachListener(new ChatWindowAttachListener(chatMessageListRecyclerView, brandId2, noOpCallbacks, messageCallback, this, messaging3));
            } else {
                chatMessageListRecyclerView.v0(brandId2, noOpCallbacks, messageCallback, this);
            }
            this.typingEnabled = com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.announce_agent_typing) && com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.show_agent_typing_in_message_bubble);
            // Needs getView() and the provider, so it is built last.
            this.timeTracker = new TtrController(getActivity(), getResources(), getView(), this.conversationProvider);
        }
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        EvdeDex.debug("ConversationFragment", "onActivityResult", null);
        super.onActivityResult(i, i2, intent);
        EvdeDex.debug("ConversationFragment", "onActivityResult: resultCode = " + i2);
        // The gallery result carries the image URI. Rotation is read from the resolved file path
        // before the preview opens.
        if (i == 1545 && i2 == -1) {
            if (intent == null || intent.getData() == null) {
                EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000EB, "onActivityResult: image URI selected from Gallery is null");
                return;
            }
            int orientation = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), intent.getData()), false);
            showCaptionPreview(intent.getData(), orientation, false);
        } else if (i == 1546 && i2 == -1) {
            // The camera wrote to the URI that startCamera stored under pref_lp_photo, so the URI
            // comes from preferences, not from the returned intent. Rotation is read with the
            // camera flag true.
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            String string = PreferencesManager.preferences.getString(preferencesManager.buildKey("pref_lp_photo", this.brandId), null);
            if (string == null) {
                EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000EC, "onActivityResult: image URI from preferences is null");
                return;
            }
            int orientation = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), Uri.parse(string)), true);
            showCaptionPreview(Uri.parse(string), orientation, true);
        } else if (i == 1547 && i2 == -1) {
            if (intent != null && intent.getData() != null) {
                int i3 = 0;
                // Documents skip rotation and keep orientation 0; only image types are measured.
                if (!FileSharingUtils.isDocumentType(FileSharingUtils.resolveFileType(intent.getData().toString(), getActivity()))) {
                    i3 = ImageUtils.getImageRotation(ImageUtils.getImagePath(getActivity(), intent.getData()), false);
                }
                showCaptionPreview(intent.getData(), i3, false);
            }
        } else if (i == 4 && i2 == -1 && intent != null) {
            Uri data = intent.getData();
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            // The source path was stored by saveFile() under pref_save_file_path. An empty or missing
            // value means there is no pending save, and the result is ignored.
            String string2 = PreferencesManager.preferences.getString(preferencesManager.buildKey("pref_save_file_path", this.brandId), null);
            if (!TextUtils.isEmpty(string2)) {
                File file = new File(string2);
                // Copies bytes from the private file into the document the user created, through a
                // write-mode descriptor from the content resolver.
                Context applicationContext = requireActivity().getApplicationContext();
                ErrorCode closeErrorCode = ErrorCode.ERR_00000013;
                boolean isFileSaved = false;
                FileInputStream inputStream = null;
                FileOutputStream outputStream = null;
                ParcelFileDescriptor descriptor = null;
                try {
                    inputStream = new FileInputStream(file);
                    descriptor = applicationContext.getContentResolver().openFileDescriptor(data, "w");
                    outputStream = new FileOutputStream(descriptor.getFileDescriptor());
                    // Reads 5120-byte chunks until read returns -1 or 0. For example, a 12000-byte
                    // file is written as 5120, 5120 and 1760 bytes.
                    byte[] buffer = new byte[5120];
                    while (true) {
                        int read = inputStream.read(buffer);
                        if (read <= 0) {
                            break;
                        }
                        outputStream.write(buffer, 0, read);
                    }
                    // Success is marked only after the loop finishes. Any exception leaves it
                    // false, and no toast is shown.
                    isFileSaved = true;
                } catch (Exception e) {
                    EvdeDex.error("FileUtils", ErrorCode.ERR_00000012, "Failed to copy file from privateDir to publicDir. ", e);
                } finally {
                    try {
                        if (inputStream != null) {
                            inputStream.close();
                        }
                        if (outputStream != null) {
                            outputStream.close();
                        }
                        if (descriptor != null) {
                            descriptor.close();
                        }
                    } catch (IOException e) {
                        EvdeDex.error("FileUtils", closeErrorCode, "Failed to close fileOutputStream/parcelFileDescriptor ", e);
                    }
                }
                if (isFileSaved) {
                    String string3 = getResources().getString(R.string.lp_file_saved_to_toast);
                    Toast.makeText(getActivity(), string3, Toast.LENGTH_LONG).show();
                }
                EvdeDex.debug("ConversationFragment", "Saving file from: srcPath = [" + file.getPath() + "] to dstPath [" + data.getPath() + "] isFileSaved = " + isFileSaved);
            }
        } else if (i == 7) {
            // Cleared first, so a cancelled or failed picker still ends the wait.
            this.awaitingDatePickerResult = false;
            if (i2 == -1 && intent != null) {
                // The times are in seconds, and default to 0 when the extra is missing.
                long longExtra = intent.getLongExtra("RESULT_START_DATE_IN_SECONDS", 0L);
                long longExtra2 = intent.getLongExtra("RESULT_END_DATE_IN_SECONDS", 0L);
                Type type = null;
                String str;
                // Without CALENDAR_INIT_INFO the type stays null and the pattern stays empty,
                // which leads to the range formatting further down.
                if (intent.hasExtra("CALENDAR_INIT_INFO")) {
                    DatePickerInfo datePickerInfo = (DatePickerInfo) intent.getParcelableExtra("CALENDAR_INIT_INFO");
                    type = datePickerInfo.type;
                    str = datePickerInfo.dateFormat;
                } else {
                    str = "";
                }
                EvdeDex.info("ConversationFragment", "REQUEST_DATE_PICKER - RESULT_OK: StartDate = " + longExtra + " - EndDate = " + longExtra2 + " - pickerType = " + type + " - dateFormat = " + str);
                Locale locale = LocaleConfig.getInstance().locale;
                EvdeDex.info("ConversationFragment", "locale = " + locale);
                // The metadata sent with the message holds type datePickerResponse and start, plus
                // end only for RANGE pickers.
                JSONObject jSONObject = new JSONObject();
                try {
                    jSONObject.put("type", "datePickerResponse");
                    jSONObject.put("start", longExtra);
                    if (type == Type.RANGE) {
                        jSONObject.put("end", longExtra2);
                    }
                } catch (JSONException e) {
                    Toast.makeText(requireContext(), R.string.lpmessaging_general_error_message, Toast.LENGTH_SHORT).show();
                    EvdeDex.error("ConversationFragment", ErrorCode.ERR_0000015E, e.getMessage(), e);
                }
                EvdeDex.info("ConversationFragment", "REQUEST_DATE_PICKER - RESULT_OK: metadata = " + jSONObject.toString());
                String formattedMessage;
                if (type == Type.SINGLE) {
                    // Seconds times 1000 gives the millisecond value Date expects; for example,
                    // 1000 s becomes 1,000,000 ms.
                    Date date = new Date(longExtra * 1000L);
                    if (TextUtils.isEmpty(str)) {
                        formattedMessage = new SimpleDateFormat("MMMM dd, yyyy", locale).format(date);
                    } else {
                        SimpleDateFormat format;
                        // An invalid custom pattern throws from SimpleDateFormat and falls back to
                        // the default "MMMM dd, yyyy".
                        try {
                            format = new SimpleDateFormat(str, locale);
                        } catch (Exception e) {
                            EvdeDex.error("SolraRex.StringUtils", ErrorCode.ERR_00000160, String.valueOf(e.getMessage()), e);
                            format = new SimpleDateFormat("MMMM dd, yyyy", locale);
                        }
                        formattedMessage = format.format(date);
                    }
                } else {
                    // Range and untyped pickers join both ends, each formatted by
                    // TimestampFormatter with the same pattern and locale, as "start - end".
                    formattedMessage = String.format("%1$s - %2$s", TimestampFormatter.INSTANCE.formatTimestamp(longExtra, str, locale), TimestampFormatter.INSTANCE.formatTimestamp(longExtra2, str, locale));
                }
                EvdeDex.info("ConversationFragment", "REQUEST_DATE_PICKER - RESULT_OK: formatted message = " + formattedMessage);
                MessagingController messaging = AppHolder.getInstance().controller;
                // Sent as an ordinary text message, with the JSON metadata wrapped in a
                // one-element array.
                messaging.sendMessage(this.brandId, this.brandId, formattedMessage, new ResponseCallback(new JSONArray().put(jSONObject)));
            } else if (i2 == 0) {
                EvdeDex.warning("ConversationFragment", "REQUEST_DATE_PICKER - RESULT_CANCELED: no date selected", null);
            }
        }
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        LocaleConfig localeConfig = LocaleConfig.getInstance();
        Objects.requireNonNull(localeConfig);
        Resources resources = context.getResources();
        localeConfig.country = resources.getConfiguration().locale.getCountry();
        // From API 24 the configuration holds a locale list, and its first entry is the primary
        // locale.
        if (Build.VERSION.SDK_INT >= 24) {
            localeConfig.locale = resources.getConfiguration().getLocales().get(0);
        } else {
            localeConfig.locale = resources.getConfiguration().locale;
        }
        String language = localeConfig.locale.getLanguage();
        // Java's Locale returns the legacy ISO 639 codes for Hebrew, Indonesian and Yiddish; they
        // are mapped to the current codes, so iw becomes he.
        if (language.equalsIgnoreCase("iw")) {
            language = "he";
        } else if (language.equalsIgnoreCase("in")) {
            language = "id";
        } else if (language.equalsIgnoreCase("ji")) {
            language = "yi";
        }
        localeConfig.language = language;
        if (AppHolder.getInstance().controller != null) {
            MessagingController messaging = AppHolder.getInstance().controller;
            Objects.requireNonNull(messaging);
            messaging.accountKey = context.getString(R.string.lp_system_message_real_time_masked);
            messaging.accountId = context.getString(R.string.lp_system_message_client_only_masked);
        }
    }

    /**
     * Sends the state to the input, to the list when it is bound, to the activity if it listens,
     * and to an open feedback fragment. On connect it also reports ACTIVE chat state and runs
     * ConversationManagerTask with argument 0 through BackgroundRunner.
     */
    public final void onConnectionChanged(boolean z) {
        EvdeDex.debug("ConversationFragment", "onConnectionChanged isConnected = " + z);
        // enterMessage must already be bound in onViewCreated; only the list is null-checked.
        this.enterMessage.onConnectionChanged(z);
        if (this.messageList != null) {
            this.messageList.onConnectionChanged(z);
        }
        if (z) {
            MessagingController messaging = AppHolder.getInstance().controller;
            messaging.sendChatState(this.brandId, this.brandId, ChatState.ACTIVE);
            ConversationManager conversationManager = AppHolder.getInstance().controller.conversations;
            Objects.requireNonNull(conversationManager);
            BackgroundRunner.run(new ConversationManagerTask(conversationManager, this.brandId, 0));
        }
        if (getActivity() instanceof ConnectionChangeListener) {
            ((ConnectionChangeListener) getActivity()).onConnectionChanged(z);
        }
        FeedbackFragment findFeedbackFragment = findFeedbackFragment();
        if (findFeedbackFragment != null) {
            findFeedbackFragment.onConnectionChanged(z);
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (bundle != null) {
            this.contextualBehaviorState = bundle.getIntegerArrayList("bundle_contextual_behavior_state");
            this.contextualBehaviorStateFile = bundle.getBoolean("bundle_contextual_behavior_state_file", false);
        }
        this.brandId = getArguments().getString("brand_id");
        this.authKey = (AuthenticationParams) getArguments().getParcelable("auth_key");
        this.readOnly = getArguments().getBoolean("read_only");
        HistoryOptions historyOptions = (HistoryOptions) getArguments().getParcelable("view_params");
        this.viewParams = historyOptions;
        // History options, when present, override the read_only argument; newInstance writes both
        // from the same value.
        if (historyOptions != null) {
            this.readOnly = historyOptions.enabled;
        }
        this.sdkMode = getArguments().getBoolean("SDKMode");
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        // An app-level flag requests a full wipe. It is reset right after, so the wipe runs once
        // each time the flag is set.
        if (PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences"), false)) {
            clearConversationData();
            FileUtils.clearSharedFiles(requireActivity().getApplicationContext());
            PreferencesManager.getInstance().putBoolean("SDK_VERSION_CHANGED_CLEAR_DATABASE_KEY", "appLevelPreferences", false);
        }
        EvdeDex.debug("ConversationFragment", "initConversationProvider", null);
        this.brandId = getArguments().getString("brand_id");
        // Must exist before onViewCreated, which hands it to the input view.
        this.conversationProvider = new FragmentHolder(this);
        // The restored selection goes to either behavior, so a selection survives recreation.
        if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.contextual_menu_on_toolbar)) {
            this.copyBehavior = new com.evdedex.infra.messaging_ui.view.adapter.copybehavior.ToolbarCopyBehavior(this, this.contextualBehaviorState, this.contextualBehaviorStateFile);
        } else {
            this.copyBehavior = new com.evdedex.infra.messaging_ui.view.adapter.copybehavior.FloatingCopyBehavior(this, this.contextualBehaviorState, this.contextualBehaviorStateFile);
        }
    }

    @Override
    public View onCreateView(LayoutInflater layoutInflater, ViewGroup viewGroup, Bundle bundle) {
        EvdeDex.debug("ConversationFragment", "onCreateView = " + this.brandId);
        View inflate = layoutInflater.inflate(R.layout.lpmessaging_ui_fragment_conversation, viewGroup, false);
        if (bundle != null) {
            this.conversationId = bundle.getString("bundle_conversation_id");
            this.readOnly = bundle.getBoolean("read_only");
        }
        if (!this.sdkMode) {
            // decodeResource returns null when the drawable is not a bitmap, and then a plain
            // colour is used instead. In SDK mode the background is left as inflated.
            if (BitmapFactory.decodeResource(getResources(), R.drawable.conversation_background) != null) {
                inflate.setBackground(getResources().getDrawable(R.drawable.conversation_background));
            } else {
                inflate.setBackgroundColor(requireContext().getColor(R.color.conversation_background));
            }
        }
        return inflate;
    }

    @Override
    public void onDestroy() {
        if (this.timeTracker != null) {
            this.timeTracker.offHoursView.hideMessage();
            this.timeTracker.ttrView.hideMessage();
        }
        EvdeDex.debug("ConversationFragment", "onDestroy", null);
        super.onDestroy();
    }

    @Override
    public void onPause() {
        super.onPause();
        EvdeDex.debug("ConversationFragment", "onPause: ", null);
        // The brand is removed through unregisterBrand and also from pendingBrands, matching the
        // two sets that onResume fills.
        ForegroundBrands.getInstance().unregisterBrand(((FragmentHolder) this.conversationProvider).fragment.brandId);
        ForegroundBrands foregroundBrands = ForegroundBrands.getInstance();
        String targetId = ((FragmentHolder) this.conversationProvider).fragment.brandId;
        Objects.requireNonNull(foregroundBrands);
        EvdeDex.info("ForegroundService", "unregister with target " + targetId);
        if (!TextUtils.isEmpty(targetId)) {
            foregroundBrands.pendingBrands.remove(targetId);
        }
        if (this.connectionReceiver != null) {
            this.connectionReceiver.unregister();
        }
        if (this.csatReceiver != null) {
            this.csatReceiver.unregister();
        }
        if (this.cobrowseWebviewReceiver != null) {
            this.cobrowseWebviewReceiver.unregister();
        }
        if (this.cobrowseReceivedReceiver != null) {
            this.cobrowseReceivedReceiver.unregister();
        }
        if (this.csatDialogReceiver != null) {
            this.csatDialogReceiver.unregister();
        }
        ConnectionStatusController connectionStatusController = this.connectionStatus;
        // Detaching the listener stops status updates reaching this fragment. The rest runs only
        // when the controller held a registry, and that registry is set to null so onResume builds
        // a new one.
        connectionStatusController.listener = null;
        ReceiverRegistry localBroadcastRegistry = connectionStatusController.b;
        if (localBroadcastRegistry != null) {
            localBroadcastRegistry.unregister();
            connectionStatusController.b = null;
            connectionStatusController.removeCallbacks(connectionStatusController.d);
            connectionStatusController.removeCallbacks(connectionStatusController.e);
        }
        if (this.formUrlReceiver != null) {
            this.formUrlReceiver.unregister();
        }
        if (this.agentTypingReceiver != null) {
            this.agentTypingReceiver.unregister();
        }
        if (this.unauthenticatedReceiver != null) {
            this.unauthenticatedReceiver.unregister();
        }
        if (this.fileUploadReceiver != null) {
            this.fileUploadReceiver.unregister();
        }
        TtrController ttrController = this.timeTracker;
        if (ttrController != null) {
            ReceiverRegistry localBroadcastRegistry2 = ttrController.offHoursReceiver;
            if (localBroadcastRegistry2 != null) {
                localBroadcastRegistry2.unregister();
            }
            ReceiverRegistry localBroadcastRegistry3 = ttrController.ttrReceiver;
            if (localBroadcastRegistry3 != null) {
                localBroadcastRegistry3.unregister();
            }
        }
        try {
            // Skipping this block while a permission dialog is showing keeps the connection and
            // the data through the prompt.
            if (!this.requestingPermission) {
                boolean hasAccount = AppHolder.getInstance().controller.accountsController.hasAccount(this.brandId);
                // With an account, data is cleared unless the user left for an external screen,
                // and the brand moves to background with delay 0. Without an account, the
                // configured short timeout is used as the delay.
                if (hasAccount) {
                    if (!this.startingExternalActivity && !this.awaitingDatePickerResult) {
                        clearConversationData();
                    }
                    AppHolder.getInstance().controller.moveToBackground(this.brandId, 0L);
                } else {
                    AppHolder.getInstance().controller.moveToBackground(this.brandId, com.evdedex.infra.configuration.Configuration.getInteger(R.integer.background_timeout_short_ms));
                }
            }
        } catch (Exception unused) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000ED, "Failed to clear database or to close socket.");
        }
        // Marks the screen hidden for code that reads ConversationVisibility.
        ConversationVisibility.setHidden(true);
        AmsEnterMessage amsEnterMessage = this.enterMessage;
        if (amsEnterMessage != null) {
            // The draft is encrypted with VERSION_1 and the version ordinal is stored beside it,
            // so onResume can decrypt with the matching version.
            String text = amsEnterMessage.getText();
            String typedTextBrandId = ((FragmentHolder) amsEnterMessage.conversationProvider).fragment.brandId;
            EncryptionVersion current = EncryptionVersion.VERSION_1;
            String encrypt = CryptoUtils.encrypt(current, text);
            PreferencesManager.getInstance().putString("KEY_TYPED_TEXT", typedTextBrandId, encrypt);
            PreferencesManager.getInstance().putInt("KEY_TYPED_TEXT_ENCRYPT_VERSION", typedTextBrandId, current.ordinal());
            // A recording still in progress is stopped when the screen pauses.
            if (amsEnterMessage.isRecording()) {
                amsEnterMessage.stopRecording();
            }
        }
        ChatMessageListRecyclerView chatMessageListRecyclerView = this.messageList;
        if (chatMessageListRecyclerView != null) {
            // Posts an AgentTypingTask with false and an empty string and a WelcomeStateTask, then
            // drops the messages listener while paused.
            chatMessageListRecyclerView.post(new AgentTypingTask(chatMessageListRecyclerView, false, ""));
            MessagesAsListAdapter messagesAsListAdapter = chatMessageListRecyclerView.L0;
            if (messagesAsListAdapter != null) {
                MessagesAsListLoader messagesAsListLoader = messagesAsListAdapter.messageModel;
                messagesAsListLoader.handler.post(new WelcomeStateTask(messagesAsListLoader, 0));
                AmsMessages amsMessages = (AmsMessages) messagesAsListLoader.amsMessages;
                if (amsMessages.listener != null) {
                    amsMessages.listener = null;
                }
                // Saves where to scroll next time, per conversation. Under 100 messages it saves
                // the first fully visible position. Otherwise, when fewer than 100 messages remain
                // from that position, it saves 100 minus the remainder, plus one if an unread
                // index exists; else -1. Example: 250 messages at position 180 leave 70, giving
                // 30, or 31 with an unread index; at position 100, 150 remain and -1 is saved.
                int remainingCount = messagesAsListAdapter.messageModel.getMessageCount() - messagesAsListAdapter.getFirstCompletelyVisiblePosition();
                int i = -1;
                if (messagesAsListAdapter.messageModel.getMessageCount() < 100) {
                    i = messagesAsListAdapter.getFirstCompletelyVisiblePosition();
                } else if (remainingCount < 100) {
                    i = 100 - remainingCount;
                    if (messagesAsListAdapter.messageModel.unreadIndex != -1) {
                        i++;
                    }
                }
                PreferencesManager.getInstance().putInt("last_scrolled_first_visible_item_position", messagesAsListAdapter.conversationId, i);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int i, String[] strArr, int[] iArr) {
        boolean z;
        String str2;
        PermissionType permissionType;
        PermissionType photoSharing = PermissionType.PHOTO_SHARING;
        // Cleared first, so the next onPause runs its normal teardown.
        this.requestingPermission = false;
        if (i != 1) {
            if (i == 2) {
                PreferencesManager preferencesManager = PreferencesManager.getInstance();
                z = PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("pref_camera_permission_dialog_status", this.brandId), false);
                if (allGranted(iArr)) {
                    startCamera();
                    return;
                }
                str2 = "android.permission.CAMERA";
                permissionType = photoSharing;
            } else if (i == 3) {
                PreferencesManager preferencesManager = PreferencesManager.getInstance();
                z = PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("pref_record_permission_dialog_status", this.brandId), false);
                if (allGranted(iArr)) {
                    // A microphone grant only returns; the request already told its caller
                    // "denied" when it was made.
                    return;
                }
                str2 = "android.permission.RECORD_AUDIO";
                permissionType = PermissionType.VOICE_RECORDING;
            } else if (i == 5) {
                PreferencesManager preferencesManager = PreferencesManager.getInstance();
                z = PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("pref_camera_permission_dialog_status", this.brandId), false);
                if (allGranted(iArr)) {
                    // Goes back into the cobrowse check, which asks for the next missing
                    // permission or shows the cobrowse view.
                    requestCobrowsePermissions(this.pendingDialogId, this.pendingUrl);
                    return;
                }
                str2 = "android.permission.CAMERA";
                permissionType = photoSharing;
            } else if (i != 6) {
                str2 = null;
                z = false;
                permissionType = null;
            } else {
                PreferencesManager preferencesManager = PreferencesManager.getInstance();
                z = PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("pref_record_permission_dialog_status", this.brandId), false);
                if (allGranted(iArr)) {
                    requestCobrowsePermissions(this.pendingDialogId, this.pendingUrl);
                    return;
                }
                str2 = "android.permission.RECORD_AUDIO";
                permissionType = PermissionType.VOICE_RECORDING;
            }
        } else {
            EvdeDex.debug("ConversationFragment", "permission result = " + Arrays.toString(iArr));
            PreferencesManager preferencesManager = PreferencesManager.getInstance();
            z = PreferencesManager.preferences.getBoolean(preferencesManager.buildKey("pref_storage_permission_dialog_status", this.brandId), false);
            if (allGranted(iArr)) {
                PreferencesManager preferencesManager2 = PreferencesManager.getInstance();
                // A pending save (flag written by saveFile()) takes precedence over the document picker
                // and the gallery once storage is granted.
                if (PreferencesManager.preferences.getBoolean(preferencesManager2.buildKey("pref_save_file_with_permissions", this.brandId), false)) {
                    PreferencesManager preferencesManager3 = PreferencesManager.getInstance();
                    createFileForSave(PreferencesManager.preferences.getString(preferencesManager3.buildKey("pref_save_file_path", this.brandId), null));
                } else if (this.documentSharing) {
                    openDocumentPicker();
                    this.documentSharing = false;
                } else {
                    startGallery();
                }
                return;
            }
            // A document-sharing denial is reported as DOCUMENT_SHARING instead of PHOTO_SHARING,
            // and the flag is used up either way.
            if (this.documentSharing) {
                photoSharing = PermissionType.DOCUMENT_SHARING;
                this.documentSharing = false;
            }
            str2 = "android.permission.WRITE_EXTERNAL_STORAGE";
            permissionType = photoSharing;
        }
        if (permissionType == null) {
            EvdeDex.warning("ConversationFragment", "onRequestPermissionsResult: permissionType was not set", null);
            return;
        }
        // The flag z records that a permanent denial was seen before. Trace: the first "don't ask
        // again" denial, with z false, only stores true. The next request is denied at once, z is
        // now true, and the settings dialog appears. A plain denial that still shows a rationale
        // resets a true flag to false.
        try {
            Activity activity = requireActivity();
            if (activity.shouldShowRequestPermissionRationale(str2)) {
                EvdeDex.debug("ConversationFragment", "User pressed deny button without checking 'Don't ask again' box", null);
                AppHolder.getInstance().controller.profileUpdater.callback.onUserDeniedPermission(permissionType, false);
                if (z) {
                    savePermissionDialogStatus(i, false);
                }
            } else if (iArr[0] == PackageManager.PERMISSION_DENIED) {
                EvdeDex.debug("ConversationFragment", "User pressed 'deny' with flag 'do not show this again' or just pressed to access the gallery anytime afterwards", null);
                AppHolder.getInstance().controller.profileUpdater.callback.onUserDeniedPermission(permissionType, true);
                if (!shouldShowRequestPermissionRationale(strArr[0]) && z) {
                    EvdeDex.debug("ConversationFragment", "user also CHECKED never ask again", null);
                    // Codes 5 and 6 have no stored flag and no settings dialog, so cobrowse
                    // denials only reach the callback.
                    showPermissionSettingsDialog(i);
                } else if (!z) {
                    savePermissionDialogStatus(i, true);
                }
            }
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000E9, "onRequestPermissionsResult: Failed to validate permission states ", e);
        }
    }

    @Override
    public void onResume() {
        boolean z;
        super.onResume();
        EvdeDex.debug("ConversationFragment", "onResume: ", null);
        ConversationVisibility.setHidden(false);
        try {
            // Integer.MAX_VALUE places no limit on the listed services. The service that onStop
            // started is found by class name and stopped, because the screen is visible again.
            Iterator<ActivityManager.RunningServiceInfo> it = ((ActivityManager) getActivity().getSystemService("activity")).getRunningServices(Integer.MAX_VALUE).iterator();
            while (true) {
                if (!it.hasNext()) {
                    z = false;
                    break;
                }
                ActivityManager.RunningServiceInfo next = it.next();
                if (ConversationInBackgroundService.class.getName().equals(next.service.getClassName())) {
                    z = true;
                    break;
                }
            }
            if (z) {
                getActivity().stopService(new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class));
            }
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000E8, "Failed to stop ConversationInBackground service: ", e);
        }
        // While a permission prompt is pending, the external-activity flag stays set.
        if (!this.requestingPermission) {
            this.startingExternalActivity = false;
        }
        this.awaitingDatePickerResult = false;
        // A hide requested while the screen was away is applied now by removing the fragment, and
        // the rest of onResume is skipped.
        if (ConversationVisibility.pendingHide) {
            EvdeDex.info("ConversationFragment", "Hiding the conversation screen", null);
            ConversationVisibility.pendingHide = false;
            try {
                FragmentManager supportFragmentManager = getActivity().getSupportFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = supportFragmentManager.beginTransaction();
                transaction.remove(this);
                transaction.commit();
            } catch (Exception e) {
                String str = "";
                if (getActivity() != null) {
                    str = getActivity().getClass().getName();
                }
                EvdeDex.error("ConversationFragment", ErrorCode.ERR_00000150, "onResume: Failed to remove attached fragment from activity: " + str, e);
            }
            return;
        }
        boolean isBrandActive = AppHolder.getInstance().controller.connectionsController.isBrandActive(this.brandId);
        // The loading view is shown only when the UI is hidden until authentication and the brand
        // is not yet active.
        if (!com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.lp_hide_ui_until_auth) || isBrandActive) {
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.GONE);
            }
        } else {
            this.authLoaded = false;
            this.uiVisible = false;
            if (this.loadingView != null) {
                this.loadingView.setVisibility(View.VISIBLE);
            }
        }
        // connectionReceiver is registered on every resume, whether just built or reused. The
        // socket-open action is added only when the UI waits for authentication.
        if (this.connectionReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters = new ReceiverRegistry.ActionFilters();
            actionFilters.actions.add("BROADCAST_KEY_SOCKET_READY_ACTION");
            actionFilters.actions.add("BROADCAST_AMS_CONNECTION_UPDATE_ACTION");
            actionFilters.actions.add("BROADCAST_KEY_AUTH_COMPLETED_ACTION");
            EvdeDex.debug("ConversationFragment", "registerConnectionReceiver - lp_hide_ui_until_auth:" + com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.lp_hide_ui_until_auth));
            if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.lp_hide_ui_until_auth)) {
                actionFilters.actions.add("BROADCAST_SOCKET_OPEN_ACTION");
            }
            this.connectionReceiver = new ReceiverRegistry(actionFilters, new ConversationReceiver(this, 1), null);
        }
        this.connectionReceiver.register();
        // The remaining registries are built on the first resume and registered again on later
        // ones; each gets its own ConversationReceiver with a distinct integer.
        if (this.csatReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters2 = new ReceiverRegistry.ActionFilters();
            actionFilters2.actions.add("BROADCAST_UPDATE_CSAT_CONVERSATION");
            actionFilters2.actions.add("BROADCAST_UPDATE_CONVERSATION_CLOSED");
            this.csatReceiver = new ReceiverRegistry(actionFilters2, new ConversationReceiver(this, 2), null);
        } else {
            this.csatReceiver.register();
        }
        if (this.csatDialogReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters3 = new ReceiverRegistry.ActionFilters();
            actionFilters3.actions.add("BROADCAST_UPDATE_CSAT_DIALOG");
            actionFilters3.actions.add("BROADCAST_UPDATE_DIALOG_CLOSED");
            this.csatDialogReceiver = new ReceiverRegistry(actionFilters3, new ConversationReceiver(this, 5), null);
        } else {
            this.csatDialogReceiver.register();
        }
        if (this.formUrlReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters4 = new ReceiverRegistry.ActionFilters();
            actionFilters4.actions.add("BROADCAST_UPDATE_FORM_URL");
            this.formUrlReceiver = new ReceiverRegistry(actionFilters4, new ConversationReceiver(this, 4), null);
        } else {
            this.formUrlReceiver.register();
        }
        if (this.cobrowseWebviewReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters5 = new ReceiverRegistry.ActionFilters();
            actionFilters5.actions.add("BROADCAST_COBROWSE_WEBVIEW");
            this.cobrowseWebviewReceiver = new ReceiverRegistry(actionFilters5, new ConversationReceiver(this, 0), null);
        } else {
            this.cobrowseWebviewReceiver.register();
        }
        if (this.cobrowseReceivedReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters6 = new ReceiverRegistry.ActionFilters();
            actionFilters6.actions.add("BROADCAST_COBROWSE_RECEIVED");
            this.cobrowseReceivedReceiver = new ReceiverRegistry(actionFilters6, new ConversationReceiver(this, 7), null);
        } else {
            this.cobrowseReceivedReceiver.register();
        }
        // The status controller gets its own registry for connection progress broadcasts, and this
        // fragment stays its listener until onPause.
        ConnectionStatusController connectionStatusController = this.connectionStatus;
        connectionStatusController.listener = this;
        ReceiverRegistry localBroadcastRegistry = connectionStatusController.b;
        if (localBroadcastRegistry != null) {
            localBroadcastRegistry.register();
        } else {
            ReceiverRegistry.ActionFilters actionFilters7 = new ReceiverRegistry.ActionFilters();
            actionFilters7.actions.add("BROADCAST_START_CONNECTING");
            actionFilters7.actions.add("BROADCAST_KEY_SOCKET_READY_ACTION");
            actionFilters7.actions.add("CONNECTION_DISCONNECTED");
            actionFilters7.actions.add("BROADCAST_CONNECTING_TO_SERVER_ERROR");
            actionFilters7.actions.add("BROADCAST_SOCKET_OPEN_ACTION");
            connectionStatusController.b = new ReceiverRegistry(actionFilters7, new ConnectionStatusReceiver(connectionStatusController), null);
        }
        if (this.agentTypingReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters8 = new ReceiverRegistry.ActionFilters();
            actionFilters8.actions.add("agent_typing");
            this.agentTypingReceiver = new ReceiverRegistry(actionFilters8, new ConversationReceiver(this, 6), null);
        } else {
            this.agentTypingReceiver.register();
        }
        if (this.unauthenticatedReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters9 = new ReceiverRegistry.ActionFilters();
            actionFilters9.actions.add("LP_ON_UNAUTHENTICATED_USER_EXPIRED_INTENT_ACTION");
            this.unauthenticatedReceiver = new ReceiverRegistry(actionFilters9, new ConversationReceiver(this, 3), null);
        } else {
            this.unauthenticatedReceiver.register();
        }
        if (this.fileUploadReceiver == null) {
            ReceiverRegistry.ActionFilters actionFilters10 = new ReceiverRegistry.ActionFilters();
            actionFilters10.actions.add("BROADCAST_FILE_UPLOAD_FAILED");
            this.fileUploadReceiver = new ReceiverRegistry(actionFilters10, new ConversationReceiver(this, 8), null);
        } else {
            this.fileUploadReceiver.register();
        }
        // targetId goes into pendingBrands and the brand id into foregroundBrands; empty ids and
        // existing entries add nothing. SCREEN_FOREGROUND_ACTION is broadcast only if at least one
        // set grew, so a repeated resume does not send it again.
        ForegroundBrands foregroundBrands = ForegroundBrands.getInstance();
        String targetId = ((FragmentHolder) this.conversationProvider).fragment.brandId;
        Objects.requireNonNull(foregroundBrands);
        EvdeDex.info("ForegroundService", "register with brand " + this.brandId);
        boolean registered;
        if (!TextUtils.isEmpty(targetId) && !foregroundBrands.pendingBrands.contains(targetId)) {
            foregroundBrands.pendingBrands.add(targetId);
            registered = true;
        } else {
            registered = false;
        }
        if (!TextUtils.isEmpty(this.brandId) && !foregroundBrands.foregroundBrands.contains(this.brandId)) {
            foregroundBrands.foregroundBrands.add(this.brandId);
            registered = true;
        }
        if (registered) {
            Bundle foregroundBundle = new Bundle();
            foregroundBundle.putString("brand_id", this.brandId);
            foregroundBundle.putString("target_id", targetId);
            foregroundBundle.putBoolean("is_foreground", true);
            LocalBroadcastUtils.sendBroadcastWithExtras("SCREEN_FOREGROUND_ACTION", foregroundBundle);
        }
        MessagingController messagingController = AppHolder.getInstance().controller;
        AuthenticationParams authenticationParams = this.authKey;
        HistoryOptions historyOptions = this.viewParams;
        Objects.requireNonNull(messagingController);
        EvdeDex.debug("Messaging", "moveToForeground: brandId = " + this.brandId);
        // initBrand runs on every resume; if a connection exists afterwards, a ForegroundEvent
        // goes to its dispatcher.
        messagingController.initBrand(this.brandId, authenticationParams, historyOptions);
        AccountHost connection = messagingController.connectionsController.brands.get(this.brandId);
        if (connection != null) {
            FlowLog.appendAndLog(new StringBuilder("moveToForeground for brand "), connection.brandId, "AmsConnection", FlowTags.LOGIN);
            ConversationDispatcher webSocketEventDispatcher = connection.dispatcher;
            Objects.requireNonNull(webSocketEventDispatcher);
            webSocketEventDispatcher.dispatch(new ForegroundEvent());
        }
        // Outbound campaign handling runs only for a stored account with AUTH authentication;
        // authKey must be set whenever an account exists.
        if (messagingController.accountsController.hasAccount(this.brandId) && authenticationParams.authenticationType == LPAuthenticationType.AUTH) {
            com.evdedex.messaging.model.ConversationUtils conversationUtils = new com.evdedex.messaging.model.ConversationUtils(AppHolder.getInstance().controller);
            SharedPreferences sharedPreferences = PushPreferences.preferences;
            // A clicked push wins. Its flag is cleared so it acts only once, and the campaign for
            // the clicked id is shown; the id is empty when none was stored.
            if (sharedPreferences != null ? sharedPreferences.getBoolean("is_push_notification_clicked", false) : false) {
                SharedPreferences sharedPreferences2 = PushPreferences.preferences;
                if (sharedPreferences2 == null) {
                    EvdeDex.error("PushMessagePreferences", ErrorCode.ERR_00000151, "setPushMessageClicked: PushMessage preferences is not initialized", null);
                } else {
                    SharedPreferences.Editor edit = sharedPreferences2.edit();
                    if (edit != null) {
                        edit.putBoolean("is_push_notification_clicked", false);
                    }
                    if (edit != null) {
                        edit.apply();
                    }
                }
                SharedPreferences sharedPreferences3 = PushPreferences.preferences;
                String str;
                if (sharedPreferences3 == null || (str = sharedPreferences3.getString("clicked_notification_id", "")) == null) {
                    str = "";
                }
                EvdeDex.debug("PushMessagePreferences", "getClickedNotificationId: Clicked notification id: " + EvdeDex.maskSensitive(str));
                conversationUtils.displayOutboundCampaignMessage(this.brandId, str);
            } else if (com.evdedex.infra.configuration.Configuration.getBoolean(R.bool.show_outbound_in_app_message)) {
                SharedPreferences sharedPreferences4 = PushPreferences.preferences;
                Set stringSet = sharedPreferences4 != null ? sharedPreferences4.getStringSet("all_ids", null) : null;
                conversationUtils.displayOutboundCampaignMessage(this.brandId, stringSet != null ? (String) CollectionsKt.firstOrNull(stringSet) : null);
            } else {
                EvdeDex.debug("ConversationUtils", "updateOutboundCampaignMessage: Removing existing outbound welcome message", null);
                conversationUtils.services.messages.getOutboundCampaignHandler().removeWelcomeMessage();
            }
        }
        // All notifications from the controller are removed while the conversation is on screen.
        NotificationController.instance.removeAll();
        // Brand activity drives onConnectionChanged and the status bar. The send button follows
        // isBrandConnected, which is a separate check.
        boolean isBrandActive2 = AppHolder.getInstance().controller.connectionsController.isBrandActive(this.brandId);
        this.connected = isBrandActive2;
        onConnectionChanged(isBrandActive2);
        boolean isBrandConnected = AppHolder.getInstance().controller.connectionsController.isBrandConnected(this.brandId);
        BaseEnterMessage baseEnterMessage = this.enterMessage;
        baseEnterMessage.connected = isBrandConnected;
        baseEnterMessage.updateSendButton();
        AmsConnectionManager amsConnectionManager = AppHolder.getInstance().controller.connectionsController;
        AccountHost connection2 = amsConnectionManager.brands.get(this.brandId);
        boolean connecting;
        // "Connecting" is true when the brand's dispatcher listener is an ActiveListener; having
        // an account also counts. The combined value goes to the status controller when the brand
        // is not active.
        if (connection2 != null) {
            ForwardingListener forwardingListener = (ForwardingListener) connection2.dispatcher.listener;
            Objects.requireNonNull(forwardingListener);
            connecting = forwardingListener instanceof ForwardingListeners.ActiveListener;
        } else {
            connecting = false;
        }
        boolean z2 = connecting | AppHolder.getInstance().controller.accountsController.hasAccount(this.brandId);
        ConnectionStatusController connectionStatusController2 = this.connectionStatus;
        if (isBrandActive2) {
            connectionStatusController2.onConnected();
        } else {
            connectionStatusController2.h(z2);
        }
        // TTR and off-hours receivers are built or registered again only for the features the
        // tracker enables. The conversation is refreshed whenever a tracker exists.
        TtrController ttrController = this.timeTracker;
        if (ttrController != null) {
            if (ttrController.ttrEnabled) {
                ReceiverRegistry localBroadcastRegistry2 = ttrController.ttrReceiver;
                if (localBroadcastRegistry2 == null) {
                    ReceiverRegistry.ActionFilters actionFilters11 = new ReceiverRegistry.ActionFilters();
                    actionFilters11.actions.add("BROADCAST_UPDATE_CONVERSATION_TTR");
                    ttrController.ttrReceiver = new ReceiverRegistry(actionFilters11, new offhours.ConversationReceiver(ttrController, 0), null);
                } else {
                    localBroadcastRegistry2.register();
                }
            }
            if (ttrController.offHoursEnabled) {
                ReceiverRegistry localBroadcastRegistry3 = ttrController.offHoursReceiver;
                if (localBroadcastRegistry3 == null) {
                    ReceiverRegistry.ActionFilters actionFilters12 = new ReceiverRegistry.ActionFilters();
                    actionFilters12.actions.add("BROADCAST_UPDATE_CONVERSATION_OFF_HOURS");
                    ttrController.offHoursReceiver = new ReceiverRegistry(actionFilters12, new offhours.ConversationReceiver(ttrController, 1), null);
                } else {
                    localBroadcastRegistry3.register();
                }
            }
            AppHolder.getInstance().controller.conversations.refreshConversation(this.brandId);
        }
        // Mirrors onPause. The draft is decrypted only if a version was stored, using that stored
        // ordinal, and an empty result leaves the input unchanged.
        BaseEnterMessage baseEnterMessage2 = this.enterMessage;
        String typedTextBrandId = ((FragmentHolder) baseEnterMessage2.conversationProvider).fragment.brandId;
        PreferencesManager preferencesManager = PreferencesManager.getInstance();
        String string = PreferencesManager.preferences.getString(preferencesManager.buildKey("KEY_TYPED_TEXT", typedTextBrandId), "");
        PreferencesManager preferencesManager2 = PreferencesManager.getInstance();
        if (PreferencesManager.preferences.contains(preferencesManager2.buildKey("KEY_TYPED_TEXT_ENCRYPT_VERSION", typedTextBrandId))) {
            PreferencesManager preferencesManager3 = PreferencesManager.getInstance();
            String decrypt = CryptoUtils.decrypt(EncryptionVersion.fromOrdinal(PreferencesManager.preferences.getInt(preferencesManager3.buildKey("KEY_TYPED_TEXT_ENCRYPT_VERSION", typedTextBrandId), 1)), string);
            if (!TextUtils.isEmpty(decrypt)) {
                EditText editText = baseEnterMessage2.a;
                if (editText != null) {
                    editText.setText(decrypt);
                }
            }
        }
        if (this.messageList != null && !InternetConnectionMonitor.isNetworkAvailable()) {
            EvdeDex.debug("ConversationFragment", "No internet connection. Adding message listener", null);
            this.messageList.w0();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle bundle) {
        bundle.putString("bundle_conversation_id", this.conversationId);
        bundle.putBoolean("read_only", this.readOnly);
        RecyclerView recyclerView = this.messageList;
        if (recyclerView == null || recyclerView.getLayoutManager() == null || this.copyBehavior == null) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_0000014D, "onSaveInstanceState is called when ConversationFragment is not initialized");
        } else {
            bundle.putParcelable("chat_messaging_list_recycler_view_state", this.messageList.getLayoutManager().onSaveInstanceState());
            bundle.putIntegerArrayList("bundle_contextual_behavior_state", this.copyBehavior.getSelectedPositions());
            bundle.putBoolean("bundle_contextual_behavior_state_file", this.copyBehavior.isFileSelected());
        }
        super.onSaveInstanceState(bundle);
    }

    @Override
    public void onStart() {
        super.onStart();
        this.copyBehavior.listener = new ConversationReceiver(this, 9);
    }

    @Override
    public void onStop() {
        super.onStop();
        EvdeDex.debug("ConversationFragment", "onStop:", null);
        boolean hasAccount = AppHolder.getInstance().controller.accountsController.hasAccount(this.brandId);
        if ((this.startingExternalActivity || this.awaitingDatePickerResult) && hasAccount) {
            try {
                Intent intent = new Intent(getActivity().getBaseContext(), ConversationInBackgroundService.class);
                intent.putExtra("bundle_brand_id", this.brandId);
                getActivity().startService(intent);
            } catch (Exception e) {
                EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000E7, "Failed to start ConversationInBackgroundService: ", e);
            }
        }
        this.copyBehavior.listener = null;
    }

    @Override
    public void onViewCreated(View view, Bundle bundle) {
        super.onViewCreated(view, bundle);
        this.enterMessageContainer = (RelativeLayout) view.findViewById(R.id.lpui_list_enter_msg_container);
        this.attachmentMenu = (AttachmentMenu) view.findViewById(R.id.attachment_menu);
        this.messageList = (ChatMessageListRecyclerView) view.findViewById(R.id.lpui_recycler_view);
        this.emptyView = (TextView) view.findViewById(R.id.lpui_recycler_view_empty_view);
        this.loadingView = view.findViewById(R.id.lpui_loading_view);
        int cacheSize = com.evdedex.infra.configuration.Configuration.getInteger(R.integer.recycler_view_cache_size);
        this.messageList.setItemViewCacheSize(cacheSize);
        EvdeDex.debug("ConversationFragment", "onViewCreated: Set RecyclerView cache size to " + cacheSize);
        this.enterMessage = (AmsEnterMessage) view.findViewById(R.id.lpui_enter);
        this.enterMessage.setBrandIdProvider(this.conversationProvider);
        this.enterMessage.setEnterMessageListener(new ChatFragmentCallback(this));
        // Read-only conversations hide the input entirely.
        this.enterMessage.setVisibility(this.readOnly ? View.GONE : View.VISIBLE);
        this.enterMessage.setOverflowMenu(this.attachmentMenu);
        this.attachmentMenu.setListener(new AttachmentFragmentCallback(this));
        this.connectionStatus = (ConnectionStatusController) view.findViewById(R.id.lpmessaging_ui_connection_status_view);
    }

    @Override
    public void p(String str, int i) {
        FeedbackFragment findFeedbackFragment = findFeedbackFragment();
        if (findFeedbackFragment != null) {
            this.host.onStateUpdated(findFeedbackFragment);
        }
        LinkHandler linkHandler = AppHolder.getInstance().controller.profileUpdater;
        Objects.requireNonNull(linkHandler);
        Infra.instance.postOnMainThread(new LinkMessageTask(linkHandler, str, i));
    }

    /**
     * An empty result array, which a cancelled request delivers, counts as not granted; otherwise
     * every entry must be PERMISSION_GRANTED. For example, the storage request asks for two
     * permissions and passes only if both are granted.
     */
    public final boolean allGranted(int[] iArr) {
        if (iArr.length < 1) {
            return false;
        }
        for (int i : iArr) {
            if (i != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Removes the per-brand hide-closed preference, the brand's connection, its stored
     * conversation data and the shared files. It needs an attached activity for the application
     * context.
     */
    public final void clearConversationData() {
        PreferencesManager.getInstance().remove("hide_closed_conversations", this.brandId);
        AppHolder.getInstance().controller.connectionsController.clearConnection(this.brandId);
        AppHolder.getInstance().controller.clearAllConversationData(this.brandId);
        FileUtils.clearSharedFiles(getActivity().getApplicationContext());
    }

    /**
     * Opens the system save dialog with the file's name and the MIME type of its extension. Result
     * code 4 makes onActivityResult copy the bytes. A failure, such as no handler for the intent,
     * is logged.
     */
    public final void createFileForSave(String str) {
        try {
            String name = new File(str).getName();
            String mimeTypeFromExtension = MimeTypeMap.getSingleton().getMimeTypeFromExtension(MimeTypeMap.getFileExtensionFromUrl(str).toLowerCase());
            Intent intent = new Intent("android.intent.action.CREATE_DOCUMENT");
            intent.addCategory("android.intent.category.OPENABLE");
            intent.setType(mimeTypeFromExtension);
            intent.putExtra("android.intent.extra.TITLE", name);
            this.startingExternalActivity = true;
            startActivityForResult(intent, 4);
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000EE, "createNewFile: Failed to send request to create new file ", e);
        }
    }

    /**
     * Child overlays are found by fixed tags, which must match the tags used when each one was
     * added.
     */
    public final com.evdedex.infra.messaging_ui.fragment.CobrowseFragment findCobrowseFragment() {
        return (com.evdedex.infra.messaging_ui.fragment.CobrowseFragment) getChildFragmentManager().findFragmentByTag("CobrowseFragment");
    }

    public final FeedbackFragment findFeedbackFragment() {
        return (FeedbackFragment) getChildFragmentManager().findFragmentByTag("FeedbackFragment");
    }

    public final com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment findSecuredFormFragment() {
        return (com.evdedex.infra.messaging_ui.fragment.SecuredFormFragment) getChildFragmentManager().findFragmentByTag("SecuredFormFragment");
    }

    /**
     * Closes cobrowse only when it is attached; otherwise it only logs.
     */
    public final void hideCobrowseFragment() {
        com.evdedex.infra.messaging_ui.fragment.CobrowseFragment findCobrowseFragment = findCobrowseFragment();
        EvdeDex.debug("ConversationFragment", "hideCobrowseFragment, fragment = " + findCobrowseFragment);
        if (findCobrowseFragment != null && findCobrowseFragment.isAdded()) {
            findCobrowseFragment.close();
        }
    }

    /**
     * Enables input first, so typing comes back even when no feedback fragment is found.
     */
    public final void hideFeedbackFragment() {
        this.enterMessage.setInputEnabled(true);
        FeedbackFragment findFeedbackFragment = findFeedbackFragment();
        EvdeDex.debug("ConversationFragment", "CSAT_FLOW: hideFeedBackFragment, fragment = " + findFeedbackFragment);
        if (findFeedbackFragment != null) {
            findFeedbackFragment.w();
        }
    }

    public void openDocumentPicker() {
        String[] strArr = {"pdf", "docx", "pptx", "xlsx", "jpg", "jpeg", "png", "gif"};
        ArrayList arrayList = new ArrayList<>();
        for (int i = 0; i < 8; i++) {
            arrayList.add(MimeTypeMap.getSingleton().getMimeTypeFromExtension(strArr[i]));
        }
        Intent intent = new Intent("android.intent.action.OPEN_DOCUMENT");
        intent.addCategory("android.intent.category.OPENABLE");
        intent.setType("*/*");
        intent.putExtra("android.intent.extra.MIME_TYPES", (String[]) arrayList.toArray(new String[0]));
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        this.startingExternalActivity = true;
        startActivityForResult(intent, 1547);
    }

    /**
     * Removes only a fragment that exists but is not added. Pending transactions run at once so
     * the stale entry is gone before a new one is added under the same tag.
     */
    public final void removeFragment(Fragment fragment) {
        if (fragment != null && !fragment.isAdded()) {
            FragmentManager childFragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.remove(fragment);
            transaction.commit();
            getChildFragmentManager().executePendingTransactions();
        }
    }

    /**
     * Checks camera, then microphone, and requests the first one missing with code 5 or 6. The
     * result handler calls back in here, so both prompts may appear in turn. The cobrowse fragment
     * is shown only when both are granted.
     */
    public final void requestCobrowsePermissions(String str, String str2) {
        this.pendingDialogId = str;
        this.pendingUrl = str2;
        FragmentActivity activity = getActivity();
        boolean cameraRequested = isPermissionRequested(activity, "android.permission.CAMERA");
        boolean cameraGranted;
        // A camera permission that the manifest does not request is treated as granted.
        if ((!cameraRequested ? PackageManager.PERMISSION_GRANTED : ContextCompat.checkSelfPermission(activity, "android.permission.CAMERA")) == PackageManager.PERMISSION_GRANTED) {
            cameraGranted = true;
        } else {
            String[] strArr = {"android.permission.CAMERA"};
            this.requestingPermission = true;
            requestPermissions(strArr, 5);
            cameraGranted = false;
        }
        if (cameraGranted) {
            // Stays false after a request, so nothing is shown until that result arrives.
            boolean audioGranted = false;
            if (ContextCompat.checkSelfPermission(getActivity(), "android.permission.RECORD_AUDIO") == PackageManager.PERMISSION_GRANTED) {
                audioGranted = true;
            } else {
                String[] strArr2 = {"android.permission.RECORD_AUDIO"};
                this.requestingPermission = true;
                requestPermissions(strArr2, 6);
            }
            if (audioGranted) {
                showCobrowseFragment(str, str2);
            }
        }
    }

    /**
     * Only codes 1 to 3 have a stored flag; any other code, including cobrowse codes 5 and 6, is
     * ignored.
     */
    public final void savePermissionDialogStatus(int i, boolean z) {
        if (i == 1) {
            PreferencesManager.getInstance().putBoolean("pref_storage_permission_dialog_status", this.brandId, z);
        } else if (i == 2) {
            PreferencesManager.getInstance().putBoolean("pref_camera_permission_dialog_status", this.brandId, z);
        } else if (i == 3) {
            PreferencesManager.getInstance().putBoolean("pref_record_permission_dialog_status", this.brandId, z);
        }
    }

    /**
     * Builds a non-cancelable dialog for codes 1 to 3. The title formats the permission name into
     * the generic title, and the body joins the specific message, a space and the formatted
     * settings hint. Any other code returns without a dialog.
     */
    public final void showPermissionSettingsDialog(int i) {
        String string = getResources().getString(R.string.lp_enable_permission_dialog_title);
        String string2 = getResources().getString(R.string.lp_permission_dialog_go_to_settings_message);
        String str;
        String str2;
        int iconRes;
        if (i == 1) {
            String permissionName = getResources().getString(R.string.lp_storage_permission_dialog_title);
            str = String.format(string, permissionName);
            str2 = getResources().getString(R.string.lp_enable_storage_permission_dialog_message) + " " + String.format(string2, permissionName);
            iconRes = R.drawable.lpmessaging_ui_ic_document;
        } else if (i == 2) {
            String permissionName = getResources().getString(R.string.lp_camera_permission_dialog_title);
            str = String.format(string, permissionName);
            str2 = getResources().getString(R.string.lp_enable_camera_permission_dialog_message) + " " + String.format(string2, permissionName);
            iconRes = R.drawable.lpmessaging_ui_ic_camera;
        } else if (i == 3) {
            String permissionName = getResources().getString(R.string.lp_microphone_permission_dialog_title);
            str = String.format(string, permissionName);
            str2 = getResources().getString(R.string.lp_enable_microphone_permission_dialog_message) + " " + String.format(string2, permissionName);
            iconRes = R.drawable.lpinfra_ui_ic_mic;
        } else {
            return;
        }
        try {
            ImageView imageView = new ImageView(getActivity());
            imageView.setImageResource(iconRes);
            // Tinted lp_blue with SRC_IN, so only the icon's shape takes the colour.
            imageView.setColorFilter(requireContext().getColor(R.color.lp_blue), PorterDuff.Mode.SRC_IN);
            TextView textView = new TextView(getActivity());
            textView.setText(str2);
            textView.setPadding(50, 50, 50, 0);
            textView.setGravity(Gravity.CENTER);
            // The positive button opens settings through OpenSettingsListener; the negative one
            // has a null listener and just dismisses.
            AlertDialog create = new AlertDialog.Builder(getActivity()).setIcon(imageView.getDrawable()).setTitle(str).setView(textView).setCancelable(false).setPositiveButton(getResources().getString(R.string.lp_permission_dialog_settings_button), new OpenSettingsListener(this)).setNegativeButton(getResources().getString(R.string.lp_permission_dialog_cancel_button), null).show();
            // Buttons exist only after show().
            Button button = create.getButton(DialogInterface.BUTTON_NEGATIVE);
            Button button2 = create.getButton(DialogInterface.BUTTON_POSITIVE);
            if (button != null && button2 != null) {
                button.setTextColor(requireContext().getColor(R.color.lp_blue));
                button2.setTextColor(requireContext().getColor(R.color.lp_blue));
            }
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000F0, "Failed to display permission dialog.", e);
        }
    }

    /**
     * Unless a cobrowse view is already added, it clears the pending dialog id and URL, because
     * the permission flow is done, and adds the view with slide animations to the child container
     * and the back stack.
     */
    public final void showCobrowseFragment(String str, String str2) {
        Fragment findCobrowseFragment = findCobrowseFragment();
        if (findCobrowseFragment == null || !findCobrowseFragment.isAdded()) {
            this.pendingDialogId = null;
            this.pendingUrl = null;
            removeFragment(findCobrowseFragment);
            Bundle bundle = new Bundle();
            bundle.putString("dialogId", str);
            bundle.putString("url", str2);
            Fragment cobrowseFragment = new com.evdedex.infra.messaging_ui.fragment.CobrowseFragment();
            cobrowseFragment.setArguments(bundle);
            FragmentManager childFragmentManager = getChildFragmentManager();
            androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
            transaction.setCustomAnimations(R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out, R.anim.lpmessaging_ui_slide_in, R.anim.lpmessaging_ui_slide_out);
            transaction.add(R.id.lpui_fragment_child_container, cobrowseFragment, "CobrowseFragment");
            transaction.addToBackStack("CobrowseFragment");
            setAccessibilityImportant(false);
            transaction.commit();
        }
    }

    /**
     * Callers pass false when an overlay covers the input and true when the overlay closes.
     */
    public final void setAccessibilityImportant(boolean z) {
        // Does nothing when accessibility services are off. Otherwise
        // IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS also hides the children.
        if (DeviceUtils.isAccessibilityEnabled(getActivity())) {
            if (z) {
                this.enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_YES);
            } else {
                this.enterMessageContainer.setImportantForAccessibility(View.IMPORTANT_FOR_ACCESSIBILITY_NO_HIDE_DESCENDANTS);
            }
        }
    }

    /**
     * Shows the caption preview for a picked or captured file, passing brand, URI, orientation and
     * the camera flag. An unsupported file type only gets a toast, and a preview that is already
     * added is left in place.
     */
    public final void showCaptionPreview(Uri uri, int i, boolean z) {
        if (FileSharingUtils.resolveFileType(uri.toString(), getContext()) != FileSharingType.UNKNOWN) {
            Fragment captionFragment = (com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment) getChildFragmentManager().findFragmentByTag("CaptionPreviewFragment");
            if (captionFragment == null || !captionFragment.isAdded()) {
                removeFragment(captionFragment);
                String uri2 = uri.toString();
                Bundle bundle = new Bundle();
                bundle.putString("BRAND_ID", this.brandId);
                bundle.putString("IMAGE_URI", uri2);
                bundle.putInt("IMAGE_ORIENTATION", i);
                bundle.putBoolean("IMAGE_FROM_CAMERA", z);
                Fragment previewFragment = new com.evdedex.infra.messaging_ui.fragment.CaptionPreviewFragment();
                previewFragment.setArguments(bundle);
                FragmentManager childFragmentManager = getChildFragmentManager();
                androidx.fragment.app.FragmentTransaction transaction = childFragmentManager.beginTransaction();
                transaction.add(R.id.lpui_fragment_child_container, previewFragment, "CaptionPreviewFragment");
                transaction.addToBackStack("CaptionPreviewFragment");
                setAccessibilityImportant(false);
                transaction.commit();
            }
            return;
        }
        Toast.makeText(getContext(), R.string.lp_failed_file_type_not_supported, Toast.LENGTH_LONG).show();
    }

    /**
     * Returns true when write access is granted. Otherwise it reports the prevented action as
     * document or photo sharing, marks a pending request and asks for write and read storage with
     * code 1; the answer arrives in onRequestPermissionsResult.
     */
    public boolean checkStoragePermission(Activity activity) {
        if (ContextCompat.checkSelfPermission(activity, "android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            return true;
        }
        PermissionType permissionType = PermissionType.PHOTO_SHARING;
        PermissionType requestedType = this.documentSharing ? PermissionType.DOCUMENT_SHARING : permissionType;
        AppHolder.getInstance().controller.profileUpdater.callback.onUserActionOnPreventedPermission(requestedType);
        this.requestingPermission = true;
        requestPermissions(new String[]{"android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"}, 1);
        return false;
    }

    /**
     * Launches capture only when a camera app resolves the intent. The output URI is stored per
     * brand before launch, because the result handler reads it back from preferences. Failures are
     * logged.
     */
    public void startCamera() {
        try {
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            if (intent.resolveActivity(requireActivity().getPackageManager()) != null) {
                Uri imageUri = ImageUtils.createImageUri(requireContext(), this.brandId);
                intent.putExtra("output", imageUri);
                PreferencesManager.getInstance().putString("pref_lp_photo", this.brandId, imageUri.toString());
                EvdeDex.debug("ConversationFragment", "startCamera: starting camera", null);
                EvdeDex.debug("ConversationFragment", "startCamera: imageUri = " + imageUri);
                this.startingExternalActivity = true;
                startActivityForResult(intent, 1546);
                return;
            }
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_00000157, "Failed to resolve Activity when starting camera");
        } catch (Exception e) {
            EvdeDex.error("ConversationFragment", ErrorCode.ERR_000000EA, "IOException launching camera Intent", e);
        }
    }

    public final void startGallery() {
        Intent intent = new Intent("android.intent.action.PICK", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        EvdeDex.debug("ConversationFragment", "startGallery: starting gallery", null);
        this.startingExternalActivity = true;
        startActivityForResult(intent, 1545);
    }
}
