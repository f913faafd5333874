/*
 * Marks an object as one footprint list entry and defines the integer codes, 0 through 12, that an
 * entry reports from getTargetType. Extending Serializable makes every card Java-serializable, so
 * any field an implementer adds must itself be serializable for that to succeed.
 */
package com.jalnelix.android.wdb.footprint.bean;

import java.io.Serializable;

public interface FootPrintCard extends Serializable{
    /**
     * 代表商品大类的item footPrint商品
     */
    int ITEM_GOODS = 0;
    /**
     * 代表店铺大类的item footPrint店铺
     */
    int ITEM_SHOP = 1;
    /**
     * 代表日记大类的item footPrint日记
     */
    int ITEM_DIARY = 2;
    /**
     * 代表时间大类的item footPrint时间
     */
    int ITEM_TITLE = 3;
    /**
     * 代表专区大类的item footPrint专区
     */
    int ITEM_DISCOUNT = 4;
    /**
     * 代表推广商品标题item
     */
    int ITEM_TITLE_DISCOUNT = 5;
    /**
     * 代表继续加载下一页的item
     */
    int ITEM_GOODS_LOAD_MORE = 6;
    /**
     * 代表猜你喜欢标题item
     */
    int ITEM_TITLE_GLIKE_TITLE = 7;
    /**
     * 代表猜你喜欢商品item
     */
    int ITEM_GLIKE_GOODS = 8;
    /**
     * 代表item为空
     */
    int ITEM_NO_ITEM = 9;
    /**
     * 代表商品正文页
     */
    int ITEM_CONTENT = 10;
    /**
     * 代表footer
     */
    int NO_MORE = 11;

    /**
     * Next free code after NO_MORE (11); each code is a distinct int, so a new kind of entry needs
     * a new number.
     */
    int EXPAND_MORE = 12;

    /**
     * 获得类型
     */
    int getTargetType();
}
