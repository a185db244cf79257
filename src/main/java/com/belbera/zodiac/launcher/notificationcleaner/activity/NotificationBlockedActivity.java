package com.belbera.zodiac.launcher.notificationcleaner.activity;

import android.content.Intent;
import android.database.ContentObserver;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.notificationcleaner.data.NotificationCleanerProvider;
import com.priledor.style.picscollage.BaseCompatActivity;

/**
 * Notifications the cleaner has blocked, newest first, as stored in NotificationCleanerProvider;
 * "Clean all" deletes them. The list follows the store while the screen is open. Settings opens the
 * choice of apps to block.
 */
public class NotificationBlockedActivity extends BaseCompatActivity {

    private SimpleCursorAdapter adapter;
    private TextView countView;
    private View emptyView;

    private final ContentObserver observer = new ContentObserver(new Handler(Looper.getMainLooper())) {
        @Override
        public void onChange(boolean selfChange) {
            reload();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.notification_blocked_activity);
        Toolbar toolbar = findViewById(R.id.lk);
        toolbar.setTitle("Notification cleaner");
        toolbar.setNavigationOnClickListener(v -> finish());
        // The cleaner's settings: which apps it blocks.
        toolbar.getMenu().add("Settings").setShowAsActionFlags(MenuItem.SHOW_AS_ACTION_ALWAYS)
                .setOnMenuItemClickListener(item -> {
                    startActivity(new Intent(this, NotificationSettingActivity.class));
                    return true;
                });

        countView = findViewById(R.id.notification_blocked_count);
        emptyView = findViewById(R.id.notification_blocked_empty);
        ListView list = findViewById(R.id.notification_blocked_list);
        adapter = new SimpleCursorAdapter(this, android.R.layout.simple_list_item_2, null,
                new String[]{NotificationCleanerProvider.COLUMN_TITLE, NotificationCleanerProvider.COLUMN_TEXT},
                new int[]{android.R.id.text1, android.R.id.text2}, 0);
        list.setAdapter(adapter);
        findViewById(R.id.notification_blocked_clean).setOnClickListener(v ->
                getContentResolver().delete(NotificationCleanerProvider.getNotificationsUri(this), null, null));

        getContentResolver().registerContentObserver(NotificationCleanerProvider.getNotificationsUri(this), true, observer);
        reload();
    }

    private void reload() {
        Cursor cursor = getContentResolver().query(NotificationCleanerProvider.getNotificationsUri(this), null,
                null, null, NotificationCleanerProvider.COLUMN_POST_TIME + " DESC");
        Cursor old = adapter.swapCursor(cursor);
        if (old != null) {
            old.close();
        }
        int count = cursor == null ? 0 : cursor.getCount();
        countView.setText(count + " notifications blocked");
        emptyView.setVisibility(count == 0 ? View.VISIBLE : View.GONE);
    }

    @Override
    protected void onDestroy() {
        getContentResolver().unregisterContentObserver(observer);
        Cursor old = adapter.swapCursor(null);
        if (old != null) {
            old.close();
        }
        super.onDestroy();
    }
}
