/*
 * Tests the spend-cap calls below the UI. It signs in a line without a cap through the login
 * repository in a blocking coroutine, installs the result on the app, then drives
 * SetSpendCapViewModel and reads its status LiveData after idling. The stored cap is read back
 * through the spend cap repository. The steps must run in order, because each one depends on the
 * server state left by the one before: add, a refused second add, remove, then a refused second
 * remove.
 */
package com.jalvador.converged.ui.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import com.jalvador.converged.model.Resource;
import com.jalvador.converged.model.login.MobileAuthData;
import com.jalvador.converged.model.mobile.balance.Balance;
import com.jalvador.converged.model.mobile.balance.BalanceHolder;
import com.jalvador.converged.model.mobile.capping.MACappingLimitStatus;
import com.jalvador.converged.model.mobile.capping.MACappingSet;
import com.jalvador.converged.model.mobile.capping.SpendCap;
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

/** The spend cap a signed-in line sets on itself, through the set-spend-cap screen's view model. */
@RunWith(RobolectricTestRunner.class)
public class SetSpendCapTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    /**
     * Waits 1500 ms and then reads the status of the latest value, so each call is judged on its
     * own result.
     */
    private static Resource.Status settle(SetSpendCapViewModel vm) {
        AppDriver.idle(1500);
        return vm.getSetSpendCapData().getValue().getStatus();
    }

    @Test
    public void aCapIsSetInPoundsOnceAndRemoved() throws Exception {
        AppDriver.startProviders();
        JalvaDorApp app = JalvaDorApp.getInstance();
        DependencyInjector injector = app.getDependencyInjector();
        // SIM sign-in of the line without a cap; the app keeps what it answers.
        Resource<? extends MobileAuthData> signedIn = BuildersKt.<Resource<? extends MobileAuthData>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                injector.getLoginRepository(false).requestMobileSignIn(Map.of("stub-msisdn", "07700900002"), cont));
        MobileAuthData auth = signedIn.getData();
        // If sign-in gives no data, the failure message carries its status and error.
        assertNotNull(signedIn.getStatus() + " " + signedIn.getErrorResponse(), auth);
        // Set on the app before the view model is built and makes its calls.
        app.setMobileAuthData(auth);
        Balance line = new Balance();
        line.setMsisdn(auth.getMsisdn());
        line.setToken(auth.getToken());
        // The holder is built by hand with only the number and token taken from the sign-in.
        BalanceHolder holder = new BalanceHolder(line);
        Map<String, String> urls = ApiRequestHeaders.INSTANCE.getMobileEndpoints(app);
        SetSpendCapViewModel vm = new SetSpendCapViewModel(injector);

        // The cap is given in pounds, and the read-back below shows 25 stored as 2500 pence.
        vm.setSpendCap(holder, urls, 25, MACappingSet.Add);
        assertEquals(Resource.Status.SUCCESS, settle(vm));
        Resource<? extends SpendCap> read = BuildersKt.<Resource<? extends SpendCap>>runBlocking(EmptyCoroutineContext.INSTANCE, (scope, cont) ->
                injector.getSpendCapRepository().getSpendCap(Map.of(), auth.toMap(), cont));
        assertEquals(2500, read.getData().getSpendCap().get(0).getLimitValue());
        assertEquals(MACappingLimitStatus.Active, read.getData().getSpendCap().get(0).getLimitStatusEnum());

        // A second cap is refused and the screen gets the error; removing it twice fails the second time.
        vm.setSpendCap(holder, urls, 30, MACappingSet.Add);
        assertEquals(Resource.Status.ERROR, settle(vm));
        vm.removeSpendCap(holder, urls);
        assertEquals(Resource.Status.SUCCESS, settle(vm));
        vm.removeSpendCap(holder, urls);
        assertEquals(Resource.Status.ERROR, settle(vm));
    }
}
