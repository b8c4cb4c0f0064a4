/*
 * Ignores the key, matches the whole text exactly against its list, and always answers code 200.
 */
package translate;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the translation server (not reachable here): a small HTTP server on loopback that
 * speaks the translate API the game's Translate client calls (GET .../translate?key=&text=&lang=en-ru,
 * answered with {"code":200,"lang":"en-ru","text":["..."]}). It translates from a small word list
 * of its own; a word it lacks comes back unchanged.
 */
public final class TranslateServer {
    public static final String PATH = "/api/v1.5/tr.json/translate";
    private static final Map<String, String> WORDS = new HashMap<>();

    static {
        String[] pairs = {
                "en-ru", "horse=лошадь,tiger=тигр,zebra=зебра,mouse=мышь,snake=змея,camel=верблюд,"
                        + "bread=хлеб,apple=яблоко,lemon=лимон,grape=виноград,sugar=сахар,"
                        + "table=стол,chair=стул,house=дом,window=окно,clock=часы",
                "en-de", "horse=Pferd,tiger=Tiger,mouse=Maus,bread=Brot,apple=Apfel,table=Tisch,house=Haus"};
        for (int i = 0; i < pairs.length; i += 2) {
            for (String pair : pairs[i + 1].split(",")) {
                String[] words = pair.split("=");
                WORDS.put(pairs[i] + ":" + words[0], words[1]);
            }
        }
    }

    private final HttpServer server;

    /** Starts on a free loopback port; url() gives the address for Translate. */
    public TranslateServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext(PATH, this::translate);
        server.start();
    }

    public String url() {
        return "http://127.0.0.1:" + server.getAddress().getPort() + PATH;
    }

    private void translate(HttpExchange exchange) throws IOException {
        Map<String, String> query = new HashMap<>();
        String raw = exchange.getRequestURI().getRawQuery();
        for (String param : raw == null ? new String[0] : raw.split("&")) {
            int eq = param.indexOf('=');
            if (eq > 0) {
                query.put(param.substring(0, eq), URLDecoder.decode(param.substring(eq + 1), StandardCharsets.UTF_8));
            }
        }
        String text = query.getOrDefault("text", "");
        String lang = query.getOrDefault("lang", "");
        // Case matters and the text is not split into words: en-ru with Horse or "red horse" comes
        // back as sent.
        String translation = WORDS.getOrDefault(lang + ":" + text, text);
        byte[] body = String.format("{\"code\":200,\"lang\":\"%s\",\"text\":[\"%s\"]}",
                escape(lang), escape(translation)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(200, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    private static String escape(String value) {
        return value.replace("\\", "\\\\").replace("\"", "\\\"");
    }
}
