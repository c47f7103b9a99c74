// Stand-in for YemekSepeti's SOAP integration service (a platform service this machine can't
// reach): a small HTTP server that reads the SOAP 1.1 calls the app makes through ksoap2
// (yemeksepeti/YemekSepetiUtil, activity/CashRegisterYemekSepeti, activity/YemeksepetiSettings),
// checks the AuthHeader user, and keeps restaurants, payment types, orders and their states in
// memory. Orders are the app's order XML (yemeksepeti/models/YS_Message: <order .../> elements),
// put in by a test through addOrder or by a run through POST /stand-in/orders; GET
// /stand-in/orders lists them with the states the app sent back. Run beside the app:
// java -cp <classes> standin.yemeksepeti.YemekSepetiStandInServer PORT USER PASSWORD CATALOG
// CATEGORY, then set the app's "YSServiceURL" to http://127.0.0.1:PORT/integration.asmx.
package standin.yemeksepeti;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.kxml2.io.KXmlParser;
import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

import java.io.IOException;
import java.io.OutputStream;
import java.io.StringReader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class YemekSepetiStandInServer {

    /** One order as put in, with what the app sent back. */
    public static class Order {
        public final String id;
        public final String messageId;
        public final String xml;
        public String state = "New";
        public String reason;
        public boolean messageAcknowledged;

        Order(String id, String messageId, String xml) {
            this.id = id;
            this.messageId = messageId;
            this.xml = xml;
        }
    }

    /** One restaurant of the account and its state as the app set it. */
    public static class Restaurant {
        public final String catalogName, categoryName, displayName;
        public String state = "Open";
        public int serviceTime;
        public String points = "0";

        Restaurant(String catalogName, String categoryName, String displayName, int serviceTime) {
            this.catalogName = catalogName;
            this.categoryName = categoryName;
            this.displayName = displayName;
            this.serviceTime = serviceTime;
        }
    }

    private final Map<String, String> users = new LinkedHashMap<>();
    private final List<Restaurant> restaurants = new ArrayList<>();
    private final Map<String, String> paymentTypes = new LinkedHashMap<>();
    private final Map<String, Order> orders = new LinkedHashMap<>();
    private HttpServer server;

    public synchronized void addUser(String userName, String password) {
        users.put(userName, password);
    }

    public synchronized void addRestaurant(String catalogName, String categoryName, String displayName, int serviceTime) {
        restaurants.add(new Restaurant(catalogName, categoryName, displayName, serviceTime));
    }

    public synchronized void addPaymentType(String id, String name) {
        paymentTypes.put(id, name);
    }

    /** Puts in one <order .../> element; its Id and MessageId attributes name it. */
    public synchronized void addOrder(String orderXml) throws IOException {
        Map<String, String> attributes = rootAttributes(orderXml);
        orders.put(attributes.get("Id"), new Order(attributes.get("Id"), attributes.get("MessageId"), orderXml));
    }

    public synchronized Order getOrder(String id) {
        return orders.get(id);
    }

    public synchronized Restaurant getRestaurant(String catalogName) {
        for (Restaurant r : restaurants) if (r.catalogName.equals(catalogName)) return r;
        return null;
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
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        try {
            synchronized (this) {
                if (ex.getRequestURI().getPath().equals("/stand-in/orders")) {
                    if (ex.getRequestMethod().equals("POST")) addOrder(body);
                    StringBuilder sb = new StringBuilder();
                    for (Order o : orders.values()) sb.append(o.id).append(' ').append(o.state).append(' ').append(o.reason).append('\n');
                    reply(ex, 200, "text/plain; charset=utf-8", sb.toString());
                    return;
                }
                Call call = parse(body);
                String password = users.get(call.userName);
                if (password == null || !password.equals(call.password)) {
                    fault(ex, "Authentication failed");
                    return;
                }
                reply(ex, 200, "text/xml; charset=utf-8", envelope(call.method, answer(call)));
            }
        } catch (XmlPullParserException | RuntimeException e) {
            fault(ex, "Bad request: " + e.getMessage());
        }
    }

    /** The result element's content for one call. */
    private String answer(Call call) {
        Map<String, String> p = call.params;
        switch (call.method) {
            case "GetAllMessages": {
                StringBuilder sb = new StringBuilder("<messages>");
                for (Order o : orders.values()) if (!o.messageAcknowledged) sb.append(o.xml);
                return escape(sb.append("</messages>").toString());
            }
            case "MessageSuccessful":
                for (Order o : orders.values()) if (o.messageId.equals(p.get("messageId"))) o.messageAcknowledged = true;
                return "true";
            case "UpdateOrder": {
                Order o = orders.get(p.get("orderId"));
                if (o == null) return "Order not found";
                o.state = p.get("orderState");
                o.reason = p.get("reason");
                return "OK";
            }
            case "GetRestaurantList": {
                StringBuilder sb = new StringBuilder();
                for (Restaurant r : restaurants) {
                    sb.append("<RestaurantList><CatalogName>").append(escape(r.catalogName)).append("</CatalogName><CategoryName>")
                            .append(escape(r.categoryName)).append("</CategoryName><DisplayName>").append(escape(r.displayName))
                            .append("</DisplayName><ServiceTime>").append(r.serviceTime)
                            .append("</ServiceTime><Speed>0</Speed><Serving>0</Serving><Flavour>0</Flavour><Points>").append(escape(r.points))
                            .append("</Points></RestaurantList>");
                }
                return sb.toString();
            }
            case "GetPaymentTypes": {
                StringBuilder sb = new StringBuilder();
                for (Map.Entry<String, String> e : paymentTypes.entrySet()) {
                    sb.append("<PaymentType><Id>").append(escape(e.getKey())).append("</Id><Name>").append(escape(e.getValue()))
                            .append("</Name></PaymentType>");
                }
                return sb.toString();
            }
            case "GetRestaurantStatus": {
                Restaurant r = find(p);
                if (r == null) return "";
                String code = r.state.equals("Open") ? "1" : r.state.equals("HugeDemand") ? "2" : "3";
                return "<RestaurantStatus><RestaurantName>" + escape(r.displayName) + "</RestaurantName><StatusName>" + r.state
                        + "</StatusName><CanBeOpenedByRestaurant>true</CanBeOpenedByRestaurant><RestaurantState>" + code
                        + "</RestaurantState><PickupTime>" + r.serviceTime + "</PickupTime></RestaurantStatus>";
            }
            case "UpdateRestaurantState": {
                Restaurant r = find(p);
                if (r == null) return "Restaurant not found";
                String state = p.get("restaurantState");
                if (!state.equals("Open") && !state.equals("HugeDemand") && !state.equals("Closed")) return "Unknown state";
                r.state = state;
                return "OK";
            }
            case "SetRestaurantServiceTime": {
                Restaurant r = find(p);
                if (r == null) return "false";
                r.serviceTime = Integer.parseInt(p.get("serviceTime"));
                return "true";
            }
            default:
                throw new IllegalArgumentException("unknown method " + call.method);
        }
    }

    private Restaurant find(Map<String, String> p) {
        for (Restaurant r : restaurants) {
            if (r.catalogName.equals(p.get("catalogName")) && r.categoryName.equals(p.get("categoryName"))) return r;
        }
        return null;
    }

    private static class Call {
        String userName, password, method;
        final Map<String, String> params = new LinkedHashMap<>();
    }

    /** Reads the AuthHeader and the body's method element with its parameters. */
    private static Call parse(String xml) throws XmlPullParserException, IOException {
        Call call = new Call();
        KXmlParser xp = new KXmlParser();
        xp.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, true);
        xp.setInput(new StringReader(xml));
        boolean inBody = false;
        int depthOfMethod = -1;
        String current = null;
        for (int t = xp.next(); t != XmlPullParser.END_DOCUMENT; t = xp.next()) {
            if (t == XmlPullParser.START_TAG) {
                String name = xp.getName();
                if (name.equals("Body")) {
                    inBody = true;
                } else if (inBody && call.method == null) {
                    call.method = name;
                    depthOfMethod = xp.getDepth();
                } else {
                    current = name;
                }
            } else if (t == XmlPullParser.TEXT && current != null) {
                String text = xp.getText();
                if (!inBody && current.equals("UserName")) call.userName = text;
                else if (!inBody && current.equals("Password")) call.password = text;
                else if (inBody && xp.getDepth() == depthOfMethod + 1) call.params.put(current, text);
            } else if (t == XmlPullParser.END_TAG) {
                current = null;
            }
        }
        if (call.method == null) throw new IllegalArgumentException("no method");
        return call;
    }

    private static Map<String, String> rootAttributes(String xml) throws IOException {
        try {
            KXmlParser xp = new KXmlParser();
            xp.setInput(new StringReader(xml));
            xp.nextTag();
            Map<String, String> attributes = new LinkedHashMap<>();
            for (int i = 0; i < xp.getAttributeCount(); i++) attributes.put(xp.getAttributeName(i), xp.getAttributeValue(i));
            return attributes;
        } catch (XmlPullParserException e) {
            throw new IOException(e);
        }
    }

    private static String envelope(String method, String result) {
        return "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\"><soap:Body><"
                + method + "Response xmlns=\"http://tempuri.org/\"><" + method + "Result>" + result + "</" + method + "Result></" + method
                + "Response></soap:Body></soap:Envelope>";
    }

    private static String escape(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    private static void fault(HttpExchange ex, String text) throws IOException {
        reply(ex, 500, "text/xml; charset=utf-8", "<?xml version=\"1.0\" encoding=\"utf-8\"?><soap:Envelope xmlns:soap=\"http://schemas.xmlsoap.org/soap/envelope/\">"
                + "<soap:Body><soap:Fault><faultcode>soap:Client</faultcode><faultstring>" + escape(text)
                + "</faultstring></soap:Fault></soap:Body></soap:Envelope>");
    }

    private static void reply(HttpExchange ex, int code, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    public static void main(String[] args) throws IOException {
        YemekSepetiStandInServer server = new YemekSepetiStandInServer();
        server.addUser(args[1], args[2]);
        server.addRestaurant(args[3], args[4], args[3], 30);
        server.start(Integer.parseInt(args[0]));
        System.out.println("YemekSepeti stand-in on http://127.0.0.1:" + server.getPort() + "/integration.asmx");
    }
}
