package com.jalnelix.android.wdb.business.common.group.collect;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorManager;
import com.jalnelix.android.wdb.business.common.group.collect.bean.MoveClassifyResponse;
import com.jalnelix.android.wdb.business.common.group.collect.bean.UpdateShopToClassifyRequest;

/**
 * Replacement for the maker's shop-follow service: collectShop goes through the Thor client to the
 * replacement server (remote method "collectShop"), which answers success, or hasCollect when the
 * shop was already followed.
 */
public class SyveVanControlCenter {
    private static final SyveVanControlCenter INSTANCE = new SyveVanControlCenter();

    interface CollectApi {
        @ThorApi(scope = "shop", name = "collectShop", version = "1.0")
        void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback);
    }

    public static SyveVanControlCenter getInstance() {
        return INSTANCE;
    }

    public void collectShop(UpdateShopToClassifyRequest request, ThorCallback<MoveClassifyResponse> callback) {
        ThorManager.getInstance().getService(CollectApi.class).collectShop(request, callback);
    }
}
