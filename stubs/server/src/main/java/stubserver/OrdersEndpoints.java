// Part of the local stand-in server for the app's account APIs: cable orders and engineer appointments.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.DayOfWeek;
import java.time.LocalDate;

/**
 * Work orders of the signed-in cable account. Appointment slots are free while fewer than
 * slotQuota orders (of any account) are booked into them; Sundays have none.
 */
final class OrdersEndpoints {
    private final State state;

    private OrdersEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        OrdersEndpoints o = new OrdersEndpoints(s.state);
        s.route("POST", "/cable/orders/list", o::list);
        s.route("GET", "/cable/orders/details", o::details);
        s.route("GET", "/cable/orders/delivery", o::delivery);
        s.route("POST", "/cable/orders/appointments", o::appointments);
        s.route("POST", "/cable/orders/reschedule", o::reschedule);
    }

    private static LocalDate appointmentDate(JsonObject order) {
        String fixed = str(order, "appointmentDate");
        if (fixed != null) return LocalDate.parse(fixed);
        return order.has("appointmentInDays") ? State.today().plusDays(num(order, "appointmentInDays", 0)) : null;
    }

    private JsonObject order(JsonObject account, String number) {
        for (JsonElement e : account.getAsJsonArray("orders")) {
            if (String.valueOf(number).equals(str(e.getAsJsonObject(), "orderNumber"))) return e.getAsJsonObject();
        }
        return null;
    }

    private JsonObject timeslot(String code) {
        for (JsonElement t : state.catalog("timeslots")) {
            if (String.valueOf(code).equals(str(t.getAsJsonObject(), "code"))) return t.getAsJsonObject();
        }
        return null;
    }

    private void list(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonArray orders = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("orders")) {
            JsonObject o = e.getAsJsonObject();
            LocalDate date = appointmentDate(o);
            orders.add(obj("orderNumber", str(o, "orderNumber"), "orderTypeCode", str(o, "typeCode"),
                    "orderStatusCode", str(o, "status"), "checkInStatusCode", "PENDING", "officeOnlyFlag", false,
                    "orderSubType", o.get("subType"),
                    "orderDate", State.today().minusDays(num(o, "orderDaysAgo", 0)).toString(),
                    "scheduleDate", date == null ? null : date.toString(),
                    "appointment", date == null ? null : obj("appointmentDate", date.toString(), "timeslotCode", str(o, "timeslot")),
                    "organisationName", str(o, "deliveryOrganisation"), "orderReference", str(o, "deliveryReference"),
                    "commentLine", str(o, "deliveryComment"), "trackingNumber", str(o, "deliveryReference")));
        }
        c.ok(obj("GetCustomerFacingWorkOrderListResponse", obj("success", obj("WorkOrder", orders))));
    }

    private void details(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject o = order(a, c.query("orderNumber"));
        if (o == null) {
            c.fault(404, "NOT_FOUND", "no order " + c.query("orderNumber"));
            return;
        }
        LocalDate date = appointmentDate(o);
        JsonObject slot = timeslot(str(o, "timeslot"));
        JsonArray categories = new JsonArray();
        for (JsonElement cat : o.getAsJsonArray("categories")) {
            categories.add(obj("serviceCategoryCode", cat.getAsString(), "serviceCategoryDescription", cat.getAsString(),
                    "serviceOccurrence", arr(obj("resourceOccurrence", "1", "service", arr(obj("serviceCode", str(o, "packageCode"),
                            "serviceCodeShortDescription", str(o, "packageDescription"), "fromQuantity", 0, "toQuantity", 1,
                            "workOrderPoints", 0))))));
        }
        // The detail's dates are ISO date-times, as the app parses them; the list's are plain dates.
        String orderDate = State.today().minusDays(num(o, "orderDaysAgo", 0)) + "T00:00:00";
        JsonObject detail = obj("orderDate", orderDate, "serviceCategory", categories,
                "amountSummary", obj("monthlyAmount", str(o, "monthlyAmount"), "totalMonthlyServiceAmount", str(o, "monthlyAmount"),
                        "depositAmount", "0.00", "installAmount", str(o, "installAmount"), "proratedAmount", "0.00",
                        "cashOnDeliveryAmount", "0.00"),
                "stopBilling", false, "scheduleDate", date == null ? null : date.toString(),
                "originalScheduleDate", date == null ? null : State.today().plusDays(num(o, "appointmentInDays", 0)).toString(),
                "numberOfReSchedules", num(o, "reschedules", 0), "officeOnlyFlag", false,
                "appointment", date == null ? null : obj("appointmentDate", date + "T00:00:00", "timeslotCode", str(o, "timeslot"),
                        "timeslotDescription", str(slot, "description"),
                        "timeSlotDetails", obj("appointmentStartTime", str(slot, "start"), "appointmentEndTime", str(slot, "end"))),
                "package", obj("packageCode", str(o, "packageCode"), "packageCodeDescription", str(o, "packageDescription")),
                "orderRescheduleDetails", obj("rescheduleAllowed", Http.flag(o, "rescheduleAllowed"),
                        "reason", Http.flag(o, "rescheduleAllowed") ? null : "Not an engineer visit", "reasonCode", Http.flag(o, "rescheduleAllowed") ? 0 : 1));
        JsonObject header = obj("orderTypeCode", str(o, "typeCode"), "orderTypeDescription", str(o, "typeDescription"),
                "orderStatusDescription", str(o, "status"), "checkInStatusCode", "PENDING", "orderSubType", o.get("subType"));
        c.ok(obj("GetWorkOrderDetailResponse", obj("success", obj("workOrderHeader", header, "workOrderDetail", detail))));
    }

    private void delivery(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject o = order(a, c.query("orderNumber"));
        if (o == null || str(o, "deliveryComment") == null) {
            c.ok(obj("GetWorkOrderDeliveryDetailsResponse", obj("failure", obj("fault", arr(obj("code", "NO_DELIVERY",
                    "description", "no delivery for order " + c.query("orderNumber"), "type", "BUSINESS", "severity", "ERROR",
                    "sourceSystem", "STUB"))))));
            return;
        }
        c.ok(obj("GetWorkOrderDeliveryDetailsResponse", obj("success", obj("deliverySupplierDetails",
                obj("orderReference", str(o, "deliveryReference"), "organisationName", str(o, "deliveryOrganisation"),
                        "commentLine", str(o, "deliveryComment"))))));
    }

    /** Orders of every account booked into the slot. */
    private int booked(LocalDate date, String slot) {
        int n = 0;
        for (JsonElement acc : state.accounts()) {
            JsonObject a = acc.getAsJsonObject();
            if (!a.has("orders")) continue;
            for (JsonElement e : a.getAsJsonArray("orders")) {
                JsonObject o = e.getAsJsonObject();
                if (date.equals(appointmentDate(o)) && slot.equals(str(o, "timeslot"))) n++;
            }
        }
        return n;
    }

    private void appointments(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject req = c.body().getAsJsonObject("GetAppointmentsForExistingOrderRequest");
        String startText = str(req, "appointmentStartDate");
        LocalDate start = startText == null ? State.today().plusDays(1) : LocalDate.parse(startText.substring(0, 10));
        if (!start.isAfter(State.today())) start = State.today().plusDays(1);
        int days = num(req, "numberOfAppointmentDays", 14);
        int quota = state.config("slotQuota");
        JsonArray availability = new JsonArray();
        for (int i = 0; i < days; i++) {
            LocalDate d = start.plusDays(i);
            if (d.getDayOfWeek() == DayOfWeek.SUNDAY) continue;
            JsonArray slots = new JsonArray();
            for (JsonElement t : state.catalog("timeslots")) {
                JsonObject slot = t.getAsJsonObject();
                int left = quota - booked(d, str(slot, "code"));
                if (left <= 0) continue;
                slots.add(obj("timeslotCode", str(slot, "code"), "timeSlotDetails",
                        obj("appointmentStartTime", str(slot, "start"), "appointmentEndTime", str(slot, "end")),
                        "timeslotAllocatedQuota", String.valueOf(quota), "timeslotRemainingQuota", String.valueOf(left),
                        "associatedOrderRescheduleRequired", false, "appointmentPriority", false));
            }
            if (slots.size() > 0) availability.add(obj("appointmentDate", d.toString(), "appointment", slots));
        }
        c.ok(obj("GetAppointmentsForExistingOrderResponse", obj("success", obj("appointmentAvailability", availability))));
    }

    private void reschedule(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject req = c.body().getAsJsonObject("RescheduleWorkOrderRequest");
        JsonObject wanted = req == null ? null : req.getAsJsonObject("rescheduledAppointment");
        JsonObject o = wanted == null ? null : order(a, str(wanted.getAsJsonObject("orderDetails"), "orderNumber"));
        String dateText = str(wanted, "appointmentDate");
        String slot = str(wanted, "timeslotCode");
        LocalDate date = dateText == null ? null : LocalDate.parse(dateText.substring(0, 10));
        String problem = o == null ? "NO_ORDER" : !Http.flag(o, "rescheduleAllowed") ? "RESCHEDULE_NOT_ALLOWED"
                : date == null || !date.isAfter(State.today()) || date.getDayOfWeek() == DayOfWeek.SUNDAY ? "INVALID_DATE"
                : timeslot(slot) == null ? "INVALID_TIMESLOT"
                : booked(date, slot) >= state.config("slotQuota") ? "SLOT_FULL" : null;
        if (problem != null) {
            c.ok(obj("RescheduleWorkOrderResponse", obj("failure", obj("fault", arr(obj("code", problem,
                    "description", "The appointment could not be changed: " + problem, "severity", "ERROR",
                    "sourceSystem", "STUB", "type", "BUSINESS"))))));
            return;
        }
        o.addProperty("appointmentDate", date.toString());
        o.addProperty("timeslot", slot);
        o.addProperty("reschedules", num(o, "reschedules", 0) + 1);
        c.ok(obj("RescheduleWorkOrderResponse", obj("success", obj("fault", new JsonArray()))));
    }
}
