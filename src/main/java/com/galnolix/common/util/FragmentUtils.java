package com.galnolix.common.util;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;

/**
 * Fragment transactions used by the screens. Each is committed allowing state loss, so a call
 * that comes after onSaveInstanceState does not throw.
 */
public final class FragmentUtils {

    private FragmentUtils() {
    }

    /**
     * Adds fragment to the container, tagged with its class name.
     */
    public static void addFragment(FragmentManager fm, Fragment fragment, int containerId) {
        fm.beginTransaction()
                .add(containerId, fragment, fragment.getClass().getName())
                .commitAllowingStateLoss();
    }

    /**
     * Replaces whatever the container holds by fragment (tagged with its class name); with
     * addToBackStack the replacement can be undone with back.
     */
    public static void replaceFragment(FragmentManager fm, Fragment fragment, int containerId,
                                       boolean addToBackStack) {
        String tag = fragment.getClass().getName();
        FragmentTransaction ft = fm.beginTransaction().replace(containerId, fragment, tag);
        if (addToBackStack) {
            ft.addToBackStack(tag);
        }
        ft.commitAllowingStateLoss();
    }

    /**
     * Hides an added fragment; one that is not added does nothing.
     */
    public static void hideFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().hide(fragment).commitAllowingStateLoss();
    }

    /**
     * Shows an added, hidden fragment; one that is not added does nothing.
     */
    public static void showFragment(Fragment fragment) {
        FragmentManager fm = fragment.getFragmentManager();
        if (fm == null) {
            return;
        }
        fm.beginTransaction().show(fragment).commitAllowingStateLoss();
    }
}
