/*
 * View contract that receives loaded list data or an API error and creates its presenter.
 */
package com.galnolix.huawei.view.base;

import com.galnolix.huawei.model.api.APIError;

import java.util.List;

public interface RefreshableView<D, T> extends PresenterProvider<T> {
    void refreshData(List<D> data, boolean pullToRefresh, APIError error);
}
