/*
 * Binds one goods entry into a list row: image, price, status and promotion labels, a one-time
 * guide hint, an edit-mode checkbox and a long-press overlay with find-similar and delete actions.
 * The host is the adapter passed to the constructor, reached through getFootprintHost only when it
 * is a FootprintBatchEditor; with no such host, the handlers that need it do nothing. bindItem
 * stores the entry in the goods field, and every click handler wired in the constructor reads that
 * field. Positions sent to the host for checking and deleting have the host's header count
 * subtracted first.
 */
package unnamed;

import android.os.Handler;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatTextView;

import com.fenvolin.qualator.buyer.util.FileUtil;
import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.tool.NumberParser;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintGoodsV2Response;
import com.jalnelix.android.wdb.route.WDBRoute;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class FootprintGoodsViewHolder extends BaseFootprintViewHolder<FootprintGoodsV2Response.GoodsResultBean> {


    private AppCompatCheckBox checkBox;
    private View deleteContainer;

    WdImageView goodsImage;
    TextView labelView;

    TextView stateView;

    View guideView;

    AppCompatTextView priceView;
    View havePriceLayout;
    ImageView sameButton;

    View rootView;
    View actionLayout;
    View sameActionView;
    View deleteActionView;

    /**
     * Set by bindItem and read by all click handlers; null before the first bind or after binding
     * null data.
     */
    private FootprintGoodsV2Response.GoodsResultBean goods;
    /**
     * Set through setActionListener; while it is null, both find-similar controls do nothing.
     */
    private FootprintGoodsAdapter.EditCallback actionListener;

    /**
     * Returns the cast host, so this is null when the adapter passed in is not a
     * FootprintBatchEditor.
     */
    @Override
    FootprintSelectionListener getAdapter() {
        return getFootprintHost();
    }

    public FootprintGoodsViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView, adapter);

        checkBox = itemView.findViewById(R.id.checkbox_foot_print_checked);
        deleteContainer = itemView.findViewById(R.id.rl_foot_print_delete);
        goodsImage = itemView.findViewById(R.id.wimg_foot_print_goods_img);
        labelView = itemView.findViewById(R.id.tv_foot_print_goods_label);
        stateView = itemView.findViewById(R.id.tv_foot_print_state);
        guideView = itemView.findViewById(R.id.img_foot_print_goods_guide);

        priceView = itemView.findViewById(R.id.tv_foot_print_goods_price);
        havePriceLayout = itemView.findViewById(R.id.rl_foot_print_goods_have_price);
        sameButton = itemView.findViewById(R.id.btn_foot_print_goods_same);

        rootView = itemView.findViewById(R.id.fl_good_root);
        actionLayout = itemView.findViewById(R.id.ll_foot_print_action);
        sameActionView = itemView.findViewById(R.id.tv_foot_print_action_same);
        deleteActionView = itemView.findViewById(R.id.tv_foot_print_action_delete);

        // The overlay's find-similar action logs the click, asks the listener for similar goods,
        // then hides the overlay without calling clearAll on the host, unlike hideActions.
        sameActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && goods != null) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", String.valueOf(goods.getItemId()));
                    properties.put("isSale", String.valueOf(0));
                    WDUT.commitClickEvent("footprint_item_similar", properties);
                    actionListener.onFindSimilar(goods.getItemId());
                    actionLayout.setVisibility(View.GONE);
                }
            }
        });

        // The always-visible find-similar button does the same log and callback but leaves the
        // overlay alone.
        sameButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null && goods != null) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", String.valueOf(goods.getItemId()));
                    properties.put("isSale", String.valueOf(0));
                    WDUT.commitClickEvent("footprint_item_similar", properties);
                    actionListener.onFindSimilar(goods.getItemId());
                }
            }
        });

        // Tapping the delete area only flips the checkbox; the host is told through the
        // checked-change listener below.
        deleteContainer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                checkBox.setChecked(!checkBox.isChecked());
            }
        });

        // bindItem's setChecked also reaches this listener when a recycled box's state differs
        // from the host's, which passes the host's own value back to it.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getFootprintHost() == null) {
                    return;
                }

                int headerCount = getFootprintHost().getHeaderCount();
                // getAdapterPosition gives -1 for a row that is not laid out, and header rows come
                // first. With one header, position 0 gives -1 and is ignored, while position 3
                // gives data index 2.
                if (getAdapterPosition() - headerCount <= -1) {
                    return;
                }

                getFootprintHost().setItemChecked(getAdapterPosition() - headerCount, isChecked, goods);

                if (isChecked) {
                    // Only checking is tracked; unchecking sends no event.
                    WDUT.commitClickEvent("footprint_edit_detail");
                }
            }
        });

        //删除
        deleteActionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getFootprintHost() == null) {
                    return;
                }

                // Uses the same header-adjusted index as the checkbox, so a header row or an
                // unplaced row deletes nothing.
                int headerCount = getFootprintHost().getHeaderCount();
                if (getAdapterPosition() - headerCount <= -1) {
                    return;
                }

                WDUT.trackClickEvent("item_delete");
                getFootprintHost().deleteFootprint(goods.getItemId(), getAdapterPosition() - headerCount, true, goods);

                // Clears the overlay and the host's selection after the delete request.
                hideActions();
            }
        });

        goodsImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Defaults to normal mode when there is no host, so the tap opens the detail page.
                int editMode = 0;
                if (getFootprintHost() != null) {
                    editMode = getFootprintHost().getEditMode();
                }
                // In edit mode an image tap selects the row instead of navigating.
                if (editMode == 1) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else {
                    if (goods == null) {
                        return;
                    }
                    // For status 3 a toast says the item was deleted, and the method returns
                    // before hideActions, so an open overlay stays visible.
                    if (goods.getStatus() == 3) {
                        ToastManager.appDefaultToast(v.getContext(), "商品被删除啦，看看其它宝贝吧");
                        return;
                    }
                    Map<String, String> properties = new HashMap<>();
                    properties.put("itemId", goods.getItemId());
                    properties.put("isSale", String.valueOf(0));
                    properties.put("adsk", goods.adsk);
                    properties.put("spoor", goods.getSpoor());
                    properties.put("adTag", String.valueOf(0));
                    properties.put("shopId", goods.getSellerId() + "");

                    WDUT.commitClickEvent("footprint_item", properties);

                    // The detail route receives the item id as product_id together with the adsk
                    // and spoor values of the entry.
                    Map<String, String> request = new HashMap<>();
                    request.put("product_id", goods.getItemId());
                    request.put("adsk", goods.adsk);
                    request.put("spoor", goods.spoor);
                    WDBRoute.goodsDetail(findActivity(v), request);
                }
                // Reached after the edit-mode toggle and after navigation.
                hideActions();
            }
        });

        // A long press is not consumed in edit mode or without a host. Otherwise it marks this
        // item as selected in the host and shows the overlay.
        rootView.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int editMode = 0;
                if (getFootprintHost() != null) {
                    editMode = getFootprintHost().getEditMode();
                }
                if (editMode == 1) {
                    return false;
                }

                if (getFootprintHost() == null) {
                    return false;
                }

                getFootprintHost().selectItem(goods.itemId, getAdapterPosition());
                actionLayout.setVisibility(View.VISIBLE);

                return true;
            }
        });

        // Repeated for the image because it handles its own touches, so a long press on it would
        // not reach the root view.
        goodsImage.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                int editMode = 0;
                if (getFootprintHost() != null) {
                    editMode = getFootprintHost().getEditMode();
                }
                if (editMode == 1) {
                    return false;
                }

                if (getFootprintHost() == null) {
                    return false;
                }

                getFootprintHost().selectItem(goods.itemId, getAdapterPosition());
                actionLayout.setVisibility(View.VISIBLE);
                return true;
            }
        });

        // Tapping the overlay's background dismisses it and clears the selection.
        actionLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                hideActions();
            }
        });
        // Starts hidden; bindItem then shows or hides it from the host's selection state.
        actionLayout.setVisibility(View.GONE);
        guideView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideGuide();
            }
        });
    }

    /**
     * Storing false under this key stops bindItem from showing the guide on any later bind.
     */
    void hideGuide() {
        FileUtil.saveBoolean(itemView.getContext(), "wdb_footprint_pop_tips", false);
        guideView.setVisibility(View.GONE);
    }

    public void setActionListener(FootprintGoodsAdapter.EditCallback listener) {
        this.actionListener = listener;
    }

    @Override
    public void bindItem(FootprintGoodsV2Response.GoodsResultBean data, int position) {
        // Assigned before the null check so that the handlers see null, not the previous entry,
        // for a null row.
        goods = data;

        if (goods == null) {
            return;
        }

        goodsImage.load(goods.getImageUrl());

        // 0: normal mode, 1: edit mode
        int editMode = 0;
        if (getFootprintHost() != null) {
            editMode = getFootprintHost().getEditMode();
        }
        // Any mode other than 0 counts as edit mode here.
        if (editMode == 0) {
            deleteContainer.setVisibility(View.GONE);
        } else {
            deleteContainer.setVisibility(View.VISIBLE);
        }

        if (getFootprintHost() != null) {
            // Rows are recycled, so the check state and the overlay are restored from the host on
            // every bind.
            checkBox.setChecked(getFootprintHost().isItemChecked(position));
            actionLayout.setVisibility(getFootprintHost().isItemSelected(data.itemId, position) ? View.VISIBLE : View.GONE);
        }

        // The guide shows only while the stored flag is still at its default true, on position 1
        // and in normal mode.
        boolean needGuide = FileUtil.loadBoolean(itemView.getContext(), "wdb_footprint_pop_tips", true) && position == 1 && editMode == 0;
        if (needGuide) {
            guideView.setVisibility(View.VISIBLE);
            // Hides the guide after 6000 ms on the thread that binds, and also stores the flag, so
            // the guide appears in only one such window.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    hideGuide();
                }
            }, 6000L);
        } else {
            guideView.setVisibility(View.GONE);
        }

        // Statuses 3 and 2 get the same invalid label and inactive price styling; status 1 and
        // every other value get the active styling.
        if (goods.getStatus() == 3) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.wdb_footprint_lose_efficacy);

            setPriceText(false, goods);
        } else if (goods.getStatus() == 2) {
            stateView.setVisibility(View.VISIBLE);
            stateView.setText(R.string.wdb_footprint_lose_efficacy);

            setPriceText(false, goods);
        } else if (goods.getStatus() == 1) {
            stateView.setVisibility(View.GONE);
            setPriceText(true, goods);
        } else {
            stateView.setVisibility(View.GONE);
            setPriceText(true, goods);
        }

        // Only the first promotion's text is shown.
        if (goods.promotionList != null && goods.promotionList.size() > 0) {
            FootprintGoodsV2Response.GoodsResultBean.PromotionListBean promotion = goods.promotionList.get(0);
            labelView.setVisibility(View.VISIBLE);
            labelView.setText(promotion.desc);
        } else {
            labelView.setVisibility(View.GONE);
        }
    }

    /**
     * 处理价格显示
     */
    private void setPriceText(boolean isActive, FootprintGoodsV2Response.GoodsResultBean goods) {
        // The find-similar button is visible for every status.
        sameButton.setVisibility(View.VISIBLE);
        String price;
        // Both stored prices are divided by 100 before display. A positive point value selects the
        // origin price, and a current price of 0 shows the placeholder.
        if (goods.getPoint() > 0) {
            price = "¥" + NumberParser.parseDivision(goods.getPointOriginPrice(), 100.0);
        } else if (goods.getCurrentPrice() != 0L) {
            price = "¥" + NumberParser.parseDivision(goods.getCurrentPrice(), 100.0);
        } else {
            price = "¥ - -";
        }
        priceView.setText(price);
        // Reads as (length > 6 and inactive) or length > 9. "¥123.45" has 7 characters and gets 11
        // when inactive but 13 when active. "¥123456.78" has 10 characters and gets 11 either way.
        if (price.length() > 6 && !isActive || price.length() > 9) {
            priceView.setTextSize(11.0F);
        } else {
            // The layout's own size, for a recycled row that showed a long price.
            priceView.setTextSize(13.0F);
        }
    }


    /**
     * Besides hiding the overlay, this clears the host's selection through clearAll, so a later
     * bind keeps the overlay hidden.
     */
    void hideActions() {
        actionLayout.setVisibility(View.GONE);
        if (getFootprintHost() != null) {
            getFootprintHost().clearAll();
        }

    }

    /**
     * 为了获取更多的底层方法
     */
    FootprintBatchEditor getFootprintHost() {
        // Calls super.getAdapter because the override above calls this method, and calling it
        // again here would recurse without end.
        FootprintSelectionListener adapter = super.getAdapter();
        if (adapter != null && adapter instanceof FootprintBatchEditor) {
            return (FootprintBatchEditor) adapter;
        }
        return null;
    }
}
