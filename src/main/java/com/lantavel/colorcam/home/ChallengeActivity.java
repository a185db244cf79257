/*
 * Shows a challenge page whose head image, three text blocks and button colour are read from
 * AssetConfig under a path that differs by whether the Instagram entry is enabled, above a
 * two-column gallery. The style extra set by startChallenge picks one of two layouts. In the
 * default style, the head image, the check-more text and the main button all lead to openFacebook.
 * In the Instagram style, those buttons are hidden and Instagram and Facebook tiles are shown
 * instead. The Instagram tile slides up a sheet that onCreate builds once and that is attached to
 * rootView on demand; its album and camera rows ask for a permission before opening the matching
 * screen, while its cancel row or backdrop slides it away and detaches it.
 */
package com.lantavel.colorcam.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.priledor.style.picscollage.ActivityClasses;
import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.ChallengeConfig;
import com.priledor.style.picscollage.ChallengeGalleryAdapter;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.OverlayPermission;
import com.priledor.style.picscollage.PermissionHelper;
import com.priledor.style.picscollage.AssetConfig;
import com.priledor.style.picscollage.ScreenUtils2;

/**
 * Acts as its own click listener for the default-style buttons; onClick tells them apart by view
 * id.
 */
public class ChallengeActivity extends HostActivity implements View.OnClickListener {
    private ViewGroup rootView;
    /**
     * Resolved when the instance is constructed, before onCreate runs; it is the fourth key in
     * every AssetConfig path used here, so the two values read from separate config branches.
     */
    private String challengeTag = ChallengeConfig.isInstagramEntryEnabled() ? "ChallengeInstagram" : "ChallengeNoInstagram";
    /**
     * Holds EXTRA_STYLE from the launching intent; 0 when the extra is absent, which selects the
     * default layout.
     */
    private int style;
    /**
     * Only created in the Instagram style and null otherwise, which is why onBackPressed checks it
     * before use.
     */
    private View insSelectSheet;

    /**
     * Any other value, including the missing-extra default of 0, gives the default style.
     */
    public static int STYLE_INSTAGRAM = 1;
    public static String EXTRA_STYLE = "style";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResources2.layout.activity_challenge);
        rootView = (ViewGroup) findViewById(AppResources2.id.rootview);
        style = getIntent().getIntExtra(EXTRA_STYLE, 0);

        // Falls back to the given hex when the config key is missing; Color.parseColor throws
        // IllegalArgumentException for a configured value it cannot parse.
        int buttonColor = Color.parseColor(AssetConfig.getString("#f7366d", new String[]{"Application", "Home", "Challenge", challengeTag, "buttonColor"}));
        ImageView headImageView = (ImageView) findViewById(AppResources2.id.challenge_detail_preview_iv);

        // In the Instagram style the head image is display-only; only the default style makes it
        // open the Facebook page.
        if (style != STYLE_INSTAGRAM) {
            headImageView.setOnClickListener(this);
        }

        Glide.with(this).load(ChallengeConfig.getEntryUrl()).into(headImageView);

        TextView tv = (TextView) findViewById(AppResources2.id.challenge_first_text_view);
        tv.setText(buildDocumentText("first"));

        TextView tv2 = (TextView) findViewById(AppResources2.id.challenge_second_text_view);
        tv2.setText(buildDocumentText("second"));

        TextView tv3 = (TextView) findViewById(AppResources2.id.challenge_third_text_view);
        tv3.setText(buildDocumentText("third"));

        TextView checkMore = (TextView) findViewById(AppResources2.id.challenge_check_more);
        // The Instagram style hides the check-more text and its spacer; the default style gives it
        // a ripple background in the configured button colour.
        if (style == STYLE_INSTAGRAM) {
            checkMore.setVisibility(View.GONE);
            findViewById(AppResources2.id.id_space).setVisibility(View.GONE);
        } else {
            checkMore.setOnClickListener(this);
            Drawable rippleFill = ButtonDrawables.createRippleFill(buttonColor, 0);
            checkMore.setBackground(rippleFill);
        }

        TextView button = (TextView) findViewById(AppResources2.id.challenge_button);
        if (style == STYLE_INSTAGRAM) {
            button.setVisibility(View.GONE);
        } else {
            button.setOnClickListener(this);
            Drawable rippleFill = ButtonDrawables.createRippleFill(buttonColor, 0);
            button.setBackground(rippleFill);
        }

        // Builds the join-method sheet once; it is not attached here but added to rootView each
        // time the Instagram tile is tapped.
        if (style == STYLE_INSTAGRAM) {

            insSelectSheet = View.inflate(this, AppResources2.layout.challenge_ins_select_sheet, null);
            insSelectSheet.setVisibility(View.GONE);
            final View rlBottom = insSelectSheet.findViewById(AppResources2.id.rl_bottom);

            final View tvCancel = insSelectSheet.findViewById(AppResources2.id.tv_cancel);
            tvCancel.setBackgroundDrawable(ButtonDrawables.createRippleFill(Color.WHITE, 0));
            // One slide-out animation is shared by the cancel row and the backdrop tap, and each
            // tap replaces its listener; the sheet is detached from rootView only when the slide
            // ends, so the panel stays visible while it moves.
            final Animation slideOut = AnimationUtils.loadAnimation(this, AppResources2.anim.slide_bottom_out);
            tvCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerEventLogger.log("Challenge_Ins_join_ways_button_click", "from", "cancel");

                    rlBottom.startAnimation(slideOut);
                    slideOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rootView.removeView(insSelectSheet);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

            // Tapping the dimmed area around the panel closes the sheet the same way as cancel,
            // but logs no event.
            insSelectSheet.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    rlBottom.startAnimation(slideOut);
                    slideOut.setAnimationListener(new Animation.AnimationListener() {
                        @Override
                        public void onAnimationStart(Animation animation) {

                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            rootView.removeView(insSelectSheet);
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {

                        }
                    });
                }
            });

            View tvAlbum = insSelectSheet.findViewById(AppResources2.id.tv_album);
            tvAlbum.setBackgroundDrawable(ButtonDrawables.createRippleFill(Color.WHITE, 0));

            tvAlbum.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The album screen opens only after storage permission is granted, and the
                    // extra marks the pick as being for the Instagram challenge; the cancel and
                    // finish callbacks do nothing, so a refusal leaves the sheet open.
                    PermissionHelper.requestStorage(ChallengeActivity.this, new PermissionHelper.PermissionRequestCallback() {
                        @Override
                        public void onGranted() {
                            TrackerEventLogger.log("Challenge_Ins_join_ways_button_click", "from", "choose");

                            Intent intent = new Intent(ChallengeActivity.this, ActivityClasses.getAlbumActivity());
                            intent.putExtra("select_photo_for_ins", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onCanceled() {

                        }
                    }, "challenge_album");
                }
            });

            View tvPhoto = insSelectSheet.findViewById(AppResources2.id.tv_photo);
            tvPhoto.setBackgroundDrawable(ButtonDrawables.createRippleFill(Color.WHITE, 0));

            tvPhoto.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Camera permission gates the camera screen; FLAG_ACTIVITY_CLEAR_TOP brings an
                    // existing camera activity in this task to the top rather than stacking
                    // another, and the extra marks the shot as a challenge photo.
                    PermissionHelper.requestCamera(ChallengeActivity.this, new PermissionHelper.PermissionRequestCallback() {
                        @Override
                        public void onGranted() {
                            TrackerEventLogger.log("Challenge_Ins_join_ways_button_click", "from", "take");

                            Intent intent = new Intent(ChallengeActivity.this, ActivityClasses.getCameraActivity());
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            intent.putExtra("intent_extra_challenge_take_pic", true);
                            startActivity(intent);
                        }

                        @Override
                        public void onFinished() {

                        }

                        @Override
                        public void onCanceled() {

                        }
                    }, "challenge_take_photo");
                }
            });

            // The sheet layout's background must be a TransitionDrawable or this cast throws
            // ClassCastException; the Instagram tile's click runs its fade over 500 ms.
            final TransitionDrawable background = (TransitionDrawable) insSelectSheet.getBackground();

            findViewById(AppResources2.id.ll_ins_style).setVisibility(View.VISIBLE);
            View rlIns = findViewById(AppResources2.id.rl_ins);
            rlIns.setBackgroundDrawable(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.color.ins_color), 0));
            rlIns.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TrackerEventLogger.log("Challenge_Ins_Instagram_icon_click");
                    // A view can have only one parent, so a sheet still attached from an earlier
                    // open (for example after the back key only hid it) is removed first;
                    // otherwise addView would throw IllegalStateException.
                    if (insSelectSheet.getParent() != null) {
                        rootView.removeView(insSelectSheet);
                    }
                    insSelectSheet.setVisibility(View.VISIBLE);
                    rootView.addView(insSelectSheet, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                    Animation slideIn = AnimationUtils.loadAnimation(ChallengeActivity.this, AppResources2.anim.slide_bottom_in);
                    rlBottom.startAnimation(slideIn);
                    background.startTransition(500);

                }
            });
            View rlFb = findViewById(AppResources2.id.rl_fb);
            rlFb.setBackgroundDrawable(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.color.facebook_color), 0));
            rlFb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    TrackerEventLogger.log("Challenge_Ins_Facebook_icon_click");
                    openFacebook();
                }
            });
        }

        RecyclerView recyclerView = (RecyclerView) findViewById(AppResources2.id.challenge_gallery_rv);
        // The grid never scrolls itself, and nested scrolling is turned off, so it neither scrolls
        // on its own nor passes nested scroll events on.
        GridLayoutManager layoutManager = new GridLayoutManager(getBaseContext(), 2) {
            @Override
            public boolean canScrollVertically() {
                return false;
            }
        };
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setNestedScrollingEnabled(false);
        int spacing = getResources().getDimensionPixelSize(AppResources2.dimen.challenge_item_margin);
        // ItemSpacing puts one spacing on each side of every cell, which is four spacings across
        // the two columns; this width reserves six. Example: a 1080 px screen with 10 px spacing
        // gives 1080 - 60 = 1020, so itemWidth is 510 and the item height is 510 / 0.552,
        // truncated to 923.
        int screenWidth = ScreenUtils2.screenWidth - 2 * 3 * spacing;
        int itemWidth = screenWidth / 2;
        ChallengeGalleryAdapter adapter = new ChallengeGalleryAdapter(itemWidth, (int) (itemWidth / 0.552F));

        recyclerView.setFocusable(false);
        recyclerView.addItemDecoration(new ItemSpacing(spacing));
        recyclerView.setAdapter(adapter);

        // The entry source comes from startChallenge; a launch without that extra is logged as
        // unknown.
        String from = "unknown";
        if (getIntent().hasExtra("challenge_activity_entry_from")) {
            from = getIntent().getStringExtra("challenge_activity_entry_from");
        }
        TrackerEventLogger.log("challenge_page_showed", "from", from);

    }

    /**
     * Builds one text block from the config keys under document/part: a title styled by
     * titleColor, titleSize and titleBold, then a newline, then the body styled by the matching
     * body keys. Sizes are in dip because AbsoluteSizeSpan gets true; the defaults are black, 20
     * and not bold. An empty title drops both itself and the newline, and if both are empty the
     * builder comes back empty. Example: title Join and body Share give Join, a newline, then
     * Share.
     */
    private CharSequence buildDocumentText(String part) {
        SpannableStringBuilder stringBuilder = new SpannableStringBuilder();
        SpannableString title = new SpannableString(AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "titleText"}));
        if (!TextUtils.isEmpty(title)) {
            title.setSpan(new ForegroundColorSpan(Color.parseColor(AssetConfig.getString("#000000", new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "titleColor"}))),
                    0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new AbsoluteSizeSpan(AssetConfig.getInt(20, new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "titleSize"}), true),
                    0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            title.setSpan(new StyleSpan(AssetConfig.getBoolean(false, new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "titleBold"}) ? Typeface.BOLD : Typeface.NORMAL),
                    0, title.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(title);
            stringBuilder.append("\n");
        }

        SpannableString body = new SpannableString(AssetConfig.getString("", new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "bodyText"}));
        if (!TextUtils.isEmpty(body)) {
            body.setSpan(new ForegroundColorSpan(Color.parseColor(AssetConfig.getString("#000000", new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "bodyColor"}))),
                    0, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.setSpan(new AbsoluteSizeSpan(AssetConfig.getInt(20, new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "bodySize"}), true),
                    0, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            body.setSpan(new StyleSpan(AssetConfig.getBoolean(false, new String[]{"Application", "Home", "Challenge", challengeTag, "document", part, "bodyBold"}) ? Typeface.BOLD : Typeface.NORMAL),
                    0, body.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            stringBuilder.append(body);
        }
        return stringBuilder;
    }

    @Override
    public void onClick(View v) {
        // from starts empty on every call, so each branch fills in its own tag: head_image for the
        // image, check_more for the link text, and challenge_button for the main button through
        // the ternary. All three then call openFacebook.
        String from = "";
        int id = v.getId();
        if (id == AppResources2.id.challenge_dismiss) {
            finish();
        } else if (id == AppResources2.id.challenge_detail_preview_iv) {
            if (TextUtils.isEmpty(from)) {
                from = "head_image";
            }
            if (TextUtils.isEmpty(from)) from = "check_more";
            TrackerEventLogger.log("Challenge_jump_to_facebook", "from", TextUtils.isEmpty(from) ? "challenge_button" : from);
            openFacebook();
        } else if (id == AppResources2.id.challenge_check_more) {
            if (TextUtils.isEmpty(from)) {
                from = "check_more";
            }
            TrackerEventLogger.log("Challenge_jump_to_facebook", "from", TextUtils.isEmpty(from) ? "challenge_button" : from);
            openFacebook();
        } else if (id == AppResources2.id.challenge_button) {
            TrackerEventLogger.log("Challenge_jump_to_facebook", "from", TextUtils.isEmpty(from) ? "challenge_button" : from);
            openFacebook();
        } 
    }

    @Override
    public void onBackPressed() {
        // While the join sheet is attached and visible, back only hides it and leaves it attached
        // to rootView; the next Instagram tap detaches it before adding it again. Otherwise back
        // behaves normally.
        if (insSelectSheet != null && insSelectSheet.getParent() != null && insSelectSheet.getVisibility() == View.VISIBLE) {
            insSelectSheet.setVisibility(View.GONE);
        } else {
            super.onBackPressed();
        }
    }


    private void openFacebook() {
        String facebookUrl = ChallengeConfig.getFacebookUrl();
        if (OverlayPermission.isAppInstalled("com.facebook.katana")) {
            PackageManager packageManager = getPackageManager();
            try {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                PackageInfo info = packageManager.getPackageInfo("com.facebook.katana", 0);
                // Installed versions at or above this version code get the facewebmodal link
                // carrying the full URL; older ones get the page link built from the same
                // configured value.
                if (info.versionCode >= 3002850) {
                    Uri uri = Uri.parse("fb://facewebmodal/f?href=" + facebookUrl);
                    intent.setData(uri);
                    startActivity(intent);
                } else {
                    Uri uri = Uri.parse("fb://page/" + facebookUrl);
                    intent.setData(uri);
                    startActivity(intent);
                }
            } catch (Exception e) {
                Toast.makeText(this, getString(AppResources2.string.home_challenge_check_fb_version), Toast.LENGTH_SHORT).show();
            }
        } else {
            Intent webIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(facebookUrl));
            startActivity(webIntent);
        }
    }


    /**
     * Entry point used by other screens: it records where the user came from and picks the
     * Instagram style when ChallengeConfig reports that Instagram is installed.
     */
    public static void startChallenge(Context context, String from) {
        Intent intent = new Intent(context, ChallengeActivity.class);
        intent.putExtra("challenge_activity_entry_from", from);
        // Starting an activity from a non-Activity context, such as an Application, needs
        // FLAG_ACTIVITY_NEW_TASK, or the platform throws.
        if (!(context instanceof Activity))
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (ChallengeConfig.isInstagramInstalled()) {
            intent.putExtra(EXTRA_STYLE, STYLE_INSTAGRAM);
        }
        context.startActivity(intent);
    }

    /**
     * Gives every grid item the same margin on all four sides, so neighbouring items end up two
     * spacings apart and outer items one spacing from the list edge.
     */
    class ItemSpacing extends RecyclerView.ItemDecoration {
        private int spacing;

        ItemSpacing(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {

            outRect.top = spacing;
            outRect.bottom = spacing;
            outRect.left = spacing;
            outRect.right = spacing;
        }
    }

}
