/*
 * Shows a clock (hour, minute and a separator), a date line and weather text with an icon, and
 * opens an alarm clock app, a calendar app or the weather screen when those parts are tapped.
 * onFinishInflate looks up the child views and fills them at once. It fills them again one second
 * later, applies the theme text color, reads the app lists from config and wires the click
 * handlers. While the view is attached, event bus messages drive updateTime and updateWeather, and
 * color changes arrive through the listener registered with the Launcher. The hour, minute and
 * separator views are handled as a group: every access is guarded only by the hourView null check,
 * so a layout that has hourView must also have the other two.
 */
package com.belbera.zodiac.launcher.weather.widget;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.belbera.zodiac.launcher.LauncherApplication;
import com.belbera.zodiac.launcher.R;
import com.belbera.zodiac.launcher.view.AutoResizeNoPaddingTextView;
import com.belbera.zodiac.launcher.view.NoPaddingTextView;
import com.belbera.zodiac.launcher.weather.WeatherActivity;
import com.priledor.style.picscollage.Analytics;
import com.priledor.style.picscollage.AnimatorFactory;
import com.priledor.style.picscollage.Launcher;
import com.priledor.style.picscollage.ThemeManager;
import com.priledor.style.picscollage.ThemeColors;
import com.priledor.style.picscollage.ColorChangeListener;
import com.priledor.style.picscollage.ConfigReader;
import com.priledor.style.picscollage.PackageUtils;
import com.priledor.style.picscollage.WeatherManager;
import com.priledor.style.picscollage.EventBus;
import com.priledor.style.picscollage.EventReceiver;
import com.priledor.style.picscollage.EventData;
import com.priledor.style.picscollage.Logger;
import com.priledor.style.picscollage.BitmapHelper;
import com.priledor.style.picscollage.DisplayUtils;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class WeatherClockView extends FrameLayout implements ColorChangeListener, EventReceiver {

    private static final String logTag = WeatherClockView.class.getSimpleName();

    TextView dateView;
    NoPaddingTextView minuteView;
    AutoResizeNoPaddingTextView hourView;
    NoPaddingTextView timeMiddleView;
    private TextView weatherTextView;
    private ImageView weatherIconView;

    /**
     * Package candidates that launchFirstAvailable tries for clock taps. After onFinishInflate
     * this is never null; it is an empty list when the config has no AlarmClock entry.
     */
    List<String> alarmClockApps;
    List<String> calendarApps;

    public WeatherClockView(Context context) {
        this(context, null);
    }

    public WeatherClockView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WeatherClockView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();

        final View clockContainer = findViewById(R.id.bne);
        hourView = (AutoResizeNoPaddingTextView) findViewById(R.id.bnf);
        minuteView = (NoPaddingTextView) findViewById(R.id.bng);
        timeMiddleView = (NoPaddingTextView) findViewById(R.id.time_middle);
        dateView = (TextView) findViewById(R.id.bnh);
        weatherTextView = (TextView) findViewById(R.id.bnj);
        weatherIconView = (ImageView) findViewById(R.id.bnk);

        // Fills the views right away. The posted Runnable runs both updates again one second later
        // on the UI thread.
        updateTime();
        updateWeather();
        if(hourView != null){
            hourView.setTextScale(1.0f);
        }

        postDelayed(() -> {
            updateTime();
            updateWeather();
        }, 1000);

        // Applies theme color
        int textColor = getTextColor();
        // The minute and separator views are colored under the hourView check alone, which relies
        // on the three views being present together.
        if(hourView != null){
            hourView.setTextColor(textColor);
            minuteView.setTextColor(textColor);
            timeMiddleView.setTextColor(textColor);
        }
        dateView.setTextColor(textColor);
        weatherTextView.setTextColor(textColor);

        // Read clickable app list
        Map<String, ?> appListMap = ConfigReader.getMap("Application", "AppLists");
        // The casts check only that each value is a List; the String element type is not checked.
        // A missing key gives null, which is replaced by an empty list below.
        alarmClockApps = (List<String>) appListMap.get("AlarmClock");
        calendarApps = (List<String>) appListMap.get("Calendar");
        if (alarmClockApps == null) {
            alarmClockApps = new ArrayList<>();
        }
        if (calendarApps == null) {
            calendarApps = new ArrayList<>();
        }

        ((Launcher)getContext()).registerColorChangeListener(this);

        // Disables the clock container for the length of the bounce so that repeated taps cannot
        // queue more launches. The end callback enables it again, then logs the click and launches
        // the first available alarm clock package.
        OnClickListener timeClickListener = v -> {
            clockContainer.setEnabled(false);
            playClickAnimation(clockContainer, () -> {
                clockContainer.setEnabled(true);
                Analytics.logEvent("Clock_Clicked");
                PackageUtils.launchFirstAvailable(alarmClockApps, WeatherManager.getInstance().getLaunchContext(), getRootView());
            });
        };
        if(hourView != null){
            hourView.setOnClickListener(timeClickListener);
            minuteView.setOnClickListener(timeClickListener);
        }

        // Follows the same disable, bounce and re-enable order as the clock, but launches from
        // calendarApps and logs no analytics event.
        dateView.setOnClickListener(v -> {
            dateView.setEnabled(false);
            playClickAnimation(dateView, () -> {
                dateView.setEnabled(true);
                PackageUtils.launchFirstAvailable(calendarApps, WeatherManager.getInstance().getLaunchContext(), getRootView());
            });
        });

        final View weatherContainer = findViewById(R.id.bni);
        // The container is disabled on every tap, and openWeather sets it enabled again after
        // starting the activity. The tap only opens the weather screen when the icon view exists
        // and is visible.
        weatherContainer.setOnClickListener(v -> {
            weatherContainer.setEnabled(false);

            if (weatherIconView != null && weatherIconView.getVisibility() == VISIBLE) {
                openWeather(v);
            }
        });
    }

    /**
     * Logs the click, notifies WeatherManager, then starts WeatherActivity. Inside a Launcher it
     * goes through startActivityFromView; otherwise it uses plain startActivity with a custom
     * transition, and that path requires the context to be an Activity.
     */
    private void openWeather(View v) {
        Analytics.logEvent("Weather_Clicked");
        WeatherManager.getInstance().onWeatherClicked();
        if (getContext() instanceof Launcher) {
            ((Launcher) getContext()).startActivityFromView(v, new Intent(getContext(), WeatherActivity.class), null);
        } else {
            getContext().startActivity(new Intent(getContext(), WeatherActivity.class));
            ((Activity)getContext()).overridePendingTransition(R.anim.b4, R.anim.ak);
        }
        v.setEnabled(true);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        EventBus.register("clock_time_changed", this);
        EventBus.register("theme_changed_for_weather_clock", this);
        EventBus.register("weather_condition_changed", this);
        EventBus.register("weather.display.unit.changed", this);
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        EventBus.unregister(this);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        updateTime();
        updateWeather();
    }

    @Override
    public void onReceive(String eventName, EventData intent) {
        switch (eventName) {
            case "clock_time_changed":
                updateTime();
                break;
            case "theme_changed_for_weather_clock":
                updateTime();
                break;
            case "weather_condition_changed":
                updateWeather();
                break;
            case "weather.display.unit.changed":
                updateWeather();
                break;
        }
    }

    @Override
    public void onColorChanged() {
        int textColor = getTextColor();
        dateView.setTextColor(textColor);
        weatherTextView.setTextColor(textColor);
        if (hourView != null) {
            hourView.setTextColor(textColor);
            minuteView.setTextColor(textColor);
            timeMiddleView.setTextColor(textColor);
        }
    }

    private int getTextColor() {
        return ThemeColors.getPrimaryTextColor();
    }

    void updateTime() {
        Calendar calendar = Calendar.getInstance();
        int hour = calendar.get(Calendar.HOUR_OF_DAY);
        int minute = calendar.get(Calendar.MINUTE);
        // In 12-hour mode, 15 becomes 3, and 12 is skipped so that noon stays 12. At midnight 0 %
        // 12 leaves 0, so the hour shows as "00". With %02d, 15:07 shows as "03" and "07".
        if (!ThemeManager.getInstance().getClockConfig().is24HourFormat && hour != 12) {
            hour %= 12;
        }
        if(hourView != null){
            String hourText = String.format(Locale.getDefault(), "%02d", hour);
            String minuteText = String.format(Locale.getDefault(), "%02d", minute);
            hourView.setText(hourText);

            // Resets the hour size from the dimension each time. The 0.75 factor below reads this
            // fresh value, so scaling does not compound across calls: an 80px dimension gives the
            // minute and separator 60px.
            hourView.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.clock_time_hour_size));
            minuteView.setText(minuteText);

            if (LauncherApplication.isJellyFlavor() || LauncherApplication.isEmojiFlavor() || LauncherApplication.isNutFlavor()) {
                timeMiddleView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hourView.getTextSize() * 0.75f);
                minuteView.setTextSize(TypedValue.COMPLEX_UNIT_PX, hourView.getTextSize() * 0.75f);
            }

            hourView.invalidate();
            minuteView.invalidate();

            Logger.d(logTag, "Hour: textSize" + hourView.getTextSize());
            Logger.d(logTag, "Minute: textSize" + minuteView.getTextSize());
        }

        dateView.setText(formatDate(new Date()));
    }

    private String formatDate(Date date){
        // The default pattern gives, for example, "Monday, Jan 05". Matching is by prefix of the
        // locale string, so "zh_CN" matches Locale.CHINESE ("zh").
        String pattern = "EEEE, MMM dd";
        Locale locale = DisplayUtils.getLocale(getContext());
        String currentLocale = locale.toString();

        if (currentLocale.startsWith(Locale.CHINESE.toString())
                || currentLocale.startsWith(Locale.JAPANESE.toString())) {
            // Chinese and Japanese append 日 to the day, and Korean appends 일. The languages in the
            // last branch put the day before the month, as in "Monday, 05 Jan".
            pattern = "EEEE, MMMdd日";
        } else if (currentLocale.startsWith(Locale.KOREAN.toString()) ) {
            pattern = "EEEE, MMMdd일";
        } else if (currentLocale.startsWith("hi")
                || currentLocale.startsWith(Locale.GERMAN.toString())
                || currentLocale.startsWith(Locale.FRENCH.toString())
                || currentLocale.startsWith("in")
                || currentLocale.startsWith("ru")
                || currentLocale.startsWith("vi")) {
            pattern = "EEEE, dd MMM";
        }
        SimpleDateFormat sdf = new SimpleDateFormat(pattern, locale);
        return sdf.format(date);
    }

    void updateWeather() {
        // The icon is made visible on every update, and that visibility is what lets a weather tap
        // open WeatherActivity.
        weatherTextView.setText(WeatherManager.getInstance().getWeatherText());
        if (weatherIconView != null){
            weatherIconView.setVisibility(VISIBLE);
            weatherIconView.setImageBitmap(getWeatherIcon());
        }
    }

    /**
     * Scales the target up to 1.1x over 140 ms, then back to 1x over 110 ms starting at 140 ms, so
     * the set lasts 250 ms. onEnd may be null, and it runs from onAnimationEnd, which AnimatorSet
     * also calls after a cancel.
     */
    void playClickAnimation(final View target, final Runnable onEnd) {
        ObjectAnimator sx1 = AnimatorFactory.createObjectAnimator(target, "scaleX", new float[]{1.f, 1.1f});
        ObjectAnimator sy1 = AnimatorFactory.createObjectAnimator(target, "scaleY", new float[]{1.f, 1.1f});
        sx1.setDuration(140);
        sy1.setDuration(140);

        ObjectAnimator sx2 = AnimatorFactory.createObjectAnimator(target, "scaleX", new float[]{1.1f, 1.f});
        ObjectAnimator sy2 = AnimatorFactory.createObjectAnimator(target, "scaleY", new float[]{1.1f, 1.f});
        sx2.setDuration(110);
        sy2.setDuration(110);
        sx2.setStartDelay(140);
        sy2.setStartDelay(140);

        AnimatorSet set = new AnimatorSet();
        set.playTogether(sx1, sy1, sx2, sy2);
        set.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationEnd(Animator animation) {
                if (onEnd != null) {
                    onEnd.run();
                }
            }
        });
        set.start();
    }

    private Bitmap getWeatherIcon() {
        // Requires an Activity context to read the display metrics.
        DisplayMetrics dm = new DisplayMetrics();
        ((Activity) getContext()).getWindowManager().getDefaultDisplay().getMetrics(dm);
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Equal inDensity and inTargetDensity make the decoder skip density scaling, so the bitmap
        // keeps the pixel size stored in the resource.
        options.inTargetDensity = dm.densityDpi;
        options.inDensity = dm.densityDpi;

        final Bitmap bitmap = BitmapFactory.decodeResource(getResources(), WeatherManager.getInstance().getWeatherIconRes(), options);
        // A failed decode falls back to the shared placeholder bitmap, so callers always get a
        // non-null bitmap.
        return bitmap == null ? BitmapHelper.getPlaceholderBitmap() : bitmap;
    }
}
