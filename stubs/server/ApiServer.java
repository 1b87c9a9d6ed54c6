/*
 * Each request to /api/ or /e-cat/index.php/api/ goes to reply, which merges query and form
 * parameters (for a repeated key the first value wins, and the query's wins over the body's),
 * picks the handler by the path's last segment in lower case, and writes the JSON that marketApi
 * or deviceApi builds by hand; an unknown name gives 404 and any exception gives 500. The handlers
 * filter the tables with where and the market predicate. The in-memory e-mail, device and
 * subscription sets change under the server's own lock, which is the same lock store holds while
 * appending.
 */
package server;

/*
 * Stand-in for the app's web API, which cannot be had here: the market API under
 * http://api.service.example/api/ (Vars.webPath) and the device API under
 * http://cloud-api.example/e-cat/index.php/api/ (Vars.webPath2, GsmRegister). The app reaches it by
 * those host names through stubs/hosts (-Djdk.net.hosts.file=stubs/hosts); only the path matters here.
 *
 * JDK only (com.sun.net.httpserver), bound to 127.0.0.1. Every reply is computed from the plain
 * tab-separated tables in the data folder (read on each request) and the request's parameters (query
 * string and form body). Registrations, devices and subscriptions are kept in memory and appended to
 * registrations.txt, devices.txt and subscriptions.txt in the data folder. Every request and every
 * stored thing is logged to System.out (and kept in log()). The apikey parameter is not checked.
 *
 * Alone:      java stubs/server/ApiServer.java [dataDir=stubs/server/data] [port=80]
 * From tests: ApiServer s = server.ApiServer.start(80, new File("stubs/server/data")); ... s.stop();
 */
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.function.Predicate;
import java.util.stream.Collectors;

import static java.nio.charset.StandardCharsets.UTF_8;

public final class ApiServer {
    private final File dir;
    private final HttpServer http;
    private final ExecutorService pool;
    private final List<String> log = Collections.synchronizedList(new ArrayList<>());
    private final Set<String> emails = new LinkedHashSet<>();            // registered e-mail addresses
    private final Map<String, String> devices = new LinkedHashMap<>();   // device_id -> device_token
    private final Set<String> subscriptions = new LinkedHashSet<>();     // "device_id market_id"

    public static void main(String[] args) throws IOException {
        File dir = new File(args.length > 0 ? args[0] : "stubs/server/data");
        int port = args.length > 1 ? Integer.parseInt(args[1]) : 80;
        start(port, dir);
    }

    /** Starts the stand-in on 127.0.0.1:port, answering from the tables in dataDir. */
    public static ApiServer start(int port, File dataDir) throws IOException {
        return new ApiServer(port, dataDir);
    }

    private ApiServer(int port, File dataDir) throws IOException {
        dir = dataDir;
        if (!new File(dir, "markets.tsv").isFile()) throw new IOException("no markets.tsv in " + dir.getAbsolutePath());
        http = HttpServer.create(new InetSocketAddress(InetAddress.getByName("127.0.0.1"), port), 50);
        http.createContext("/api/", ex -> reply(ex, false));
        http.createContext("/e-cat/index.php/api/", ex -> reply(ex, true));
        http.createContext("/images/", this::image);
        pool = Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "api-server");
            t.setDaemon(true);
            return t;
        });
        http.setExecutor(pool);
        http.start();
        say("START 127.0.0.1:" + port() + " data " + dir.getAbsolutePath());
    }

    public void stop() {
        http.stop(0);
        pool.shutdownNow();
        say("STOP");
    }

    public int port() {
        return http.getAddress().getPort();
    }

    /** Every line logged so far: "START ...", "REQUEST ...", "STORED file: ...", "STOP". */
    public List<String> log() {
        synchronized (log) {
            return new ArrayList<>(log);
        }
    }

    private void say(String line) {
        log.add(line);
        System.out.println("[ApiServer " + LocalTime.now().withNano(0) + "] " + line);
    }

    // ---------------------------------------------------------------- requests

    private void reply(HttpExchange ex, boolean device) throws IOException {
        int code = 200;
        String body;
        try {
            String path = ex.getRequestURI().getPath();
            String name = path.substring(path.lastIndexOf('/') + 1);
            Map<String, String> p = params(ex);
            say("REQUEST " + ex.getRequestMethod() + " " + path + " " + p);
            body = device ? deviceApi(name.toLowerCase(Locale.ROOT), p) : marketApi(name.toLowerCase(Locale.ROOT), p);
            if (body == null) {
                code = 404;
                body = "{\"error\":" + msg("unknown endpoint " + path) + "}";
            }
        } catch (Exception e) {
            e.printStackTrace();
            code = 500;
            body = "{\"error\":" + msg(String.valueOf(e)) + "}";
        }
        send(ex, code, "application/json; charset=utf-8", body.getBytes(UTF_8));
    }

    private void image(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        String name = path.substring(path.lastIndexOf('/') + 1);
        File f = new File(new File(dir, "images"), name);
        say("REQUEST " + ex.getRequestMethod() + " " + path);
        if (name.matches("[A-Za-z0-9_.-]+\\.png") && f.isFile()) {
            send(ex, 200, "image/png", Files.readAllBytes(f.toPath()));
        } else {
            send(ex, 404, "text/plain", ("no image " + name).getBytes(UTF_8));
        }
    }

    private static void send(HttpExchange ex, int code, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Query string and form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> p = new LinkedHashMap<>();
        parse(ex.getRequestURI().getRawQuery(), p);
        parse(new String(ex.getRequestBody().readAllBytes(), UTF_8), p);
        return p;
    }

    private static void parse(String s, Map<String, String> p) {
        if (s == null) return;
        for (String pair : s.split("&")) {
            if (pair.isBlank()) continue;
            int i = pair.indexOf('=');
            String k = URLDecoder.decode(i < 0 ? pair : pair.substring(0, i), UTF_8).trim();
            String v = i < 0 ? "" : URLDecoder.decode(pair.substring(i + 1), UTF_8).trim();
            p.putIfAbsent(k, v);
        }
    }

    // ---------------------------------------------------------------- market API (/api/)

    private String marketApi(String name, Map<String, String> p) throws IOException {
        switch (name) {
            case "getcategory":
                return wrap("category", arr(table("categories")));
            case "gettc":
                return wrap("tc", "[{\"tc\":" + q(new String(Files.readAllBytes(new File(dir, "terms.html").toPath()), UTF_8).trim()) + "}]");
            case "getplaces":
                return "{\"city\":" + arr(table("cities")) + ",\"area\":" + arr(table("areas")) + "}";
            case "getallmarketsv2":
                return wrap("data", arr(markets(p)));
            case "getallmarkets":
                return wrap("data", arr(nearby(p)));
            case "getscrolltext": {
                String city = num(p, "city");
                List<Map<String, String>> out = new ArrayList<>();
                for (Map<String, String> r : table("scrolltexts"))
                    if (city.equals("0") || city.equals(r.get("city_id"))) out.add(Map.of("description", r.get("description")));
                return wrap("ads", arr(out));
            }
            case "registeruser":
                return register(p);
            case "getalladsimages":
                return wrap("data", arr(where(table("images"), market(p))));
            case "getmarketcontacts":
                return wrap("market_contacts", arr(where(table("contacts"), market(p))));
            case "getmarketcontactinfo":
                return wrap("market_contacts", arr(where(table("branches"), market(p))));
            case "getallads":
                return wrap("data", arr(ads(p)));
            case "getalldata":
                return wrap("data", arr(table("countries")));
            case "getservertime": {
                LocalDateTime now = LocalDateTime.now();
                return "{\"server\":{\"date\":[{\"serverdate\":" + q(now.toLocalDate().toString())
                        + ",\"servertime\":" + q(now.format(DateTimeFormatter.ofPattern("HH:mm:ss"))) + "}]}}";
            }
            case "getallfavoritesadsimages": {
                // every image of each market with one changed after last_updated: the app replaces
                // a market's stored images with this set
                String since = p.getOrDefault("last_updated", "");
                List<Map<String, String>> images = where(table("images"), market(p));
                Set<String> changed = where(images, r -> since.isEmpty() || r.get("last_updated").compareTo(since) > 0)
                        .stream().map(r -> r.get("market_id")).collect(Collectors.toSet());
                return wrap("data", arr(where(images, r -> changed.contains(r.get("market_id")))));
            }
            default:
                return null;
        }
    }

    /** Active markets; type 0 = every category, city 0 = every city, location 0 = every area. */
    private List<Map<String, String>> markets(Map<String, String> p) throws IOException {
        String type = num(p, "type"), city = num(p, "city"), area = num(p, "location");
        return where(activeMarkets(), r -> (type.equals("0") || type.equals(r.get("category_id")))
                && (city.equals("0") || city.equals(r.get("city_id")))
                && (area.equals("0") || area.equals(r.get("area_id"))));
    }

    /**
     * Active markets nearest first, with "fullname" for "name" and the "distance" in km. The app sends
     * type=10: taken as the radius in km (0 or missing: no limit). Without a usable position the
     * markets come unsorted and unfiltered.
     */
    private List<Map<String, String>> nearby(Map<String, String> p) throws IOException {
        double lat = dbl(p.get("latitude")), lon = dbl(p.get("longitude")), radius = dbl(p.get("type"));
        boolean at = !Double.isNaN(lat) && !Double.isNaN(lon);
        List<Map<String, String>> out = new ArrayList<>();
        Map<Map<String, String>, Double> km = new IdentityHashMap<>();
        for (Map<String, String> m : activeMarkets()) {
            Map<String, String> r = new LinkedHashMap<>();
            m.forEach((k, v) -> r.put(k.equals("name") ? "fullname" : k, v));
            if (at) {
                double d = distance(lat, lon, dbl(m.get("latitude")), dbl(m.get("longitude")));
                if (radius > 0 && d > radius) continue;
                r.put("distance", String.format(Locale.ROOT, "%.2f", d));
                km.put(r, d);
            }
            out.add(r);
        }
        if (at) out.sort(Comparator.comparing(km::get));
        return out;
    }

    /** The market's ads that are active and running today, with the market's name. */
    private List<Map<String, String>> ads(Map<String, String> p) throws IOException {
        String today = LocalDate.now().toString();
        Map<String, String> names = new HashMap<>();
        for (Map<String, String> m : table("markets")) names.put(m.get("market_id"), m.get("name"));
        List<Map<String, String>> out = new ArrayList<>();
        for (Map<String, String> a : where(table("ads"), market(p))) {
            if (!a.get("is_active").equals("1") || a.get("publish_from").compareTo(today) > 0
                    || a.get("expiry_date").compareTo(today) < 0) continue;
            Map<String, String> r = new LinkedHashMap<>(a);
            r.put("market_name", names.getOrDefault(a.get("market_id"), ""));
            out.add(r);
        }
        return out;
    }

    private String register(Map<String, String> p) throws IOException {
        String name = p.getOrDefault("name", ""), email = p.getOrDefault("email", "");
        if (email.isEmpty()) return wrap("email", msg("Registration failed: an e-mail address is needed"));
        boolean again;
        synchronized (this) {
            again = !emails.add(email.toLowerCase(Locale.ROOT));
        }
        store("registrations.txt", name, email, p.getOrDefault("device_id", ""), p.getOrDefault("contact_no", ""),
                p.getOrDefault("feedback", ""));
        return wrap("email", msg(again ? "Registration of " + email + " updated" : "Thank you for registering, " + name));
    }

    // ---------------------------------------------------------------- device API (/e-cat/index.php/api/)

    private String deviceApi(String name, Map<String, String> p) throws IOException {
        String device = p.getOrDefault("device_id", "");
        switch (name) {
            case "addnewdevice": {
                String token = p.getOrDefault("device_token", "");
                if (device.isEmpty() || token.isEmpty()) return wrap("Error", msg("device_id and device_token are needed"));
                String old;
                synchronized (this) {
                    old = devices.put(device, token);
                }
                store("devices.txt", device, token, p.getOrDefault("dp", ""), p.getOrDefault("country", ""));
                return wrap("Success", msg(old == null ? "Device added" : "Device updated"));
            }
            case "subscribenfn": {
                String market = num(p, "market_id"), action = p.getOrDefault("action", "");
                if (device.isEmpty()) return wrap("Error", msg("device_id is needed"));
                if (where(table("markets"), r -> r.get("market_id").equals(market)).isEmpty())
                    return wrap("Error", msg("no market " + p.get("market_id")));
                if (!action.equals("s") && !action.equals("u")) return wrap("Error", msg("action must be s or u"));
                boolean changed;
                synchronized (this) {
                    changed = action.equals("s") ? subscriptions.add(device + " " + market) : subscriptions.remove(device + " " + market);
                }
                store("subscriptions.txt", device, market, action);
                String what = action.equals("s") ? (changed ? "Subscribed to" : "Already subscribed to")
                        : (changed ? "Unsubscribed from" : "Was not subscribed to");
                return wrap("Success", msg(what + " market " + market));
            }
            default:
                return null;
        }
    }

    /** Appends a tab-separated line (time first) to a file in the data folder and logs it. */
    private synchronized void store(String file, String... fields) throws IOException {
        List<String> f = new ArrayList<>(List.of(LocalDateTime.now().withNano(0).toString()));
        for (String s : fields) f.add(s.replaceAll("[\\t\\r\\n]+", " "));
        String line = String.join("\t", f);
        Files.write(new File(dir, file).toPath(), (line + "\n").getBytes(UTF_8), StandardOpenOption.CREATE, StandardOpenOption.APPEND);
        say("STORED " + file + ": " + line);
    }

    // ---------------------------------------------------------------- data

    /** A .tsv table of the data folder: first line the column names; blank and '#' lines skipped. */
    private List<Map<String, String>> table(String name) throws IOException {
        List<Map<String, String>> rows = new ArrayList<>();
        String[] head = null;
        for (String line : Files.readAllLines(new File(dir, name + ".tsv").toPath(), UTF_8)) {
            if (line.isBlank() || line.startsWith("#")) continue;
            String[] f = line.split("\t", -1);
            if (head == null) {
                head = f;
                continue;
            }
            Map<String, String> row = new LinkedHashMap<>();
            for (int i = 0; i < head.length; i++) row.put(head[i], i < f.length ? f[i].trim() : "");
            rows.add(row);
        }
        return rows;
    }

    /** Markets with is_active 1, by priority then id. */
    private List<Map<String, String>> activeMarkets() throws IOException {
        List<Map<String, String>> out = where(table("markets"), r -> r.get("is_active").equals("1"));
        out.sort(Comparator.<Map<String, String>>comparingInt(r -> (int) dbl(r.get("priority")))
                .thenComparingInt(r -> Integer.parseInt(r.get("market_id"))));
        return out;
    }

    private static List<Map<String, String>> where(List<Map<String, String>> rows, Predicate<Map<String, String>> test) {
        return rows.stream().filter(test).collect(Collectors.toList());
    }

    /** Rows of the markets named by market_id ("4" or "4,9,12"); every row when it is missing. */
    private static Predicate<Map<String, String>> market(Map<String, String> p) {
        String ids = p.getOrDefault("market_id", "");
        if (ids.isEmpty()) return r -> true;
        Set<String> set = Arrays.stream(ids.split(",")).map(ApiServer::whole)
                .collect(Collectors.toSet());
        return r -> set.contains(r.get("market_id"));
    }

    /** A whole-number parameter as text; missing, negative or not a number gives "0". */
    private static String num(Map<String, String> p, String key) {
        return whole(p.getOrDefault(key, ""));
    }

    private static String whole(String s) {
        try {
            return String.valueOf(Math.max(0, Integer.parseInt(s.trim())));
        } catch (NumberFormatException e) {
            return "0";
        }
    }

    private static double dbl(String s) {
        try {
            return Double.parseDouble(s.trim());
        } catch (RuntimeException e) {
            return Double.NaN;
        }
    }

    /** Great-circle distance in km. */
    private static double distance(double lat1, double lon1, double lat2, double lon2) {
        double dLat = Math.toRadians(lat2 - lat1), dLon = Math.toRadians(lon2 - lon1);
        double a = Math.pow(Math.sin(dLat / 2), 2)
                + Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371.0 * 2 * Math.asin(Math.sqrt(a));
    }

    // ---------------------------------------------------------------- JSON by hand

    private static String q(String s) {
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            switch (c) {
                case '"': b.append("\\\""); break;
                case '\\': b.append("\\\\"); break;
                case '\n': b.append("\\n"); break;
                case '\r': b.append("\\r"); break;
                case '\t': b.append("\\t"); break;
                default:
                    if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
                    else b.append(c);
            }
        }
        return b.append('"').toString();
    }

    private static String obj(Map<String, String> m) {
        return m.entrySet().stream().map(e -> q(e.getKey()) + ":" + q(e.getValue())).collect(Collectors.joining(",", "{", "}"));
    }

    private static String arr(List<Map<String, String>> rows) {
        return rows.stream().map(ApiServer::obj).collect(Collectors.joining(",", "[", "]"));
    }

    private static String msg(String text) {
        return "{\"message\":" + q(text) + "}";
    }

    private static String wrap(String key, String json) {
        return "{" + q(key) + ":" + json + "}";
    }
}
