/*
 * Contact row with an avatar and display name. The avatar is the contact's photo when a photo URI
 * exists, otherwise a 56dp circle in one of ten colours showing the name's first letter in upper
 * case. The colour comes from the phone number's last character, so a given number always gets the
 * same colour.
 */
package com.belbera.zodiac.launcher.desktop.minusone.contacts;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.net.Uri;
import android.provider.MediaStore;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.ContactInfo;
import com.priledor.style.picscollage.DisplayUtils;
import com.superapps.view.CircleImageView;

import java.util.Random;

public class ContactsView extends LinearLayout {
    private CircleImageView avatarView;
    private TextView nameView;

    public ContactsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        avatarView = (CircleImageView) findViewById(R.id.ml);
        nameView = (TextView) findViewById(R.id.mm);
    }

    /**
     * With a photo URI the bitmap is loaded, and a load failure clears the avatar.
     * Without one, a letter avatar is drawn.
     */
    public void setContact(ContactInfo info) {
        if(info.getPhotoUri() != null) {
            Uri uri = Uri.parse(info.getPhotoUri());
            try {
                // The bitmap is decoded synchronously on the calling thread.
                Bitmap bitmap = MediaStore.Images.Media.getBitmap(getContext().getContentResolver(), uri);
                avatarView.setImageBitmap(bitmap);
            } catch (Exception e) {
                e.printStackTrace();
                avatarView.setImageDrawable(null);
            }
        } else {
            String number = info.getPhoneNumber();
            int color;
            // Color index from the last digit of the number, random if there is none
            if(number != null && number.length() > 0) {
                // For example, "5551234" gives '4' - '0' = 4; a non-digit last character can fall
                // outside 0–9 and is folded by pickColor.
                color = number.charAt(number.length() - 1) - '0';
            } else {
                // Without a number the colour is random, so it can differ each time the contact is
                // bound.
                color = new Random().nextInt(10);
            }
            drawLetterAvatar(info.getDisplayName(), color);
        }

        nameView.setText(info.getDisplayName());
    }

    private void drawLetterAvatar(String displayName, int color) {
        // The name must be non-null and non-empty for substring to succeed.
        String letter = displayName.substring(0, 1);
        String text = letter.toUpperCase();
        Bitmap bitmap = Bitmap.createBitmap(DisplayUtils.dpToPx(56f), DisplayUtils.dpToPx(56f), Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(bitmap);
        Paint paint = new Paint();
        Paint textPaint = new Paint();
        // Top and bottom are given swapped, but centerY is still half the height.
        Rect rect = new Rect(0, bitmap.getHeight(), bitmap.getWidth(), 0);
        paint.setAntiAlias(true);
        textPaint.setAntiAlias(true);
        textPaint.setColor(Color.parseColor("#FFFFFF"));
        textPaint.setTextSize(DisplayUtils.dpToPx(28f));

        paint.setColor(Color.parseColor(pickColor(color)));
        Paint.FontMetricsInt fontMetricsInt = textPaint.getFontMetricsInt();
        // Baseline equals the centre minus the average of top and bottom. For example, top -30 and
        // bottom 8 give centerY + 15 - 4, which centres the glyph box vertically.
        int y = rect.centerY() - fontMetricsInt.top / 2 - fontMetricsInt.bottom / 2;
        textPaint.setTextAlign(Paint.Align.CENTER);
        // A 28dp radius is half the 56dp bitmap, so the circle fills it.
        canvas.drawCircle(bitmap.getWidth() / 2f, bitmap.getHeight() / 2f,
                DisplayUtils.dpToPx(28f), paint);
        canvas.drawText(text, rect.centerX(), y, textPaint);
        canvas.save();
        avatarView.setImageBitmap(bitmap);
    }

    /**
     * Ten entries, one for each digit 0–9.
     */
    private static final String[] avatarColors = new String[]{
            "#233143",
            "#53d0b0",
            "#f95959",
            "#fad05b",
            "#6b60c5",
            "#659cc8",
            "#455d7a",
            "#54968f",
            "#f28fac",
            "#7044af"
    };

    private String pickColor(int color) {
        // Out-of-range indexes fold with abs and modulo. For example, '+' gives 43 - 48 = -5,
        // which becomes 5, and 'A' gives 17, which becomes 7.
        if (color < 0 || color > avatarColors.length - 1) {
            color = Math.abs(color) % avatarColors.length;
        }

        return avatarColors[color];
    }
}
