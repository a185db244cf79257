/*
 * Shows a custom long toast whose layout, text and position depend on a screen id, repeating it a
 * given number of times one second apart. show builds a runnable that lazily creates the shared
 * toast, shows it, and animates its titles on the first run only. cancel removes pending runs and
 * cancels the toast. The toast, runnable and handler are static, so all calls share one toast
 * until cancel clears it.
 */
package com.priledor.style.picscollage;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.method.LinkMovementMethod;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;
import android.widget.Toast;

import com.belbera.zodiac.launcher.R;

public class SetAsDefaultToasts {
    /**
     * Created on the first run and reused by later runs and later show calls until cancel sets it
     * back to null; a later call's screen id is ignored while it exists.
     */
    private static Toast toast;
    private static Runnable showRunnable;
    /**
     * Created when the class loads and bound to that thread's looper, which every posted run uses.
     */
    private static Handler handler = new Handler();

    @SuppressLint("ShowToast")
    public static void show(final Context context, final int screenId, int times) {
        // An array holder lets the lambda flip the flag; each show call gets its own.
        final boolean[] isFirst = {true};
        // Each call replaces the stored runnable, so cancel can remove only the latest call's
        // pending runs.
        showRunnable = () -> {
            try {
                if (toast == null) {
                    toast = makeToast(context, screenId);
                    // makeToast returns null on any failure; that run gives up, and a later run
                    // tries again.
                    if (toast == null) {
                        Logger.log("SetAsDefaultToasts", "makeToast failed");
                        return;
                    }
                }
                toast.show();

                // Only the first run of this call animates the titles; later runs show the same
                // view again without animating.
                if (isFirst[0]) {
                    animateViews(toast.getView(), screenId);
                    isFirst[0] = false;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        };

        // Posts times - 1 runs at 0, 1000, 2000 ms and so on. For example, times = 3 gives runs at
        // 0 and 1000 ms, and times of 1 or less posts nothing.
        for (int i = 0; i < times - 1; i++) {
            handler.postDelayed(showRunnable, 1000L * i);
        }
    }

    private static Toast makeToast(Context context, int screenId) {
        Toast fancyToastInstance;

        try {
            Toast toast = new Toast(context);
            toast.setView(createView(context, screenId));

            // Gravity by screen id: 1 is centred and 30 dp lower, 2, 3 and 6 sit at the bottom, 4
            // at the top, and 5 is centred. Any other id keeps the toast's default position.
            switch (screenId) {
                case 1:
                    int minDistance = Math.max(toast.getView().getHeight(), DisplayUtils.dpToPx(170));
                    ScreenUtils.getScreenHeight();
                    toast.setGravity(Gravity.CENTER, 0, DisplayUtils.dpToPx(30));
                    break;
                case 2:
                case 3:
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
                case 4:
                    toast.setGravity(Gravity.TOP, 0, 0);
                    break;
                case 5:
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    break;
                case 6:
                    toast.setGravity(Gravity.BOTTOM, 0, 0);
                    break;
                default:
                    break;
            }

            toast.setDuration(Toast.LENGTH_LONG);

            // The toast's window parameters are fetched by reflection through a non-public method
            // and widened to full width; if the lookup or the call fails, the catch below makes
            // the result null.
            WindowManager.LayoutParams wp =
                    (WindowManager.LayoutParams) ReflectionCache.getMethod(Toast.class, "getWindowParams")
                            .invoke(toast);
            wp.width = ViewGroup.LayoutParams.MATCH_PARENT;

            fancyToastInstance = toast;

        } catch (Exception e) {
            e.printStackTrace();
            fancyToastInstance = null;
        }

        return fancyToastInstance;
    }

    public static void cancel() {
        if (showRunnable != null) {
            // removeCallbacks drops every pending post of this runnable, so the latest call makes
            // no further runs.
            handler.removeCallbacks(showRunnable);
            showRunnable = null;
        }
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static View createView(Context context, int screenId) {
        View rootView;

        // Layout by screen id: 4 gets an icon inside its text, 5 is inflated as is, and 6 gets its
        // five lines filled. Every other id, including 1 to 3, gets the title and the change text.
        switch (screenId) {
            case 4:
                rootView = LayoutInflater.from(context).inflate(R.layout.wt, null);
                TextView settingHomeText = rootView.findViewById(R.id.bhr);
                String fullText = context.getString(R.string.aj3);
                SpannableString spannable = new SpannableString(fullText);
                String appName = context.getString(R.string.ae9);
                // Drops the first and last characters of the app name, so "(Name)" becomes "Name".
                // The name must have at least two characters, or substring throws.
                String appNameTrimmed = appName.substring(1, appName.length() - 1);
                int index = fullText.indexOf(appNameTrimmed);
                // The icon replaces the single character two places before the trimmed name; a
                // match at index 10 puts it over index 8 up to 9. A match before index 2, or no
                // match (-1), leaves the text without an icon.
                if (index >= 2) {
                    int appIconSize = DisplayUtils.dpToPx(40);
                    SizedImageSpan span =
                            new SizedImageSpan(context, R.drawable.ic_welcome_host_app_icon, appIconSize);
                    spannable.setSpan(span, index - 2, index - 1,
                            Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                }
                settingHomeText.setText(spannable);
                break;
            case 5:
                rootView = LayoutInflater.from(context).inflate(R.layout.os, null);
                break;
            case 6:
                rootView = LayoutInflater.from(context).inflate(R.layout.ot, null);
                setupLines(context, rootView);
                break;
            default:
                rootView = LayoutInflater.from(context).inflate(R.layout.ws, null);
                TextView numberTitleView = rootView.findViewById(R.id.bho);
                String description = context.getString(R.string.aik);
                // The title is one string followed by another, in which each literal "Launcher" is
                // replaced by a third string.
                numberTitleView.setText(context.getString(R.string.db4) + description.replace("Launcher", context.getString(R.string.a2v)));
                setupChangeText((TextView) rootView.findViewById(R.id.bhs));

        }

        return rootView;
    }

    private static void setupChangeText(TextView change) {
        Context context = change.getContext();
        change.setText("");
        String full = context.getString(R.string.ais);
        String target = "CHANGE";
        // The text must contain "CHANGE", and the span covers exactly that word; otherwise start
        // is -1 and setSpan throws.
        int start = full.indexOf(target);
        int end = start + target.length();
        SpannableString spannable = new SpannableString(full);
        Drawable hand = context.getResources().getDrawable(R.drawable.tp);

        // Draws the hand drawable in place of the word, then draws the ask text over it.
        spannable.setSpan(new ImageSpan(hand) {
            @Override
            public void draw(Canvas canvas, CharSequence text, int start,
                             int end, float x, int top, int y, int bottom,
                             Paint paint) {
                // The hand is 30 dp tall and as wide as the ask text measured at 30 dp. handHeight
                // is the font line height at that size and shifts the top and bottom passed to the
                // base draw.
                int handSize = DisplayUtils.dpToPx(30);
                int textSize = DisplayUtils.dpToPx(16);
                String askText = context.getString(R.string.oo);
                paint.setTextSize(handSize);
                int handWidth = Math.round(paint.measureText(askText));

                getDrawable().setBounds(0, 0, handWidth, handSize);

                int handHeight = Math.round(
                        paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                super.draw(canvas, text, start, end, x, top + (bottom - handHeight), y,
                        bottom - (bottom - handHeight), paint);

                // The shared paint switches to white at 16 dp, and the ask text is centred
                // horizontally on the hand. A 300 px hand and 160 px text start 70 px right of x,
                // and the baseline is raised by half the gap between the two font heights.
                paint.setColor(Color.WHITE);
                paint.setTextSize(textSize);
                int textWidth = Math.round(paint.measureText(askText));
                int textHeight = Math.round(
                        paint.getFontMetrics().descent - paint.getFontMetrics().ascent);
                canvas.drawText(askText, x + (handWidth - textWidth) / 2,
                        (y - (handHeight - textHeight) / 2), paint);

            }
        }, start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        change.setText(spannable);
        change.setMovementMethod(LinkMovementMethod.getInstance());
    }

    /**
     * Fades each title in while sliding it up 30 px, with the second starting 1200 ms after the
     * first; a title missing from the inflated layout is skipped.
     */
    private static void animateViews(View rootView, int screenId) {
        // animate the first Title
        View titleOne = rootView.findViewById(R.id.bho);
        if (titleOne != null) {
            titleOne.setVisibility(View.VISIBLE);
            titleOne.setAlpha(0f);
            titleOne.setTranslationY(30);
            ValueAnimator animator = AnimatorFactory.create(titleOne,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0));
            animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));
            animator.start();
        }

        // animate the second Title
        View titleTwo = rootView.findViewById(R.id.bhp);
        if (titleTwo != null) {
            titleTwo.setVisibility(View.VISIBLE);
            titleTwo.setAlpha(0f);
            titleTwo.setTranslationY(30);
            ValueAnimator animator = AnimatorFactory.create(titleTwo,
                    PropertyValuesHolder.ofFloat(View.ALPHA, 0f, 1f),
                    PropertyValuesHolder.ofFloat(View.TRANSLATION_Y, 30, 0));
            animator.setInterpolator(InterpolatorFactory.create(0.17f, 0.17f, 0.35f, 1f));
            animator.setStartDelay(1200);
            animator.start();
        }
    }

    /**
     * Each of the five lines is a leading string resource followed by its text; lines one, two and
     * five share the same leading string.
     */
    private static void setupLines(Context context, View rootView) {
        TextView lineOne = rootView.findViewById(R.id.ayv);
        TextView lineTwo = rootView.findViewById(R.id.ayw);
        TextView lineThree = rootView.findViewById(R.id.ayx);
        TextView lineFour = rootView.findViewById(R.id.ayy);
        TextView lineFive = rootView.findViewById(R.id.az0);

        Resources resources = context.getResources();
        String envelope = resources.getString(R.string.aj4);
        String paperAirplane = resources.getString(R.string.aj1);
        String phone = resources.getString(R.string.aj0);
        String customTypeaceClick = resources.getString(R.string.aiy);
        String customTypefaceSuccess = resources.getString(R.string.aix);
        String customTypefaceSwipe = resources.getString(R.string.aiu);
        String customTypefaceContact = resources.getString(R.string.aiw);
        String customTypefaceBack = resources.getString(R.string.aiv);

        lineOne.setText(envelope + customTypeaceClick);
        lineTwo.setText(envelope + customTypefaceSuccess);
        lineThree.setText(paperAirplane + customTypefaceSwipe);
        lineFour.setText(phone + customTypefaceContact);
        lineFive.setText(envelope + customTypefaceBack);
    }
}
