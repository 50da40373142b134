/*
 * Stand-in for the online-order (O2O) service (BASE_URL_HV in AbsRestful, which the app reads from the
 * setting KEY_URL_HV), which can't be had here. Own code, written from the app's callers (see
 * SERVER-SPEC.md section 8): an in-memory server on this machine for one store. It loads customers'
 * orders and service requests from a small data file (stubs/o2o-data.json), registers devices with a
 * token and a push token, lists each table's pending orders and requests, takes the confirmations and
 * cancellations, and keeps the names of the tables each device serves.
 *
 * Run: java ... com.norrevik.stubs.O2OServer [port] [data file]
 */
package com.norrevik.stubs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class O2OServer {
    /** Fields a confirmation or cancellation may change on a stored order or request. */
    private static final List<String> ORDER_UPDATES = Arrays.asList("order_state", "status", "reason_cancelled", "sale_sign",
            "items", "process_device_name", "process_device_avatar");
    private static final List<String> REQUEST_UPDATES = Arrays.asList("state", "reason_canceled", "process_device_name",
            "process_device_avatar");

    private final HttpServer server;
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final Map<String, JsonObject> requests = new LinkedHashMap<>();
    /** Registered devices by device_id: the login body plus pda_access_token, notify_token and tables. */
    private final Map<String, JsonObject> devices = new LinkedHashMap<>();
    private long nextToken = 1, nextId = 1;

    public O2OServer(int port, String dataFile) throws IOException {
        JsonObject data = JsonParser.parseString(new String(Files.readAllBytes(Paths.get(dataFile)), StandardCharsets.UTF_8)).getAsJsonObject();
        for (JsonElement o : data.getAsJsonArray("orders")) {
            addOrder(o.toString());
        }
        for (JsonElement r : data.getAsJsonArray("requests")) {
            addRequest(r.toString());
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
    }

    public O2OServer start() {
        server.start();
        return this;
    }

    public void stop() {
        server.stop(0);
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 5007;
        O2OServer s = new O2OServer(port, args.length > 1 ? args[1] : "stubs/o2o-data.json").start();
        System.out.println("O2O stand-in listening on " + s.url());
    }

    // ---------------------------------------------------------------- for tests

    /** A customer's order (DmHvSale JSON) arrives; without _id, id, created_at or order_state it gets new ones. Returns its _id. */
    public synchronized String addOrder(String json) {
        JsonObject o = withId(JsonParser.parseString(json).getAsJsonObject(), "o");
        if (!o.has("order_state")) {
            o.addProperty("order_state", "new");
            o.addProperty("status", "NEW");
        }
        orders.put(str(o, "_id"), o);
        return str(o, "_id");
    }

    /** A customer's service request (DmServiceRequest JSON; type "call_waiter" or another) arrives, as addOrder. Returns its _id. */
    public synchronized String addRequest(String json) {
        JsonObject r = withId(JsonParser.parseString(json).getAsJsonObject(), "r");
        if (!r.has("state")) {
            r.addProperty("state", "new");
        }
        requests.put(str(r, "_id"), r);
        return str(r, "_id");
    }

    /** The stored order (a copy), or null. */
    public synchronized JsonObject order(String id) {
        return orders.containsKey(id) ? orders.get(id).deepCopy() : null;
    }

    /** The stored request (a copy), or null. */
    public synchronized JsonObject request(String id) {
        return requests.containsKey(id) ? requests.get(id).deepCopy() : null;
    }

    /** The registered device (a copy: its login body, pda_access_token, notify_token, tables), or null. */
    public synchronized JsonObject device(String deviceId) {
        return devices.containsKey(deviceId) ? devices.get(deviceId).deepCopy() : null;
    }

    private JsonObject withId(JsonObject o, String prefix) {
        if (!o.has("_id")) {
            o.addProperty("_id", prefix + "-" + nextId++);
        }
        if (!o.has("id")) {
            o.addProperty("id", str(o, "_id"));
        }
        if (!o.has("created_at")) {
            o.addProperty("created_at", System.currentTimeMillis());
        }
        return o;
    }

    // ---------------------------------------------------------------- transport

    /** An answer with an HTTP error status. */
    static class Fail extends RuntimeException {
        final int status;

        Fail(int status, String message) {
            super(message);
            this.status = status;
        }
    }

    private void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        Map<String, String> q = PosServer.query(ex.getRequestURI().getRawQuery());
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String token = ex.getRequestHeaders().getFirst("X-DEVICE-ACCESS-TOKEN");
        String answer;
        int status = 200;
        try {
            synchronized (this) {
                answer = route(ex.getRequestMethod(), path.substring(path.lastIndexOf('/')), q, body, token);
            }
            if (answer == null) {
                status = 404;
                answer = "{\"error\":\"not found\"}";
            }
        } catch (Fail e) {
            status = e.status;
            answer = error(e.getMessage());
        } catch (RuntimeException e) {
            status = 500;
            answer = error(String.valueOf(e));
        }
        byte[] out = answer.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().add("Content-Type", "application/json; charset=utf-8");
        ex.getResponseHeaders().add("Cache-Control", "no-store");
        ex.sendResponseHeaders(status, out.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(out);
        }
    }

    private static String error(String message) {
        JsonObject o = new JsonObject();
        o.addProperty("error", message);
        return o.toString();
    }

    private String route(String method, String path, Map<String, String> q, String body, String token) {
        boolean post = "POST".equals(method);
        switch (path) {
            case "/device_login": return post ? login(json(body)) : null;
            case "/device_update": return post ? update(json(body)) : null;
            case "/device_logout": return post ? logout(json(body)) : null;
            case "/request": return tableSummaries().toString();
            case "/device_order": return objects(pendingOrders(q.get("table_name")));
            case "/device_order_list": return post ? confirmOrders(json(body)) : null;
            case "/device_call_waiter": return objects(pendingRequests(q.get("table_name"), true));
            case "/device_request_list": return post ? confirmRequests(json(body)) : null;
            case "/device_tables": return post ? registerTables(deviceByToken(token), json(body)) : tables(deviceByToken(token));
            default: return null;
        }
    }

    private static JsonObject json(String body) {
        return JsonParser.parseString(body).getAsJsonObject();
    }

    private static String objects(List<JsonObject> list) {
        JsonArray a = new JsonArray();
        list.forEach(a::add);
        JsonObject o = new JsonObject();
        o.add("objects", a);
        return o.toString();
    }

    // ---------------------------------------------------------------- devices

    private String login(JsonObject in) {
        JsonObject d = in.deepCopy();
        JsonObject old = devices.get(str(in, "device_id"));
        d.add("tables", old != null ? old.get("tables") : new JsonArray());
        d.addProperty("pda_access_token", "pda-" + nextToken++ + "-" + Long.toHexString(System.nanoTime()));
        devices.put(str(in, "device_id"), d);
        return token(d);
    }

    private String update(JsonObject in) {
        JsonObject d = devices.get(str(in, "device_id"));
        if (d == null) {
            throw new Fail(401, "device not logged in");
        }
        d.add("notify_token", in.get("notify_token"));
        return token(d);
    }

    private String logout(JsonObject in) {
        devices.remove(str(in, "device_id"));
        return "{}";
    }

    private static String token(JsonObject device) {
        JsonObject o = new JsonObject();
        o.add("pda_access_token", device.get("pda_access_token"));
        return o.toString();
    }

    private JsonObject deviceByToken(String token) {
        for (JsonObject d : devices.values()) {
            if (str(d, "pda_access_token").equals(token)) {
                return d;
            }
        }
        throw new Fail(401, "unknown device token");
    }

    private static String tables(JsonObject device) {
        JsonObject o = new JsonObject();
        o.add("object", device.get("tables"));
        return o.toString();
    }

    /** An empty list of names means the device serves every table. */
    private static String registerTables(JsonObject device, JsonObject in) {
        device.add("tables", in.has("object") ? in.getAsJsonArray("object").deepCopy() : new JsonArray());
        return tables(device);
    }

    // ---------------------------------------------------------------- orders and requests

    private static boolean pending(JsonObject order) {
        String state = str(order, "order_state");
        return !"confirmed".equals(state) && !"cancelled".equals(state);
    }

    /** The pending orders, of one table or (null) of all. */
    private List<JsonObject> pendingOrders(String tableName) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject o : orders.values()) {
            if (pending(o) && (tableName == null || tableName.equals(str(o, "table_name")))) {
                out.add(o);
            }
        }
        return out;
    }

    /** The new requests, of one table or (null) of all: the calls for a waiter, or the others. */
    private List<JsonObject> pendingRequests(String tableName, boolean callWaiter) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject r : requests.values()) {
            if ("new".equals(str(r, "state")) && callWaiter == "call_waiter".equals(str(r, "type"))
                    && (tableName == null || tableName.equals(str(r, "table_name")))) {
                out.add(r);
            }
        }
        return out;
    }

    /** The request list: per table with anything pending, its orders, waiter calls and other new requests. */
    private JsonObject tableSummaries() {
        Map<String, JsonObject> byTable = new LinkedHashMap<>();
        List<JsonObject> all = new ArrayList<>(pendingOrders(null));
        all.addAll(pendingRequests(null, true));
        all.addAll(pendingRequests(null, false));
        for (JsonObject o : all) {
            byTable.computeIfAbsent(str(o, "table_name"), this::tableSummary);
        }
        JsonArray list = new JsonArray();
        byTable.values().forEach(list::add);
        JsonObject out = new JsonObject();
        out.add("objects", list);
        return out;
    }

    private JsonObject tableSummary(String tableName) {
        JsonObject t = new JsonObject();
        t.addProperty("table_name", tableName);
        List<JsonObject> tableOrders = pendingOrders(tableName);
        List<JsonObject> calls = pendingRequests(tableName, true);
        List<JsonObject> others = pendingRequests(tableName, false);
        t.addProperty("membership_id", tableOrders.isEmpty() ? "" : str(tableOrders.get(0), "membership_id"));
        if (!tableOrders.isEmpty()) {
            List<String> items = new ArrayList<>();
            for (JsonObject o : tableOrders) {
                for (JsonElement i : o.getAsJsonArray("items")) {
                    if (num(i.getAsJsonObject(), "row_state") == 1) {
                        items.add(plain(num(i.getAsJsonObject(), "quantity")) + " " + str(i.getAsJsonObject(), "item_name"));
                    }
                }
            }
            JsonObject order = new JsonObject();
            order.addProperty("count", tableOrders.size());
            order.addProperty("items", String.join(", ", items));
            order.addProperty("first_time", firstTime(tableOrders));
            order.addProperty("membership_id", str(tableOrders.get(0), "membership_id"));
            t.add("order", order);
        }
        if (!calls.isEmpty()) {
            List<String> notes = new ArrayList<>();
            for (JsonObject r : calls) {
                if (!str(r, "note").isEmpty()) {
                    notes.add(str(r, "note"));
                }
            }
            JsonObject call = new JsonObject();
            call.addProperty("count", calls.size());
            call.addProperty("notes", String.join(", ", notes));
            call.addProperty("first_time", firstTime(calls));
            t.add("call_waiter", call);
        }
        JsonArray newRequests = new JsonArray();
        others.forEach(newRequests::add);
        t.add("new_request", newRequests);
        t.addProperty("total", tableOrders.size() + calls.size() + others.size());
        return t;
    }

    private static long firstTime(List<JsonObject> list) {
        long first = Long.MAX_VALUE;
        for (JsonObject o : list) {
            first = Math.min(first, o.get("created_at").getAsLong());
        }
        return first;
    }

    /** Orders confirmed, cancelled or put back to wait: the sent state (and items, sale sign, reason) is kept. */
    private String confirmOrders(JsonObject in) {
        for (JsonElement e : in.getAsJsonArray("objects")) {
            update(orders, e.getAsJsonObject(), ORDER_UPDATES);
        }
        return "{}";
    }

    /** Requests confirmed or cancelled (with a reason): they leave the pending lists. */
    private String confirmRequests(JsonObject in) {
        JsonArray done = new JsonArray();
        for (JsonElement e : in.getAsJsonArray("objects")) {
            JsonObject r = update(requests, e.getAsJsonObject(), REQUEST_UPDATES);
            if (r != null) {
                done.add(r);
            }
        }
        JsonObject out = new JsonObject();
        out.add("data", done);
        return out.toString();
    }

    private static JsonObject update(Map<String, JsonObject> store, JsonObject sent, List<String> fields) {
        JsonObject stored = store.get(str(sent, "_id"));
        if (stored == null) {
            stored = store.get(str(sent, "id"));
        }
        if (stored == null) {
            return null;
        }
        for (String f : fields) {
            if (sent.has(f) && !sent.get(f).isJsonNull()) {
                stored.add(f, sent.get(f));
            }
        }
        return stored;
    }

    // ---------------------------------------------------------------- helpers

    static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    static double num(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? 0 : e.getAsDouble();
    }

    /** 2.0 -> "2", 1.5 -> "1.5". */
    static String plain(double d) {
        return BigDecimal.valueOf(d).stripTrailingZeros().toPlainString();
    }
}
