package com.jalvador.converged.ui.services;

import static org.junit.Assert.assertEquals;

import com.jalvador.converged.AppDriver;
import com.jalvador.converged.JalvaDorApp;
import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** What the change contact number and change address screens accept before they offer to save. */
@RunWith(RobolectricTestRunner.class)
public class ContactDetailsValidationTest {
    private static StubServer server;

    @BeforeClass
    public static void startServer() {
        server = StubServer.start(8089);
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    private static boolean number(CustomerInfoViewModel vm, String current, String entered) {
        vm.validateChangeContactNumberForm(current, entered);
        AppDriver.idle(300);
        return vm.getCustomerInfoContactNumberStatus().getValue().getData();
    }

    private static boolean postcode(CustomerInfoViewModel vm, String entered) {
        vm.validatePostcode(entered);
        AppDriver.idle(100);
        return vm.getAddressPostcodeStatus().getValue().getData();
    }

    @Test
    public void aNewNumberIsElevenDigitsFromZeroAndAPostcodeHasBothParts() {
        CustomerInfoViewModel vm = new CustomerInfoViewModel(JalvaDorApp.getInstance().getDependencyInjector());
        assertEquals(true, number(vm, "07700900123", "07700900999"));
        assertEquals(false, number(vm, "07700900123", "07700900123"));
        assertEquals(false, number(vm, "", "+447700900999"));
        assertEquals(false, number(vm, "", "7700900999"));

        assertEquals(true, postcode(vm, "SW1A 1AA"));
        assertEquals(true, postcode(vm, "M1 1AE"));
        assertEquals(false, postcode(vm, "SW1A1AA"));
        assertEquals(false, postcode(vm, ""));
    }
}
