/*
 * Serves fixed HTTPS responses for tests on a free localhost port. The constructor loads a PKCS12
 * key from the classpath and uses it both as the server key and as the trust store. It also makes
 * that context's socket factory the JVM-wide default for HttpsURLConnection, so client code in the
 * same JVM accepts the server's certificate. Tests fill routes through put or directly, and can
 * read the request headers last seen for each path.
 */
package com.weltenor.app;

import com.sun.net.httpserver.Headers;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

/** An HTTPS server on localhost with a self-signed key that HttpsURLConnection trusts; bodies are chunked. */
public final class HttpsTestServer {
    public final HttpsServer server;
    /** Path to {status, content type or Location, body}. */
    public final Map<String, Object[]> routes = new ConcurrentHashMap<>();
    /**
     * Only the latest request per path is kept, because a repeated request overwrites it.
     */
    public final Map<String, Headers> requests = new ConcurrentHashMap<>();

    public HttpsTestServer() throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        keyStore.load(getClass().getResourceAsStream("/localhost.p12"), password);
        KeyManagerFactory keys = KeyManagerFactory.getInstance("SunX509");
        keys.init(keyStore, password);
        TrustManagerFactory trust = TrustManagerFactory.getInstance("PKIX");
        trust.init(keyStore);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsURLConnection.setDefaultSSLSocketFactory(ssl.getSocketFactory());
        // Port 0 lets the system pick a free port, which url reads back.
        server = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            requests.put(path, exchange.getRequestHeaders());
            // A path without a route gets a 404 with an empty body.
            Object[] route = routes.getOrDefault(path, new Object[]{404, "text/plain", new byte[0]});
            int status = (Integer) route[0];
            // Any 3xx status sends the second route field as Location rather than Content-Type;
            // for example, 302 with /other redirects there.
            exchange.getResponseHeaders().set(status / 100 == 3 ? "Location" : "Content-Type", (String) route[1]);
            byte[] body = (byte[]) route[2];
            // A length of 0 asks for chunked transfer and -1 for no body, so an empty body is sent
            // as none.
            exchange.sendResponseHeaders(status, body.length == 0 ? -1 : 0);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
    }

    public String url(String path) {
        return "https://localhost:" + server.getAddress().getPort() + path;
    }

    public void put(String path, int status, String type, String body) {
        routes.put(path, new Object[]{status, type, body.getBytes(StandardCharsets.UTF_8)});
    }

    public void stop() {
        server.stop(0);
    }
}
