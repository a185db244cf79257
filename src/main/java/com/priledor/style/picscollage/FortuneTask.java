package com.priledor.style.picscollage;

import android.os.Handler;
import android.os.Looper;

import java.util.Calendar;
import java.util.Date;

/**
 * Makes one sign's fortune for one day from the tips and rules below and hands it to the listener
 * on the main thread. The same sign and day always give the same fortune. After cancel() the listener
 * hears nothing.
 */
public class FortuneTask {

    public interface FortuneListener {
        void onFortuneLoaded(ZodiacData data);

        void onFortuneError(FortuneError error);
    }

    private static final Handler mainHandler = new Handler(Looper.getMainLooper());

    private final ZodiacData.ZodiacSign sign;
    private final Date date;
    private FortuneListener listener;

    public FortuneTask(ZodiacData.ZodiacSign sign, Date date, FortuneListener listener) {
        this.sign = sign;
        this.date = date;
        this.listener = listener;
    }

    public void execute() {
        mainHandler.post(() -> {
            FortuneListener target = listener;
            if (target == null) {
                return;
            }
            ZodiacData data;
            try {
                data = makeFortune(sign, dayOf(date));
            } catch (RuntimeException e) {
                target.onFortuneError(new FortuneError(String.valueOf(e)));
                return;
            }
            target.onFortuneLoaded(data);
        });
    }

    public void cancel() {
        listener = null;
    }

    private static final String[] TIPS = {
            "A small step taken today opens a bigger door tomorrow.",
            "Listen more than you speak; someone has good news for you.",
            "Put money aside today, an expense is coming.",
            "An old friend is thinking of you. Say hello.",
            "Rest early tonight; your energy needs it.",
            "Trust your first idea at work, it is the right one.",
            "Be patient in love; words said in a hurry are hard to take back.",
            "A walk outside will clear your mind.",
            "Finish what you started before beginning something new.",
            "Say yes to an invitation you would usually turn down.",
            "Your kindness today comes back to you twice.",
            "Check the details twice before you sign or send."
    };

    /**
     * The fortune of a sign on a day, seeded by both, so it changes daily and is the same for
     * everyone with that sign. Ratings are whole stars from 2 to 5; the matching signs are never
     * the sign itself.
     */
    static ZodiacData makeFortune(ZodiacData.ZodiacSign sign, int day) {
        java.util.Random random = new java.util.Random(day * 31L + sign.getIndex());
        ZodiacData.ZodiacSign[] signs = ZodiacData.ZodiacSign.values();
        ZodiacData.ZodiacSign[] matches = new ZodiacData.ZodiacSign[3];
        for (int i = 0; i < matches.length; i++) {
            // An offset of 1..11 from the sign itself never lands on the sign.
            matches[i] = signs[(sign.getIndex() + 1 + random.nextInt(signs.length - 1)) % signs.length];
        }
        return new ZodiacData(sign, stars(random), stars(random), stars(random), stars(random), stars(random),
                TIPS[random.nextInt(TIPS.length)], matches[0], matches[1], matches[2]);
    }

    private static float stars(java.util.Random random) {
        return 2 + random.nextInt(4);
    }

    /** The day as yyyymmdd in the default time zone, e.g. 20240307. */
    static int dayOf(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar.get(Calendar.YEAR) * 10000 + (calendar.get(Calendar.MONTH) + 1) * 100
                + calendar.get(Calendar.DAY_OF_MONTH);
    }
}
