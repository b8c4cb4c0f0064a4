package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * Stand-in for Firebase Remote Config and its server (not available here). Defaults come from the
 * app's XML resource (defaultsMap/entry/key, value). The server is a properties file on this
 * machine named by the system property "remoteconfig.server"; with none set, or an unreadable
 * file, a fetch fails. Its answer comes "remoteconfig.fetchMillis" (a system property, default 0)
 * after the call, as a network answer would. getString gives activated fetched values over
 * defaults, "" for an unknown key.
 */
public class FirebaseRemoteConfig {
    public static final String SERVER_PROPERTY = "remoteconfig.server";
    public static final String FETCH_MILLIS_PROPERTY = "remoteconfig.fetchMillis";
    private static FirebaseRemoteConfig instance;

    private final Application app = ActivityThread.currentApplication();
    private final Map<String, String> defaults = new HashMap<>();
    private final Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private FirebaseRemoteConfigSettings settings = new FirebaseRemoteConfigSettings.Builder().build();

    public static synchronized FirebaseRemoteConfig getInstance() {
        // One instance for each app process, as with the default FirebaseApp.
        if (instance == null || instance.app != ActivityThread.currentApplication()) {
            instance = new FirebaseRemoteConfig();
        }
        return instance;
    }

    public void setConfigSettings(FirebaseRemoteConfigSettings settings) {
        this.settings = settings;
    }

    public FirebaseRemoteConfigInfo getInfo() {
        return new FirebaseRemoteConfigInfo(settings);
    }

    public void setDefaults(int xmlResource) {
        defaults.clear();
        XmlResourceParser parser = app.getResources().getXml(xmlResource);
        try {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != XmlResourceParser.END_DOCUMENT; event = parser.next()) {
                if (event == XmlResourceParser.START_TAG) {
                    tag = parser.getName();
                } else if (event == XmlResourceParser.END_TAG) {
                    tag = null;
                } else if (event == XmlResourceParser.TEXT && "key".equals(tag)) {
                    key = parser.getText().trim();
                } else if (event == XmlResourceParser.TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText().trim());
                }
            }
        } catch (Exception e) {
            throw new IllegalArgumentException("Bad remote config defaults", e);
        } finally {
            parser.close();
        }
    }

    /** Reads the server's values; the cache expiration is not kept by this stand-in. */
    public Task<Void> fetch(long cacheExpirationSeconds) {
        String server = System.getProperty(SERVER_PROPERTY);
        long answerMillis = Long.getLong(FETCH_MILLIS_PROPERTY, 0);
        if (server == null) {
            return new Task<>(false, answerMillis);
        }
        Properties values = new Properties();
        try (InputStream in = new FileInputStream(server)) {
            values.load(in);
        } catch (IOException e) {
            return new Task<>(false, answerMillis);
        }
        Map<String, String> result = new HashMap<>();
        for (String name : values.stringPropertyNames()) {
            result.put(name, values.getProperty(name));
        }
        synchronized (this) {
            fetched = result;
        }
        return new Task<>(true, answerMillis);
    }

    public synchronized boolean activateFetched() {
        if (fetched == null) {
            return false;
        }
        active.clear();
        active.putAll(fetched);
        fetched = null;
        return true;
    }

    public synchronized String getString(String key) {
        if (active.containsKey(key)) {
            return active.get(key);
        }
        return defaults.containsKey(key) ? defaults.get(key) : "";
    }
}
