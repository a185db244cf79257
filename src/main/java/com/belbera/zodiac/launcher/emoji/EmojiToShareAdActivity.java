/*
 * Shows one emoji full-size with a share button, a close button and an ad slot, and records
 * shares. start() packs the EmojiInfo and collection name into the launch intent, and onCreate
 * inflates the layout and calls bindContent, which reads them back, loads the image and adds the
 * ad fragment. Sharing goes through EmojiShareHelper with this activity as its callback, and
 * onReady then moves the emoji to the front of the stored recents list and logs the send. The
 * adShown flag is set by the ad fragment's listener and read in onDestroy to save and report the
 * ad outcome.
 */
package com.belbera.zodiac.launcher.emoji;

import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.ViewTarget;
import com.bumptech.glide.request.transition.Transition;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.AdFragment;
import com.priledor.style.picscollage.AdPlacement;
import com.priledor.style.picscollage.AdPrefs;
import com.priledor.style.picscollage.AdAnalytics;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AppContext;
import com.priledor.style.picscollage.EmojiInfo;
import com.priledor.style.picscollage.EmojiShareHelper;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ImageLoader;
import com.priledor.style.picscollage.ActivityLauncher;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.PrefsStore;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmojiToShareAdActivity extends HostActivity implements EmojiShareHelper.ShareCallback {

    /**
     * Sent as the "type" value of the share analytics; it is null when the launching intent lacks
     * the extra.
     */
    private String collectionName;
    /**
     * Set once the ad fragment reports a load, not a display; it is saved and logged when the
     * activity is destroyed.
     */
    private boolean adShown = false;

    public static void start(Context context, EmojiInfo emojiInfo, String collectionName) {
        Intent intent = new Intent(context, EmojiToShareAdActivity.class);
        // These key names must match the ones bindContent reads back; EmojiInfo travels as a
        // Serializable extra.
        intent.putExtra("emoji_info", emojiInfo);
        intent.putExtra("collectionName", collectionName);
        ActivityLauncher.launch(context, intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.k3);
        bindContent();
    }

    private void bindContent() {
        final Intent intent = getIntent();
        // Without an intent or an emoji there is nothing to show, so the activity closes before
        // any listener or the ad fragment is set up.
        if (intent == null) {
            finish();
            return;
        }
        collectionName = intent.getStringExtra("collectionName");

        final EmojiInfo emoji = (EmojiInfo) intent.getSerializableExtra("emoji_info");
        if (emoji == null) {
            finish();
            return;
        }

        // This activity is handed in as the ShareCallback, whose onReady and onTimeout it
        // implements.
        findViewById(R.id.am6).setOnClickListener((View view) -> {
            EmojiShareHelper.shareEmoji(EmojiToShareAdActivity.this, emoji, EmojiToShareAdActivity.this);
        });
        findViewById(R.id.am7).setOnClickListener((View view) -> finish());
        final SquareImageView imageView = findViewById(R.id.alv);
        Context context = imageView.getContext();

        switch (emoji.type) {
            case PNG:
            case JPG:
                // A placeholder shows until the request delivers; a null bitmap leaves the
                // placeholder in place.
                imageView.setImageResource(R.drawable.a8w);
                ImageLoader.with(context)
                        .asBitmap()
                        .load(emoji.url)
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(Bitmap resource, Transition<? super Bitmap> transition) {
                                showBitmap(resource, transition);
                            }

                            private void showBitmap(Bitmap bitmap, Transition<? super Bitmap> transition) {
                                if (bitmap != null) {
                                    imageView.setImageBitmap(bitmap);
                                }
                            }
                        });
                break;
            case GIF:
                // GIFs decode to a GifDrawable, and with DiskCacheStrategy.DATA only the fetched
                // source data is cached on disk.
                imageView.setImageResource(R.drawable.a8w);
                ImageLoader.with(context)
                        .as(GifDrawable.class)
                        .load(emoji.url)
                        .diskCacheStrategy(DiskCacheStrategy.DATA)
                        .into(new ViewTarget<SquareImageView, GifDrawable>(imageView) {
                            @Override
                            public void onResourceReady(GifDrawable resource, Transition<? super GifDrawable> transition) {
                                showGif(resource, transition);
                            }

                            private void showGif(GifDrawable bitmap, final Transition<? super GifDrawable> transition) {
                                // The target's view is the SquareImageView passed in, which is a
                                // GifImageView subclass, so the cast holds.
                                GifImageView gif = ((GifImageView) view);
                                gif.setImageDrawable(bitmap);
                            }
                        });
                break;
            // Any other type leaves the view empty, with no placeholder.
            default:
                break;
        }
        showAdFragment();
    }

    private void showAdFragment() {
        // The fragment goes into container am9, which onAdShown makes visible.
        AdFragment fragment = new AdFragment();
        fragment.setListener(new AdFragment.AdFragmentListener() {
            @Override
            public void onAdFailed() {

            }

            @Override
            public void onAdLoaded() {
                adShown = true;
            }

            @Override
            public void onAdShown() {
                FrameLayout adLayout = findViewById(R.id.am9);
                adLayout.setVisibility(View.VISIBLE);
            }
        });
        Bundle args = new Bundle();
        args.putString("ad_placement", AdPlacement.EMOJI);
        args.putBoolean("ACB_PHONE_MESSAGE_AD_SHOW", true);
        fragment.setArguments(args);
        FragmentTransaction transaction = getFragmentManager().beginTransaction().add(R.id.am9, fragment);
        // commitAllowingStateLoss avoids an exception if state was already saved, and the
        // isFinishing check skips adding the ad to a closing activity.
        if (!isFinishing())
            transaction.commitAllowingStateLoss();

    }

    @Override
    public void onTimeout() {
    }

    @Override
    public void onReady(EmojiInfo emoji) {
        // Called back by EmojiShareHelper after a share request; the emoji goes to the front of
        // recents first, and then three events are logged.
        addToRecents(emoji);
        Analytics.logEvent("Emoji_Tab_Send", true, new String[]{"type", getCollectionName(), "name", emoji.url});
        AdAnalytics.logEvent("Emoji_Function", "Launcher_Emoji_Analysis", "Emoji_Tab_Send");
        Analytics.logEvent("Emoji_Tab_Share_Show", new String[]{"type", getCollectionName()});
    }

    private String getCollectionName() {
        return collectionName;
    }


    /**
     * Keeps recents as a most-recent-first list of EmojiInfo.toString() labels: an existing label
     * is removed and reinserted at index 0, so [a, b, c] with b shared becomes [b, a, c]. Only the
     * first matching entry is removed. The list is written back and "update_recents" is posted so
     * listeners can refresh.
     */
    private void addToRecents(EmojiInfo emojiInfo) {
        PrefsStore prefs = PrefsStore.get(AppContext.EMOJI_PREFS);
        List<String> list = prefs.getStringList("recents");
        String itemLabel = emojiInfo.toString();
        if (list.remove(itemLabel)) {
            Logger.info("EmojiToShareAdActivity", "Item " + itemLabel + " already in recents, moving to first");
        } else {
            Logger.info("EmojiToShareAdActivity", "Adding item " + itemLabel + " into recents");
        }
        list.add(0, itemLabel);
        prefs.putStringList("recents", list);
        EventBus.post("update_recents");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Records per placement whether an ad loaded during this visit and reports the same flag;
        // the extra show event is sent only when it is true.
        AdPrefs.save(AdPlacement.EMOJI, adShown);
        Analytics.logEvent("EmojiShare_AD_Show", new String[]{"type", String.valueOf(adShown)});
        AdAnalytics.logEvent("Launcher_AdChance_Viewed_In_App", AdPlacement.EMOJI, String.valueOf(adShown));
        if (adShown) {
            AdAnalytics.logEvent("Launcher_AdShow_Analysis", AdPlacement.EMOJI, "emoji");
        }
    }
}
