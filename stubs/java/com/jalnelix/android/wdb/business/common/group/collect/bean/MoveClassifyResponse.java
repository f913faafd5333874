package com.jalnelix.android.wdb.business.common.group.collect.bean;

import java.io.Serializable;

/** Replacement for the maker's follow-shop answer: success for a new follow, hasCollect when already followed. */
public class MoveClassifyResponse implements Serializable {
    public boolean success;
    public boolean hasCollect;
}
