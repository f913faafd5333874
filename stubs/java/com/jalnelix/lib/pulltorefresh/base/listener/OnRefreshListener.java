package com.jalnelix.lib.pulltorefresh.base.listener;

/** Replacement for the maker's pull-to-refresh library: what a pull-to-refresh list asks for. */
public interface OnRefreshListener {
    /** The user pulled the list down: reload from the first page. */
    void onPullDownToRefresh();

    /** The list reached its end: load the next page. */
    void onPullUpToRefresh();
}
