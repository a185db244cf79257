/*
 * Shows the photos listed by MediaManager as a scrolling list. Each row shows the photo, the icon
 * and label of the app named by the part of its file name before the first '_', and the file's
 * modification time. On each start the camera permission is checked: when granted the page shows
 * the gallery or an empty placeholder, otherwise it inflates a permission prompt whose button
 * requests access or opens a settings guide. ContentState, setState and applyState keep these
 * three screens exclusive and toggle the delete menu item. The nested MugShotAdapter owns the
 * loaded rows, opens IntruderImageActivity on a tap, and deletes every listed file on request.
 */
package com.belbera.zodiac.launcher.applock.intruderselfie;

import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.applock.AppLockProvider;
import com.belbera.zodiac.launcher.applock.view.SmartScrollView;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.SelfLockGuardActivity;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.AppInfo;
import com.priledor.style.picscollage.ActivityUtils;
import com.priledor.style.picscollage.UsageAccessChecker;
import com.priledor.style.picscollage.BaseApplication;
import com.priledor.style.picscollage.RoundDrawables;
import com.priledor.style.picscollage.DisplayUtils;
import com.priledor.style.picscollage.PermissionHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

public class IntruderSelfieActivity extends com.priledor.style.picscollage.SelfLockGuardActivity {
    private MenuItem deleteMenuItem;
    private ListView photoList;
    private IntruderSelfieActivity.MugShotAdapter mugShotAdapter;
    private View permissionView;
    private View emptyIcon;
    private View emptyHint;
    private TextView emptyTitle;
    private SmartScrollView scrollView;
    private View headerView;
    private TextView captionView;
    private View galleryFooter;
    /**
     * Starts as null, so the first setState call always applies its state, even GALLERY.
     */
    private IntruderSelfieActivity.ContentState contentState;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.fi);
        Toolbar toolbar = (Toolbar)this.findViewById(R.id.lk);
        this.setSupportActionBar(toolbar);
        ActionBar actionBar = this.getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(R.string.i8);
        }

        toolbar.setNavigationIcon(R.drawable.co);
        this.headerView = this.findViewById(R.id.a8_);

        assert this.headerView != null;

        // Starts transparent to match the scroll listener below, which keeps alpha at 0 for any
        // offset under 262.
        this.headerView.setAlpha(0.0F);
        this.emptyTitle = (TextView)this.findViewById(R.id.a8n);
        this.emptyIcon = this.findViewById(R.id.a8l);
        this.emptyHint = this.findViewById(R.id.a8m);
        this.captionView = (TextView)this.findViewById(R.id.a8q);
        this.galleryFooter = this.findViewById(R.id.a8p);
        this.photoList = (ListView)this.findViewById(R.id.a8r);
        this.photoList.setFocusable(false);
        this.scrollView = (SmartScrollView)this.findViewById(R.id.a8o);
        // Fade the header in while the scroll offset goes from 262 to 362.
        this.scrollView.setOnScrollChangedListener((left, top, oldLeft, oldTop) -> {
            if (top < 262) {
                this.headerView.setAlpha(0.0F);
            } else if (top <= 362) {
                // Linear ramp: at offset 312, (312 - 262) / 100 gives alpha 0.5, and at 362 it
                // reaches 1.
                this.headerView.setAlpha((top - 262.0F) * 1.0F / 100.0F);
            } else {
                this.headerView.setAlpha(1.0F);
            }

        });
        this.mugShotAdapter = new IntruderSelfieActivity.MugShotAdapter();
        this.photoList.setAdapter(this.mugShotAdapter);
    }

    @Override
    public void onStart() {
        super.onStart();
        // Permission is rechecked on every start, so a grant or revoke made in system settings
        // while away takes effect when the user returns.
        if (this.hasCameraPermission()) {
            this.loadPhotos();
        } else {
            this.setState(IntruderSelfieActivity.ContentState.PERMISSION_REQUEST);
        }

        // Logged after loadPhotos, so in the gallery case the count reflects the rows just loaded;
        // without permission the adapter keeps whatever an earlier start loaded, or zero.
        Analytics.logEvent("AppLock_IntruderMugShotPage_Show", new String[]{"type", "" + this.mugShotAdapter.getCount()});
        this.mugShotAdapter.notifyDataSetChanged();
        // Opening the page clears the new-photo flag kept by AppLockProvider.
        AppLockProvider.setNewIntruderPhoto(false);
    }

    /**
     * Picks gallery or placeholder by asking MediaManager whether any media exists; only the
     * gallery case rebuilds the adapter's rows.
     */
    private void loadPhotos() {
        if (MediaManager.getInstance().hasMedia()) {
            this.setState(IntruderSelfieActivity.ContentState.GALLERY);
            this.mugShotAdapter.loadItems();
        } else {
            this.setState(IntruderSelfieActivity.ContentState.NO_PHOTO_PLACEHOLDER);
        }

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        this.getMenuInflater().inflate(R.menu.h, menu);
        MenuItem settingsMenuItem = menu.findItem(R.id.bpb);
        settingsMenuItem.setOnMenuItemClickListener(item
                -> {
            Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Settings"});
            this.startActivity(new Intent(this, IntruderSelfieSettingActivity.class));
            // Returning false lets the click carry on to the normal menu handling, unlike the
            // delete item below.
            return false;
        });
        this.deleteMenuItem = menu.findItem(R.id.bpc);
        // applyState skips this item while it is still null, so its first visibility is set here
        // straight from MediaManager.
        this.deleteMenuItem.setVisible(MediaManager.getInstance().hasMedia());
        this.deleteMenuItem.setOnMenuItemClickListener(item -> {
            AlertDialog dialog = (new AlertDialog.Builder(this)).setTitle(this.getString(R.string.hr)).setMessage(this.getString(R.string.hs)).setPositiveButton(this.getString(R.string.fq), (dialogInterface, which) -> {
                Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Click");
                // The placeholder is shown first; deleteAll then removes each listed file and
                // empties the adapter so the list has nothing left to draw.
                this.setState(IntruderSelfieActivity.ContentState.NO_PHOTO_PLACEHOLDER);
                this.mugShotAdapter.deleteAll();
                AppLockProvider.setNewIntruderPhoto(false);
                if (!ActivityUtils.isActivityDestroyed(this)) {
                    dialogInterface.dismiss();
                }

            }).setNegativeButton(this.getString(R.string.fo), (dialogInterface, which) -> {
                if (!ActivityUtils.isActivityDestroyed(this)) {
                    dialogInterface.dismiss();
                }

            }).create();
            this.showDialog(dialog);
            Analytics.logEvent("AppLock_IntruderMugShot_Alert_Delete_Show");
            Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Delete"});
            // Returning true consumes the click so it does not also reach onOptionsItemSelected.
            return true;
        });
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean handled = true;
        switch(item.getItemId()) {
            // The toolbar's up arrow simply closes this page.
            case android.R.id.home:
                this.finish();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }

        return handled;
    }

    private void setState(IntruderSelfieActivity.ContentState state) {
        // A call with the current state is ignored, so onStart can call this on every start
        // without redoing the visibility changes.
        if (this.contentState != state) {
            this.contentState = state;
            this.applyState(state);
        }

    }

    /**
     * Each branch sets every screen part, leaving only its own group visible; permissionView and
     * deleteMenuItem are null-checked because they exist only once the stub is inflated or the
     * menu is created.
     */
    private void applyState(IntruderSelfieActivity.ContentState state) {
        switch(state) {
            case GALLERY:
                this.photoList.setVisibility(View.VISIBLE);
                this.captionView.setVisibility(View.VISIBLE);
                this.galleryFooter.setVisibility(View.VISIBLE);
                this.emptyTitle.setVisibility(View.INVISIBLE);
                this.emptyIcon.setVisibility(View.INVISIBLE);
                this.emptyHint.setVisibility(View.INVISIBLE);
                if (this.deleteMenuItem != null) {
                    this.deleteMenuItem.setVisible(true);
                }

                if (this.permissionView != null) {
                    this.permissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case NO_PHOTO_PLACEHOLDER:
                this.emptyTitle.setVisibility(View.VISIBLE);
                this.emptyIcon.setVisibility(View.VISIBLE);
                this.emptyHint.setVisibility(View.VISIBLE);
                this.photoList.setVisibility(View.INVISIBLE);
                this.captionView.setVisibility(View.INVISIBLE);
                this.galleryFooter.setVisibility(View.INVISIBLE);
                if (this.deleteMenuItem != null) {
                    this.deleteMenuItem.setVisible(false);
                }

                if (this.permissionView != null) {
                    this.permissionView.setVisibility(View.INVISIBLE);
                }
                break;
            case PERMISSION_REQUEST:
                // Inflates the stub on first use, so permissionView is non-null by the next line.
                this.showPermissionView();
                this.permissionView.setVisibility(View.VISIBLE);
                this.photoList.setVisibility(View.INVISIBLE);
                this.captionView.setVisibility(View.INVISIBLE);
                this.galleryFooter.setVisibility(View.INVISIBLE);
                if (this.deleteMenuItem != null) {
                    this.deleteMenuItem.setVisible(false);
                }

                this.emptyTitle.setVisibility(View.INVISIBLE);
                this.emptyIcon.setVisibility(View.INVISIBLE);
                this.emptyHint.setVisibility(View.INVISIBLE);
                break;
            default:
                break;
        }

    }

    private void showPermissionView() {
        // A ViewStub can be inflated only once, after which it is replaced in the layout, so the
        // inflated view is cached and reused.
        if (this.permissionView == null) {
            ViewStub permissionStub = (ViewStub)this.findViewById(R.id.a8s);
            this.permissionView = permissionStub.inflate();
            TextView messageView = (TextView)this.permissionView.findViewById(R.id.o3);
            // The prompt text is a format string filled with the page title string.
            messageView.setText(String.format(this.getString(R.string.aaf), this.getString(R.string.i8)));
            View allowButton = this.permissionView.findViewById(R.id.a8t);
            allowButton.setBackground(RoundDrawables.createRoundRect(-12417548, DisplayUtils.dpToPx(6.0F), true));
            allowButton.setOnClickListener((view) -> {
                this.requestCameraPermission();
                Analytics.logEvent("Applock_AccessPage_Allow_Clicked");
            });
            Analytics.logEvent("Applock_AccessPage_Showed");
        }

    }

    private boolean hasCameraPermission() {
        // A result of 0 is taken as granted; requestCameraPermission branches on the other
        // results.
        return PermissionHelper.checkPermission(this, "android.permission.CAMERA") == 0;
    }

    private void requestCameraPermission() {
        // Result -2 opens the settings guide, -1 and 1 show the runtime request with request code
        // 0 (handled in onRequestPermissionsResult), and 0 loads the photos at once.
        switch(PermissionHelper.checkPermission(this, "android.permission.CAMERA")) {
            case -2:
                UsageAccessChecker.showSettingsGuide(this, false);
                break;
            case -1:
            case 1:
                PermissionHelper.requestPermissions(this, new String[]{"android.permission.CAMERA"}, 0);
                Analytics.logEvent("Applock_CameraAccess_Requested", true);
                break;
            case 0:
                this.loadPhotos();
                break;
            default:
                break;
        }

    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        PermissionHelper.onRequestPermissionsResult(this, requestCode, permissions, grantResults);
        // An empty result array, which Android delivers when a request is interrupted, is ignored
        // and not counted as a denial.
        if (grantResults.length != 0) {
            switch(requestCode) {
                case 0:
                    // 0 is PERMISSION_GRANTED; any other value is handled as a denial.
                    if (grantResults.length <= 0 || grantResults[0] != 0) {
                        this.onPermissionDenied();
                        break;
                    }

                    Analytics.logEvent("Applock_CameraAccess_Succeed", true);
                    this.loadPhotos();
                    break;
                default:
                    break;
            }
        }

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // For request code 1234 the result code is not used; the permission is checked afresh and
        // handled like a runtime request result.
        switch(requestCode) {
            case 1234:
                if (PermissionHelper.checkPermission(this, "android.permission.CAMERA") == 0) {
                    Analytics.logEvent("Applock_CameraAccess_Succeed", true);
                    this.loadPhotos();
                } else {
                    this.onPermissionDenied();
                }
                break;
            default:
                break;
        }

    }

    private void onPermissionDenied() {
        UsageAccessChecker.handlePermissionDenied();
    }

    /**
     * Holds its own list of MugShotItem rows, which changes only through loadItems and deleteAll,
     * each of which notifies the ListView afterwards.
     */
    public class MugShotAdapter extends BaseAdapter {
        private List<IntruderSelfieActivity.MugShotAdapter.MugShotItem> items = new ArrayList<>();

        private MugShotAdapter() {
        }

        @Override
        public int getCount() {
            return this.items.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0L;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IntruderSelfieActivity.MugShotAdapter.ViewHolder holder;
            // A recycled row is reused only if it carries a holder; otherwise a new row is
            // inflated with the application context and no parent.
            if (convertView != null && convertView.getTag() != null) {
                holder = (IntruderSelfieActivity.MugShotAdapter.ViewHolder)convertView.getTag();
            } else {
                convertView = LayoutInflater.from(BaseApplication.getContext()).inflate(R.layout.na, null);
                holder = new IntruderSelfieActivity.MugShotAdapter.ViewHolder();
                holder.thumbnail = (ImageView)convertView.findViewById(R.id.atp);
                holder.iconView = (ImageView)convertView.findViewById(R.id.atq);
                holder.captionText = (TextView)convertView.findViewById(R.id.atr);
                holder.timeText = (TextView)convertView.findViewById(R.id.a8k);
                // The listener is attached once per row view, so it reads holder.position,
                // rewritten on every bind, to open the photo the row shows now.
                holder.thumbnail.setOnClickListener((view) -> {
                    Analytics.logEvent("AppLock_IntruderMugShot_Parameter_Operation", new String[]{"type", "Detail"});
                    // Paths are gathered at click time, so the viewer gets the current list in
                    // display order and the index points into it.
                    ArrayList<String> paths = new ArrayList<>();
                    for (IntruderSelfieActivity.MugShotAdapter.MugShotItem mugShotItem : this.items) {
                        paths.add(mugShotItem.getPath());
                    }

                    IntruderSelfieActivity.this.startActivity((new Intent(IntruderSelfieActivity.this, com.belbera.zodiac.launcher.applock.intruderselfie.IntruderImageActivity.class)).putStringArrayListExtra("INTENT_EXTRA_IMAGE_LIST", paths).putExtra("INTENT_EXTRA_IMAGE_INDEX", holder.position));
                });
                convertView.setTag(holder);
            }

            IntruderSelfieActivity.MugShotAdapter.MugShotItem item = this.items.get(position);
            holder.position = position;
            if (!TextUtils.isEmpty(item.getPath())) {
                // The stored photo goes into thumbnail, while iconView gets the app icon held in
                // the item's thumbnail field.
                ImageLoader.with(IntruderSelfieActivity.this).load(item.getPath()).diskCacheStrategy(DiskCacheStrategy.RESOURCE).into(holder.thumbnail);
            }

            if (item.getThumbnail() != null) {
                holder.iconView.setImageDrawable(item.getThumbnail());
            }

            holder.captionText.setText(item.getCaption());
            if (!TextUtils.isEmpty(item.getTime())) {
                holder.timeText.setText(item.getTime());
            }

            return convertView;
        }

        void loadItems() {
            // Cleared first so repeated loads, from onStart or after a permission grant, do not
            // duplicate rows.
            this.items.clear();
            for (MediaManager.Media media : MediaManager.getInstance().getMediaList()) {
                String path = media.path;
                String[] segments = path.split("/");
                // Example: for a path ending in "/dir/pkg_77.jpg", fileName is "pkg_77.jpg" and
                // appKey becomes "pkg"; a name with no '_' is used whole.
                String fileName = segments[segments.length - 1];
                // The part of the file name before the first '_' identifies the app.
                String appKey = fileName.split("_")[0];
                ThemeManager themeManager = ThemeManager.getInstance();
                AppInfo appInfo = themeManager.getAppInfoCache().getAppInfo(appKey);
                CharSequence caption = appInfo.label;
                // Apps with no cached label fall back to a fixed string resource.
                if (TextUtils.isEmpty(caption)) {
                    caption = IntruderSelfieActivity.this.getString(R.string.d56);
                }

                Calendar calendar = Calendar.getInstance();
                File file = new File(path);
                // File.lastModified returns 0 for a missing file, which would show the epoch time.
                calendar.setTimeInMillis(file.lastModified());
                // 12-hour clock with an AM/PM marker, two spaces, then day/month/year.
                CharSequence time = DateFormat.format("hh:mm a  dd/MM/yyyy", calendar);
                // Wraps the cached app icon bitmap so the row can show it as a drawable.
                BitmapDrawable icon = new BitmapDrawable(IntruderSelfieActivity.this.getResources(), appInfo.icon);
                IntruderSelfieActivity.MugShotAdapter.MugShotItem item = this.new MugShotItem(path, icon, caption, time.toString());
                this.items.add(item);
            }

            this.notifyDataSetChanged();
        }

        /**
         * Only the paths in the current list are deleted through MediaManager; the list is then
         * emptied so the rows vanish at once.
         */
        void deleteAll() {
            for (IntruderSelfieActivity.MugShotAdapter.MugShotItem item : this.items) {
                MediaManager.getInstance().deleteMedia(item.getPath());
            }

            this.items.clear();
            this.notifyDataSetChanged();
        }

        /**
         * Stored on each row view with setTag; position is rewritten on every getView call.
         */
        class ViewHolder {
            ImageView thumbnail;
            ImageView iconView;
            TextView captionText;
            TextView timeText;
            int position;
        }

        /**
         * Row data fixed at construction: the photo path, the app icon drawable (held as
         * thumbnail), the display label and the formatted time.
         */
        class MugShotItem {
            private String path;
            private Drawable thumbnail;
            private CharSequence caption;
            private String time;

            MugShotItem(String path, Drawable thumbnail, CharSequence caption, String time) {
                this.path = path;
                this.thumbnail = thumbnail;
                this.caption = caption;
                this.time = time;
            }

            String getPath() {
                return this.path;
            }

            Drawable getThumbnail() {
                return this.thumbnail;
            }

            CharSequence getCaption() {
                return this.caption;
            }

            String getTime() {
                return this.time;
            }
        }
    }

    /**
     * Which of the three exclusive screen parts applyState shows: the photo list, the empty
     * placeholder or the permission prompt.
     */
    enum ContentState {
        GALLERY,
        NO_PHOTO_PLACEHOLDER,
        PERMISSION_REQUEST
    }
}
