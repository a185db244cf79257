package com.priledor.style.picscollage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;

// job fun-14
/**
 * The emoji config is the common source merged with the variant one, each the copy its last fetch
 * saved (for this app version).
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EmojiConfigTest {

    private static void save(Context context, String source, int version, String json) throws Exception {
        File dir = new File(context.getFilesDir(), "remote_configs");
        dir.mkdirs();
        try (FileOutputStream out = new FileOutputStream(new File(dir, source + ".json"))) {
            out.write(json.getBytes(StandardCharsets.UTF_8));
        }
        context.getSharedPreferences("remote_config_sources", Context.MODE_PRIVATE).edit()
                .putInt("version_" + source, version)
                .putLong("last_fetch_" + source, System.currentTimeMillis()) // fetched just now: none due
                .commit();
    }

    @Test
    public void variantOverridesCommon() throws Exception {
        Context context = BaseApplication.getContext();
        int version = BaseApplication.getVersionInfo().versionCode;
        save(context, "launcher-emoji-common", version,
                "{\"BaseUrl\":\"http://a.example/\",\"BannerFileName\":\"b\",\"//\":\"note\"}");
        save(context, "launcher-emoji-variant", version, "{\"BaseUrl\":\"http://v.example/\"}");
        // A fresh process: no config read yet (the manager is one per process).
        ReflectionHelpers.setStaticField(RemoteConfigManager.class, "instance", null);

        EmojiConfig.init();

        assertEquals("http://v.example/", EmojiConfig.getConfigString("", "BaseUrl"));
        assertEquals("b", EmojiConfig.getConfigString("", "BannerFileName"));
        assertFalse(EmojiConfig.getConfigCache().containsKey("//"));
    }
}
