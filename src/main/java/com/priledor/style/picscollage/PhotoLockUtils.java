/*
 * Keeps a private photo album on disk. A static initializer picks a root directory, remembers it,
 * and uses its .data subfolder to hold each locked photo's copy. EncryptPhotosTask writes each
 * photo to a .cdata copy with 2-byte markers before its first half, between its halves and after
 * its end, or copies it byte for byte when the item is flagged unencrypted. DecryptPhotosTask and
 * BitmapLoader remove those markers again through transferSegments. Both tasks run on the thread
 * pool, show a progress view and update AlbumManager only after every file is written. The Google
 * account helpers store the chosen address under the root directory as Base64 text.
 */
package com.priledor.style.picscollage;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.AccountManagerCallback;
import android.accounts.AccountManagerFuture;
import android.accounts.AuthenticatorException;
import android.accounts.OperationCanceledException;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.Toast;

import com.tormerio.keyboardutils.adbuffer.AdLoadingView;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.io.UnsupportedEncodingException;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

public class PhotoLockUtils {

    /**
     * Set once by the static initializer to rootDir plus "/.data", so every path built by
     * getCachePath, getLockPath and ensureNoMediaFile depends on that initializer having run
     * first.
     */
    public static String privateDir;
    /**
     * The three 2-byte markers frame a locked copy of N bytes as HEAD, the first N/2 bytes, MID,
     * the remaining bytes, then TAIL, so the copy is always N + 6 bytes; transferSegments relies
     * on these exact lengths to find and drop them.
     */
    private static final byte[] MARKER_HEAD = { 0x00008, 0x00008 };
    private static final byte[] MARKER_MID = { 0x00007, 0x00007 };
    private static final byte[] MARKER_TAIL = { 0x00006, 0x00006 };
    /**
     * Parent of privateDir and of the .privateSecurity folder that holds the saved account; the
     * initializer writes it back to preferences.
     */
    private static String rootDir;

    static {
        // Runs on the first use of the class, so AppContextHolder must already hold a context by
        // then or every call below fails.
        Context context = AppContextHolder.getContext();
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(context);

        String previousRootDir = preferences.getString("private_album_root_dir_key", null);
        // A saved root is reused only while it still exists on disk; its .data folder is recreated
        // under it if it was deleted.
        if (previousRootDir != null && new File(previousRootDir).exists()) {
            rootDir = previousRootDir;
            privateDir = rootDir + File.separator + ".data";

            File startDir = new File(privateDir);
            if (!startDir.exists()) {
                if (!startDir.mkdirs()) {
                    Logger.error("PhotoLockUtils", "Cannot make dir:" + privateDir);
                }
            }
        } else {

            boolean success;
            String filePath = null;
            // With external storage mounted, the root is a folder named after the app's label at
            // the top of external storage.
            if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                CharSequence appName = context.getApplicationInfo().loadLabel(context.getPackageManager());
                String dataRootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + appName;

                filePath = dataRootDir + File.separator + ".data";
                File startDir = new File(filePath);
                success = startDir.exists();
                if (!success) {
                    success = startDir.mkdirs();
                }
                // Set even when mkdirs failed; the fallback below then overwrites it, so rootDir
                // and privateDir always end up in the same tree.
                rootDir = dataRootDir;

            } else {
                success = false;
            }

            // Reached when storage is not mounted or the external .data folder could not be made;
            // the internal files directory is used instead.
            if (!success) {
                // Fall back to the app's internal files directory
                String rootDirectory = context.getFilesDir().getAbsolutePath();
                rootDir = rootDirectory;
                filePath = rootDirectory + File.separator + ".data";
                File startDir = new File(filePath);
                if (!startDir.exists()) {
                    if (!startDir.mkdirs()) {
                        Logger.error("PhotoLockUtils", "Cannot make dir:" + filePath);
                    }
                }
            }

            privateDir = filePath;
        }
        // Storing the chosen root lets later launches find the same locked copies even if storage
        // availability changes in between.
        preferences.edit()
                   .putString("private_album_root_dir_key", rootDir)
                   .apply();
        Logger.info("PhotoLockUtils", "Private dir is:" + privateDir);
    }

    /**
     * Counts accounts of type "com.google"; a null manager counts as having none.
     */
    public static boolean hasGoogleAccount(AccountManager accountManager) {
        if (accountManager == null) {
            return false;
        }
        int size = accountManager.getAccountsByType("com.google").length;
        return size > 0;
    }
    /**
     * Signed in means MediaDbHelper holds a saved message; any non-null value counts.
     */
    public static boolean isSignedIn() {
        return MediaDbHelper.getInstance().loadMessage() != null;
    }

    /**
     * Starts the system add-account flow for a Google account with the tasks OAuth scope; with a
     * null handler the result callback runs on the main thread.
     */
    public static void addGoogleAccount(AccountManager accountManager, final Activity activity, final EmailCallback callback) {
        accountManager.addAccount("com.google", "oauth2:https://www.googleapis.com/auth/tasks", null, null, activity, new AccountManagerCallback<Bundle>() {
            @Override
            public void run(AccountManagerFuture<Bundle> future) {
                String emailAddress = null;
                try {
                    Bundle bnd = future.getResult();
                    emailAddress = bnd.getString(AccountManager.KEY_ACCOUNT_NAME);
                } catch (OperationCanceledException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (AuthenticatorException e) {
                    e.printStackTrace();
                } finally {
                    // The finally block runs after cancel or error too, so the callback is always
                    // invoked, with null when no name was obtained, while only a non-empty name is
                    // saved to disk.
                    if (!TextUtils.isEmpty(emailAddress)) {
                        saveMailboxAccount(emailAddress);
                    }
                    Logger.debug("PhotoLockUtils emailAddress: " + (emailAddress == null ? "empty address" : emailAddress));
                    if (callback != null) {
                        callback.onEmailResolved(emailAddress);
                    }
                }
            }
        }, null);
    }

    /**
     * Builds a non-cancelable dialog; the close icon only dismisses it, and the login button first
     * asks for the accounts permission.
     */
    public static void showGoogleLoginDialog(final BaseActivity2 activity, final View.OnClickListener onClickListener) {
        View alertView = LayoutInflater.from(AppContextHolder.getContext()).inflate(AppResources.Layouts.login_in_google_account_alert, null, false);
        SimpleAlertDialog alertDialog = AlertDialogBuilder.from(activity)
                .setView(alertView)
                .setCancelable(false)
                .create();

        Button button = (Button) alertView.findViewById(AppResources.ViewIds.btn_login_in_google_account);
        int disclickColor = ContextCompat.getColor(AppContextHolder.getContext(), AppResources.ColorRes.color_accent_primary);
        button.setBackground(RoundedBackgrounds.createRippleFill(disclickColor, (float) ScreenUtils2.dpToPx(40.0F)));
        button.setOnClickListener(onClickListener);
        // Replaces the listener set just above: on click the dialog closes, the permission is
        // requested, and the given listener runs only on grant, receiving the clicked button as
        // its view.
        button.setOnClickListener(v -> {
            alertDialog.dismiss();
            PermissionHelper.requestAccounts(activity, new PermissionHelper.PermissionRequestCallback() {
                @Override
                public void onGranted() {
                    if (onClickListener != null) {
                        onClickListener.onClick(v);
                    }
                }

                @Override
                public void onCanceled() {

                }

                @Override
                public void onFinished() {

                }
            }, "lock_photo");
        });

        ImageView closeAlert = (ImageView) alertView.findViewById(AppResources.ViewIds.iv_close_alert_image);
        closeAlert.setOnClickListener(view -> alertDialog.dismiss());

        alertDialog.show();
    }

    /**
     * Creates rootDir/.privateSecurity with a .nomedia file, then overwrites mailbox_account.txt
     * with the address as Base64; a null address throws from getBytes.
     */
    public static void saveMailboxAccount(String emailAddress) {
        File f = new File(rootDir + File.separator + ".privateSecurity");
        if (!f.exists()) {
            f.mkdirs();
        }

        File nomediaFile = new File(f, ".nomedia");
        if (!nomediaFile.exists()) {
            try {
                nomediaFile.createNewFile();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        File accountFile = new File(f, "mailbox_account.txt");
        PrintWriter printWriter = null;
        try {
            printWriter = new PrintWriter(accountFile);
            // Base64.DEFAULT already ends its output with a line break and println adds another,
            // which loadMailboxAccount trims; getBytes uses the platform default charset.
            printWriter.println(Base64.encodeToString(emailAddress.getBytes(), Base64.DEFAULT));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } finally {
            if (printWriter != null) {
                printWriter.close();
            }
        }

    }

    /**
     * Returns null when the account file is missing, empty or unreadable; otherwise decodes the
     * Base64 text written by saveMailboxAccount.
     */
    public static String loadMailboxAccount() {
        File accountFile = new File(rootDir + File.separator + ".privateSecurity" + File.separator + "mailbox_account.txt");

        String mailboxAddress = null;
        if (!accountFile.exists() || accountFile.length() <= 0) {
            return null;
        } else {
            BufferedReader in = null;
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(accountFile);
                in = new BufferedReader(new InputStreamReader(fis));
                StringBuilder stringBuilder = new StringBuilder();
                String line;
                // Each line is re-joined with "\n"; for a file "YWJj\n\n" the reads give "YWJj"
                // and "", building "YWJj\n\n".
                while ((line = in.readLine()) != null) {
                    stringBuilder.append(line).append("\n");
                }
                // Drops only the last line break, so "YWJj\n\n" becomes "YWJj\n"; the index check
                // skips content that is a lone break at position 0.
                if (stringBuilder.lastIndexOf("\n") > 0) {
                    stringBuilder.deleteCharAt(stringBuilder.lastIndexOf("\n"));
                }
                byte[] bytes = Base64.decode(stringBuilder.toString().getBytes(),Base64.DEFAULT);
                // Decoded bytes are turned back into text with the platform default charset,
                // matching how they were encoded.
                mailboxAddress = new String(bytes);
                in.close();
                fis.close();
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                if (in != null) {
                    try {
                        in.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }

            }
        }
        return mailboxAddress;
    }

    /**
     * Returns the 16-byte MD5 digest of the UTF-8 bytes; if the algorithm or charset is
     * unavailable it returns the string's raw default-charset bytes instead of a digest.
     */
    public static byte[] md5(String str) {
        try {
            MessageDigest md5 = MessageDigest.getInstance("MD5");
            return md5.digest(str.getBytes("UTF-8"));
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        return str.getBytes();
    }

    /**
     * A password matches when its md5 bytes equal the stored digest byte for byte; a null stored
     * digest never matches a non-null result.
     */
    public static boolean checkDigest(String password, byte[] password_digest) {
        return Arrays.equals(md5(password), password_digest);
    }

    /**
     * Photo files are deleted only after AlbumManager accepts the removal of all their entries; if
     * it refuses, no file is touched and false is returned.
     */
    public static boolean removePhotos(List<MediaItem> photoList) {
        List<AlbumManager.MediaInfo> mediaInfos = new ArrayList<>();
        for (MediaItem photo : photoList) {
            mediaInfos.add(photo.getSource());
        }
        if (AlbumManager.getInstance().removeMedia(mediaInfos)) {
            for (MediaItem photo :
                    photoList) {
                File photoFile = new File(photo.getSource().getPath());
                if (photoFile.exists()) {
                    photoFile.delete();
                }
            }
            return true;
        }
        return false;
    }

    /**
     * executeOnExecutor with the thread pool lets this task run alongside other AsyncTasks instead
     * of waiting on the default serial executor.
     */
    public static void moveToPrivateAlbum(Activity activity, List<MediaItem> photos, AdLoadingView.Listener listener) {
        new EncryptPhotosTask(activity, photos, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Same threading as moveToPrivateAlbum, for the reverse move out of the private album.
     */
    public static void moveToMyAlbum(Activity activity, List<MediaItem> photos, AdLoadingView.Listener listener) {
        new DecryptPhotosTask(activity, photos, listener).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Copies a locked file to fos without its three markers, working from the file's length L: the
     * original length is L - 6 and its first half is (L - 6) / 2. The caller owns both streams,
     * and the input must be positioned at the file's start.
     */
    public static void transferSegments(File file, FileInputStream in, FileOutputStream fos, int segmentSize) throws IOException {
        byte[] buffer;
        long length = file.length();

        // A trailing partial segment is counted only if it holds more than the 2 tail bytes; L =
        // 4098 gives 1 segment and L = 4099 gives 2.
        int totalSegCount = (int) (length / segmentSize + (length % segmentSize > MARKER_TAIL.length ? 1 : 0));
        long totalFragLength = length - MARKER_HEAD.length - MARKER_MID.length - MARKER_TAIL.length;

        int originActualFragLength = (int) (totalFragLength / 2);
        // Locked files up to 2 * segmentSize + 2 bytes are read in one buffer; for L = 16 the code
        // writes bytes 2..6, skips the marker at 7..8, then writes bytes 9..13.
        if (totalSegCount <= 2) {
            buffer = new byte[totalSegCount * segmentSize];
            int readLength = in.read(buffer);
            if (readLength != -1) {
                fos.write(buffer, MARKER_HEAD.length, originActualFragLength);
                fos.write(buffer, MARKER_HEAD.length + originActualFragLength + MARKER_MID.length, (int) (totalFragLength - originActualFragLength));
            }
        } else {
            long writeLength = 0;
            buffer = new byte[segmentSize];
            for (int i = 0; i < totalSegCount; i++) {
                int readLength = in.read(buffer);
                // With three or more segments the original is at least 8189 bytes, so its half is
                // at least 4094, which is all segment 0 holds after the head; the middle marker
                // therefore never starts in segment 0.
                if (i == 0) {
                    fos.write(buffer, MARKER_HEAD.length, readLength - MARKER_HEAD.length);
                    writeLength += readLength - MARKER_HEAD.length;
                } else if (i == totalSegCount - 1) {
                    fos.write(buffer, 0, (int) (totalFragLength - writeLength));
                } else {
                    // Detects the segment in which the middle marker starts. For L = 10006 (half
                    // 5000), segment 1 arrives with 4094 written, so 906 bytes are copied, the
                    // marker is skipped and 3188 bytes follow.
                    if (writeLength <= originActualFragLength && (writeLength + readLength) > originActualFragLength) {
                        int firstPartLength = (int) (originActualFragLength - writeLength);
                        int secondPartLength = readLength - firstPartLength - MARKER_MID.length;
                        fos.write(buffer, 0, firstPartLength);
                        if (secondPartLength <= 0) {
                            // the marker reaches this segment's end: read it again at the next segment's start
                            in.getChannel().position(in.getChannel().position() - readLength + firstPartLength);
                            // writeLength now equals the half, so the next segment, read from the
                            // marker on, takes this branch again with firstPartLength 0 and skips
                            // the marker from its start.
                            writeLength += firstPartLength;
                            continue;
                        }
                        fos.write(buffer, firstPartLength + MARKER_MID.length, secondPartLength);
                        writeLength += readLength - MARKER_MID.length;
                    } else {
                        fos.write(buffer, 0, readLength);
                        writeLength += readLength;
                    }
                }
            }
        }
    }

    /**
     * Rewinds a stream for a second pass. A stream that supports mark is reset, and if reset
     * throws it falls back to closing and reopening the file as a BufferedInputStream. The result
     * is null if the file is gone.
     */
    public static InputStream resetOrReopenStream(InputStream in, File file) {
        if (in.markSupported()) {
            try {
                in.reset();
                return in;
            } catch (IOException ex) {
                // fall through and reopen the file
            }
        }
        IoUtils.closeSilently(in);
        try {
            in = new BufferedInputStream(new FileInputStream(file));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            in = null;
        }
        return in;
    }

    /**
     * Prefers a copy named by the file's base name before its first dot, e.g. "/a/IMG_1.jpg" gives
     * privateDir/IMG_1.cdata. A name starting with a dot keeps its whole name, so ".x" gives
     * ".x.cdata".
     */
    public static String getCachePath(String photoPath) {
        String fileName = new File(photoPath).getName();
        int index = fileName.indexOf(".");
        String outDir = privateDir + File.separator;
        String namePath = index > 0 ? outDir + fileName.substring(0, fileName.indexOf(".")) + ".cdata" : outDir + fileName + ".cdata";
        // photos locked while copies were named by the base name alone keep that copy
        return new File(namePath).exists() && !new File(getLockPath(photoPath)).exists() ? namePath : getLockPath(photoPath);
    }

    /** The copy a photo is locked to: named by the digest of its whole path, so photos of one name keep their own. */
    static String getLockPath(String photoPath) {
        // BigInteger(1, ...) reads the digest as positive and %032x pads it to 32 hex digits, so
        // digests with leading zero bytes still give fixed-length names.
        return privateDir + File.separator + String.format("%032x", new BigInteger(1, md5(photoPath))) + ".cdata";
    }

    /**
     * A .nomedia file makes Android's media scanner skip privateDir, so locked copies stay out of
     * the gallery.
     */
    public static void ensureNoMediaFile() {
        File nomedia = new File(privateDir, ".nomedia");
        if (!nomedia.exists()) {
            try {
                nomedia.createNewFile();

            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Receives the text of the picked row, which for the last row is the add-account label rather
     * than an account name.
     */
    public interface AccountPickListener {
        void onAccountPicked(String accountName);
    }

    /**
     * Lists the device's Google account names followed by one add-account entry, so the dialog
     * always has at least one row even with no accounts.
     */
    public static void showAccountPicker(Activity activity, final AccountPickListener accountPickListener) {
        AccountManager accountManager = AccountManager.get(activity);
        ArrayList<String> accountNames = new ArrayList<>();

        Account[] accounts = accountManager.getAccountsByType("com.google");
        int accountCount = accounts.length;
        if (accountCount > 0) {
            for (Account account : accounts) {
                accountNames.add(account.name);
            }
        }
        accountNames.add(activity.getResources().getString(AppResources.PhotoAndSubtitleIds.login_add_account));
        final String[] accountList = accountNames.toArray(new String[accountNames.size()]);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getResources().getString(AppResources.PhotoAndSubtitleIds.login_choose_title));
        // The listener runs before the dialog is dismissed, and the picked index maps straight
        // into accountList.
        builder.setItems(accountList, (dialog, which) -> {
            accountPickListener.onAccountPicked(accountList[which]);
            dialog.dismiss();
        });
        AlertDialog alertDialog = builder.create();
        alertDialog.show();
    }

    /**
     * Restores locked copies to their original paths, then moves the entries out of the private
     * album; a progress view tracks the work on the UI thread.
     */
    static class DecryptPhotosTask extends AsyncTask<Void, Integer, Boolean> {
        List<MediaItem> photos;
        private AdLoadingView adView;
        private AdLoadingView.Listener listener;
        private Activity activity;

        public DecryptPhotosTask(Activity activity, List<MediaItem> photos, AdLoadingView.Listener listener) {
            this.photos = photos;
            this.listener = listener;
            this.activity = activity;
        }

        /**
         * Builds and shows the progress view before any file work starts; onProgressUpdate and
         * onMoveFinished use adView, so it must exist before doInBackground publishes.
         */
        @Override
        protected void onPreExecute() {
            final Resources resources = AppContextHolder.getContext().getResources();

            InterstitialPlacements.logEvent("interstitial_private_photo_move_done");
            AdAnalytics.logEvent("interstitial_private_photo_move_done");
            adView = new AdLoadingView(activity);
            adView.setIconImageVisibility(View.GONE);
            adView.setLoadingTextSize(15f);
            adView.setShowPercent(true);
            String text = photos.size() > 1 ? resources.getString(AppResources.PhotoAndSubtitleIds.move_photos_to_my_album, photos.size()) : resources.getString(AppResources.PhotoAndSubtitleIds.move_one_photo_to_my_album);

            adView.configure(null, null, text,
                    resources.getString(AppResources.PhotoAndSubtitleIds.move_photo_to_private_album_successfully),
                    "express_ad_private_photo_move_process",
                    1,
                    new AdLoadingView.Listener() {
                        // Forwards completion to the caller's listener before logging the
                        // interstitial event with the unlock title.
                        @Override
                        public void onFinished(boolean isShowAd, boolean isAdLoaded) {
                            if (listener != null) {
                                listener.onFinished(isShowAd, isAdLoaded);
                            }
                            InterstitialPlacements.logEvent(activity, "interstitial_private_photo_move_done",
                                    resources.getString(AppResources.PhotoAndSubtitleIds.photo_unlock_interstitial_ad_title),
                                    resources.getString(AppResources.PhotoAndSubtitleIds.facebook_interstitial_ad_subtitle));
                        }

                        @Override
                        public void onShown() {
                            // onShown registers this listener and onRemoved unregisters it, so the
                            // two calls stay paired.
                            AdCallbackHelper.register(this);
                        }

                        @Override
                        public void onRemoved() {
                            AdCallbackHelper.unregister(this);
                        }
                    },
                    4000,
                    VipManager.getInstance().isVip());

            adView.show();
            AdAnalytics.logEvent("express_ad_private_photo_move_process");
        }

        /**
         * Writes every photo back first and touches AlbumManager only after all succeeded.
         * Originals already restored are deleted on any failure, but locked copies are deleted
         * only after the album update.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            int progress;
            List<File> toBeCleaned = new ArrayList<>();
            List<File> toBeRemoved = new ArrayList<>();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                for (int i = 0; i < photos.size(); i++) {
                    final MediaItem item = photos.get(i);
                    File originFile = new File(item.getSource().path);
                    File cachedFile = new File(getCachePath(item.getSource().path));
                    // A missing or empty locked copy aborts the whole batch, and the photos
                    // restored earlier in this run are deleted again.
                    if (!cachedFile.exists() || cachedFile.length() <= 0) {
                        if (toBeRemoved.size() > 0) {
                            for (File file : toBeRemoved) {
                                file.delete();
                            }
                        }
                        return false;
                    }

                    if (!originFile.getParentFile().exists()) {
                        originFile.getParentFile().mkdirs();
                    }

                    fis = new FileInputStream(cachedFile);
                    // Opening the output truncates or creates the original path, so it now holds
                    // only what this pass writes.
                    fos = new FileOutputStream(originFile);
                    // Items flagged unencrypted hold plain bytes and are copied in 4096-byte
                    // chunks; the rest go through transferSegments to drop the markers.
                    if (item.getSource().unencrypted) {
                        byte[] buffer = new byte[4096];
                        int readLength = fis.read(buffer);
                        while (readLength != -1) {
                            fos.write(buffer, 0, readLength);
                            readLength = fis.read(buffer);
                        }
                    } else {
                        transferSegments(cachedFile, fis, fos, 4096);
                    }

                    fos.close();
                    fis.close();
                    toBeCleaned.add(cachedFile);
                    toBeRemoved.add(originFile);
                    // Progress is the share of photos finished, in whole percent; three photos
                    // give 33, 66 and 100.
                    progress = (int) (((i + 1) * 1.0 / photos.size()) * 100);
                    publishProgress(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (toBeRemoved.size() > 0) {
                    for (File file : toBeRemoved) {
                        file.delete();
                    }
                }
                return false;
            } finally {
                IoUtils.closeSilently(fos);
                IoUtils.closeSilently(fis);
            }

            List<AlbumManager.MediaInfo> removedMediaList = new ArrayList<>();

            for (MediaItem photo : photos) {
                removedMediaList.add(photo.getSource());
            }

            // Locked copies are removed only once AlbumManager accepts the removal; if it refuses,
            // both the restored files and the copies stay on disk.
            if (AlbumManager.getInstance().removeMedia(removedMediaList)) {
                if (toBeCleaned.size() > 0) {
                    for (File file : toBeCleaned) {
                        file.delete();
                    }
                }
                // The first item's album id decides the target for the whole batch: the selfie
                // album id sends every entry to addToSelfieAlbumOnly, and anything else goes to
                // addToMyAlbum.
                if (removedMediaList.size() > 0 &&
                        TextUtils.equals(removedMediaList.get(0).albumId, "com.lantavel.colorcam.selfie.album")) {
                    AlbumManager.getInstance().addToSelfieAlbumOnly(removedMediaList);
                } else {
                    AlbumManager.getInstance().addToMyAlbum(removedMediaList);
                }
            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            adView.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onMoveFinished(result);
        }

        /**
         * Only failure is handled here, by closing the progress view and showing a toast; on
         * success the view is left to finish on its own.
         */
        protected void onMoveFinished(Boolean result) {
            if (!result) {
                adView.dismiss();
                Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getResources().getString(AppResources.PhotoAndSubtitleIds.move_photo_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Called on the UI thread with the decoded bitmap, which is null when loading failed.
     */
    public interface BitmapCallback {
        void onBitmapReady(Bitmap bitmap);
    }

    /**
     * Loads a locked .cdata copy as a bitmap scaled to targetSize, reusing AlbumImageLoader's
     * cache when it already holds the same path and size.
     */
    public static class BitmapLoader extends AsyncTask<Void, Void, Bitmap> {
        private String path;
        private ImageView imageView;
        private BitmapCallback callback;
        private ImageSize targetSize;

        public BitmapLoader(String path, ImageView imageView, ImageSize size) {
            this(path, imageView, size, null);
        }

        public BitmapLoader(String path, ImageView imageView, ImageSize size, BitmapCallback callback) {
            this.path = path;
            this.imageView = imageView;
            this.targetSize = size;
            this.callback = callback;
        }

        @Override
        protected void onPreExecute() {
        }

        /**
         * Path and size are joined with no separator before the width, e.g. "/d/x.cdata" at
         * 200x300 gives "/d/x.cdata200_300".
         */
        private String cacheKey() {
            StringBuilder sb = new StringBuilder();
            sb.append(path).append(this.targetSize.getWidth()).append("_").append(this.targetSize.getHeight());
            return sb.toString();
        }

        @Override
        protected Bitmap doInBackground(Void... params) {
            return decodeBitmap(params);
        }

        /**
         * Removes the markers into a temporary plain file beside the copy, decodes it in two
         * passes and deletes it in every case. Any exception yields null.
         */
        protected Bitmap decodeBitmap(Void... params) {
            File tempFile = null;
            FileInputStream in = null;
            FileOutputStream fos = null;
            InputStream stream = null;
            Bitmap bitmap = AlbumImageLoader.getInstance().getBitmap(cacheKey());
            if (bitmap != null) {
                return bitmap;
            } else {
                File file = new File(path);
                if (file.exists() && file.length() > 0) {
                    try {
                        in = new FileInputStream(file);
                        // The path must contain ".cdata"; otherwise lastIndexOf gives -1,
                        // substring throws and the catch below returns null. The random UUID keeps
                        // concurrent loads of one photo from sharing a temp file.
                        tempFile = new File(path.substring(0, path.lastIndexOf(".cdata")) + UUID.randomUUID().toString() + ".temp");
                        fos = new FileOutputStream(tempFile);
                        transferSegments(file, in, fos, 4096);
                        fos.close();
                        in.close();
                        if (tempFile.exists() && tempFile.length() > 0) {
                            stream = new BufferedInputStream(new FileInputStream(tempFile));
                            BitmapFactory.Options options = new BitmapFactory.Options();
                            // The first pass reads only the image size, which the sample-size
                            // computation needs before any pixels are decoded.
                            options.inJustDecodeBounds = true;
                            BitmapFactory.decodeStream(stream, null, options);

                            ViewScaleType viewScaleType = ViewScaleType.FIT_INSIDE;
                            if (imageView != null) {
                                // The ImageView's scale type, when there is one, decides how the
                                // size fits the target; without a view the image is fitted inside.
                                viewScaleType = new ImageViewAware(imageView).getScaleType();
                            }
                            int sampleSize = ImageSizeUtils.computeImageSampleSize(new ImageSize(options.outWidth, options.outHeight), this.targetSize, viewScaleType, false);
                            options.inJustDecodeBounds = false;
                            options.inSampleSize = sampleSize;
                            // The bounds pass consumed the stream, so it is rewound or reopened
                            // before the real decode.
                            stream = PhotoLockUtils.resetOrReopenStream(stream, tempFile);
                            bitmap = BitmapFactory.decodeStream(stream, new Rect(-1, -1, -1, -1), options);
                            Matrix matrix = new Matrix();
                            // Only a scale other than 1 is set on the matrix; an identity matrix
                            // leaves the bitmap's size unchanged.
                            float f = ImageSizeUtils.computeImageScale(new ImageSize(bitmap.getWidth(), bitmap.getHeight(), 0), this.targetSize, viewScaleType, false);
                            if (Float.compare(f, 1) != 0) {
                                matrix.setScale(f, f);
                            }
                            Bitmap newBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
                            // createBitmap can return the same object, so the source is recycled
                            // only when a new bitmap was made.
                            if (newBitmap != bitmap) {
                                bitmap.recycle();
                                bitmap = newBitmap;
                            }
                            AlbumImageLoader.getInstance().putBitmap(cacheKey(), bitmap);
                            return bitmap;
                        } else {
                            return null;
                        }
                    } catch (FileNotFoundException ex) {
                        ex.printStackTrace();
                        return null;
                    } catch (Exception e) {
                        e.printStackTrace();
                        return null;
                    } finally {
                        IoUtils.closeSilently(stream);
                        IoUtils.closeSilently(fos);
                        IoUtils.closeSilently(in);
                        // The temporary plain copy is deleted on success, failure and cache-miss
                        // paths alike, so only the locked copy stays on disk.
                        if (tempFile != null && tempFile.exists()) {
                            tempFile.delete();
                        }
                    }
                } else {
                    return null;
                }
            }
        }

        @Override
        protected void onPostExecute(Bitmap result) {
            showBitmap(result);
        }

        /**
         * A callback takes precedence over the ImageView; with neither set the result is dropped.
         */
        protected void showBitmap(Bitmap result) {
            if (callback == null) {
                if (imageView != null) {
                    imageView.setImageBitmap(result);
                }
            } else {
                callback.onBitmapReady(result);
            }
        }
    }

    /**
     * Writes each photo into a locked copy under privateDir, then adds the entries to the private
     * or selfie album; the original files are left where they are.
     */
    static class EncryptPhotosTask extends AsyncTask<Void, Integer, Boolean> {
        private AdLoadingView adView;
        List<MediaItem> photos;
        private AdLoadingView.Listener listener;
        private Activity activity;

        public EncryptPhotosTask(Activity activity, List<MediaItem> photos, AdLoadingView.Listener listener) {
            this.photos = photos;
            this.listener = listener;
            this.activity = activity;
        }

        @Override
        protected void onPreExecute() {
            final Resources resources = AppContextHolder.getContext().getResources();
            AdAnalytics.logEvent("interstitial_private_photo_move_done");
            InterstitialPlacements.logEvent("interstitial_private_photo_move_done");
            adView = new AdLoadingView(activity);
            adView.setIconImageVisibility(View.GONE);
            adView.setLoadingTextSize(15f);
            adView.setShowPercent(true);
            String text = photos.size() > 1 ? resources.getString(AppResources.PhotoAndSubtitleIds.move_photos_to_private_album, photos.size()) : resources.getString(AppResources.PhotoAndSubtitleIds.move_one_photo_to_private_album);

            adView.configure(null, null, text,
                    resources.getString(AppResources.PhotoAndSubtitleIds.move_photo_to_private_album_successfully),
                    "express_ad_private_photo_move_process",
                    1,
                    new AdLoadingView.Listener() {
                        @Override
                        public void onFinished(boolean isShowAd, boolean isAdLoaded) {
                            if (listener != null) {
                                listener.onFinished(isShowAd, isAdLoaded);
                            }
                            InterstitialPlacements.logEvent(activity, "interstitial_private_photo_move_done",
                                    resources.getString(AppResources.PhotoAndSubtitleIds.photo_lock_interstitial_ad_title),
                                    resources.getString(AppResources.PhotoAndSubtitleIds.facebook_interstitial_ad_subtitle));
                        }

                        @Override
                        public void onShown() {
                            AdCallbackHelper.register(this);
                        }

                        @Override
                        public void onRemoved() {
                            AdCallbackHelper.unregister(this);
                        }
                    },
                    4000,
                    VipManager.getInstance().isVip());

            adView.show();
            AdAnalytics.logEvent("express_ad_private_photo_move_process");
        }

        /**
         * Copies every photo before touching AlbumManager; on any failure the copies already made
         * in this run are deleted and false is returned.
         */
        @Override
        protected Boolean doInBackground(Void... params) {
            int progress;
            List<File> cachedFiles = new ArrayList<>();
            List<File> originalFiles = new ArrayList<>();
            FileInputStream fis = null;
            FileOutputStream fos = null;
            try {
                for (int i = 0; i < photos.size(); i++) {
                    final MediaItem item = photos.get(i);
                    File originFile = new File(item.getSource().path);
                    long length = originFile.length();

                    // A missing file also reports length 0, so a missing or empty photo aborts the
                    // batch.
                    if (length <= 0) {
                        if (cachedFiles.size() > 0) {
                            for (File file : cachedFiles) {
                                file.delete();
                            }
                        }
                        return false;
                    }

                    //Create corresponding cached folders before copying, to make sure image's path is ready to be read
                    File cachedFile = new File(getLockPath(item.getSource().path));
                    // An earlier non-empty copy at the same digest-named path is removed before
                    // rewriting.
                    if (cachedFile.exists() &&
                            cachedFile.length() > 0) {
                        cachedFile.delete();
                    }
                    if (!cachedFile.getParentFile().exists()) {
                        cachedFile.getParentFile().mkdirs();
                    }

                    fis = new FileInputStream(originFile);
                    fos = new FileOutputStream(cachedFile);
                    if (item.getSource().unencrypted) {
                        byte[] buffer = new byte[4096];
                        int readLength = fis.read(buffer);
                        while (readLength != -1) {
                            fos.write(buffer, 0, readLength);
                            readLength = fis.read(buffer);
                        }
                    } else {
                        // Both branches produce the same layout: HEAD, the first N/2 bytes, MID,
                        // the rest, TAIL. For N = 9 that is 2 + 4 + 2 + 5 + 2 = 15 bytes.
                        int segmentSize = 4096;

                        long totalFragLength = length;
                        long actualFragLength = totalFragLength / 2;
                        long writeLength = 0;
                        // A photo of at most one segment is split inside a single buffer; for N =
                        // 10 the code writes 5 bytes, the marker, then the other 5 bytes.
                        if (totalFragLength <= segmentSize) {
                            byte[] buffer = new byte[segmentSize];
                            int readLength = fis.read(buffer);
                            if (readLength != -1) {
                                fos.write(MARKER_HEAD, 0, MARKER_HEAD.length);
                                fos.write(buffer, 0, (int) actualFragLength);
                                fos.write(MARKER_MID, 0, MARKER_MID.length);
                                fos.write(buffer, (int) actualFragLength, readLength - (int) actualFragLength);
                                fos.write(MARKER_TAIL, 0, MARKER_TAIL.length);
                            }
                        } else {
                            byte[] buffer = new byte[segmentSize];
                            fos.write(MARKER_HEAD);

                            int readLength = fis.read(buffer);
                            while (readLength != -1) {
                                // The marker goes into the chunk where the running count first
                                // reaches the half. For N = 10000 (half 5000), the second chunk
                                // starts at 4096, so 904 bytes go before the marker and 3192 after
                                // it.
                                if (writeLength < actualFragLength && (writeLength + readLength) >= actualFragLength) {
                                    int firstPartLength = (int) (actualFragLength - writeLength);
                                    fos.write(buffer, 0, firstPartLength);
                                    fos.write(MARKER_MID);
                                    fos.write(buffer, firstPartLength, readLength - firstPartLength);
                                } else {
                                    fos.write(buffer, 0, readLength);
                                }
                                writeLength += readLength;
                                readLength = fis.read(buffer);
                            }

                            fos.write(MARKER_TAIL);
                        }
                    }
                    fos.close();
                    fis.close();
                    cachedFiles.add(cachedFile);
                    originalFiles.add(originFile);
                    progress = (int) (((i + 1) * 1.0 / photos.size()) * 100);
                    publishProgress(progress);
                }
            } catch (Exception e) {
                e.printStackTrace();
                if (cachedFiles.size() > 0) {
                    for (File file : cachedFiles) {
                        file.delete();
                    }
                }
                return false;
            } finally {
                IoUtils.closeSilently(fos);
                IoUtils.closeSilently(fis);
            }

            // Built only after every copy was written, with one entry per photo in list order.
            List<AlbumManager.MediaInfo> removedMediaList = new ArrayList<>(photos.size());

            for (MediaItem photo : photos) {
                removedMediaList.add(photo.getSource());
            }

            // As in the restore task, the first item's album id picks the selfie album for the
            // whole batch; either way canAdd must accept the list, or false is returned with the
            // copies kept on disk.
            if (removedMediaList.size() > 0 &&
                    TextUtils.equals(removedMediaList.get(0).albumId, "com.lantavel.colorcam.selfie.album")) {
                if (AlbumManager.getInstance().canAdd(removedMediaList)) {
                    AlbumManager.getInstance().addToSelfieAlbum(removedMediaList);
                } else {
                    return false;
                }
            } else if (AlbumManager.getInstance().canAdd(removedMediaList)) {
                AlbumManager.getInstance().addToPrivateAlbum(removedMediaList);
            } else {
                return false;
            }

            return true;
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            adView.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(Boolean result) {
            onMoveFinished(result);
        }

        /**
         * On failure the progress view is closed and a toast is shown; on success the view is left
         * running to its own end.
         */
        protected void onMoveFinished(Boolean result) {
            if (!result) {
                adView.dismiss();
                Toast.makeText(AppContextHolder.getContext(), AppContextHolder.getContext().getResources().getString(AppResources.PhotoAndSubtitleIds.move_photo_failed), Toast.LENGTH_LONG).show();
            }
        }
    }

    /**
     * Receives the account name from the add-account flow, or null when it was cancelled or
     * failed.
     */
    public interface EmailCallback {
        void onEmailResolved(String emailAddress);
    }
}
