/*
 * Sets margins for a two-column StaggeredGridLayoutManager: the left column gets a 12dp outer and
 * a 4.5dp inner gap, the right column the mirror, and each non-full-span item a 9dp bottom gap.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

/**
 * 网格类型的布局的间距 布局
 */
public class StaggeredSpacingDecoration extends BaseItemDecoration {
    Context context;

    int smallSpacing;
    int bottomSpacing;
    int edgeSpacing;

    public StaggeredSpacingDecoration(Context context) {
        super(2, AppUtil.DensityUtil.dip2px(context, 10));
        this.context = context;
        this.edgeSpacing = AppUtil.DensityUtil.dip2px(context, 12);
        this.smallSpacing = AppUtil.DensityUtil.dip2px(context, 4.5f);
        this.bottomSpacing = AppUtil.DensityUtil.dip2px(context, 9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A different layout manager's params throw ClassCastException here, and nothing catches
        // it.
        StaggeredGridLayoutManager.LayoutParams layoutParams = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();
        final int position = layoutParams.getSpanIndex();
        // Full-span items get no offsets from this method.
        if (!layoutParams.isFullSpan()) {
            // Example: span index 1 gives 1 % 2 = 1, so 4.5dp left and 12dp right; the two inner
            // gaps add to about 9dp between columns, matching the bottom gap.
            switch (position % 2) {
                case 0:
                    outRect.left = edgeSpacing;
                    outRect.right = smallSpacing;
                    break;
                case 1:
                    outRect.left = smallSpacing;
                    outRect.right = edgeSpacing;
                    break;
                // A span index of -1 gives -1 % 2 = -1 and lands here, so the sides stay unset
                // while the bottom gap is still applied.
                default:
                    break;
            }
            outRect.bottom = bottomSpacing;
        }
    }
}
