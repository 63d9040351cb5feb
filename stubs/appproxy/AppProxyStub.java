/*
 * Stand-in for the AppProxy REST service, for local runs and tests only: it is not the real
 * service. A small HTTP server on the JDK's com.sun.net.httpserver with the four endpoints that
 * WebExecutorTest calls, answering from stubs/appproxy/appproxy-data.json.
 */
package appproxy;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.util.Base64;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.SecretKey;

import org.cryptonode.jncryptor.AES256JNCryptor;
import org.cryptonode.jncryptor.CryptorException;
import org.cryptonode.jncryptor.JNCryptor;

public class AppProxyStub
{
    public static final int PORT = 8080;
    private static final String BASE = "/AppProxy/restful";
    private static final String ENCRYPTION_SALT = "B@SA@!#$";
    private static final String HMAC_SALT = "45238967";

    private final JsonObject data;
    private final SecureRandom random = new SecureRandom();
    private final JNCryptor cryptor = new AES256JNCryptor(1000);
    private final Set<String> keys = ConcurrentHashMap.newKeySet();
    /** secureToken by sessionId */
    private final Map<String, String> sessions = new ConcurrentHashMap<String, String>();

    private AppProxyStub(JsonObject data)
    {
        this.data = data;
    }

    public static HttpServer start(int port) throws IOException
    {
        String json = new String(Files.readAllBytes(Paths.get("stubs", "appproxy", "appproxy-data.json")), StandardCharsets.UTF_8);
        final AppProxyStub stub = new AppProxyStub(new JsonParser().parse(json).getAsJsonObject());
        HttpServer server = HttpServer.create(new InetSocketAddress("localhost", port), 0);
        server.createContext(BASE + "/OpenServices/getKey.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException
            {
                stub.getKey(exchange);
            }
        });
        server.createContext(BASE + "/OpenServices/retrieveAccountInfo.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException
            {
                stub.login(exchange);
            }
        });
        server.createContext(BASE + "/secure/ExploreServices/retrieveDestinationWeatherForeCast.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException
            {
                stub.weather(exchange);
            }
        });
        server.createContext(BASE + "/secure/MyTripServices/retrievePNR.json", new HttpHandler() {
            public void handle(HttpExchange exchange) throws IOException
            {
                stub.retrievePNR(exchange);
            }
        });
        server.start();
        return server;
    }

    private void getKey(HttpExchange exchange) throws IOException
    {
        byte[] key = new byte[32];
        random.nextBytes(key);
        String strKey = Base64.getEncoder().encodeToString(key);
        keys.add(strKey);
        JsonObject body = new JsonObject();
        body.addProperty("key", strKey);
        send(exchange, 200, body);
    }

    private void login(HttpExchange exchange) throws IOException
    {
        Map<String, String> form = readForm(exchange);
        String loginNumber = null;
        String password = null;
        for (String key : keys)
        {
            loginNumber = decrypt(key, form.get("loginNumber"));
            if (loginNumber != null)
            {
                password = decrypt(key, form.get("password"));
                break;
            }
        }
        if (loginNumber == null || password == null)
        {
            send(exchange, 200, failure("Credentials are not encrypted with a key from getKey"));
            return;
        }
        JsonObject account = data.getAsJsonObject("accounts").getAsJsonObject(loginNumber);
        if (account == null || !password.equals(account.get("password").getAsString()))
        {
            send(exchange, 200, failure("Invalid login number or password"));
            return;
        }
        String sessionId = UUID.randomUUID().toString();
        String secureToken = UUID.randomUUID().toString();
        byte[] privateKey = new byte[24];
        random.nextBytes(privateKey);
        sessions.put(sessionId, secureToken);
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("sessionId", sessionId);
        body.addProperty("secureToken", secureToken);
        body.addProperty("privateKey", Base64.getEncoder().encodeToString(privateKey));
        String required = form.get("requiredDomainModels");
        if (required != null && required.contains("memberProfile"))
        {
            body.add("memberProfile", account.get("memberProfile"));
        }
        exchange.getResponseHeaders().add("Set-Cookie", "JSESSIONID=" + sessionId + "; Path=/AppProxy");
        send(exchange, 200, body);
    }

    private void weather(HttpExchange exchange) throws IOException
    {
        if (!authorized(exchange))
        {
            return;
        }
        Map<String, String> form = readForm(exchange);
        String airport = form.get("destinationAirportICAO");
        String date = form.get("todaysDate");
        JsonObject byDate = airport == null ? null : data.getAsJsonObject("forecasts").getAsJsonObject(airport);
        if (byDate == null || date == null || !byDate.has(date))
        {
            send(exchange, 200, failure("No forecast for " + airport + " on " + date));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("destinationAirportICAO", airport);
        body.addProperty("date", date);
        body.add("forecast", byDate.get(date));
        send(exchange, 200, body);
    }

    private void retrievePNR(HttpExchange exchange) throws IOException
    {
        if (!authorized(exchange))
        {
            return;
        }
        Map<String, String> form = readForm(exchange);
        String pnr = form.get("pnr");
        JsonObject booking = pnr == null ? null : data.getAsJsonObject("bookings").getAsJsonObject(pnr);
        if (booking == null || !booking.get("lastName").getAsString().equalsIgnoreCase(form.get("lastName")))
        {
            send(exchange, 200, failure("No booking " + pnr + " for that last name"));
            return;
        }
        JsonObject body = new JsonObject();
        body.addProperty("status", "success");
        body.addProperty("pnr", pnr);
        body.add("booking", booking);
        send(exchange, 200, body);
    }

    private boolean authorized(HttpExchange exchange) throws IOException
    {
        String cookie = exchange.getRequestHeaders().getFirst("Cookie");
        String token = exchange.getRequestHeaders().getFirst("AccessToken");
        if (cookie != null && token != null)
        {
            for (String part : cookie.split(";"))
            {
                String[] pair = part.trim().split("=", 2);
                if (pair.length == 2 && "JSESSIONID".equals(pair[0]) && token.equals(sessions.get(pair[1])))
                {
                    return true;
                }
            }
        }
        send(exchange, 401, failure("Unauthorized"));
        return false;
    }

    private String decrypt(String key, String value)
    {
        if (value == null)
        {
            return null;
        }
        try
        {
            SecretKey encryptionKey = cryptor.keyForPassword(key.toCharArray(), ENCRYPTION_SALT.getBytes());
            SecretKey hmacKey = cryptor.keyForPassword(key.toCharArray(), HMAC_SALT.getBytes());
            return new String(cryptor.decryptData(Base64.getMimeDecoder().decode(value), encryptionKey, hmacKey), StandardCharsets.UTF_8);
        }
        catch (CryptorException e)
        {
            return null;
        }
        catch (IllegalArgumentException e)
        {
            return null;
        }
    }

    private static Map<String, String> readForm(HttpExchange exchange) throws IOException
    {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        InputStream in = exchange.getRequestBody();
        byte[] chunk = new byte[4096];
        for (int n; (n = in.read(chunk)) > 0;)
        {
            buffer.write(chunk, 0, n);
        }
        // The client sends its fields as a form body on POST and as the query string on GET.
        String query = exchange.getRequestURI().getRawQuery();
        Map<String, String> form = new HashMap<String, String>();
        for (String pair : ((query == null ? "" : query) + "&" + new String(buffer.toByteArray(), StandardCharsets.UTF_8)).split("&"))
        {
            String[] nameValue = pair.split("=", 2);
            if (nameValue.length == 2)
            {
                form.put(URLDecoder.decode(nameValue[0], "UTF-8"), URLDecoder.decode(nameValue[1], "UTF-8"));
            }
        }
        return form;
    }

    private static JsonObject failure(String message)
    {
        JsonObject body = new JsonObject();
        body.addProperty("status", "failure");
        body.addProperty("message", message);
        return body;
    }

    private static void send(HttpExchange exchange, int status, JsonObject body) throws IOException
    {
        byte[] bytes = body.toString().getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(status, bytes.length);
        OutputStream out = exchange.getResponseBody();
        out.write(bytes);
        out.close();
    }

    public static void main(String[] args) throws IOException
    {
        start(PORT);
        System.out.println("AppProxy stand-in listening on http://localhost:" + PORT + BASE);
    }
}
