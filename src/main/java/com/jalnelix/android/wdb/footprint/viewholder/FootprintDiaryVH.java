/*
 * Binds one browsed diary to a list row and turns the row's touches into calls on the shared
 * IFootprintNotifyListener. bindData stores the bean that the listeners later read, fills the
 * texts and images, and shows the selection box unless the adapter is in TYPE_MANAGE. In
 * TYPE_FINISH, taps on the content or the selection frame toggle the checkbox, whose listener
 * reports the new state by adapter position. In other states a content tap logs a click and opens
 * the diary URL. Dragging the row from the right edge reveals a delete button that asks the
 * listener to remove the record.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.support.v7.widget.AppCompatCheckBox;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class FootprintDiaryVH extends BaseFootprintVH<FootprintDiaryResponse.DiaryResultBean> {

    private TextView txtTitle;//标题
    private TextView txtContent;//正文
    private WdImageView wimgTop;//顶部图
    private WdImageView wimgAvatar;//头像
    private TextView txtShopName;//店铺名称
    private TextView txtDiaryReadCount;//阅读量
    private LinearLayout llayoutContent;
    private SwipeLayout swipeLayout;
    public Button btnDelete;
    private FrameLayout flayoutSelect;
    private AppCompatCheckBox checkBox;

    /**
     * Read by the listeners at event time, so they act on the diary last bound to this row.
     */
    private FootprintDiaryResponse.DiaryResultBean bean;
    /**
     * True only while bindData restores the check state, so the checkbox listener can tell a
     * programmatic change from a user tap.
     */
    private boolean binding;

    public FootprintDiaryVH(View itemView, IFootprintNotifyListener listener) {
        super(itemView, listener);
        txtTitle = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_title);
        txtContent = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_content);
        wimgTop = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_diary_img);
        wimgAvatar = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_diary_shop_avatar);
        txtShopName = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_shop_title);
        txtDiaryReadCount = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_diary_read_count);
        llayoutContent = (LinearLayout) itemView.findViewById(R.id.llayout_diary_content);
        swipeLayout = (SwipeLayout) itemView.findViewById(R.id.swipe);
        // In LayDown mode the bottom wrapper stays in place beneath the row, which is dragged from
        // the right edge to uncover the delete button; a tap closes an open row.
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));
        btnDelete = (Button) itemView.findViewById(R.id.btn_delete);
        flayoutSelect = (FrameLayout) itemView.findViewById(R.id.flayout_foot_print_select);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);

        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // -1 is RecyclerView's NO_POSITION, returned while the row is not bound to an
                // adapter item; such events are ignored.
                if (getAdapterPosition() != -1) {
                    if (getNotifyListener() != null) {
                        // The listener hears every change, including those bindData makes, but the
                        // click event is logged only when a user checks the box.
                        getNotifyListener().changeCheckState(getAdapterPosition(), isChecked, bean);
                    }
                    if (isChecked && !binding) {
                        WDUT.commitClickEvent("footprint_edit_detail");
                    }
                }
            }
        });

        btnDelete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapterPosition() != -1 && getNotifyListener() != null) {
                    // Passes the diary id together with the current adapter position so the
                    // listener can delete the record and locate the row.
                    getNotifyListener().deleteOneRecord(bean.getDiaryId(), getAdapterPosition());
                }
            }
        });

        flayoutSelect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener the state stays TYPE_MANAGE, so a tap on the frame does
                // nothing.
                int currentState = TYPE_MANAGE;
                if (getNotifyListener() != null) {
                    currentState = getNotifyListener().getAdapterState();
                }
                if (currentState == TYPE_FINISH) {
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });

        llayoutContent.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a listener this falls to the open-diary branch, which also needs a
                // non-empty diary URL.
                int currentState = TYPE_MANAGE;
                if (getNotifyListener() != null) {
                    currentState = getNotifyListener().getAdapterState();
                }
                if (currentState == TYPE_FINISH) {
                    checkBox.setChecked(!checkBox.isChecked());
                } else if (!TextUtils.isEmpty(bean.getDiaryUrl())) {
                    Map<String, String> properties = new HashMap<>();
                    properties.put("diaryId", String.valueOf(bean.getDiaryId()));
                    WDUT.commitClickEvent("footprint_diary", properties);
                    // The Activity comes from walking the view's context chain and is null if no
                    // Activity is found.
                    HybridClient.request(getActivityFromView(v),bean.getDiaryUrl());

                }
            }
        });


    }

    @Override
    public void bindData(FootprintDiaryResponse.DiaryResultBean bean, int position) {
        this.bean = bean;
        // A null bean leaves the row's views showing whatever was bound before.
        if (bean != null) {
            // Each text and the logo are set on every bind, empty ones too, so a reused row shows
            // nothing of the diary it showed before.
            txtTitle.setText(bean.getDiaryTitle());
            txtContent.setText(bean.getDiarySummary());
            txtShopName.setText(bean.getShopName());
            // A count of "120" shows as "120阅读"; a null or empty count shows an empty text.
            txtDiaryReadCount.setText(TextUtils.isEmpty(bean.getTotalClickNum()) ? "" : bean.getTotalClickNum() + "阅读");
            // Only the first image is shown; a null or empty list hides the top image.
            if ( bean.getDiaryImageList() != null) {
                if (bean.getDiaryImageList().size() > 0) {
                    wimgTop.setVisibility(View.VISIBLE);
                    wimgTop.load(bean.getDiaryImageList().get(0));
                } else {
                    wimgTop.setVisibility(View.GONE);
                }
            }else{
                wimgTop.setVisibility(View.GONE);
            }
            wimgAvatar.load(bean.getShopLogo());

            int currentState = TYPE_MANAGE;
            if (getNotifyListener() != null) {
                currentState = getNotifyListener().getAdapterState();
            }

            // Any state other than TYPE_MANAGE shows the frame, though only TYPE_FINISH makes taps
            // toggle the checkbox.
            if (currentState == TYPE_MANAGE) {
                flayoutSelect.setVisibility(View.GONE);
            } else {
                flayoutSelect.setVisibility(View.VISIBLE);
            }

            if (getNotifyListener() != null) {
                // Restores the stored check state for this position. A change here triggers the
                // checkbox listener, which logs no click while binding.
                binding = true;
                checkBox.setChecked(getNotifyListener().getCheckState(position));
                binding = false;
            }

        }
    }
}
