/*
 * Base for fluent popup builders. The type parameter lets each setter return the concrete
 * subclass. init stores the context and calls configureView, where a subclass sets the content
 * layout and window options. build reads those options once to create the PopupWindow, so setters
 * called after build do not reach the window. build must follow init and setContentLayout. show
 * and hidePopup need a built window. The dismiss listener reads popupListener only when the window
 * closes, so setListener still takes effect after build.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.jalnelix.android.wdb.footprint.view.datepicker.CalendarPickerView;

/**
 * Builds a PopupWindow. init runs configureView, where a subclass sets the content layout and the
 * window options; build inflates the layout, hands it to bindView and makes the window, which
 * show places under an anchor.
 */
public abstract class BasePopup<T extends BasePopup<T>> {

    private Context context;
    private int contentLayout;
    /**
     * Defaults to WRAP_CONTENT, and the height is always WRAP_CONTENT.
     */
    private int width = ViewGroup.LayoutParams.WRAP_CONTENT;
    private boolean focusable;
    private boolean outsideTouchable;
    private View anchor;
    private PopupWindow popupWindow;
    /**
     * The listener given to setListener.
     */
    protected PopupListener popupListener;

    /**
     * configureView runs inside init, so a subclass's configuration can already use getContext.
     */
    protected void init(Context context) {
        this.context = context;
        configureView();
    }

    protected abstract void configureView();

    protected abstract void bindView(View view, T popup);

    public Context getContext() {
        return context;
    }

    public T setContentLayout(int layoutId) {
        contentLayout = layoutId;
        return self();
    }

    public T setWidth(int width) {
        this.width = width;
        return self();
    }

    public T setFocusable(boolean focusable) {
        this.focusable = focusable;
        return self();
    }

    public T setOutsideTouchable(boolean outsideTouchable) {
        this.outsideTouchable = outsideTouchable;
        return self();
    }

    public T setAnchor(View anchor) {
        this.anchor = anchor;
        return self();
    }

    public T setListener(PopupListener listener) {
        popupListener = listener;
        return self();
    }

    public T build() {
        // The layout is inflated without a parent, so LayoutInflater ignores the layout_
        // attributes of its root view. The window's size comes from width and WRAP_CONTENT
        // instead.
        View view = LayoutInflater.from(context).inflate(contentLayout, null);
        // bindView runs before the window exists, so it can wire up views but cannot reach
        // popupWindow.
        bindView(view, self());
        popupWindow = new PopupWindow(view, width, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(focusable);
        popupWindow.setOutsideTouchable(outsideTouchable);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                if (popupListener != null) {
                    popupListener.onDismiss();
                }
            }
        });
        return self();
    }

    /**
     * Shows the popup under anchor, moved by x and y pixels.
     */
    public void show(View anchor, int x, int y) {
        // Uses the anchor passed here, not the one given to setAnchor.
        popupWindow.showAsDropDown(anchor, x, y);
    }

    public void hidePopup() {
        popupWindow.dismiss();
    }

    @SuppressWarnings("unchecked")
    private T self() {
        // The cast holds when a subclass declares itself as T, as in class X extends BasePopup<X>.
        return (T) this;
    }

    public interface PopupListener {

        void onDismiss();

        /**
         * date is yyyy-MM-dd; callback takes whether that day had no footprints.
         */
        void onDateSelected(String date, CalendarPickerView.DateResultCallback callback);
    }
}
