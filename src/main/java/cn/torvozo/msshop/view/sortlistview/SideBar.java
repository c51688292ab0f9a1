/*
 * Draws a vertical index of 27 letters, each in an equal slice of the view's height, and maps the
 * touch's y position to a slice. Each move into a new slice highlights it, passes its letter to
 * the listener and shows the letter in the optional hint TextView. Lifting or cancelling the touch
 * clears the highlight, the background and the hint.
 */
package cn.torvozo.msshop.view.sortlistview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

/**
 * A column of the letters A to Z and "#". Touching or sliding over it reports each letter reached
 * to the listener and shows that letter in the hint text view until the finger is lifted.
 */
public class SideBar extends View {

    private static final String[] LETTERS = {"A", "B", "C", "D", "E", "F", "G", "H", "I", "J", "K",
            "L", "M", "N", "O", "P", "Q", "R", "S", "T", "U", "V", "W", "X", "Y", "Z", "#"};
    private static final int CHOSEN_COLOR = Color.parseColor("#ff6600");
    private static final int LETTER_COLOR = Color.parseColor("#666666");

    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private OnTouchingLetterChangedListener mListener;
    private TextView mTextDialog;
    /**
     * Index of the highlighted letter, or -1 when none is; it also stops the listener from firing
     * again while the finger stays in the same slice.
     */
    private int mChoose = -1;

    public SideBar(Context context) {
        super(context);
    }

    public SideBar(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTextView(TextView textDialog) {
        mTextDialog = textDialog;
    }

    public void setOnTouchingLetterChangedListener(OnTouchingLetterChangedListener listener) {
        mListener = listener;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float slot = (float) getHeight() / LETTERS.length;
        float density = getResources().getDisplayMetrics().density;
        // The text is 80% of a slice but at most 14 dp, so a tall bar does not get oversized
        // letters.
        mPaint.setTextSize(Math.min(slot * 0.8f, 14 * density));
        mPaint.setTextAlign(Paint.Align.CENTER);
        for (int i = 0; i < LETTERS.length; i++) {
            mPaint.setColor(i == mChoose ? CHOSEN_COLOR : LETTER_COLOR);
            // Each baseline sits 80% of the way down its slot. In a 540 px view each slot is 20
            // px, so letter 0 is drawn at y 16 and letter 1 at y 36.
            canvas.drawText(LETTERS[i], getWidth() / 2f, slot * i + slot * 0.8f, mPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The slice index comes from the y fraction: y 270 in a 540 px view gives 0.5 × 27 = 13,
        // the letter N. Indices outside 0 to 26 are ignored below.
        int index = (int) (event.getY() / getHeight() * LETTERS.length);
        switch (event.getAction()) {
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Clearing mChoose lets the same letter be reported again on the next touch.
                mChoose = -1;
                setBackgroundColor(Color.TRANSPARENT);
                if (mTextDialog != null) {
                    mTextDialog.setVisibility(View.INVISIBLE);
                }
                break;
            default:
                // Any action other than up or cancel darkens the bar with translucent black while
                // it is touched.
                setBackgroundColor(0x22000000);
                if (index != mChoose && index >= 0 && index < LETTERS.length) {
                    mChoose = index;
                    if (mListener != null) {
                        mListener.onTouchingLetterChanged(LETTERS[index]);
                    }
                    if (mTextDialog != null) {
                        mTextDialog.setText(LETTERS[index]);
                        mTextDialog.setVisibility(View.VISIBLE);
                    }
                }
                break;
        }
        // Redraws on every event so the highlight colour follows mChoose; returning true keeps the
        // whole gesture here.
        invalidate();
        return true;
    }

    public interface OnTouchingLetterChangedListener {
        void onTouchingLetterChanged(String s);
    }
}
