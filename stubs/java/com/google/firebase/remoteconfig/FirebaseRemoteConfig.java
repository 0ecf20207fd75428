// Working replacement for Firebase Remote Config, which no registry here serves. Defaults come from
// an XML resource; fetch reads the server's values from the JSON file (key -> value) named by the
// system property "remoteconfig.file", and fails, as offline, when there is none; activate makes
// the fetched values count.
package com.google.firebase.remoteconfig;

import android.app.ActivityThread;
import android.app.Application;
import android.content.res.XmlResourceParser;

import com.google.android.gms.tasks.Task;

import org.json.JSONObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import static org.xmlpull.v1.XmlPullParser.END_DOCUMENT;
import static org.xmlpull.v1.XmlPullParser.END_TAG;
import static org.xmlpull.v1.XmlPullParser.START_TAG;
import static org.xmlpull.v1.XmlPullParser.TEXT;

public class FirebaseRemoteConfig {
    private static FirebaseRemoteConfig instance;
    private final Application application;
    private final Map<String, String> defaults = new HashMap<>();
    private Map<String, String> active = new HashMap<>();
    private Map<String, String> fetched;
    private long fetchedAtMillis;

    private FirebaseRemoteConfig(Application application) {
        this.application = application;
    }

    /**
     * One instance a process; a new Application stands for a new process.
     */
    public static synchronized FirebaseRemoteConfig getInstance() {
        Application application = ActivityThread.currentApplication();
        if (instance == null || instance.application != application) {
            instance = new FirebaseRemoteConfig(application);
        }
        return instance;
    }

    public Task<Void> setDefaultsAsync(int resourceId) {
        Task<Void> task = new Task<>();
        try (XmlResourceParser parser = application.getResources().getXml(resourceId)) {
            String tag = null;
            String key = null;
            for (int event = parser.getEventType(); event != END_DOCUMENT; event = parser.next()) {
                if (event == START_TAG) {
                    tag = parser.getName();
                } else if (event == END_TAG) {
                    tag = null;
                } else if (event == TEXT && "key".equals(tag)) {
                    key = parser.getText();
                } else if (event == TEXT && "value".equals(tag)) {
                    defaults.put(key, parser.getText());
                }
            }
            task.setResult(null);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * Values fetched less than the given number of seconds ago are kept without asking the server.
     */
    public Task<Void> fetch(long minimumFetchIntervalInSeconds) {
        Task<Void> task = new Task<>();
        if (fetched != null && System.currentTimeMillis() - fetchedAtMillis < minimumFetchIntervalInSeconds * 1000) {
            task.setResult(null);
            return task;
        }
        String file = System.getProperty("remoteconfig.file");
        try {
            if (file == null) {
                throw new IOException("offline: no remote config server file");
            }
            JSONObject json = new JSONObject(new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8));
            Map<String, String> values = new HashMap<>();
            for (Iterator<String> keys = json.keys(); keys.hasNext(); ) {
                String key = keys.next();
                values.put(key, json.getString(key));
            }
            fetched = values;
            fetchedAtMillis = System.currentTimeMillis();
            task.setResult(null);
        } catch (Exception e) {
            task.setException(e);
        }
        return task;
    }

    /**
     * Its result tells whether the fetched values were new to the getters.
     */
    public Task<Boolean> activate() {
        Task<Boolean> task = new Task<>();
        boolean changed = fetched != null && fetched != active;
        if (changed) {
            active = fetched;
        }
        task.setResult(changed);
        return task;
    }

    public long getLong(String key) {
        String value = getValue(key);
        return value == null ? 0 : Long.parseLong(value.trim());
    }

    public boolean getBoolean(String key) {
        String value = getValue(key);
        return value != null && Boolean.parseBoolean(value.trim());
    }

    private String getValue(String key) {
        return active.containsKey(key) ? active.get(key) : defaults.get(key);
    }
}
