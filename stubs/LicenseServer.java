// Stand-in for the licence server, which can't be had here. It always refuses: every GET under
// /wp-json/lmfwc/v2/licenses/ (validate or activate, any key) answers {"success":false}; anything else is 404.
// Serves HTTPS on 127.0.0.1:443 with the certificate for license-server.example in the given PKCS12 keystore.
// Usage: java stubs/LicenseServer.java stubs/license-server.p12
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.FileInputStream;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class LicenseServer {
    public static void main(String[] args) throws Exception {
        char[] password = "changeit".toCharArray();
        KeyStore keyStore = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(args[0])) {
            keyStore.load(in, password);
        }
        KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keyManagers.init(keyStore, password);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keyManagers.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            boolean licenses = exchange.getRequestMethod().equals("GET")
                    && exchange.getRequestURI().getPath().startsWith("/wp-json/lmfwc/v2/licenses/");
            // The same body goes back whatever the key or query, whereas a real licence server
            // answers each key according to its own state.
            byte[] body = "{\"success\":false}".getBytes(StandardCharsets.UTF_8);
            if (licenses) {
                exchange.getResponseHeaders().set("Content-Type", "application/json");
                exchange.sendResponseHeaders(200, body.length);
                exchange.getResponseBody().write(body);
            } else {
                exchange.sendResponseHeaders(404, -1);
            }
            exchange.close();
        });
        server.start();
    }
}
