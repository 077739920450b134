/*
 * Stand-in for the sign-in (OAuth2 token) service, which can't be had here. It answers the
 * password grant at POST /oauth/token: Basic client id and secret, form username=user@TENANT and
 * password. The client comes from the home directory's config/application.properties, the users,
 * port and token lifetime from signin.properties. The answer is {"access_token": "..."}, a JWT
 * signed with HMAC-SHA256 under authentication.token.signing.key; a wrong client or password
 * gets HTTP 401.
 *
 * Start: java stubs/signin/TokenService.java <home directory> [signin.properties]
 */

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.UUID;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

/**
 * Each user entry in the settings holds a password and a single authority, separated by a comma. A
 * request passes only if the method, Basic header, grant type and that password all match. The
 * claims then split the username at its last @ into user name and tenant, and the granted scope is
 * read and write, whatever the request asks. sign joins the URL-safe, unpadded Base64 header and
 * claims with dots and appends their HMAC.
 */
public class TokenService {

    public static void main(String[] args) throws Exception {
        Properties host = load(args[0] + "/config/application.properties");
        Properties settings = load(args.length > 1 ? args[1] : "stubs/signin/signin.properties");
        String client = host.getProperty("authorization.client.id") + ":" + host.getProperty("authorization.client.secret");
        String expectedAuthorization = "Basic " + Base64.getEncoder().encodeToString(client.getBytes(StandardCharsets.UTF_8));
        byte[] key = host.getProperty("authentication.token.signing.key").getBytes(StandardCharsets.UTF_8);
        long lifetime = Long.parseLong(settings.getProperty("token.lifetime", "3600"));

        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", Integer.parseInt(settings.getProperty("port"))), 0);
        server.createContext("/oauth/token", exchange -> {
            Map<String, String> form = parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8));
            String user = settings.getProperty("user." + form.get("username"));
            if (!"POST".equals(exchange.getRequestMethod())
                    || !expectedAuthorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))
                    || !"password".equals(form.get("grant_type")) || user == null
                    || !user.split(",")[0].equals(form.get("password"))) {
                send(exchange, 401, "{\"error\":\"invalid_grant\",\"error_description\":\"Bad credentials\"}");
                return;
            }
            String name = form.get("username");
            int at = name.lastIndexOf('@');
            long exp = System.currentTimeMillis() / 1000 + lifetime;
            String claims = "{\"user_name\":\"" + name.substring(0, at) + "\",\"TENANTID\":\"" + name.substring(at + 1)
                    + "\",\"authorities\":[\"" + user.split(",")[1] + "\"],\"scope\":[\"read\",\"write\"],\"exp\":" + exp
                    + ",\"jti\":\"" + UUID.randomUUID() + "\",\"client_id\":\"" + host.getProperty("authorization.client.id") + "\"}";
            send(exchange, 200, "{\"access_token\":\"" + sign(claims, key) + "\",\"token_type\":\"bearer\",\"expires_in\":" + lifetime + "}");
        });
        server.start();
        System.out.println("Sign-in stand-in listening on port " + server.getAddress().getPort());
    }

    static String sign(String claims, byte[] key) {
        Base64.Encoder encoder = Base64.getUrlEncoder().withoutPadding();
        String content = encoder.encodeToString("{\"alg\":\"HS256\",\"typ\":\"JWT\"}".getBytes(StandardCharsets.UTF_8))
                + "." + encoder.encodeToString(claims.getBytes(StandardCharsets.UTF_8));
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(key, "HmacSHA256"));
            return content + "." + encoder.encodeToString(mac.doFinal(content.getBytes(StandardCharsets.UTF_8)));
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    static Map<String, String> parseForm(String body) {
        Map<String, String> form = new HashMap<>();
        for (String pair : body.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0) {
                form.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
                        URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        return form;
    }

    static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] body = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    static Properties load(String path) throws IOException {
        Properties properties = new Properties();
        try (InputStream in = new FileInputStream(path)) {
            properties.load(in);
        }
        return properties;
    }
}
