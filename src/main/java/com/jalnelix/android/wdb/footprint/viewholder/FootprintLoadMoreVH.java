/*
 * Footer row of the footprint list that either offers to load more records or says that all
 * records are shown. bindData sets the end flag and text, and a tap calls the callback and logs
 * only while more records remain.
 */
package com.jalnelix.android.wdb.footprint.viewholder;

import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

/**
 * 加载更多holder
 */
public class FootprintLoadMoreVH extends BaseViewHolder {
    private TextView mShowTip;  //根据当前的状态-是否全部加载完成
    /**
     * Set by bindData. While it is true, taps on the row are ignored.
     */
    private boolean mIsShowEnd;
    private ILoadMoreCallback mCallback;

    public FootprintLoadMoreVH(View itemView, ILoadMoreCallback callback) {
        super(itemView);

        mCallback = callback;
        mShowTip = (TextView) itemView.findViewById(R.id.footprint_goods_bottom);

        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mCallback != null && !mIsShowEnd) {
                    mCallback.loadMore();
                    WDUT.commitClickEvent("footprint_more");
                }
            }
        });
    }

    /**
     * Shows a gray end notice when isEnd is true and a load-more prompt otherwise, using two
     * different gray color resources.
     */
    public void bindData(boolean isEnd) {

        mIsShowEnd = isEnd;
        if (mIsShowEnd) {
            mShowTip.setText("- 已展示完所有足迹 -");
            mShowTip.setTextColor(itemView.getResources().getColor(R.color.wdb_footprint_gray02));
        } else {
            mShowTip.setText("查看更多足迹 > ");
            mShowTip.setTextColor(itemView.getResources().getColor(R.color.wdb_footprint_gray01));
        }

    }

    public interface ILoadMoreCallback {
        /**
         * 加载更多回调
         */
        void loadMore();
    }
}
