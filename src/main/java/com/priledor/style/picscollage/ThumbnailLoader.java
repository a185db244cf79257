/*
 * Shows template thumbnails in item views and renders any missing PNG on a pool of five worker
 * threads. loadThumbnail tags the view with the thumbnail path. It then either shows an existing
 * file at once, or clears the view and queues a render. When a render finishes, the result is
 * posted to the main thread and shown only if the view still carries the same tag.
 */
package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import java.io.File;
import java.lang.ref.Reference;
import java.lang.ref.WeakReference;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class ThumbnailLoader {

    private static volatile ThumbnailLoader instance;
    private ExecutorService executor = Executors.newFixedThreadPool(5);


    /**
     * Creates the single instance lazily with double-checked locking; the volatile field makes the
     * finished object visible to other threads.
     */
    public static ThumbnailLoader getInstance() {
        if (instance == null) {
            synchronized (UriImageLoader.class) {
                if (instance == null) {
                    instance = new ThumbnailLoader();
                }
            }
        }
        return instance;
    }


    private ThumbnailLoader() {

    }


    public void loadThumbnail(CollageTemplate template, TemplateItemView view) {
        final String thumbPath = template.getPicturePath();
        // An empty path leaves the view's image and tag unchanged.
        if (!TextUtils.isEmpty(thumbPath)) {

            view.setTag(thumbPath);

            if (new File(thumbPath).exists()) {
                view.setImagePath(thumbPath);
            }
            else {
                view.setImageDrawable(null);
                ThumbnailTask task = new ThumbnailTask(template, view);
                executor.execute(task);
            }

        }
    }


    class ThumbnailTask implements Runnable {

        private CollageTemplate template;
        /**
         * Held weakly so a queued render does not keep a discarded view alive.
         */
        private Reference<TemplateItemView> viewRef;

        ThumbnailTask(CollageTemplate template, TemplateItemView view) {
            this.template = template;
            this.viewRef = new WeakReference<>(view);
        }

        @Override
        public void run() {
            TemplateRenderer.renderAndSave(template);
            new Handler(Looper.getMainLooper()).post(() -> {
                TemplateItemView view = viewRef.get();
                if (view != null) {
                    final String thumbPath = template.getPicturePath();
                    // The tag check drops results for a view that has since been bound to another
                    // template. The file check skips renders whose write failed and removed the
                    // file.
                    if (thumbPath.equals(view.getTag()) && new File(thumbPath).exists()) {
                        view.setImagePath(thumbPath);
                    }
                }
            });
        }
    }

}
