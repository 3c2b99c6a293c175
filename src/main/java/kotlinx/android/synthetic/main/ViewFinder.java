package kotlinx.android.synthetic.main;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;

/**
 * Stands in for the view lookups that the Kotlin Android Extensions compiler plugin generates
 * behind kotlinx.android.synthetic.main.LAYOUT.* properties: finds a view by id in an activity
 * or a fragment's view. Results are platform types for Kotlin, as the plugin's are.
 */
public final class ViewFinder {

    private ViewFinder() {
    }

    public static <T extends View> T find(Activity activity, int id) {
        return activity.findViewById(id);
    }

    /**
     * Looks in the fragment's view; null while the fragment has no view.
     */
    public static <T extends View> T find(Fragment fragment, int id) {
        View root = fragment.getView();
        return root == null ? null : root.<T>findViewById(id);
    }
}
