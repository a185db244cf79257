/*
 * Previews a photo passed by URI in the EXTRA_PHOTO_URI extra and hands it to Instagram for the
 * challenge. onCreate copies the challenge hashtag to the clipboard right away. The continue
 * button reveals a tip panel saying so, and the panel's got-it button sends the photo to the
 * Instagram app with ACTION_SEND and closes this screen. The back text finishes the screen, and
 * the tip's close icon hides the panel.
 */
package com.lantavel.colorcam.home;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.priledor.style.picscollage.AppResources2;
import com.priledor.style.picscollage.ButtonDrawables;
import com.priledor.style.picscollage.DebugLog;
import com.priledor.style.picscollage.TrackerEventLogger;
import com.priledor.style.picscollage.HostActivity;
import com.priledor.style.picscollage.ScreenUtils2;

public class ChallengePhotoPreviewActivity extends HostActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Kept as a final local so the got-it listener can attach it later; a missing extra leaves
        // it null.
        final Uri photoUri = getIntent().getParcelableExtra("EXTRA_PHOTO_URI");
        setContentView(AppResources2.layout.challenge_photo_preview_activity);

        ImageView imageView = (ImageView) findViewById(AppResources2.id.iv_bg);
        imageView.setImageURI(photoUri);

        findViewById(AppResources2.id.tv_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        final View tipView = findViewById(AppResources2.id.rl_tip);

        View ivClose = tipView.findViewById(AppResources2.id.iv_close);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.GONE);
            }
        });

        String tip = "The official Instagram hashtag #sweetcamera copied! Do not forget to paste when you send photos. \uD83D\uDE18";
        TextView tvDesc = (TextView) tipView.findViewById(AppResources2.id.tv_desc);
        SpannableString MessageSpan = new SpannableString(tip);
        StyleSpan boldSpan = new StyleSpan(Typeface.BOLD);
        String hashKey = "#sweetcamera";
        // The hashtag must stay inside tip: indexOf returns -1 otherwise, and setSpan would throw
        // for the negative start. The bold and black spans cover exactly the hashtag, from its
        // index for hashKey.length() characters.
        int start = tip.indexOf(hashKey);
        MessageSpan.setSpan(boldSpan, start, start + hashKey.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        MessageSpan.setSpan(new ForegroundColorSpan(Color.BLACK), start, start + hashKey.length(), Spanned.SPAN_INCLUSIVE_INCLUSIVE);
        tvDesc.setText(MessageSpan);

        View tvGotIt = tipView.findViewById(AppResources2.id.tv_got_it);
        tvGotIt.setBackgroundDrawable(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.color.color_accent_primary), ScreenUtils2.dpToPx(22)));
        tvGotIt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sending is limited to the Instagram package, with a JPEG type and the preview
                // URI as the stream; after starting it, the screen logs the click and finishes.
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);
                intent.setPackage("com.instagram.android");
                try {
                    intent.putExtra(Intent.EXTRA_STREAM, photoUri);
                } catch (Exception e) {
                    DebugLog.logMessage(e.getMessage());
                }
                intent.setType("image/jpeg");
                startActivity(intent);

                TrackerEventLogger.log("Challenge_Ins_alert_got_it_click");
                finish();
            }
        });

        View tvShare = findViewById(AppResources2.id.tv_continue);
        // The corner radius is half of 47 dp converted to pixels.
        tvShare.setBackgroundDrawable(ButtonDrawables.createRippleFill(getResources().getColor(AppResources2.color.color_accent_primary), ScreenUtils2.dpToPx(47) / 2));
        tvShare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tipView.setVisibility(View.VISIBLE);
                TrackerEventLogger.log("Challenge_Ins_photo_page_continue_click");
            }
        });

        // Runs on every onCreate, so the hashtag is already on the clipboard before the tip says
        // it was copied.
        ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        ClipData clip = ClipData.newPlainText("challenge", "#sweetcamera");
        clipboard.setPrimaryClip(clip);
    }
}
