/*
 * Declares remote calls for the footprint feature; each method is bound by its ThorApi annotation
 * to a named remote API, version and scope, and hands its decoded result to the typed callback.
 */
package unnamed;

import com.jalnelix.android.lib.protocol.thor.ThorApi;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.wdb.business.common.recommend.model.request.GuessYouLikeReq;
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsV2Response;
import com.jalnelix.android.wdb.footprint.bean.FootprintShopResponse;
import com.jalnelix.android.wdb.footprint.bean.RecFeedsResponse;
import com.jalnelix.android.wdb.footprint.bean.guessyoulike.RecommendRespV2;
import com.jalnelix.android.wdb.footprint.request.BatchReportExposureFooterRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintClearRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintDeleteRequest;
import com.jalnelix.android.wdb.footprint.request.FootprintRequest;

public interface FootprintApi {

    /**
     * The four query methods share one remote API name and version and differ only in the response
     * type the callback receives, so the request must describe the kind of record wanted.
     */
    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    public void queryGoods(FootprintRequest req, ThorCallback<FootprintGoodsV2Response> callback);

    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    public void queryShops(FootprintRequest req, ThorCallback<FootprintShopResponse> callback);

    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    public void queryDiaries(FootprintRequest req, ThorCallback<FootprintDiaryResponse> callback);

    @ThorApi(name = "queryFootPrintByType", version = "1.2", scope = "footprint")
    public void queryFeeds(FootprintRequest req, ThorCallback<RecFeedsResponse> callback);

    /**
     * Deletes the footprints described by the request; the callback gets a Boolean result.
     */
    @ThorApi(name = "batchDeleteFootPrint", version = "1.0", scope = "footprint")
    public void batchDeleteFootprint(FootprintDeleteRequest req, ThorCallback<Boolean> callback);

    /**
     * Clears the footprint history described by the request, again with a Boolean result.
     */
    @ThorApi(name = "clearUserFooter", version = "1.0", scope = "footprint")
    public void clearFootprint(FootprintClearRequest req, ThorCallback<Boolean> callback);

    /**
     * Sends a batch of exposure records to the footprint scope.
     */
    @ThorApi(name = "batchReportExposureFooter", version = "1.0", scope = "footprint")
    public void batchReportExposure(BatchReportExposureFooterRequest req, ThorCallback<Boolean> callback);

    /**
     * The only call in the warlock scope; it returns recommendation data for the guess-you-like
     * list.
     */
    @ThorApi(name = "recommend.guessULike", version = "1.2", scope = "warlock")
    public void guessYouLike(GuessYouLikeReq req, ThorCallback<RecommendRespV2> callback);
}
