package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

/**
 * Downloads effect packages (stickers, filters, makeup...) one at a time: the archive at the
 * resource's archive path is fetched into its temp package path, moved to its package path, and,
 * when it is a package (isPaid), unzipped into its temp base path, which then becomes its base
 * path; a plain file is ready once moved. Listeners of a resource hear
 * each stage on the main thread: start, progress (percent), download complete (with the time it
 * took), unzip complete, finished; or failed / unzip failed / cancelled.
 */
public class ResourceDownloadManager {

    public interface DownloadListener {
        /** Listeners that follow only the outcome need not care. */
        default void onDownloadStart(StickerResource resource) {
        }

        void onDownloadProgress(StickerResource resource, float percent);

        void onDownloadComplete(StickerResource resource, long duration);

        void onDownloadFailed(StickerResource resource);

        /** The archive was unpacked; onFinished follows. */
        default void onUnzipComplete(StickerResource resource) {
        }

        /** Unpacking failed: for listeners that do not tell the stages apart, the download failed. */
        default void onUnzipFailed(StickerResource resource) {
            onDownloadFailed(resource);
        }

        void onFinished(StickerResource resource);

        void onCancelled(StickerResource resource);

        /** The listener was added for this resource (listeners that follow only the download need not care). */
        default void onListenerAttached(StickerResource resource) {
        }

        /** The listener was removed from this resource. */
        default void onListenerDetached(StickerResource resource) {
        }
    }

    /** Connect and read timeout of downloads whose caller names none. */
    private static final long DEFAULT_TIMEOUT_MILLIS = 3000L;

    private enum State { QUEUED, DOWNLOADING, UNZIPPING }

    private static final ResourceDownloadManager INSTANCE = new ResourceDownloadManager();

    public static ResourceDownloadManager getInstance() {
        return INSTANCE;
    }

    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Map<String, List<DownloadListener>> listeners = new HashMap<>();
    private final Map<String, State> states = new HashMap<>();
    private final Map<String, String> sources = new HashMap<>();
    /** Listeners of every resource. */
    private final List<DownloadListener> globalListeners = new ArrayList<>();
    /** The resource each listener list belongs to. */
    private final Map<String, StickerResource> resources = new HashMap<>();

    private static String keyOf(StickerResource resource) {
        return resource.getFolder() + "/" + resource.getName();
    }

    public synchronized void addListener(StickerResource resource, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(keyOf(resource));
        if (list == null) {
            list = new ArrayList<>();
            listeners.put(keyOf(resource), list);
            resources.put(keyOf(resource), resource);
        }
        if (!list.contains(listener)) {
            list.add(listener);
            listener.onListenerAttached(resource);
        }
    }

    /** Adds a listener that hears every resource's download. */
    public synchronized void addListener(DownloadListener listener) {
        if (!globalListeners.contains(listener)) {
            globalListeners.add(listener);
        }
    }

    public void registerListener(StickerResource resource, DownloadListener listener) {
        addListener(resource, listener);
    }

    /** Adds the listener for the resource (the download itself is started by download(resource, from)). */
    public void download(StickerResource resource, DownloadListener listener) {
        addListener(resource, listener);
    }

    public void attachListener(StickerResource resource, DownloadListener listener) {
        addListener(resource, listener);
    }

    public synchronized void removeListener(StickerResource resource, DownloadListener listener) {
        List<DownloadListener> list = listeners.get(keyOf(resource));
        if (list != null && list.remove(listener)) {
            listener.onListenerDetached(resource);
        }
    }

    public void detachListener(StickerResource resource, DownloadListener listener) {
        removeListener(resource, listener);
    }

    /** Removes the listener from every resource. */
    public synchronized void removeListener(DownloadListener listener) {
        globalListeners.remove(listener);
        for (Map.Entry<String, List<DownloadListener>> entry : listeners.entrySet()) {
            if (entry.getValue().remove(listener)) {
                StickerResource resource = resources.get(entry.getKey());
                if (resource != null) {
                    listener.onListenerDetached(resource);
                }
            }
        }
    }

    public void unregisterListener(DownloadListener listener) {
        removeListener(listener);
    }

    public synchronized boolean isQueued(StickerResource resource) {
        return states.get(keyOf(resource)) == State.QUEUED;
    }

    public synchronized boolean isDownloadingNow(StickerResource resource) {
        return states.get(keyOf(resource)) == State.DOWNLOADING;
    }

    public synchronized boolean isUnzipping(StickerResource resource) {
        return states.get(keyOf(resource)) == State.UNZIPPING;
    }

    /** Whether the resource is on its way (queued, downloading or unzipping) for that caller. */
    public synchronized boolean isDownloading(StickerResource resource, String from) {
        String key = keyOf(resource);
        return states.containsKey(key) && (from == null || from.equals(sources.get(key)));
    }

    /**
     * Queues the resource unless it is already on its way. from names the caller; timeoutMillis
     * bounds connecting to and reading from the server.
     */
    public void download(StickerResource resource, String from) {
        download(resource, from, DEFAULT_TIMEOUT_MILLIS);
    }

    public void startDownload(StickerResource resource, String from) {
        download(resource, from, DEFAULT_TIMEOUT_MILLIS);
    }

    public void download(StickerResource resource, String from, long timeoutMillis) {
        final String key = keyOf(resource);
        synchronized (this) {
            if (states.containsKey(key)) {
                return;
            }
            states.put(key, State.QUEUED);
            sources.put(key, from);
        }
        executor.execute(() -> run(resource, key, (int) timeoutMillis));
    }

    private void run(StickerResource resource, String key, int timeoutMillis) {
        setState(key, State.DOWNLOADING);
        notify(key, l -> l.onDownloadStart(resource));
        long start = System.currentTimeMillis();
        File temp = new File(resource.getTempPackagePath());
        File pack = new File(resource.getPackagePath());
        try {
            fetch(resource.getArchivePath(), temp, timeoutMillis, key, resource);
            pack.delete();
            if (!temp.renameTo(pack)) {
                throw new IOException("Cannot move " + temp + " to " + pack);
            }
        } catch (Exception e) {
            Logger.log("ResourceDownloadManager: download of " + key + " failed: " + e);
            temp.delete();
            finish(key);
            notify(key, l -> l.onDownloadFailed(resource));
            return;
        }
        long duration = System.currentTimeMillis() - start;
        if ("filter".equals(resource.getType())) {
            // A downloaded filter is ready for the camera: its list takes it before listeners hear.
            mainHandler.post(FilterManager::refreshCameraFilters);
        }
        notify(key, l -> l.onDownloadComplete(resource, duration));
        if (!resource.isPaid()) {
            // A plain file (e.g. a lookup filter's PNG) is ready as downloaded; only packages
            // (isPaid) are archives to unpack.
            finish(key);
            notify(key, l -> l.onFinished(resource));
            return;
        }

        setState(key, State.UNZIPPING);
        File tempBase = new File(resource.getTempBasePath());
        File base = new File(resource.getBasePath());
        try {
            deleteRecursively(tempBase);
            unzip(pack, tempBase);
            deleteRecursively(base);
            if (!tempBase.renameTo(base)) {
                throw new IOException("Cannot move " + tempBase + " to " + base);
            }
        } catch (IOException e) {
            Logger.log("ResourceDownloadManager: unzip of " + key + " failed: " + e);
            deleteRecursively(tempBase);
            finish(key);
            notify(key, l -> l.onUnzipFailed(resource));
            return;
        }
        finish(key);
        notify(key, l -> l.onUnzipComplete(resource));
        notify(key, l -> l.onFinished(resource));
    }

    private void fetch(String url, File target, int timeoutMillis, String key, StickerResource resource) throws IOException {
        File dir = target.getParentFile();
        if (dir != null && !dir.isDirectory() && !dir.mkdirs()) {
            throw new IOException("Cannot create " + dir);
        }
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setConnectTimeout(timeoutMillis);
        connection.setReadTimeout(timeoutMillis);
        try {
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + connection.getResponseCode());
            }
            long total = connection.getContentLength();
            long done = 0;
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[16 * 1024];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                    done += n;
                    if (total > 0) {
                        float percent = done * 100f / total;
                        notify(key, l -> l.onDownloadProgress(resource, percent));
                    }
                }
            }
        } finally {
            connection.disconnect();
        }
    }

    private static void unzip(File zip, File targetDir) throws IOException {
        if (!targetDir.isDirectory() && !targetDir.mkdirs()) {
            throw new IOException("Cannot create " + targetDir);
        }
        String root = targetDir.getCanonicalPath() + File.separator;
        try (ZipInputStream in = new ZipInputStream(new java.io.FileInputStream(zip))) {
            ZipEntry entry;
            byte[] buffer = new byte[16 * 1024];
            while ((entry = in.getNextEntry()) != null) {
                File file = new File(targetDir, entry.getName());
                if (!file.getCanonicalPath().startsWith(root)) {
                    throw new IOException("Entry outside the target: " + entry.getName());
                }
                if (entry.isDirectory()) {
                    file.mkdirs();
                    continue;
                }
                File parent = file.getParentFile();
                if (parent != null) {
                    parent.mkdirs();
                }
                try (OutputStream out = new FileOutputStream(file)) {
                    int n;
                    while ((n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                }
            }
        }
    }

    private static void deleteRecursively(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursively(child);
            }
        }
        file.delete();
    }

    private synchronized void setState(String key, State state) {
        states.put(key, state);
    }

    private synchronized void finish(String key) {
        states.remove(key);
        sources.remove(key);
    }

    private interface Event {
        void deliver(DownloadListener listener);
    }

    private void notify(String key, Event event) {
        mainHandler.post(() -> {
            List<DownloadListener> copy;
            synchronized (this) {
                List<DownloadListener> list = listeners.get(key);
                copy = list == null ? new ArrayList<>() : new ArrayList<>(list);
                for (DownloadListener listener : globalListeners) {
                    if (!copy.contains(listener)) {
                        copy.add(listener);
                    }
                }
            }
            for (DownloadListener listener : copy) {
                event.deliver(listener);
            }
        });
    }
}
