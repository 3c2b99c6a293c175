package com.galnolix.huawei.store;

import com.galnolix.huawei.view.fragment.BookListFragment;

/**
 * BookListFragment asking for two books a page, so that the seed's short lists take several pages.
 */
public class SmallPageBookListFragment extends BookListFragment {

    @Override
    protected int getPageSize() {
        return 2;
    }
}
