/*
 * Declares the remote footprint (browsing history) calls as a Thor interface. Each method carries
 * its API name, version and scope in a ThorApi annotation and hands its result to a ThorCallback
 * typed with the response bean. The three query methods share the same annotation values,
 * queryFootPrintByType version 1.2, and differ only in the callback's response type: goods, shop
 * or diary. The recommendation call uses the ares scope; every other call is in footprint. The
 * clear, delete and exposure calls report a Boolean.
 */
package com.jalnelix.android.wdb.footprint.thor;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.jalnelix.android.wdb.footprint.bean.FootprintGLikeGoodsBean;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsResponse;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.DeletePromotionFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintGLikeRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;

/**
 * Every method returns void and takes its ThorCallback as the last argument, so results reach
 * callers only through that callback.
 */
public interface FootprintService {

    /**
     * 查询浏览历史-商品
     */
    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    void queryFootPrintByTypeForGoods(FootprintRequest request, ThorCallback<FootprintGoodsResponse> callback);

    /**
     * 查询浏览历史-店铺
     */
    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    void queryFootPrintByTypeForShop(FootprintRequest request, ThorCallback<FootprintShopResponse> callback);

    /**
     * 查询浏览历史-日记
     */
    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    void queryFootPrintByTypeForDiary(FootprintRequest request, ThorCallback<FootprintDiaryResponse> callback);

    /**
     * 清空足迹
     */
    @ThorApi(name = "clearUserFooter", scope = "footprint", version = "1.0")
    void clearUserFooter(FootprintClearRequest request, ThorCallback<Boolean> callback);

    /**
     * 单个删除浏览记录
     */
    @Deprecated
    @ThorApi(name = "deleteFootPrintByType", scope = "footprint", version = "1.0")
    void deleteFootPrintByType(FootprintDeleteRequest request, ThorCallback<Boolean> callback);

    /**
     * 批量删除浏览记录
     */
    @ThorApi(name = "batchDeleteFootPrint", scope = "footprint", version = "1.0")
    void batchDeleteFootPrint(FootprintDeleteRequest request, ThorCallback<Boolean> callback);

    /**
     * 批量删除有错价商品的足迹
     */
    @Deprecated
    @ThorApi(name = "batchDeleteItemPromotionFooter", scope = "footprint", version = "1.0")
    void batchDeleteItemPromotionFooter(DeletePromotionFooterRequest request, ThorCallback<Boolean> callback);

    /**
     * 删除有错价商品的足迹
     */
    @ThorApi(name = "deleteItemPromotionFooter", scope = "footprint", version = "1.0")
    @Deprecated
    void deleteItemPromotionFooter(FootprintDeleteRequest request, ThorCallback<Boolean> callback);

    /**
     * 查询有错价商品的足迹
     */
    @ThorApi(name = "queryItemFooterWithPromotion", scope = "footprint", version = "1.1")
    void queryItemFooterWithPromotion(ThorCallback<FootprintPromotionResponse> callback);

    /**
     * glike 商品推荐
     */
    @ThorApi(name = "recommend.getOrderRecommendItem", scope = "ares", version = "1.0")
    void getGLikeGoods(FootprintGLikeRequest request, ThorCallback<FootprintGLikeGoodsBean> callback);

    /**
     * Sends a BatchReportExposureFooterRequest to the footprint API batchReportExposureFooter,
     * version 1.0, and delivers a Boolean result to the callback, in the same way as the clear and
     * delete calls.
     */
    @ThorApi(name = "batchReportExposureFooter", scope = "footprint", version = "1.0")
    void batchReportExposureFooter(BatchReportExposureFooterRequest request, ThorCallback<Boolean> callback);

}
