/*
 * Holds per-row checked states and a selection listener for a swipe list adapter, and turns the
 * outcome of a delete request into a toast. Subclasses supply reload. DeleteCallback sends a
 * success and a failure down the same path: it shows a toast, then checks checkedStates. Once
 * checkedStates holds no entries, it tells the listener through onEmptyStateChanged, passing the
 * deleteAll flag the callback was built with.
 */
package unnamed;

import com.jalnelix.androd.lib.toast.ToastManager;
import com.jalnelix.android.lib.protocol.thor.ThorCallback;
import com.jalnelix.android.lib.protocol.thor.ThorException;
import com.jalnelix.android.lib.protocol.thor.ThorStatus;
import com.jalnelix.lib.pulltorefresh.recyclerview.swipelayout.BaseSwipeAdapter;

import java.util.ArrayList;
import java.util.List;

public abstract class FootprintAdapter<T> extends BaseSwipeAdapter<T> {
    public class DeleteCallback extends ThorCallback<Boolean> {
        boolean deleteAll = false;

        public void onSuccess(ThorStatus thorStatus, Boolean value) {
            onDeleteResult(thorStatus, value);
        }

        public DeleteCallback(boolean deleteAll) {
            this.deleteAll = deleteAll;
        }
        public void onDeleteResult(ThorStatus status, Boolean result) {
            // A null or false body counts as a failed delete, so the user sees the failure toast
            // even when the request itself succeeded.
            if (result == null || result == Boolean.FALSE) {
                ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
            } else {
                ToastManager.appDefaultToast(mContext, "删除成功～");
            }
            if (checkedStates.isEmpty()) {
                selectionListener.onEmptyStateChanged(deleteAll);
            }
        }

        public void onFailure(ThorException exception) {
            ToastManager.appDefaultToast(mContext, "删除失败，请稍后再试");
            if (checkedStates.isEmpty()) {
                selectionListener.onEmptyStateChanged(deleteAll);
            }
        }
    }

    protected List<Boolean> checkedStates = new ArrayList<>();
    protected FootprintAdapter.SelectionListener selectionListener;
    public abstract void reload();
    public int selectedPosition = -1;

    public void setSelectionListener(FootprintAdapter.SelectionListener listener) {
        selectionListener = listener;
    }

    public interface SelectionListener {
        void onCheckedCountChanged(int count);

        void onEmptyStateChanged(boolean isEdit);
    }
}
