/*
 * Decides whether to invite the user to a survey, and shows the invite either as an activity or as
 * a notification. Both entry points run the same gate: the feature is enabled in asset config; a
 * URL is picked for the detected country that has not yet been shown; a per-URL probability roll
 * passes, and that roll is persisted on first use; and the session count reaches the configured
 * minimum. Shown URLs are recorded in a private preference store. The notification path registers
 * a broadcast receiver that opens the URL in a browser when the notification is tapped, guarded by
 * the last URL put into a notification.
 */
package com.priledor.style.picscollage;

import android.support.v4.app.NotificationCompat;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;

import com.tormerio.feature.surveymonkey.SurveyMonkeyActivity;

import java.util.Collections;
import java.util.List;
import java.util.Map;

/**
 * A generic survey vote alert: picks a vote url and records whether the user has answered it.
 */
public class SurveyMonkeyAlert {


    /**
     * Holds two flags per URL: vote_key_<url> for the stored probability roll, and user_key_<url>
     * for whether the invite was already shown.
     */
    private static PreferenceStore prefs = PreferenceStore.of(BaseApplication.getContext(), "SurveyMonkey");
    private static boolean showing;

    private static boolean isEnabled() {
        return AssetConfig.getBoolean(false, "Application", "SurveyMonkeyAlert", "Enable");
    }

    /**
     * Expects EnableCountry to map each value from CountryDetector to a map holding a URL list and
     * an integer Probability. Returns null when that config is missing or empty, when the country
     * is absent, or when the URL list is empty.
     */
    private static VoteOption pickVote() {
        String country = CountryDetector.getInstance().getCountry();
        Map<String, Object> urlWithCountryMap = AssetConfig.getMap("Application", "SurveyMonkeyAlert", "EnableCountry");

        if (urlWithCountryMap == null || urlWithCountryMap.size() == 0) {
            return null;
        }

        String pickUrl = "";
        VoteOption result = null;
        if (urlWithCountryMap.containsKey(country)) {
            Map<String, Object> probabilityWithUrlMap = (Map)urlWithCountryMap.get(country);
            if (probabilityWithUrlMap == null || probabilityWithUrlMap.size() == 0) {
                return null;
            }

            List<String> urlList = (List)probabilityWithUrlMap.get("URL");
            if (urlList == null || urlList.size() == 0) {
                return null;
            }

            // Shuffling the list in place varies which URL is chosen. The first unanswered URL
            // whose roll is either not yet made or was successful wins, so a URL that lost its
            // roll is never offered again.
            Collections.shuffle(urlList);
            for (String url : urlList) {
                if (!hasAnswered(url)) {
                    String prefKey = "vote_key_" + url;
                    if (!prefs.contains(prefKey) || prefs.getBoolean(prefKey, false)) {
                        pickUrl = url;
                        break;
                    }
                }
            }

            // If every URL is answered or lost its roll, pickUrl stays empty, and both callers
            // reject the option through their isEmpty check.
            result = new VoteOption(pickUrl, (int)probabilityWithUrlMap.get("Probability"));
        }
        return result;
    }

    /**
     * The roll happens once per URL and its result is stored. With probability 30, a Math.random()
     * of 0.25 gives 25 < 30, so true is stored and returned on every later call; 0.4 gives 40, so
     * false is stored. Probability 0 never passes and 100 always does.
     */
    private static boolean rollProbability(String voteUrl, int probability) {
        boolean should;
        String prefKey = "vote_key_" + voteUrl;
        if (prefs.contains(prefKey)) {
            should = prefs.getBoolean(prefKey, false);
        } else {
            if (Math.random() * 100 < probability) {
                should = true;
            } else {
                should = false;
            }
            if (should) {
                prefs.putBoolean(prefKey, true);
            } else {
                prefs.putBoolean(prefKey, false);
            }
        }
        return should;
    }

    /**
     * Set by markAnswered once an invite for this URL has been shown, not when the survey is
     * actually completed.
     */
    private static boolean hasAnswered(String voteUrl) {
        return prefs.getBoolean("user_key_" + voteUrl, false);
    }


    private static void markAnswered(String voteUrl) {
        prefs.putBoolean("user_key_" + voteUrl, true);
    }


    private static int getMinSessions() {
        return AssetConfig.getInt(0, "Application", "SurveyMonkeyAlert", "MinSessions");
    }

    public static boolean showAsActivity() {
        if (!isEnabled()) {
            return false;
        }
        VoteOption voteOption = pickVote();
        // Because of short-circuit order, rollProbability runs before the session check, so the
        // roll is stored even when the session count then rejects the invite.
        if (voteOption != null && !TextUtils.isEmpty(voteOption.url) && rollProbability(voteOption.url, voteOption.probability)
                && !hasAnswered(voteOption.url) && AppLockConfig.getSessionCount() >= getMinSessions()) {
            Intent intent = new Intent(BaseApplication.getContext(), SurveyMonkeyActivity.class);
            // NEW_TASK is needed because the activity is started from the application context
            // rather than from an activity; the URL travels in the VOTE_URL extra.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.putExtra("VOTE_URL", voteOption.url);
            BaseApplication.getContext().startActivity(intent);
            // Marking the URL right after launch means it is offered at most once, whatever the
            // user does in the survey.
            markAnswered(voteOption.url);
            return true;
        }
        return false;
    }


    public static boolean showAsNotification() {
        if (!isEnabled()) {
            return false;
        }

        VoteOption voteOption = pickVote();
        if (voteOption != null && !TextUtils.isEmpty(voteOption.url) && rollProbability(voteOption.url, voteOption.probability)
                && !hasAnswered(voteOption.url) && AppLockConfig.getSessionCount() >= getMinSessions()) {

            NotificationManager nm = (NotificationManager) BaseApplication.getContext().getSystemService(Context.NOTIFICATION_SERVICE);
            // Notification channels exist only from API 26. Creating a channel whose id already
            // exists does not make a second one, so this can run on every show.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                NotificationChannel channel = new NotificationChannel(SURVEY_MONKEY_NOTIFICATION_ID, "SurveyMonkey",
                        NotificationManager.IMPORTANCE_HIGH);
                nm.createNotificationChannel(channel);
            }

            Notification notification = buildNotification(voteOption.url);
            try {
                // A fixed id means a new invite replaces any earlier one instead of stacking. The
                // URL is marked only when notify does not throw.
                nm.notify(665555, notification);
                TrackerEventLogger.log("temp_surveymonkey_alert_show");
                markAnswered(voteOption.url);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return true;
        }
        return false;
    }

    private static final String SURVEY_MONKEY_NOTIFICATION_ID = "survey_monkey_notification_id";

    /**
     * Last URL placed in a notification. The receiver ignores broadcasts that carry any other URL,
     * and volatile makes this write visible to the receiver's read.
     */
    private static volatile String pendingVoteUrl;

    private static Notification buildNotification(String voteUrl) {
        Intent intent = new Intent("com.tormerio.feature.surveymonkey.broadcast.action");
        // Setting the package limits delivery of the broadcast to receivers in this app.
        intent.setPackage(BaseApplication.getContext().getPackageName());
        intent.putExtra("VOTE_URL", voteUrl);
        pendingVoteUrl = voteUrl;
        int flags = PendingIntent.FLAG_UPDATE_CURRENT;
        // FLAG_IMMUTABLE exists from API 23. FLAG_UPDATE_CURRENT keeps the same PendingIntent but
        // swaps in the newest extras, so a tap carries the most recent URL.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            flags |= PendingIntent.FLAG_IMMUTABLE;
        }
        PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseApplication.getContext(), 555, intent, flags);
        IntentFilter intentFiler = new IntentFilter();
        intentFiler.addAction("com.tormerio.feature.surveymonkey.broadcast.action");
        // Unregistering first keeps a single registration when invites are built repeatedly. On
        // the first build the receiver is not yet registered, so IllegalArgumentException is
        // thrown and ignored.
        try {
            BaseApplication.getContext().unregisterReceiver(voteReceiver);
        } catch (IllegalArgumentException e) {
            // Not registered yet.
        }
        BaseApplication.getContext().registerReceiver(voteReceiver, intentFiler);
        Drawable drawable = ContextCompat.getDrawable(BaseApplication.getContext(), OtherResources.DrawableResources.ic_launcher);
        Bitmap bitmap = drawableToBitmap(drawable);

        // Ongoing keeps the notification from being swiped away, while auto-cancel removes it once
        // it is tapped.
        return new NotificationCompat.Builder(BaseApplication.getContext(), SURVEY_MONKEY_NOTIFICATION_ID)
                .setContentTitle((CharSequence) BaseApplication.getContext().getString(OtherResources.StringResources.serveymonkey_title))
                .setContentText(BaseApplication.getContext().getString(OtherResources.StringResources.surveymonkey_notification_content))
                .setSmallIcon(OtherResources.DrawableResources.ic_launcher)
                .setLargeIcon(bitmap)
                .setAutoCancel(true)
                .setOngoing(true)
                .setPriority(Notification.PRIORITY_HIGH)
                .setContentIntent(pendingIntent)
                .build();
    }

    /**
     * Renders the drawable at its intrinsic size into an ARGB_8888 bitmap for the large icon. A
     * drawable that reports no intrinsic size (-1) would make createBitmap throw.
     */
    private static Bitmap drawableToBitmap(Drawable drawable) {
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable
                .getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }


    private static BroadcastReceiver voteReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent != null) {
                String voteUrl = intent.getStringExtra("VOTE_URL");
                // Acts only on a non-empty URL equal to pendingVoteUrl. It then opens the URL with
                // a VIEW intent, using NEW_TASK because it starts from the application context,
                // and unregisters itself so that one tap is handled once.
                if (!TextUtils.isEmpty(voteUrl) && voteUrl.equals(pendingVoteUrl)) {
                    Uri uri = Uri.parse(voteUrl);
                    Intent intentBrowser = new Intent("android.intent.action.VIEW", uri);
                    intentBrowser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    BaseApplication.getContext().startActivity(intentBrowser);
                    BaseApplication.getContext().unregisterReceiver(voteReceiver);
                    TrackerEventLogger.log("temp_surveymonkey_alert_button_click");
                }
            }
        }
    };


    /**
     * Pairs a picked URL with the country's Probability percentage, which rollProbability uses.
     */
    static class VoteOption {
        String url;
        int probability;

        VoteOption(String url, int probability) {
            this.url = url;
            this.probability = probability;
        }
    }

    /**
     * A flag for callers only; nothing in this class sets it, so it stays false until setShowing
     * is called.
     */
    public static boolean isShowing() {
        return showing;
    }

    public static void setShowing(boolean showing) {
        SurveyMonkeyAlert.showing = showing;
    }
}
