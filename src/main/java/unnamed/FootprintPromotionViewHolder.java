/*
 * Binds one promoted goods item to a swipeable footprint row and routes the row's taps. bindItem
 * stores the bean in itemBean and fills the title, image, prices, promotion text, status badge,
 * own-shop tag and the together-buy block. The listeners set up in the constructor read that bean.
 * The adapter is used only when it is a FootprintBatchEditor: getAdapter and getSelectAdapter both
 * return null for any other adapter, and then every adapter-guarded action does nothing. In edit
 * mode (mode 1), taps on the image or discount area flip the checkbox, and the checkbox listener
 * records the choice through setItemChecked. Otherwise those taps open goods detail. The
 * find-similar button reports to the callback, which must be set through setCallback.
 */
package unnamed;

import android.net.Uri;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.RelativeSizeSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintPromotionResponse;
import com.jalnelix.android.wdb.footprint.view.FootprintPriceView;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class FootprintPromotionViewHolder extends BaseFootprintViewHolder<FootprintPromotionResponse.ItemPromotionFooterListBean> {

    private TextView titleView;
    private WdImageView imageView;
    private FootprintPriceView priceView;
    private TextView discountView;
    private Button similarButton;
    private AppCompatCheckBox checkBox;
    private FrameLayout deleteLayout;
    private ImageView soldOutIcon;
    /**
     * Set by bindItem and read by every listener; it stays null until the first bind, and after a
     * bind with a null item.
     */
    private FootprintPromotionResponse.ItemPromotionFooterListBean itemBean;

    private SwipeLayout swipeLayout;
    private Button deleteButton;
    private RelativeLayout discountLayout;
    private View myGoodsTag;
    private View togetherBuyLayout;

    @Override
    FootprintSelectionListener getAdapter() {
        return getSelectAdapter();
    }

    public FootprintPromotionViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView, adapter);
        titleView = (TextView) itemView.findViewById(R.id.txt_foot_print_goods_title);
        deleteLayout = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_delete);
        imageView = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_goods_img);
        priceView = (FootprintPriceView) itemView.findViewById(R.id.priceview_discount);
        discountView = (TextView) itemView.findViewById(R.id.txt_foot_print_discount_info);
        similarButton = (Button) itemView.findViewById(R.id.btn_foot_print_similar);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        soldOutIcon = (ImageView) itemView.findViewById(R.id.img_foot_print_sold_out);

        swipeLayout = itemView.findViewById(R.id.swipe);
        // 滑动模式
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));

        deleteButton = (Button) itemView.findViewById(R.id.btn_delete);
        discountLayout = (RelativeLayout)itemView.findViewById(R.id.rlayout_discount_content);
        priceView = (FootprintPriceView)itemView.findViewById(R.id.priceview_discount);
        myGoodsTag = itemView.findViewById(R.id.img_foot_print_my_goods_tag);
        togetherBuyLayout = itemView.findViewById(R.id.layout_buyer_together);
        togetherBuyLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is honoured only for status 1 and a non-empty redirect URL; other taps
                // are ignored.
                if(itemBean != null && itemBean.getStatus() == 1) {
                    if(!TextUtils.isEmpty(itemBean.getTogetherBuyRedirectUrl())) {
                        Uri uri = Uri.parse(itemBean.getTogetherBuyRedirectUrl());
                        // appendQueryParameter keeps any query the URL already has and adds
                        // wchannel to it; the same final URL is opened and logged.
                        uri = uri.buildUpon().appendQueryParameter("wchannel", "wdfootprintItem").build();
                        HybridClient.toStaticH5(v.getContext(), uri.toString());
                        HashMap<String, String> args = new HashMap<>(2);
                        args.put("itemId", itemBean.getItemId());
                        args.put("url", uri.toString());
                        args.put("shopId", itemBean.getSellerId());
                        WDUT.commitClickEvent("tip_bothbuy_click", args);
                    }
                }
            }
        });

        similarButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a callback from setCallback, or before any bind, the button does
                // nothing.
                if(callback != null && itemBean != null) {
                    Map<String, String> params = new HashMap<>();
                    params.put("itemId", String.valueOf(itemBean.getItemId()));
                    params.put("isSale", String.valueOf(1));
                    WDUT.commitClickEvent("footprint_item_similar", params);
                    callback.onFindSimilar(itemBean.getItemId());
                }
            }
        });

        deleteLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Unlike the image and discount taps, this does not check the edit mode, and the
                // flip goes through the checkbox listener to the adapter.
                checkBox.setChecked(!checkBox.isChecked());
            }
        });
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getSelectAdapter() == null) {
                    return;
                }
                // Adapter positions count header rows, so subtracting the header count gives the
                // data index. A result below 0 is skipped.
                int count = getSelectAdapter().getHeaderCount();
                if (getAdapterPosition() - count < 0) {
                    return;
                }
                getSelectAdapter().setItemChecked(getAdapterPosition() - count, isChecked, itemBean);
                if (isChecked) {
                    WDUT.commitClickEvent("footprint_edit_detail");
                }
            }
        });

        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getSelectAdapter() == null) {
                    return;
                }
                int count = getSelectAdapter().getHeaderCount();
                // With one header, adapter position 1 maps to data index 0; NO_POSITION or a
                // header row gives a negative index, and both checks stop there before the adapter
                // is asked to delete.
                if (getAdapterPosition() - count == -1) {
                    return;
                }
                int position = getAdapterPosition() - count;
                if (position < 0) {
                    return;
                }
                getSelectAdapter().deletePromotion(itemBean.getItemId(), position);
            }
        });

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Mode 1 turns the tap into a selection toggle; any other mode, or no batch
                // editor, opens goods detail.
                int editMode = getSelectAdapter() != null ? getSelectAdapter().getEditMode() : 0;
                if (editMode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (itemBean == null) {
                        return;
                    }
                    //被删除的不允许点击
                    if (itemBean.getStatus() == 3) {
                        ToastManager.appDefaultToast(v.getContext(), "商品被删除啦，看看其它宝贝吧");
                        return;
                    }
                    // Navigation runs before the click event is logged; the route map carries only
                    // product_id.
                    Map<String, String> map = new HashMap<>();
                    map.put("product_id", itemBean.getItemId());
                    WDBRoute.goodsDetail(findActivity(v), map);
                    Map<String, String> params = new HashMap<>();
                    params.put("itemId", String.valueOf(itemBean.getItemId()));
                    params.put("isSale", String.valueOf(1));
                    params.put("adsk", itemBean.adsk);
                    params.put("shopId", itemBean.getSellerId());
                    WDUT.commitClickEvent("footprint_item", params);
                }
            }
        });

        discountLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int editMode = getSelectAdapter() != null ? getSelectAdapter().getEditMode() : 0;
                if (editMode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (itemBean == null) {
                        return;
                    }
                    //被删除的不允许点击
                    if (itemBean.getStatus() == 3) {
                        ToastManager.appDefaultToast(v.getContext(), "商品被删除啦，看看其它宝贝吧");
                        return;
                    }
                    // Unlike the image tap, the route map here also carries adsk.
                    Map<String, String> map = new HashMap<>(2);
                    map.put("product_id", itemBean.getItemId());
                    map.put("adsk", itemBean.adsk);
                    WDBRoute.goodsDetail(findActivity(v), map);
                    Map<String, String> params = new HashMap<>();
                    params.put("itemId", String.valueOf(itemBean.getItemId()));
                    params.put("isSale", String.valueOf(1));
                    params.put("adsk", itemBean.adsk);
                    params.put("shopId", itemBean.getSellerId());
                    WDUT.commitClickEvent("footprint_item", params);
                }
            }
        });
    }

    /**
     * Receives the item id when the find-similar button is tapped; null until setCallback is
     * called.
     */
    private FootprintGoodsAdapter.EditCallback callback;

    public void setCallback(FootprintGoodsAdapter.EditCallback callback) {
        this.callback = callback;
    }

    /**
     * Calls super.getAdapter so that the getAdapter override above does not call back into this
     * method.
     */
    FootprintBatchEditor getSelectAdapter() {
        FootprintSelectionListener adapter = super.getAdapter();
        if (adapter != null && adapter instanceof FootprintBatchEditor) {
            return (FootprintBatchEditor) adapter;
        }
        return null;
    }

    @Override
    public void bindItem(FootprintPromotionResponse.ItemPromotionFooterListBean goodsBean, int position) {
        // Stored before the null check, so after a null item the listeners see null and return
        // early.
        this.itemBean = goodsBean;
        if (goodsBean == null) {
            return;
        }
        int editMode = getSelectAdapter() != null ? getSelectAdapter().getEditMode() : 0;

        if (!TextUtils.isEmpty(goodsBean.getTitle())) {
            titleView.setText(goodsBean.getTitle());
        }

        if (!TextUtils.isEmpty(goodsBean.getImageUrl())) {
            imageView.load(goodsBean.getImageUrl());
        }
        // Mode 0, or no batch editor, hides the selection frame; any other mode shows it.
        if (editMode == 0) {
            deleteLayout.setVisibility(View.GONE);
        } else {
            deleteLayout.setVisibility(View.VISIBLE);
        }

        CharSequence points = null;
        // Without points the third price argument is null.
        if (goodsBean.getPoint() > 0) {
            String pointPrice = NumberParser.parseDivision(goodsBean.getPointPrice(), 100.0d);
            // With pointPrice 19.9 and 200 points this reads "￥19.9+200积分". Locale.CHINA fixes how %d
            // renders the digits.
            String pointText = String.format(Locale.CHINA, "￥%s+%d积分", pointPrice, goodsBean.getPoint());
            SpannableString spannableString = new SpannableString(pointText);
            // In "￥19.9+200积分", index 1 skips "￥" and length minus 2 drops "积分", so only
            // "19.9+200" is drawn at 1.2 times the size.
            spannableString.setSpan(new RelativeSizeSpan(1.2f), 1, pointText.length() - 2, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
            points = spannableString;
        }
        //划线价
        String groupPrice = "￥" + NumberParser.parseDivision(goodsBean.getViewPrice(), 100.0);
        //促销价
        String promotionPrice = "￥" + NumberParser.parseDivision(goodsBean.getCurrentPrice(), 100.0);
        // Both price fields are divided by 100.0 before the "￥" prefix is added.
        priceView.setPrices(groupPrice, promotionPrice, points);
        // Set even when empty, so a recycled row shows no earlier discount.
        discountView.setText(goodsBean.getPromotionInfo());
        if(getSelectAdapter() != null) {
            // setChecked runs the checkbox listener, which writes this same state back through
            // setItemChecked.
            checkBox.setChecked(getSelectAdapter().isItemChecked(position));
        }
        // Status 3 and status 2 each show their own badge; status 1 shows the sold badge only when
        // stock is 0 and hides it otherwise.
        if(goodsBean.getStatus() == 3){
            soldOutIcon.setVisibility(View.VISIBLE);
            soldOutIcon.setImageResource(R.drawable.wdb_footprint_group_state_delete);
        }else if(goodsBean.getStatus() == 2){
            soldOutIcon.setVisibility(View.VISIBLE);
            soldOutIcon.setImageResource(R.drawable.wdb_footprint_group_state_sold_out);
        }else if(goodsBean.getStatus() == 1){
            long stock = goodsBean.getItemStock();
            if(stock == 0){
                soldOutIcon.setVisibility(View.VISIBLE);
                soldOutIcon.setImageResource(R.drawable.wdb_footprint_group_state_sold);
            }else{
                soldOutIcon.setVisibility(View.GONE);
            }
        }

        // The tag is shown only when both seller ids are non-empty and equal.
        if (TextUtils.isEmpty(goodsBean.getSellerId()) || TextUtils.isEmpty(getSellerId())){
            myGoodsTag.setVisibility(View.GONE);
        } else if(goodsBean.getSellerId().equals(getSellerId())){
            myGoodsTag.setVisibility(View.VISIBLE);
        } else {
            myGoodsTag.setVisibility(View.GONE);
        }

        // The together-buy exposure is logged on every bind, so a row scrolled back into view logs
        // it again.
        if (goodsBean.isShowTogetherBuy()){
            HashMap<String, String> args = new HashMap<>(2);
            args.put("itemId", "" + goodsBean.getItemId());
            args.put("url", "" + goodsBean.getTogetherBuyRedirectUrl());
            WDUT.commitClickEvent("tip_bothbuy_up", args);
            togetherBuyLayout.setVisibility(View.VISIBLE);
        } else {
            togetherBuyLayout.setVisibility(View.GONE);
        }
    }

}
