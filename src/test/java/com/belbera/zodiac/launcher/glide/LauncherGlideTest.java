/*
 * Runs LauncherGlide.applyOptions on a fresh GlideBuilder for several process names and reads
 * back, by reflection, the memory cache it installed. The process is chosen through the
 * start.process system property. Glide's ViewTarget static tag state is cleared before each run
 * and again after the test, because applyOptions sets a tag id that Glide allows only once per
 * process.
 */
package com.belbera.zodiac.launcher.glide;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.request.target.ViewTarget;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;

/** start-01: Glide's memory cache is sized per process: main 1/16, customize 1/8, emoji 1/6 of the heap. */
@RunWith(RobolectricTestRunner.class)
public class LauncherGlideTest {

    /**
     * Writes a static field by reflection even when it is private; here it resets ViewTarget's
     * statics.
     */
    private static void setStatic(Class<?> type, String name, Object value) throws Exception {
        Field field = type.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /**
     * Returns the max size of the LruResourceCache that applyOptions set, or null when it set no
     * memory cache.
     */
    private static Long cacheSizeIn(String process) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.setProperty("start.process", process); // see HostShadows.StartProcess
        // applyOptions sets Glide's view tag id, which Glide allows once per process.
        setStatic(ViewTarget.class, "tagId", null);
        setStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
        GlideBuilder builder = new GlideBuilder();
        new LauncherGlide().applyOptions(app, builder);
        // GlideBuilder exposes no getter for its memory cache, so the private field is read
        // directly.
        Field cache = GlideBuilder.class.getDeclaredField("memoryCache");
        cache.setAccessible(true);
        LruResourceCache lru = (LruResourceCache) cache.get(builder);
        return lru == null ? null : lru.getMaxSize();
    }

    @After
    public void tearDown() throws Exception {
        // Clearing the property and the tag state lets later tests start from Glide's defaults.
        System.clearProperty("start.process");
        setStatic(ViewTarget.class, "tagId", null);
        setStatic(ViewTarget.class, "isTagUsedAtLeastOnce", false);
    }

    @Test
    public void cachePerProcess() throws Exception {
        long heap = Runtime.getRuntime().maxMemory();
        // The expected size is the larger of heap/16 and 10 MiB, cast to int. A 512 MiB heap gives
        // 32 MiB, while a 128 MiB heap gives 8 MiB, so the 10 MiB floor wins.
        assertEquals(Long.valueOf((int) Math.max(heap / 16L, 10L << 20)), cacheSizeIn(""));
        assertEquals(Long.valueOf((int) Math.max(heap / 8L, 20L << 20)), cacheSizeIn("customize"));
        assertEquals(Long.valueOf((int) Math.max(heap / 6L, 30L << 20)), cacheSizeIn("emoji"));
        // For the work process applyOptions leaves the memory cache unset.
        assertNull(cacheSizeIn("work"));
    }
}
