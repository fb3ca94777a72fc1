package app.pusher;

import java.util.ArrayList;
import java.util.List;

import authentication.AuthenticationParams;
import messaging2.MessagingController;

/**
 * What the pusher requests of a brand need: the consumer's authentication type and id and the
 * pusher's domain.
 */
public class PusherInfo {
    public final String brandId;
    public final MessagingController controller;

    public PusherInfo(String brandId, MessagingController controller) {
        this.brandId = brandId;
        this.controller = controller;
    }

    /**
     * The name of the consumer's authentication type, or null before the brand is set up.
     */
    public String getAuthType() {
        AuthenticationParams params = controller.accountsController.getAuthConfig(brandId);
        return params == null || params.authenticationType == null ? null : params.authenticationType.name();
    }

    public String getPusherDomain() {
        return controller.accountsController.getConfigValue(brandId, "pusher");
    }

    public String getConsumerId() {
        return controller.formsManager.getConsumerId(brandId);
    }

    /**
     * The skills the app routes its pushes by: none.
     */
    public List<String> getSkillIds() {
        return new ArrayList<>();
    }
}
