package com.galnolix.huawei.model.glide;

import android.support.annotation.DrawableRes;
import android.widget.ImageView;

import com.bumptech.glide.RequestManager;
import com.bumptech.glide.request.RequestOptions;
import com.galnolix.huawei.R;

/**
 * Image loading through a Glide request manager (GlideApp.with(...)). Every load is skipped when
 * the manager or the target view is null.
 */
public class GlideUtils {

    /**
     * Loads url into imageView, showing the default cover while it loads or when it fails.
     */
    public static void loadImage(RequestManager requests, String url, ImageView imageView) {
        loadImage(requests, url, imageView, R.drawable.default_bg);
    }

    /**
     * Loads url into imageView with placeholderRes shown while loading and on error.
     */
    public static void loadImage(RequestManager requests, String url, ImageView imageView,
                                 @DrawableRes int placeholderRes) {
        if (requests == null || imageView == null) {
            return;
        }
        requests.load(url)
                .apply(new RequestOptions()
                        .placeholder(placeholderRes)
                        .error(placeholderRes))
                .into(imageView);
    }

    /**
     * Loads model (a url, a file, a uri ...) into imageView with the caller's options.
     */
    public static void loadImageWithOptions(RequestManager requests, Object model,
                                            ImageView imageView, RequestOptions options) {
        if (requests == null || imageView == null) {
            return;
        }
        if (options == null) {
            requests.load(model).into(imageView);
        } else {
            requests.load(model).apply(options).into(imageView);
        }
    }

    /**
     * Loads the drawable resource resId into imageView with the caller's options.
     */
    public static void loadImageWithOptions(RequestManager requests, @DrawableRes int resId,
                                            ImageView imageView, RequestOptions options) {
        if (requests == null || imageView == null) {
            return;
        }
        if (options == null) {
            requests.load(Integer.valueOf(resId)).into(imageView);
        } else {
            requests.load(Integer.valueOf(resId)).apply(options).into(imageView);
        }
    }
}
