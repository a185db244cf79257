/*
 * Configures Glide for the app: a 256 MiB disk cache named "glide" in internal cache, a memory
 * cache sized by which process is running, an ARGB_8888 default decode format below Android O, and
 * two extra registry entries. The process is chosen by comparing BaseApplication.getProcessName()
 * with the package name, then by matching the suffix after "package:".
 */
package com.belbera.zodiac.launcher.glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
import android.text.TextUtils;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.cache.InternalCacheDiskCacheFactory;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.resource.gif.GifDrawable;
import com.bumptech.glide.module.AppGlideModule;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.ViewTarget;
import com.belbera.zodiac.launcher.R;
import com.priledor.style.picscollage.BitmapDecoder;
import com.priledor.style.picscollage.BitmapDecoderFactory;
import com.priledor.style.picscollage.GifDrawableDecoderFactory;
import com.priledor.style.picscollage.BaseApplication;

/**
 * glide缓存最大容量分配大小
 * 当前默认缓存容量 1/16
 * 自定义桌面缓存容量 1/8
 * Emoji键盘缓存容量 1/6
 */
public class LauncherGlide extends AppGlideModule {

    /**
     * Each size is a share of the maximum heap with a floor. Example: a 256 MiB heap gives 16 MiB
     * for the main process, 32 MiB for "customize" and about 42.7 MiB for "emoji"; a 128 MiB heap
     * gives 8 MiB, so the 10 MiB floor applies.
     */
    private static final int defaultMemoryCacheSize =
            (int) Math.max(Runtime.getRuntime().maxMemory() / 16L, 10L * 1024 * 1024);
    private static final int customizeMemoryCacheSize =
            (int) Math.max(Runtime.getRuntime().maxMemory() / 8L, 20L * 1024 * 1024);
    private static final int emojiMemoryCacheSize =
            (int) Math.max(Runtime.getRuntime().maxMemory() / 6L, 30L * 1024 * 1024);

    /**
     * Runs while Glide builds its singleton; the tag id makes Glide keep its request on views
     * under that resource id rather than in the view's plain tag.
     */
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        //手动设置tagId
        ViewTarget.setTagId(R.string.dcx);
        //磁盘缓存256M
        builder.setDiskCache(new InternalCacheDiskCacheFactory(context, "glide", 256L * 1024 * 1024));
        //设置Glide内存缓存大小
        String packageName = context.getPackageName();
        String curProcessName = BaseApplication.getProcessName();
        if (TextUtils.equals(curProcessName, packageName)) {
            //默认桌面进程，缓存容量1/16
            builder.setMemoryCache(new LruResourceCache(defaultMemoryCacheSize));
        } else {
            // Strips the "package:" prefix, so a process named package plus ":emoji" becomes
            // "emoji"; any other process keeps Glide's default memory cache.
            curProcessName = curProcessName.replace(packageName + ":", "");
            switch (curProcessName) {
                case "customize": {
                    //自定义桌面，缓存容量1/8
                    builder.setMemoryCache(new LruResourceCache(customizeMemoryCacheSize));
                } break;
                case "emoji": {
                    //Emoji键盘，缓存容量1/6
                    builder.setMemoryCache(new LruResourceCache(emojiMemoryCacheSize));
                } break;
                default: break;
            }
        }
        //Android O 以下默认使用 ARGB_8888 解码
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O) {
            // On API 26 and above, Glide's own default format is left unchanged.
            builder.setDefaultRequestOptions(RequestOptions.formatOf(DecodeFormat.PREFER_ARGB_8888));
        }
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        // Registry.register with a resource class, a transcode class and a third argument is
        // Glide's transcoder registration, here from Glide's GifDrawable to
        // pl.droidsonroids.gif.GifDrawable and below from Bitmap to BitmapDecoder.
        super.registerComponents(context, glide, registry);
        //替换GifDrawable
        registry.register(GifDrawable.class, pl.droidsonroids.gif.GifDrawable.class, new GifDrawableDecoderFactory());

        registry.register(Bitmap.class, BitmapDecoder.class, new BitmapDecoderFactory());
    }

    /**
     * @see AppGlideModule#isManifestParsingEnabled()
     * @return 是否扫描模块声明
     */
    @Override
    public boolean isManifestParsingEnabled() {
        // Returning false makes Glide skip modules declared in the manifest, so only this
        // annotated module configures it.
        return false;
    }

}
