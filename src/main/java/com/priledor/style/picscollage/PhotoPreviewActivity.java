/*
 * Opens a pager over one album, taken from the "album" extra or else from AlbumManager's current
 * album. If there is no album or it is empty, the activity shows a message and finishes at once.
 * The toolbar title tracks the position as "n/count". AlbumManager's change callbacks are received
 * from onCreate to onDestroy, and they refresh the pager, update the title, or close the screen
 * once the album is empty. The edit, share and delete actions all act on the item at the pager's
 * current position.
 */
package com.priledor.style.picscollage;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.lantavel.colorcam.MoreInfoActivity;

import java.util.Collections;
import java.util.List;

/**
 * Full-screen preview of an album's photos and videos, swiped one by one, opened at the tapped
 * one (extras "index" and "album"; without an album, the camera's own). A tap on the picture hides
 * or shows the bars. Edit hands the photo to this app's editor, Share to other apps, Delete removes
 * it after asking.
 */
public class PhotoPreviewActivity extends HostActivity implements AlbumManager.AlbumChangeListener {

    private ViewPager pager;
    private MediaPagerAdapter adapter;
    private Toolbar toolbar;
    private View bottomBar;
    private String albumKey;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_preview);
        toolbar = findViewById(R.id.photo_preview_toolbar);
        setupToolbar(toolbar);
        bottomBar = findViewById(R.id.photo_preview_bottom_bar);
        pager = findViewById(R.id.photo_preview_pager);

        albumKey = getIntent().getStringExtra("album");
        if (albumKey == null) {
            albumKey = AlbumManager.getInstance().getCurrentAlbumId();
        }
        // Both the missing-album case and the empty-album case end here, before the adapter is
        // created, so adapter stays null for the rest of this instance.
        if (albumKey == null || AlbumManager.getInstance().getCount(albumKey) == 0) {
            Toast.makeText(this, R.string.album_delete_no_item_selected, Toast.LENGTH_SHORT).show();
            finish();
            return;
        }
        adapter = new MediaPagerAdapter(albumKey);
        adapter.setPager(pager);
        // Tapping a picture toggles the bottom bar and the toolbar together, keying off the bottom
        // bar's state so the two stay in step.
        adapter.setPageClickListener(() -> {
            int visibility = bottomBar.getVisibility() == View.VISIBLE ? View.GONE : View.VISIBLE;
            bottomBar.setVisibility(visibility);
            toolbar.setVisibility(visibility);
        });
        pager.setAdapter(adapter);
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Swipes update the title through this listener; the explicit call below covers
                // the starting page, which may not produce a page-selected event.
                updateTitle();
            }
        });
        // A negative index is clamped to 0.
        pager.setCurrentItem(Math.max(0, getIntent().getIntExtra("index", 0)), false);
        updateTitle();

        findViewById(R.id.photo_preview_edit).setOnClickListener(v -> editCurrent());
        findViewById(R.id.photo_preview_share).setOnClickListener(v -> shareCurrent());
        findViewById(R.id.photo_preview_delete).setOnClickListener(v -> deleteCurrent());
        // The matching removal in onDestroy ends these callbacks.
        AlbumManager.getInstance().addListener(this);
    }

    @Override
    protected void onDestroy() {
        AlbumManager.getInstance().removeListener(this);
        super.onDestroy();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        menu.add(Menu.NONE, Menu.FIRST, Menu.NONE, R.string.action_more_info);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        if (item.getItemId() == Menu.FIRST) {
            // The photo's details.
            startActivity(new Intent(this, MoreInfoActivity.class).putExtra("intent_key_info", current()));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        // The interstitial is requested before super.onBackPressed, which then closes this screen.
        if (getIntent().getBooleanExtra("intent_extra_show_interstitial_ad", false)) {
            InterstitialPlacements.showInterstitialAd(this, "interstitial_photo_preview",
                    getString(R.string.downloading_facebook_interstitial_ad_title),
                    getString(R.string.facebook_interstitial_ad_subtitle));
        }
        super.onBackPressed();
    }

    @Override
    public void onMediaChanged(List<String> albums) {
        // The adapter check covers an instance that finished early in onCreate. Changes to other
        // albums are ignored, and when this album is emptied the screen closes.
        if (adapter != null && albums.contains(albumKey)) {
            adapter.notifyDataSetChanged();
            if (adapter.getCount() == 0) {
                finish();
            } else {
                updateTitle();
            }
        }
    }

    private void updateTitle() {
        if (getSupportActionBar() != null) {
            // Positions are zero-based, so the third of ten items shows "3/10".
            getSupportActionBar().setTitle((pager.getCurrentItem() + 1) + "/" + adapter.getCount());
        }
    }

    private AlbumManager.MediaInfo current() {
        return adapter.getItem(pager.getCurrentItem());
    }

    /** Hands the photo to this app's editor (it edits the Uri, or the entry for private media). */
    private void editCurrent() {
        AlbumManager.MediaInfo info = current();
        if (info == null) {
            return;
        }
        // Videos and GIFs are refused with a warning before any intent is built.
        if (info.isVideo || ".gif".equals(info.extension)) {
            Toast.makeText(this, R.string.edit_type_warning, Toast.LENGTH_LONG).show();
            return;
        }
        Intent intent = new Intent(Intent.ACTION_EDIT);
        // Limiting the intent to this package keeps the edit inside the app; if no activity
        // matches, the catch below shows the same warning.
        intent.setPackage(getPackageName());
        intent.setDataAndType(info.getUri(), info.mimeType != null ? info.mimeType : "image/*");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("intent_extra_photo_entry", info);
        // The caller's "intent_extra_edit_photo_from_key" is passed through unchanged to the
        // editor.
        intent.putExtra("intent_extra_edit_photo_from_key",
                getIntent().getStringExtra("intent_extra_edit_photo_from_key"));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, R.string.edit_type_warning, Toast.LENGTH_LONG).show();
        }
    }

    private void shareCurrent() {
        AlbumManager.MediaInfo info = current();
        if (info == null) {
            return;
        }
        Uri uri = info.getUri();
        Intent send = new Intent(Intent.ACTION_SEND);
        // When the item has no MIME type, a generic video or image type is chosen from isVideo.
        send.setType(info.mimeType != null ? info.mimeType : (info.isVideo ? "video/*" : "image/*"));
        send.putExtra(Intent.EXTRA_STREAM, uri);
        send.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // The chooser asks the user for a target each time, with no title set.
        startActivity(Intent.createChooser(send, null));
    }

    private void deleteCurrent() {
        final AlbumManager.MediaInfo info = current();
        if (info == null) {
            return;
        }
        AlertDialogBuilder.with(this)
                .setTitle(R.string.delete_item_dialog_title)
                .setMessage(R.string.delete_item_dialog_message)
                .setPositiveButton(R.string.delete_dialog_button_delete, (dialog, which) -> {
                    // This method does not touch the adapter; the pager and title change only when
                    // AlbumManager reports the album through onMediaChanged. A false result shows
                    // no message.
                    if (PhotoLockUtils.removePhotos(Collections.singletonList(new MediaItem(info)))) {
                        Toast.makeText(this, R.string.album_delete_successfully, Toast.LENGTH_SHORT).show();
                    }
                })
                .setNegativeButton(R.string.delete_dialog_button_cancel, null)
                .show();
    }
}
