package com.priledor.style.picscollage;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Content Uris for the app's files (through its FileProvider, authority package + ".fileprovider",
 * so other apps may read them) and sharing them to other apps.
 */
public final class UriUtil {

    public interface ShareTargetListener {
        void onShareTargetChosen(Intent intent);

        void onShareDismissed(DialogInterface dialog);
    }

    private UriUtil() {
    }

    public static Uri getUri(File file) {
        Context context = AppContextHolder.getContext();
        return FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", file);
    }

    public static Uri getUri(String path) {
        return getUri(new File(path));
    }

    public static Uri fromFile(File file) {
        return getUri(file);
    }

    public static Uri fromPath(String path) {
        return getUri(new File(path));
    }

    public static Uri toUri(String path) {
        return getUri(new File(path));
    }

    /** A file:// Uri becomes a content Uri; any other Uri is already shareable. */
    public static Uri getShareUri(Uri uri) {
        if (uri != null && "file".equals(uri.getScheme()) && uri.getPath() != null) {
            return getUri(new File(uri.getPath()));
        }
        return uri;
    }

    /** Drops this app's own activities from a list of share handlers. */
    public static List<ResolveInfo> filterHandlers(List<ResolveInfo> handlers) {
        String ownPackage = AppContextHolder.getContext().getPackageName();
        List<ResolveInfo> result = new ArrayList<>();
        if (handlers != null) {
            for (ResolveInfo info : handlers) {
                if (info.activityInfo != null && !ownPackage.equals(info.activityInfo.packageName)) {
                    result.add(info);
                }
            }
        }
        return result;
    }

    /**
     * Offers the apps that can receive the Uri and reports the one chosen (as a ready intent) or
     * the dismissal. mediaType: 1 video, 2 image, anything else any type. includeSelf keeps this
     * app among the targets.
     */
    public static void share(Activity activity, Uri uri, ShareTargetListener listener, int mediaType, boolean includeSelf) {
        ArrayList<Uri> uris = new ArrayList<>();
        uris.add(getShareUri(uri));
        showChooser(activity, uris, listener, mediaType, includeSelf);
    }

    /** Shares several Uris at once; without a listener the chosen app is started directly. */
    public static void shareUris(Activity activity, ArrayList<Uri> uris, ShareTargetListener listener, int mediaType) {
        ArrayList<Uri> shareUris = new ArrayList<>();
        for (Uri uri : uris) {
            shareUris.add(getShareUri(uri));
        }
        showChooser(activity, shareUris, listener, mediaType, false);
    }

    private static void showChooser(Activity activity, ArrayList<Uri> uris, ShareTargetListener listener, int mediaType,
                                    boolean includeSelf) {
        Intent intent;
        if (uris.size() == 1) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_STREAM, uris.get(0));
        } else {
            intent = new Intent(Intent.ACTION_SEND_MULTIPLE);
            intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
        }
        intent.setType(mediaType == 1 ? "video/*" : mediaType == 2 ? "image/*" : "*/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        PackageManager pm = activity.getPackageManager();
        List<ResolveInfo> handlers = pm.queryIntentActivities(intent, 0);
        if (!includeSelf) {
            handlers = filterHandlers(handlers);
        }
        final List<ResolveInfo> targets = handlers;
        CharSequence[] labels = new CharSequence[targets.size()];
        for (int i = 0; i < targets.size(); i++) {
            labels[i] = targets.get(i).loadLabel(pm);
        }
        AlertDialog dialog = new AlertDialog.Builder(activity)
                .setItems(labels, (d, which) -> {
                    ResolveInfo target = targets.get(which);
                    Intent chosen = new Intent(intent);
                    chosen.setComponent(new ComponentName(target.activityInfo.packageName, target.activityInfo.name));
                    if (listener != null) {
                        listener.onShareTargetChosen(chosen);
                    } else {
                        activity.startActivity(chosen);
                    }
                })
                .create();
        dialog.setOnCancelListener(d -> {
            if (listener != null) {
                listener.onShareDismissed(d);
            }
        });
        dialog.show();
    }
}
