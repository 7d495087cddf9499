// Stand-in for the app's web API (api.streams.example), its radio streams and the privacy-policy hosts: an HTTPS server on port 443 of the address that stubs/hosts gives api.streams.example with in-memory state from stubs/stubapi/data.json (protocol: app.radio.LogoUploader).
package stubapi;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StubApiServer {
    static final String BASE = "https://api.streams.example/";
    static final int PAGE_SIZE = 10;
    static final byte[] PNG = Base64.getDecoder().decode("iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    static JSONObject data;
    static JSONObject params;
    static List<JSONObject> radios;
    static Map<String, LinkedHashMap<Integer, Long>> favorites;
    static Map<String, Boolean> notifications;
    static Map<String, String> tokens;
    static Map<String, byte[]> logos;
    static List<Integer> recent;
    static JSONArray added;
    static long clock;
    /** Test setting (api/admin/delay?ms=): page 1 of the radios answers this much later. */
    static volatile long pageOneDelay;
    static int nextId;

    /**
     * Starts the server once per JVM (also across Robolectric sandboxes); working dir = project root.
     */
    public static synchronized void start() {
        if (System.getProperty("stubapi.started") != null) return;
        try {
            load();
            char[] pw = "changeit".toCharArray();
            KeyStore ks = KeyStore.getInstance("PKCS12");
            try (InputStream in = new FileInputStream("stubs/keystore.p12")) {
                ks.load(in, pw);
            }
            KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
            kmf.init(ks, pw);
            SSLContext ssl = SSLContext.getInstance("TLS");
            ssl.init(kmf.getKeyManagers(), null, null);
            HttpsServer server = HttpsServer.create(new InetSocketAddress(InetAddress.getByName("api.streams.example"), 443), 50);
            server.setHttpsConfigurator(new HttpsConfigurator(ssl));
            server.setExecutor(Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "stubapi");
                t.setDaemon(true);
                return t;
            }));
            server.createContext("/", StubApiServer::handle);
            server.start();
            System.setProperty("stubapi.started", "1");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void load() throws Exception {
        data = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/stubapi/data.json")), StandardCharsets.UTF_8));
        params = data.getJSONObject("params");
        radios = new ArrayList<>();
        JSONArray a = data.getJSONArray("radios");
        for (int i = 0; i < a.length(); i++) radios.add(a.getJSONObject(i));
        favorites = new HashMap<>();
        notifications = new HashMap<>();
        tokens = new HashMap<>();
        logos = new HashMap<>();
        recent = new ArrayList<>();
        added = new JSONArray();
        nextId = 1000;
    }

    static void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            Map<String, String> q = new HashMap<>();
            String raw = ex.getRequestURI().getRawQuery();
            for (String kv : raw == null ? new String[0] : raw.split("&")) {
                int i = kv.indexOf('=');
                if (i > 0) q.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), "UTF-8"));
            }
            byte[] body = ex.getRequestBody().readAllBytes();
            if (path.equals("/api/radios") && "1".equals(q.get("page"))) Thread.sleep(pageOneDelay);
            if (path.startsWith("/stream/")) stream(ex, Integer.parseInt(path.substring(8)));
            else synchronized (StubApiServer.class) {
                route(ex, path, q, body);
            }
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    static void route(HttpExchange ex, String path, Map<String, String> q, byte[] body) throws Exception {
        String key = q.getOrDefault("key", "");
        String country = q.getOrDefault("country", "");
        JSONObject out = new JSONObject().put("OK", true);
        switch (path) {
            case "/privacy_policy.html":
                String other = String.valueOf(ex.getRequestHeaders().getFirst("Host")).startsWith("appmaker") ? "policy.example" : "appmaker.example";
                send(ex, 200, "text/html; charset=utf-8", ("<html><body><h1>Privacy policy</h1><p>The app keeps your favourites and settings on your device"
                        + " and sends an anonymous key to its radio directory.</p><p>See also <a href=\"https://" + other
                        + "/privacy_policy.html\">" + other + " privacy policy</a>.</p></body></html>").getBytes(StandardCharsets.UTF_8));
                return;
            case "/images/wait.png":
                send(ex, 200, "image/png", PNG);
                return;
            case "/api/radios":
                out = page(q, key, country);
                break;
            case "/api/categories":
                out.put("CATEGORIES", categories(country));
                break;
            case "/api/countries":
                out.put("PAYS", data.getJSONArray("countries"));
                break;
            case "/api/cities":
                out.put("VILLES", new JSONArray(cities(country)));
                break;
            case "/api/city/nearest":
                double lat = Double.parseDouble(q.get("lat")), lon = Double.parseDouble(q.get("lon"));
                Comparator<JSONObject> dist = Comparator.comparingDouble(c -> Math.pow(c.optDouble("LAT") - lat, 2)
                        + Math.pow((c.optDouble("LON") - lon) * Math.cos(Math.toRadians(lat)), 2));
                out.put("VILLE", cities(country).stream().min(dist).orElse(null));
                break;
            case "/api/favorite/add":
            case "/api/favorite/remove":
                int id = Integer.parseInt(q.get("id"));
                JSONObject r = find(id);
                LinkedHashMap<Integer, Long> fav = favorites(key);
                if (path.endsWith("add") && !fav.containsKey(id)) {
                    fav.put(id, ++clock);
                    r.put("likes", r.optInt("likes") + 1);
                } else if (path.endsWith("remove") && fav.remove(id) != null) {
                    r.put("likes", r.optInt("likes") - 1);
                }
                break;
            case "/api/check":
                JSONObject cur = radio(find(Integer.parseInt(q.get("id"))), favorites(key));
                if (cur.getString("URL").contains("/dead/")) cur.put("URL", cur.getString("URL").replace("/dead/", "/stream/"));
                if (!cur.getString("URL").equals(q.get("stream"))) out.put("RADIO", cur);
                break;
            case "/api/addpage":
                JSONArray cats = new JSONArray();
                JSONArray all = data.getJSONArray("categories");
                for (int i = 0; i < all.length(); i++)
                    cats.put(new JSONObject().put("ID", String.valueOf(all.getJSONObject(i).getInt("ID"))).put("NOM", all.getJSONObject(i).getString("LIBELLE")));
                out.put("PAYS", data.getJSONArray("countries")).put("CATEGORIES", cats);
                break;
            case "/api/add":
                if (q.getOrDefault("title", "").isEmpty() || q.getOrDefault("stream", "").isEmpty()) {
                    send(ex, 400, "text/plain", "title and stream required".getBytes(StandardCharsets.UTF_8));
                    return;
                }
                String newId = String.valueOf(++nextId);
                added.put(new JSONObject(q).put("ID", newId));
                out.put("ID", newId);
                break;
            case "/api/logo":
                String idInterne = q.get("id");
                String s = new String(body, StandardCharsets.ISO_8859_1);
                logos.put(idInterne + ".png", Arrays.copyOfRange(body, s.indexOf("\r\n\r\n") + 4, s.lastIndexOf("\r\n--")));
                String url = BASE + "logos/" + idInterne + ".png?v=" + (++clock);
                find(Integer.parseInt(idInterne.substring(1))).put("logo", url);
                out.put("URL", url);
                break;
            case "/api/notifications":
                notifications.put(q.get("device"), "1".equals(q.get("enabled")));
                break;
            case "/api/token":
                tokens.put(key, q.get("token"));
                break;
            case "/api/params":
                out = params;
                break;
            case "/api/device":
                out.put("FAVORIS", new JSONArray(favorites(key).keySet())).put("NOTIFICATIONS", notifications.get(q.get("device"))).put("TOKEN", tokens.get(key));
                break;
            case "/api/admin/added":
                out.put("ADDED", added);
                break;
            case "/api/admin/params":
                JSONObject p = new JSONObject(new String(body, StandardCharsets.UTF_8));
                for (String k : p.keySet()) params.put(k, p.get(k));
                out = params;
                break;
            case "/api/admin/delay":
                pageOneDelay = Long.parseLong(q.get("ms"));
                break;
            case "/api/admin/reset":
                load();
                break;
            default:
                byte[] logo = path.startsWith("/logos/") ? logos.get(path.substring(7)) : null;
                if (logo != null) send(ex, 200, "image/png", logo);
                else send(ex, 404, "text/plain", ("not found: " + path).getBytes(StandardCharsets.UTF_8));
                return;
        }
        send(ex, 200, "application/json; charset=utf-8", out.toString().getBytes(StandardCharsets.UTF_8));
    }

    static JSONObject page(Map<String, String> q, String key, String country) throws Exception {
        String type = q.getOrDefault("type", ""), city = q.getOrDefault("city", "");
        String search = q.getOrDefault("search", "").toLowerCase(Locale.ROOT);
        int cat = q.containsKey("category") && !q.get("category").isEmpty() ? Integer.parseInt(q.get("category")) : 0;
        int page = Math.max(1, q.containsKey("page") ? Integer.parseInt(q.get("page")) : 1);
        LinkedHashMap<Integer, Long> fav = favorites(key);
        boolean own = type.equals("FAVORIS") || type.equals("RECENT");
        List<JSONObject> list = new ArrayList<>();
        for (JSONObject r : radios) {
            int id = r.getInt("id");
            if (!own && knownCountry(country) && !r.getString("country").equals(country)) continue;
            if (type.equals("FAVORIS") && !fav.containsKey(id) || type.equals("RECENT") && !recent.contains(id)) continue;
            if (type.equals("PODCAST") && !r.optBoolean("podcast") || type.equals("LOCAL") && !city.isEmpty() && !r.getString("city").equals(city)) continue;
            if (!search.isEmpty() && !r.getString("name").toLowerCase(Locale.ROOT).contains(search)) continue;
            if (cat > 0 && !r.getJSONArray("cats").toString().matches(".*\\b" + cat + "\\b.*")) continue;
            list.add(r);
        }
        Comparator<JSONObject> byId = Comparator.comparingInt(r -> r.optInt("id"));
        switch (type) {
            case "FAVORIS":
                Comparator<JSONObject> c = "SORT_BY_NAME".equals(q.get("sort"))
                        ? Comparator.comparing(r -> r.optString("name").toLowerCase(Locale.ROOT))
                        : Comparator.comparingLong(r -> fav.get(r.optInt("id")));
                list.sort("desc".equals(q.get("order")) ? c.reversed() : c);
                break;
            case "RECENT":
                list.sort(Comparator.comparingInt(r -> recent.indexOf(r.optInt("id"))));
                break;
            case "NOUVEAUTE":
                list.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("added")).thenComparing(byId));
                break;
            case "DISCOVER":
                list.sort(Comparator.comparingInt(r -> r.optInt("id") * 37 % 101));
                break;
            default:
                list.sort(Comparator.comparingInt((JSONObject r) -> -r.optInt("likes")).thenComparing(byId));
        }
        JSONArray arr = new JSONArray();
        for (int i = (page - 1) * PAGE_SIZE; i < Math.min(list.size(), page * PAGE_SIZE); i++) arr.put(radio(list.get(i), fav));
        return new JSONObject().put("RADIOS", arr).put("NB_RADIOS_LIKED", fav.size());
    }

    static JSONObject radio(JSONObject r, Map<Integer, Long> fav) throws Exception {
        int id = r.getInt("id");
        List<String> names = new ArrayList<>();
        JSONArray all = data.getJSONArray("categories"), cats = r.getJSONArray("cats");
        for (int i = 0; i < cats.length(); i++)
            for (int j = 0; j < all.length(); j++)
                if (all.getJSONObject(j).getInt("ID") == cats.getInt(i)) names.add(all.getJSONObject(j).getString("LIBELLE"));
        return new JSONObject().put("ID", id).put("ID_INTERNE", "r" + id).put("NOM", r.getString("name"))
                .put("URL", BASE + (r.optBoolean("moved") ? "dead/" : "stream/") + id)
                .put("URL_IMAGE_BIG", r.optString("logo")).put("URL_IMAGE_MINI", r.optString("logo"))
                .put("BITRATE", r.optInt("bitrate")).put("CATEGORIES", String.join(", ", names)).put("PAYS", r.getString("country"))
                .put("VILLE", r.optString("city")).put("LIKES", r.optInt("likes")).put("LIKED", fav.containsKey(id)).put("allowUpdateImage", true);
    }

    static JSONArray categories(String country) throws Exception {
        JSONArray out = new JSONArray(), all = data.getJSONArray("categories");
        for (int j = 0; j < all.length(); j++) {
            for (JSONObject r : radios) {
                if ((!knownCountry(country) || r.getString("country").equals(country))
                        && r.getJSONArray("cats").toString().matches(".*\\b" + all.getJSONObject(j).getInt("ID") + "\\b.*")) {
                    out.put(all.getJSONObject(j));
                    break;
                }
            }
        }
        return out;
    }

    static List<JSONObject> cities(String country) throws Exception {
        List<JSONObject> out = new ArrayList<>();
        JSONArray all = data.getJSONArray("cities");
        for (int i = 0; i < all.length(); i++)
            if (!knownCountry(country) || all.getJSONObject(i).getString("PAYS").equals(country)) out.add(all.getJSONObject(i));
        return out;
    }

    static boolean knownCountry(String code) throws Exception {
        JSONArray c = data.getJSONArray("countries");
        for (int i = 0; i < c.length(); i++) if (c.getJSONObject(i).getString("CODE").equals(code)) return true;
        return false;
    }

    static JSONObject find(int id) throws Exception {
        for (JSONObject r : radios) if (r.getInt("id") == id) return r;
        throw new IllegalArgumentException("no radio " + id);
    }

    static LinkedHashMap<Integer, Long> favorites(String key) {
        return favorites.computeIfAbsent(key, k -> new LinkedHashMap<>());
    }

    /**
     * With "Icy-MetaData: 1": one 8192-byte audio block then one StreamTitle block per second, 30 times; else plain bytes.
     */
    static void stream(HttpExchange ex, int id) throws Exception {
        synchronized (StubApiServer.class) {
            find(id);
            recent.remove((Integer) id);
            recent.add(0, id);
        }
        ex.getResponseHeaders().set("Content-Type", "audio/mpeg");
        if (!"1".equals(ex.getRequestHeaders().getFirst("Icy-MetaData"))) {
            // Without the metadata header, the reply is 32768 zero bytes with a set length, so
            // playback soon ends, unlike a live station that keeps sending encoded audio.
            send(ex, 200, "audio/mpeg", new byte[32768]);
            return;
        }
        ex.getResponseHeaders().set("icy-metaint", "8192");
        ex.getResponseHeaders().set("icy-name", "Radio " + id);
        ex.sendResponseHeaders(200, 0);
        OutputStream out = ex.getResponseBody();
        try {
            // Each audio block is zero bytes rather than encoded audio, and the reply closes after
            // the last block, where a live station keeps streaming.
            for (int n = 1; n <= 30; n++) {
                out.write(new byte[8192]);
                byte[] meta = ("StreamTitle='Artist " + id + " - Song " + n + "';").getBytes(StandardCharsets.UTF_8);
                int len = (meta.length + 15) / 16;
                out.write(len);
                out.write(Arrays.copyOf(meta, len * 16));
                out.flush();
                Thread.sleep(1000);
            }
            out.close();
        } catch (IOException gone) {
            // the player closed the stream
        }
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }
}
