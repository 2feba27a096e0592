/*
 * Stand-in, on this machine, for the servers the app calls: the content server (primary.example,
 * backup.example), YouTube's pages and playlists (www.youtube.com), and the SDK's API server
 * (api.example): a licence server that always refuses the login and a billing server that answers
 * every payment unpaid. It also answers the public-IP look-up with the caller's own address and
 * keeps uploaded logs. HTTPS on 127.0.0.1 with a self-signed certificate made at its start.
 * Run: java [-Djavax.net.ssl.trustStore=<file the clients trust>] stubs/server/standin/StandInServer.java
 *      <folder> [port]
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

public class StandInServer {

    public static void main(String[] args) throws Exception {
        start(new File(args[0]), args.length > 1 ? Integer.parseInt(args[1]) : 443);
        System.out.println("stand-in server on 127.0.0.1, serving " + args[0]);
    }

    /** Starts the server on 127.0.0.1:port serving the files of folder. */
    public static HttpsServer start(File folder, int port) throws Exception {
        File keyFile = File.createTempFile("standin", ".p12");
        keyFile.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-keyalg", "RSA", "-keystore", keyFile.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                "-dname", "CN=localhost", "-validity", "2", "-alias", "s",
                "-ext", "SAN=dns:primary.example,dns:backup.example,dns:www.youtube.com,dns:api.example,dns:localhost").inheritIO().start();
        keytool.waitFor();
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (FileInputStream in = new FileInputStream(keyFile)) {
            keys.load(in, "changeit".toCharArray());
        }
        keyFile.delete();
        String trustFile = System.getProperty("javax.net.ssl.trustStore");
        if (trustFile != null) {
            // the clients' trust store (the same setting in their JVM) gets this certificate
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("standin", keys.getCertificate("s"));
            try (FileOutputStream out = new FileOutputStream(trustFile)) {
                trust.store(out, "changeit".toCharArray());
            }
        }
        KeyManagerFactory kmf = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        kmf.init(keys, "changeit".toCharArray());
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(kmf.getKeyManagers(), null, null);

        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> {
            File file = new File(folder, exchange.getRequestURI().getPath()).getCanonicalFile();
            boolean found = file.isFile() && file.getPath().startsWith(folder.getCanonicalPath() + File.separator);
            answer(exchange, found ? 200 : 404, found ? Files.readAllBytes(file.toPath()) : new byte[0]);
        });
        server.createContext("/api", exchange -> answer(exchange, 200, api(body(exchange)).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/ip", exchange -> answer(exchange, 200, String.format("{\"ip\":\"%s\",\"address\":\"loopback\"}",
                exchange.getRemoteAddress().getAddress().getHostAddress()).getBytes(StandardCharsets.UTF_8)));
        server.createContext("/upload/", exchange -> {
            String name = URLDecoder.decode(exchange.getRequestURI().getPath().substring("/upload/".length()), "UTF-8");
            File uploads = new File(folder, "uploads");
            uploads.mkdirs();
            File saved = new File(uploads, name.replaceAll("[^A-Za-z0-9._-]", "_"));
            Files.write(saved.toPath(), exchange.getRequestBody().readAllBytes());
            System.out.println("log saved: " + saved + " (" + saved.length() + " bytes)");
            answer(exchange, 200, "{\"code\":0}".getBytes(StandardCharsets.UTF_8));
        });
        server.start();
        return server;
    }

    /** The API server's answer to a posted {method, system, params}. */
    static String api(String request) {
        Matcher method = Pattern.compile("\"method\"\\s*:\\s*\"([^\"]*)\"").matcher(request);
        String name = method.find() ? method.group(1) : "";
        System.out.println("api " + name + ": " + request);
        switch (name) {
            case "1-1-2":
                // a licence server: the login is always refused
                return "{\"code\":1001,\"msg\":\"device not activated\",\"data\":{}}";
            case "1-1-6":
                // a billing server: always unpaid
                return "{\"code\":1,\"msg\":\"card invalid\",\"data\":{}}";
            case "1-1-3":
                return "{\"code\":-3,\"msg\":\"token expired\",\"data\":{}}";
            default:
                return "{\"code\":1,\"msg\":\"not logged in\",\"data\":{}}";
        }
    }

    static String body(HttpExchange exchange) throws IOException {
        return new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
    }

    static void answer(HttpExchange exchange, int status, byte[] body) throws IOException {
        System.out.println(exchange.getRequestMethod() + " " + exchange.getRequestHeaders().getFirst("Host")
                + exchange.getRequestURI() + " -> " + status);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }
}
