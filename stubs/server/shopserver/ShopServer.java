/*
 * Stand-in for the shop server that the app calls (not the real server, which can't be had here).
 * One HTTP server on 127.0.0.1 takes the app's JSON request
 *   {"operation_request":{"msgheader":{..., "channelinfo":{"api_name","api_name_func","authorid"}}, "msgbody":...}}
 * dispatches on api_name.api_name_func to the endpoints each part registers, and answers
 *   {"operation_response":{"msgheader":{"retinfo":{"retcode","retmsg"}, "au_token", "req_token"}, "msgbody":{...}}}.
 * State is kept in memory; the catalogue is seeded from one data file beside this class.
 */
package shopserver;

import com.google.gson.JsonElement;
import com.google.gson.JsonNull;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class ShopServer {

    /** One server function: takes the call, answers the msgbody, or throws ApiError. */
    public interface Endpoint {
        JsonElement call(Call call) throws ApiError;
    }

    /** A refused call: answered with a non-zero retcode and this message. */
    public static class ApiError extends Exception {
        public final int code;

        public ApiError(int code, String message) {
            super(message);
            this.code = code;
        }

        public ApiError(String message) {
            this(1, message);
        }
    }

    /** One request as the app sent it. */
    public static class Call {
        public final JsonElement body;
        public final String authorid;
        /** Fields an endpoint adds to the reply's msgheader (e.g. a payment plugin's environment). */
        public final JsonObject replyHeader = new JsonObject();

        Call(JsonElement body, String authorid) {
            this.body = body;
            this.authorid = authorid;
        }

        /** The body as an object (an empty one when the app sent none). */
        public JsonObject body() {
            return body != null && body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
        }

        /** A field of the body the call can't go without. */
        public String need(String field) throws ApiError {
            String value = opt(field);
            if (value == null || value.isEmpty()) {
                throw new ApiError(2, "缺少参数:" + field);
            }
            return value;
        }

        /** A field of the body, or null. */
        public String opt(String field) {
            JsonElement e = body().get(field);
            return e == null || e.isJsonNull() ? null : e.getAsString();
        }
    }

    /** A plain HTTP function beside the JSON protocol (e.g. the image upload): the reply text for a request. */
    public interface Route {
        String answer(String query, byte[] body) throws ApiError;
    }

    private final HttpServer http;
    private final Map<String, Endpoint> endpoints = new HashMap<String, Endpoint>();
    private final Map<String, Route> routes = new HashMap<String, Route>();
    private final Map<Class<?>, Object> parts = new HashMap<Class<?>, Object>();
    private volatile boolean down;

    private ShopServer() throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), 0), 0);
        http.createContext("/", this::handle);
    }

    /** Starts a seeded server on 127.0.0.1 at a free port. */
    public static ShopServer start() throws IOException {
        ShopServer server = new ShopServer();
        // each part registers its endpoints when it is made
        server.part(InfoApi.class);
        server.part(ProductApi.class);
        server.part(UserApi.class);
        server.part(CatalogApi.class);
        server.part(CartApi.class);
        server.part(AddressApi.class);
        server.part(ExpressApi.class);
        server.part(OrderApi.class);
        server.part(BankCardApi.class);
        server.part(WalletApi.class);
        server.part(MyOrderApi.class);
        server.part(PayApi.class);
        server.part(OneBuyApi.class);
        server.part(OneBuyMyApi.class);
        server.part(CollectApi.class);
        server.part(H5Pages.class);
        server.http.start();
        return server;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    /** While down, every call fails as a lost connection would (HTTP 503). */
    public void setDown(boolean down) {
        this.down = down;
    }

    /** Registers a function under "api_name.api_name_func". */
    public void on(String api, Endpoint endpoint) {
        endpoints.put(api, endpoint);
    }

    /** The parameters of a query string (decoded), by name. */
    public static Map<String, String> params(String query) {
        Map<String, String> params = new HashMap<String, String>();
        for (String pair : (query == null ? "" : query).split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                params.put(pair.substring(0, eq), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return params;
    }

    /**
     * Registers a plain HTTP function for a path (answered 200 with its text, an HTML page when it starts
     * with "<", or 400 with a refusal's message).
     */
    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** A part of the server's state, made once. */
    @SuppressWarnings("unchecked")
    public synchronized <T> T part(Class<T> type) {
        Object part = parts.get(type);
        if (part == null) {
            try {
                part = type.getConstructor(ShopServer.class).newInstance(this);
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
            parts.put(type, part);
        }
        return (T) part;
    }

    private void handle(HttpExchange exchange) throws IOException {
        try {
            if (down) {
                send(exchange, 503, "text/plain", "down".getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] in = readAll(exchange.getRequestBody());
            String path = exchange.getRequestURI().getPath();
            if (path.startsWith("/img/")) {
                send(exchange, 200, "image/png", Placeholders.png(path));
                return;
            }
            if (path.startsWith("/upload/")) {
                // a show-order image as it was uploaded
                byte[] image;
                synchronized (this) {
                    image = part(OneBuyMyApi.class).upload(path);
                }
                if (image == null) {
                    send(exchange, 404, "text/plain", "no such image".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String type = URLConnection.guessContentTypeFromStream(new ByteArrayInputStream(image));
                send(exchange, 200, type == null ? "application/octet-stream" : type, image);
                return;
            }
            Route route = routes.get(path);
            if (route != null) {
                String text;
                int status = 200;
                synchronized (this) {
                    try {
                        text = route.answer(exchange.getRequestURI().getQuery(), in);
                    } catch (ApiError e) {
                        text = e.getMessage();
                        status = 400;
                    }
                }
                send(exchange, status, text.startsWith("<") ? "text/html; charset=utf-8" : "application/json; charset=utf-8",
                        text.getBytes(StandardCharsets.UTF_8));
                return;
            }
            JsonObject reply = answer(new String(in, StandardCharsets.UTF_8));
            send(exchange, 200, "application/json; charset=utf-8",
                    reply.toString().getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    /** Answers one request text. */
    synchronized JsonObject answer(String text) {
        JsonObject header = new JsonObject();
        JsonElement body = JsonNull.INSTANCE;
        int code = 0;
        String message = "";
        try {
            JsonObject request;
            try {
                request = JsonParser.parseString(text).getAsJsonObject().getAsJsonObject("operation_request");
            } catch (RuntimeException e) {
                throw new ApiError(3, "请求格式错误");
            }
            if (request == null || !request.has("msgheader")) {
                throw new ApiError(3, "请求格式错误");
            }
            JsonObject reqHeader = request.getAsJsonObject("msgheader");
            JsonObject channel = reqHeader.getAsJsonObject("channelinfo");
            if (channel == null) {
                throw new ApiError(3, "请求格式错误");
            }
            String api = channel.get("api_name").getAsString() + "." + channel.get("api_name_func").getAsString();
            Endpoint endpoint = endpoints.get(api);
            if (endpoint == null) {
                throw new ApiError(4, "未知的接口:" + api);
            }
            String authorid = channel.has("authorid") ? channel.get("authorid").getAsString() : "0";
            Call call = new Call(request.get("msgbody"), authorid);
            JsonElement out = endpoint.call(call);
            body = out == null ? new JsonObject() : out;
            for (Map.Entry<String, JsonElement> field : call.replyHeader.entrySet()) {
                header.add(field.getKey(), field.getValue());
            }
            header.addProperty("au_token", reqHeader.has("au_token") ? reqHeader.get("au_token").getAsString() : "");
            header.addProperty("req_token", reqHeader.has("req_token") ? reqHeader.get("req_token").getAsString() : "");
        } catch (ApiError e) {
            code = e.code;
            message = e.getMessage();
        }
        JsonObject retinfo = new JsonObject();
        retinfo.addProperty("retcode", code);
        retinfo.addProperty("retmsg", message);
        header.add("retinfo", retinfo);
        JsonObject response = new JsonObject();
        response.add("msgheader", header);
        response.add("msgbody", body);
        JsonObject reply = new JsonObject();
        reply.add("operation_response", response);
        return reply;
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] out) throws IOException {
        exchange.getResponseHeaders().add("Content-Type", type);
        exchange.sendResponseHeaders(status, out.length);
        try (OutputStream os = exchange.getResponseBody()) {
            os.write(out);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        byte[] buf = new byte[4096];
        int n;
        while ((n = in.read(buf)) > 0) {
            bos.write(buf, 0, n);
        }
        return bos.toByteArray();
    }
}
