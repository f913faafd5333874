package com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.daimajia.swipe.SwipeLayout;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

import java.util.ArrayList;
import java.util.List;

/**
 * Replacement for the maker's pull-to-refresh library: its list adapter. Rows are one header row
 * (a vertical LinearLayout holding every header view, present while one was added), the data
 * rows, then one footer row built the same way. Subclasses give the data rows' view types
 * (getDefItemViewType), holders (onCreateDefViewHolder) and binding (convert, with the data
 * position). mItemManger closes the open SwipeLayouts of the rows on screen.
 */
public abstract class BaseSwipeAdapter<T> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int HEADER_VIEW = 0x10000111;
    private static final int FOOTER_VIEW = 0x10000333;

    protected Context mContext;
    protected LayoutInflater mLayoutInflater;
    protected List<T> mData = new ArrayList<>();
    public final ItemManager mItemManger = new ItemManager();

    private LinearLayout headerLayout;
    private LinearLayout footerLayout;
    private boolean headerShown;
    private boolean footerShown;
    private boolean needFullSpanInStaggeredGrid;
    private RecyclerView recyclerView;

    protected abstract int getDefItemViewType(int position);

    protected abstract BaseViewHolder onCreateDefViewHolder(ViewGroup parent, int viewType);

    protected abstract void convert(BaseViewHolder helper, T item, int position);

    /** Whether the data row at position takes a whole row when full-span rows are on. */
    protected boolean isFullSpan(int position) {
        return false;
    }

    protected View getItemView(int layoutResId, ViewGroup parent) {
        return mLayoutInflater.inflate(layoutResId, parent, false);
    }

    public void setNeedFullSpanInStaggeredGrid(boolean need) {
        needFullSpanInStaggeredGrid = need;
    }

    public List<T> getData() {
        return mData;
    }

    public void setNewData(List<? extends T> data) {
        mData = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public void addData(List<? extends T> data) {
        int start = mData.size();
        mData.addAll(data);
        notifyItemRangeInserted(getHeaderLayoutCount() + start, data.size());
    }

    public void add(int position, T item) {
        mData.add(position, item);
        notifyItemInserted(getHeaderLayoutCount() + position);
    }

    public void remove(int position) {
        mData.remove(position);
        notifyItemRemoved(getHeaderLayoutCount() + position);
    }

    public int getHeaderLayoutCount() {
        return headerShown ? 1 : 0;
    }

    public void addHeaderView(View header) {
        if (headerLayout == null) {
            headerLayout = newRowLayout(header.getContext());
        }
        headerLayout.addView(header);
        if (!headerShown) {
            headerShown = true;
            notifyItemInserted(0);
        }
    }

    /** A view that is not a header is ignored. The row goes when its last view does. */
    public void removeHeaderView(View header) {
        if (headerLayout == null) {
            return;
        }
        headerLayout.removeView(header);
        if (headerShown && headerLayout.getChildCount() == 0) {
            headerShown = false;
            notifyItemRemoved(0);
        }
    }

    public void addFooterView(View footer) {
        if (footerLayout == null) {
            footerLayout = newRowLayout(footer.getContext());
        }
        footerLayout.addView(footer);
        if (!footerShown) {
            footerShown = true;
            notifyItemInserted(getHeaderLayoutCount() + mData.size());
        }
    }

    /** A view that is not a footer is ignored. The row goes when its last view does. */
    public void removeFooterView(View footer) {
        if (footerLayout == null) {
            return;
        }
        footerLayout.removeView(footer);
        if (footerShown && footerLayout.getChildCount() == 0) {
            footerShown = false;
            notifyItemRemoved(getHeaderLayoutCount() + mData.size());
        }
    }

    private static LinearLayout newRowLayout(Context context) {
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return layout;
    }

    /** Header and footer rows always take a whole row; data rows as isFullSpan says, if asked for. */
    public boolean isFullSpanRow(int adapterPosition) {
        int type = getItemViewType(adapterPosition);
        if (type == HEADER_VIEW || type == FOOTER_VIEW) {
            return true;
        }
        return needFullSpanInStaggeredGrid && isFullSpan(adapterPosition - getHeaderLayoutCount());
    }

    @Override
    public int getItemCount() {
        return getHeaderLayoutCount() + mData.size() + (footerShown ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition < 0) {
            return HEADER_VIEW;
        }
        if (dataPosition < mData.size()) {
            return getDefItemViewType(dataPosition);
        }
        return FOOTER_VIEW;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER_VIEW) {
            return new BaseViewHolder(headerLayout);
        }
        if (viewType == FOOTER_VIEW) {
            return new BaseViewHolder(footerLayout);
        }
        return onCreateDefViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int dataPosition = position - getHeaderLayoutCount();
        if (dataPosition >= 0 && dataPosition < mData.size()) {
            convert((BaseViewHolder) holder, mData.get(dataPosition), dataPosition);
        }
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
        mContext = recyclerView.getContext();
        mLayoutInflater = LayoutInflater.from(mContext);
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        ViewGroup.LayoutParams params = holder.itemView.getLayoutParams();
        if (params instanceof StaggeredGridLayoutManager.LayoutParams) {
            ((StaggeredGridLayoutManager.LayoutParams) params).setFullSpan(isFullSpanRow(holder.getLayoutPosition()));
        }
    }

    /** Closes the swiped-open rows (com.daimajia.swipe.SwipeLayout) of the list. */
    public class ItemManager {
        public void closeAllItems() {
            if (recyclerView == null) {
                return;
            }
            for (int i = 0; i < recyclerView.getChildCount(); i++) {
                closeIn(recyclerView.getChildAt(i));
            }
        }

        private void closeIn(View view) {
            if (view instanceof SwipeLayout && ((SwipeLayout) view).getOpenStatus() != SwipeLayout.Status.Close) {
                ((SwipeLayout) view).close(false);
            }
            if (view instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) view;
                for (int i = 0; i < group.getChildCount(); i++) {
                    closeIn(group.getChildAt(i));
                }
            }
        }
    }
}
