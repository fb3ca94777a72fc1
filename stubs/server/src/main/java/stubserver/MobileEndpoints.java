// Part of the local stand-in server for the app's account APIs: mobile balance, allowances and controls.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.LocalDate;
import java.time.YearMonth;
import java.time.format.DateTimeFormatter;
import java.time.temporal.ChronoUnit;
import java.util.List;

/**
 * Mobile endpoints under /mobile (the app's mobile_base_url). Every answer is built from the line
 * and its account: allowances from the plan, add-ons, rollover and use so far; money in pence.
 */
final class MobileEndpoints {
    private static final String[][] ALLOWANCE_TYPES = {
            {"DATA", "Data", "dataKb", "usedDataKb", "KB", "10"},
            {"AIRTIME", "Calls", "callSeconds", "usedCallSeconds", "SECONDS", "20"},
            {"SMS", "Texts", "texts", "usedTexts", "TEXTS", "30"}};
    private static final List<String> SERVICES =
            List.of("WifiCalling", "EAPWiFi", "InternationalCallBarring", "PremiumCallBarring", "ParentalControl");

    private final State state;

    private MobileEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        MobileEndpoints m = new MobileEndpoints(s.state);
        s.route("POST", "/mobile/GetBalance", m::balance);
        s.route("POST", "/mobile/GetCardInfo", m::cardInfo);
        s.route("POST", "/mobile/GetOfferings", m::offerings);
        s.route("POST", "/mobile/PurchaseOfferings", m::purchase);
        s.route("POST", "/mobile/GetPrimaryOfferings", m::primaryOfferings);
        s.route("POST", "/mobile/SetPrimaryOffering", m::setPrimaryOffering);
        s.route("POST", "/mobile/GetRoamingProfile", m::roaming);
        s.route("POST", "/mobile/SetRoamingProfile", m::setRoaming);
        s.route("POST", "/mobile/GetNetworkServices", m::networkServices);
        s.route("POST", "/mobile/SetNetworkServices", m::setNetworkService);
        s.route("POST", "/mobile/SetSubscriberRole", m::setRole);
        s.route("POST", "/mobile/SetSubscriberName", m::setName);
        s.route("POST", "/mobile/GetSpendCap", m::spendCap);
        s.route("POST", "/mobile/SetSpendCap", m::setSpendCap);
        s.route("POST", "/mobile/TopUp", m::topUp);
    }

    // ---- shared figures, also used by BillingEndpoints ----

    static JsonObject plan(State st, String id) {
        for (JsonElement p : st.catalog("plans")) {
            if (id.equals(str(p.getAsJsonObject(), "id"))) return p.getAsJsonObject();
        }
        return null;
    }

    static JsonObject offering(State st, String id) {
        for (JsonElement o : st.catalog("offerings")) {
            if (String.valueOf(id).equals(str(o.getAsJsonObject(), "id"))) return o.getAsJsonObject();
        }
        return null;
    }

    /** The day the line's allowances renew (the account's bill day). */
    static LocalDate refreshDate(State st, JsonObject line) {
        return State.nextDayOfMonth(num(st.accountOf(line), "billDay", 1));
    }

    static LocalDate periodStart(State st, JsonObject line) {
        return refreshDate(st, line).minusMonths(1);
    }

    /** Applies a plan change once its start date has come, which also starts the allowances afresh. */
    static void settle(State st, JsonObject line) {
        String pending = str(line, "pendingTariffId");
        if (pending != null && !State.today().isBefore(LocalDate.parse(str(line, "pendingFrom")))) {
            line.addProperty("tariffId", pending);
            line.remove("pendingTariffId");
            line.remove("pendingFrom");
            for (String[] t : ALLOWANCE_TYPES) line.addProperty(t[3], 0);
            line.add("addons", new JsonArray());
        }
    }

    /** Add-ons bought in the current period. */
    static JsonArray addons(State st, JsonObject line) {
        JsonArray current = new JsonArray();
        LocalDate from = periodStart(st, line);
        for (JsonElement a : line.getAsJsonArray("addons")) {
            if (!LocalDate.parse(str(a.getAsJsonObject(), "date")).isBefore(from)) current.add(a);
        }
        return current;
    }

    /** Charges on top of the plan this period: out-of-bundle use and, on contract, add-ons. */
    static int extraChargesPence(State st, JsonObject line) {
        LocalDate from = periodStart(st, line);
        int pence = 0;
        for (JsonElement u : line.getAsJsonArray("usage")) {
            JsonObject use = u.getAsJsonObject();
            if (!State.today().minusDays(num(use, "daysAgo", 0)).isBefore(from)) pence += num(use, "chargePence", 0);
        }
        if (!"PAYG".equals(str(plan(st, str(line, "tariffId")), "tariffType"))) {
            for (JsonElement a : addons(st, line)) pence += num(offering(st, str(a.getAsJsonObject(), "offeringId")), "costPence", 0);
        }
        return pence;
    }

    // ---- balance ----

    private void balance(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line != null) c.ok(balanceOf(c, line));
    }

    JsonObject balanceOf(Http.Call c, JsonObject line) throws IOException {
        settle(state, line);
        JsonObject account = state.accountOf(line);
        JsonObject plan = plan(state, str(line, "tariffId"));
        boolean payg = "PAYG".equals(str(plan, "tariffType"));
        LocalDate refresh = refreshDate(state, line);
        JsonObject o = c.envelope(line);
        o.addProperty("username", str(line, "username"));
        o.addProperty("roleType", str(line, "role"));
        o.addProperty("subscriberId", str(line, "subscriberId"));
        o.addProperty("provider", state.config.get("provider").getAsString());
        int balance = num(line, "balancePence", 0);
        if (payg) o.addProperty("balanceInPence", balance);
        o.addProperty("isLow", payg && balance < state.config("lowCreditPence"));
        o.addProperty("isBarred", payg && balance <= 0);
        o.addProperty("isSuspended", "SUSPENDED".equals(str(line.getAsJsonObject("sim"), "status")));
        o.addProperty("isFreestyle", payg);
        o.addProperty("refreshDate", refresh.format(State.DMY));
        o.addProperty("refreshDays", String.valueOf(ChronoUnit.DAYS.between(State.today(), refresh)));
        o.addProperty("tariffName", str(plan, "name"));
        o.addProperty("tariffType", str(plan, "tariffType"));
        o.addProperty("tariffId", str(plan, "id"));
        if (str(line, "pendingTariffId") != null) o.addProperty("pending", str(plan(state, str(line, "pendingTariffId")), "name"));
        JsonObject allowances = allowances(line, plan);
        o.add("allowanceInfo", allowances);
        if (num(line, "rolloverKb", 0) > 0) o.add("rolloverIds", arr("ROLL12"));
        o.add("thresholdInfo", obj("colours", obj("0", "#E10A0A", "10", "#F5A623", "25", "#2E8B57"),
                "colourStops", arr(10, 25)));
        if (!payg) {
            LocalDate start = YearMonth.from(State.today()).atDay(1).minusMonths(num(line, "contractStartMonthsAgo", 0));
            o.add("contractDetails", obj("startDate", start.format(State.DMY),
                    "term", str(plan, "contractMonths"),
                    "nextUpgradeDate", start.plusMonths(num(plan, "contractMonths", 0)).format(State.DMY)));
        }
        o.add("tariffDetails", tariffDetails(line, plan, account));
        JsonArray addons = new JsonArray();
        for (JsonElement a : addons(state, line)) {
            JsonObject off = offering(state, str(a.getAsJsonObject(), "offeringId"));
            // The app reads a data add-on as type "Data" whose first param is its cost ("dataCost").
            boolean data = "DATA".equals(str(off, "type"));
            addons.add(obj("icon", str(off, "type").toLowerCase(), "name", str(off, "id"), "label", str(off, "name"),
                    "type", data ? "Data" : str(off, "type"), "params", obj("dataCost", data ? "\u00a3" + str(off, "cost") : null,
                            "allowance", str(off, "allowance"), "date", str(a.getAsJsonObject(), "date")),
                    "paramArrays", new JsonObject()));
        }
        o.add("addons", addons);
        o.add("notifications", notifications(line, payg, allowances));
        JsonArray subscribers = new JsonArray();
        boolean manager = "FullAccess".equals(str(line, "role"));
        for (JsonElement e : state.lines(account)) {
            JsonObject l = e.getAsJsonObject();
            if (!manager && l != line) continue;
            subscribers.add(obj("msisdn", str(l, "msisdn"), "roleType", str(l, "role"), "token", str(l, "token"),
                    "username", str(l, "username")));
        }
        o.add("subscribers", subscribers);
        JsonObject family = account.getAsJsonObject("familyPlan");
        if (family != null) {
            int per = num(family, "savingPerMember", 0);
            JsonArray savings = new JsonArray();
            for (int i = 0; i < num(family, "maxMembers", 0); i++) savings.add(i * per);
            o.add("familyPlanSavings", savings);
            o.addProperty("familyPlanMaxMembers", num(family, "maxMembers", 0));
            o.addProperty("familyPlanSavingPerMember", per);
        }
        o.addProperty("isVMB", false);
        o.addProperty("isFMC", false);
        o.add("offerings", new JsonArray());
        return o;
    }

    /** Allowances by id: 10/20/30 the totals of data/calls/texts, 11/21/31 the plan's, 12 rollover, 13+ add-ons. */
    private JsonObject allowances(JsonObject line, JsonObject plan) {
        JsonObject map = new JsonObject();
        JsonArray home = new JsonArray();
        JsonArray planList = new JsonArray();
        JsonArray addons = addons(state, line);
        for (String[] t : ALLOWANCE_TYPES) {
            int base = Integer.parseInt(t[5]);
            int planTotal = num(plan, t[2], 0);
            boolean unlimited = planTotal < 0;
            int used = num(line, t[3], 0);
            JsonArray parts = new JsonArray();
            int total = 0;
            // Use is taken from rollover first, then the plan, then add-ons in the order bought.
            int[][] pieces = new int[addons.size() + 2][];
            pieces[0] = new int[]{base + 2, "DATA".equals(t[0]) ? num(line, "rolloverKb", 0) : 0};
            pieces[1] = new int[]{base + 1, Math.max(planTotal, 0)};
            for (int i = 0; i < addons.size(); i++) {
                pieces[i + 2] = new int[]{base + 3 + i, num(offering(state, str(addons.get(i).getAsJsonObject(), "offeringId")), t[2], 0)};
            }
            int left = used;
            for (int[] p : pieces) {
                if (p[1] <= 0 && p[0] != base + 1) continue;
                int take = Math.min(left, p[1]);
                left -= take;
                String name = p[0] == base + 1 ? t[1] + " in plan" : p[0] == base + 2 ? "Rollover data" : t[1] + " add-on";
                String kind = p[0] == base + 1 ? "INCL" : p[0] == base + 2 ? "ROLL" : "BOLT";
                map.add(String.valueOf(p[0]), allowance(kind + p[0], name, t[4], p[1] - take, p[1], unlimited && p[0] == base + 1));
                parts.add(p[0]);
                total += p[1];
            }
            map.add(t[5], allowance(t[5], t[1], t[4], Math.max(total - used, 0), total, unlimited));
            boolean low = !unlimited && total > 0 && (total - used) * 10 < total;
            home.add(obj("name", t[1], "totalId", base, "type", t[0], "breakdownIds", parts, "isLow", low, "otherIds", new JsonArray()));
            planList.add(obj("name", t[1], "totalId", base + 1, "type", t[0], "breakdownIds", arr(base + 1), "isLow", low,
                    "otherIds", new JsonArray()));
        }
        return obj("home", home, "plan", planList, "allowances", map);
    }

    /** An allowance; its id starts with its kind (INCL in the plan, ROLL rollover, BOLT add-on) as the app reads it. */
    private static JsonObject allowance(String id, String name, String unit, int amount, int total, boolean unlimited) {
        int pct = unlimited ? 100 : total > 0 ? amount * 100 / total : 0;
        return obj("id", id, "amount", amount, "isUnlimited", unlimited, "name", name, "total", total,
                "percentage", String.valueOf(pct), "unit", unit,
                "colour", pct < 10 ? "#E10A0A" : pct < 25 ? "#F5A623" : "#2E8B57", "textColour", "#FFFFFF");
    }

    private JsonObject tariffDetails(JsonObject line, JsonObject plan, JsonObject account) {
        LocalDate from = periodStart(state, line);
        String to = refreshDate(state, line).minusDays(1).format(State.DMY);
        JsonArray breakdown = arr(obj("name", str(plan, "name"), "amountInPence", num(plan, "monthlyPence", 0),
                "fromDate", from.format(State.DMY), "toDate", to, "isCredit", false));
        int total = num(plan, "monthlyPence", 0);
        JsonObject family = account.getAsJsonObject("familyPlan");
        if (family != null && state.lines(account).size() > 1 && "FullAccess".equals(str(line, "role"))) {
            int saving = num(family, "savingPerMember", 0) * (state.lines(account).size() - 1);
            breakdown.add(obj("name", "Family plan saving", "amountInPence", saving, "fromDate", from.format(State.DMY),
                    "toDate", to, "isCredit", true));
            total -= saving;
        }
        int extra = extraChargesPence(state, line);
        if (extra > 0) {
            breakdown.add(obj("name", "Extras this month", "amountInPence", extra, "fromDate", from.format(State.DMY),
                    "toDate", to, "isCredit", false));
            total += extra;
        }
        return obj("breakdown", breakdown, "isCredit", total < 0, "totalInPence", Math.abs(total));
    }

    private JsonArray notifications(JsonObject line, boolean payg, JsonObject allowances) {
        JsonArray list = new JsonArray();
        if (payg && num(line, "balancePence", 0) < state.config("lowCreditPence")) {
            list.add(obj("id", "ISLOW_PAYM", "title", "Your credit is running low", "description",
                    "Top up to keep using your phone.", "iconName", "credit", "type", "SOFT", "priority", 1));
        }
        JsonObject data = allowances.getAsJsonArray("home").get(0).getAsJsonObject();
        if (!payg && data.get("isLow").getAsBoolean()) {
            list.add(obj("id", "ISLOW_CONTRACT", "title", "Your data is running low", "description",
                    "Add a data boost to stay connected.", "iconName", "data", "type", "SOFT", "priority", 2));
        }
        return list;
    }

    // ---- card, offerings, plans ----

    private void cardInfo(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject card = state.accountOf(line).getAsJsonObject("card");
        if (card == null) {
            c.stateError("NO_CARD", null);
            return;
        }
        JsonObject o = c.envelope(line);
        o.addProperty("cardToken", str(card, "token"));
        o.addProperty("cardDigits", str(card, "digits"));
        o.addProperty("cvvLength", str(card, "cvv").length());
        c.ok(o);
    }

    private void offerings(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String tariffType = str(plan(state, str(line, "tariffId")), "tariffType");
        String type = str(c.body(), "offeringType");
        JsonArray list = new JsonArray();
        for (JsonElement e : state.catalog("offerings")) {
            JsonObject off = e.getAsJsonObject();
            if (!off.getAsJsonArray("tariffTypes").toString().contains("\"" + tariffType + "\"")) continue;
            if (type != null && !type.equals(str(off, "type"))) continue;
            list.add(obj("offeringId", str(off, "id"), "name", str(off, "name"), "cost", str(off, "cost"),
                    "allowance", str(off, "allowance")));
        }
        JsonObject o = c.envelope(line);
        o.add("offerings", list);
        c.ok(o);
    }

    private void purchase(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject off = offering(state, str(c.body(), "offeringId"));
        String tariffType = str(plan(state, str(line, "tariffId")), "tariffType");
        if (off == null || !off.getAsJsonArray("tariffTypes").toString().contains("\"" + tariffType + "\"")) {
            c.stateError("ERROR", "1008");
            return;
        }
        if ("PAYG".equals(tariffType)) {
            int balance = num(line, "balancePence", 0);
            if (balance < num(off, "costPence", 0)) {
                c.stateError("NO_CREDIT", null);
                return;
            }
            line.addProperty("balancePence", balance - num(off, "costPence", 0));
        }
        line.getAsJsonArray("addons").add(obj("offeringId", str(off, "id"), "date", State.today().toString()));
        JsonObject o = c.envelope(line);
        o.add("offerings", arr(obj("offeringId", str(off, "id"), "name", str(off, "name"), "cost", str(off, "cost"),
                "allowance", str(off, "allowance"))));
        c.ok(o);
    }

    private JsonObject primaryOffering(JsonObject p, LocalDate effective) {
        return obj("offeringId", obj("offeringkey", str(p, "id"), "purchaseSeq", "1"),
                "offeringName", str(p, "name"), "offeringNameShort", str(p, "short"),
                "effectiveDate", effective.format(DateTimeFormatter.ISO_LOCAL_DATE), "effectiveDateSpecified", true,
                "expireDate", "", "expireDateSpecified", false,
                "monthlyCost", num(p, "monthlyPence", 0), "monthlyCostSpecified", true,
                "oneTimeCost", 0, "oneTimeCostSpecified", true,
                "contract", arr(obj("durationValue", str(p, "contractMonths"))));
    }

    private void primaryOfferings(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject current = plan(state, str(line, "tariffId"));
        JsonArray list = new JsonArray();
        for (JsonElement e : state.catalog("plans")) {
            JsonObject p = e.getAsJsonObject();
            if (p != current && str(p, "tariffType").equals(str(current, "tariffType"))) {
                list.add(primaryOffering(p, refreshDate(state, line)));
            }
        }
        JsonObject o = c.envelope(line);
        o.add("availableOfferings", list);
        c.ok(o);
    }

    /** Books a change of plan for the line's next refresh date; Balance.pending names it until then. */
    private void setPrimaryOffering(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject current = plan(state, str(line, "tariffId"));
        JsonObject chosen = plan(state, String.valueOf(str(c.body(), "offeringId")));
        if (chosen == null || chosen == current || !str(chosen, "tariffType").equals(str(current, "tariffType"))) {
            c.stateError("ERROR", "1008");
            return;
        }
        LocalDate from = refreshDate(state, line);
        line.addProperty("pendingTariffId", str(chosen, "id"));
        line.addProperty("pendingFrom", from.toString());
        JsonObject o = c.envelope(line);
        o.add("availableOfferings", arr(primaryOffering(chosen, from)));
        c.ok(o);
    }

    // ---- toggles, roles, names ----

    private void roaming(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject o = c.envelope(line);
        o.addProperty("roamingFlag", str(line, "roaming"));
        o.addProperty("roamingType", "WORLDWIDE");
        c.ok(o);
    }

    private void setRoaming(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String action = str(c.body(), "action");
        if (!"ENABLED".equals(action) && !"DISABLED".equals(action)) {
            c.stateError("ERROR", null);
            return;
        }
        line.addProperty("roaming", action);
        roaming(c);
    }

    private void networkServices(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonArray list = new JsonArray();
        for (String name : SERVICES) {
            // The app reads a service as on when its status is "Active".
            boolean on = "ENABLED".equals(str(line.getAsJsonObject("services"), name));
            list.add(obj("networkServiceTypeID", name, "networkServiceStatus", on ? "Active" : "Inactive"));
        }
        JsonObject o = c.envelope(line);
        o.add("networkServices", list);
        c.ok(o);
    }

    private void setNetworkService(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String type = str(c.body(), "type");
        String action = str(c.body(), "action");
        String known = SERVICES.stream().filter(s -> s.equalsIgnoreCase(type)).findFirst().orElse(null);
        if (known == null || !"ENABLED".equals(action) && !"DISABLED".equals(action)) {
            c.stateError("ERROR", null);
            return;
        }
        line.getAsJsonObject("services").addProperty(known, action);
        c.ok(c.envelope(line));
    }

    private void setRole(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String role = str(c.body(), "action");
        if (!"FullAccess".equals(role) && !"Restricted".equals(role)) {
            c.stateError("ERROR", null);
            return;
        }
        if ("Restricted".equals(role)) {
            long managers = state.lines(state.accountOf(line)).asList().stream()
                    .filter(l -> l != line && "FullAccess".equals(str(l.getAsJsonObject(), "role"))).count();
            if (managers == 0) {
                c.stateError("NO_RIGHTS", null);
                return;
            }
        }
        line.addProperty("role", role);
        c.ok(c.envelope(line));
    }

    /** Names of 1 to 20 letters, spaces, hyphens or apostrophes; anything else is refused with 5101. */
    private void setName(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String name = str(c.body(), "username");
        if (name == null || !name.trim().matches("[\\p{L} '\\-]{1,20}")) {
            c.stateError("ERROR", "5101");
            return;
        }
        line.addProperty("username", name.trim());
        c.ok(c.envelope(line));
    }

    // ---- spend cap, top-up ----

    private void spendCap(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonArray caps = new JsonArray();
        int limit = num(line, "spendCapPence", -1);
        if (limit >= 0) {
            int used = extraChargesPence(state, line);
            caps.add(obj("limitID", "CAP-" + str(line, "msisdn"), "limitStatus", "ACTIVE", "limitValue", limit,
                    "usedValue", (float) Math.min(used, limit), "startDate", periodStart(state, line).format(State.DMY),
                    "endDate", refreshDate(state, line).minusDays(1).format(State.DMY),
                    "isLow", used * 5 >= limit * 4, "daysToStart", 0));
        }
        JsonObject o = c.envelope(line);
        o.add("spendCap", caps);
        c.ok(o);
    }

    /** ADD a cap (5103 if one is set), MODIFY or DELETE it (5104 if none); amounts in pence. */
    private void setSpendCap(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        String action = str(c.body(), "action");
        int amount = num(c.body(), "amount", -1);
        boolean has = num(line, "spendCapPence", -1) >= 0;
        if ("ADD".equals(action) && has) {
            c.stateError("ERROR", "5103");
        } else if (("MODIFY".equals(action) || "DELETE".equals(action)) && !has) {
            c.stateError("ERROR", "5104");
        } else if ("DELETE".equals(action)) {
            line.add("spendCapPence", null);
            c.ok(c.envelope(line));
        } else if (("ADD".equals(action) || "MODIFY".equals(action)) && amount >= 0) {
            line.addProperty("spendCapPence", amount);
            c.ok(c.envelope(line));
        } else {
            c.stateError("ERROR", "5106");
        }
    }

    /** Pays from the account's stored card into a pay-as-you-go balance. */
    private void topUp(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject b = c.body();
        JsonObject card = state.accountOf(line).getAsJsonObject("card");
        int amount = num(b, "amountInPence", 0);
        String[] expiry = card == null ? null : str(card, "expiry").split("/");
        if (!"PAYG".equals(str(plan(state, str(line, "tariffId")), "tariffType")) || amount <= 0) {
            c.stateError("ERROR", "1008");
        } else if (card == null || !str(card, "token").equals(str(b, "cardToken"))) {
            c.stateError("NO_CARD", null);
        } else if (YearMonth.of(Integer.parseInt(expiry[1]), Integer.parseInt(expiry[0])).isBefore(YearMonth.from(State.today()))) {
            c.stateError("CARD_EXPIRED", null);
        } else if (!str(card, "cvv").equals(str(b, "cvv"))) {
            c.stateError("INVALID_CVV", null);
        } else if (num(card, "fundsPence", 0) < amount) {
            c.stateError("PAYMENT_DECLINED", null);
        } else {
            card.addProperty("fundsPence", num(card, "fundsPence", 0) - amount);
            int balance = num(line, "balancePence", 0) + amount;
            line.addProperty("balancePence", balance);
            JsonObject o = c.envelope(line);
            o.addProperty("newBalance", String.format("%.2f", Http.pounds(balance)));
            c.ok(o);
        }
    }
}
