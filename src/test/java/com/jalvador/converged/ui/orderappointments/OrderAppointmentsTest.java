/*
 * Drives a signed-in cable account from More to the orders list, opens rows by position and walks
 * the reschedule flows. Each flow is then checked against the stub server's stored order JSON as
 * well as the screen. The tests rely on the list order: row 1 is WO5001 and row 2 is the order
 * rescheduled as WO5003. The order helper returns the server's live object, so editing it before
 * the screen opens changes what the app is served. tapRow and pickFirstSlotAndConfirm idle the
 * main looper after each step so that the next lookup sees the updated views.
 */
package com.jalvador.converged.ui.orderappointments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.CompoundButton;
import androidx.recyclerview.widget.RecyclerView;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.jalvador.android.youraccount.R;
import com.jalvador.converged.AppDriver;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import stubserver.StubServer;

/** Orders and appointments from the cable home's More screen: details from the server, and moving a visit or a delivery. */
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
    public void rescheduleAppointmentMovesTheEngineerVisit() throws Exception {
        Activity main = openOrders();
        tapRow(main, R.id.orderAppointmentRecyclerView, 1);
        assertTrue(AppDriver.screenText(main).contains("WO5001"));
        AppDriver.tap(main, R.id.rescheduleButton);
        AppDriver.tap(main, R.id.appointmentNextWeek);
        // Next week's day list goes with the first of the two slot groups.
        pickFirstSlotAndConfirm(main, R.id.timeslotsList, R.id.timeslotsRadioGroup1);

        assertTrue(AppDriver.screenText(main).contains("Your appointment has been moved."));
        JsonObject order = order("WO5001");
        // The server counts each reschedule, so one pass through the flow leaves exactly 1.
        assertEquals(1, order.get("reschedules").getAsInt());
        // Dates are compared as strings, so both sides must share the same date text format for
        // "later than today plus four days" to hold.
        assertTrue(order.get("appointmentDate").getAsString().compareTo(
                stubserver.State.today().plusDays(4).toString()) > 0);
    }

    @Test
    public void orderDetailsTrackTheCourierAndRescheduleDelivery() throws Exception {
        Activity main = openOrders();
        tapRow(main, R.id.orderAppointmentRecyclerView, 0);
        // The courier and its tracking number come from the order's delivery comment.
        String details = AppDriver.screenText(main);
        // The screen text is the failure message, so a miss shows what was actually displayed.
        assertTrue(details, details.contains("Yodel") && details.contains("JD0001234567890123"));
        // Returns to the list so that row 2 can be tapped.
        AppDriver.tap(main, R.id.backButton);

        tapRow(main, R.id.orderAppointmentRecyclerView, 2);
        AppDriver.tap(main, R.id.rescheduleDeliveryButton);
        pickFirstSlotAndConfirm(main, R.id.deliveryDaysList, R.id.deliverySlotsGroup);

        JsonObject order = order("WO5003");
        assertEquals(1, order.get("reschedules").getAsInt());
        assertTrue(AppDriver.screenText(main).contains("Orders and appointments"));
    }

    /** A fault visit (TC) is offered each day's slots but the "99" one. */
    @Test
    public void faultVisitIsNotOfferedCode99Slots() throws Exception {
        // The server's order is changed before the app loads it, so the visit is served as type
        // TC, and a code-99 slot is added to the slot catalog for every day.
        order("WO5001").addProperty("typeCode", "TC");
        server.state.catalog("timeslots").add(JsonParser.parseString("{code:'AD99',start:'08:00:00',end:'18:00:00'}"));
        Activity main = openOrders();
        tapRow(main, R.id.orderAppointmentRecyclerView, 1);
        AppDriver.tap(main, R.id.rescheduleButton);
        AppDriver.tap(main, R.id.appointmentNextWeek);
        ViewGroup slots = main.findViewById(R.id.timeslotsRadioGroup1);
        // Moves through the days until the first slot group fills.
        for (int day = 0; slots.getChildCount() == 0; day++) tapRow(main, R.id.timeslotsList, day);
        // Both groups are counted; a total of 2 means the added AD99 slot was not offered.
        int offered = slots.getChildCount() + ((ViewGroup) main.findViewById(R.id.timeslotsRadioGroup2)).getChildCount();
        assertEquals(AppDriver.screenText(main), 2, offered);
    }

    private static Activity openOrders() throws Exception {
        Activity main = AppDriver.signInCable(AppDriver.launchToLanding(), "alex.morgan@example.com");
        AppDriver.tap(main, R.id.moreButton);
        AppDriver.tap(main, R.id.ordersAppointmentsButton);
        return main;
    }

    /**
     * Scrolls first because findViewHolderForAdapterPosition gives null for a row that is not laid
     * out; the 500 ms idle lets the layout happen and the 2000 ms idle lets the click's result
     * load.
     */
    private static void tapRow(Activity main, int list, int position) {
        RecyclerView rows = main.findViewById(list);
        rows.scrollToPosition(position);
        AppDriver.idle(500);
        rows.findViewHolderForAdapterPosition(position).itemView.performClick();
        AppDriver.idle(2000);
    }

    /** Taps the day cards in turn until one offers slots, then takes its first slot and confirms. */
    private static void pickFirstSlotAndConfirm(Activity main, int days, int slots) {
        ViewGroup group = main.findViewById(slots);
        // Days with no slots leave the group empty, so the loop taps the next day until one fills
        // it.
        for (int day = 0; group.getChildCount() == 0; day++) tapRow(main, days, day);
        group.getChildAt(0).performClick();
        ((CompoundButton) main.findViewById(R.id.confirmCheckBox)).setChecked(true);
        AppDriver.tap(main, R.id.confirmButton);
        AppDriver.idle(2000);
    }

    /**
     * Scans the signed-in account's orders by orderNumber and returns the live server object, so
     * the tests can both edit and read it; an unknown number fails the test with that number.
     */
    private JsonObject order(String number) {
        for (com.google.gson.JsonElement e : server.state.accountByLogin("alex.morgan@example.com").getAsJsonArray("orders")) {
            if (number.equals(e.getAsJsonObject().get("orderNumber").getAsString())) return e.getAsJsonObject();
        }
        throw new AssertionError(number);
    }
}
