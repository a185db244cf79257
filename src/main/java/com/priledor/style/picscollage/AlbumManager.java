/*
 * Keeps an in-memory index that is built lazily on first access from two MediaStore queries
 * (images, then videos) and two databases, and is then swapped whole on each reload. Every read is
 * synchronized and calls ensureLoaded first. A delete, a move to the private album or a restore
 * updates the backing store first, then the index, and collects the keys of the albums that
 * changed. notifyChanged then runs outside the lock and delivers those keys on the main thread.
 * albumKeys orders only the MediaStore buckets; the selfie and private albums live only in albums
 * and are reached by their fixed keys.
 */
package com.priledor.style.picscollage;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.provider.MediaStore;
import android.text.TextUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * The gallery's index of photos and videos, grouped into albums by key: every MediaStore bucket
 * (key = bucket id), the camera's selfie album (kept in SelfieMediaDbHelper's database) and the private
 * album (MediaDbHelper's database; the files are PhotoLockUtils' encrypted copies). Each album
 * lists its media newest first. Listeners hear which album keys changed after a reload or a move.
 */
public class AlbumManager {

    /** The album (folder name under DCIM) the camera and editor save into. */
    public static final String DEFAULT_ALBUM = "ColorCam";
    /**
     * Both aliases hold the same folder name as DEFAULT_ALBUM.
     */
    public static final String DEFAULT_ALBUM_NAME = DEFAULT_ALBUM;
    public static final String defaultAlbum = DEFAULT_ALBUM;
    /** The system camera's own album. */
    public static final String SAVE_PHOTO_TO_CAMERA = "Camera";

    /**
     * These are fixed keys for the two database-backed albums; they never enter albumKeys, so
     * getAlbumCount and getAlbumKeyAt skip them.
     */
    private static final String SELFIE_ALBUM = "com.lantavel.colorcam.selfie.album";
    private static final String PRIVATE_ALBUM = "com.lantavel.colorcam.private.album";

    /** Told the keys of the albums whose content changed; called on the main thread. */
    public interface AlbumChangeListener {
        void onMediaChanged(List<String> albums);
    }

    /** One photo or video. albumId is the album it belongs to (for private media, the one it came from). */
    public static class MediaInfo implements Serializable {
        /**
         * For MediaStore rows this is the row's _ID; for rows with id 0, fillDerived makes a
         * negative value from the path. removeFromIndex and sameMedia identify media by id and
         * path together.
         */
        public int id;
        public int imageId;
        /**
         * This is the MediaStore bucket or a hash of the parent folder; for private records,
         * moveToPrivate sets it to the album the media came from.
         */
        public String bucketId;
        public String albumId;
        public String album;
        public boolean isVideo;
        public int width;
        public int height;
        public long sizeInBytes;
        public int orientation;
        public long dateTaken;
        public String title;
        public String displayName;
        public String path;
        public String extension;
        public String mimeType;
        public String type;
        public String resolution;
        /**
         * getPath reads this field: asPublic points it at the media's own path and asPrivate at
         * PhotoLockUtils' cache path.
         */
        public File file;
        public String source;
        public String storageType;
        /**
         * removeMedia routes on this flag first, and asPrivate and asPublic set it together with
         * storageType, needsDecode, large and file.
         */
        public boolean isPrivate;
        public boolean unencrypted;
        public boolean needsDecode;
        public boolean large;
        public boolean hasThumbnail;
        public boolean disabled;
        public boolean placeholder;
        public boolean selected;
        /**
         * It is kept as text because android.net.Uri is Parcelable, not Serializable; only query
         * sets it, so database-backed media have none.
         */
        private String contentUri;

        /** The file to read: the encrypted copy for private media, else the media's own file. */
        public String getPath() {
            return file != null ? file.getAbsolutePath() : path;
        }

        /** The MediaStore content Uri, or null for media that MediaStore does not hold. */
        public Uri getUrl() {
            return contentUri != null ? Uri.parse(contentUri) : null;
        }

        /** A content Uri for the media: MediaStore's, else the app's FileProvider Uri of its file. */
        public Uri getUri() {
            Uri uri = getUrl();
            // Media without a MediaStore Uri fall back to a Uri built by UriUtil from the file
            // that getPath names.
            return uri != null ? uri : UriUtil.getUri(new File(getPath()));
        }
    }

    /**
     * The field is volatile so the unlocked first check in getInstance sees a fully built
     * instance.
     */
    private static volatile AlbumManager instance;

    /**
     * Copy-on-write lets a listener add or remove listeners, itself included, during
     * onMediaChanged without breaking the loop.
     */
    private final List<AlbumChangeListener> listeners = new CopyOnWriteArrayList<>();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Insertion order puts the MediaStore buckets first, newest media first, then the selfie
     * album, then the private one; load replaces the map instead of editing it, so loadAlbums can
     * compare the old map with the new one.
     */
    private Map<String, List<MediaInfo>> albums = new LinkedHashMap<>();
    private List<String> albumKeys = new ArrayList<>();
    /**
     * It names MediaStore buckets only; the fixed keys are answered directly by getAlbumName.
     */
    private Map<String, String> albumNames = new HashMap<>();
    /**
     * load sets this at its very start, so a load whose queries found nothing still counts as done
     * and only an explicit reload tries again.
     */
    private boolean loaded;

    public static AlbumManager getInstance() {
        if (instance == null) {
            synchronized (AlbumManager.class) {
                if (instance == null) {
                    instance = new AlbumManager();
                }
            }
        }
        return instance;
    }

    private AlbumManager() {
    }

    /** First load at start-up; nobody listens yet. */
    public synchronized void init() {
        // load runs here even if an earlier read has already loaded, and no listener is told.
        load();
    }

    /** Rescans MediaStore and the selfie and private databases, then tells listeners what changed. */
    public void loadAlbums() {
        List<String> changed;
        synchronized (this) {
            // load builds new maps and swaps them in, so before keeps the old content for the
            // comparison.
            Map<String, List<MediaInfo>> before = albums;
            load();
            changed = changedKeys(before, albums);
        }
        // Listeners are called after the lock is released, and none is called when no key changed.
        notifyChanged(changed);
    }

    public void refresh() {
        loadAlbums();
    }

    public void refreshAlbums() {
        loadAlbums();
    }

    public void onStoragePermissionGranted() {
        loadAlbums();
    }

    public void addListener(AlbumChangeListener listener) {
        // Null and duplicate listeners are ignored, so adding the same one twice still gives one
        // callback per change.
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void removeListener(AlbumChangeListener listener) {
        listeners.remove(listener);
    }

    /** The key of the album the camera saves into, or null while it holds nothing. */
    public synchronized String getCurrentAlbumId() {
        ensureLoaded();
        // Albums are matched by display name, so when several folders share the name, the bucket
        // whose media is newest wins.
        for (String key : albumKeys) {
            if (DEFAULT_ALBUM.equals(albumNames.get(key))) {
                return key;
            }
        }
        return null;
    }

    /** The album's newest media (its cover), or null for an empty or unknown album. */
    public synchronized MediaInfo getMediaInfo(String albumKey) {
        return getMediaInfo(albumKey, 0);
    }

    /**
     * Index 0 is the newest media, and an out-of-range index gives null rather than an exception.
     */
    public synchronized MediaInfo getMediaInfo(String albumKey, int index) {
        ensureLoaded();
        List<MediaInfo> list = albumKey == null ? null : albums.get(albumKey);
        if (list == null || index < 0 || index >= list.size()) {
            return null;
        }
        return list.get(index);
    }

    public synchronized int getCount(String albumKey) {
        ensureLoaded();
        List<MediaInfo> list = albumKey == null ? null : albums.get(albumKey);
        return list == null ? 0 : list.size();
    }

    public synchronized String getAlbumName(String albumKey) {
        // The two fixed keys get their names without loading, since albumNames never holds them.
        if (SELFIE_ALBUM.equals(albumKey)) {
            return "selfie";
        } else if (PRIVATE_ALBUM.equals(albumKey)) {
            return "private";
        }
        ensureLoaded();
        return albumNames.get(albumKey);
    }

    /** The MediaStore albums, the one with the newest media first. */
    public synchronized int getAlbumCount() {
        ensureLoaded();
        return albumKeys.size();
    }

    public synchronized String getAlbumKeyAt(int position) {
        ensureLoaded();
        // Keys appear in the order their newest media sorted in load, so position 0 is the album
        // with the newest media, except for buckets that addToIndex appended later.
        return position >= 0 && position < albumKeys.size() ? albumKeys.get(position) : null;
    }

    /** The media a content or file Uri names, or null when the index does not hold it. */
    public synchronized MediaInfo getEntry(Uri uri) {
        if (uri == null) {
            return null;
        }
        ensureLoaded();
        // A file Uri matches on the stored path, and a content Uri must equal the one query built
        // from the media's id.
        String filePath = "file".equals(uri.getScheme()) ? uri.getPath() : null;
        for (List<MediaInfo> list : albums.values()) {
            for (MediaInfo info : list) {
                if (uri.equals(info.getUrl()) || (filePath != null && filePath.equals(info.path))) {
                    return info;
                }
            }
        }
        // Media missing from the index are looked up with that Uri directly, and "/video/" in its
        // text selects video handling; the result is returned but not added to the index.
        if ("content".equals(uri.getScheme())) {
            List<MediaInfo> found = new ArrayList<>();
            query(uri, uri.toString().contains("/video/"), found);
            if (!found.isEmpty()) {
                return found.get(0);
            }
        }
        return null;
    }

    /**
     * The gallery's delete of the selected albums (AlbumActivity's delete task runs it off the main
     * thread): every photo and video of these albums is deleted, file and entry.
     */
    public void setSelectedAlbums(List<String> albumKeys) {
        // The media are gathered under the lock; the files are deleted and the entries removed
        // afterwards through setSelectedMediaInfos.
        List<MediaInfo> media = new ArrayList<>();
        synchronized (this) {
            ensureLoaded();
            for (String key : albumKeys) {
                List<MediaInfo> list = albums.get(key);
                if (list != null) {
                    media.addAll(list);
                }
            }
        }
        setSelectedMediaInfos(media);
    }

    /** The gallery's delete of the selected photos: their files are deleted and they leave their albums. */
    public void setSelectedMediaInfos(List<MediaInfo> mediaInfos) {
        // The method works on a copy of the given list, and the result of each file delete is not
        // checked; every entry still goes through removeMedia.
        List<MediaInfo> media = new ArrayList<>(mediaInfos);
        if (media.isEmpty()) {
            return;
        }
        for (MediaInfo info : media) {
            // For private media getPath is the encrypted cache copy, so that copy is the file
            // deleted.
            if (info.getPath() != null) {
                new File(info.getPath()).delete();
            }
        }
        removeMedia(media);
    }

    /**
     * Takes media out of the index and out of the store that holds them (MediaStore, the selfie or
     * the private database); the files themselves are the caller's. False if a database refused.
     */
    public boolean removeMedia(List<MediaInfo> mediaList) {
        Set<String> changed = new LinkedHashSet<>();
        boolean ok = true;
        synchronized (this) {
            ensureLoaded();
            List<MediaInfo> privateMedia = new ArrayList<>();
            List<MediaInfo> selfieMedia = new ArrayList<>();
            // Media are routed by the private flag first, then by the selfie key, and any other
            // media lose their MediaStore row right away.
            for (MediaInfo info : mediaList) {
                if (info.isPrivate) {
                    privateMedia.add(info);
                } else if (SELFIE_ALBUM.equals(info.albumId)) {
                    selfieMedia.add(info);
                } else {
                    deleteFromMediaStore(info);
                }
            }
            if (!privateMedia.isEmpty()) {
                // If the private database refuses, the selfie database is not asked and the index
                // stays as it was, so the method returns false.
                ok = MediaDbHelper.getInstance().deleteMediaList(privateMedia);
            }
            if (ok && !selfieMedia.isEmpty()) {
                ok = SelfieMediaDbHelper.getInstance().deleteMediaList(selfieMedia);
            }
            if (ok) {
                for (MediaInfo info : mediaList) {
                    changed.addAll(removeFromIndex(info));
                }
            }
        }
        // When ok is false, changed is empty and nobody is notified.
        notifyChanged(new ArrayList<>(changed));
        return ok;
    }

    /** Whether these media may go into the private album: some, none of them private already. */
    public synchronized boolean canAdd(List<MediaInfo> mediaList) {
        // A null or empty list gives false.
        if (mediaList == null || mediaList.isEmpty()) {
            return false;
        }
        for (MediaInfo info : mediaList) {
            if (info.isPrivate) {
                return false;
            }
        }
        return true;
    }

    /**
     * Media whose encrypted copies PhotoLockUtils has written: recorded in the private database
     * (remembering the album they came from), taken out of their album and their files deleted.
     */
    public void addToPrivateAlbum(List<MediaInfo> mediaList) {
        moveToPrivate(mediaList);
    }

    /** The same move, for media of the selfie album (they go back there when restored). */
    public void addToSelfieAlbum(List<MediaInfo> mediaList) {
        moveToPrivate(mediaList);
    }

    /** Restored files (back at their own paths) join their MediaStore album again. */
    public void addToMyAlbum(List<MediaInfo> mediaList) {
        Set<String> changed = new LinkedHashSet<>();
        List<String> paths = new ArrayList<>();
        synchronized (this) {
            ensureLoaded();
            for (MediaInfo info : mediaList) {
                asPublic(info);
                // Private records already carry albumId from bucketId after load, so this fallback
                // covers only media without one.
                if (TextUtils.isEmpty(info.albumId)) {
                    info.albumId = info.bucketId;
                }
                if (TextUtils.isEmpty(info.album)) {
                    // the private database keeps no album name: MediaStore's is the folder's
                    info.album = info.file.getParentFile().getName();
                }
                addToIndex(info.albumId, info);
                changed.add(info.albumId);
                // The paths are scanned after the lock is released; the entries keep no MediaStore
                // Uri until the next reload.
                paths.add(info.path);
            }
        }
        scanFiles(paths);
        notifyChanged(new ArrayList<>(changed));
    }

    /** Restored selfies join the selfie album (and its database) again. */
    public void addToSelfieAlbumOnly(List<MediaInfo> mediaList) {
        synchronized (this) {
            ensureLoaded();
            for (MediaInfo info : mediaList) {
                asPublic(info);
                // Whatever album the media had before is replaced, and source "selfie" makes a
                // later load file them under the selfie key again.
                info.albumId = SELFIE_ALBUM;
                info.bucketId = SELFIE_ALBUM;
                info.source = "selfie";
            }
            SelfieMediaDbHelper.getInstance().insertMediaList(mediaList);
            for (MediaInfo info : mediaList) {
                addToIndex(SELFIE_ALBUM, info);
            }
        }
        // Only the selfie key is reported.
        notifyChanged(Collections.singletonList(SELFIE_ALBUM));
    }

    /** Saves copies of these selfies into the gallery's default album (DCIM/DEFAULT_ALBUM). */
    public void updateMediaInfo(List<MediaInfo> mediaList) {
        // The copies go to the public DCIM folder, which is created on demand; if it cannot be
        // made, nothing is copied.
        File dir = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM), DEFAULT_ALBUM);
        if (!dir.isDirectory() && !dir.mkdirs()) {
            return;
        }
        List<String> paths = new ArrayList<>();
        for (MediaInfo info : mediaList) {
            File source = new File(info.getPath());
            // The copy keeps the source's file name, and FileOutputStream overwrites any file of
            // that name already in the folder.
            File target = new File(dir, source.getName());
            // Both streams are closed either way, and a copy that throws is left out of the scan
            // while the rest continue.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(target)) {
                byte[] buffer = new byte[8192];
                int n;
                while ((n = in.read(buffer)) != -1) {
                    out.write(buffer, 0, n);
                }
                paths.add(target.getAbsolutePath());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        // Only the media scanner learns of the copies; the index picks them up on the next
        // loadAlbums.
        scanFiles(paths);
    }

    private void moveToPrivate(List<MediaInfo> mediaList) {
        Set<String> changed = new LinkedHashSet<>();
        synchronized (this) {
            ensureLoaded();
            List<MediaInfo> records = new ArrayList<>();
            for (MediaInfo info : mediaList) {
                MediaInfo record = copyOf(info);
                // The record's bucketId keeps the album the media came from, so load and
                // addToMyAlbum can send it back there; media from bucket 12345 get a record whose
                // bucketId is 12345.
                record.bucketId = info.albumId;
                records.add(record);
            }
            // The private database comes first; if it refuses, the method returns before any file,
            // store or index changes and tells nobody.
            if (!MediaDbHelper.getInstance().insertMediaList(records)) {
                return;
            }
            List<MediaInfo> selfieMedia = new ArrayList<>();
            for (int i = 0; i < mediaList.size(); i++) {
                MediaInfo info = mediaList.get(i);
                // Selfie media leave the selfie database, and all other media lose their
                // MediaStore row.
                if (SELFIE_ALBUM.equals(info.albumId)) {
                    selfieMedia.add(info);
                } else {
                    deleteFromMediaStore(info);
                }
                // The original must leave the index before its record is added, because the record
                // has the same id and path and would be removed along with it.
                changed.addAll(removeFromIndex(info));
                // This deletes the plain file at the original path; after asPrivate the record's
                // file points at the encrypted copy instead.
                new File(info.path).delete();
                MediaInfo record = records.get(i);
                asPrivate(record);
                addToIndex(PRIVATE_ALBUM, record);
            }
            if (!selfieMedia.isEmpty()) {
                SelfieMediaDbHelper.getInstance().deleteMediaList(selfieMedia);
            }
            changed.add(PRIVATE_ALBUM);
        }
        notifyChanged(new ArrayList<>(changed));
    }

    private void ensureLoaded() {
        // It loads lazily under the caller's lock, since every caller is synchronized or holds the
        // lock.
        if (!loaded) {
            load();
        }
    }

    private void load() {
        // The flag is set before querying, so a read made during a load does not start another
        // load.
        loaded = true;
        List<MediaInfo> all = new ArrayList<>();
        query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, false, all);
        query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, true, all);
        // Sorting images and videos together, newest first, makes each album's list and the order
        // of keys come out newest first; Long.compare avoids overflow in the subtraction.
        Collections.sort(all, (a, b) -> Long.compare(b.dateTaken, a.dateTaken));

        Map<String, List<MediaInfo>> newAlbums = new LinkedHashMap<>();
        Map<String, String> names = new HashMap<>();
        List<String> keys = new ArrayList<>();
        // Each key takes the name of its newest media.
        for (MediaInfo info : all) {
            List<MediaInfo> list = newAlbums.get(info.albumId);
            if (list == null) {
                list = new ArrayList<>();
                newAlbums.put(info.albumId, list);
                keys.add(info.albumId);
                names.put(info.albumId, info.album);
            }
            list.add(info);
        }

        // The databases open only with the storage permission (and never again without it), so
        // they are not touched before it is granted.
        boolean storage = PermissionHelper.hasPermissions(android.Manifest.permission.WRITE_EXTERNAL_STORAGE);
        List<MediaInfo> selfies = new ArrayList<>();
        try {
            if (storage) {
                selfies = SelfieMediaDbHelper.getInstance().queryMediaList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (MediaInfo info : selfies) {
            // Only rows whose source is "selfie" get the selfie key, but every row from that
            // database goes into the selfie list.
            if ("selfie".equals(info.source)) {
                info.albumId = SELFIE_ALBUM;
            }
            info.file = new File(info.path);
            fillDerived(info);
        }
        // The selfie key is always present, even when its list is empty, so changedKeys compares
        // it like any other album.
        newAlbums.put(SELFIE_ALBUM, selfies);

        List<MediaInfo> locked = new ArrayList<>();
        try {
            if (storage) {
                locked = MediaDbHelper.getInstance().queryMediaList();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        for (MediaInfo info : locked) {
            // Only rows stored as "private" get their albumId from bucketId and their file pointed
            // at the cache copy.
            if ("private".equals(info.storageType)) {
                info.albumId = info.bucketId;
                asPrivate(info);
            }
            fillDerived(info);
        }
        newAlbums.put(PRIVATE_ALBUM, locked);

        // All three maps are swapped together, so readers under the lock never see them mixed.
        albums = newAlbums;
        albumNames = names;
        albumKeys = keys;
    }

    private void query(Uri uri, boolean video, List<MediaInfo> out) {
        Context context = AppContextHolder.getContext();
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            // A null projection returns every column; getString and getLong give null or 0 for a
            // column that is missing.
            cursor = resolver.query(uri, null, null, null, null);
            if (cursor == null) {
                return;
            }
            while (cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.id = (int) getLong(cursor, MediaStore.MediaColumns._ID);
                info.imageId = info.id;
                info.bucketId = getString(cursor, MediaStore.Images.ImageColumns.BUCKET_ID);
                info.albumId = info.bucketId;
                info.album = getString(cursor, MediaStore.Images.ImageColumns.BUCKET_DISPLAY_NAME);
                info.path = getString(cursor, MediaStore.MediaColumns.DATA);
                // Rows without a path are skipped.
                if (TextUtils.isEmpty(info.path)) {
                    continue;
                }
                info.isVideo = video;
                info.width = (int) getLong(cursor, MediaStore.MediaColumns.WIDTH);
                info.height = (int) getLong(cursor, MediaStore.MediaColumns.HEIGHT);
                info.sizeInBytes = getLong(cursor, MediaStore.MediaColumns.SIZE);
                info.orientation = video ? 0 : (int) getLong(cursor, MediaStore.Images.ImageColumns.ORIENTATION);
                info.dateTaken = getLong(cursor, MediaStore.Images.ImageColumns.DATE_TAKEN);
                // DATE_MODIFIED is in seconds and DATE_TAKEN in milliseconds, so 1000 s becomes
                // 1000000 ms.
                if (info.dateTaken == 0) {
                    info.dateTaken = getLong(cursor, MediaStore.MediaColumns.DATE_MODIFIED) * 1000L;
                }
                info.title = getString(cursor, MediaStore.MediaColumns.TITLE);
                info.displayName = getString(cursor, MediaStore.MediaColumns.DISPLAY_NAME);
                info.mimeType = getString(cursor, MediaStore.MediaColumns.MIME_TYPE);
                info.file = new File(info.path);
                if (TextUtils.isEmpty(info.bucketId)) {
                    File parent = info.file.getParentFile();
                    // Without a bucket id, the key is the hash of the lower-cased parent path, so
                    // case variants of one folder share a key; a file with no parent gets "".
                    info.bucketId = parent == null ? "" : String.valueOf(parent.getAbsolutePath().toLowerCase().hashCode());
                    info.albumId = info.bucketId;
                }
                if (TextUtils.isEmpty(info.album) && info.file.getParentFile() != null) {
                    info.album = info.file.getParentFile().getName();
                }
                // Videos are marked as having no thumbnail.
                info.hasThumbnail = !video;
                // The Uri is built from the id on the images or the video table.
                info.contentUri = ContentUris.withAppendedId(
                        video ? MediaStore.Video.Media.EXTERNAL_CONTENT_URI : MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                        info.id).toString();
                fillDerived(info);
                out.add(info);
            }
        } catch (Exception e) {
            // No storage permission or no MediaStore: nothing to list.
            e.printStackTrace();
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    private static void fillDerived(MediaInfo info) {
        String name = info.displayName != null ? info.displayName : info.path;
        // The extension keeps the dot and is lower-cased, so "IMG.JPG" gives ".jpg"; a value
        // already set is kept.
        if (info.extension == null && name != null && name.lastIndexOf('.') >= 0) {
            info.extension = name.substring(name.lastIndexOf('.')).toLowerCase();
        }
        if (info.type == null) {
            info.type = info.mimeType;
        }
        // This is recomputed on every call and reads "0x0" when the size is unknown.
        info.resolution = info.width + "x" + info.height;
        if (info.id == 0 && info.path != null) {
            // The masked hash is 0 or more, so -1 - hash is always negative and differs from any
            // positive MediaStore id.
            info.id = -1 - (info.path.hashCode() & 0x7fffffff);
        }
    }

    private static void asPrivate(MediaInfo info) {
        info.isPrivate = true;
        info.storageType = "private";
        info.needsDecode = true;
        info.large = true;
        info.hasThumbnail = false;
        // The file becomes PhotoLockUtils' cache path for the media's original path, so getPath
        // now reads the encrypted copy.
        info.file = new File(PhotoLockUtils.getCachePath(info.path));
    }

    private static void asPublic(MediaInfo info) {
        info.isPrivate = false;
        info.storageType = null;
        info.needsDecode = false;
        info.large = false;
        info.file = new File(info.path);
    }

    /**
     * contentUri, source, storageType and the flags are not copied, so a record starts out public
     * and without a MediaStore Uri.
     */
    private static MediaInfo copyOf(MediaInfo info) {
        MediaInfo copy = new MediaInfo();
        copy.id = info.id;
        copy.imageId = info.imageId;
        copy.bucketId = info.bucketId;
        copy.albumId = info.albumId;
        copy.album = info.album;
        copy.isVideo = info.isVideo;
        copy.width = info.width;
        copy.height = info.height;
        copy.sizeInBytes = info.sizeInBytes;
        copy.orientation = info.orientation;
        copy.dateTaken = info.dateTaken;
        copy.title = info.title;
        copy.displayName = info.displayName;
        copy.path = info.path;
        copy.extension = info.extension;
        copy.mimeType = info.mimeType;
        copy.type = info.type;
        copy.resolution = info.resolution;
        copy.file = info.file;
        copy.unencrypted = info.unencrypted;
        return copy;
    }

    private void deleteFromMediaStore(MediaInfo info) {
        Uri uri = info.getUrl();
        // Only media with a MediaStore Uri are deleted there; a failure is printed and not raised.
        if (uri != null) {
            try {
                AppContextHolder.getContext().getContentResolver().delete(uri, null, null);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /** Removes the media (matched by id) from every album; returns the keys it was in. */
    private List<String> removeFromIndex(MediaInfo info) {
        List<String> keys = new ArrayList<>();
        for (Map.Entry<String, List<MediaInfo>> entry : albums.entrySet()) {
            List<MediaInfo> list = entry.getValue();
            // The loop walks backwards so remove(i) skips nothing, and it removes every match in
            // every album.
            for (int i = list.size() - 1; i >= 0; i--) {
                MediaInfo m = list.get(i);
                // Both id and path must match.
                if (m.id == info.id && TextUtils.equals(m.path, info.path)) {
                    list.remove(i);
                    if (!keys.contains(entry.getKey())) {
                        keys.add(entry.getKey());
                    }
                }
            }
        }
        return keys;
    }

    private void addToIndex(String key, MediaInfo info) {
        List<MediaInfo> list = albums.get(key);
        if (list == null) {
            list = new ArrayList<>();
            albums.put(key, list);
            // A new bucket key goes to the end of albumKeys and takes this media's album name,
            // while the two fixed keys stay out.
            if (!SELFIE_ALBUM.equals(key) && !PRIVATE_ALBUM.equals(key)) {
                albumKeys.add(key);
                albumNames.put(key, info.album);
            }
        }
        int at = 0;
        // New media go after all entries of the same or a newer date: with dates 9, 7, 5, a new 7
        // lands at index 2.
        while (at < list.size() && list.get(at).dateTaken >= info.dateTaken) {
            at++;
        }
        list.add(at, info);
    }

    private void scanFiles(List<String> paths) {
        if (!paths.isEmpty()) {
            // The scan runs asynchronously with no callback.
            MediaScannerConnection.scanFile(AppContextHolder.getContext(), paths.toArray(new String[0]), null, null);
        }
    }

    private static List<String> changedKeys(Map<String, List<MediaInfo>> before, Map<String, List<MediaInfo>> after) {
        // Taking the union of keys counts albums that appeared and albums that vanished.
        Set<String> keys = new LinkedHashSet<>(before.keySet());
        keys.addAll(after.keySet());
        List<String> changed = new ArrayList<>();
        for (String key : keys) {
            // Albums are compared by size, then id and path position by position, so a reordering
            // also counts as a change.
            if (!sameMedia(before.get(key), after.get(key))) {
                changed.add(key);
            }
        }
        return changed;
    }

    private static boolean sameMedia(List<MediaInfo> a, List<MediaInfo> b) {
        // A missing list counts as empty, so an absent album and an empty one compare equal.
        int sizeA = a == null ? 0 : a.size();
        int sizeB = b == null ? 0 : b.size();
        if (sizeA != sizeB) {
            return false;
        }
        for (int i = 0; i < sizeA; i++) {
            if (a.get(i).id != b.get(i).id || !TextUtils.equals(a.get(i).path, b.get(i).path)) {
                return false;
            }
        }
        return true;
    }

    private void notifyChanged(final List<String> changed) {
        if (changed.isEmpty()) {
            return;
        }
        Runnable notify = () -> {
            for (AlbumChangeListener listener : listeners) {
                listener.onMediaChanged(changed);
            }
        };
        // On the main thread listeners are called at once; otherwise the call is posted there.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            notify.run();
        } else {
            mainHandler.post(notify);
        }
    }

    private static String getString(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL value gives null.
        return index < 0 || cursor.isNull(index) ? null : cursor.getString(index);
    }

    private static long getLong(Cursor cursor, String column) {
        int index = cursor.getColumnIndex(column);
        // A missing column or a NULL value gives 0.
        return index < 0 || cursor.isNull(index) ? 0 : cursor.getLong(index);
    }
}
