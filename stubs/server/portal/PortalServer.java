/*
 * Stand-in for the portal's servers (every host the app names, mapped to 127.0.0.1 by
 * stubs/server/hosts). It is not the real service: it answers on 127.0.0.1:80 by path, from the
 * data file stubs/server/data.json, filtered and paged by each request's parameters, and serves
 * placeholder images and plain HTML pages for the URLs that data names.
 */
package portal;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.imageio.ImageIO;

public class PortalServer {

    /** What an endpoint answers. */
    public static class Response {
        final int status;
        final String type;
        final byte[] body;

        public Response(int status, String type, byte[] body) {
            this.status = status;
            this.type = type;
            this.body = body;
        }

        public static Response json(Object json) {
            return text("application/json", json.toString());
        }

        public static Response text(String type, String text) {
            return new Response(200, type + "; charset=utf-8", text.getBytes(StandardCharsets.UTF_8));
        }

        public static Response notFound() {
            return new Response(404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
        }
    }

    /** One path of the server: computes its answer from the request's parameters and the data. */
    public interface Endpoint {
        Response answer(Map<String, String> params, JsonObject data) throws Exception;
    }

    public static final File DATA_FILE = new File("stubs/server/data.json");

    private static HttpServer server;
    private static JsonObject data;
    private static final Map<String, Endpoint> endpoints = new LinkedHashMap<String, Endpoint>();
    private static final List<String> requests = Collections.synchronizedList(new ArrayList<String>());

    static {
        endpoints.put("/", PortalServer::page);
        News.register(endpoints);
        Scrap.register(endpoints);
        Models.register(endpoints);
        Forum.register(endpoints);
        Pictures.register(endpoints);
        More.register(endpoints);
    }

    /** Starts the server on 127.0.0.1:80 unless it already runs. */
    public static synchronized void start() throws IOException {
        if (server != null) {
            return;
        }
        try (Reader in = new InputStreamReader(Files.newInputStream(DATA_FILE.toPath()), StandardCharsets.UTF_8)) {
            data = JsonParser.parseReader(in).getAsJsonObject();
        }
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 50);
        server.setExecutor(Executors.newFixedThreadPool(8));
        server.createContext("/", PortalServer::handle);
        server.start();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    /** The requests received so far, each as "METHOD host/path?parameters". */
    public static List<String> requests() {
        synchronized (requests) {
            return new ArrayList<String>(requests);
        }
    }

    public static void clearRequests() {
        requests.clear();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Response response;
        try {
            String path = exchange.getRequestURI().getRawPath();
            Map<String, String> params = parse(exchange.getRequestURI().getRawQuery());
            String body = new String(readAll(exchange), StandardCharsets.UTF_8);
            if (!body.isEmpty()) {
                params.putAll(parse(body));
            }
            String host = exchange.getRequestHeaders().getFirst("Host");
            params.put("_host", host == null ? "127.0.0.1" : host);
            params.put("_path", path);
            requests.add(exchange.getRequestMethod() + " " + params.get("_host") + path + "?" + query(params));
            Endpoint endpoint = endpoints.get(path);
            if (endpoint == null && path.matches(".*\\.(jpg|jpeg|png|gif)$")) {
                endpoint = PortalServer::image;
            } else if (endpoint == null && path.matches(".*\\.(html|htm|shtml)$")) {
                endpoint = PortalServer::page;
            }
            response = endpoint == null ? Response.notFound() : endpoint.answer(params, data);
        } catch (Exception e) {
            response = new Response(500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        }
        exchange.getResponseHeaders().set("Content-Type", response.type);
        exchange.sendResponseHeaders(response.status, response.body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(response.body);
        }
    }

    /**
     * A plain HTML page for any page URL: its title from a "pages" object (host + path to title) of
     * data.json, at the top or in a section, if named there.
     */
    private static Response page(Map<String, String> params, JsonObject data) {
        String url = params.get("_host") + params.get("_path");
        String title = url;
        for (Map.Entry<String, JsonElement> section : data.entrySet()) {
            JsonObject pages = section.getKey().equals("pages") ? section.getValue().getAsJsonObject()
                    : section.getValue().getAsJsonObject().getAsJsonObject("pages");
            if (pages != null && pages.has(url)) {
                title = pages.get(url).getAsString();
            }
        }
        String query = query(params);
        return Response.text("text/html", "<html><head><title>" + title + "</title></head><body><h1>" + title
                + "</h1><p>" + url + (query.isEmpty() ? "" : "?" + query) + "</p><p><a href=\"http://"
                + params.get("_host") + "/next.html\">下一页</a></p></body></html>");
    }

    /** A solid placeholder image, its colour taken from its path so that images differ. */
    private static Response image(Map<String, String> params, JsonObject data) throws IOException {
        BufferedImage image = new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB);
        int rgb = new Color(params.get("_path").hashCode() & 0xffffff).getRGB();
        for (int y = 0; y < image.getHeight(); y++) {
            for (int x = 0; x < image.getWidth(); x++) {
                image.setRGB(x, y, rgb);
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return new Response(200, "image/png", out.toByteArray());
    }

    /** Page {@code page} (from 1) of {@code size} items; a page past the end is empty. */
    public static JsonArray slice(JsonArray items, int page, int size) {
        JsonArray out = new JsonArray();
        for (int i = Math.max(0, (page - 1) * size); i < items.size() && i < page * size; i++) {
            out.add(items.get(i));
        }
        return out;
    }

    /** The items whose field, read as a string, equals the value. */
    public static JsonArray filter(JsonArray items, String field, String value) {
        JsonArray out = new JsonArray();
        for (JsonElement item : items) {
            JsonElement v = item.getAsJsonObject().get(field);
            if (v != null && !v.isJsonNull() && v.getAsString().equals(value)) {
                out.add(item);
            }
        }
        return out;
    }

    private static String query(Map<String, String> params) {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : params.entrySet()) {
            if (!e.getKey().startsWith("_")) {
                sb.append(sb.length() == 0 ? "" : "&").append(e.getKey()).append('=').append(e.getValue());
            }
        }
        return sb.toString();
    }

    private static Map<String, String> parse(String query) throws IOException {
        Map<String, String> params = new LinkedHashMap<String, String>();
        if (query != null && !query.isEmpty()) {
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                String key = eq < 0 ? pair : pair.substring(0, eq);
                String value = eq < 0 ? "" : pair.substring(eq + 1);
                params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
            }
        }
        return params;
    }

    private static byte[] readAll(HttpExchange exchange) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int len;
        while ((len = exchange.getRequestBody().read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    /** Runs the server until the process ends. */
    public static void main(String[] args) throws Exception {
        start();
        System.out.println("portal stand-in server on 127.0.0.1:80");
        Thread.currentThread().join();
    }
}
