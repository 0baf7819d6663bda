/*
 * Loads the data file's servers into a map keyed by id, then answers HTTP on the loopback address.
 * handle records every request in calls, unknown ones included, before it picks a reply by the
 * last path segment, and it does the server lookup and the device bookkeeping under one lock on
 * the server object. Log-connect and log-disconnect add or remove a device_id in a set kept for
 * each server, and connected adds that set's size to the file's count for list and best. get
 * returns the config as plain text, list returns the servers without it, and an unknown call or
 * server id gets 404.
 */
package apiserver;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stands in for the app's API server, which is not obtainable (its host is a hidden string). Serves the servers and
 * configs of a data file (stubs/server/servers.json) on 127.0.0.1 at list, best, request-ip, log-connect,
 * log-disconnect and get (the last path segment names the call, so any base path works). Best = fewest connected
 * devices (the file's count plus the devices logged in and not out). RequestSigner's signature is not checked.
 */
public final class ApiServer {
    public static final String DATA = "stubs/server/servers.json";

    /** One request as received; query and form values decoded. */
    public static final class Call {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final Map<String, String> form;

        Call(String method, String path, Map<String, String> query, Map<String, String> form) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.form = form;
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + " " + form;
        }
    }

    private final Map<Integer, JsonObject> servers = new LinkedHashMap<>();
    private final Map<Integer, Set<String>> devices = new HashMap<>();
    private final List<Call> calls = new CopyOnWriteArrayList<>();
    private final HttpServer http;

    private ApiServer(File data, int port) throws IOException {
        try (Reader reader = Files.newBufferedReader(data.toPath())) {
            for (JsonElement server : JsonParser.parseReader(reader).getAsJsonObject().getAsJsonArray("servers")) {
                servers.put(server.getAsJsonObject().get("id").getAsInt(), server.getAsJsonObject());
            }
        }
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.createContext("/", this::handle);
        http.start();
    }

    /** Serves {@link #DATA} on a free port. */
    public static ApiServer start() throws IOException {
        return start(new File(DATA), 0);
    }

    public static ApiServer start(File data, int port) throws IOException {
        return new ApiServer(data, port);
    }

    /** The base URL for NetworkProvider.provider.baseUrl, ending in '/'. */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public List<Call> calls() {
        return calls;
    }

    public void stop() {
        http.stop(0);
    }

    /** Arguments: [port [data file]]. Prints the URL and serves until the process ends. */
    public static void main(String[] args) throws IOException {
        ApiServer server = start(new File(args.length > 1 ? args[1] : DATA), args.length > 0 ? Integer.parseInt(args[0]) : 0);
        System.out.println(server.url());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        Map<String, String> query = params(exchange.getRequestURI().getRawQuery());
        Map<String, String> form = params(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
        calls.add(new Call(exchange.getRequestMethod(), name, query, form));
        int code = 200;
        String body = "";
        synchronized (this) {
            JsonObject server = server(name.equals("get") ? query.get("id") : form.get("server_id"));
            switch (name) {
                case "list":
                    JsonArray list = new JsonArray();
                    for (JsonObject each : servers.values()) {
                        JsonObject copy = each.deepCopy();
                        copy.remove("config");
                        copy.addProperty("connectedDevices", connected(each));
                        list.add(copy);
                    }
                    body = list.toString();
                    break;
                case "best":
                    JsonObject best = null;
                    for (JsonObject each : servers.values()) {
                        if (best == null || connected(each) < connected(best)) best = each;
                    }
                    body = best == null ? "0" : best.get("id").getAsString();
                    break;
                case "request-ip":
                    JsonObject ip = new JsonObject();
                    ip.addProperty("ip", exchange.getRemoteAddress().getAddress().getHostAddress());
                    body = ip.toString();
                    break;
                case "log-connect":
                case "log-disconnect":
                case "get":
                    if (server == null) {
                        code = 404;
                        body = "{\"error\":\"unknown server\"}";
                    } else if (name.equals("get")) {
                        body = server.get("config").getAsString();
                    } else {
                        Set<String> ids = devices.computeIfAbsent(server.get("id").getAsInt(), id -> new HashSet<>());
                        if (name.equals("log-connect")) ids.add(form.get("device_id"));
                        else ids.remove(form.get("device_id"));
                    }
                    break;
                default:
                    code = 404;
                    body = "{\"error\":\"unknown call\"}";
            }
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", name.equals("get") && code == 200 ? "text/plain" : "application/json");
        exchange.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    private int connected(JsonObject server) {
        Set<String> live = devices.get(server.get("id").getAsInt());
        return server.get("connectedDevices").getAsInt() + (live == null ? 0 : live.size());
    }

    private JsonObject server(String id) {
        try {
            return id == null ? null : servers.get(Integer.parseInt(id));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static Map<String, String> params(String encoded) {
        Map<String, String> params = new LinkedHashMap<>();
        if (encoded == null || encoded.isEmpty()) return params;
        for (String pair : encoded.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
        return params;
    }
}
