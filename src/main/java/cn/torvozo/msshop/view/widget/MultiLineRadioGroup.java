/*
 * Adds check boxes through append and keeps them in wrapping rows. onMeasure and onLayout walk the
 * children in order with the same rule, starting a new row when the next box would pass the
 * content width. A tap reaches onChildClicked after the box has toggled itself, so it sees the new
 * state. In single-choice mode it clears the other boxes, then tells the listener. getCheckedItems
 * reads the states back as child indexes, the same positions the listener reports.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;

import cn.torvozo.msshop.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Check boxes laid out in rows that wrap. In single choice (the default) checking one unchecks
 * the others; a checked box can be tapped again to leave the group without a choice.
 */
public class MultiLineRadioGroup extends ViewGroup {

    /**
     * Pixel gap put after each box in a row; read from child_margin_horizontal, 0 when unset.
     */
    private int mMarginHorizontal;
    /**
     * Pixel gap between rows.
     */
    private int mMarginVertical;
    /**
     * Layout inflated for each box, 0 for a plain CheckBox; its root must be a CheckBox or the
     * cast in append throws ClassCastException.
     */
    private int mChildLayout;
    private boolean mSingleChoice;
    private OnCheckedChangedListener mListener;

    public MultiLineRadioGroup(Context context) {
        this(context, null);
    }

    public MultiLineRadioGroup(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.MultiLineRadioGroup);
        mMarginHorizontal = a.getDimensionPixelSize(R.styleable.MultiLineRadioGroup_child_margin_horizontal, 0);
        mMarginVertical = a.getDimensionPixelSize(R.styleable.MultiLineRadioGroup_child_margin_vertical, 0);
        mChildLayout = a.getResourceId(R.styleable.MultiLineRadioGroup_child_layout, 0);
        mSingleChoice = a.getBoolean(R.styleable.MultiLineRadioGroup_single_choice, true);
        a.recycle();
    }

    public void setOnCheckChangedListener(OnCheckedChangedListener listener) {
        mListener = listener;
    }

    /** Adds a check box with the text at the end. */
    public void append(String text) {
        // Inflating with this as parent but not attached applies the layout's own layout params;
        // addView then adds the box exactly once.
        CheckBox child = mChildLayout != 0
                ? (CheckBox) LayoutInflater.from(getContext()).inflate(mChildLayout, this, false)
                : new CheckBox(getContext());
        child.setText(text);
        child.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onChildClicked((CheckBox) v);
            }
        });
        addView(child);
    }

    private void onChildClicked(CheckBox clicked) {
        int position = indexOfChild(clicked);
        // The others are cleared only when the tapped box ended up checked; setChecked on them
        // does not reach the listener.
        if (mSingleChoice && clicked.isChecked()) {
            for (int i = 0; i < getChildCount(); i++) {
                if (i != position) {
                    ((CheckBox) getChildAt(i)).setChecked(false);
                }
            }
        }
        if (mListener != null) {
            mListener.onItemChecked(this, position, clicked.isChecked());
        }
    }

    /** Positions of the checked boxes, in order; empty when none is checked. */
    public int[] getCheckedItems() {
        List<Integer> checked = new ArrayList<Integer>();
        for (int i = 0; i < getChildCount(); i++) {
            if (((CheckBox) getChildAt(i)).isChecked()) {
                checked.add(i);
            }
        }
        int[] items = new int[checked.size()];
        for (int i = 0; i < items.length; i++) {
            items[i] = checked.get(i);
        }
        return items;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int maxWidth = widthMode == MeasureSpec.UNSPECIFIED ? Integer.MAX_VALUE
                : MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        int usedWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            measureChild(child, widthMeasureSpec, heightMeasureSpec);
            int w = child.getMeasuredWidth();
            // x > 0 keeps at least one box per row, so a box wider than the row sits alone instead
            // of leaving an empty row. With maxWidth 300, boxes 100 wide and a 10 gap, the third
            // box starts at 220; 220 + 100 > 300, so it wraps and each row holds two.
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mMarginVertical;
                rowHeight = 0;
            }
            x += w;
            // Width is taken before the gap is added, so the trailing gap of a row never widens
            // the group.
            usedWidth = Math.max(usedWidth, x);
            x += mMarginHorizontal;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
        // An exact spec keeps its size; otherwise the widest row plus horizontal padding.
        int width = widthMode == MeasureSpec.EXACTLY ? MeasureSpec.getSize(widthMeasureSpec)
                : usedWidth + getPaddingLeft() + getPaddingRight();
        // y is the top of the last row, so y + rowHeight is the content bottom.
        setMeasuredDimension(width, resolveSize(y + rowHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Same wrapping rule as onMeasure, against the width actually given, so boxes land in the
        // rows that were measured.
        int maxWidth = r - l - getPaddingLeft() - getPaddingRight();
        int x = 0;
        int y = 0;
        int rowHeight = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            if (x > 0 && x + w > maxWidth) {
                x = 0;
                y += rowHeight + mMarginVertical;
                rowHeight = 0;
            }
            child.layout(getPaddingLeft() + x, getPaddingTop() + y,
                    getPaddingLeft() + x + w, getPaddingTop() + y + child.getMeasuredHeight());
            x += w + mMarginHorizontal;
            rowHeight = Math.max(rowHeight, child.getMeasuredHeight());
        }
    }

    public interface OnCheckedChangedListener {
        void onItemChecked(MultiLineRadioGroup group, int position, boolean isChecked);
    }
}
