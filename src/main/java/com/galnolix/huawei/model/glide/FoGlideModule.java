package com.galnolix.huawei.model.glide;

import android.content.Context;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.load.engine.cache.ExternalPreferredCacheDiskCacheFactory;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp in this package from
 * it. The AndroidManifest holds no Glide modules, so manifest parsing is off.
 */
@GlideModule
public final class FoGlideModule extends AppGlideModule {

    /**
     * The folder under the (external) cache dir that CacheSizeHelper measures for the profile's
     * cache size, so "clear cache" (Glide.clearDiskCache) empties what is shown.
     */
    static final String DISK_CACHE_FOLDER = "image_catch";

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        builder.setDiskCache(new ExternalPreferredCacheDiskCacheFactory(context, DISK_CACHE_FOLDER,
                250L * 1024 * 1024));
    }

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
