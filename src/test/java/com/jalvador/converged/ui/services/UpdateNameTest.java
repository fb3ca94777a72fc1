package com.jalvador.converged.ui.services;

import static org.junit.Assert.assertEquals;

import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.login.MobileAuthData;
import com.jalvador.converged.model.mobile.balance.Balance;
import com.jalvador.converged.model.mobile.balance.BalanceHolder;
import com.jalvador.converged.ui.common.viewmodel.DependencyInjector;
import app.api.headers.ApiRequestHeaders;
import java.util.Map;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlinx.coroutines.BuildersKt;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** The profile's account name: the update name screen's change is kept and comes back with the balance. */
@RunWith(RobolectricTestRunner.class)
public class UpdateNameTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void aNewAccountNameShowsOnTheNextBalanceRead() throws Exception {
        AppDriver.startProviders();
        JalvaDorApp app = JalvaDorApp.getInstance();
        DependencyInjector injector = app.getDependencyInjector();
        MobileAuthData auth = BuildersKt.<Resource<? extends MobileAuthData>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                injector.getLoginRepository(false).requestMobileSignIn(Map.of("stub-msisdn", "07700900001"), cont)).getData();
        Balance line = new Balance();
        line.setMsisdn(auth.getMsisdn());
        line.setToken(auth.getToken());
        Map<String, String> urls = ApiRequestHeaders.INSTANCE.getMobileEndpoints(app);
        UpdateNameViewModel vm = new UpdateNameViewModel(injector);

        vm.setSubscriberName(new BalanceHolder(line), urls, auth, "Sam's phone");
        AppDriver.idle(1500);
        assertEquals(Resource.Status.SUCCESS, vm.getSetSubscriberNameData().getValue().getData().getStatus());
        Resource<? extends Balance> read = BuildersKt.<Resource<? extends Balance>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                injector.getMobileBalanceRepository().getBalance(Map.of(), auth.toMap(), urls.get("getBalance"), cont));
        assertEquals("Sam's phone", read.getData().getUsername());
    }
}
