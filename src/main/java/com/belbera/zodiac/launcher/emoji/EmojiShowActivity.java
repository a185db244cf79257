package com.belbera.zodiac.launcher.emoji;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priledor.style.picscollage.EmojiInfo;
import com.priledor.style.picscollage.EmojiShareHelper;

/**
 * Shows one magic (animated) emoji large, under its collection's name, with a button that shares
 * it through the share sheet. Started from the emoji screen with the extras "emoji_info" (the
 * EmojiInfo) and "collection_name".
 */
public class EmojiShowActivity extends Activity implements EmojiShareHelper.ShareCallback {
    private EmojiInfo emojiInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        emojiInfo = (EmojiInfo) getIntent().getSerializableExtra("emoji_info");
        if (emojiInfo == null) {
            finish();
            return;
        }
        int padding = (int) (16 * getResources().getDisplayMetrics().density);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.setGravity(Gravity.CENTER_HORIZONTAL);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(this);
        title.setText(getIntent().getStringExtra("collection_name"));
        title.setTextSize(18);
        root.addView(title);

        ImageView emojiView = new ImageView(this);
        emojiView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        int size = getResources().getDisplayMetrics().widthPixels - 2 * padding;
        root.addView(emojiView, new LinearLayout.LayoutParams(size, size));
        Glide.with(this).load(emojiInfo.previewPath != null ? emojiInfo.previewPath : emojiInfo.url).into(emojiView);

        Button share = new Button(this);
        share.setText("Share");
        share.setOnClickListener(v -> EmojiShareHelper.shareEmoji(this, emojiInfo, this));
        root.addView(share, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        setContentView(root);
    }

    @Override
    public void onTimeout() {
        Toast.makeText(this, "Emoji is not ready yet, try again", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void onReady(EmojiInfo info) {
    }
}
