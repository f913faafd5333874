/*
 * Grid layout manager whose only change is the type of layout params it creates. Both
 * generateLayoutParams overrides return its own LayoutParams, which add an enabled flag that
 * defaults to true. Each child can therefore carry a flag that other code sets and reads through a
 * cast; this class itself never reads it.
 */
package com.jalnelix.android.wdb.footprint.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.jalnelix.lib.pulltorefresh.recyclerview.layoutmanager.WdGridLayoutManager;

public class WdFootGridLayoutManager extends WdGridLayoutManager {

    public WdFootGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }


    @Override
    public RecyclerView.LayoutParams generateLayoutParams(Context c, AttributeSet attrs) {
        return new WdFootGridLayoutManager.LayoutParams(c, attrs);
    }

    @Override
    public RecyclerView.LayoutParams generateLayoutParams(ViewGroup.LayoutParams lp) {
        // Each source type goes through its own constructor, so margins are kept. The result is
        // always this subclass.
        if (lp instanceof RecyclerView.LayoutParams) {
            return new LayoutParams((RecyclerView.LayoutParams) lp);
        } else if (lp instanceof ViewGroup.MarginLayoutParams) {
            return new LayoutParams((ViewGroup.MarginLayoutParams) lp);
        } else {
            return new LayoutParams(lp);
        }
    }

    public static class LayoutParams extends GridLayoutManager.LayoutParams {
        /**
         * Starts as true in every constructor. The copy constructors only pass the source to the
         * superclass, so a copied params object resets this flag to true even if the source's flag
         * was false.
         */
        private boolean enabled = true;

        public LayoutParams(Context c, AttributeSet attrs) {
            super(c, attrs);

        }

        public LayoutParams(ViewGroup.LayoutParams source) {
            super(source);
        }

        public LayoutParams(ViewGroup.MarginLayoutParams source) {
            super(source);
        }

        public LayoutParams(RecyclerView.LayoutParams source) {
            super(source);
        }

        public void setEnabled(boolean enabled) {
            this.enabled = enabled;
        }

        public boolean getEnabled() {
            return this.enabled;
        }
    }
}
