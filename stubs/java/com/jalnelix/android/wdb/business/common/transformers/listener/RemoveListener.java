package com.jalnelix.android.wdb.business.common.transformers.listener;

/** Stand-in for the maker's ad listener: the user removed the ad. */
public interface RemoveListener {
    void remove();
}
