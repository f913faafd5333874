/*
 * Draws a sticky header over a RecyclerView whose adapter implements PinnedHeaderAdapter: after
 * the children are drawn, it finds the nearest pinned position at or above the first visible
 * child, creates and binds a fresh view holder for it, measures and lays it out by hand, and
 * paints it at the top, pushing it up as the next pinned item arrives from below.
 */
package unnamed;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.itemDecoration.BaseItemDecoration;

public class PinnedHeaderDecoration extends BaseItemDecoration {

    private Paint paint = new Paint();

    public PinnedHeaderDecoration() {
        super(0, 0);
        paint.setColor(Color.parseColor("#EAEBED"));
    }

    @Override
    public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDraw(c, parent, state);
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(c, parent, state);
        // No header is drawn without a pinned-aware adapter or with no visible children.
        if (parent.getAdapter() instanceof PinnedHeaderAdapter && parent.getChildCount() > 0) {
            PinnedHeaderAdapter adapter = (PinnedHeaderAdapter) parent.getAdapter();
            // The same object as adapter, held as RecyclerView.Adapter so its holder methods can
            // be called.
            RecyclerView.Adapter realAdapter = parent.getAdapter();
            // Child 0 is the topmost laid-out child; scanning back from its position finds the
            // header of the section on screen.
            int position = findHeaderPosition(parent.getChildAdapterPosition(parent.getChildAt(0)), adapter);
            if (position != RecyclerView.NO_POSITION) {
                // A new holder is created and bound on every draw pass and is never attached to
                // the list.
                RecyclerView.ViewHolder viewHolder = realAdapter.onCreateViewHolder(parent, realAdapter.getItemViewType(position));
                realAdapter.bindViewHolder(viewHolder, position);
                View headView = viewHolder.itemView;
                // Must run before the heights are read below; a header that has not been laid out
                // reports height 0.
                layoutHeader(headView, parent);
                int childCount = parent.getChildCount();
                int top = 0;
                // The last pinned child found whose top sits inside the header's height sets the
                // offset.
                for (int i = 0; i < childCount; i++) {
                    int nextPos = parent.getChildAdapterPosition(parent.getChildAt(i));
                    if (adapter.isPinned(nextPos)) {
                        View child = parent.getChildAt(i);
                        int topY = child.getTop();
                        int headH = headView.getHeight();
                        // Example: header height 48px and a pinned child top of 30px give top =
                        // -18, so the header slides up 18px; a top of 0 or of at least 48 leaves
                        // it at 0.
                        if (topY < headH && topY > 0) {
                            top = topY - headH;
                        }
                    }
                }

                int saveCount = c.save();
                // Without RecyclerView layout params the left margin is unknown, so this throws
                // instead of drawing.
                RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headView.getLayoutParams();
                if (layoutParams == null) {
                    throw new NullPointerException("PinnedHeaderItemDecoration");
                }
                // Shifts by the left margin and the push-up offset; the clip then limits drawing
                // to the header's measured height.
                c.translate(layoutParams.leftMargin, top);
                c.clipRect(0, 0, parent.getWidth(), headView.getMeasuredHeight());
                headView.draw(c);
                // Restores the canvas so the translate and clip do not affect later drawing.
                c.restoreToCount(saveCount);
            }
        }
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
    }


    /**
     * Walks down from currentPos to 0; a NO_POSITION start (-1) skips the loop and returns
     * NO_POSITION.
     */
    private int findHeaderPosition(int currentPos, PinnedHeaderAdapter adapter) {
        int pos = currentPos;
        while (pos >= 0) {
            if (adapter.isPinned(pos)) {
                return pos;
            }
            pos--;
        }
        return RecyclerView.NO_POSITION;
    }

    private void layoutHeader(View headView, RecyclerView parent) {
        // A view with no pending layout request keeps its current size and is not measured again.
        if (!headView.isLayoutRequested()) {
            return;
        }
        RecyclerView.LayoutParams layoutParams = (RecyclerView.LayoutParams) headView.getLayoutParams();
        if (layoutParams == null) {
            throw new NullPointerException("PinnedItemDecoration Error");
        }
        // Width fills the parent minus both side margins; height is exact only for a positive
        // pixel height, so MATCH_PARENT (-1) and WRAP_CONTENT (-2) both let the view choose its
        // own height.
        int widthSpec = View.MeasureSpec.makeMeasureSpec(parent.getMeasuredWidth() - layoutParams.leftMargin - layoutParams.rightMargin, View.MeasureSpec.EXACTLY);
        int heightSpec;
        if (layoutParams.height > 0) {
            heightSpec = View.MeasureSpec.makeMeasureSpec(layoutParams.height, View.MeasureSpec.EXACTLY);
        } else {
            heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        }
        headView.measure(widthSpec, heightSpec);

        // Laid out at the origin; onDrawOver places it with a canvas translate.
        headView.layout(0, 0, headView.getMeasuredWidth(), headView.getMeasuredHeight());
    }

    /**
     * Marks which adapter positions are headers to pin.
     */
    public interface PinnedHeaderAdapter {
        boolean isPinned(int position);
    }
}
