/*
 * Sets item margins for a three-column grid driven by WdFootGridLayoutManager, choosing left and
 * right gaps by span index and adding a bottom gap to each item whose params report not enabled.
 */
package unnamed;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.android.wdb.business.tool.AppUtil;
import com.jalnelix.android.wdb.footprint.view.WdFootGridLayoutManager;
import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

/**
 * 网格类型的布局的间距 布局
 */
public class GridSpacingDecoration extends BaseItemDecoration {
    Context context;

    /**
     * Pixel sizes converted once from dp in the constructor.
     */
    int smallSpacing;
    int bottomSpacing;
    int edgeSpacing;
    int midSpacing;

    public GridSpacingDecoration(Context context) {
        super(2, AppUtil.DensityUtil.dip2px(context, 10));
        this.context = context;
        this.edgeSpacing = AppUtil.DensityUtil.dip2px(context, 12);
        this.smallSpacing = AppUtil.DensityUtil.dip2px(context, 3);
        this.midSpacing = AppUtil.DensityUtil.dip2px(context, 6);
        this.bottomSpacing = AppUtil.DensityUtil.dip2px(context, 9);
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // A view whose params are not the custom type throws ClassCastException here, which is
        // caught and printed, and the item gets no offsets.
        try {
            WdFootGridLayoutManager.LayoutParams params = (WdFootGridLayoutManager.LayoutParams) view.getLayoutParams();
            final int pos = params.getSpanIndex();
            // Items whose params report enabled get no offsets from this method.
            if (!params.getEnabled()) {
                // Example: span index 4 gives 4 % 3 = 1, the middle branch, with 6dp on each side;
                // index 3 gives 0, with 12dp left and 3dp right.
                if (pos % 3 == 0) {
                    // Neighbouring columns add up to 3 + 6 = 9dp between them, matching the 9dp
                    // bottom gap.
                    outRect.left = edgeSpacing;
                    outRect.right = smallSpacing;
                } else if (pos % 3 == 2) {
                    outRect.left = smallSpacing;
                    outRect.right = edgeSpacing;
                } else {
                    outRect.left = midSpacing;
                    outRect.right = midSpacing;
                }
                outRect.bottom = bottomSpacing;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
