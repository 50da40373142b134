/*
 * Stand-in for the restaurant's POS server (the URL the app saves as KEY_URL), which can't be had here.
 * Own code, written from the app's callers (see SERVER-SPEC.md): an in-memory server on this machine that
 * serves a small data file (stubs/pos-data.json) and keeps tables, opening locks, merges, sales, shifts
 * and charges in memory. It also stands in for the payment providers behind /Charge: it records each
 * charge with its amount and method and answers its state from that record; a QR charge is paid
 * when the customer's wallet pays the QR's text (/WalletPay?qr=...).
 *
 * Run: java ... com.norrevik.stubs.PosServer [port] [data file]   (see README.md)
 */
package com.norrevik.stubs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class PosServer {
    /** A sale kept by the server: its header and its lines by Pr_Key. */
    static class Sale {
        JsonObject header;
        final Map<Long, JsonObject> lines = new LinkedHashMap<>();
        boolean open = true;
        JsonArray payments = new JsonArray();
    }

    /** An opening lock: a user holds a table open on a device. */
    static class Lock {
        String user, area, session;
    }

    private final HttpServer server;
    private final JsonObject data;
    private final Map<String, JsonObject> users = new LinkedHashMap<>();
    private final Map<String, JsonObject> tables = new LinkedHashMap<>();
    final Map<Long, Sale> sales = new LinkedHashMap<>();
    private final Map<String, Long> openSaleByTable = new HashMap<>();
    private final Map<String, Set<String>> merges = new HashMap<>();
    final Map<String, Lock> locks = new LinkedHashMap<>();
    final Map<String, Double> openShiftByUser = new HashMap<>();
    final Map<Long, JsonObject> charges = new HashMap<>();
    final List<JsonObject> requests = new ArrayList<>();
    final Map<Double, Double> balanceByShift = new HashMap<>();
    final List<JsonObject> printedChecks = new ArrayList<>();
    private final Set<String> usedTokens = new LinkedHashSet<>();
    private long nextSaleKey = 1, nextLineKey = 1, nextSign = 1000, nextSession = 1, nextShift = 1, nextTran = 1;

    public PosServer(int port, String dataFile) throws IOException {
        data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement u : data.getAsJsonArray("users")) {
            users.put(str(u.getAsJsonObject(), "LoginName"), u.getAsJsonObject());
        }
        for (JsonElement t : data.getAsJsonArray("tables")) {
            tables.put(str(t.getAsJsonObject(), "TableId"), t.getAsJsonObject());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public PosServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /** The data the server answers from; a test may change a setting (e.g. systemVar) before the app loads it. */
    public JsonObject data() {
        return data;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5006;
        PosServer s = new PosServer(port, args.length > 1 ? args[1] : "stubs/pos-data.json").start();
        System.out.println("POS stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- transport

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = route(path.substring(path.lastIndexOf('/')), q, body);
            }
            if (answer == null) {
                status = 404;
                answer = "not found";
            }
        } catch (RuntimeException e) {
            status = 500;
            answer = String.valueOf(e);
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    static Map<String, String> query(String raw) {
        Map<String, String> q = new HashMap<>();
        if (raw == null) {
            return q;
        }
        for (String pair : raw.split("&")) {
            int i = pair.indexOf('=');
            String k = i < 0 ? pair : pair.substring(0, i);
            String v = i < 0 ? "" : pair.substring(i + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    /** The "JSON inside a JSON string" form that the app unwraps with convertJsonValid. */
    static String wrap(String inner) {
        return '"' + inner.replace("\"", "\\\"") + '"';
    }

    private static String wrap(JsonElement inner) {
        return wrap(inner.toString());
    }

    private String route(String path, Map<String, String> q, String body) {
        switch (path) {
            case "/Ping": return "OK";
            case "/CheckLogin": return wrap(String.valueOf(checkLogin(q.get("userid"), q.get("password"))));
            case "/Changepassword": return changePassword(q);
            case "/GetshiftID": return plain(openShiftByUser.getOrDefault(q.get("userid"), 0d));
            case "/AddNewShift": return addShift(q);
            case "/CheckShift": return String.valueOf(!openShiftByUser.containsValue(Double.parseDouble(q.get("key"))));
            case "/GetUsers": return wrap(named("ListUser", data.get("users")));
            case "/GetItems": return wrap(items());
            case "/GetItemTypes": return wrap(named("ListItemType", data.get("itemTypes")));
            case "/GetPackage": return wrap(named("ListPackagePackageInfo", data.get("combos")));
            case "/GetPackage2": return wrap(data.get("specialCombos"));
            case "/GetAreas": return wrap(named("ListArea", data.get("areas")));
            case "/GetSystemvars": return wrap(data.get("systemVar"));
            case "/GetDefinePrice": return data.get("definePrices").toString();
            case "/GetPriceTimeFrameContent": return String.valueOf(data.get("priceTimeFrameContent"));
            case "/GetPriceTimeFrame2": return priceTimeFrame(JsonParser.parseString(body).getAsJsonObject());
            case "/GetListItemOOS": return wrap(data.get("outOfStock"));
            case "/ShowQuantityLimit": return quantityLimit(q);
            case "/GetListExtra2": return wrap(data.get("orderSources"));
            case "/GetTables": return wrap(named("ListTable", tableList(tables.keySet())));
            case "/GetSales": return wrap(openTable(q.get("Tableid"), q.get("Areaid"), q.get("UserID")));
            case "/GetSalesTa": return wrap(saleResponse(newSale("TA", "TA", q.get("userid")), "", ""));
            case "/Release": locks.remove(q.get("dinner_table_id")); return "OK";
            case "/GetOpenning": return wrap(named("ListOpenning", openings()));
            case "/DeleteOpenning": locks.remove(q.get("dinner_table_id")); return wrap("1");
            case "/PrintCheck": printedChecks.add(printCheck(q)); return wrap("1");
            case "/SendRequest": requests.add(JsonParser.parseString(body).getAsJsonObject()); return "1";
            case "/GetUserIdOpenning": return wrap(lockHolder(q.get("dinner_table_id")));
            case "/GetTablesMove2": return wrap(named("ListTable", tableList(moveTargets(q.get("tableid")))));
            case "/MoveMerger": moveMerges(q.get("otableid"), q.get("ntableid")); return wrap("1");
            case "/MoveMerger2": replaceInMerge(q.get("rtableid"), q.get("ctableid"), q.get("ntableid")); return wrap("1");
            case "/GetMerger": return wrap(named("ListTable", tableList(merges.getOrDefault(q.get("tableid"), Set.of()))));
            case "/GetTablesMerger": return wrap(named("ListTable", tableList(mergeCandidates(q.get("tableid")))));
            case "/SetMerger": setMerge(q.get("tableid"), q.get("merger")); return wrap("1");
            case "/SetSales2": return setSale(JsonParser.parseString(body).getAsJsonObject());
            case "/SetSales4": return setSale4(JsonParser.parseString(body).getAsJsonObject());
            case "/PdaOrder": return orderByToken(q.get("token"));
            case "/UpdateDoneItem": return doneItem(Long.parseLong(q.get("pr_key_sale_detail")));
            case "/ServiceCharge": return plain(rate("serviceCharges", q.get("areaid")));
            case "/DiscountPayment": return plain(rate("memberDiscounts", q.get("membershiptypeid")));
            case "/CheckVoucher": return checkVoucher(JsonParser.parseString(body).getAsJsonObject());
            case "/ChargeCheckResult": return wrap(chargeCheck(Long.parseLong(q.get("pr_key_sale"))));
            case "/Charge": return wrap(charge(q));
            case "/ChargeCheckResult3": return chargedMethod(Long.parseLong(q.get("pr_key_sale")), "\"\"");
            case "/ChargeCheckResult4": return chargeCheck4(JsonParser.parseString(body).getAsJsonObject());
            case "/WalletPay": return walletPay(q.get("qr"));
            case "/getVietQr": return wrap(vietQr(Double.parseDouble(q.get("total"))));
            case "/GetMembership": return wrap(membership(q.get("membershipid")));
            case "/PdaMembership": return wrap(checkIn(q.get("token")));
            case "/SaleMembership": return wrap(saleMembership(q));
            default: return null;
        }
    }

    // ---------------------------------------------------------------- helpers

    private static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    private static String plain(double d) {
        return d == Math.rint(d) ? String.valueOf((long) d) : String.valueOf(d);
    }

    private static JsonObject named(String key, JsonElement value) {
        JsonObject o = new JsonObject();
        o.add(key, value);
        return o;
    }

    private double rate(String table, String key) {
        JsonObject rates = data.getAsJsonObject(table);
        return key != null && rates.has(key) ? rates.get(key).getAsDouble() : 0;
    }

    private JsonObject items() {
        JsonObject o = named("ListItem", data.get("items"));
        o.add("ListItemChemical", data.get("itemChemicals"));
        return o;
    }

    // ---------------------------------------------------------------- users and shifts

    private boolean checkLogin(String user, String password) {
        JsonObject u = users.get(user);
        return u != null && str(u, "Password").equals(password);
    }

    private String changePassword(Map<String, String> q) {
        JsonObject u = users.get(q.get("loginname"));
        if (u == null || !str(u, "Password").equals(q.get("oldpassword")) || q.get("newpassword").isEmpty()) {
            return "false";
        }
        u.addProperty("Password", q.get("newpassword"));
        return "true";
    }

    /** What the server keeps of a sale and its charge (header, open, payments, charge), for a test to look at. */
    public synchronized JsonObject record(long prKey) {
        Sale s = sales.get(prKey);
        JsonObject o = new JsonObject();
        o.add("Sale", s.header.deepCopy());
        o.addProperty("open", s.open);
        o.add("SalePaymentMethod", s.payments.deepCopy());
        o.add("charge", charges.containsKey(prKey) ? charges.get(prKey).deepCopy() : null);
        return o;
    }

    /** The cashier closes the user's shift at the POS. */
    public synchronized void closeShift(String user) {
        openShiftByUser.remove(user);
    }

    /** The table's open sale as the server keeps it (Sale and its SaleDetail lines), or null; for a test to look at. */
    public synchronized JsonObject openSaleOf(String table) {
        Sale s = openSale(mainTableOf(table));
        if (s == null) {
            return null;
        }
        JsonObject o = saleResponse(s.header.deepCopy(), "", "");
        o.add("SaleDetail", o.get("SaleDetail").deepCopy());
        return o;
    }

    /** Who holds the table open ("" when nobody). */
    public synchronized String holderOf(String table) {
        return lockHolder(mainTableOf(table));
    }

    private String addShift(Map<String, String> q) {
        double id = nextShift++;
        openShiftByUser.put(q.get("userid"), id);
        balanceByShift.put(id, Double.parseDouble(q.get("Balance")));
        return wrap(plain(id));
    }

    /** The opening balance of the user's open shift, or null when none is open. */
    public synchronized Double openingBalanceOf(String user) {
        Double shift = openShiftByUser.get(user);
        return shift == null ? null : balanceByShift.get(shift);
    }

    /** Requests for a cashier (bill, pre-bill) in the order they came, for a test to look at. */
    public synchronized List<JsonObject> cashierRequests() {
        return new ArrayList<>(requests);
    }

    /** The check slips printed (sale, printer, user), for a test to look at. */
    public synchronized List<JsonObject> printedChecks() {
        return new ArrayList<>(printedChecks);
    }

    private static JsonObject printCheck(Map<String, String> q) {
        JsonObject o = new JsonObject();
        o.addProperty("prkey", q.get("prkey"));
        o.addProperty("pdaprintname", q.get("pdaprintname"));
        o.addProperty("userid", q.get("userid"));
        return o;
    }

    // ---------------------------------------------------------------- tables, locks, merges

    private String mainTableOf(String table) {
        for (Map.Entry<String, Set<String>> m : merges.entrySet()) {
            if (m.getValue().contains(table)) {
                return m.getKey();
            }
        }
        return table;
    }

    private Sale openSale(String table) {
        Long key = openSaleByTable.get(table);
        return key == null ? null : sales.get(key);
    }

    private JsonArray tableList(Iterable<String> ids) {
        JsonArray list = new JsonArray();
        for (String id : ids) {
            JsonObject t = tables.get(id).deepCopy();
            Sale s = openSale(mainTableOf(id));
            t.addProperty("Active", s != null);
            t.addProperty("Is_Temp", s != null && num(s.header, "Is_Temp") == 1);
            if (!t.has("Bookings")) {
                t.addProperty("Bookings", false);
            }
            list.add(t);
        }
        return list;
    }

    private JsonArray openings() {
        JsonArray list = new JsonArray();
        for (Map.Entry<String, Lock> l : locks.entrySet()) {
            JsonObject t = tables.get(l.getKey());
            JsonObject o = new JsonObject();
            o.addProperty("Area_Id", l.getValue().area);
            o.addProperty("Area_Name", areaName(l.getValue().area));
            o.addProperty("Dinner_Table_Id", l.getKey());
            o.addProperty("Dinner_Table_Name", t == null ? l.getKey() : str(t, "TableName"));
            o.addProperty("User_Id", l.getValue().user);
            list.add(o);
        }
        return list;
    }

    private String areaName(String area) {
        for (JsonElement a : data.getAsJsonArray("areas")) {
            if (str(a.getAsJsonObject(), "AreaId").equals(area)) {
                return str(a.getAsJsonObject(), "AreaName");
            }
        }
        return area;
    }

    private String lockHolder(String table) {
        Lock l = locks.get(table);
        return l == null ? "" : l.user;
    }

    private List<String> moveTargets(String table) {
        List<String> out = new ArrayList<>();
        for (String id : tables.keySet()) {
            if (!id.equals(table) && mainTableOf(id).equals(id) && !merges.containsKey(id) && openSale(id) == null) {
                out.add(id);
            }
        }
        return out;
    }

    private List<String> mergeCandidates(String table) {
        List<String> out = new ArrayList<>();
        Set<String> merged = merges.getOrDefault(table, Set.of());
        for (String id : tables.keySet()) {
            if (merged.contains(id) || (!id.equals(table) && mainTableOf(id).equals(id) && !merges.containsKey(id) && openSale(id) == null)) {
                out.add(id);
            }
        }
        return out;
    }

    private void setMerge(String table, String merger) {
        Set<String> set = new LinkedHashSet<>();
        for (String id : merger.split(",")) {
            if (!id.trim().isEmpty()) {
                set.add(id.trim());
            }
        }
        if (set.isEmpty()) {
            merges.remove(table);
        } else {
            merges.put(table, set);
        }
    }

    private void moveMerges(String from, String to) {
        Set<String> set = merges.remove(from);
        if (set != null) {
            set.remove(to);
            merges.put(to, set);
        }
    }

    private void replaceInMerge(String main, String from, String to) {
        Set<String> set = merges.get(main);
        if (set != null && set.remove(from)) {
            set.add(to);
        }
    }

    // ---------------------------------------------------------------- sales

    private JsonObject newSale(String table, String area, String user) {
        JsonObject s = data.getAsJsonObject("newSale").deepCopy();
        s.addProperty("Dinner_Table_Id", table);
        s.addProperty("Area_Id", area);
        s.addProperty("User_Id", user);
        return s;
    }

    private JsonObject saleResponse(JsonObject sale, String holder, String session) {
        JsonObject o = new JsonObject();
        o.addProperty("UserIdOpenning", holder);
        o.addProperty("PermissionOrder", 1);
        o.addProperty("Multi_User", 0);
        o.addProperty("sessionid", session);
        o.add("Sale", sale);
        JsonArray lines = new JsonArray();
        Sale s = sales.get((long) num(sale, "Pr_Key"));
        if (s != null) {
            for (JsonObject l : s.lines.values()) {
                lines.add(l);
            }
        }
        o.add("SaleDetail", lines);
        o.add("Sale_Detail", new JsonArray());
        o.add("SalePaymentMethod", s == null ? new JsonArray() : s.payments);
        return o;
    }

    private JsonObject openTable(String table, String area, String user) {
        String main = mainTableOf(table);
        Lock lock = locks.get(main);
        if (lock != null && !lock.user.equals(user)) {
            return saleResponse(newSale(table, area, user), lock.user, "");
        }
        if (lock == null) {
            lock = new Lock();
            lock.user = user;
            lock.area = area;
            lock.session = "S-" + nextSession++;
            locks.put(main, lock);
        }
        Sale s = openSale(main);
        JsonObject sale = s != null ? s.header.deepCopy() : newSale(main, area, user);
        return saleResponse(sale, "", lock.session);
    }

    private Sale createSale(JsonObject header) {
        Sale s = new Sale();
        long key = nextSaleKey++;
        s.header = header;
        header.addProperty("Pr_Key", key);
        header.addProperty("Sale_Sign", nextSign++);
        header.addProperty("Session_Id", nextSession++);
        header.addProperty("RowState", 0);
        sales.put(key, s);
        openSaleByTable.put(str(header, "Dinner_Table_Id"), key);
        return s;
    }

    private static final List<String> KEPT = Arrays.asList("Pr_Key", "Sale_Sign", "Session_Id", "Dinner_Table_Id", "Area_Id", "IsMove");

    /** SetSales2: saves the order, its moves and splits, the pre-bill and the payment. */
    private String setSale(JsonObject pkg) {
        JsonObject in = pkg.getAsJsonObject("Sale");
        String table = str(in, "Dinner_Table_Id").isEmpty() ? str(pkg, "tbc") : str(in, "Dinner_Table_Id");
        Sale s = openSale(table);
        if (s == null && "TA".equals(table) && num(in, "Pr_Key") != 0) {
            s = sales.get((long) num(in, "Pr_Key"));
        }
        if (s == null) {
            s = createSale(in.deepCopy());
        } else {
            for (Map.Entry<String, JsonElement> e : in.entrySet()) {
                if (!KEPT.contains(e.getKey())) {
                    s.header.add(e.getKey(), e.getValue());
                }
            }
        }
        List<JsonObject> sent = new ArrayList<>();
        JsonArray detail = pkg.getAsJsonArray("SaleDetail");
        for (JsonElement el : detail == null ? new JsonArray() : detail) {
            JsonObject line = el.getAsJsonObject().deepCopy();
            long key = (long) num(line, "Pr_Key");
            int state = (int) num(line, "RowState");
            if (state == 3) {
                s.lines.remove(key);
                continue;
            }
            if (key == 0 || (state == 1 && s.lines.containsKey(key))) {
                // an insert; a line split off another keeps that line's key until it gets its own
                key = nextLineKey++;
                line.addProperty("Pr_Key", key);
            }
            line.addProperty("OQuantity", num(line, "Quantity"));
            line.addProperty("RowState", 0);
            s.lines.put(key, line);
            sent.add(line);
        }
        String target = str(pkg, "tim");
        if (!target.isEmpty() && !target.equals(table) && tables.containsKey(target)) {
            // only the lines of the bill in "number" move (the new bill of a split-and-move); -1 moves all sent
            int bill = (int) num(pkg, "number");
            List<JsonObject> moving = new ArrayList<>();
            for (JsonObject l : sent) {
                if (bill <= 0 || num(l, "Number") == bill) {
                    moving.add(l);
                }
            }
            moveLines(s, moving, target, str(pkg, "aim"), (int) num(pkg, "numbermove"));
        }
        int action = (int) num(pkg, "ssa");
        if (action == 2) {
            s.header.addProperty("Is_Temp", 1);
        } else if (action == 1) {
            if (pkg.has("SalePaymentMethod")) {
                s.payments.addAll(pkg.getAsJsonArray("SalePaymentMethod"));
            }
            int number = (int) num(pkg, "number");
            if (number > 0 && num(pkg, "mulnum") == 1) {
                s.lines.values().removeIf(l -> num(l, "Number") == number);
                if (s.lines.isEmpty()) {
                    close(s);
                }
            } else {
                close(s);
            }
        }
        locks.remove(table);
        JsonObject result = new JsonObject();
        result.addProperty("Result", true);
        result.addProperty("Message", "");
        result.add("Pr_Key", s.header.get("Pr_Key"));
        result.add("Sale_Sign", s.header.get("Sale_Sign"));
        result.add("SaleDetail", new JsonArray());
        return new Gson().toJson(result);
    }

    private void moveLines(Sale from, List<JsonObject> lines, String target, String area, int number) {
        if (lines.isEmpty()) {
            return;
        }
        Sale to = openSale(target);
        String targetArea = area.isEmpty() ? str(tables.get(target), "AreaId") : area;
        if (to == null && lines.size() == from.lines.size()) {
            // the whole sale goes: it now stands at the target table, and its old table is free
            openSaleByTable.remove(str(from.header, "Dinner_Table_Id"));
            from.header.addProperty("Dinner_Table_Id", target);
            from.header.addProperty("Area_Id", targetArea);
            openSaleByTable.put(target, (long) num(from.header, "Pr_Key"));
            to = from;
        } else if (to == null) {
            to = createSale(newSale(target, targetArea, str(from.header, "User_Id")));
        }
        for (JsonObject l : lines) {
            from.lines.remove((long) num(l, "Pr_Key"));
            if (number > 0) {
                l.addProperty("Number", number);
            }
            to.lines.put((long) num(l, "Pr_Key"), l);
        }
        if (from.lines.isEmpty()) {
            close(from);
        }
    }

    private void close(Sale s) {
        s.open = false;
        String table = str(s.header, "Dinner_Table_Id");
        openSaleByTable.remove(table);
        merges.remove(table);
    }

    /** SetSales4: the take-away sale, saved and (action 1) paid at once. */
    private String setSale4(JsonObject pkg) {
        JsonObject in = pkg.getAsJsonObject("Sale");
        Sale s = createSale(in.deepCopy());
        openSaleByTable.remove("TA");
        JsonArray detail = pkg.getAsJsonArray("SaleDetail");
        for (JsonElement el : detail == null ? new JsonArray() : detail) {
            JsonObject line = el.getAsJsonObject().deepCopy();
            long key = nextLineKey++;
            line.addProperty("Pr_Key", key);
            s.lines.put(key, line);
        }
        if (pkg.has("SalePaymentMethod")) {
            s.payments.addAll(pkg.getAsJsonArray("SalePaymentMethod"));
        }
        s.open = num(pkg, "ssa") != 1;
        return "1";
    }

    private String doneItem(long key) {
        for (Sale s : sales.values()) {
            JsonObject l = s.lines.get(key);
            if (l != null) {
                l.addProperty("Status_Item", 2);
                return "1";
            }
        }
        return "0";
    }

    private String orderByToken(String token) {
        JsonObject order = data.getAsJsonObject("orderTokens").getAsJsonObject(token);
        if (order == null || !usedTokens.add(token)) {
            return null;
        }
        return wrap(order);
    }

    // ---------------------------------------------------------------- prices, vouchers

    private String priceTimeFrame(JsonObject req) {
        JsonObject prices = data.getAsJsonObject("priceTimeFrames");
        JsonObject p = prices.getAsJsonObject(str(req, "ItemId") + "/" + str(req, "TranType"));
        JsonObject o = new JsonObject();
        o.addProperty("Promotion_Id", p == null ? "" : str(p, "Promotion_Id"));
        o.addProperty("Price", p == null ? 0 : num(p, "Price"));
        o.addProperty("Discount", p == null ? 0 : num(p, "Discount"));
        o.addProperty("Exists", p != null);
        return o.toString();
    }

    private String quantityLimit(Map<String, String> q) {
        JsonObject left = data.getAsJsonObject("quantityLeft");
        String item = q.get("itemid");
        if (!left.has(item) || Double.parseDouble(q.get("quantity")) <= left.get(item).getAsDouble()) {
            return "\"\"";
        }
        return "\"Only " + plain(left.get(item).getAsDouble()) + " " + q.get("itemname") + " left today\"";
    }

    private String checkVoucher(JsonObject req) {
        JsonObject v = data.getAsJsonObject("vouchers").getAsJsonObject(str(req, "Voucher_Id"));
        JsonObject o = new JsonObject();
        if (v == null) {
            o.addProperty("Error_Message", "Voucher " + str(req, "Voucher_Id") + " does not exist or has expired");
            return o.toString();
        }
        o = v.deepCopy();
        o.addProperty("Error_Message", "");
        o.addProperty("Voucher_Id", str(req, "Voucher_Id"));
        return o.toString();
    }

    // ---------------------------------------------------------------- payments

    private JsonObject chargeResult(boolean success, String tranId, String qr) {
        JsonObject o = new JsonObject();
        o.addProperty("Success", success);
        o.addProperty("Tran_Id", tranId);
        o.addProperty("QrCode", qr);
        o.addProperty("Message", "");
        return o;
    }

    private JsonObject chargeCheck(long prKeySale) {
        JsonObject c = charges.get(prKeySale);
        if (c == null) {
            return chargeResult(false, "", "");
        }
        return chargeResult("PAID".equals(str(c, "status")), str(c, "tranId"), "");
    }

    private JsonObject charge(Map<String, String> q) {
        long prKey = Long.parseLong(q.get("pr_key_sale"));
        String method = q.get("payment_method");
        String type = cardType(method);
        JsonObject c = new JsonObject();
        c.addProperty("method", method);
        c.addProperty("amount", Double.parseDouble(q.get("total")));
        c.addProperty("tranId", "T" + nextTran++);
        if ("TYPE2".equals(type) || "TYPE4".equals(type)) {
            c.addProperty("qr", method + ":" + prKey + ":" + str(c, "tranId") + ":" + q.get("total"));
            String qr = qrImage(str(c, "qr"));
            c.addProperty("status", "PENDING_QR");
            charges.put(prKey, c);
            return chargeResult("TYPE4".equals(type), str(c, "tranId"), qr);
        }
        String code = q.getOrDefault("barcode", "");
        if ("TYPE3".equals(type) && q.getOrDefault("token", "").isEmpty()) {
            c.addProperty("status", "PENDING_OTP");
            charges.put(prKey, c);
            return chargeResult(true, "PENDING", "");
        }
        if (code.isEmpty()) {
            return chargeResult(false, "", "");
        }
        c.addProperty("status", "PAID");
        charges.put(prKey, c);
        return chargeResult(true, str(c, "tranId"), "");
    }

    /** The customer's wallet pays the QR it scanned (the text the QR image holds). */
    private String walletPay(String qr) {
        for (JsonObject c : charges.values()) {
            if ("PENDING_QR".equals(str(c, "status")) && str(c, "qr").equals(qr)) {
                c.addProperty("status", "PAID");
                return "OK";
            }
        }
        return null;
    }

    private String cardType(String method) {
        for (JsonElement card : data.getAsJsonObject("systemVar").getAsJsonArray("LstCardInfo")) {
            if (method.equals(str(card.getAsJsonObject(), "id"))) {
                return str(card.getAsJsonObject(), "type");
            }
        }
        return "TYPE0";
    }

    /** A small PNG, in Base64, that stands for the provider's QR of this charge. */
    private static String qrImage(String payload) {
        try {
            com.google.zxing.common.BitMatrix m = new com.google.zxing.qrcode.QRCodeWriter()
                    .encode(payload, com.google.zxing.BarcodeFormat.QR_CODE, 64, 64);
            java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 64, java.awt.image.BufferedImage.TYPE_INT_RGB);
            for (int x = 0; x < 64; x++) {
                for (int y = 0; y < 64; y++) {
                    img.setRGB(x, y, m.get(x, y) ? 0 : 0xFFFFFF);
                }
            }
            java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
            javax.imageio.ImageIO.write(img, "png", out);
            return java.util.Base64.getEncoder().encodeToString(out.toByteArray());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private String chargedMethod(long prKeySale, String none) {
        JsonObject c = charges.get(prKeySale);
        // a charge made for the sale, paid or still pending, holds the sale where it is
        return c == null ? none : str(c, "method");
    }

    private String chargeCheck4(JsonObject req) {
        JsonObject o = new JsonObject();
        String method = chargedMethod(Long.parseLong(str(req, "Pr_Key_Sale")), "");
        if (!method.isEmpty()) {
            o.addProperty("Payment_Method", method);
        }
        return o.toString();
    }

    private String vietQr(double total) {
        JsonObject sv = data.getAsJsonObject("systemVar");
        return "VIETQR|" + str(sv, "VietQr_Bank_Id") + "|" + str(sv, "VietQr_Account_Id") + "|" + plain(total);
    }

    // ---------------------------------------------------------------- members

    private JsonObject membership(String id) {
        JsonObject m = data.getAsJsonObject("members").getAsJsonObject(id);
        if (m == null && id != null && id.startsWith("{")) {
            JsonObject info = JsonParser.parseString(id).getAsJsonObject();
            m = data.getAsJsonObject("members").getAsJsonObject(str(info, "user_id"));
        }
        if (m == null) {
            m = new JsonObject();
            m.addProperty("Membership_Id", "");
        }
        return m;
    }

    private JsonArray checkIn(String token) {
        JsonArray out = new JsonArray();
        JsonElement hit = data.getAsJsonObject("checkInTokens").get(token);
        if (hit != null) {
            out.add(hit);
        }
        return out;
    }

    private JsonObject saleMembership(Map<String, String> q) {
        Sale s = openSale(mainTableOf(q.get("tableid")));
        JsonObject sale = s != null ? s.header : newSale(q.get("tableid"), q.get("areaid"), q.get("userid"));
        sale.addProperty("Membership_Id", q.get("membershipid"));
        sale.addProperty("Membership_Type_Id", q.get("membershiptypeid"));
        sale.addProperty("Membership_Birthday", "true".equals(q.get("birthday")) ? 1 : 0);
        JsonObject o = saleResponse(sale.deepCopy(), "", "");
        o.add("SaleDetail", new JsonArray());
        return o;
    }
}
