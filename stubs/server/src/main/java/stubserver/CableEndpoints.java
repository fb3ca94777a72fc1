// Part of the local stand-in server for the app's account APIs: cable dashboard, service status, diagnostics, chat token.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

/** Cable endpoints under /cable (the app's akana_domain), answered for the signed-in cable account. */
final class CableEndpoints {
    // Service types as the app's ServicesAffected names them (BB, TV, PH).
    private static final String[][] CATEGORIES = {{"D", "BB", "broadbandOutageSummary"},
            {"C", "TV", "tvOutageSummary"}, {"T", "PH", "phoneOutageSummary"}};

    private final State state;

    private CableEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        CableEndpoints c = new CableEndpoints(s.state);
        s.route("GET", "/cable/dashboard", c::dashboard);
        s.route("GET", "/cable/services/status", c::serviceStatus);
        s.route("POST", "/cable/services/sms-updates", c::subscribeSms);
        s.route("DELETE", "/cable/services/sms-updates", c::unsubscribeSms);
        s.route("POST", "/cable/diagnostics", c::diagnose);
        s.route("GET", "/cable/value-statement", c::valueStatement);
        s.route("POST", "/cable/chat/token", c::chatToken);
    }

    private void dashboard(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonArray products = new JsonArray();
        for (String[] cat : CATEGORIES) {
            JsonArray list = new JsonArray();
            for (JsonElement e : a.getAsJsonArray("products")) {
                JsonObject p = e.getAsJsonObject();
                if (!cat[0].equals(str(p, "category"))) continue;
                list.add(obj("classification", Http.flag(p, "core") ? "Core" : "AddOn", "productID", str(p, "id"),
                        "productName", str(p, "name")));
            }
            if (list.size() > 0) products.add(obj("serviceCategoryCode", cat[0], "product", list));
        }
        c.ok(obj("DashboardResponse", obj("success", obj(
                "accountDetails", obj("accountSuspended", Http.flag(a, "suspended"), "statusCode", str(a, "statusCode")),
                "accountIdentification", obj("accountNumber", str(a, "accountNumber"), "siteReference", num(a, "siteReference", 0),
                        "houseHoldID", str(a, "householdId")),
                "customerDetails", obj("firstname", str(a, "firstName"), "surname", str(a, "surname")),
                "brandCode", str(a, "brandCode"), "productDetails", products))));
    }

    private JsonArray servicesAffected(JsonObject outage) {
        for (String[] cat : CATEGORIES) {
            if (cat[0].equals(str(outage, "category"))) {
                return arr(obj("serviceType", cat[1],
                        "status", "OPEN".equals(str(outage, "status")) ? "DISRUPTED_SERVICE" : "GOOD_SERVICE",
                        "technologyType", str(outage, "technology")));
            }
        }
        return new JsonArray();
    }

    /** Open outages on the account's services, with the SMS update subscriptions made for them. */
    private void serviceStatus(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        long now = System.currentTimeMillis();
        JsonArray outages = new JsonArray();
        JsonObject result = new JsonObject();
        JsonObject affectedMap = new JsonObject();
        for (JsonElement e : a.getAsJsonArray("outages")) {
            JsonObject out = e.getAsJsonObject();
            if (!"OPEN".equals(str(out, "status"))) continue;
            JsonObject sub = subscription(a, str(out, "id"));
            long repair = now + num(out, "repairInHours", 0) * 3600_000L;
            JsonObject o = obj("estimatedRepairTime", repair,
                    "repairTimeString", java.time.Instant.ofEpochMilli(repair).atZone(State.ZONE)
                            .format(java.time.format.DateTimeFormatter.ofPattern("dd MMM, hh:mm a")),
                    "description", str(out, "description"), "faultPriority", str(out, "priority"),
                    "faultRaisedTime", now - num(out, "raisedHoursAgo", 0) * 3600_000L, "outageIdentifier", str(out, "id"),
                    "outageStatus", str(out, "status"), "servicesAffected", servicesAffected(out),
                    "hasSMSSubscription", sub != null, "subscriptionPhoneNumber", str(sub, "mobileNumber"),
                    "subscriptionID", str(sub, "subscriptionId"));
            outages.add(o);
            for (String[] cat : CATEGORIES) {
                if (!cat[0].equals(str(out, "category"))) continue;
                result.add(cat[2], obj("outages", arr(o)));
                affectedMap.add(cat[1], servicesAffected(out).get(0));
            }
        }
        result.add("notifications", a.getAsJsonArray("smsSubscriptions"));
        result.add("outages", outages);
        result.add("servicesAffectedMap", affectedMap);
        c.ok(result);
    }

    private static JsonObject subscription(JsonObject a, String outageId) {
        for (JsonElement s : a.getAsJsonArray("smsSubscriptions")) {
            if (outageId.equals(str(s.getAsJsonObject(), "eventId"))) return s.getAsJsonObject();
        }
        return null;
    }

    /** Text updates for an open outage to a UK mobile number; one subscription per outage. */
    private void subscribeSms(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject req = c.body().getAsJsonObject("CreateOutageNotificationSubscriptionRequest");
        JsonObject n = req == null ? null : req.getAsJsonObject("outageNotification");
        String outageId = str(n, "outageID");
        String number = State.msisdn(str(n, "telephoneNumber"));
        boolean open = false;
        for (JsonElement e : a.getAsJsonArray("outages")) {
            JsonObject o = e.getAsJsonObject();
            open |= str(o, "id").equals(outageId) && "OPEN".equals(str(o, "status"));
        }
        if (!open || number == null || !number.matches("07\\d{9}")) {
            c.fault(400, "BAD_REQUEST", !open ? "no open outage " + outageId : "not a UK mobile number");
            return;
        }
        JsonObject sub = subscription(a, outageId);
        if (sub == null) {
            sub = obj("emailAddress", str(a, "email"), "eventId", outageId, "notificationPreference", "SMS",
                    "subscriptionDate", State.today().toString(), "subscriptionId", state.nextId("SUB"),
                    "subscriptionType", "OUTAGE", "mobileNumber", number);
            a.getAsJsonArray("smsSubscriptions").add(sub);
        }
        sub.addProperty("mobileNumber", number);
        c.ok(obj("CreateOutageNotificationSubscriptionResponse", obj("success", obj("eventSubscriptionID", str(sub, "subscriptionId")))));
    }

    private void unsubscribeSms(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        String id = c.query("eventSubscriptionID");
        JsonArray subs = a.getAsJsonArray("smsSubscriptions");
        for (int i = 0; i < subs.size(); i++) {
            if (String.valueOf(id).equals(str(subs.get(i).getAsJsonObject(), "subscriptionId"))) {
                subs.remove(i);
                c.ok(obj("DeleteOutageNotificationSubscriptionResponse", obj("success", obj("eventSubscriptionID", id))));
                return;
            }
        }
        c.fault(404, "NOT_FOUND", "no subscription " + id);
    }

    /** Checks the asked service categories against the account and its open outages. */
    private void diagnose(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject req = c.body().getAsJsonObject("PerformSelfCareDiagnosticsRequest");
        JsonArray criteria = req == null ? new JsonArray() : req.getAsJsonArray("diagnosticCriteria");
        String outage = null;
        for (JsonElement e : criteria) {
            String cat = str(e.getAsJsonObject().getAsJsonObject("serviceCategory"), "serviceCategoryCode");
            for (JsonElement o : a.getAsJsonArray("outages")) {
                JsonObject out = o.getAsJsonObject();
                if (String.valueOf(cat).equalsIgnoreCase(str(out, "category")) && "OPEN".equals(str(out, "status"))) outage = str(out, "id");
            }
        }
        boolean suspended = Http.flag(a, "suspended");
        String code = suspended ? "ACCOUNT_SUSPENDED" : outage != null ? "OUTAGE" : "NO_FAULT_FOUND";
        String description = suspended ? "Your account is suspended" : outage != null
                ? "There is a known fault in your area (" + outage + ")" : "We found no fault; try restarting your equipment";
        c.ok(obj("PerformSelfCareDiagnosticsResponse", obj("success", obj("selfCareDiagnosticDetails", obj(
                "accountIdentification", obj("accountNumber", str(a, "accountNumber"), "siteReference", num(a, "siteReference", 0)),
                "equipmentDetailsByServiceCategory", new JsonArray(),
                "selfCareDiagnosticSummary", obj("accountDiagnosticsSummary", suspended ? "FAIL" : "PASS",
                        "equipmentDiagnosticsSummary", "PASS", "outageDiagnosticsSummary", outage != null ? "FAIL" : "PASS",
                        "provisioningDiagnosticsSummary", "PASS",
                        "selfCareAction", obj("diagnosticsActionCode", code, "diagnosticsActionDescription", description)))))));
    }

    private void valueStatement(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonArray list = new JsonArray();
        for (JsonElement e : a.getAsJsonArray("valueStatement")) {
            JsonObject v = e.getAsJsonObject();
            list.add(obj("serviceType", str(v, "serviceType"), "slotDirectives", arr(obj("slotIndex", 0, "slotDirective", "1")),
                    "serviceUsageSummary", v.get("usage")));
        }
        c.ok(obj("GetCustomerValueStatementResponse", obj("success", obj("customerValueStatement", list,
                "statementDate", BillingEndpoints.latestBillDate(a).atStartOfDay().format(BillingEndpoints.ISO_Z)))));
    }

    /** A token for the chat service naming the account (household or customer id), valid for an hour. */
    private void chatToken(Http.Call c) throws IOException {
        State.Session s = c.session();
        if (s == null) return;
        JsonObject a = state.account(s.accountId());
        JsonObject req = c.body().getAsJsonObject("GenerateJSONWebTokenRequest");
        long now = System.currentTimeMillis() / 1000;
        Base64.Encoder b64 = Base64.getUrlEncoder().withoutPadding();
        String claims = obj("sub", str(a, "householdId") != null ? str(a, "householdId") : str(a, "customerId"), "iss", c.baseUrl(), "iat", now, "exp", now + 3600,
                "given_name", str(a, "firstName"), "family_name", str(a, "surname"),
                "context", str(req, "interactionContext")).toString();
        String token = b64.encodeToString("{\"alg\":\"none\"}".getBytes(StandardCharsets.UTF_8)) + "."
                + b64.encodeToString(claims.getBytes(StandardCharsets.UTF_8)) + ".";
        c.ok(obj("GenerateJSONWebTokenResponse", obj("success", obj("token", token))));
    }
}
