/*
 * Supplies a factory method through which a view creates its presenter.
 */
package com.galnolix.huawei.view.base;

public interface PresenterProvider<T> {
    T createPresenter();
}
