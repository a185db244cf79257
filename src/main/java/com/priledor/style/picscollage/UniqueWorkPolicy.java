package com.priledor.style.picscollage;

/**
 * What happens to pending work of the same unique name (androidx.work.ExistingWorkPolicy).
 */
public enum UniqueWorkPolicy {
    REPLACE
}
