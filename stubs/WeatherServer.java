// Stand-in for OpenWeatherMap's current-weather server, for runs and tests on this machine only.
// It listens on loopback and answers GET /data/2.5/weather?lat=..&lon=.. with a temperature and a
// condition computed from the place asked for, in the JSON shape that OpenWeatherApi reads.
package stubs;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class WeatherServer {

    /** Starts the server on 127.0.0.1 at the given port (0 for any free one). */
    public static HttpServer start(int port) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/data/2.5/weather", WeatherServer::answer);
        server.start();
        return server;
    }

    /** Warmest at the equator, colder toward the poles, a little warmer to the east. */
    public static double temperatureAt(double lat, double lon) {
        return Math.round((30 - Math.abs(lat) * 0.6 + lon / 36) * 10) / 10.0;
    }

    public static String conditionAt(double lat, double lon) {
        return Math.abs(lat) > 60 ? "Snow" : lon < 0 ? "Rain" : "Clear";
    }

    private static void answer(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String rawQuery = exchange.getRequestURI().getRawQuery();
        for (String pair : rawQuery == null ? new String[0] : rawQuery.split("&")) {
            String[] keyValue = pair.split("=", 2);
            query.put(keyValue[0], keyValue.length > 1 ? keyValue[1] : "");
        }
        int status = 200;
        String body;
        try {
            double lat = Double.parseDouble(query.get("lat"));
            double lon = Double.parseDouble(query.get("lon"));
            body = "{\"coord\":{\"lat\":" + lat + ",\"lon\":" + lon + "},"
                    + "\"weather\":[{\"main\":\"" + conditionAt(lat, lon) + "\"}],"
                    + "\"main\":{\"temp\":" + temperatureAt(lat, lon) + "}}";
        } catch (NullPointerException | NumberFormatException e) {
            status = 400;
            body = "{\"cod\":\"400\",\"message\":\"wrong latitude or longitude\"}";
        }
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
