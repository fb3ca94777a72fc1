// Part of the local stand-in server for the app's account APIs: mobile and cable bills and charges.
package stubserver;

import static stubserver.Http.arr;
import static stubserver.Http.num;
import static stubserver.Http.obj;
import static stubserver.Http.pounds;
import static stubserver.Http.str;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import java.io.IOException;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.ZoneOffset;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.List;

/**
 * Bills are monthly on the account's bill day, counted back from today; a bill older than
 * paidUpToMonthsAgo months is paid, the rest make up the balance owed.
 */
final class BillingEndpoints {
    static final DateTimeFormatter ISO_Z = DateTimeFormatter.ofPattern("yyyy-MM-dd'T'HH:mm:ss'Z'");
    private static final DateTimeFormatter CHARGE_RANGE = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss");

    private final State state;

    private BillingEndpoints(State state) {
        this.state = state;
    }

    static void register(StubServer s) {
        BillingEndpoints b = new BillingEndpoints(s.state);
        s.route("GET", "/mobile/customers/{customerId}/bills", b::mobileBillSummaries);
        s.route("GET", "/mobile/bills/{billId}/document", b::mobileBillDocument);
        s.route("POST", "/mobile/GetMobileBillCharges", b::recentCharges);
        s.route("POST", "/mobile/GetUnbilledAmount", b::unbilledAmount);
        s.route("POST", "/mobile/GetCustomerBalance", b::customerBalance);
        s.route("POST", "/mobile/GetAccountInfo", b::accountInfo);
        s.route("POST", "/mobile/SetBillMedium", b::setBillMedium);
        s.route("GET", "/cable/bill", b::cableBill);
        s.route("GET", "/cable/bill/history", b::cableBillHistory);
        s.route("GET", "/cable/bill/unbilled", b::cableUnbilledTransactions);
        s.route("GET", "/cable/bills/summary", b::cableBillSummary);
        s.route("GET", "/cable/bills/{billId}", b::cableBillDetails);
    }

    /** The most recent bill date on or before today. */
    static LocalDate latestBillDate(JsonObject account) {
        return State.nextDayOfMonth(num(account, "billDay", 1)).minusMonths(1);
    }

    // ---- mobile ----

    /** A mobile bill: every line's plan, less family savings. */
    private int mobileBillPence(JsonObject account) {
        int total = 0;
        for (JsonElement l : state.lines(account)) {
            total += num(MobileEndpoints.plan(state, str(l.getAsJsonObject(), "tariffId")), "monthlyPence", 0);
        }
        JsonObject family = account.getAsJsonObject("familyPlan");
        if (family != null) total -= num(family, "savingPerMember", 0) * (state.lines(account).size() - 1);
        return total;
    }

    private static String mobileBillId(JsonObject account, LocalDate date) {
        return str(account, "financialAccountId") + "-" + date.format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    /** Dates in milliseconds and the account by its code (GetAccountInfo's acctCode), as the app reads them. */
    private void mobileBillSummaries(Http.Call c) throws IOException {
        JsonObject account = c.account("mobile");
        if (account == null) return;
        if (!str(account, "customerId").equals(c.path("customerId"))) {
            c.fault(403, "NO_RIGHTS", "customer " + c.path("customerId") + " is not this account's");
            return;
        }
        JsonArray list = new JsonArray();
        for (JsonObject fa : financialAccounts(account)) {
            list.add(obj("financialAccountNumber", str(fa, "acctCode"), "billSummaryList", billSummaryList(c, fa)));
        }
        c.ok(obj("customerCode", str(account, "customerId"), "financialAccountBillList", list));
    }

    /** The account's own financial account, then any more it holds (each with its own lines, bill day and bills). */
    static List<JsonObject> financialAccounts(JsonObject account) {
        List<JsonObject> all = new ArrayList<>(List.of(account));
        if (account.has("moreFinancialAccounts")) {
            for (JsonElement fa : account.getAsJsonArray("moreFinancialAccounts")) all.add(fa.getAsJsonObject());
        }
        return all;
    }

    private JsonArray billSummaryList(Http.Call c, JsonObject account) {
        JsonArray bills = new JsonArray();
        LocalDate latest = latestBillDate(account);
        for (int k = 0; k < num(account, "billsShown", 0); k++) {
            LocalDate date = latest.minusMonths(k);
            String id = mobileBillId(account, date);
            String doc = c.baseUrl() + "/mobile/bills/" + id + "/document";
            bills.add(obj("billNumber", 100000 + date.getYear() * 100 + date.getMonthValue(), "billID", id,
                    "billDate", String.valueOf(millis(date)),
                    "billingPeriod", obj("fromDate", String.valueOf(millis(date.minusMonths(1))), "toDate", String.valueOf(millis(date.minusDays(1)))),
                    "directDebitStatus", "DirectDebit".equals(str(account, "payMethod"))
                            ? (k >= num(account, "paidUpToMonthsAgo", 0) ? "Collected" : "Scheduled") : "NotApplicable",
                    "paymentDueDate", String.valueOf(millis(date.plusDays(14))),
                    "totalAmount", obj("amount", pounds(mobileBillPence(account)), "currency", "GBP"),
                    "pdfBillUrl", doc, "pdfVATInvoiceUrl", doc + "?vat=true"));
        }
        return bills;
    }

    /** A readable page for a bill link opened in the app's web view. */
    private void mobileBillDocument(Http.Call c) throws IOException {
        String id = c.path("billId");
        for (JsonElement e : state.accounts()) for (JsonObject a : financialAccounts(e.getAsJsonObject())) {
            if (str(a, "financialAccountId") == null || !id.startsWith(str(a, "financialAccountId") + "-")) continue;
            StringBuilder html = new StringBuilder("<html><body><h1>Bill " + id + "</h1><ul>");
            for (JsonElement l : state.lines(a)) {
                JsonObject plan = MobileEndpoints.plan(state, str(l.getAsJsonObject(), "tariffId"));
                html.append("<li>").append(str(l.getAsJsonObject(), "msisdn")).append(": ").append(str(plan, "name"))
                        .append(String.format(" %.2f", pounds(num(plan, "monthlyPence", 0)))).append("</li>");
            }
            c.html(200, html.append(String.format("</ul><p>Total %.2f GBP</p></body></html>", pounds(mobileBillPence(a)))).toString());
            return;
        }
        c.fault(404, "NOT_FOUND", "no bill " + id);
    }

    private void recentCharges(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject b = c.body();
        LocalDateTime from = str(b, "dateFrom") == null ? LocalDateTime.MIN : LocalDateTime.parse(str(b, "dateFrom"), CHARGE_RANGE);
        LocalDateTime to = str(b, "dateTo") == null ? LocalDateTime.MAX : LocalDateTime.parse(str(b, "dateTo"), CHARGE_RANGE);
        JsonArray all = new JsonArray();
        int seq = 0;
        for (JsonElement u : line.getAsJsonArray("usage")) {
            JsonObject use = u.getAsJsonObject();
            seq++;
            LocalDateTime at = State.today().minusDays(num(use, "daysAgo", 0)).atTime(java.time.LocalTime.parse(str(use, "time")));
            LocalDateTime utc = at.atZone(State.ZONE).withZoneSameInstant(ZoneOffset.UTC).toLocalDateTime();
            if (utc.isBefore(from) || utc.isAfter(to)) continue;
            int volume = num(use, "volume", 0);
            boolean charged = num(use, "chargePence", 0) > 0;
            all.add(obj("cdrSeq", str(line, "msisdn") + "-" + seq, "serviceCategory", str(use, "category"),
                    "serviceType", obj("serviceTypeID", str(use, "typeId"), "serviceTypeName", str(use, "typeName")),
                    "totalChargeInfo", obj("actualChargeAmt", num(use, "chargePence", 0)),
                    "volumeInfo", obj("actualVolume", volume, "ratingVolume", charged ? volume : 0,
                            "freeVolume", charged ? 0 : volume, "measureUnit", str(use, "unit")),
                    "startTime", utc.format(ISO_Z), "otherNumber", str(use, "other")));
        }
        int begin = num(b, "pagingBegin", 0);
        int count = num(b, "pagingCount", all.size());
        JsonArray page = new JsonArray();
        for (int i = begin; i < Math.min(all.size(), begin + count); i++) page.add(all.get(i));
        JsonObject o = c.envelope(line);
        o.add("callDetails", page);
        o.add("pagingInfo", obj("totalRowNum", String.valueOf(all.size())));
        c.ok(o);
    }

    private static JsonObject charge(int pence, String code) {
        return obj("chargeAmt", pence, "chargeCode", code, "currency", "GBP", "currencySpecified", true,
                "discountAmount", 0, "originalAmount", pence, "offeringId", obj("offeringkey", code, "purchaseSeq", "1"));
    }

    /** What the line has run up since its last bill: the plan, add-ons on contract and out-of-bundle use. */
    private void unbilledAmount(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject account = state.accountOf(line);
        JsonObject plan = MobileEndpoints.plan(state, str(line, "tariffId"));
        int monthly = num(plan, "monthlyPence", 0);
        int extra = MobileEndpoints.extraChargesPence(state, line);
        LocalDate start = MobileEndpoints.periodStart(state, line);
        JsonObject usage = charge(extra, "USAGE");
        usage.addProperty("serviceType", "ALL");
        usage.add("volumeInfo", obj("actualVolume", num(line, "usedDataKb", 0), "discountVolume", 0, "freeVolume", 0,
                "measureUnit", "KB", "ratingVolume", 0, "ratingVolumeSpecified", false, "freeVolumeSpecified", false));
        JsonObject recurring = charge(monthly, str(plan, "id"));
        recurring.addProperty("startTime", start.atStartOfDay().format(ISO_Z));
        JsonObject oneTime = charge(0, "NONE");
        oneTime.addProperty("chargeTime", start.atStartOfDay().format(ISO_Z));
        oneTime.addProperty("chargeTimeSpecified", false);
        JsonObject info = obj("adjustment", obj("adjustmentAmount", 0, "chargeCode", "NONE", "currency", "GBP",
                        "currencySpecified", true, "discountAmount", 0, "originalAmount", 0),
                "billMediumCharge", charge(0, "BILLMEDIUM"), "discount", charge(0, "NONE"),
                "mininumCommitmentCharge", charge(0, "NONE"), "oneTimeCharge", oneTime,
                "recurringCharge", recurring, "tax", obj("currency", "GBP", "currencySpecified", true,
                        "taxAmt", (monthly + extra) / 6, "taxCode", "VAT20"),
                "usageCharge", usage);
        info.getAsJsonObject("billMediumCharge").addProperty("type", "PAPER");
        JsonObject o = c.envelope(line);
        o.add("unbilledAmount", arr(obj("acctId", str(account, "acctCode"),
                "billCycleId", start.format(DateTimeFormatter.BASIC_ISO_DATE), "category", "C01",
                "serviceNum", state.lines(account).asList().indexOf(line) + 1, "unbilledInfo", info)));
        c.ok(o);
    }

    private void customerBalance(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        int owed = 0;
        int credit = num(line, "balancePence", 0);
        JsonArray accts = new JsonArray();
        for (JsonObject account : financialAccounts(state.accountOf(line))) {
            LocalDate latest = latestBillDate(account);
            JsonArray outstanding = new JsonArray();
            for (int k = 0; k < Math.min(num(account, "paidUpToMonthsAgo", 0), num(account, "billsShown", 0)); k++) {
                LocalDate date = latest.minusMonths(k);
                int pence = mobileBillPence(account);
                owed += pence;
                outstanding.add(obj("billCycleBeginTime", date.minusMonths(1).atStartOfDay().format(ISO_Z),
                        "billCycleEndTime", date.minusDays(1).atStartOfDay().format(ISO_Z),
                        "billCycleId", mobileBillId(account, date), "dueDate", date.plusDays(14).atStartOfDay().format(ISO_Z),
                        "outStandingDetail", arr(obj("currencyId", "GBP", "outstandingAmt", pence))));
            }
            // The line's credit is on its own account's main balance.
            accts.add(obj("acctId", str(account, "financialAccountId"),
                    "acctBalance", arr(obj("balanceDetail", new JsonArray(), "balanceType", "C_MAIN_ACCOUNT",
                            "balanceTypeName", "Main balance", "currencyId", "GBP", "isDeposit", "N", "isRefund", "N",
                            "totalAmount", state.lines(account).contains(line) ? credit : 0)),
                    "acctCreditAmt", new JsonArray(), "outstandingAmt", outstanding));
        }
        JsonObject o = c.envelope(line);
        o.add("account", accts);
        o.addProperty("customerBalance", owed - credit);
        c.ok(o);
    }

    private JsonObject financialAccount(JsonObject account) {
        JsonObject bank = account.get("bank").isJsonObject() ? account.getAsJsonObject("bank") : null;
        JsonObject medium = account.getAsJsonObject("billMedium");
        return obj("acctId", str(account, "financialAccountId"), "acctCode", str(account, "acctCode"),
                "paymentType", "DirectDebit".equals(str(account, "payMethod")) ? "POSTPAID" : "PREPAID",
                "title", str(account, "title"),
                "name", obj("firstName", str(account, "firstName"), "lastName", str(account, "surname")),
                "acctPayMethod", str(account, "payMethod"),
                "paymentChannel", bank == null ? new JsonArray() : arr(bank),
                "supressFlag", "N",
                "billMedium", arr(obj("billMediumCode", str(medium, "code"), "billMediumCodeSpecified", true,
                        "billContentType", "1", "billContentTypeSpecified", true, "billMediumInfo", str(medium, "info"))));
    }

    private void accountInfo(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject o = c.envelope(line);
        JsonArray accounts = new JsonArray();
        for (JsonObject fa : financialAccounts(state.accountOf(line))) accounts.add(financialAccount(fa));
        o.add("account", accounts);
        c.ok(o);
    }

    /** Bill medium codes 1 (email) to 6 (audio); email and SMS need somewhere to send to. */
    private void setBillMedium(Http.Call c) throws IOException {
        JsonObject line = c.line();
        if (line == null) return;
        JsonObject data = c.body().getAsJsonObject("BillMedium");
        String code = str(data, "BillMediumCode");
        String info = str(data, "BillMediumInfo");
        if (code == null || !code.matches("[1-6]") || (code.equals("1") || code.equals("2")) && (info == null || info.isBlank())) {
            c.stateError("ERROR", "1008");
            return;
        }
        JsonObject medium = state.accountOf(line).getAsJsonObject("billMedium");
        medium.addProperty("code", code);
        medium.addProperty("info", info == null ? "" : info);
        c.ok(c.envelope(line));
    }

    // ---- cable ----

    /** Charges on the cable bill k months back: the package, calls and one-off charges of that month. */
    private static int cableBillPence(JsonObject account, int k) {
        int total = 0;
        for (JsonElement p : account.getAsJsonArray("packageCharges")) total += num(p.getAsJsonObject(), "pence", 0);
        for (String list : new String[]{"calls", "oneOffCharges"}) {
            for (JsonElement e : account.getAsJsonArray(list)) {
                if (num(e.getAsJsonObject(), "monthsAgo", -1) == k) total += num(e.getAsJsonObject(), "pence", 0);
            }
        }
        return total;
    }

    /** Numeric, as the app reads it as a number. */
    static String statementId(LocalDate date) {
        return date.format(DateTimeFormatter.ofPattern("yyyyMM"));
    }

    private static long millis(LocalDate d) {
        return d.atStartOfDay(State.ZONE).toInstant().toEpochMilli();
    }

    private static int owed(JsonObject account) {
        int owed = 0;
        for (int k = 0; k < num(account, "paidUpToMonthsAgo", 0); k++) owed += cableBillPence(account, k);
        return owed;
    }

    private JsonObject statement(JsonObject account, int k) {
        LocalDate date = latestBillDate(account).minusMonths(k);
        JsonArray calls = new JsonArray();
        JsonArray oneOff = new JsonArray();
        int callPence = 0;
        int oneOffPence = 0;
        for (JsonElement e : account.getAsJsonArray("calls")) {
            JsonObject call = e.getAsJsonObject();
            if (num(call, "monthsAgo", -1) != k) continue;
            callPence += num(call, "pence", 0);
            calls.add(obj("amount", obj("amount", pounds(num(call, "pence", 0))), "destinationAddress", str(call, "to"),
                    "appliedDate", millis(date.minusMonths(1).plusDays(num(call, "day", 1) - 1)), "description", str(call, "description")));
        }
        for (JsonElement e : account.getAsJsonArray("oneOffCharges")) {
            JsonObject ch = e.getAsJsonObject();
            if (num(ch, "monthsAgo", -1) != k) continue;
            oneOffPence += num(ch, "pence", 0);
            oneOff.add(obj("description", str(ch, "description"), "amount", obj("amount", pounds(num(ch, "pence", 0))),
                    "appliedDate", date.minusMonths(1).plusDays(num(ch, "day", 1) - 1).atStartOfDay().format(ISO_Z)));
        }
        JsonObject dd = account.getAsJsonObject("directDebit");
        JsonObject s = obj("statementID", statementId(date), "latestBillDate", millis(date),
                "latestBillAmount", String.format("%.2f", pounds(cableBillPence(account, k))),
                "paymentType", str(account, "paymentType"),
                "productUsageSummary", arr(obj("amount", obj("amount", pounds(callPence)),
                        "appliedProductUsage", arr(obj("productUsages", calls)),
                        "resourceIdentifier", str(account, "homePhone"), "usageType", "Telephony Usage")),
                "adjustments", obj("appliedCharge", new JsonArray(), "amount", obj("amount", 0.0), "chargeType", "ADJUSTMENT"),
                "oneTimeCharges", obj("amount", obj("amount", pounds(oneOffPence)), "appliedCharge", oneOff),
                "partialCharges", obj("amount", obj("amount", 0.0), "appliedCharge", new JsonArray()),
                "statementAccountBalance", obj("unbilledUsageTotal", String.format("%.2f", pounds(k == 0 ? 0 : cableBillPence(account, k - 1)))));
        // What was paid towards this bill: all of it once paid, no payment list while it is unpaid.
        if (k >= num(account, "paidUpToMonthsAgo", 0)) s.add("paymentList", obj("amount", obj("amount", pounds(cableBillPence(account, k)))));
        if (dd != null) {
            JsonObject d = dd.deepCopy();
            d.addProperty("statementId", statementId(date));
            s.add("directDebitDetails", d);
        }
        return s;
    }

    /** The bill k months back named by its statement id, or -1. */
    private static int monthsBack(JsonObject account, String statementId) {
        for (int k = 0; k < num(account, "billsShown", 0); k++) {
            if (statementId(latestBillDate(account).minusMonths(k)).equals(statementId)) return k;
        }
        return -1;
    }

    /** The current bill, or with ?statementID=<statement id> that statement's bill. */
    private void cableBill(Http.Call c) throws IOException {
        JsonObject account = c.account("cable");
        if (account == null) return;
        int k = c.query("statementID") == null ? 0 : monthsBack(account, c.query("statementID"));
        if (k < 0 || k >= num(account, "billsShown", 0)) {
            c.fault(404, "NOT_FOUND", "no statement " + k);
            return;
        }
        billResponse(c, account, k);
    }

    /** The transactions of the statement named by ?statementID=<statement id>. */
    private void cableUnbilledTransactions(Http.Call c) throws IOException {
        JsonObject account = c.account("cable");
        if (account == null) return;
        int k = monthsBack(account, String.valueOf(c.query("statementID")));
        if (k < 0) {
            c.fault(404, "NOT_FOUND", "no statement " + c.query("statementID"));
            return;
        }
        billResponse(c, account, k);
    }

    private void billResponse(Http.Call c, JsonObject account, int k) throws IOException {
        int owed = owed(account);
        JsonArray active = new JsonArray();
        for (int i = 0; i < num(account, "billsShown", 0); i++) active.add(statementId(latestBillDate(account).minusMonths(i)));
        int limit = num(account, "creditLimit", 0);
        c.ok(obj("accountBalance", obj("amountInArrears", pounds(owed - cableBillPence(account, 0) > 0 ? owed - cableBillPence(account, 0) : 0),
                        "accountAgeingLevel", Math.max(num(account, "paidUpToMonthsAgo", 0) - 1, 0),
                        "currentAccountBalance", pounds(owed), "isCurrentAmountInCredit", owed < 0),
                "customerStatementList", arr(statement(account, k)),
                "creditDetails", obj("availableCreditLimit", String.format("%.2f", pounds(limit * 100 - owed)),
                        "creditLimit", String.format("%.2f", (double) limit), "shadowCreditLimit", String.format("%.2f", (double) limit)),
                "activeStatementList", active));
    }

    private void cableBillHistory(Http.Call c) throws IOException {
        JsonObject account = c.account("cable");
        if (account == null) return;
        JsonArray list = new JsonArray();
        for (int k = 0; k < num(account, "billsShown", 0); k++) {
            LocalDate date = latestBillDate(account).minusMonths(k);
            list.add(obj("billDate", obj("epochTime", millis(date), "billDate", date.atStartOfDay().format(ISO_Z)),
                    "vieweBillURL", c.baseUrl() + "/web/bill?statement=" + statementId(date),
                    "amountDue", obj("amount", pounds(cableBillPence(account, k))),
                    "paymentURL", k < num(account, "paidUpToMonthsAgo", 0) ? c.baseUrl() + "/web/payment?statement=" + statementId(date) : null));
        }
        c.ok(obj("GetAccountBillSummaryResponse", obj("success", obj("statement", list))));
    }

    private JsonObject summaryItem(Http.Call c, JsonObject account, int k) {
        LocalDate date = latestBillDate(account).minusMonths(k);
        int pence = cableBillPence(account, k);
        boolean unpaid = k < num(account, "paidUpToMonthsAgo", 0);
        String url = c.baseUrl() + "/web/bill?statement=" + statementId(date);
        return obj("billHRef", c.baseUrl() + "/cable/bills/" + statementId(date), "statementCode", statementId(date), "billDate", date.atStartOfDay().format(ISO_Z),
                "billingPeriod", date.minusMonths(1).toString() + " - " + date.minusDays(1).toString(),
                "billNumber", statementId(date), "billPaymentMessage", unpaid ? "Payment due" : "Paid",
                "hasServiceChanged", k + 1 < num(account, "billsShown", 0) && pence != cableBillPence(account, k + 1),
                "isFirstBill", k + 1 == num(account, "billsShown", 0),
                "paymentDueDate", date.plusDays(14).atStartOfDay().format(ISO_Z),
                "overdueAmount", obj("chargeDescription", "Overdue", "chargeAmount",
                        obj("amount", unpaid && date.plusDays(14).isBefore(State.today()) ? pounds(pence) : 0.0, "currency", "GBP")),
                "totalAmountDue", obj("amount", pounds(pence), "currency", "GBP"),
                "statement", obj("isDirectDebit", "DirectDebit".equals(str(account, "paymentType")),
                        "paymentURL", unpaid ? c.baseUrl() + "/web/payment?statement=" + statementId(date) : null, "viewBillURL", url));
    }

    private void cableBillSummary(Http.Call c) throws IOException {
        JsonObject account = c.account("cable");
        if (account == null) return;
        JsonArray bills = new JsonArray();
        for (int k = 0; k < num(account, "billsShown", 0); k++) bills.add(summaryItem(c, account, k));
        c.ok(obj("bill", bills, "latestCardPayments", new JsonArray()));
    }

    private void cableBillDetails(Http.Call c) throws IOException {
        JsonObject account = c.account("cable");
        if (account == null) return;
        int k = monthsBack(account, c.path("billId"));
        if (k < 0) {
            c.fault(404, "NOT_FOUND", "no bill " + c.path("billId"));
            return;
        }
        LocalDate date = latestBillDate(account).minusMonths(k);
        String period = date.minusMonths(1) + " - " + date.minusDays(1);
        JsonArray packages = new JsonArray();
        int packagePence = 0;
        for (JsonElement p : account.getAsJsonArray("packageCharges")) {
            JsonObject pkg = p.getAsJsonObject();
            packagePence += num(pkg, "pence", 0);
            packages.add(obj("description", str(pkg, "description"), "totalPackageCharges",
                    obj("chargeDescription", str(pkg, "description"), "chargeAmount", obj("amount", pounds(num(pkg, "pence", 0)), "currency", "GBP")),
                    "packageItems", arr(obj("description", str(pkg, "description"), "period", period))));
        }
        JsonObject item = summaryItem(c, account, k);
        boolean hasPrevious = k + 1 < num(account, "billsShown", 0);
        c.ok(obj("billDate", str(item, "billDate"), "billNumber", str(item, "billNumber"),
                "billPaymentMessage", str(item, "billPaymentMessage"), "paymentDueDate", str(item, "paymentDueDate"),
                "currentMonthPackageCharges", obj("chargePeriod", period, "title", "Your package",
                        "totalAmount", obj("chargeDescription", "Package total", "chargeAmount", obj("amount", pounds(packagePence), "currency", "GBP")),
                        "includedPackages", packages),
                "totalAmountDue", item.get("totalAmountDue"),
                "packageChangeCharges", obj("title", "Changes to your package", "period", period, "changedItems", new JsonArray(),
                        "totalAmount", obj("chargeDescription", "Changes", "chargeAmount", obj("amount", 0.0, "currency", "GBP"))),
                "payments", obj("previousBill", hasPrevious ? obj("billDate", date.minusMonths(1).atStartOfDay().format(ISO_Z),
                                "billId", statementId(date.minusMonths(1)), "previousBillAmount", obj("chargeDescription", "Previous bill",
                                        "chargeAmount", obj("amount", pounds(cableBillPence(account, k + 1)), "currency", "GBP"))) : null,
                        "totalPaymentReceived", obj("totalPaymentDescription", "Payments received", "totalPaymentAmount",
                                obj("amount", hasPrevious && k + 1 >= num(account, "paidUpToMonthsAgo", 0) ? pounds(cableBillPence(account, k + 1)) : 0.0,
                                        "currency", "GBP"))),
                "statement", item.get("statement")));
    }
}
