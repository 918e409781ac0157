/*
 * Stand-in for the licence server, which is outside code: it refuses every request with HTTP 401,
 * so no licence is ever granted by it. Start it with
 *     java stubs/server/stub/LicenceServer.java [port]
 * (port 18091 by default, where the setting licence_url points).
 */
package stub;

import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.Consumer;

public class LicenceServer {

    public static final int PORT = 18091;

    /**
     * Serves on 127.0.0.1:port; each request is told to log as method, path and credential.
     */
    public static HttpServer start(int port, Consumer<String> log) throws IOException {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", exchange -> {
            log.accept(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " " + exchange.getRequestHeaders().getFirst("Authorization"));
            byte[] body = "licence refused".getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(401, body.length);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        return server;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : PORT;
        start(port, System.out::println);
        System.out.println("licence server stand-in (refuses all) on http://localhost:" + port);
    }
}
