package syvania.onboard;

import android.content.Context;
import android.content.Intent;

import syvania.CalleRenApplicationContext;
import syvania.ServerPayload;

/**
 * Starts the onboarding service; it does not bind to it.
 */
public class OnboardingHelper {

    private final Context context;
    private boolean isOnboardingServiceBound = false;
    private ServerPayload serverPayload = null;

    public OnboardingHelper(Context context) {
        this.context = context;

    }

    /**
     * Starts the onboarding service with the activation code of the application context's server payload.
     *
     * @param serverPayload the server payload
     * @param deviceType    the device type
     */
    public void doBindOnboardingService(ServerPayload serverPayload, String deviceType) {
        // The activation code comes from the application context's payload, not from the
        // serverPayload argument.
        doBindOnboardingService(serverPayload, deviceType, CalleRenApplicationContext.getInstance().getServerPayload().getActivationCode());
    }

    private void doBindOnboardingService(ServerPayload serverPayload, String deviceType, String activationCode) {

        if (isOnboardingServiceBound) {
            return;
        }
        this.serverPayload = serverPayload;
        Intent intent = new Intent(context, OnboardingService.class);
        intent.putExtra("device_type", deviceType);
        intent.putExtra("activation_code", activationCode);

        // The service starts only when the passed payload has an activation code. The intent still
        // carries the code from the application context.
        if (serverPayload.getActivationCode() != null) {
            // Start the onboarding service
            context.startService(intent);
        }
    }
}
