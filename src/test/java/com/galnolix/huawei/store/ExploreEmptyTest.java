/*
 * Empties the seed's explore card array, then checks that the explore tab shows its empty-state
 * text and holds no cards.
 */
package com.galnolix.huawei.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.fragment.ExploreFragment;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The explore tab with no cards from the server shows its empty state.
 */
@RunWith(RobolectricTestRunner.class)
public class ExploreEmptyTest extends TestSupport {

    @Override
    protected String seedEdit(String seed) {
        // Replaces the first explore array, up to its first closing bracket, with an empty one.
        // This works only while that array holds no nested brackets.
        return seed.replaceFirst("\"explore\": \\[[^\\]]*\\]", "\"explore\": []");
    }

    @Test
    public void noCardsShowTheEmptyState() {
        RouterHostActivity activity = host(ExploreFragment.class, null);
        View root = fragment(activity, ExploreFragment.class).getView();
        RecyclerView recycler = list(root);
        // errorText is read with no wait before it, so the empty state must already be set when
        // the view is returned.
        assertEquals("什么都没有，去书库看看", errorText(root));
        assertTrue(ExploreTest.cards(recycler).isEmpty());
    }
}
