/*
 * Stand-in for com.fold.router.Router (the maker's app-link router; not served by any registry).
 * Written from AppHelper.openUrl and WebFragment: opens an app link
 * "<scheme>://<appPackageName>/<path>?<params>" in this app.
 *
 * The link is resolved by the PackageManager: the app's activity whose intent-filter (action
 * VIEW, category DEFAULT, the link's scheme/host/path) matches an ACTION_VIEW intent with the
 * link, among this app's own activities only. The activity is started with the link as data and
 * each query parameter as a String extra. When the matched activity has a meta-data named after
 * the link's path (e.g. android:name="/spend_records"), its value is a Fragment class name, put
 * into the intent as RouterHostActivity.EXTRA_FRAGMENT: that is how a route for a fragment no
 * activity hosts opens in RouterHostActivity.
 */
package com.fold.router;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.text.TextUtils;

import java.util.List;

public final class Router {

    private Router() {
    }

    /**
     * Starts the activity the link routes to; false for a null context, a blank link or a link
     * that no activity of this app takes.
     */
    public static boolean open(Context context, String url) {
        if (context == null || url == null || TextUtils.isEmpty(url.trim())) {
            return false;
        }
        Uri uri = Uri.parse(url.trim());
        if (TextUtils.isEmpty(uri.getScheme())) {
            return false;
        }
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage(context.getPackageName());
        List<ResolveInfo> matches = context.getPackageManager()
                .queryIntentActivities(intent, PackageManager.GET_META_DATA);
        if (matches == null || matches.isEmpty() || matches.get(0).activityInfo == null) {
            return false;
        }
        ActivityInfo target = matches.get(0).activityInfo;
        intent.setClassName(target.packageName, target.name);
        if (uri.isHierarchical()) {
            for (String name : uri.getQueryParameterNames()) {
                intent.putExtra(name, uri.getQueryParameter(name));
            }
        }
        String path = uri.getPath();
        if (target.metaData != null && path != null) {
            String fragment = target.metaData.getString(path);
            if (!TextUtils.isEmpty(fragment)) {
                intent.putExtra(RouterHostActivity.EXTRA_FRAGMENT, fragment);
            }
        }
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        try {
            context.startActivity(intent);
        } catch (ActivityNotFoundException | SecurityException e) {
            return false;
        }
        return true;
    }
}
