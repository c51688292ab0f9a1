/*
 * Label-and-arrow view that PullToRefreshBase uses twice, once as the header and once as the
 * footer (fromEnd). Its owner drives it through three package-private state calls: reset for the
 * idle pull state, releaseToRefresh while a pull crosses the threshold, and refreshing once the
 * refresh starts. The labels default to string resources picked by which end the view is on, and
 * the setters can replace them. The constructor ends with reset, so the view starts out showing
 * the pull label.
 */
package cn.torvozo.msshop.view.pulltorefresh;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * The header or footer of a PullToRefreshBase: an arrow and a label that tell what letting go does,
 * a spinner while refreshing, and an optional second line.
 */
public class LoadingLayout extends FrameLayout {

    private final View mArrow;
    private final View mProgress;
    private final TextView mText;
    private final TextView mSubText;
    private final boolean mFromEnd;
    private CharSequence mPullLabel;
    private CharSequence mReleaseLabel;
    private CharSequence mRefreshingLabel;

    /**
     * Package-private, so only classes in this package construct it.
     */
    LoadingLayout(Context context, boolean fromEnd) {
        super(context);
        mFromEnd = fromEnd;
        LayoutInflater.from(context).inflate(R.layout.widget_pull_to_refresh_header_vertical, this);
        mArrow = findViewById(R.id.pull_to_refresh_image);
        mProgress = findViewById(R.id.pull_to_refresh_progress);
        mText = (TextView) findViewById(R.id.pull_to_refresh_text);
        mSubText = (TextView) findViewById(R.id.pull_to_refresh_sub_text);
        mPullLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_pull_label
                : R.string.pull_to_refresh_pull_label);
        mReleaseLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_release_label
                : R.string.pull_to_refresh_release_label);
        mRefreshingLabel = context.getString(fromEnd ? R.string.pull_to_refresh_from_bottom_refreshing_label
                : R.string.pull_to_refresh_refreshing_label);
        reset();
    }

    /**
     * Unlike the other label setters, this one also updates the text right away, because the pull
     * label is what an idle layout shows.
     */
    public void setPullLabel(CharSequence label) {
        mPullLabel = label;
        mText.setText(label);
    }

    /**
     * Takes effect the next time releaseToRefresh(true) runs.
     */
    public void setReleaseLabel(CharSequence label) {
        mReleaseLabel = label;
    }

    public void setRefreshingLabel(CharSequence label) {
        mRefreshingLabel = label;
    }

    /**
     * An empty or null label hides the second line rather than leaving a blank row.
     */
    public void setLastUpdatedLabel(CharSequence label) {
        mSubText.setText(label);
        mSubText.setVisibility(TextUtils.isEmpty(label) ? GONE : VISIBLE);
    }

    void reset() {
        mText.setText(mPullLabel);
        // The footer's arrow starts turned 180 degrees, pointing the opposite way from the
        // header's.
        mArrow.setRotation(mFromEnd ? 180 : 0);
        mArrow.setVisibility(VISIBLE);
        mProgress.setVisibility(GONE);
    }

    void releaseToRefresh(boolean release) {
        mText.setText(release ? mReleaseLabel : mPullLabel);
        // The two ends flip in opposite directions: the header's arrow goes from 0 to 180 on
        // release, and the footer's goes from 180 to 0.
        mArrow.setRotation(release != mFromEnd ? 180 : 0);
    }

    void refreshing() {
        mText.setText(mRefreshingLabel);
        mArrow.setVisibility(INVISIBLE);
        mProgress.setVisibility(VISIBLE);
    }
}
