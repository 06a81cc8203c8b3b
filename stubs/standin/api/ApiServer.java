// Stand-in for the app's API server (https://api.example/ and the status API): in-process HTTPS
// on the address the host "api.example" resolves to, port 443, answering from an in-memory store
// loaded from a JSON seed file. Each area registers its routes in its own *Routes class.
package standin.api;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ApiServer {

    public interface Handler {
        JsonObject handle(Request request) throws Exception;
    }

    public static class Request {
        public String method, path;
        public Map<String, String> query = new HashMap<>();
        public JsonObject body;
        public String token;
        JsonObject store;

        /** The user of store.users whose "sessionToken" equals token, or null. */
        public JsonObject user() {
            if (token == null || !store.has("users")) {
                return null;
            }
            for (JsonElement user : store.getAsJsonArray("users")) {
                if (token.equals(string(user.getAsJsonObject(), "sessionToken"))) {
                    return user.getAsJsonObject();
                }
            }
            return null;
        }
    }

    /** Servers of earlier class loaders (Robolectric sandboxes) are stopped through this key. */
    private static final String SERVER_KEY = "standin.api.server";
    private static ApiServer instance;

    public JsonObject store = new JsonObject();
    private final Map<String, Handler> routes = new HashMap<>();
    /** Files served as they are (GET path -> bytes), e.g. the media the scrapbook lists. */
    public final Map<String, byte[]> files = new HashMap<>();

    /** (Re)loads the seed file into the store; starts the server once per JVM. */
    public static synchronized ApiServer start(String seedPath) {
        try {
            if (instance == null) {
                ApiServer server = new ApiServer();
                SignInRoutes.register(server);
                ProfileRoutes.register(server);
                GuidedRoutes.register(server);
                SettingsRoutes.register(server);
                ScrapbookRoutes.register(server);
                DashboardRoutes.register(server);
                server.listen();
                standin.socket.SocketServer.start();
                instance = server;
            }
            try (Reader reader = Files.newBufferedReader(Paths.get(seedPath), StandardCharsets.UTF_8)) {
                JsonObject seed = JsonParser.parseReader(reader).getAsJsonObject();
                synchronized (instance) {
                    instance.store = seed;
                }
            }
            return instance;
        } catch (Exception e) {
            throw new IllegalStateException("API stand-in: " + e, e);
        }
    }

    public synchronized void route(String method, String path, Handler handler) {
        routes.put(method + " " + path, handler);
    }

    private void listen() throws Exception {
        Object old = System.getProperties().get(SERVER_KEY);
        if (old instanceof HttpsServer) {
            ((HttpsServer) old).stop(0);
        }
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance(new File(System.getProperty("standin.keystore")), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.example"), 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::serve);
        server.start();
        System.getProperties().put(SERVER_KEY, server);
    }

    private void serve(HttpExchange exchange) {
        int status = 200;
        JsonObject reply;
        try {
            Request request = new Request();
            request.method = exchange.getRequestMethod();
            request.path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            String query = exchange.getRequestURI().getRawQuery();
            if (query != null) {
                for (String pair : query.split("&")) {
                    String[] kv = pair.split("=", 2);
                    request.query.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
                }
            }
            JsonElement body = JsonParser.parseReader(new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8));
            request.body = body.isJsonObject() ? body.getAsJsonObject() : new JsonObject();
            request.token = exchange.getRequestHeaders().getFirst("sessionToken");
            synchronized (this) {
                request.store = store;
                Handler handler = find(request.method, request.path);
                if (handler == null) {
                    status = 404;
                    reply = failure("No route " + request.method + " " + request.path);
                } else {
                    reply = handler.handle(request);
                }
            }
        } catch (Exception e) {
            status = 500;
            reply = failure(e.toString());
        }
        try {
            byte[] file = files.get(exchange.getRequestURI().getPath().replaceFirst("^/", ""));
            status = file != null ? 200 : status;
            byte[] bytes = file != null ? file : reply.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", file != null ? "application/octet-stream" : "application/json");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception ignored) {
        } finally {
            exchange.close();
        }
    }

    /** The exact route, else the longest route ending in "*" whose prefix the path starts with. */
    private Handler find(String method, String path) {
        String key = method + " " + path;
        Handler handler = routes.get(key);
        if (handler != null) {
            return handler;
        }
        int longest = -1;
        for (Map.Entry<String, Handler> route : routes.entrySet()) {
            String prefix = route.getKey().substring(0, route.getKey().length() - 1);
            if (route.getKey().endsWith("*") && key.startsWith(prefix) && prefix.length() > longest) {
                longest = prefix.length();
                handler = route.getValue();
            }
        }
        return handler;
    }

    // Small helpers for the route classes.

    public static String string(JsonObject object, String key) {
        JsonElement value = object == null ? null : object.get(key);
        return value == null || value.isJsonNull() ? null : value.getAsString();
    }

    public static JsonObject success(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 1);
        reply.addProperty("message", message);
        return reply;
    }

    public static JsonObject failure(String message) {
        JsonObject reply = new JsonObject();
        reply.addProperty("success", 0);
        reply.addProperty("message", message);
        return reply;
    }

    /** The store's array under key, created empty when missing. */
    public JsonArray array(String key) {
        if (!store.has(key)) {
            store.add(key, new JsonArray());
        }
        return store.getAsJsonArray(key);
    }
}
