/*
 * Keeps a clear icon in the right compound drawable slot, shown only while the field has focus and
 * holds text, and empties the field when a touch ends over it. Focus changes and text changes both
 * recompute the icon. Focus changes are then passed on to the optional listener.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.EditText;

import cn.torvozo.msshop.R;

/**
 * EditText with a clear button at its right end, shown while it has focus and text; a tap on it
 * empties the field. Its own focus listener is taken, so callers listen through
 * setmFocusChangeListener.
 */
public class ClearEditText extends EditText implements View.OnFocusChangeListener, TextWatcher {

    private Drawable mClearDrawable;
    private boolean mHasFocus;
    private MyOnFocusChangeListener mFocusChangeListener;

    public ClearEditText(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.editTextStyle);
        // Index 2 is the right-hand compound drawable; one set in the layout is reused, otherwise
        // the default icon is loaded. Bounds are set by hand because setCompoundDrawables draws a
        // drawable at its own bounds.
        mClearDrawable = getCompoundDrawables()[2];
        if (mClearDrawable == null) {
            mClearDrawable = getResources().getDrawable(R.drawable.ic_search_clear_normal);
        }
        mClearDrawable.setBounds(0, 0, mClearDrawable.getIntrinsicWidth(), mClearDrawable.getIntrinsicHeight());
        setClearIconVisible(false);
        // Because the view registers itself as focus listener, a later setOnFocusChangeListener
        // call would replace it and the icon would stop following focus.
        setOnFocusChangeListener(this);
        addTextChangedListener(this);
    }

    public interface MyOnFocusChangeListener {
        void onFocusChange(View v, boolean hasFocus);
    }

    public void setmFocusChangeListener(MyOnFocusChangeListener listener) {
        mFocusChangeListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The touch counts when it ends between the text area's right edge and the right padding,
        // the strip the icon and its drawable padding take up. When the icon is hidden the slot is
        // null, so no tap clears. The event still goes to super afterwards.
        if (event.getAction() == MotionEvent.ACTION_UP && getCompoundDrawables()[2] != null
                && event.getX() > getWidth() - getTotalPaddingRight()
                && event.getX() < getWidth() - getPaddingRight()) {
            // Setting empty text fires onTextChanged, which hides the icon while the field has
            // focus.
            setText("");
        }
        return super.onTouchEvent(event);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        mHasFocus = hasFocus;
        setClearIconVisible(hasFocus && getText().length() > 0);
        if (mFocusChangeListener != null) {
            mFocusChangeListener.onFocusChange(v, hasFocus);
        }
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int count, int after) {
        // Without focus the icon stays hidden, as onFocusChange has already set it.
        if (mHasFocus) {
            setClearIconVisible(s.length() > 0);
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void afterTextChanged(Editable s) {
    }

    private void setClearIconVisible(boolean visible) {
        Drawable[] drawables = getCompoundDrawables();
        // Only the right slot changes; the left, top and bottom drawables are kept.
        setCompoundDrawables(drawables[0], drawables[1], visible ? mClearDrawable : null, drawables[3]);
    }

    /** Shakes a field sideways counts times within a second, to point at a wrong entry. */
    public static Animation shakeAnimation(int counts) {
        // CycleInterpolator makes the offset swing between -10 and +10 px, counts times over the
        // 1000 ms. The caller starts the returned animation on a view.
        Animation animation = new TranslateAnimation(0, 10, 0, 0);
        animation.setInterpolator(new CycleInterpolator(counts));
        animation.setDuration(1000);
        return animation;
    }
}
