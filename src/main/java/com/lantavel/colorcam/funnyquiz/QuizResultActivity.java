/*
 * Builds the quiz result: it decodes the captured photo named in the intent, pairs it with a
 * randomly chosen quiz image and shows the combined picture with save and share options. The work
 * alternates between a main-thread ResultHandler and a ProcessHandler on a HandlerThread: worker
 * message 1 yields the face rectangle, the UI crops the preview and starts a Glide load, worker
 * message 2 draws the photo behind the quiz image's transparent area and writes a PNG, and UI
 * message 2 shows and shares it. photoBitmap, faceRect, rawBitmap and resultBitmap are shared
 * between the two threads, and the message sequence decides when each one is ready. The progress
 * overlay stays up for at least five seconds from creation before it is hidden and an interstitial
 * is offered.
 */
package com.lantavel.colorcam.funnyquiz;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.os.Message;
import android.provider.MediaStore;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.Gravity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.lantavel.colorcam.widget.ProgressButton;
import com.priledor.style.picscollage.AlbumManager;
import com.priledor.style.picscollage.AlbumShortcutHelper;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.InterstitialPlacements;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.ExportOption;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ImageOptions;
import com.priledor.style.picscollage.ImageScaleType;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.ShareHelper;
import com.priledor.style.picscollage.R;
import com.priledor.style.picscollage.SessionFlags;
import com.priledor.style.picscollage.ShareAppAdapter;
import com.priledor.style.picscollage.UriUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class QuizResultActivity extends HostActivity {

    public static String quizExtraKey = "EXTRA_QUIZ";

    /**
     * The decoded camera photo; if it is null, the activity shows a message and finishes after two
     * seconds.
     */
    private Bitmap photoBitmap;
    /**
     * Written by the worker in message 2, then shown by the UI and handed to the save button.
     */
    private Bitmap resultBitmap;
    private Quiz quiz;
    /**
     * Region of the photo treated as the face; set by ResultHandler, possibly enlarged by
     * cropToFaceRect, then sent to the worker under KEY_RECT.
     */
    private RectF faceRect;

    private HandlerThread workerThread;
    private Handler workerHandler;
    private Handler uiHandler;
    private RelativeLayout progressLayout;
    private LottieAnimationView loadingAnimation;
    private TextView messageView;

    private ImageView photoView;
    private RecyclerView shareRecycler;
    private ImageView resultImageView;
    /**
     * The quiz image exactly as Glide delivered it; it is stored before message 2 is sent so the
     * worker can read it.
     */
    private Bitmap rawBitmap;

    /**
     * Creation time, the reference point for the five-second minimum in hideProgressThenAd.
     */
    long startTimeMillis;

    private ImageOptions displayOptions = new ImageOptions.ImageOptionsBuilder().cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY)
            .build();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_quiz_result);

        Toolbar toolbar = findViewById(R.id.toolbar);
        progressLayout = findViewById(R.id.progress_layout);
        TextView titleView = findViewById(R.id.quiz_title_textview);
        ProgressButton saveButton = findViewById(R.id.quiz_save_result_button);
        resultImageView = findViewById(R.id.quiz_result_imgview);
        shareRecycler = findViewById(R.id.quiz_share_recyclerview);
        photoView = findViewById(R.id.avatar_imageview);

        loadingAnimation = findViewById(R.id.lottie_loading);
        loadingAnimation.useHardwareAcceleration(true);

        messageView = findViewById(R.id.msg_textview);

        Resources resources = BaseApplication.getContext().getResources();
        saveButton.setBackground(ButtonDrawables.createRippleFill(resources.getColor(R.color.colorAccent),
                resources.getDimension(R.dimen.large_corner_radius)));

        // The five-second progress minimum counts from here, not from the end of processing.
        startTimeMillis = Calendar.getInstance().getTimeInMillis();

        toolbar.setTitle("");
        setupToolbar(toolbar);

        uiHandler = new ResultHandler();
        // The thread must be started before getLooper, which is why ProcessHandler is created only
        // after start().
        workerThread = new HandlerThread("Process Thread");
        workerThread.start();
        workerHandler = new ProcessHandler(workerThread.getLooper());

        // Saves whatever resultBitmap holds at the moment of the click, using the album shortcut
        // options when supported and otherwise only the default album.
        saveButton.setOnClickListener(v -> {
            TrackerEventLogger.log("fq_answer_saved", "type", quiz != null ? quiz.getType() : null);
            ShareHelper photoSaver = new ShareHelper(new ShareHelper.ShareListener() {
                @Override
                public void onSaved(String url) {
                    Toast.makeText(QuizResultActivity.this, R.string.label_save_successfully, Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onFailed(Exception e) {
                    Toast.makeText(QuizResultActivity.this, R.string.label_save_failed, Toast.LENGTH_SHORT).show();
                }
            });
            List<ExportOption> options = new ArrayList<>();
            options.add(new ExportOption(AlbumManager.DEFAULT_ALBUM, true));
            photoSaver.setOptions(AlbumShortcutHelper.isSupported() ?
                    AlbumShortcutHelper.getOptions() : options);
            photoSaver.setBitmap(resultBitmap);
            photoSaver.share(this);
        });

        Intent intent = getIntent();
        if (intent.getExtras() != null) {
            Uri uri = intent.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
            try {
                photoBitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), uri);
            } catch (IOException e) {
                e.printStackTrace();
            }
            // If the extra is missing, quiz stays null, the title is cleared and no quiz image is
            // ever loaded.
            quiz = (Quiz) intent.getExtras().get(quizExtraKey);
        }
        titleView.setText(quiz != null ? quiz.getTitle() : null);

        if (photoBitmap == null) {
            messageView.setText(R.string.quiz_no_photo);
            Logger.warn("Can not find photo, finish QuizResultActivity");
            // The delay leaves time to read the no-photo message before the activity closes.
            uiHandler.postDelayed(QuizResultActivity.this::finish, 2000);
        } else {
            // Message 1 starts the pipeline on the worker thread; the empty bundle carries no
            // input.
            Message message = workerHandler.obtainMessage();
            message.what = 1;
            message.setData(new Bundle());
            workerHandler.sendMessage(message);
        }

        // Preloads the same placement that showHomeInterstitial later tries to show.
        if (!SessionFlags.getInstance().isShown()) {
            InterstitialPlacements.preload("interstitial_home_icon_entry");
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the worker looper and drops pending messages and delayed runnables, such as the
        // delayed finish or progress hide, so none of them run after destruction.
        workerThread.quit();
        uiHandler.removeCallbacksAndMessages(null);
        workerHandler.removeCallbacksAndMessages(null);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        if (id == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posted with no delay; whether the interstitial was actually shown is not acted on.
     */
    void showHomeInterstitial() {
        uiHandler.postDelayed(() -> {
            if (!SessionFlags.getInstance().isShown()) {
                if (!InterstitialPlacements.showInterstitial(QuizResultActivity.this, "interstitial_home_icon_entry", null, null)) {
                }
            }
        }, 0);
    }

    // Bounds of the transparent area of the quiz image, where the photo shows through
    RectF findContentBounds(Bitmap bitmap) {
        int top = -1;
        int left = -1;
        int right = -1;
        int bottom = -1;

        // Scans column by column. Each transparent pixel extends every edge it lies beyond, and
        // -1 means "unset".
        for (int x = 0; x < bitmap.getWidth(); x++) {
            for (int y = 0; y < bitmap.getHeight(); y++) {
                int pixel = bitmap.getPixel(x, y);
                if (Color.alpha(pixel) == 0x0) {
                    if (x > right) right = x;
                    if (x < left || left < 0) left = x;
                    if (y < top || top < 0) top = y;
                    if (y > bottom) bottom = y;
                }
            }
        }

        // null when all four edges are still -1, for example when the image has no fully
        // transparent pixel.
        if (top < 0 && left < 0 && right < 0 && bottom < 0)
            return null;

        // Worked example: transparent pixels at (10,20) and (50,80) only give RectF(10,20,50,80);
        // right and bottom are the last transparent pixel indices, not exclusive limits.
        return new RectF(left, top, right, bottom);
    }

    /**
     * Runs on the main looper. In case 1, arg1 1 means no face region, so the whole photo is used
     * and a toast is shown; arg1 0 brings a rectangle from the worker. In case 2, the result is
     * shown only when both the URI and the bitmap exist.
     */
    class ResultHandler extends Handler {
        ResultHandler() {
            super(Looper.getMainLooper());
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    if (msg.arg1 == 1) {
                        Toast toast2 = Toast.makeText(QuizResultActivity.this,
                                R.string.unable_detect_face, Toast.LENGTH_SHORT);
                        toast2.setGravity(Gravity.CENTER, 0, 0);
                        toast2.show();
                        faceRect = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                        photoView.setImageBitmap(photoBitmap);
                    } else if (msg.arg1 == 0) {
                        Bundle bundle = msg.getData();
                        faceRect = bundle.getParcelable(ProcessHandler.KEY_RESULT_RECT);
                        Bitmap bmp = cropToFaceRect();
                        photoView.setImageBitmap(bmp);
                    }
                    // Must come after faceRect is set, because the Glide callback packs faceRect
                    // into message 2.
                    loadQuizImage(quiz);
                    break;

                case 2:
                    Bundle bundle = msg.getData();
                    Uri uri = bundle.getParcelable(ProcessHandler.KEY_RESULT_URI);
                    if (uri != null && resultBitmap != null) {
                        resultImageView.setImageBitmap(resultBitmap);
                        shareResult(uri);
                    }
                    // No further work is sent to the worker after message 2, so its looper is
                    // stopped here.
                    workerThread.quit();
                    hideProgressThenAd();
                    break;
            }
        }
    }

    /**
     * Keeps the progress overlay up until at least 5000 ms after creation; if 3200 ms have passed,
     * hiding is posted 1800 ms later, and after 6000 ms it happens at once.
     */
    private void hideProgressThenAd() {
        long now = Calendar.getInstance().getTimeInMillis();
        if (now - startTimeMillis > 5000) {
            progressLayout.setVisibility(View.GONE);
            showHomeInterstitial();
        } else {
            uiHandler.postDelayed(() -> {
                progressLayout.setVisibility(View.GONE);
                showHomeInterstitial();
            }, 5000 - (now - startTimeMillis));
        }
    }

    /**
     * Enlarges faceRect by 1.2 about its centre and crops to that when it lies strictly inside the
     * photo, which also replaces faceRect. Otherwise it crops to the unenlarged rectangle if that
     * fits, and failing both it returns the whole photo. Example: for a 1000x800 photo with
     * faceRect (0,0,1000,800), the enlarged rect (-100,-80,1100,880) fails the first test, so the
     * crop is the full frame.
     */
    Bitmap cropToFaceRect() {
        Matrix mat = new Matrix();
        mat.postScale(1.2f, 1.2f, faceRect.centerX(), faceRect.centerY());
        RectF scaledRect = new RectF();
        Bitmap bitmap = photoBitmap;
        mat.mapRect(scaledRect, faceRect);
        if (scaledRect.left > 0 && scaledRect.top > 0 && scaledRect.bottom < photoBitmap.getHeight() && scaledRect.right < photoBitmap.getWidth()) {
            faceRect = scaledRect;
            bitmap = Bitmap.createBitmap(photoBitmap,
                    (int) scaledRect.left, (int) scaledRect.top, (int) scaledRect.width(), (int) scaledRect.height());
        } else if (faceRect.left >= 0 && faceRect.top >= 0 && faceRect.right <= photoBitmap.getWidth() && faceRect.height() <= photoBitmap.getHeight()) {
            bitmap = Bitmap.createBitmap(photoBitmap,
                    (int) faceRect.left, (int) faceRect.top, (int) faceRect.width(), (int) faceRect.height());
        }
        return bitmap;
    }

    /**
     * Hardware bitmaps are disallowed because findContentBounds reads pixels with getPixel and the
     * result is drawn through a software Canvas, and hardware-backed bitmaps allow neither.
     */
    private void loadQuizImage(Quiz quiz) {
        if(quiz!=null) {
            String url = quiz.getRandomImageUrl();

            Glide.with(QuizResultActivity.this)
                    .asBitmap()
                    .apply(new RequestOptions()
                            .disallowHardwareConfig())
                    .load(url)
                    .listener(new RequestListener() {
                        @Override
                        public boolean onResourceReady(Object resource, Object model, Target target, DataSource dataSource, boolean isFirstResource) {
                            Bitmap bitmap = (Bitmap) resource;
                            Bundle bundle = new Bundle();
                            rawBitmap = bitmap;
                            bundle.putParcelable(ProcessHandler.KEY_RECT, faceRect);
                            Message message = workerHandler.obtainMessage();
                            message.what = 2;
                            message.setData(bundle);
                            workerHandler.sendMessage(message);
                            return false;
                        }

                        @Override
                        public boolean onLoadFailed(GlideException e, Object model, Target target, boolean isFirstResource) {
                            // A failed load shows a network error and finishes the activity after
                            // two seconds, in the same way as a missing photo.
                            messageView.setText(R.string.network_error);
                            Logger.warn("Net work error, finish QuizResultActivity");
                            uiHandler.postDelayed(() -> QuizResultActivity.this.finish(), 2000);
                            return false;
                        }
                    }).into(resultImageView);
        }
    }

    /**
     * Stretches faceRect about its centre so that it has the aspect ratio of the transparent area.
     * Example: bounds of 400x500 give ratioQ 0.8 and a 1000x800 face gives ratioR 1.25, so the
     * height is scaled by 1.5625 to 1250, which gives 1000x1250 at ratio 0.8. The photo is cropped
     * to that rectangle only if it lies strictly inside the photo.
     */
    private Bitmap composeResultImage(RectF contentBounds, RectF faceRect, Bitmap photoBitmap, Bitmap resultImage) {

        float ratioQ = contentBounds.width() / contentBounds.height();
        float ratioR = faceRect.width() / faceRect.height();

        RectF scaledRect = new RectF();
        Matrix matrix = new Matrix();

        if (ratioQ > ratioR) {
            matrix.setScale(ratioQ / ratioR, 1, faceRect.centerX(), faceRect.centerY());
        } else {
            matrix.setScale(1, ratioR / ratioQ, faceRect.centerX(), faceRect.centerY());
        }
        matrix.mapRect(scaledRect, faceRect);
        boolean croped = false;
        if (scaledRect.top > 0 && scaledRect.left > 0 && scaledRect.right < photoBitmap.getWidth() && scaledRect.bottom < photoBitmap.getHeight()) {
            croped = true;
            photoBitmap = Bitmap.createBitmap(photoBitmap,
                    (int) scaledRect.left, (int) scaledRect.top, (int) scaledRect.width(), (int) scaledRect.height());
        }

        // The canvas has the quiz image's size and config, so drawing the quiz image with an
        // identity matrix lines it up exactly.
        Bitmap composedBitmap = Bitmap.createBitmap(resultImage.getWidth(), resultImage.getHeight(), resultImage.getConfig());
        Canvas canvas = new Canvas(composedBitmap);

        matrix.reset();
        RectF photoRect = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());

        // A cropped photo already has the bounds' aspect ratio, so scaling by width fills them.
        // Otherwise a portrait photo is fitted to the bounds' height and any other photo to their
        // width; for example, an uncropped 1000x800 photo in 400x500 bounds scales by 0.4 to
        // 400x320.
        if (croped) {
            matrix.postScale(contentBounds.width() / photoRect.width(), contentBounds.width() / photoRect.width(), photoRect.centerX(), photoRect.centerY());
        } else
            if (photoRect.height() > photoRect.width()) {
            matrix.postScale(contentBounds.height() / photoRect.height(), contentBounds.height() / photoRect.height(), photoRect.centerX(), photoRect.centerY());
        } else {
            matrix.postScale(contentBounds.width() / photoRect.width(), contentBounds.width() / photoRect.width(), photoRect.centerX(), photoRect.centerY());
        }

        // Scaling was about the photo's centre, so this translation moves that centre onto the
        // centre of the transparent area.
        matrix.postTranslate(contentBounds.centerX() - photoRect.centerX(), contentBounds.centerY() - photoRect.centerY());

        // White fills whatever the photo leaves uncovered; the quiz image is drawn last, so its
        // opaque pixels hide the photo and only its transparent area lets the photo show through.
        canvas.drawColor(Color.WHITE);
        canvas.drawBitmap(photoBitmap, matrix, null);
        canvas.drawBitmap(resultImage, new Matrix(), null);
        return composedBitmap;
    }

    /**
     * Runs on workerThread's looper; the keys name bundle entries exchanged with ResultHandler.
     */
    class ProcessHandler extends Handler {

        public static final String KEY_RESULT_RECT = "KEY_RESULT_RECT";
        public static final String KEY_RECT = "KEY_RECT";
        public static final String KEY_RESULT_URI = "KEY_RESULT_URI";

        ProcessHandler(Looper looper) {
            super(looper);
        }

        @SuppressLint("SetWorldReadable")
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    RectF rect;
                    Message message;

                    // The face rectangle is the full photo frame, and it is returned with arg1 0.
                    rect = new RectF(0, 0, photoBitmap.getWidth(), photoBitmap.getHeight());
                    message = uiHandler.obtainMessage();
                    if (rect == null) {
                        message.arg1 = 1;
                    } else {
                        Bundle bundle = new Bundle();
                        message.arg1 = 0;
                        bundle.putParcelable(KEY_RESULT_RECT, rect);
                        message.setData(bundle);
                    }

                    message.what = 1;
                    uiHandler.sendMessage(message);
                    break;
                case 2:
                    Uri uri = null;
                    // If either bitmap is missing, resultBitmap is cleared and uri stays null, so
                    // the UI skips showing and sharing but still hides the progress overlay.
                    if (rawBitmap != null && photoBitmap != null) {
                        Bundle bd = msg.getData();
                        rect = bd.getParcelable(KEY_RECT);
                        // With no fully transparent pixel, the quiz image is used as the result
                        // without the photo.
                        RectF rectR = findContentBounds(rawBitmap);
                        resultBitmap = rawBitmap;
                        if (rectR != null) {
                            resultBitmap = composeResultImage(rectR, rect, photoBitmap, rawBitmap);
                        }
                        // The same file in external cache is overwritten on every run and made
                        // world-readable so that apps receiving its file URI can read it; an
                        // exception leaves uri null.
                        File path = new File(getExternalCacheDir(), "funny_quiz.png");
                        FileOutputStream out;
                        try {
                            out = new FileOutputStream(path);
                            if (resultBitmap != null) {
                                resultBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
                            }
                            out.flush();
                            out.close();
                            path.setReadable(true, false);
                            uri = Uri.fromFile(path);
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    } else {
                        resultBitmap = null;
                    }

                    // The reply is sent on every path, including failures, so the UI always
                    // reaches its case 2 and hides the progress overlay.
                    message = uiHandler.obtainMessage();
                    Bundle bundle = new Bundle();
                    bundle.putParcelable(KEY_RESULT_URI, uri);
                    message.setData(bundle);
                    message.what = 2;
                    uiHandler.sendMessage(message);
                    break;
            }
        }
    }

    /**
     * Builds an image ACTION_SEND intent around the URI from UriUtil, keeps the handler apps that
     * UriUtil.filterHandlers returns and lists them horizontally as share targets.
     */
    private void shareResult(Uri fileUri) {
        Uri shareUri = UriUtil.getShareUri(fileUri);
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_SEND);
        intent.putExtra(Intent.EXTRA_STREAM, shareUri);
        intent.setType("image/*");
        PackageManager pm = getPackageManager();
        List<ResolveInfo> activities = pm.queryIntentActivities(intent, 0);
        activities = UriUtil.filterHandlers(activities);
        ShareAppAdapter appAdapter = new ShareAppAdapter(this, intent, activities);
        shareRecycler.setAdapter(appAdapter);
        shareRecycler.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
    }
}
