package com.amazon.comms.common.baseContracts;

/**
 * This is the root view interface: a view is handed the presenter that drives it before it is
 * bound.
 *
 * @param <T> the presenter contract of the view
 */
public interface BaseView<T> {
    /**
     * Sets the presenter that drives this view.
     */
    void setPresenter(T presenter);
}
