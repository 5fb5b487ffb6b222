/*
 * Replacement for the shop's server (https://shop.example), test side: GetAppVersion answers the
 * record NAME.json of its data folder for appName=NAME (404 if none); other files there are served
 * by name. HTTPS on 127.0.0.1:443 with the certificate that build-android.sh makes.
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class ShopServer implements AutoCloseable {
    private static final String VERSION_QUERY = "method=GetAppVersion&appName=";
    public final AtomicInteger answered = new AtomicInteger();
    private final HttpsServer server;
    private final File dataDir;

    public ShopServer(File dataDir) throws Exception {
        this.dataDir = dataDir;
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(System.getProperty("shop.keystore"))) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", this::answer);
        server.start();
    }

    private void answer(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        String name = new File(uri.getPath()).getName();
        String query = String.valueOf(uri.getQuery());
        if (name.equals("AppControl.ashx")) {
            name = query.startsWith(VERSION_QUERY) ? new File(query.substring(VERSION_QUERY.length()) + ".json").getName() : "";
        }
        File file = new File(dataDir, name);
        if (name.isEmpty() || !file.isFile()) {
            exchange.sendResponseHeaders(404, -1);
        } else {
            byte[] body = Files.readAllBytes(file.toPath());
            exchange.getResponseHeaders().set("Content-Type", name.endsWith(".json")
                    ? "application/json; charset=utf-8" : "application/vnd.android.package-archive");
            exchange.sendResponseHeaders(200, body.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
        exchange.close();
        answered.incrementAndGet();
    }

    @Override
    public void close() {
        server.stop(0);
    }
}
