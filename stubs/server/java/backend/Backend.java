package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.buffer.ByteBufUtil;
import io.netty.buffer.Unpooled;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelFutureListener;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelInboundHandlerAdapter;
import io.netty.channel.ChannelPipeline;
import io.netty.handler.codec.http.DefaultFullHttpResponse;
import io.netty.handler.codec.http.FullHttpRequest;
import io.netty.handler.codec.http.FullHttpResponse;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpResponseStatus;
import io.netty.handler.codec.http.HttpVersion;
import io.netty.handler.codec.http.QueryStringDecoder;

import java.io.File;
import java.net.InetSocketAddress;
import java.time.Instant;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the company's backend of the driver app (driver.cab.com): one port serves the
 * socket.io events (netty-socketio, clients sign in with the query "token") and the REST paths
 * (/api/...). State is loaded from stubs/server/data.json and kept in memory; the event handlers,
 * grouped by area (AuthEvents, HomeEvents, TripEvents, FareEvents, DispatcherEvents,
 * MarketplaceEvents, ReportEvents), read and change it and compute every reply from it.
 * Start: main([port [data.json]]), port 0 (default) = any free port; it prints "backend port N".
 */
public class Backend {

    /** One request: the signed-in user (null if none), the JSON body, path parameters, raw body. */
    public static class Call {
        public Map<String, Object> user;
        public Map<String, Object> body = new LinkedHashMap<>();
        public final Map<String, String> params = new HashMap<>();
        public byte[] raw = new byte[0];

        public Map<String, Object> user() {
            if (user == null) throw new Fail("Unauthorized");
            return user;
        }

        public String str(String key) {
            Object v = body.get(key);
            return v == null ? null : String.valueOf(v);
        }
    }

    /** Answers a request with a reply object (sent back under the same event name), or null. */
    public interface Handler {
        Object handle(Call call) throws Exception;
    }

    /** Thrown by a handler: the reply is {success:false, message}. */
    public static class Fail extends RuntimeException {
        public Fail(String message) {
            super(message);
        }
    }

    static final ObjectMapper JSON = new ObjectMapper();
    public final Map<String, Object> data;
    private final SocketIOServer io;
    private final Map<String, Handler> rest = new LinkedHashMap<>();
    final Map<String, byte[]> uploads = new HashMap<>();
    private int port;

    @SuppressWarnings("unchecked")
    public Backend(File dataFile, int port) throws Exception {
        data = JSON.readValue(dataFile, Map.class);
        long t0 = System.currentTimeMillis();
        for (Map<String, Object> trip : list("trips")) {
            // the data file gives times as minutes from the start, so its trips stay current
            for (String key : new String[] {"schedule", "appointment"}) {
                Object in = trip.remove(key + "In");
                if (in != null) trip.put(key + "Time", Instant.ofEpochMilli(t0 + (long) (num(in) * 60000)).toString());
            }
            trip.putIfAbsent("created", now());
        }
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.getSocketConfig().setReuseAddress(true);
        config.setMaxHttpContentLength(32 << 20);
        config.setMaxFramePayloadLength(32 << 20);
        config.setAuthorizationListener(hs -> userByToken(hs.getSingleUrlParam("token")) != null);
        io = new SocketIOServer(config);
        io.addConnectListener(this::userOf);
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void addSocketioHandlers(ChannelPipeline pipeline) {
                super.addSocketioHandlers(pipeline);
                pipeline.addBefore(AUTHORIZE_HANDLER, "rest", new RestHandler());
            }
        });
        AuthEvents.register(this);
        HomeEvents.register(this);
        TripEvents.register(this);
        FareEvents.register(this);
        DispatcherEvents.register(this);
        MarketplaceEvents.register(this);
        ReportEvents.register(this);
        DisputeEvents.register(this);
        ChatEvents.register(this);
    }

    public int start() {
        ChannelFuture bound = (ChannelFuture) io.startAsync().syncUninterruptibly();
        port = ((InetSocketAddress) bound.channel().localAddress()).getPort();
        return port;
    }

    public void stop() {
        io.stop();
    }

    public String address() {
        return "http://127.0.0.1:" + port;
    }

    public static void main(String[] args) throws Exception {
        Backend backend = new Backend(new File(args.length > 1 ? args[1] : "stubs/server/data.json"),
                args.length > 0 ? Integer.parseInt(args[0]) : 0);
        try {
            System.out.println("backend port " + backend.start());
        } catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        System.out.flush();
        Thread.currentThread().join();
    }

    // ---- registration and pushes

    /** A socket event: the reply goes back to the sender under the same name. */
    @SuppressWarnings("unchecked")
    public void on(String event, Handler handler) {
        io.addEventListener(event, Object.class, (client, req, ack) -> {
            Call call = new Call();
            call.user = userOf(client);
            if (req instanceof Map) call.body = (Map<String, Object>) req;
            Object reply = run(handler, call);
            if (reply != null) client.sendEvent(event, reply);
        });
    }

    /**
     * The socket's user, looked up from its token once. The client hears "connect" before the
     * connect listener has run, so its first event may come first.
     */
    private Map<String, Object> userOf(SocketIOClient client) {
        if (!client.has("user")) client.set("user", userByToken(client.getHandshakeData().getSingleUrlParam("token")));
        return client.get("user");
    }

    /** A REST path such as "PUT /api/accidentalreports/{id}". */
    public void route(String methodAndPath, Handler handler) {
        rest.put(methodAndPath, handler);
    }

    /** Sends an event to every socket of the given user. */
    public void push(String userId, String event, Object payload) {
        for (SocketIOClient c : io.getAllClients()) {
            Map<String, Object> u = userOf(c);
            if (u != null && userId != null && userId.equals(u.get("_id"))) c.sendEvent(event, payload);
        }
    }

    private synchronized Object run(Handler handler, Call call) {
        try {
            return handler.handle(call);
        } catch (Fail f) {
            return map("success", false, "message", f.getMessage());
        } catch (Exception e) {
            e.printStackTrace();
            return map("success", false, "message", "Server error: " + e);
        }
    }

    private class RestHandler extends ChannelInboundHandlerAdapter {
        @Override
        @SuppressWarnings("unchecked")
        public void channelRead(ChannelHandlerContext ctx, Object msg) throws Exception {
            if (!(msg instanceof FullHttpRequest) || ((FullHttpRequest) msg).uri().startsWith("/socket.io")) {
                ctx.fireChannelRead(msg);
                return;
            }
            FullHttpRequest req = (FullHttpRequest) msg;
            Object reply;
            HttpResponseStatus status = HttpResponseStatus.OK;
            try {
                Call call = new Call();
                QueryStringDecoder qs = new QueryStringDecoder(req.uri());
                qs.parameters().forEach((k, v) -> call.params.put(k, v.get(0)));
                call.raw = ByteBufUtil.getBytes(req.content());
                String auth = req.headers().get(HttpHeaderNames.AUTHORIZATION);
                call.user = auth == null ? null : userByToken(auth.replaceFirst("^(JWT|Bearer) ", ""));
                String type = req.headers().get(HttpHeaderNames.CONTENT_TYPE, "");
                if (call.raw.length > 0 && !type.startsWith("multipart")) {
                    Object body = JSON.readValue(call.raw, Object.class);
                    if (body instanceof Map) call.body = (Map<String, Object>) body;
                }
                Handler handler = match(req.method().name(), qs.path(), call.params);
                if (handler == null) {
                    status = HttpResponseStatus.NOT_FOUND;
                    reply = map("success", false, "message", "No such path: " + qs.path());
                } else {
                    reply = run(handler, call);
                    if (reply instanceof Map && "Unauthorized".equals(((Map<?, ?>) reply).get("message"))) {
                        status = HttpResponseStatus.UNAUTHORIZED;
                    }
                }
            } catch (Exception e) {
                status = HttpResponseStatus.BAD_REQUEST;
                reply = map("success", false, "message", String.valueOf(e.getMessage()));
            } finally {
                req.release();
            }
            if (reply == null) status = HttpResponseStatus.NOT_FOUND;
            boolean bytes = reply instanceof byte[];
            FullHttpResponse res = new DefaultFullHttpResponse(HttpVersion.HTTP_1_1, status,
                    Unpooled.wrappedBuffer(bytes ? (byte[]) reply : JSON.writeValueAsBytes(reply)));
            res.headers().set(HttpHeaderNames.CONTENT_TYPE, bytes ? "application/octet-stream" : "application/json");
            res.headers().setInt(HttpHeaderNames.CONTENT_LENGTH, res.content().readableBytes());
            ctx.writeAndFlush(res).addListener(ChannelFutureListener.CLOSE);
        }
    }

    private Handler match(String method, String path, Map<String, String> params) {
        String[] got = path.replaceAll("/+$", "").split("/");
        for (Map.Entry<String, Handler> e : rest.entrySet()) {
            String[] mp = e.getKey().split(" ");
            String[] want = mp[1].replaceAll("/+$", "").split("/");
            if (!mp[0].equals(method) || want.length != got.length) continue;
            Map<String, String> found = new HashMap<>();
            boolean ok = true;
            for (int i = 0; i < want.length && ok; i++) {
                if (want[i].startsWith("{")) found.put(want[i].substring(1, want[i].length() - 1), got[i]);
                else ok = want[i].equals(got[i]);
            }
            if (ok) {
                params.putAll(found);
                return e.getValue();
            }
        }
        return null;
    }

    // ---- state helpers shared by the areas

    @SuppressWarnings("unchecked")
    public List<Map<String, Object>> list(String name) {
        return (List<Map<String, Object>>) data.computeIfAbsent(name, k -> new ArrayList<>());
    }

    public Map<String, Object> find(String list, Object id) {
        for (Map<String, Object> item : list(list)) {
            if (id != null && String.valueOf(id).equals(item.get("_id"))) return item;
        }
        return null;
    }

    public Map<String, Object> need(String list, Object id) {
        Map<String, Object> item = find(list, id);
        if (item == null) throw new Fail("Invalid " + list + " id: " + id);
        return item;
    }

    public synchronized Map<String, Object> userByToken(String token) {
        for (Map<String, Object> u : list("users")) {
            if (token != null && token.equals(u.get("authToken"))) return u;
        }
        return null;
    }

    /** The user as the app reads it: no password; company and current vehicle filled in. */
    public Map<String, Object> userView(Map<String, Object> u) {
        Map<String, Object> v = new LinkedHashMap<>(u);
        v.remove("password");
        Map<String, Object> company = find("companies", u.get("company"));
        if (company != null) {
            v.put("driverCompany", company);
            v.put("companyName", company.get("companyName"));
            v.put("companyTimezoneOffset", company.get("companyTimezoneOffset"));
        }
        Map<String, Object> fleet = fleetOf(u.get("_id"));
        for (String key : new String[] {"driverCar", "driverCarColor", "driverCarModel", "driverCarNumber"}) {
            v.put(key, fleet == null ? u.get(key) : fleet.get(key)); // without a vehicle: the type he drives
        }
        return v;
    }

    public Map<String, Object> fleetOf(Object driverId) {
        for (Map<String, Object> f : list("fleets")) {
            if (driverId != null && driverId.equals(f.get("driverId"))) return f;
        }
        return null;
    }

    /** The trip as the app reads it (assign or job): driver object, jobId, miles from its two points. */
    public Map<String, Object> tripView(Map<String, Object> t) {
        Map<String, Object> v = new LinkedHashMap<>(t);
        Map<String, Object> d = find("users", t.get("driverId"));
        if (d != null) {
            v.put("driver", map("_id", d.get("_id"), "displayName", d.get("displayName"),
                    "contactNumber", d.get("contactNumber"), "status", d.get("status")));
        }
        v.put("jobId", t.get("_id"));
        v.put("status", t.get("jobStatus"));
        v.put("milage", Math.round(tripMiles(t) * 10) / 10.0);
        return v;
    }

    public double tripMiles(Map<String, Object> t) {
        return miles(num(t.get("jobOriginLatitude")), num(t.get("jobOriginLongitude")),
                num(t.get("jobDestinationLatitude")), num(t.get("jobDestinationLongitude")));
    }

    /** Views of the trips that pass the filter. */
    public List<Map<String, Object>> trips(java.util.function.Predicate<Map<String, Object>> filter) {
        List<Map<String, Object>> out = new ArrayList<>();
        for (Map<String, Object> t : list("trips")) {
            if (filter.test(t)) out.add(tripView(t));
        }
        out.sort((a, b) -> String.valueOf(a.get("scheduleTime")).compareTo(String.valueOf(b.get("scheduleTime"))));
        return out;
    }

    public static boolean mine(Map<String, Object> trip, Call call) {
        return call.user().get("_id").equals(trip.get("driverId"));
    }

    public static boolean is(Map<String, Object> trip, String... statuses) {
        return java.util.Arrays.asList(statuses).contains(String.valueOf(trip.get("jobStatus")));
    }

    /** Trips a driver is doing now (started and not yet finished). */
    public static final String[] ACTIVE = {"onway", "arrived", "started", "completed"};

    /** Keeps an uploaded file (the first part of a multipart body) and returns its address. */
    public String upload(byte[] raw, String kind) {
        String s = new String(raw, java.nio.charset.StandardCharsets.ISO_8859_1);
        byte[] file = raw;
        if (s.startsWith("--") && s.contains("\r\n\r\n")) {
            String boundary = s.substring(0, s.indexOf("\r\n"));
            int start = s.indexOf("\r\n\r\n") + 4, end = s.indexOf("\r\n" + boundary, start);
            file = java.util.Arrays.copyOfRange(raw, start, end < 0 ? raw.length : end);
        }
        String name = newId(kind + "-");
        uploads.put(name, file);
        return address() + "/uploads/" + name;
    }

    public String newId(String prefix) {
        return prefix + Long.toString(System.nanoTime(), 36);
    }

    public static String now() {
        return Instant.now().toString();
    }

    /** The zone the company's days are counted in (its "timeZone", as the app shows its times). */
    public java.time.ZoneId zone(Object company) {
        return java.time.ZoneId.of(String.valueOf(need("companies", company).get("timeZone")));
    }

    public static Map<String, Object> map(Object... kv) {
        Map<String, Object> m = new LinkedHashMap<>();
        for (int i = 0; i < kv.length; i += 2) m.put((String) kv[i], kv[i + 1]);
        return m;
    }

    public static Map<String, Object> ok(String message, Object... kv) {
        Map<String, Object> m = map(kv);
        m.put("success", true);
        m.put("message", message);
        return m;
    }

    public static double num(Object v) {
        if (v instanceof Number) return ((Number) v).doubleValue();
        try {
            return v == null ? 0 : Double.parseDouble(String.valueOf(v).trim());
        } catch (NumberFormatException e) {
            return 0;
        }
    }

    public static boolean bool(Object v) {
        return v instanceof Boolean ? (Boolean) v : "true".equals(String.valueOf(v));
    }

    /** Great-circle distance in miles. */
    public static double miles(double lat1, double lng1, double lat2, double lng2) {
        double dLat = Math.toRadians(lat2 - lat1), dLng = Math.toRadians(lng2 - lng1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLng / 2), 2);
        return 3958.8 * 2 * Math.asin(Math.sqrt(a));
    }

    /** Driving minutes at the company's average speed (mph in data "averageSpeed", default 25). */
    public int minutes(double miles) {
        double speed = num(data.getOrDefault("averageSpeed", 25));
        return (int) Math.ceil(miles / speed * 60);
    }
}
