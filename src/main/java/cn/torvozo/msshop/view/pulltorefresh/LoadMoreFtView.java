/*
 * Builds a list-footer row in code: a centred horizontal container holding a small progress
 * spinner and a text label, placed inside this vertical layout. Callers drive it through setStatus
 * with one of the five status constants, which picks the label string and whether the spinner
 * shows. The view starts in NOR. Taps anywhere on the footer are ignored except in BAD, where they
 * call the registered LoadAgain callback so the host can retry.
 */
package cn.torvozo.msshop.view.pulltorefresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.util.ScreenUtil;

public class LoadMoreFtView extends LinearLayout implements OnClickListener {

    /**
     * Codes accepted by setStatus; any other value still stores mStatus and shows the view, but
     * leaves the text and spinner as they were.
     */
    public static final int LOAD = 1;
    public static final int NOR = 2;
    public static final int FINISH = 3;
    public static final int BAD = 4;
    public static final int NUL = 5;
    protected LinearLayout mLLContent;
    protected TextView mTextView;
    protected ProgressBar mProgressBar;
    protected int mStatus;
    /**
     * Label text used for the NUL status, so that status shows the footer with nothing written in
     * it.
     */
    protected static String NULL = "";
    protected LoadAgain mLoadagain;

    public void setmLoadagain(LoadAgain mLoadagain) {
        this.mLoadagain = mLoadagain;
    }

    public LoadMoreFtView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LoadMoreFtView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context ctx) {
        setOrientation(VERTICAL);
        mLLContent = new LinearLayout(getContext());
        mLLContent.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        addView(mLLContent);
        mProgressBar = new ProgressBar(ctx);
        mProgressBar.setIndeterminateDrawable(ctx.getResources().getDrawable(R.drawable.bg_pull_refresh_loading));
        // The spinner is 18dp square converted to pixels, but the right margin of 10 is passed to
        // setMargins as raw pixels, so the gap to the text varies with screen density.
        LayoutParams lp = new LayoutParams(ScreenUtil.dip2px(18f), ScreenUtil.dip2px(18f));
        lp.setMargins(0, 0, 10, 0);
        mProgressBar.setLayoutParams(lp);

        mTextView = new TextView(ctx);
        mTextView.setText(getResources().getString(R.string.common_loading_data));
        mTextView.setTextColor(getResources().getColor(R.color.light_text_black));

        mLLContent.setOrientation(HORIZONTAL);
        mLLContent.setGravity(Gravity.CENTER);
        mLLContent.addView(mProgressBar);
        mLLContent.addView(mTextView);

        // The same dimension pads the top and bottom of the row, and the row is centred, so the
        // footer's height is the taller of spinner and text plus twice this value.
        int m = getResources().getDimensionPixelSize(R.dimen.common_medium);
        mLLContent.setPadding(0, m, 0, m);

        // Starting in NOR shows the pull label with the spinner hidden, so a new footer never
        // looks busy.
        setStatus(NOR);

        // The footer is its own click listener; onClick decides by mStatus whether a tap means
        // anything.
        setOnClickListener(this);
    }

    /**
     * Both the inner row and this outer layout are coloured, so any space the wrap-content row
     * leaves uncovered matches it.
     */
    public void setDefBackgroundColor() {
        mLLContent.setBackgroundColor(getResources().getColor(R.color.common_background));
        setBackgroundColor(getResources().getColor(R.color.common_background));
    }

    /**
     * @return the mStatus
     */
    public int getStatus() {
        return mStatus;
    }

    /**
     * @param status the mStatus to set
     */
    public void setStatus(int status) {
        // Every status change forces the footer visible, including NUL, which shows an empty label
        // rather than hiding the footer.
        setVisibility(VISIBLE);
        this.mStatus = status;
        switch (status) {
            case LOAD:
                this.mTextView.setText(getResources().getString(R.string.common_loading_data));
                this.mProgressBar.setVisibility(View.VISIBLE);
                break;
            case NOR:
                this.mTextView.setText(getResources().getString(R.string.pull_to_refresh_from_bottom_pull_label));
                this.mProgressBar.setVisibility(View.GONE);
                break;
            case FINISH:
                this.mProgressBar.setVisibility(View.GONE);
                this.mTextView.setText(getResources().getString(R.string.common_loading_finish));
                break;
            case BAD:
                this.mProgressBar.setVisibility(View.GONE);
                this.mTextView.setText(getResources().getString(R.string.common_loading_error));
                break;
            case NUL:
                this.mProgressBar.setVisibility(View.GONE);
                this.mTextView.setText(NULL);
            default:
                break;
        }
    }

    public interface LoadAgain {
        public void loadDataAgain();
    }

    @Override
    public void onClick(View v) {
        // Retry is offered only from BAD; without a LoadAgain set through setmLoadagain the tap
        // does nothing.
        if (mStatus == BAD) {
            if (mLoadagain != null) {
                mLoadagain.loadDataAgain();
            }
        }
    }

    /**
     * Replaces the label without changing mStatus; the next setStatus call overwrites this text.
     */
    public void setText(String string) {
        mTextView.setText(string);
    }

}
