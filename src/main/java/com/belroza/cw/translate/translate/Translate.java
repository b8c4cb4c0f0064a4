package com.belroza.cw.translate.translate;

import com.belroza.cw.translate.ApiKeys;
import com.belroza.cw.translate.language.Language;

import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

/**
 * Client of the translate API: key, text and lang ("en-ru") in, JSON with the translated text
 * out. The service address is the system property "translate.url", the public service when unset.
 */
public final class Translate {
    public static final String URL_PROPERTY = "translate.url";
    private static final String SERVICE_URL = "https://translate.yandex.net/api/v1.5/tr.json/translate";
    private static String key = ApiKeys.YANDEX_API_KEY;

    private Translate() {
    }

    public static void setKey(String apiKey) {
        key = apiKey;
    }

    /**
     * Blocks on the network, so it runs off the UI thread.
     */
    public static String execute(String text, Language from, String to) throws IOException, org.json.JSONException {
        String query = "?key=" + URLEncoder.encode(key, "UTF-8")
                + "&text=" + URLEncoder.encode(text, "UTF-8")
                + "&lang=" + URLEncoder.encode(from + "-" + to, "UTF-8");
        HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty(URL_PROPERTY, SERVICE_URL) + query).openConnection();
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("Translate answered " + connection.getResponseCode());
            }
            try (InputStream in = connection.getInputStream()) {
                String body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
                return new JSONObject(body).getJSONArray("text").getString(0);
            }
        } finally {
            connection.disconnect();
        }
    }
}
