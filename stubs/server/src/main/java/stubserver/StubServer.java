// Part of the local stand-in server for the app's account APIs (sign-in, cable and mobile REST calls).
package stubserver;

import com.sun.net.httpserver.HttpServer;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Starts one HTTP server on 127.0.0.1 whose state is seeded from seed.json. Each area adds its
 * routes in its own class (see the register calls below); a route is a method and a path template
 * such as "/cable/orders/{orderNumber}".
 */
public final class StubServer {
    /** One request handler. */
    public interface Handler {
        void handle(Http.Call call) throws IOException;
    }

    private record Route(String method, Pattern pattern, List<String> names, Handler handler) { }

    private final HttpServer server;
    private final List<Route> routes = new ArrayList<>();
    public final State state;

    private StubServer(int port) throws IOException {
        state = State.fromSeed();
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.createContext("/", exchange -> dispatch(new Http.Call(exchange, this)));
        AuthEndpoints.register(this);
        MobileEndpoints.register(this);
        BillingEndpoints.register(this);
        ProfileEndpoints.register(this);
        CableEndpoints.register(this);
        OrdersEndpoints.register(this);
        ChatEndpoints.register(this);
        ConfigEndpoints.register(this);
        HomeEndpoints.register(this);
        PingIdEndpoints.register(this);
        // Web pages the app opens in a browser or web view (help, payment, bill view ...): a plain page naming them.
        route("GET", "/web/{page}", c -> c.html(200, "<html><body><h1>" + c.path("page").replaceAll("[^\\w-]", "")
                + "</h1><p>Local stand-in page.</p></body></html>"));
    }

    /** Starts on the port given; 8089, the app's default, means the port set by -Dstub.port if there is one. */
    public static StubServer start(int port) {
        if (port == 8089) {
            port = Integer.getInteger("stub.port", 8089);
        }
        try {
            StubServer s = new StubServer(port);
            s.server.start();
            return s;
        } catch (IOException e) {
            throw new IllegalStateException("stub server could not start on port " + port, e);
        }
    }

    public int port() {
        return server.getAddress().getPort();
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + port();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** Adds a route; "{name}" in the template matches one path segment, read back with call.path(name). */
    public void route(String method, String template, Handler handler) {
        List<String> names = new ArrayList<>();
        Matcher m = Pattern.compile("\\{(\\w+)}").matcher(template);
        StringBuilder regex = new StringBuilder();
        int last = 0;
        while (m.find()) {
            regex.append(Pattern.quote(template.substring(last, m.start()))).append("([^/]+)");
            names.add(m.group(1));
            last = m.end();
        }
        regex.append(Pattern.quote(template.substring(last))).append("/?");
        routes.add(new Route(method, Pattern.compile(regex.toString()), names, handler));
    }

    private void dispatch(Http.Call call) throws IOException {
        try {
            boolean pathKnown = false;
            for (Route r : routes) {
                Matcher m = r.pattern.matcher(call.path());
                if (!m.matches()) continue;
                pathKnown = true;
                if (!r.method.equals(call.method())) continue;
                for (int i = 0; i < r.names.size(); i++) call.pathParams.put(r.names.get(i), m.group(i + 1));
                synchronized (state) {
                    r.handler.handle(call);
                }
                return;
            }
            call.fault(pathKnown ? 405 : 404, pathKnown ? "METHOD_NOT_ALLOWED" : "NOT_FOUND",
                    call.method() + " " + call.path());
        } catch (RuntimeException e) {
            call.fault(400, "BAD_REQUEST", String.valueOf(e.getMessage()));
        } finally {
            call.close();
        }
    }

    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stub.port", 8089);
        StubServer s = start(port);
        System.out.println("stub server listening on " + s.baseUrl());
    }
}
