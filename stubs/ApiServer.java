// A stand-in for the remote API that org.example.Main posts to, so that its jobs can run on a
// machine that reaches no outside host. Own code, not the real service.
// Start it from the project root: java stubs/ApiServer.java <app secret>
// It serves HTTPS on 127.0.0.1:443 with a self-signed key in target/stub.p12 (password changeit),
// made with keytool when missing. A request is refused when its sign or csrf is wrong; otherwise
// its task is recorded for the cookie's user, once a day, in memory. One line is printed per request.

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;
import java.io.File;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.util.HashMap;
import java.util.HashSet;
import java.util.HexFormat;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;

/**
 * Answers every request path with HTTP 200 and a small JSON code after checking the request. The
 * sign must equal the MD5 of the form text before its sign parameter joined with the secret given
 * on the command line. A csrf, when sent, must equal the cookie's bili_jct. Accepted tasks are
 * keyed by date, cookie user, path and any taskCode, position or eventId, and are held only in
 * memory. A restart therefore forgets them, and a repeat on the same day gets code -1.
 */
public class ApiServer {
    static final char[] PASSWORD = "changeit".toCharArray();
    static final Set<String> done = new HashSet<>();

    public static void main(String[] args) throws Exception {
        String secret = args[0];
        File store = new File("target/stub.p12");
        if (!store.exists()) {
            store.getParentFile().mkdirs();
            int rc = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                    "-keystore", store.getPath(), "-storetype", "PKCS12", "-storepass", "changeit",
                    "-alias", "stub", "-keyalg", "RSA", "-validity", "3650", "-dname", "CN=api.bilibili.com",
                    "-ext", "SAN=dns:api.bilibili.com,dns:show.bilibili.com").inheritIO().start().waitFor();
            if (rc != 0) {
                throw new IllegalStateException("keytool failed with " + rc);
            }
        }
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(KeyStore.getInstance(store, PASSWORD), PASSWORD);
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(keys.getKeyManagers(), null, null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 443), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(ssl));
        server.createContext("/", exchange -> answer(exchange, secret));
        server.start();
        System.out.println("API stand-in listening on https://127.0.0.1:443");
    }

    static void answer(HttpExchange exchange, String secret) throws IOException {
        String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        String query = exchange.getRequestURI().getRawQuery();
        String form = query != null ? query : body;
        Map<String, String> params = new HashMap<>();
        for (String pair : form.split("&")) {
            String[] kv = pair.split("=", 2);
            params.put(kv[0], kv.length > 1 ? kv[1] : "");
        }
        String cookie = String.valueOf(exchange.getRequestHeaders().getFirst("Cookie"));
        String user = field(cookie, "DedeUserID");
        StringBuilder task = new StringBuilder(exchange.getRequestURI().getPath());
        for (String key : List.of("taskCode", "position")) {
            if (params.containsKey(key)) {
                task.append(' ').append(params.get(key));
            }
        }
        Matcher event = Pattern.compile("\"eventId\":\"([^\"]*)\"").matcher(body);
        if (event.find()) {
            task.append(' ').append(event.group(1));
        }
        int at = form.indexOf("&sign=");
        String json;
        if (!md5((at < 0 ? form : form.substring(0, at)) + secret).equals(params.get("sign"))) {
            json = "{\"code\":-3,\"message\":\"sign mismatch\"}";
        } else if (params.containsKey("csrf") && !params.get("csrf").equals(field(cookie, "bili_jct"))) {
            json = "{\"code\":-111,\"message\":\"csrf mismatch\"}";
        } else if (!done.add(LocalDate.now() + " " + user + " " + task)) {
            json = "{\"code\":-1,\"message\":\"already done\",\"task\":\"" + task + "\"}";
        } else {
            json = "{\"code\":0,\"message\":\"0\",\"task\":\"" + task + "\"}";
        }
        System.out.println(user + " " + task + " -> " + json);
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, bytes.length);
        exchange.getResponseBody().write(bytes);
        exchange.close();
    }

    static String field(String cookie, String name) {
        Matcher m = Pattern.compile("(?:^|;)\\s*" + name + "=([^;]*)").matcher(cookie);
        return m.find() ? m.group(1) : null;
    }

    static String md5(String text) {
        try {
            return HexFormat.of().formatHex(MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
