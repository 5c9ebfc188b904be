// Stand-in for the Service Manager API server, which can't be had here. It serves the five calls
// of ServiceManagerApi from a JSON data file (associates and their service days) and keeps the
// statuses posted to it in memory.
package apistub;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class ServiceManagerServer {

    private static final Pattern LOGIN = Pattern.compile("/associates/login/([^/]+)");
    private static final Pattern DAYS = Pattern.compile("/associates/([^/]+)/days");
    private static final Pattern PENDING = Pattern.compile("/associates/([^/]+)/pending");
    private static final Pattern STATUS = Pattern.compile("/services/([^/]+)/days/([^/]+)/associates/([^/]+)/status");

    private final JsonArray associates;
    private final JsonArray days;
    private final HttpServer server;

    /**
     * data holds "associates" (id, excel_id, username) and "service_days" (id, service_id,
     * associate_id, date, start_hour, end_hour, location, status). Port 0 takes a free port.
     */
    public ServiceManagerServer(int port, JsonObject data) throws IOException {
        associates = data.getAsJsonArray("associates");
        days = data.getAsJsonArray("service_days");
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.start();
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        String query = exchange.getRequestURI().getQuery();
        Matcher matcher;
        JsonElement answer = null;
        if ((matcher = LOGIN.matcher(path)).matches()) {
            answer = find(associates, "username", matcher.group(1));
        } else if (path.equals("/time")) {
            SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SS");
            format.setTimeZone(TimeZone.getTimeZone("UTC"));
            JsonObject time = new JsonObject();
            time.addProperty("date", format.format(new Date()));
            answer = time;
        } else if ((matcher = DAYS.matcher(path)).matches()) {
            String date = query != null && query.startsWith("date=") ? query.substring(5) : "";
            JsonArray list = new JsonArray();
            for (JsonElement day : days) {
                if (is(day, "associate_id", matcher.group(1)) && is(day, "date", date)) list.add(day);
            }
            answer = list;
        } else if ((matcher = PENDING.matcher(path)).matches()) {
            JsonArray list = new JsonArray();
            for (JsonElement day : days) {
                if (is(day, "associate_id", matcher.group(1)) && hasStatus(day, 2) && !hasStatus(day, 3)) list.add(day);
            }
            answer = list;
        } else if ((matcher = STATUS.matcher(path)).matches() && exchange.getRequestMethod().equals("POST")) {
            JsonObject day = find(days, "id", matcher.group(2));
            if (day != null && is(day, "service_id", matcher.group(1)) && is(day, "associate_id", matcher.group(3))) {
                day.getAsJsonArray("status").add(new JsonParser().parse(
                        new InputStreamReader(exchange.getRequestBody(), StandardCharsets.UTF_8)));
                answer = day;
            }
        }
        byte[] body = answer == null ? new byte[0] : new Gson().toJson(answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(answer == null ? 404 : 200, answer == null ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static boolean is(JsonElement item, String key, String value) {
        JsonElement field = item.getAsJsonObject().get(key);
        return field != null && field.getAsString().equals(value);
    }

    private static JsonObject find(JsonArray list, String key, String value) {
        for (JsonElement item : list) {
            if (is(item, key, value)) return item.getAsJsonObject();
        }
        return null;
    }

    private static boolean hasStatus(JsonElement day, int type) {
        for (JsonElement status : day.getAsJsonObject().getAsJsonArray("status")) {
            if (status.getAsJsonObject().get("status_type").getAsInt() == type) return true;
        }
        return false;
    }

    /**
     * Arguments: the port, then the data file.
     */
    public static void main(String[] args) throws IOException {
        JsonObject data = new JsonParser().parse(new String(Files.readAllBytes(Paths.get(args[1])), StandardCharsets.UTF_8)).getAsJsonObject();
        ServiceManagerServer server = new ServiceManagerServer(Integer.parseInt(args[0]), data);
        System.out.println("Service Manager API stand-in on http://127.0.0.1:" + server.getPort() + "/");
    }
}
