package com.priledor.style.picscollage;

import java.util.Random;

/**
 * Small helpers of the app drawer entrance: a random pick among a list's positions.
 */
public final class FileNameUtils {
    private static final Random RANDOM = new Random();

    private FileNameUtils() {
    }

    /** A random index in [0, size); 0 when the list is empty. */
    public static int randomIndex(int size) {
        return size <= 0 ? 0 : RANDOM.nextInt(size);
    }
}
