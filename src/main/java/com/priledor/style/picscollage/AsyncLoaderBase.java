package com.priledor.style.picscollage;

/**
 * Base of the launcher's loaders that work off the main thread (AppCategoryLoader, whose lookups
 * are all static and blocking, uses nothing of it).
 */
public abstract class AsyncLoaderBase {
}
