package com.bumptech.glide;

import android.content.Context;

import com.belbera.zodiac.launcher.glide.LauncherGlide;
import com.bumptech.glide.manager.RequestManagerRetriever;
import com.priledor.style.picscollage.AppRequestManager;

import java.util.Collections;
import java.util.Set;

/**
 * What Glide's annotation processor generates for an app module: Glide finds this class by name
 * at start-up, applies the app's module (LauncherGlide) through it and takes its
 * RequestManagerFactory, so that Glide.with(...) hands out the app's AppRequestManager
 * (ImageLoader.with relies on it).
 */
@SuppressWarnings("unused")
final class GeneratedAppGlideModuleImpl extends GeneratedAppGlideModule {

    private final LauncherGlide appGlideModule;

    GeneratedAppGlideModuleImpl() {
        appGlideModule = new LauncherGlide();
    }

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        appGlideModule.applyOptions(context, builder);
    }

    @Override
    public void registerComponents(Context context, Glide glide, Registry registry) {
        appGlideModule.registerComponents(context, glide, registry);
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return appGlideModule.isManifestParsingEnabled();
    }

    @Override
    Set<Class<?>> getExcludedModuleClasses() {
        return Collections.emptySet();
    }

    @Override
    RequestManagerRetriever.RequestManagerFactory getRequestManagerFactory() {
        return new RequestManagerRetriever.RequestManagerFactory() {
            @Override
            public RequestManager build(Glide glide, com.bumptech.glide.manager.Lifecycle lifecycle,
                                        com.bumptech.glide.manager.RequestManagerTreeNode treeNode, Context context) {
                return new AppRequestManager(glide, lifecycle, treeNode, context);
            }
        };
    }
}
