// Stand-in for Getir's food-order API (a platform service this machine can't reach): a small HTTP
// server that keeps restaurants, orders and their states in memory and answers the calls the app
// makes (getir/util/GetirUtil, services/GetirServiceImpl) with the JSON shapes of the app's models
// (getir/auth, getir/orders, getir/order_states). It holds nothing until a test or a run puts it
// in: restaurants and cancel reasons through its methods, orders through its methods or
// POST /stand-in/orders, cancel reasons also through POST /stand-in/cancel-options. Run beside the app: java -cp <classes> standin.getir.GetirStandInServer PORT
// APP_KEY RESTAURANT_KEY RESTAURANT_ID, then set the app's "GetirBaseURL" to http://127.0.0.1:PORT.
package standin.getir;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.UUID;

public class GetirStandInServer {

    private final Gson gson = new Gson();
    private final String appSecretKey;
    /** restaurant secret key -> restaurant id */
    private final Map<String, String> restaurants = new LinkedHashMap<>();
    /** token -> restaurant id */
    private final Map<String, String> tokens = new LinkedHashMap<>();
    /** order id -> order as the platform sends it, with "restaurantId" and what the app sent back */
    private final Map<String, JsonObject> orders = new LinkedHashMap<>();
    private final JsonArray cancelOptions = new JsonArray();
    private HttpServer server;

    public GetirStandInServer(String appSecretKey) {
        this.appSecretKey = appSecretKey;
    }

    public synchronized void addRestaurant(String restaurantSecretKey, String restaurantId) {
        restaurants.put(restaurantSecretKey, restaurantId);
    }

    public synchronized void addCancelOption(String id, String message, boolean needDescription) {
        JsonObject option = new JsonObject();
        option.addProperty("id", id);
        option.addProperty("message", message);
        option.addProperty("needDescription", needDescription);
        cancelOptions.add(option);
    }

    /** Puts in an order (JSON of getir/orders/GetirFootOrdersUnapprovedRes) for a restaurant. */
    public synchronized void addOrder(String restaurantId, String orderJson) {
        JsonObject order = JsonParser.parseString(orderJson).getAsJsonObject();
        order.addProperty("restaurantId", restaurantId);
        orders.put(order.get("id").getAsString(), order);
    }

    /** The order as the server holds it now, or null. */
    public synchronized JsonObject getOrder(String id) {
        JsonObject order = orders.get(id);
        return order == null ? null : order.deepCopy();
    }

    /** Listens on 127.0.0.1; port 0 picks a free one. */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String body = read(ex.getRequestBody());
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            synchronized (this) {
                if (path.equals("/stand-in/orders") && method.equals("POST")) {
                    JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                    addOrder(o.get("restaurantId").getAsString(), body);
                    reply(ex, 201, "{}");
                } else if (path.equals("/stand-in/orders") && method.equals("GET")) {
                    reply(ex, 200, gson.toJson(orders.values()));
                } else if (path.equals("/stand-in/cancel-options") && method.equals("POST")) {
                    JsonObject o = JsonParser.parseString(body).getAsJsonObject();
                    addCancelOption(o.get("id").getAsString(), o.get("message").getAsString(), o.get("needDescription").getAsBoolean());
                    reply(ex, 201, "{}");
                } else if (path.equals("/auth/login") && method.equals("POST")) {
                    login(ex, JsonParser.parseString(body).getAsJsonObject());
                } else {
                    String restaurantId = tokens.get(ex.getRequestHeaders().getFirst("token"));
                    if (restaurantId == null) {
                        reply(ex, 401, message("Invalid token"));
                    } else {
                        orderCall(ex, restaurantId, method, path, body);
                    }
                }
            }
        } catch (RuntimeException e) {
            reply(ex, 400, message(String.valueOf(e.getMessage())));
        }
    }

    private void login(HttpExchange ex, JsonObject req) throws IOException {
        String app = req.has("appSecretKey") && !req.get("appSecretKey").isJsonNull() ? req.get("appSecretKey").getAsString() : null;
        String key = req.has("restaurantSecretKey") && !req.get("restaurantSecretKey").isJsonNull() ? req.get("restaurantSecretKey").getAsString() : null;
        if (!appSecretKey.equals(app) || !restaurants.containsKey(key)) {
            reply(ex, 401, message("Invalid credentials"));
            return;
        }
        String token = UUID.randomUUID().toString();
        tokens.put(token, restaurants.get(key));
        JsonObject res = new JsonObject();
        res.addProperty("restaurantId", restaurants.get(key));
        res.addProperty("token", token);
        reply(ex, 200, res.toString());
    }

    private void orderCall(HttpExchange ex, String restaurantId, String method, String path, String body) throws IOException {
        if (path.equals("/food-orders/periodic/unapproved") && method.equals("GET")) {
            JsonArray list = new JsonArray();
            for (JsonObject o : orders.values()) {
                int status = o.get("status").getAsInt();
                if (restaurantId.equals(o.get("restaurantId").getAsString()) && (status == 400 || status == 325)) list.add(o);
            }
            reply(ex, 200, list.toString());
            return;
        }
        String[] parts = path.split("/");
        if (parts.length != 4 || !parts[1].equals("food-orders")) {
            reply(ex, 404, message("Not found"));
            return;
        }
        JsonObject order = orders.get(parts[2]);
        if (order == null || !restaurantId.equals(order.get("restaurantId").getAsString())) {
            reply(ex, 404, message("Order not found"));
            return;
        }
        int status = order.get("status").getAsInt();
        String action = parts[3];
        if (action.equals("cancel-options") && method.equals("GET")) {
            reply(ex, 200, cancelOptions.toString());
            return;
        }
        if (!method.equals("POST")) {
            reply(ex, 405, message("Method not allowed"));
            return;
        }
        JsonObject sent = body.isEmpty() ? new JsonObject() : JsonParser.parseString(body).getAsJsonObject();
        int next;
        switch (action) {
            case "verify": next = status == 400 ? 500 : -1; break;
            case "verify-scheduled": next = status == 325 ? 350 : -1; break;
            case "prepare": next = status == 500 || status == 350 ? (order.get("deliveryType").getAsInt() == 1 ? 550 : 700) : -1; break;
            case "handover": next = status == 550 ? 600 : -1; break;
            case "deliver": next = status == 600 || status == 700 || status == 800 ? 900 : -1; break;
            case "cancel": next = status < 600 || status == 700 ? 1600 : -1; break;
            default:
                reply(ex, 404, message("Not found"));
                return;
        }
        if (next < 0) {
            reply(ex, 409, message("Order is in state " + status));
            return;
        }
        order.addProperty("status", next);
        if (action.equals("cancel")) {
            order.addProperty("cancelNote", sent.has("cancelNote") && !sent.get("cancelNote").isJsonNull() ? sent.get("cancelNote").getAsString() : null);
            JsonObject reason = new JsonObject();
            reason.addProperty("id", sent.get("cancelReasonId").getAsString());
            order.add("cancelReason", reason);
        }
        reply(ex, 200, "{}");
    }

    private static String message(String text) {
        JsonObject o = new JsonObject();
        o.addProperty("message", text);
        return o.toString();
    }

    private static String read(InputStream in) throws IOException {
        return new String(in.readAllBytes(), StandardCharsets.UTF_8);
    }

    private static void reply(HttpExchange ex, int code, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        GetirStandInServer server = new GetirStandInServer(args[1]);
        for (int i = 2; i + 1 < args.length; i += 2) server.addRestaurant(args[i], args[i + 1]);
        server.start(Integer.parseInt(args[0]));
        System.out.println("Getir stand-in on http://127.0.0.1:" + server.getPort() + " restaurants " + Arrays.toString(Arrays.copyOfRange(args, 2, args.length)));
    }
}
