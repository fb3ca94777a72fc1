// Part of the local stand-in server for the app's account APIs: customer details, contact details, SIMs, two-factor set-up.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;

/** Mobile customer info (under /mobile) and the cable user, mailbox and two-factor devices (under /cable). */
final class ProfileEndpoints {
    private static final String EMAIL = "[^@\\s]+@[^@\\s]+\\.[^@\\s]+";

    private final State state;

    private ProfileEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        ProfileEndpoints p = new ProfileEndpoints(s.state);
        s.route("POST", "/mobile/GetCustomerInfo", p::customerInfo);
        s.route("POST", "/mobile/SetCustomerInfo", p::setCustomerInfo);
        s.route("POST", "/mobile/SetLoginEmail", p::setLoginEmail);
        s.route("POST", "/mobile/SetSecurityReminder", p::setSecurityReminder);
        s.route("POST", "/mobile/GetSimCardInfo", p::simCardInfo);
        s.route("POST", "/mobile/ActivateSimCard", p::activateSimCard);
        s.route("GET", "/cable/customer/details", p::customerDetails);
        s.route("POST", "/cable/users/get", p::getUser);
        s.route("POST", "/cable/users/update", p::updateUser);
        s.route("POST", "/cable/users/reminder", p::updateReminderDate);
        s.route("POST", "/cable/mailbox/details", p::mailbox);
        s.route("POST", "/cable/mailbox/app-password", p::createAppPassword);
        s.route("POST", "/cable/mfa/notifications", p::sendMfaNotifications);
        s.route("GET", "/cable/mfa/{accountId}/users/{userId}/devices", p::devices);
        s.route("PATCH", "/cable/mfa/{accountId}/users/{userId}/devices/{deviceId}", p::updateDevice);
        s.route("POST", "/cable/mfa/{accountId}/users/{userId}/pairings/{kind}", p::startPairing);
        s.route("PUT", "/cable/mfa/{accountId}/users/{userId}/pairings/{pairingId}/otp", p::finishPairing);
    }

    // ---- mobile ----

    /** The mobile account a request is for; a custId sent must be that account's. */
    private JsonObject mobileAccount(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return null;
        JsonObject account = state.accountOf(line);
        String custId = str(c.body(), "custId");
        if (custId != null && !custId.equals(str(account, "customerId"))) {
            c.stateError("NO_RIGHTS", null);
            return null;
        }
        return account;
    }

    private void customerInfo(Http.Call c) throws IOException {
        JsonObject account = mobileAccount(c);
        if (account == null) return;
        JsonObject a = account.getAsJsonObject("address");
        JsonObject o = c.envelope(c.line());
        o.add("customerAddress", obj("addressId", str(account, "customerId") + "-A", "address1", str(a, "number"),
                "address3", str(a, "street"), "address5", str(a, "town"), "address6", str(a, "county"),
                "postCode", str(a, "postcode"), "addressType", "BILLING"));
        o.add("customerContact", obj("contactId", str(account, "customerId") + "-C", "email", str(account, "email"),
                "mobilePhone", str(account, "contactNumber"), "title", str(account, "title"),
                "priority", "1", "prioritySpecified", true));
        o.addProperty("customerEmailAddress", str(account, "login"));
        c.ok(o);
    }

    private void setCustomerInfo(Http.Call c) throws IOException {
        JsonObject account = mobileAccount(c);
        if (account == null) return;
        JsonObject b = c.body();
        String email = str(b, "newContactEmail");
        String number = State.msisdn(str(b, "newContactNumber"));
        if (email != null && !email.matches(EMAIL) || number != null && !number.matches("0\\d{10}")) {
            c.stateError("ERROR", "1008");
            return;
        }
        if (email != null) account.addProperty("email", email);
        if (number != null) account.addProperty("contactNumber", number);
        JsonObject in = b.has("address") && b.get("address").isJsonObject() ? b.getAsJsonObject("address") : null;
        if (in != null) {
            JsonObject a = account.getAsJsonObject("address");
            String[][] names = {{"address1", "number"}, {"address3", "street"}, {"address5", "town"},
                    {"address6", "county"}, {"postCode", "postcode"}};
            for (String[] n : names) if (str(in, n[0]) != null) a.addProperty(n[1], str(in, n[0]));
        }
        c.ok(c.envelope(c.line()));
    }

    private void setLoginEmail(Http.Call c) throws IOException {
        JsonObject account = mobileAccount(c);
        if (account == null) return;
        String email = str(c.body(), "newEmail");
        JsonObject other = email == null ? null : state.accountByLogin(email);
        if (email == null || !email.matches(EMAIL) || other != null && other != account) {
            c.stateError("ERROR", "1008");
            return;
        }
        account.addProperty("login", email);
        c.ok(c.envelope(c.line()));
    }

    private void setSecurityReminder(Http.Call c) throws IOException {
        JsonObject account = mobileAccount(c);
        if (account == null) return;
        String password = str(c.body(), "dpaPassword");
        String reminder = str(c.body(), "dpaReminder");
        if (password == null || password.isBlank() || reminder == null || reminder.isBlank()) {
            c.stateError("ERROR", "1008");
            return;
        }
        account.addProperty("dpaPassword", password);
        account.addProperty("securityReminder", reminder);
        c.ok(c.envelope(c.line()));
    }

    private void simCardInfo(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject sim = line.getAsJsonObject("sim");
        JsonObject o = c.envelope(line);
        o.add("simCardInfo", arr(obj("simStatus", str(sim, "status"), "simType", str(sim, "type"))));
        c.ok(o);
    }

    /** A new SIM waiting for activation (status PENDING) becomes ACTIVE; any other gets errorID 1008. */
    private void activateSimCard(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject sim = line.getAsJsonObject("sim");
        if (!"PENDING".equals(str(sim, "status"))) {
            c.stateError("ERROR", "1008");
            return;
        }
        sim.addProperty("status", "ACTIVE");
        JsonObject o = c.envelope(line);
        o.addProperty("errorID", "");
        c.ok(o);
    }

    // ---- cable ----

    private void customerDetails(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        if (c.query("accountNumber") != null && !c.query("accountNumber").equals(str(a, "accountNumber"))) {
            c.fault(403, "NO_RIGHTS", "account " + c.query("accountNumber") + " is not this user's");
            return;
        }
        JsonObject addr = a.getAsJsonObject("address");
        String postcode = str(addr, "postcode");
        JsonObject details = obj("accountIdentification", obj("accountNumber", str(a, "accountNumber"), "siteReference", num(a, "siteReference", 0)),
                "accountType", str(a, "accountType"),
                "customerAddress", obj("addressLine1", str(addr, "line1"), "addressLine2", str(addr, "line2"),
                        "county", str(addr, "county"), "postcodePrefix", postcode.split(" ")[0], "town", str(addr, "town")),
                "extendedAccountDetails", obj("OtherPendingOrders", a.getAsJsonArray("orders").size() > 0,
                        "SerivceRecordOrderPendingRecord", false, "TroubleCallPendingRecord", false,
                        "accountCategory", "RES", "accountCategoryDescription", "Residential",
                        "accountTypeDescription", "Residential", "businessTelephoneNumber", str(a, "businessPhone"),
                        "homeTelephoneNumber", str(a, "homePhone"), "inceptionDate", str(a, "inceptionDate"),
                        "numberOfPendingRecords", a.getAsJsonArray("orders").size(),
                        "numberOfStatements", num(a, "billsShown", 0), "otherTelephoneNumber", str(a, "otherPhone")),
                "firstname", str(a, "firstName"), "surname", str(a, "surname"), "middleName", "",
                "fullName", str(a, "title") + " " + str(a, "firstName") + " " + str(a, "surname"),
                "primaryContactEmailAddress", str(a, "email"), "statusCode", str(a, "statusCode"),
                "statusDate", str(a, "inceptionDate"), "statusDescription", "Active", "title", str(a, "title"),
                "businessName", "");
        c.ok(obj("GetCustomerDetailsResponse", obj("success", obj("customerDetails", details))));
    }

    private JsonObject user(JsonObject a) {
        JsonObject mfa = a.getAsJsonObject("mfa");
        return obj("vmContactPreferences", obj("vmContactEmailAddress", str(a, "email"),
                        "vmContactMobileNumber", str(a, "otherPhone"), "vmMarketingPreferences", str(a, "marketing")),
                "vmMFAPreference", obj("vmMFAStatus", String.valueOf(Http.flag(mfa, "status")), "vmMFAReminderDate", str(mfa, "reminderDate")),
                "vmSecurityProfile", obj("vmSecurityQandA", obj("vmSecurityAnswer", str(a, "securityAnswer"),
                        "vmSecurityQuestion", str(a, "securityQuestion"))),
                "vmUserDetails", obj("FirstName", str(a, "firstName"), "LastName", str(a, "surname"), "userType", str(a, "userType"),
                        "vmBillingServicesView", "Y", "vmOIMProfileStatus", "ACTIVE", "vmPackageView", "Y",
                        "vmSSOLoginID", str(a, "login"), "vmUserID", str(a, "userId")));
    }

    private static JsonObject responseHeader(Http.Call c) throws IOException {
        JsonObject in = c.body().getAsJsonObject("RequestHeader");
        return obj("id", in == null ? "stub" : str(in, "id"));
    }

    private void getUser(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        c.ok(obj("Body", obj("GetUserResponse", obj("ResponseHeader", responseHeader(c), "User", user(a),
                "vmAccountID", str(a, "siteReference") + str(a, "accountNumber"), "vmHouseholdID", str(a, "householdId")))));
    }

    /** Changes the contact email address. */
    private void updateUser(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject attrs = c.body().getAsJsonObject("UserUpdateAttributes");
        String email = attrs == null ? null : str(attrs.getAsJsonObject("ContactPreferencesUpdateDetails"), "vmContactEmailAddress");
        if (email == null || !email.matches(EMAIL)) {
            c.fault(400, "INVALID_EMAIL", "vmContactEmailAddress is not an email address");
            return;
        }
        a.addProperty("email", email);
        JsonObject u = user(a);
        u.remove("vmMFAPreference");
        u.getAsJsonObject("vmContactPreferences").addProperty("vmUnverifiedContactEmailAddress", email);
        u.getAsJsonObject("vmContactPreferences").addProperty("vmUnverifiedContactEmailAddressDate", State.today().toString());
        c.ok(obj("Body", obj("UpdateUserResponse", obj("ResponseHeader", responseHeader(c), "User", u))));
    }

    /** "Remind me later" for two-factor set-up: stores the date; 204 as the app expects no body. */
    private void updateReminderDate(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        String date = str(c.body(), "vmMFAReminderDate");
        if (date == null) {
            c.fault(400, "BAD_REQUEST", "vmMFAReminderDate missing");
            return;
        }
        a.getAsJsonObject("mfa").addProperty("reminderDate", date);
        c.noContent();
    }

    private void mailbox(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject m = a.getAsJsonObject("mailbox");
        c.ok(obj("Body", obj("MngMailboxGetMailboxDetailsResponse", obj("ResponseHeader", responseHeader(c),
                "Mailbox", obj("aliases", str(m, "aliases"), "createdOn", str(m, "createdOn"), "id", str(m, "id"),
                        "status", str(m, "status"), "vmLoginId", str(a, "login"), "vmUserId", str(a, "userId"))))));
    }

    /** A new password for mail programs; each call replaces the last. */
    private void createAppPassword(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        String password = state.randomId().substring(0, 16);
        a.getAsJsonObject("mailbox").addProperty("appPassword", password);
        c.ok(obj("CreateAppPasswordResponse", obj("success", obj("appPassword", password))));
    }

    /** ENROLL turns two-factor on; BACKUP adds backup methods. */
    private void sendMfaNotifications(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject req = c.body().getAsJsonObject("SendMFANotificationsRequest");
        String action = str(req, "actionType");
        if (!"ENROLL".equals(action) && !"BACKUP".equals(action)) {
            c.fault(400, "BAD_REQUEST", "actionType must be ENROLL or BACKUP");
            return;
        }
        JsonObject mfa = a.getAsJsonObject("mfa");
        if ("ENROLL".equals(action)) mfa.addProperty("status", true);
        JsonElement backups = req.get("backupVerificationDetails");
        if (backups != null && backups.isJsonArray()) mfa.add("backup", backups);
        c.ok(obj("success", new JsonObject()));
    }

    private JsonObject device(String baseUrl, JsonObject a, JsonObject d) {
        return obj("applicationId", str(d, "applicationId"), "applicationVersion", str(d, "applicationVersion"),
                "bypassed", false, "deviceFingerprint", str(d, "fingerprint"), "deviceName", str(d, "name"),
                "deviceNickname", str(d, "nickname"), "deviceRole", str(d, "role"), "deviceStatus", str(d, "status"),
                "deviceType", str(d, "type"), "enrollmentTime", d.get("enrolledAt").getAsLong(), "id", str(d, "id"),
                "osVersion", str(d, "osVersion"), "pushEnabled", "Android".equals(str(d, "type")),
                "account", obj("href", baseUrl + "/cable/customer/details?accountNumber=" + str(a, "accountNumber")),
                "self", obj("href", baseUrl + "/cable/mfa/devices/" + str(d, "id")),
                "user", obj("href", baseUrl + "/cable/users/" + str(a, "userId")));
    }

    private void devices(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonArray list = new JsonArray();
        for (JsonElement d : a.getAsJsonArray("devices")) {
            if ("ACTIVE".equals(str(d.getAsJsonObject(), "status"))) list.add(device(c.baseUrl(), a, d.getAsJsonObject()));
        }
        c.ok(obj("devices", list));
    }

    /** Applies JSON-patch style operations ("add"/"replace" on /deviceRole, /deviceNickname); a new primary demotes the old one. */
    private void updateDevice(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        JsonObject target = null;
        for (JsonElement d : a.getAsJsonArray("devices")) {
            String id = str(d.getAsJsonObject(), "id");
            if (id.equals(c.path("deviceId")) || str(d.getAsJsonObject(), "fingerprint").equals(c.path("deviceId"))) {
                target = d.getAsJsonObject();
            }
        }
        if (target == null) {
            c.fault(404, "NOT_FOUND", "no device " + c.path("deviceId"));
            return;
        }
        for (JsonElement e : c.body().getAsJsonArray("operations")) {
            JsonObject op = e.getAsJsonObject();
            String field = str(op, "path");
            if ("/deviceRole".equals(field)) {
                if ("primary".equals(str(op, "value"))) {
                    for (JsonElement d : a.getAsJsonArray("devices")) d.getAsJsonObject().addProperty("role", "secondary");
                }
                target.addProperty("role", str(op, "value"));
            } else if ("/deviceNickname".equals(field)) {
                target.addProperty("nickname", str(op, "value"));
            } else {
                c.fault(400, "BAD_REQUEST", "cannot change " + field);
                return;
            }
        }
        c.ok(device(c.baseUrl(), a, target));
    }

    /** Starts pairing a backup device (kind sms, voice or email); the code to confirm it is in the message (there is no real text or call). */
    private void startPairing(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        String kind = c.path("kind");
        JsonObject b = c.body();
        String address = "email".equals(kind) ? str(b, "recipient") : str(b, "phoneNumber");
        if (!kind.matches("sms|voice|email") || address == null || address.isBlank()) {
            c.fault(400, "BAD_REQUEST", "a " + kind + " pairing needs " + ("email".equals(kind) ? "recipient" : "phoneNumber"));
            return;
        }
        String otp = String.format("%06d", Math.floorMod(state.randomId().hashCode(), 1000000));
        String deviceId = state.nextId("DEV");
        String pairingId = state.nextId("PAIR");
        a.getAsJsonArray("devices").add(obj("id", deviceId, "name", kind.toUpperCase() + " " + address,
                "nickname", str(b, "deviceNickname"), "role", "secondary", "status", "PENDING", "type", kind.toUpperCase(),
                "fingerprint", deviceId, "applicationId", "", "applicationVersion", "", "osVersion", "",
                "enrolledAt", System.currentTimeMillis(), "pairingId", pairingId, "otp", otp));
        c.ok(obj("phoneNumber", address, "message", "Your code is " + otp, "id", pairingId, "deviceId", deviceId));
    }

    private void finishPairing(Http.Call c) throws IOException {
        JsonObject a = c.account("cable");
        if (a == null) return;
        for (JsonElement e : a.getAsJsonArray("devices")) {
            JsonObject d = e.getAsJsonObject();
            boolean named = c.path("pairingId").equals(str(d, "pairingId")) || c.path("pairingId").equals(str(d, "id"));
            if (!named || !"PENDING".equals(str(d, "status"))) continue;
            if (!str(d, "otp").equals(str(c.body(), "otp"))) {
                c.fault(400, "INVALID_OTP", "the code does not match");
                return;
            }
            d.addProperty("status", "ACTIVE");
            c.noContent();
            return;
        }
        c.fault(404, "NOT_FOUND", "no pairing " + c.path("pairingId"));
    }
}
