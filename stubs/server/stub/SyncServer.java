/*
 * Stand-in for the sync server, which is outside code: it registers devices and serves the rows
 * of the sync type SimpleUser (the users) from the data file stubs/server/users.json. Start it
 * from the project's root with
 *     java stubs/server/stub/SyncServer.java [port]
 * (port 18092 by default, where the setting sync_url points).
 *   POST /sync/register  {"namespace", "version", "callnumber"}
 *        -> {"deviceuid", "idrange": {"from", "till"}, "synctypes": ["SimpleUser"]}
 *   GET  /sync/data/SimpleUser  with the header deviceuid of a registered device
 *        -> {"synclogid", "rows": [...]}; 403 for an unknown device, 404 for another type.
 */
package stub;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Consumer;

public class SyncServer {

    public static final int PORT = 18092;
    private static final int RANGE_SIZE = 100000;

    /**
     * Serves on 127.0.0.1:port; each request is told to log as method, path and body.
     */
    public static HttpServer start(int port, Path users, Consumer<String> log) throws IOException {
        Set<String> devices = ConcurrentHashMap.newKeySet();
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/sync/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            String path = exchange.getRequestURI().getPath();
            log.accept(exchange.getRequestMethod() + " " + path + " " + body);
            if (path.equals("/sync/register")) {
                int number = devices.size() + 1;
                String deviceuid = "DEV-" + number;
                devices.add(deviceuid);
                answer(exchange, 200, "{\"deviceuid\": \"" + deviceuid + "\", \"idrange\": {\"from\": " + number * RANGE_SIZE
                        + ", \"till\": " + ((number + 1) * RANGE_SIZE - 1) + "}, \"synctypes\": [\"SimpleUser\"]}");
            } else if (!path.equals("/sync/data/SimpleUser")) {
                answer(exchange, 404, "{}");
            } else if (!devices.contains(String.valueOf(exchange.getRequestHeaders().getFirst("deviceuid")))) {
                answer(exchange, 403, "{}");
            } else {
                String rows = Files.readString(users);
                answer(exchange, 200, "{\"synclogid\": " + Files.getLastModifiedTime(users).toMillis() + ", \"rows\": " + rows + "}");
            }
        });
        server.start();
        return server;
    }

    private static void answer(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, Path.of("stubs/server/users.json"), System.out::println);
        System.out.println("sync server stand-in on http://localhost:" + port + "/sync");
    }
}
