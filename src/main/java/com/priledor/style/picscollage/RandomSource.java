package com.priledor.style.picscollage;

import java.util.Random;

/**
 * Random numbers for the desktop's playful labels, such as the number on the lucky feature's card
 * (a single digit, 1 to 9, so it fits the card's badge).
 */
public final class RandomSource {

    private static final Random RANDOM = new Random();

    private RandomSource() {
    }

    public static int nextInt() {
        return 1 + RANDOM.nextInt(9);
    }
}
