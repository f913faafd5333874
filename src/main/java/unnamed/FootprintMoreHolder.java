/*
 * Footer row that either offers to load more footprints or says that all are shown. setAllShown
 * switches the label and its color, and it also gates clicks. While allShown is false, a tap calls
 * the listener's onMoreClick and logs a click event. Once it is true, taps do nothing.
 */
package unnamed;

import android.view.View;
import android.widget.TextView;

import com.jalnelix.android.lib.ut.WDUT;
import com.jalnelix.android.wdb.footprint.R;
import com.jalnelix.lib.pulltorefresh.recyclerview.viewmodel.BaseViewHolder;

public class FootprintMoreHolder extends BaseViewHolder {
    private MoreClickListener moreListener;
    private TextView bottomText;
    private boolean allShown;

    public FootprintMoreHolder(View itemView, MoreClickListener listener) {
        super(itemView);
        moreListener = listener;
        bottomText = (TextView) itemView.findViewById(R.id.footprint_goods_bottom);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // allShown starts false, so before the first setAllShown call a tap still asks for
                // more. A null listener makes every tap a no-op.
                if (moreListener != null && !allShown) {
                    moreListener.onMoreClick();
                    WDUT.commitClickEvent("footprint_more");
                }
            }
        });
    }

    public void setAllShown(boolean allShown) {
        this.allShown = allShown;
        if (this.allShown) {
            bottomText.setText("- 已展示完所有足迹 -");
            bottomText.setTextColor(itemView.getResources().getColor(R.color.wdb_footprint_gray02));
        } else {
            bottomText.setText("查看更多足迹 > ");
            bottomText.setTextColor(itemView.getResources().getColor(R.color.wdb_footprint_gray01));
        }
    }

    public interface MoreClickListener {
        void onMoreClick();
    }
}
