/*
 * An immutable value for one sign's day: the constructor sets every field and the getters return
 * them. The nested enum turns stored integer indexes back into signs.
 */
package com.priledor.style.picscollage;

/**
 * One sign's fortune for one day: five ratings from 1 to 5, a tip, and the signs that match it
 * best today as friend, lover and colleague.
 */
public class ZodiacData {

    /**
     * The twelve signs in calendar order. The ordinal is the index stored in preferences and sent
     * in intents as the zodiac number.
     */
    public enum ZodiacSign {
        /**
         * The ordinals are persisted and sent in intents, so adding or reordering constants would
         * change which sign a stored index means.
         */
        ARIES, TAURUS, GEMINI, CANCER, LEO, VIRGO, LIBRA, SCORPIO, SAGITTARIUS, CAPRICORN, AQUARIUS, PISCES;

        /** An index outside 0..11 gives ARIES. */
        public static ZodiacSign fromIndex(int index) {
            ZodiacSign[] signs = values();
            // Both fromIndex(-1) and fromIndex(12) give ARIES, so a bad stored value looks the
            // same as a real Aries choice.
            return index >= 0 && index < signs.length ? signs[index] : ARIES;
        }

        /**
         * getIndex and getNumber both return the ordinal, so the preference index and the intent
         * number are the same: 0 for ARIES through 11 for PISCES.
         */
        public int getIndex() {
            return ordinal();
        }

        public int getNumber() {
            return ordinal();
        }
    }

    private final ZodiacSign sign;
    /**
     * Ratings are stored as given; nothing here checks the 1..5 range.
     */
    private final float overallRating;
    private final float loveRating;
    private final float careerRating;
    private final float moneyRating;
    private final float healthRating;
    private final String todayTip;
    private final ZodiacSign friendSign;
    private final ZodiacSign loveSign;
    private final ZodiacSign careerSign;

    /**
     * Every argument is kept as passed, with no null or range checks.
     */
    public ZodiacData(ZodiacSign sign, float overallRating, float loveRating, float careerRating,
                      float moneyRating, float healthRating, String todayTip,
                      ZodiacSign friendSign, ZodiacSign loveSign, ZodiacSign careerSign) {
        this.sign = sign;
        this.overallRating = overallRating;
        this.loveRating = loveRating;
        this.careerRating = careerRating;
        this.moneyRating = moneyRating;
        this.healthRating = healthRating;
        this.todayTip = todayTip;
        this.friendSign = friendSign;
        this.loveSign = loveSign;
        this.careerSign = careerSign;
    }

    public float getOverallRating() {
        return overallRating;
    }

    public float getLoveRating() {
        return loveRating;
    }

    public float getCareerRating() {
        return careerRating;
    }

    public float getMoneyRating() {
        return moneyRating;
    }

    public float getHealthRating() {
        return healthRating;
    }

    public String getTodayTip() {
        return todayTip;
    }

    public ZodiacSign getFriendSign() {
        return friendSign;
    }

    public ZodiacSign getLoveSign() {
        return loveSign;
    }

    public ZodiacSign getCareerSign() {
        return careerSign;
    }

    @Override
    public String toString() {
        // Prints every field, with the best-match signs labelled friend, lover and colleague.
        return sign + " overall=" + overallRating + " love=" + loveRating + " career=" + careerRating
                + " money=" + moneyRating + " health=" + healthRating + " friend=" + friendSign
                + " lover=" + loveSign + " colleague=" + careerSign + " tip=" + todayTip;
    }
}
