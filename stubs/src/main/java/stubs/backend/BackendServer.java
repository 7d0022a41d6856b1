// Stand-in for the app's backend, which cannot be had: a loopback HTTP server answering from BackendStore.
package stubs.backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Serves the app's API under {@link #API} (the app's COMMON_URI_PATH) and the photo bucket under
 * /uploads/. Errors are {"error":{"message":text}} with a status of 401 or more.
 */
public class BackendServer {

    static final String API = "/api";

    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer server;
    private final BackendStore store = new BackendStore();

    private BackendServer(HttpServer server) {
        this.server = server;
    }

    /** Starts on 127.0.0.1 at the port (0 = any free port). */
    public static BackendServer start(int port) throws IOException {
        HttpServer http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        final BackendServer backend = new BackendServer(http);
        http.createContext("/", backend::handle);
        http.start();
        return backend;
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public BackendStore store() {
        return store;
    }

    public static void main(String[] args) throws IOException {
        BackendServer backend = start(args.length > 0 ? Integer.parseInt(args[0]) : 18080);
        System.out.println("Backend on http://127.0.0.1:" + backend.port() + API);
    }

    private void handle(HttpExchange ex) throws IOException {
        int status = 200;
        String type = "application/json; charset=utf-8";
        byte[] out;
        try {
            String path = ex.getRequestURI().getPath();
            byte[] body = ex.getRequestBody().readAllBytes();
            synchronized (store) {
                if (path.startsWith("/uploads/") && ex.getRequestMethod().equals("GET")) {
                    out = store.upload(path.substring("/uploads/".length()));
                    if (out == null) throw new BackendStore.Failure(404, "Not found.");
                    type = "image/jpeg";
                } else if (path.equals("/uploads/") && ex.getRequestMethod().equals("POST")) {
                    Map<String, String> fields = new HashMap<>();
                    byte[] file = multipart(ex.getRequestHeaders().getFirst("Content-Type"), body, fields);
                    status = store.uploadPost(fields, file);
                    out = ("<PostResponse><Key>" + fields.get("key") + "</Key></PostResponse>").getBytes(StandardCharsets.UTF_8);
                    type = "application/xml";
                } else if (path.equals(API) || path.startsWith(API + "/")) {
                    List<String> segments = new ArrayList<>();
                    for (String s : path.substring(API.length()).split("/")) {
                        if (!s.isEmpty()) segments.add(s);
                    }
                    String auth = ex.getRequestHeaders().getFirst("Authorization");
                    String token = auth == null ? null : auth.substring(auth.lastIndexOf(' ') + 1);
                    String base = "http://" + ex.getRequestHeaders().getFirst("Host");
                    JsonElement answer = api(ex.getRequestMethod(), segments, params(ex, body), token, base);
                    out = GSON.toJson(answer).getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new BackendStore.Failure(404, "Not found.");
                }
            }
        } catch (BackendStore.Failure f) {
            status = f.status;
            out = error(f.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            status = 500;
            out = error("Server error.");
        }
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, out.length == 0 ? -1 : out.length);
        OutputStream os = ex.getResponseBody();
        os.write(out);
        os.close();
    }

    /** Routes by method and path segments after /api. */
    private JsonElement api(String method, List<String> s, JsonObject p, String token, String base) {
        String head = method + " " + (s.size() >= 2 ? s.get(0) + "/" + s.get(1) : s.isEmpty() ? "" : s.get(0));
        String third = s.size() > 2 ? s.get(2) : "";
        if (head.equals("POST mobile/auth")) {
            switch (third) {
                case "local": return store.login(p);
                case "facebook": return store.facebook(p);
                case "google": return store.google(p);
                case "signup": return store.signup(p);
                case "forgot": return store.forgot(p);
                default: throw new BackendStore.Failure(404, "Not found.");
            }
        }
        JsonObject u = store.userForToken(token);
        switch (head) {
            case "DELETE ": return store.logout(token);
            case "GET mobile/main": return store.main(u, p);
            case "GET mobile/vehicles":
                if (s.size() == 4 && third.equals("last")) return store.lastUpdate(u, s.get(3));
                if (s.size() == 2) return store.vehiclesJson(u);
                break;
            case "POST mobile/vehicles":
                if (s.size() == 4 && third.equals("setup")) return store.setup(u, s.get(3), p);
                break;
            case "GET core/vehicles":
                if (s.size() == 4 && s.get(3).equals("status")) return store.lastUpdate(u, third);
                break;
            case "GET mobile/brands": return store.brands(p, base);
            case "GET mobile/models": return store.models(p);
            case "PUT mobile/profile": return store.updateProfile(u, p);
            case "GET core/upload":
                if (s.size() == 3) return store.uploadGrant(u, third, base);
                break;
            case "GET mobile/dtcs":
                if (s.size() == 3) return store.dtcs(u, third);
                break;
            case "GET mobile/trips":
                if (s.size() == 2) return store.tripList(u, p);
                if (s.size() == 3) return store.trip(u, third);
                break;
            case "GET sura/scores": return store.scores(u, p);
            case "GET mobile/metrics": return store.performance(u);
            case "POST mobile/contactpoints": return store.contactPoint(p);
            case "POST mobile/source": return store.events(p);
            case "POST mobile/contact": return store.keep("feedback", p);
            case "PUT mobile/rate": return store.rate(u, p);
            case "GET mobile/geocode":
                if (third.equals("reverse")) return store.reverse(p);
                if (third.equals("search")) return store.search(p);
                break;
            case "GET core/user_push_settings":
                if (third.equals("me")) return store.pushSettings(u);
                break;
            case "PATCH core/user_push_settings": return store.patchPushSettings(u, p);
            case "GET mobile/sos":
                if (s.size() == 3 && third.equals("profile")) return store.sosProfile(u, p);
                if (s.size() == 4) return store.sosTracking(u, third, s.get(3));
                break;
            case "PUT mobile/sos":
                if (third.equals("profile")) return store.updateSosProfile(u, p);
                break;
            case "POST mobile/sos":
                if (s.size() == 3) return store.sosRequest(u, third, p);
                if (s.size() == 5 && s.get(3).equals("evaluate")) return store.sosEvaluate(u, third, s.get(4), p);
                break;
            default:
                break;
        }
        throw new BackendStore.Failure(404, "Not found.");
    }

    /** GET: the query string as an object of strings; otherwise the JSON body (or {}). */
    private static JsonObject params(HttpExchange ex, byte[] body) {
        JsonObject p = new JsonObject();
        if (ex.getRequestMethod().equals("GET")) {
            String query = ex.getRequestURI().getRawQuery();
            for (String pair : query == null ? new String[0] : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0) p.addProperty(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
            return p;
        }
        String text = new String(body, StandardCharsets.UTF_8).trim();
        return text.startsWith("{") ? new JsonParser().parse(text).getAsJsonObject() : p;
    }

    /** Fills the text fields of a multipart/form-data body and returns the bytes of its "file" part. */
    private static byte[] multipart(String contentType, byte[] body, Map<String, String> fields) {
        String boundary = "--" + contentType.substring(contentType.indexOf("boundary=") + 9).split(";")[0].replace("\"", "");
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        byte[] file = null;
        for (String part : raw.split(java.util.regex.Pattern.quote(boundary))) {
            int split = part.indexOf("\r\n\r\n");
            int nameAt = part.indexOf("name=\"");
            if (split < 0 || nameAt < 0 || nameAt > split) continue;
            String name = part.substring(nameAt + 6, part.indexOf('"', nameAt + 6));
            String value = part.substring(split + 4, part.endsWith("\r\n") ? part.length() - 2 : part.length());
            if (name.equals("file")) file = value.getBytes(StandardCharsets.ISO_8859_1);
            else fields.put(name, value);
        }
        return file;
    }

    private static byte[] error(String message) {
        return GSON.toJson(BackendStore.obj("error", BackendStore.obj("message", message))).getBytes(StandardCharsets.UTF_8);
    }
}
