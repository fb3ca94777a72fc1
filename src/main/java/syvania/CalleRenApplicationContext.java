package syvania;

import android.content.Context;

import syvania.access.PreferenceMgr;
import syvania.onboard.OnboardingServiceEvent;
import syvania.onboard.OnboardingServiceEvents;

/**
 * The SDK's state for the process: the hosting app's context and application id, the preference
 * manager, the server payload and session of the flow in progress, and the root-detection and
 * log flags. Onboarding and re-pairing outcomes come here and go on to PingID's listener.
 */
public class CalleRenApplicationContext implements OnboardingServiceEvents {

    private static CalleRenApplicationContext instance;

    private Context applicationContext;
    private String applicationId;
    private final PreferenceMgr preferenceManager = new PreferenceMgr();
    private ServerPayload serverPayload;
    private String sessionID;
    private boolean safetyNetLocalCached;
    private boolean shouldDeleteLogFiles;

    public static synchronized CalleRenApplicationContext getInstance() {
        if (instance == null) {
            instance = new CalleRenApplicationContext();
        }
        return instance;
    }

    void init(Context context, String applicationId) {
        this.applicationContext = context.getApplicationContext();
        this.applicationId = applicationId;
    }

    public Context getApplicationContext() {
        return applicationContext;
    }

    public String getApplicationId() {
        return applicationId;
    }

    public PreferenceMgr getPreferenceManager() {
        return preferenceManager;
    }

    public ServerPayload getServerPayload() {
        return serverPayload;
    }

    public void setServerPayload(ServerPayload serverPayload) {
        this.serverPayload = serverPayload;
    }

    public String getSessionID() {
        return sessionID;
    }

    public void setSessionID(String sessionID) {
        this.sessionID = sessionID;
    }

    public boolean isSafetyNetLocalCached() {
        return safetyNetLocalCached;
    }

    public void setSafetyNetLocalCached(boolean safetyNetLocalCached) {
        this.safetyNetLocalCached = safetyNetLocalCached;
    }

    public boolean isShouldDeleteLogFiles() {
        return shouldDeleteLogFiles;
    }

    public void setShouldDeleteLogFiles(boolean shouldDeleteLogFiles) {
        this.shouldDeleteLogFiles = shouldDeleteLogFiles;
    }

    /**
     * A finished re-pairing is a re-pair success for the listener; other events are not reported.
     */
    @Override
    public void onEvent(OnboardingServiceEvent event) {
        if (event == OnboardingServiceEvent.RE_PARING_FINISHED_SUCCESSFULLY) {
            PingID.getInstance().notifyPairingCompleted(PingID.PIDActionStatus.RE_PAIR_SUCCESS, null);
        }
    }

    @Override
    public void onErrorEvent(int errorCode, String message, PingID.PIDErrorDomain errorDomain) {
        PingID.getInstance().notifyPairingCompleted(PingID.PIDActionStatus.FAILURE, errorDomain);
    }
}
