package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import java.util.ArrayList;

/**
 * GridView that can end with footer views, each a row of the grid's full width below the items.
 * Footers are not items: they are not clickable through the grid.
 */
public class GridViewWithHeaderAndFooter extends GridView {

    private final ArrayList<View> mFooterViews = new ArrayList<View>();
    private ListAdapter mAdapter;

    public GridViewWithHeaderAndFooter(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void addFooterView(View view) {
        FrameLayout row = new FullWidthLayout(getContext());
        row.addView(view);
        mFooterViews.add(row);
        if (mAdapter != null) {
            setAdapter(mAdapter);
        }
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        mAdapter = adapter;
        super.setAdapter(adapter == null || mFooterViews.isEmpty() ? adapter : new FooterAdapter(adapter));
    }

    private int columns() {
        return Math.max(1, getNumColumns());
    }

    /** A cell as wide as the grid, so that it fills its row. */
    private class FullWidthLayout extends FrameLayout {

        FullWidthLayout(Context context) {
            super(context);
        }

        @Override
        protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
            int width = GridViewWithHeaderAndFooter.this.getMeasuredWidth()
                    - GridViewWithHeaderAndFooter.this.getPaddingLeft()
                    - GridViewWithHeaderAndFooter.this.getPaddingRight();
            super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
        }
    }

    /** The items, blank cells to end their last row, then per footer a row: the footer and blanks (none after the last). */
    private class FooterAdapter extends BaseAdapter implements WrapperListAdapter {

        private final ListAdapter mWrapped;

        FooterAdapter(ListAdapter wrapped) {
            mWrapped = wrapped;
        }

        private int itemRows() {
            return (mWrapped.getCount() + columns() - 1) / columns() * columns();
        }

        @Override
        public int getCount() {
            // the last footer ends the grid, so that the grid's end is the footer's own bottom
            return itemRows() + (mFooterViews.size() - 1) * columns() + 1;
        }

        @Override
        public Object getItem(int position) {
            return position < mWrapped.getCount() ? mWrapped.getItem(position) : null;
        }

        @Override
        public long getItemId(int position) {
            return position < mWrapped.getCount() ? mWrapped.getItemId(position) : -1;
        }

        @Override
        public boolean areAllItemsEnabled() {
            return false;
        }

        @Override
        public boolean isEnabled(int position) {
            return position < mWrapped.getCount() && mWrapped.isEnabled(position);
        }

        @Override
        public int getViewTypeCount() {
            return mWrapped.getViewTypeCount();
        }

        @Override
        public int getItemViewType(int position) {
            if (position < mWrapped.getCount()) {
                return mWrapped.getItemViewType(position);
            }
            return isFooter(position) ? ITEM_VIEW_TYPE_HEADER_OR_FOOTER : ITEM_VIEW_TYPE_IGNORE;
        }

        private boolean isFooter(int position) {
            int footer = position - itemRows();
            return footer >= 0 && footer % columns() == 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (position < mWrapped.getCount()) {
                return mWrapped.getView(position, convertView, parent);
            }
            if (isFooter(position)) {
                return mFooterViews.get((position - itemRows()) / columns());
            }
            // a blank cell as tall as the cell before it: the grid places the next row below a row's last cell
            return new View(parent.getContext()) {
                @Override
                protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
                    ViewGroup grid = (ViewGroup) getParent();
                    View before = grid == null ? null : grid.getChildAt(grid.indexOfChild(this) - 1);
                    setMeasuredDimension(getDefaultSize(0, widthMeasureSpec), before == null ? 0 : before.getMeasuredHeight());
                }
            };
        }

        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            mWrapped.registerDataSetObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            mWrapped.unregisterDataSetObserver(observer);
        }

        @Override
        public ListAdapter getWrappedAdapter() {
            return mWrapped;
        }
    }
}
