/*
 * Runs a JDK HttpServer on the loopback address at a port chosen by the OS, and registers itself
 * as the handler for every path. Tests register bodies with serve, build URLs with url and poll
 * hits for how many requests each path got. Both maps are concurrent because the server's thread
 * writes them while the test thread reads them.
 */
package core.util;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/** An HTTP server on 127.0.0.1 that serves given bodies and answers 404 for any other path. */
public class LocalServer implements HttpHandler {

    private final HttpServer server;
    private final Map<String, byte[]> bodies = new ConcurrentHashMap<String, byte[]>();
    private final Map<String, AtomicInteger> hits = new ConcurrentHashMap<String, AtomicInteger>();

    public LocalServer() throws IOException {
        // Port 0 asks the OS for any free port, and url() reads the real port back from the bound
        // address; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", this);
        server.start();
    }

    /**
     * Replaces any earlier body for the same path and returns the full URL to request it.
     */
    public String serve(String path, byte[] body) {
        bodies.put(path, body);
        return url(path);
    }

    public String url(String path) {
        return "http://127.0.0.1:" + server.getAddress().getPort() + path;
    }

    /**
     * Returns 0 for a path that was never requested.
     */
    public int hits(String path) {
        AtomicInteger n = hits.get(path);
        return n == null ? 0 : n.get();
    }

    public void stop() {
        // A delay of 0 stops at once without waiting for exchanges still in progress.
        server.stop(0);
    }

    @Override
    public void handle(HttpExchange exchange) throws IOException {
        // getPath returns the decoded path, so a request for "/road%20cam.png" matches a key
        // containing a space. The hit is counted before the lookup, so 404 requests count too.
        String path = exchange.getRequestURI().getPath();
        hits.computeIfAbsent(path, k -> new AtomicInteger()).incrementAndGet();
        byte[] body = bodies.get(path);
        // A length of -1 sends a 404 with no body; a 200 uses a fixed length equal to the body
        // size.
        exchange.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
        if (body != null) {
            OutputStream out = exchange.getResponseBody();
            out.write(body);
            out.close();
        }
        exchange.close();
    }
}
