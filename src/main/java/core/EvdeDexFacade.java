/*
 * Each public method first calls isInitialized, which also fills the static brandId from the
 * initializer's controller the first time the infrastructure reports ready. Most branches then
 * read that shared brandId and work through the controller held by AppHolder: they clear history
 * directly, run a command for push registration or the user profile, set the profile updater's
 * callback, or build a conversation fragment. Each path ends with an analytics call whose
 * error-text argument is null on success and carries the rejection message on failure.
 */
package core;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.chat.ui.ConversationFragment;
import app.commands.SetUserProfileCommand;

import app.logging.EvdeDex;
import app.solrarex.SolraRexInitializer;
import app.network2.HistoryOptions;
import app.network2.ResultCallback;
import app.pusher.RegisterPusherCommand;
import authentication.AuthenticationParams;
import com.evdedex.infra.PushType;
import com.evdedex.infra.analytics.LPAPIVersion;
import com.evdedex.infra.analytics.support.LPAnalyticsFacadeWrapper;
import com.evdedex.infra.errors.ErrorCode;

import messaging2.AppHolder;
import messaging2.MessagingController;

import lpcallback.EvdeDexCallbackListener;

import profile.UserProfile;

import tracking.FacadeProvider;

import java.util.Objects;

/**
 * The chat SDK's static entry points for the host app (MessagingFacade keeps what is left of its
 * older partial copy). Each call checks isInitialized first; when it fails,
 * the call logs an error code and sends the same message to analytics instead of acting.
 */
public class EvdeDexFacade {

    /**
     * The brand ID, cached once the SDK is initialized.
     */
    public static String brandId;
    /**
     * The shared wrapper that every entry point reports its outcome to, whether the call acted or
     * was rejected.
     */
    public static LPAnalyticsFacadeWrapper analytics = LPAnalyticsFacadeWrapper.Companion.getInstance();

    /**
     * Tags the SDK's analytics with brandId, so the events of the call that follows name it.
     */
    public static void prepare() {
        FacadeProvider.Holder.INSTANCE.getTracker().setBrandId(brandId);
    }

    /**
     * Returns the controller's result for the cached brandId, or false when not initialized.
     */
    public static boolean clearConversationHistory() {
        EvdeDex.info("EvdeDex", "Clearing Conversation History", null);
        boolean value = false;
        if (isInitialized()) {
            // Tracked before clearHistory runs, so analytics records the attempt even when
            // clearing then returns false.
            analytics.trackClearHistory(brandId, null);
            AppHolder localAppHolder = AppHolder.getInstance();
            value = localAppHolder.controller.clearHistory(brandId);
        } else {
            ErrorCode errorCode = ErrorCode.ERR_00000137;
            EvdeDex.error("EvdeDex", errorCode, "SDK is not initialized. Rejecting history removal.");

            analytics.trackClearHistory(brandId, "SDK is not initialized. Rejecting history removal.");
        }
        return value;
    }

    /**
     * A ready infrastructure is not enough, because brandId must also be non-empty.
     */
    public static boolean isInitialized() {
        boolean tempVal = SolraRexInitializer.isInfraReady();
        // brandId is filled only while it is empty, so a value that is already set is never
        // overwritten here. For example, if the infrastructure is ready, brandId is null and the
        // controller's name is "b1", brandId becomes "b1" and the method returns true. If that
        // name is empty, the method keeps returning false.
        if (tempVal && TextUtils.isEmpty(brandId)) {
            brandId = SolraRexInitializer.controller.name;
        }

        EvdeDex.logDebugFallback("EvdeDex", "isInitialized = " + tempVal);
        return tempVal && !TextUtils.isEmpty(brandId);
    }

    /**
     * The brandId parameter shadows the static field, so the command and the analytics event use
     * the caller's brand, not the cached one. The push type is fixed to FCM and the API version to
     * 2.
     */
    public static void registerForPushNotifications(String brandId, String appId, String pushToken, AuthenticationParams authParams, ResultCallback<Void, Exception> callback) {
        LPAPIVersion apiVersion = LPAPIVersion.VERSION_2;
        PushType pushType = PushType.FCM;
        EvdeDex.info("EvdeDex", "Registering for Push Notifications", null);
        if (isInitialized()) {
            MessagingController controller = AppHolder.getInstance().controller;
            // Throws NullPointerException before the command is built if AppHolder holds no
            // controller.
            Objects.requireNonNull(controller);

            RegisterPusherCommand command = new RegisterPusherCommand(controller, brandId, appId, pushToken, pushType, authParams, callback);
            command.execute();

            // Analytics records only whether the token is present, not its value.
            analytics.trackRegisterPusher(apiVersion, brandId, pushType, authParams, !TextUtils.isEmpty(pushToken), null);
        } else {
            ErrorCode errorCode = ErrorCode.ERR_0000011F;
            EvdeDex.errorWithCause("EvdeDex", errorCode, "SDK is not initialized. Cancelling registration.", null);

            analytics.trackRegisterPusher(apiVersion, brandId, pushType, authParams, !TextUtils.isEmpty(pushToken), "SDK is not initialized. Cancelling registration.");
        }
    }

    public static void setCallbackListener(EvdeDexCallbackListener callbackListener) {
        EvdeDex.info("EvdeDex", "Setting the EvdeDex Callback Listener", null);

        if(isInitialized()) {
            MessagingController controller = AppHolder.getInstance().controller;
            // Replaces whatever listener the profile updater held before.
            controller.profileUpdater.callback = callbackListener;
            analytics.trackCallback(brandId, true, null, true);
        } else {
            ErrorCode eventCode = ErrorCode.ERR_0000012C;
            EvdeDex.errorWithCause("EvdeDex", eventCode, "SDK is not initialized. Rejecting callback assignment.", null);

            analytics.trackCallback(brandId, true, "SDK is not initialized. Rejecting callback assignment.", true);
        }
    }

    /**
     * Returns null when not initialized, so callers must check the result. historyOptions must be
     * non-null, because its settings field is read on both branches.
     */
    public static Fragment getConversationFragment(AuthenticationParams params, HistoryOptions historyOptions) {
        LPAPIVersion version = LPAPIVersion.VERSION_3;

        EvdeDex.info("EvdeDex", "Getting Conversation Fragment", null);
        Fragment fragment = null;
        if (EvdeDexFacade.isInitialized()) {
            EvdeDexFacade.analytics.trackShowConversation(version, params, historyOptions.settings != null, true, null);

            String brandId = EvdeDexFacade.brandId;

            // Throws NullPointerException if the initializer has no controller, even though
            // isInitialized has just passed.
            Objects.requireNonNull(SolraRexInitializer.controller);

            AppHolder localAppHolder = AppHolder.getInstance();

            // The same historyOptions is stored on the controller and also passed to the new
            // fragment.
            localAppHolder.controller
                    .setConversationViewParams(historyOptions);

            fragment =
                    ConversationFragment.newInstance(brandId, params, historyOptions, false);
        } else {
            ErrorCode code = ErrorCode.ERR_00000119;
            EvdeDex.errorWithCause("EvdeDex", code, "SDK is not initialized. Not returning a Conversation Fragment.", null);

            EvdeDexFacade.analytics.trackShowConversation(version, params, historyOptions.settings != null, true, "SDK is not initialized. Not returning a Conversation Fragment.");
        }

        return fragment;
    }

    /**
     * userProfileParams must be non-null, because its fields are read on both branches.
     */
    public static void setUserProfile(UserProfile userProfileParams) {
        EvdeDex.info("EvdeDex", "Setting the User's Profile", null);
        LPAPIVersion apiVersion =  LPAPIVersion.VERSION_2;

        if (EvdeDexFacade.isInitialized()) {
            MessagingController controller = AppHolder.getInstance().controller;
            String brandId = EvdeDexFacade.brandId;
            // The command gets a new UserProfile built from the five fields, not the caller's
            // object.
            UserProfile profile =
                    new UserProfile(
                            userProfileParams.firstName,
                            userProfileParams.lastName,
                            userProfileParams.nickname,
                            userProfileParams.email,
                            userProfileParams.phone);

            Objects.requireNonNull(controller);
            SetUserProfileCommand command = new SetUserProfileCommand(controller, brandId, profile);
            command.execute();

            // Analytics records only which of the first name, last name and email are non-empty,
            // never their values.
            EvdeDexFacade.analytics.trackSetUserProfile(apiVersion, brandId, false, !TextUtils.isEmpty(userProfileParams.firstName), !TextUtils.isEmpty(userProfileParams.lastName), !TextUtils.isEmpty(userProfileParams.email), null);
        } else {
            ErrorCode errorCode = ErrorCode.ERR_00000130;
            EvdeDex.errorWithCause("EvdeDex", errorCode, "SDK is not initialized. Rejecting User Profile.", null);

            EvdeDexFacade.analytics.trackSetUserProfile(apiVersion, EvdeDexFacade.brandId, false, !TextUtils.isEmpty(userProfileParams.firstName), !TextUtils.isEmpty(userProfileParams.lastName), !TextUtils.isEmpty(userProfileParams.email), "SDK is not initialized. Rejecting User Profile.");
        }
    }
}
