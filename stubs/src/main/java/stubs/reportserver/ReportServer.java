package stubs.reportserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the SDK's report server, which is not part of this project: it takes the JSON the
 * SDK's engine posts (to /developer_registration and /reports) on loopback and keeps it in memory.
 * A GET lists what it received, one "path body" line each.
 */
public class ReportServer {
    private final List<String[]> received = new ArrayList<>();
    private HttpServer server;

    /**
     * Listens on 127.0.0.1; port 0 picks a free port.
     */
    public void start(int port) throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", new HttpHandler() {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                byte[] answer = new byte[0];
                if ("POST".equals(exchange.getRequestMethod())) {
                    String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
                    synchronized (received) {
                        received.add(new String[] {exchange.getRequestURI().getPath(), body});
                    }
                } else {
                    StringBuilder list = new StringBuilder();
                    synchronized (received) {
                        for (String[] request : received) {
                            list.append(request[0]).append(' ').append(request[1]).append('\n');
                        }
                    }
                    answer = list.toString().getBytes(StandardCharsets.UTF_8);
                }
                exchange.sendResponseHeaders(200, answer.length == 0 ? -1 : answer.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(answer);
                }
            }
        });
        server.start();
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    /**
     * The bodies posted to the path, oldest first.
     */
    public List<String> received(String path) {
        List<String> bodies = new ArrayList<>();
        synchronized (received) {
            for (String[] request : received) {
                if (request[0].equals(path)) {
                    bodies.add(request[1]);
                }
            }
        }
        return bodies;
    }

    /**
     * Runs until stopped, on the port given (default 8787, the SDK's default server address).
     */
    public static void main(String[] args) throws IOException {
        ReportServer server = new ReportServer();
        server.start(args.length > 0 ? Integer.parseInt(args[0]) : 8787);
        System.out.println("report server on http://127.0.0.1:" + server.port());
    }
}
