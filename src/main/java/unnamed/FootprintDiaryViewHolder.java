/*
 * Binds one diary entry to a swipeable row in the footprint list and turns the row's taps into
 * adapter calls. bindItem fills the text, image and selector views and stores the bean in
 * diaryBean, which every click listener reads later. In edit mode (mode 1), a tap on the selector
 * or content area flips the checkbox, and the checkbox listener records the choice in the adapter.
 * Outside edit mode, a content tap opens the diary URL. A swipe from the right reveals a delete
 * button that asks the adapter to remove the entry. The binding flag keeps programmatic checkbox
 * updates out of the click log.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.business.common.hybrid.HybridClient;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.android.wdb.footprint.bean.FootprintDiaryResponse;
import com.qualator.wdimage.imagelib.view.WdImageView;

import java.util.HashMap;
import java.util.Map;

public class FootprintDiaryViewHolder extends BaseFootprintViewHolder<FootprintDiaryResponse.DiaryResultBean> {

    private TextView titleView;
    private TextView contentView;
    private WdImageView diaryImageView;
    private WdImageView shopAvatarView;
    private TextView shopTitleView;
    private TextView readCountView;
    private LinearLayout contentLayout;
    public Button deleteButton;
    private FrameLayout selectLayout;
    private AppCompatCheckBox checkBox;
    private SwipeLayout swipeLayout;
    /**
     * Set by bindItem and read by all four listeners; it stays null until the first bind, and
     * after a bind with a null item.
     */
    private FootprintDiaryResponse.DiaryResultBean diaryBean;
    /**
     * True only while bindItem sets the checkbox, so the checkbox listener can tell a bind from a
     * user tap.
     */
    private boolean binding;

    public FootprintDiaryViewHolder(View itemView, FootprintSelectionListener adapter) {
        super(itemView, adapter);
        titleView = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_title);
        contentView = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_content);
        diaryImageView = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_diary_img);
        shopAvatarView = (WdImageView) itemView.findViewById(R.id.wimg_foot_print_diary_shop_avatar);
        shopTitleView = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_shop_title);
        readCountView = (TextView) itemView.findViewById(R.id.txt_foot_print_diary_diary_read_count);
        contentLayout = (LinearLayout)itemView.findViewById(R.id.llayout_diary_content);
        swipeLayout = itemView.findViewById(R.id.swipe);
        // 滑动模式
        swipeLayout.setShowMode(SwipeLayout.ShowMode.LayDown);
        swipeLayout.setClickToClose(true);
        // Dragging from the right edge uncovers the bottom_wrapper view beneath the row.
        swipeLayout.addDrag(SwipeLayout.DragEdge.Right, itemView.findViewById(R.id.bottom_wrapper));
        deleteButton = (Button)itemView.findViewById(R.id.btn_delete);
        selectLayout = (FrameLayout)itemView.findViewById(R.id.flayout_foot_print_select);
        checkBox = (AppCompatCheckBox) itemView.findViewById(R.id.checkbox_foot_print_checked);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (getAdapter() == null) {
                    return;
                }
                // Adapter positions include header rows; with one header, adapter position 3
                // becomes data index 2.
                int count = getAdapter().getHeaderCount();
                // NO_POSITION (-1), or a position that falls on a header, gives a negative index,
                // so the change is not recorded.
                if (getAdapterPosition() - count <= -1) {
                    return;
                }
                getAdapter().setItemChecked(getAdapterPosition() - count, isChecked, diaryBean);
                // Only checking by the user is logged, not unchecking or binding.
                if (isChecked && !binding) {
                    WDUT.commitClickEvent("footprint_edit_detail");
                }
            }
        });
        deleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getAdapter() == null) {
                    return;
                }
                int count = getAdapter().getHeaderCount();
                if (getAdapterPosition() - count <= -1) {
                    return;
                }
                // The same header offset applies here; the adapter receives the diary id, the data
                // index, the flag true and the bean itself.
                getAdapter().deleteFootprint(diaryBean.getDiaryId(), getAdapterPosition() - count, true, diaryBean);
            }
        });
        selectLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without an adapter the mode counts as 0, so the tap does nothing.
                int mode = getAdapter()!=null?getAdapter().getEditMode(): 0;
                if(mode == 1){
                    // Flipping the checkbox runs its listener, which writes the new state to the
                    // adapter.
                    checkBox.setChecked(!checkBox.isChecked());
                }
            }
        });

        contentLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int mode = getAdapter()!=null?getAdapter().getEditMode(): 0;
                if(mode == 1){
                    checkBox.setChecked(!checkBox.isChecked());
                }else{
                    // Outside edit mode, a diary with no URL ignores the tap; otherwise the
                    // diaryId click is logged before the page opens.
                    if(!TextUtils.isEmpty(diaryBean.getDiaryUrl())){
                        Map<String, String> params = new HashMap<>();
                        params.put("diaryId", String.valueOf(diaryBean.getDiaryId()));
                        WDUT.commitClickEvent("footprint_diary", params);
                        HybridClient.request(findActivity(v), diaryBean.getDiaryUrl());

                    }
                }
            }
        });
    }


    @Override
    public void bindItem(FootprintDiaryResponse.DiaryResultBean diaryBean, int position) {
        // Stored before the null check, so after a null item the listeners see null rather than
        // the previous row's bean.
        this.diaryBean = diaryBean;
        if (diaryBean == null) {
            return;
        }

        // Empty fields are set too, so a recycled row keeps nothing from its previous binding.
        titleView.setText(diaryBean.getDiaryTitle());
        contentView.setText(diaryBean.getDiarySummary());
        shopTitleView.setText(diaryBean.getShopName());
        // A click count of "120" is shown as "120阅读"; an empty count clears the text.
        readCountView.setText(TextUtils.isEmpty(diaryBean.getTotalClickNum()) ? "" : diaryBean.getTotalClickNum() + "阅读");
        // Only the first image is shown; a null or empty list hides the image view.
        if(diaryBean.getDiaryImageList() != null){
            if(diaryBean.getDiaryImageList().size() > 0) {
                diaryImageView.setVisibility(View.VISIBLE);
                diaryImageView.load(diaryBean.getDiaryImageList().get(0));
            }else{
                diaryImageView.setVisibility(View.GONE);
            }
        }else{
            diaryImageView.setVisibility(View.GONE);
        }

        shopAvatarView.load(diaryBean.getShopLogo());

        // Mode 0, or no adapter, hides the selector; any other mode shows it.
        int editMode = getAdapter()!=null? getAdapter().getEditMode(): 0;
        if(editMode == 0){
            selectLayout.setVisibility(View.GONE);
        }else{
            selectLayout.setVisibility(View.VISIBLE);
        }

        // setChecked fires the listener above, which writes the same state back to the adapter but
        // logs no click while binding.
        if(getAdapter() != null){
            binding = true;
            checkBox.setChecked(getAdapter().isItemChecked(position));
            binding = false;
        }
    }

}
