package com.jalnelix.android.wdb.business.common.group.collect.bean;

/** Replacement for the maker's follow-shop request: the shop to follow. */
public class UpdateShopToClassifyRequest {
    public String shopId;
}
