/*
 * Checks that the category book list shows only the chosen category's books. The list is reached
 * three ways: through the /category app link via AppHelper.openUrl, hosted directly in a
 * RouterHostActivity, and started with a category_id extra. The first two tests wait for all six
 * books, then for the CategorySelectedView to appear after a layout pass, and only then click a
 * category's label. This order means every click finds a view that already exists. The expected
 * bids are the seed's books for each category.
 */
package com.galnolix.huawei.store;

import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.fold.router.RouterHostActivity;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.comment.AppConstants;
import com.galnolix.huawei.comment.AppHelper;
import com.galnolix.huawei.model.bean.BookInfo;
import com.galnolix.huawei.view.fragment.CategoryBookListFragment;
import com.galnolix.huawei.view.widget.CategorySelectedView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/**
 * The category list, opened by its app link: the categories above the books, and choosing a
 * category (then a sub-category) shows only its books.
 */
@RunWith(RobolectricTestRunner.class)
public class CategoryFilterTest extends TestSupport {

    /**
     * Reads data(list) as BookInfo rows, so the test can check each remaining book's categories.
     */
    private static List<BookInfo> books(RecyclerView list) {
        return data(list);
    }

    /**
     * Searches the view tree under root with CategorySelectedView.class::isInstance and casts the
     * match. It gives null while the filter row is not laid out, and the waits below poll on
     * exactly that.
     */
    private static CategorySelectedView filter(View root) {
        return (CategorySelectedView) find(root, CategorySelectedView.class::isInstance);
    }

    @Test
    public void chosenCategoryFiltersTheBooks() {
        RouterHostActivity from = host(Fragment.class, null);
        // Clears the activity that host recorded, so the next started intent read is the one the
        // link opens.
        nextStarted();
        // The link has only the /category path and no category_id, so the list starts unfiltered.
        assertTrue(AppHelper.openUrl(from, AppConstants.AppLinkConfig.scheme
                + AppConstants.AppLinkConfig.appPackageName + "/category"));
        // The route starts a RouterHostActivity, and openStarted launches that intent so the
        // fragment named in its extras can be found.
        CategoryBookListFragment fragment = fragment(openStarted(RouterHostActivity.class), CategoryBookListFragment.class);
        assertNotNull("the route shows the category list", fragment);
        View root = fragment.getView();
        RecyclerView recycler = list(root);

        // no category chosen yet: every book
        waitFor("all books", () -> books(recycler).size() == 6);
        // Layout runs inside the condition, so each poll sees the filter row's current children.
        waitFor("the categories", () -> {
            layout(root);
            return filter(root) != null;
        });
        CategorySelectedView categories = filter(root);

        // findText finds the view showing this label inside the filter row, and clicking it
        // chooses the category.
        View romance = findText(categories, "Romance");
        assertNotNull(romance);
        assertTrue(romance.performClick());
        // The order must match: Romance leaves b3 and b4 and nothing else. The loop below then
        // checks every remaining book.
        waitFor("the romance books", () -> bids(recycler).equals(java.util.Arrays.asList("b3", "b4")));
        for (BookInfo book : books(recycler)) {
            assertTrue(book.getCategories().contains("Romance"));
        }

        // the sub-categories of the chosen one show, and one of them narrows the list
        layout(root);
        // The filter is looked up again after layout because, once a category is chosen, its
        // sub-categories show there.
        View letters = findText(filter(root), "Letters");
        assertNotNull("the sub-categories show", letters);
        assertTrue(letters.performClick());
        // Letters narrows the two Romance books down to b4 alone.
        waitFor("the letters books", () -> bids(recycler).equals(java.util.Collections.singletonList("b4")));
    }

    @Test
    public void chosenCategoryFiltersTheBooksInAnAppHost() {
        // The same filtering runs with the fragment hosted directly, without an app link in
        // between.
        RouterHostActivity activity = host(CategoryBookListFragment.class, null);
        View root = fragment(activity, CategoryBookListFragment.class).getView();
        RecyclerView recycler = list(root);
        waitFor("all books", () -> books(recycler).size() == 6);
        waitFor("the categories", () -> {
            layout(root);
            return filter(root) != null;
        });
        assertTrue(findText(filter(root), "Romance").performClick());
        waitFor("the romance books", () -> bids(recycler).equals(java.util.Arrays.asList("b3", "b4")));
    }

    @Test
    public void categoryGivenByTheLinkIsChosenAtTheStart() {
        // Builds by hand the intent the category route produces: the fragment's class name under
        // EXTRA_FRAGMENT and the id as a string extra.
        Intent intent = new Intent(app(), RouterHostActivity.class)
                .putExtra(RouterHostActivity.EXTRA_FRAGMENT, CategoryBookListFragment.class.getName())
                .putExtra("category_id", "3");
        CategoryBookListFragment fragment = fragment(start(RouterHostActivity.class, intent), CategoryBookListFragment.class);
        RecyclerView recycler = list(fragment.getView());
        // No click happens here: category_id 3 in the intent alone must narrow the list to b5 and
        // b6.
        waitFor("the mystery books", () -> bids(recycler).equals(java.util.Arrays.asList("b5", "b6")));
    }
}
