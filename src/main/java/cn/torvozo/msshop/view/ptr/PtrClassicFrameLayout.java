/*
 * Builds a PtrFrameLayout whose header is inflated from a layout and driven by the two hooks the
 * frame calls. While the header moves and no refresh is running, onUIPositionChange shows the pull
 * or release label, turns the arrow, and shows how long ago the last refresh ended.
 * onUIRefreshBegin swaps the arrow for the spinner. The end of a refresh is detected when the
 * header returns to offset 0 while the spinner is still visible, and that is when the timestamp is
 * taken.
 */
package cn.torvozo.msshop.view.ptr;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.torvozo.msshop.R;

/**
 * PtrFrameLayout with the classic header: an arrow that turns when letting go would refresh, a
 * spinner while refreshing, and the time of the last refresh.
 */
public class PtrClassicFrameLayout extends PtrFrameLayout {

    private final TextView mTitle;
    private final TextView mLastUpdate;
    private final View mRotateView;
    private final View mProgressBar;
    private long mLastUpdateTime = -1;

    public PtrClassicFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        View header = LayoutInflater.from(context).inflate(R.layout.cube_ptr_classic_default_header, this, false);
        mTitle = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_title);
        mLastUpdate = (TextView) header.findViewById(R.id.ptr_classic_header_rotate_view_header_last_update);
        mRotateView = header.findViewById(R.id.ptr_classic_header_rotate_view);
        mProgressBar = header.findViewById(R.id.ptr_classic_header_rotate_view_progressbar);
        setHeaderView(header);
    }

    @Override
    protected void onUIPositionChange(int offset, int headerHeight) {
        // During a refresh the frame keeps the header out, so position updates must not replace
        // the spinner with the arrow.
        if (isRefreshing()) {
            return;
        }
        if (offset == 0 && mProgressBar.getVisibility() == VISIBLE) {
            // a refresh has just ended
            mLastUpdateTime = System.currentTimeMillis();
        }
        // The release state begins once the header is fully out. With a 60 px header, offset 59
        // shows the pull label and offset 60 turns the arrow by 180 degrees.
        boolean release = offset >= headerHeight;
        mTitle.setText(release ? R.string.cube_ptr_release_to_refresh : R.string.cube_ptr_pull_down_to_refresh);
        mRotateView.setRotation(release ? 180 : 0);
        mRotateView.setVisibility(VISIBLE);
        mProgressBar.setVisibility(GONE);
        // mLastUpdateTime stays -1 until the first refresh has ended, so no last-update line shows
        // before then.
        if (mLastUpdateTime < 0) {
            mLastUpdate.setVisibility(GONE);
        } else {
            // The elapsed whole seconds pick the unit, and integer division truncates: 45 s gives
            // 45 seconds ago, 150 s gives 2 minutes ago, and 7300 s gives 2 hours ago.
            long seconds = (System.currentTimeMillis() - mLastUpdateTime) / 1000;
            String ago = seconds < 60 ? seconds + getContext().getString(R.string.cube_ptr_seconds_ago)
                    : seconds < 3600 ? seconds / 60 + getContext().getString(R.string.cube_ptr_minutes_ago)
                    : seconds / 3600 + getContext().getString(R.string.cube_ptr_hours_ago);
            mLastUpdate.setText(getContext().getString(R.string.cube_ptr_last_update) + ago);
            mLastUpdate.setVisibility(VISIBLE);
        }
    }

    @Override
    protected void onUIRefreshBegin() {
        // INVISIBLE keeps the arrow's space in the layout while the spinner takes its turn.
        mTitle.setText(R.string.cube_ptr_refreshing);
        mRotateView.setVisibility(INVISIBLE);
        mProgressBar.setVisibility(VISIBLE);
    }
}
