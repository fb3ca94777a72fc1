package com.jalvador.converged.ui.orderappointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import app.api.headers.ApiRequestHeaders;
import app.converged.api.ApiCacheStore;
import com.google.gson.Gson;
import com.jalvador.converged.model.cable.home.DashboardAndBill;
import com.jalvador.converged.model.cable.user.Dashboard;
import com.jalvador.converged.model.login.OAuthToken;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.cable.orders.WorkOrder;
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector;
import com.jalvador.converged.ui.diagnostics.DiagnosticsResultTest;
import com.jalvador.converged.util.PreferenceUtils;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;
import kotlinx.coroutines.Dispatchers;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import stubserver.StubServer;

/** The order list: the account's open work orders, each with how its equipment comes (courier tracking from the delivery comment). */
@RunWith(RobolectricTestRunner.class)
public class OrderAppointmentsTest {

    private StubServer server;

    @Before
    public void start() {
        server = StubServer.start(8089);
    }

    @After
    public void stop() {
        server.stop();
    }

    @Test
    public void ordersListWithTheirDeliveryKind() throws Exception {
        AppDriver.startProviders();
        JalvaDorApp app = JalvaDorApp.getInstance();
        ConnectivityManager connectivity = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(connectivity).setNetworkCapabilities(connectivity.getActiveNetwork(), wifi);
        DependencyInjector di = app.getDependencyInjector();
        OAuthToken token = DiagnosticsResultTest.cableToken(server, "alex.morgan@example.com");
        di.getTokenRepository().saveToken(token, false);
        // The dashboard the cable home screen has loaded, which names the account the deliveries are looked up for.
        HttpURLConnection dashboard = (HttpURLConnection) new URL(server.baseUrl() + "/cable/dashboard").openConnection();
        dashboard.setRequestProperty("Authorization", "Bearer " + token.getAccess_token());
        try (InputStreamReader in = new InputStreamReader(dashboard.getInputStream(), StandardCharsets.UTF_8)) {
            app.getAccountState().setDashboardAndBill(
                    new DashboardAndBill(new Gson().fromJson(in, Dashboard.class), null, null, null));
        }
        OrderAppointmentViewModel model = new OrderAppointmentViewModel(di.getOrdersRepository(), Dispatchers.getMain(),
                Dispatchers.getIO(), di.getAuthenticationRepo(), new ApiCacheStore(app.getApiCache()), new PreferenceUtils(app));

        model.getOrders(ApiRequestHeaders.INSTANCE.getServiceEndpoints(app));
        Map<String, WorkOrder> orders = new HashMap<>();
        for (int i = 0; i < 50 && orders.isEmpty(); i++) {
            AppDriver.idle(200);
            Resource<ArrayList<WorkOrder>> list = model.getOrderListData().getValue();
            if (list != null && list.getStatus() == Resource.Status.SUCCESS) {
                for (WorkOrder order : list.getData()) orders.put(order.getOrderNumber(), order);
            }
        }

        assertEquals(3, orders.size());
        assertTrue(orders.get("WO5002").isYodel());
        assertFalse(orders.get("WO5003").isYodel());
        assertFalse(orders.get("WO5001").isCollect());
    }
}
