package com.galnolix.huawei.store;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galnolix.huawei.R;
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
public class ExploreEmptyTest extends StoreTestSupport {

    @Override
    protected String seedEdit(String seed) {
        return seed.replaceFirst("\"explore\": \\[[^\\]]*\\]", "\"explore\": []");
    }

    @Test
    public void noCardsShowTheEmptyState() {
        StoreHostActivity activity = host(ExploreFragment.class, null);
        View root = activity.fragment(ExploreFragment.class).getView();
        RecyclerView recycler = recycler(root);
        waitFor("the empty view", () -> {
            layout(root);
            return root.findViewById(R.id.tv_error_desc) != null;
        });
        assertEquals("什么都没有，去书库看看", ((TextView) root.findViewById(R.id.tv_error_desc)).getText().toString());
        assertTrue(ExploreTest.cards(recycler).isEmpty());
    }
}
