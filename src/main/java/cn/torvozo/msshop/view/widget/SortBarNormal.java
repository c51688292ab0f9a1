/*
 * Builds a horizontal row of equal-width sort tabs, one inflated item per SortTypeBean, and tracks
 * which tab is selected. Tabs whose bean shows arrows act as direction toggles: the first
 * selection sets down to false and highlights the up arrow, and each repeat tap flips the
 * direction. Other tabs are plain. State lives in two parallel lists indexed by tab position, the
 * beans' select/down flags and the SortBarBean view holders, plus mCurTab. Each change updates
 * both lists and then reports the position and direction to SortBarListener. mIsClick records
 * whether a change came from a tap; callers reset it with setClick.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.SortBarBean;
import cn.torvozo.msshop.data.bean.SortTypeBean;
import cn.torvozo.msshop.logic.listener.SortBarListener;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

public class SortBarNormal extends LinearLayout {
    private LayoutInflater mLayoutInflater;
    /**
     * Width 0 with weight 1 gives every tab an equal share of the bar.
     */
    private LinearLayout.LayoutParams mSortLp;
    private LinearLayout.LayoutParams mSplitLp;
    private List<SortTypeBean> mSortList;
    private List<SortBarBean> mTvSortList;

    private SortBarListener mSortBarListener;

    /**
     * Index of the selected tab in mSortList and mTvSortList; 0 matches the first tab that
     * initSortBar preselects.
     */
    private int mCurTab = 0;

    /**
     * Set by every tab tap; cleared only by setClick or by tapping the already selected plain tab.
     */
    private boolean mIsClick = false;

    public SortBarNormal(Context context) {
        super(context);
        initContext(context);
    }

    public SortBarNormal(Context context, AttributeSet attrs) {
        super(context, attrs);
        initContext(context);
    }

    public SortBarNormal(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initContext(context);
    }


    public void setSortBarListener(SortBarListener sortBarListener) {
        mSortBarListener = sortBarListener;
    }


    private void initContext(Context context) {
        mLayoutInflater = LayoutInflater.from(context);
        mSortLp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT);
        mSortLp.weight = 1;

        mSplitLp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(1f), ScreenUtil.dip2px(20f));
        mSplitLp.gravity = Gravity.CENTER_VERTICAL;

        setGravity(Gravity.CENTER_VERTICAL);

        if (mTvSortList == null) {
            mTvSortList = new ArrayList<SortBarBean>();
        }

        if (mSortList == null) {
            mSortList = new ArrayList<SortTypeBean>();
        }

    }

    /**
     * The caller's list is stored as is and its beans' select and down flags are changed in place,
     * so the caller sees the current selection. This must run before selectTab, which indexes
     * mSortList directly and throws for any position on an empty list.
     */
    public void initSortBar(List<SortTypeBean> sortlist) {
        mSortList = sortlist;
        mTvSortList.clear();
        this.removeAllViews();
        for (int i = 0; i < mSortList.size(); i++) {
            final int position = i;
            // Inflated without a parent, so the item's XML layout params are dropped; addView
            // below supplies mSortLp.
            final View view = mLayoutInflater.inflate(R.layout.layout_sort_bar, null);
            final TextView tv_sort = (TextView) view.findViewById(R.id.tv_sort);
            tv_sort.setText(sortlist.get(i).getTitle());
            final View view_up = view.findViewById(R.id.view_up);
            final View view_down = view.findViewById(R.id.view_down);
            final View view_split = view.findViewById(R.id.view_split);

            if (!mSortList.get(i).isShowArrow()) {
                view_up.setVisibility(GONE);
                view_down.setVisibility(GONE);
            }

            // The first tab starts selected, with highlighted text and its split view shown; the
            // other split views keep their XML visibility.
            if (i == 0) {
                tv_sort.setSelected(true);
                SortTypeBean type = sortlist.get(i);
                type.setSelect(true);
                sortlist.set(i, type);
                view_split.setVisibility(VISIBLE);
            }

            // Arrows start with the unhighlighted drawables even on the preselected first tab, so
            // no direction shows until a tab is chosen.
            view_up.setBackgroundResource(R.drawable.ic_trangle_up);
            view_down.setBackgroundResource(R.drawable.ic_trangle_down);

            // Taps take the same route as selectTab but set mIsClick first.
            view.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    mIsClick = true;
                    if (mSortList.get(position).isShowArrow()) {
                        setSelectTab(position);
                    } else {
                        setSelectNormalTab(position);
                    }
                }
            });
            this.addView(view, mSortLp);
            SortBarBean entity = new SortBarBean();
            entity.setTv_sort(tv_sort);
            entity.setView_down(view_down);
            entity.setView_up(view_up);
            entity.setView_split(view_split);
            // Holders are appended in the same order as the child views, so index i means the same
            // tab in mSortList, mTvSortList and the layout.
            mTvSortList.add(entity);
        }
    }

    public boolean getClick() {
        return mIsClick;
    }

    public void setClick(boolean click) {
        mIsClick = click;
    }

    /**
     * Programmatic selection; it leaves mIsClick untouched, so a listener can tell it from a tap.
     */
    public void selectTab(final int position) {
        if (mSortList.get(position).isShowArrow()) {
            setSelectTab(position);
        } else {
            setSelectNormalTab(position);
        }
    }


    //正常状态,点击时
    private void setSelectNormalTab(int position) {
        // Tapping the tab that is already selected only clears the tap flag and does not notify the
        // listener.
        if (!mSortList.get(position).isSelect()) {
            // The old tab is cleared through mCurTab before mCurTab moves. Example: tabs 0 plain
            // and selected, 1 with arrows, 2 plain; choosing 2 unselects 0, selects 2, sets
            // mCurTab to 2, resets tab 1's arrows, and reports (2, false).
            SortTypeBean type = mSortList.get(mCurTab);
            type.setSelect(false);
            mSortList.set(mCurTab, type);
            SortBarBean entity = mTvSortList.get(mCurTab);
            entity.getTv_sort().setSelected(false);
            mTvSortList.set(mCurTab, entity);
            SortTypeBean curr = mSortList.get(position);
            curr.setSelect(true);
            mSortList.set(position, curr);
            SortBarBean currentity = mTvSortList.get(position);
            currentity.getTv_sort().setSelected(true);
            mTvSortList.set(position, currentity);
            mCurTab = position;
            // Only the arrow drawables of other arrow tabs are reset; their down flags stay as
            // they were until setSelectTab picks them again and sets down to false.
            for (int i = 0; i < mTvSortList.size(); i++) {
                if (i != position) {
                    if (mSortList.get(i).isShowArrow()) {
                        SortBarBean entity1 = mTvSortList.get(i);
                        entity1.getView_up().setBackgroundResource(R.drawable.ic_trangle_up);
                        entity1.getView_down().setBackgroundResource(R.drawable.ic_trangle_down);
                        mTvSortList.set(i, entity1);
                    }
                }
            }
            if (mSortBarListener != null) {
                // A plain tab always reports false as its direction.
                mSortBarListener.selectSortBar(mCurTab, false);
            }
        } else {
            mIsClick = false;
        }
    }

    //点击上下箭头时
    private void setSelectTab(int position) {
        Log.e("SortBarNormal","1111");
        // Unlike plain tabs, re-tapping the selected arrow tab still notifies the listener.
        // Example for arrow tab 1: the first tap reports (1, false) with up highlighted, the
        // second (1, true) with down highlighted, and the third (1, false) again.
        boolean isDown;
        if (mSortList.get(position).isSelect()) {
            Log.e("SortBarNormal","2222");
            //已经选择   更改上下
            SortTypeBean curr = mSortList.get(position);
            // Flipping down swaps the highlight: down true lights the down arrow and clears the up
            // arrow, and false does the reverse.
            curr.setDown(!curr.isDown());
            mSortList.set(position, curr);
            isDown = curr.isDown();
            SortBarBean entity = mTvSortList.get(position);
            entity.getView_up().setBackgroundResource(
                    curr.isDown() ? R.drawable.ic_trangle_up : R.drawable.ic_trangle_up_select);
            entity.getView_down().setBackgroundResource(
                    curr.isDown() ? R.drawable.ic_trangle_down_select : R.drawable.ic_trangle_down);
            mTvSortList.set(position, entity);

        } else {
            Log.e("SortBarNormal","3333");
            //还未选择  更改选择
            SortTypeBean type = mSortList.get(mCurTab);
            type.setSelect(false);
            mSortList.set(mCurTab, type);
            SortBarBean entity = mTvSortList.get(mCurTab);
            entity.getTv_sort().setSelected(false);
            mTvSortList.set(mCurTab, entity);
            SortTypeBean curr = mSortList.get(position);
            curr.setSelect(true);
            curr.setDown(false);
            mSortList.set(position, curr);
            isDown = curr.isDown();
            SortBarBean currentity = mTvSortList.get(position);
            currentity.getTv_sort().setSelected(true);
            currentity.getView_up().setBackgroundResource(R.drawable.ic_trangle_up_select);
            mTvSortList.set(position, currentity);
        }
        // After either branch, every other arrow tab goes back to plain arrows, so at most one tab
        // shows a highlighted direction.
        for (int i = 0; i < mTvSortList.size(); i++) {
            if (i != position) {
                if (mSortList.get(i).isShowArrow()) {
                    SortBarBean entity = mTvSortList.get(i);
                    entity.getView_up().setBackgroundResource(R.drawable.ic_trangle_up);
                    entity.getView_down().setBackgroundResource(R.drawable.ic_trangle_down);
                    mTvSortList.set(i, entity);
                }
            }
        }
        // mCurTab moves only after the else branch has used the old value to clear the previous
        // tab.
        mCurTab = position;
        if (mSortBarListener != null) {
            mSortBarListener.selectSortBar(mCurTab, isDown);
        }
    }
}
