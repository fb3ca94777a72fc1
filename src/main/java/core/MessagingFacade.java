package core;

import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import app.account.UserProfile;
import app.chat.ui.ConversationFragment;
import app.commands.SetUserProfileCommand;
import app.logging.EvdeDex;
import app.solrarex.SolraRexInitializer;
import app.network2.HistoryOptions;
import app.network2.ResultCallback;
import app.pusher.RegisterPusherCommand;
import authentication.AuthenticationParams;
import com.evdedex.infra.PushType;
import com.evdedex.infra.analytics.EventName;
import com.evdedex.infra.analytics.LPAPIVersion;
import com.evdedex.infra.analytics.support.LPAnalyticsFacadeWrapper;
import com.evdedex.infra.errors.ErrorCode;


import messaging2.AppHolder;
import messaging2.MessagingController;




import tasks.ThrowableWarningLogger;


import tracking.AnalyticsEvent;
import tracking.AnalyticsTracker;
import tracking.EventAttribute;
import tracking.FacadeProvider;

import java.util.Objects;

/**
 * Static entry points. Each call but getSdkVersion checks isInitialized first; when it fails, the
 * call logs an error code and sends the same message to analytics instead of acting. The rest of
 * the facade (brandId, analytics, isInitialized and the calls the host app makes first) is in
 * EvdeDexFacade; these members move there once the conversation screen compiles.
 */
public class MessagingFacade {

    public static Fragment getConversationFragment(AuthenticationParams params, HistoryOptions historyOptions) {
        LPAPIVersion version = LPAPIVersion.VERSION_3;

        EvdeDex.info("EvdeDex", "Getting Conversation Fragment", null);
        Fragment fragment = null;
        if (EvdeDexFacade.isInitialized()) {
            // historyOptions must be non-null, because settings is read in both branches.
            EvdeDexFacade.analytics.trackShowConversation(version, params, historyOptions.settings != null, true, null);

            String brandId = EvdeDexFacade.brandId;

            // Throws NullPointerException if the UI payload was never set.
            Objects.requireNonNull(SolraRexInitializer.controller);

            AppHolder localAppHolder = AppHolder.getInstance();

            ((MessagingController) localAppHolder.controller)
                    .setConversationViewParams(historyOptions);

            fragment =
                    ConversationFragment.newInstance(brandId, params, historyOptions, false);
        } else {
            ErrorCode code = ErrorCode.ERR_00000119;
            EvdeDex.errorWithCause("EvdeDex", code, "SDK is not initialized. Not returning a Conversation Fragment.", null);

            EvdeDexFacade.analytics.trackShowConversation(version, params, historyOptions.settings != null, true, "SDK is not initialized. Not returning a Conversation Fragment.");
        }

        // Null when the SDK is not initialized, so callers must check.
        return fragment;
    }

    public static String getSdkVersion() {
        // Works before initialization; brandId may still be null and is sent as the account id
        // anyway.
        ThrowableWarningLogger.logWarningWithThrowable("EvdeDex", "tag", "Getting SDK Version Name", "message", "EvdeDex", "Getting SDK Version Name", null);
        String brandId = EvdeDexFacade.brandId;
        AnalyticsTracker tracker = FacadeProvider.Holder.INSTANCE.getTracker();
        tracker.setBrandId(brandId);
        tracker.sendEvent(new AnalyticsEvent(EventName.EvdeDex.GET_SDK_VERSION, new EventAttribute("lp_sdk_version", "5.7.1")));
        // Matches the version logged by the init callback.
        return "5.7.1";
    }

    public static void setUserProfile(profile.UserProfile userProfileParams) {
        EvdeDex.info("EvdeDex", "Setting the User's Profile", null);
        LPAPIVersion apiVersion =  LPAPIVersion.VERSION_2;

        if (EvdeDexFacade.isInitialized()) {
            MessagingController controller = (MessagingController) AppHolder.getInstance().controller;
            String brandId = EvdeDexFacade.brandId;
            UserProfile profile =
                    new UserProfile(
                            userProfileParams.firstName,
                            userProfileParams.lastName,
                            userProfileParams.email,
                            userProfileParams.nickname,
                            userProfileParams.phone);

            // Fails fast, before the command is built.
            Objects.requireNonNull(controller);
            SetUserProfileCommand command = new SetUserProfileCommand(controller, brandId, profile);
            command.execute();

            // Analytics gets only whether first name, last name and email are non-empty; nickname
            // and phone are not reported.
            EvdeDexFacade.analytics.trackSetUserProfile(apiVersion, brandId, false, !TextUtils.isEmpty(userProfileParams.firstName), !TextUtils.isEmpty(userProfileParams.lastName), !TextUtils.isEmpty(userProfileParams.email), null);
        } else {
            ErrorCode errorCode = ErrorCode.ERR_00000130;
            EvdeDex.errorWithCause("EvdeDex", errorCode, "SDK is not initialized. Rejecting User Profile.", null);

            // userProfileParams must be non-null even here, because its fields are read.
            EvdeDexFacade.analytics.trackSetUserProfile(apiVersion, EvdeDexFacade.brandId, false, !TextUtils.isEmpty(userProfileParams.firstName), !TextUtils.isEmpty(userProfileParams.lastName), !TextUtils.isEmpty(userProfileParams.email), "SDK is not initialized. Rejecting User Profile.");
        }
    }
}
