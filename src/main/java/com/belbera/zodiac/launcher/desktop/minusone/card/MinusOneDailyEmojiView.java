/*
 * A card with an emoji image, texts and a "more" button that opens the emoji store.
 * onFinishInflate looks up the child views and wires only that button. Its click starts
 * EmojiStoreActivity with the constructor's context and then records the click in emoji stats and
 * analytics.
 */
package com.belbera.zodiac.launcher.desktop.minusone.card;

import android.content.Context;
import android.content.Intent;
import android.support.constraint.ConstraintLayout;
import android.util.AttributeSet;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.emoji.EmojiStoreActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.EmojiStats;
import com.vertical.color.phone.views.RoundCornerImageView;

public class MinusOneDailyEmojiView extends ConstraintLayout {

    private RoundCornerImageView emojiImage;
    private TextView emojiTitleView;
    private TextView emojiNameView;
    private TextView moreButton;
    private TextView emojiSubtitleView;
    /**
     * The constructor context, kept for starting the store activity.
     */
    private Context context;


    int selectedIndex = -1;

    public MinusOneDailyEmojiView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        initViews();
    }

    private void initViews() {

        emojiImage = findViewById(R.id.b6p);
        emojiTitleView = findViewById(R.id.b6q);
        emojiNameView = findViewById(R.id.b6r);
        moreButton = findViewById(R.id.b6s);
        emojiSubtitleView = findViewById(R.id.b6u);
        // The explicit intent starts EmojiStoreActivity before any of the tracking calls run.
        moreButton.setOnClickListener(v -> {
            Intent intent = new Intent(context, EmojiStoreActivity.class);
            context.startActivity(intent);
            EmojiStats.trackEmojiMoreClick();
            Analytics.logEvent("B1Screen_Emoji_Used", false, new String[] { "clicked", "more" });
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Card_Clicked", "emoji");
            AdAnalytics.logEvent("B1Screen_Analysis", "B1Screen_Emoji_Click", "click_more");
        });
    }


}
