package com.priledor.style.picscollage;

import org.json.JSONException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Collections;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Remote configs kept per source: each source's config is the copy its last fetch saved, else the
 * bundled config handed to fetch(). A fetch downloads the source's URL in the background when the
 * source's update interval has passed since the last good fetch; a good download (a JSON tree) is
 * saved, replaces the source's config and, when it differs, is announced to the listener on the
 * main thread. A failed download keeps the config as it was and is tried again on the next fetch.
 */
public final class RemoteConfigManager {

    private static final String TAG = "RemoteConfigManager";

    public interface Listener {
        void onConfigChanged();
    }

    public interface ConfigSource {
        String getName();

        int getVersion();

        /** Seconds between two downloads of the source. */
        int getUpdateInterval();
    }

    private static RemoteConfigManager instance;

    private final Map<String, Map<String, ?>> configs = new ConcurrentHashMap<>();
    private final Set<String> fetching = Collections.synchronizedSet(new HashSet<String>());

    private RemoteConfigManager() {
    }

    public static synchronized RemoteConfigManager getInstance() {
        if (instance == null) {
            instance = new RemoteConfigManager();
        }
        return instance;
    }

    /** The source's config now (empty when it has none). */
    public Map<String, ?> getConfig(ConfigSource source) {
        Map<String, ?> config = configs.get(source.getName());
        return config != null ? config : Collections.<String, Object>emptyMap();
    }

    public void fetch(final String url, Map<String, ?> cachedConfig, final ConfigSource source, final Listener listener) {
        final String name = source.getName();
        if (!ConfigRegistry.getInstance().isRegistered(source)) {
            ConfigRegistry.getInstance().register(source);
        }
        if (!configs.containsKey(name)) {
            Map<String, ?> saved = readSavedConfig(source);
            Map<String, ?> initial = saved != null ? saved : cachedConfig;
            if (initial != null) {
                configs.put(name, initial);
            }
        }

        long lastFetch = ConfigRegistry.getPrefs().getLong(ConfigRegistry.KEY_LAST_FETCH + name, 0);
        long interval = source.getUpdateInterval() * 1000L;
        if (System.currentTimeMillis() - lastFetch < interval || !fetching.add(name)) {
            return;
        }
        MainThreadHandler.runInBackground(new Runnable() {
            @Override
            public void run() {
                try {
                    download(url, source, listener);
                } finally {
                    fetching.remove(name);
                }
            }
        });
    }

    private void download(String url, final ConfigSource source, final Listener listener) {
        HttpRequest request = new HttpRequest(url);
        request.execute();
        if (!request.isSuccessful() || request.getBody() == null) {
            Logger.d(TAG, "Fetch of " + source.getName() + " failed: " + request.getResponseCode());
            return;
        }
        final Map<String, Object> fetched;
        try {
            fetched = AssetConfigLoader.parse(request.getBody());
        } catch (JSONException e) {
            Logger.d(TAG, "Fetched config of " + source.getName() + " is not readable: " + e);
            return;
        }
        ConfigPreprocessor.process(fetched);
        saveConfig(source, request.getBody());
        ConfigRegistry.getPrefs().edit()
                .putLong(ConfigRegistry.KEY_LAST_FETCH + source.getName(), System.currentTimeMillis())
                .apply();
        MainThreadHandler.post(new Runnable() {
            @Override
            public void run() {
                Map<String, ?> old = configs.put(source.getName(), fetched);
                if (!fetched.equals(old) && listener != null) {
                    listener.onConfigChanged();
                }
            }
        });
    }

    private static Map<String, ?> readSavedConfig(ConfigSource source) {
        File file = ConfigRegistry.getSavedConfigFile(source);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            Map<String, Object> config = AssetConfigLoader.parse(IoUtils.readAll(in));
            ConfigPreprocessor.process(config);
            return config;
        } catch (IOException | JSONException e) {
            Logger.d(TAG, "Saved config of " + source.getName() + " is not readable: " + e);
            return null;
        }
    }

    private static void saveConfig(ConfigSource source, byte[] data) {
        File file = ConfigRegistry.getSavedConfigFile(source);
        File tmp = new File(file.getPath() + ".tmp");
        //noinspection ResultOfMethodCallIgnored
        file.getParentFile().mkdirs();
        try (OutputStream out = new FileOutputStream(tmp)) {
            out.write(data);
        } catch (IOException e) {
            Logger.d(TAG, "Could not save config of " + source.getName() + ": " + e);
            return;
        }
        if (!tmp.renameTo(file)) {
            //noinspection ResultOfMethodCallIgnored
            tmp.delete();
        }
    }
}
