package com.galnolix.huawei.model.glide;

import com.bumptech.glide.annotation.GlideModule;
import com.bumptech.glide.module.AppGlideModule;

/**
 * The app's Glide module; Glide's annotation processor generates GlideApp in this package from
 * it. The AndroidManifest holds no Glide modules, so manifest parsing is off.
 */
@GlideModule
public final class FoGlideModule extends AppGlideModule {

    @Override
    public boolean isManifestParsingEnabled() {
        return false;
    }
}
