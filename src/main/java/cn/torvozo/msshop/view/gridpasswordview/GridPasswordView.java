/*
 * Builds a row of cells, separated by dividers at least one pixel wide, where each cell shows one
 * character of the password held in mPassword. The text comes in only through setPassword, which
 * cuts it to the cell count, redraws the cells through show() and then notifies the listener.
 * Visibility changes only redraw. The cells and dividers are created once in the constructor, so
 * the cell count is fixed for the life of the view.
 */
package cn.torvozo.msshop.view.gridpasswordview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * A row of password cells (six unless passwordLength says otherwise), one character each, shown
 * as the transformation character ("●") or in plain text when visible. The text is set from
 * outside, e.g. mirrored from a secure input field.
 */
public class GridPasswordView extends LinearLayout implements PasswordView {

    /**
     * One TextView per cell, and the array length caps how much text setPassword keeps.
     */
    private final TextView[] mCells;
    private final String mTransformation;
    private String mPassword = "";
    private boolean mVisible;
    private OnPasswordChangedListener mListener;

    public GridPasswordView(Context context) {
        this(context, null);
    }

    public GridPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.gridPasswordView);
        int length = a.getInt(R.styleable.gridPasswordView_passwordLength, 6);
        String transformation = a.getString(R.styleable.gridPasswordView_passwordTransformation);
        int lineColor = a.getColor(R.styleable.gridPasswordView_lineColor, Color.parseColor("#cccccc"));
        int gridColor = a.getColor(R.styleable.gridPasswordView_gridColor, Color.WHITE);
        int type = a.getInt(R.styleable.gridPasswordView_passwordType, 0);
        a.recycle();
        // The whole transformation string is written into each hidden cell, so a multi-character
        // value fills every cell with all of it.
        mTransformation = transformation == null || transformation.length() == 0 ? "●" : transformation;
        // The passwordType attribute is used as an index into PasswordType.values(), so it must be
        // a valid ordinal. Only TEXTVISIBLE starts with plain text.
        mVisible = PasswordType.values()[type] == PasswordType.TEXTVISIBLE;

        float density = getResources().getDisplayMetrics().density;
        GradientDrawable border = new GradientDrawable();
        border.setColor(gridColor);
        // The stroke width is the density truncated to whole pixels, never below 1: 1 px at
        // density 1.5, 3 px at 3.0.
        border.setStroke(Math.max(1, (int) density), lineColor);
        setBackgroundDrawable(border);
        // Dividers and padding reuse the stroke width so the cells line up inside the border.
        int line = Math.max(1, (int) density);
        setPadding(line, line, line, line);
        setOrientation(HORIZONTAL);

        mCells = new TextView[length];
        for (int i = 0; i < length; i++) {
            // Dividers go only between cells, so n cells get n - 1 dividers.
            if (i > 0) {
                View divider = new View(context);
                divider.setBackgroundColor(lineColor);
                addView(divider, new LayoutParams(line, LayoutParams.MATCH_PARENT));
            }
            TextView cell = new TextView(context);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#333333"));
            cell.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
            mCells[i] = cell;
            // Width 0 with weight 1 splits the row evenly among the cells whatever the view's
            // width.
            addView(cell, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        }
    }

    @Override
    public void setOnPasswordChangedListener(OnPasswordChangedListener passwordChangedListener) {
        mListener = passwordChangedListener;
    }

    /** Shows the first characters of the password, as many as there are cells. */
    @Override
    public void setPassword(String password) {
        // Null becomes the empty string, and longer text is cut: "12345678" with six cells keeps
        // "123456".
        mPassword = password == null ? "" : password.substring(0, Math.min(password.length(), mCells.length));
        // Cells are redrawn before the listener runs, so a listener that reads the view sees the
        // new text.
        show();
        if (mListener != null) {
            mListener.onTextChanged(mPassword);
            // onInputFinish follows onTextChanged each time a set leaves every cell filled,
            // including when the same full text is set again.
            if (mPassword.length() == mCells.length) {
                mListener.onInputFinish(mPassword);
            }
        }
    }

    private void show() {
        for (int i = 0; i < mCells.length; i++) {
            // Cells past the end of the password are blanked, so shorter text clears the cells
            // that follow.
            mCells[i].setText(i >= mPassword.length() ? ""
                    : mVisible ? String.valueOf(mPassword.charAt(i)) : mTransformation);
        }
    }

    @Override
    public void setPasswordVisibility(boolean visible) {
        mVisible = visible;
        show();
    }

    @Override
    public void togglePasswordVisibility() {
        setPasswordVisibility(!mVisible);
    }

    @Override
    public void clearPassword() {
        // Goes through setPassword, so the listener hears onTextChanged with an empty string.
        setPassword("");
    }

    @Override
    public String getPassWord() {
        // Returns the cut text, never longer than the cell count and never null.
        return mPassword;
    }

    /** Plain text shows for TEXTVISIBLE; the other types hide the characters. */
    @Override
    public void setPasswordType(PasswordType type) {
        setPasswordVisibility(type == PasswordType.TEXTVISIBLE);
    }

    public interface OnPasswordChangedListener {
        /** Called on every change of the password. */
        void onTextChanged(String psw);

        /** Called when every cell is filled. */
        void onInputFinish(String psw);
    }
}
