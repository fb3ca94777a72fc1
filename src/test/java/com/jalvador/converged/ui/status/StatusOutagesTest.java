/*
 * Checks how StatusViewModel filters a fixed response with three outages. The test calls
 * setDisruptedServices with that response, a service type and the customer's products, then reads
 * the result back for the same type through getDisruptedServices or hasDisruptedServices. The
 * providers and a RemoteConfigHelper are set up before the model is constructed directly.
 */
package com.jalvador.converged.ui.status;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.google.gson.Gson;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.model.cable.service.ServiceStatusResponse;
import com.jalvador.converged.model.cable.user.ProductDetails;
import com.jalvador.converged.repository.ConfigRepository;
import com.jalvador.converged.util.PreferenceUtils;
import com.jalvador.converged.util.firebase.remoteconfig.RemoteConfigHelper;
import dispatcher.DefaultDispatcherProvider;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Which outages the status screen shows for a service: disrupted ones only, TV ones by the customer's box. */
@RunWith(RobolectricTestRunner.class)
public class StatusOutagesTest {

    private static final Gson GSON = new Gson();
    /**
     * Two TV outages, both disrupted, differ only by technologyType (TiVo or Horizon), and the
     * broadband one is in good service; Gson's default lenient parsing accepts the unquoted keys
     * and single quotes.
     */
    private static final ServiceStatusResponse STATUS = GSON.fromJson("{outages:["
            + "{outageIdentifier:'TIVO',servicesAffected:[{serviceType:'TV',status:'DISRUPTED_SERVICE',technologyType:'TiVo'}]},"
            + "{outageIdentifier:'HORIZON',servicesAffected:[{serviceType:'TV',status:'DISRUPTED_SERVICE',technologyType:'Horizon'}]},"
            + "{outageIdentifier:'BB',servicesAffected:[{serviceType:'BB',status:'GOOD_SERVICE'}]}]}",
            ServiceStatusResponse.class);

    @Test
    public void tvOutagesFollowTheBoxAndGoodServiceIsNoIssue() {
        AppDriver.startProviders();
        // Constructed only for what its constructor does; the instance itself is not kept.
        new RemoteConfigHelper();
        StatusViewModel model = new StatusViewModel(new ConfigRepository(),
                new PreferenceUtils(RuntimeEnvironment.getApplication()), new DefaultDispatcherProvider());

        // With product P118259 only the Horizon outage is returned, so this product id is expected
        // to select the Horizon box.
        model.setDisruptedServices(STATUS, "TV", GSON.fromJson("{product:[{productID:'P118259'}]}", ProductDetails.class));
        assertEquals(1, model.getDisruptedServices("TV").size());
        assertEquals("HORIZON", model.getDisruptedServices("TV").get(0).getOutageIdentifier());

        // Another product id, P1, makes TiVo the first TV outage; the second call changes what is
        // read back for TV, so each call replaces the earlier result.
        model.setDisruptedServices(STATUS, "TV", GSON.fromJson("{product:[{productID:'P1'}]}", ProductDetails.class));
        assertEquals("TIVO", model.getDisruptedServices("TV").get(0).getOutageIdentifier());

        // BB's only outage reports GOOD_SERVICE, so even with empty product details nothing counts
        // as disrupted for broadband.
        model.setDisruptedServices(STATUS, "BB", new ProductDetails());
        assertFalse(model.hasDisruptedServices("BB"));
    }
}
