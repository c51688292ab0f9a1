package cn.torvozo.msshop.view.widget;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.Toast;

import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;
import cn.torvozo.msshop.view.mvchelper.mvc.OnStateChangeListener;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadMoreHelper;
import cn.torvozo.msshop.view.mvchelper.mvc.imp.LoadViewHelper;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrDefaultHandler;
import cn.torvozo.msshop.view.ptr.PtrFrameLayout;
import cn.torvozo.msshop.view.ptr.PtrHandler;
import cn.torvozo.msshop.view.pulltorefresh.LoadMoreFtView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs a paged list that stands in a PtrClassicFrameLayout. A refresh (the first load, a pull, a
 * tap on the failed view) and a load of more (at the end of the list, or a tap on the failed
 * footer) call the IDataSource on a background thread, one call after the other, and hand the page
 * to the IDataAdapter on the main thread; a null page is a failed load. The LoadViewHelper shows loading, empty or failed in
 * the list's place, the LoadMoreHelper's footer the state of the next page.
 */
public class MVCUltraHelper<DATA> {

    private final PtrClassicFrameLayout mPtrLayout;
    private final LoadViewHelper mLoadView;
    private final LoadMoreHelper mLoadMoreView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    private final ExecutorService mExecutor = Executors.newSingleThreadExecutor();
    private AbsListView mListView;
    private IDataSource<DATA> mDataSource;
    private IDataAdapter<DATA> mAdapter;
    private OnStateChangeListener<DATA> mOnStateChangeListener;
    /** Counts the loads started; a result that is not of the latest load is dropped. */
    private int mLoadId;
    private boolean mRefreshing;
    private boolean mLoadingMore;
    private boolean mLoadMoreFailed;
    private boolean mHasMore;
    private boolean mDestroyed;

    public MVCUltraHelper(PtrClassicFrameLayout ptrLayout) {
        this(ptrLayout, new LoadViewHelper(), new LoadMoreHelper());
    }

    public MVCUltraHelper(PtrClassicFrameLayout ptrLayout, LoadViewHelper loadView, LoadMoreHelper loadMoreView) {
        mPtrLayout = ptrLayout;
        mLoadView = loadView;
        mLoadMoreView = loadMoreView;
        View content = ptrLayout.getContentView();
        mLoadView.init(content, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                refresh();
            }
        });
        ptrLayout.setPtrHandler(new PtrHandler() {
            @Override
            public boolean checkCanDoRefresh(PtrFrameLayout frame, View content, View header) {
                return PtrDefaultHandler.checkContentCanBePulledDown(frame, content, header);
            }

            @Override
            public void onRefreshBegin(PtrFrameLayout frame) {
                refresh();
            }
        });
        if (content instanceof AbsListView) {
            mListView = (AbsListView) content;
            mLoadMoreView.init(mListView, new LoadMoreFtView.LoadAgain() {
                @Override
                public void loadDataAgain() {
                    loadMore();
                }
            });
            mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                }

                @Override
                public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                    // the end is in sight: fetch the next page (after a failure, only a tap does)
                    if (!mLoadMoreFailed && totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount) {
                        mHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                loadMore();
                            }
                        });
                    }
                }
            });
        }
    }

    public void setDataSource(IDataSource<DATA> dataSource) {
        mDataSource = dataSource;
    }

    /** Sets the adapter, which is also the list's adapter. */
    public void setAdapter(IDataAdapter<DATA> adapter) {
        mAdapter = adapter;
        if (mListView != null) {
            mListView.setAdapter((ListAdapter) adapter);
        }
    }

    public IDataAdapter<DATA> getAdapter() {
        return mAdapter;
    }

    public LoadViewHelper getLoadView() {
        return mLoadView;
    }

    public void setOnStateChangeListener(OnStateChangeListener<DATA> onStateChangeListener) {
        mOnStateChangeListener = onStateChangeListener;
    }

    /** Loads the first page again; a load of more still running is dropped. */
    public void refresh() {
        if (mDestroyed || mRefreshing) {
            return;
        }
        if (mDataSource == null || mAdapter == null) {
            // nothing to load: a pull ends at once
            if (mPtrLayout.isRefreshing()) {
                mPtrLayout.refreshComplete();
            }
            return;
        }
        mRefreshing = true;
        mLoadingMore = false;
        mLoadMoreFailed = false;
        if (mAdapter.isEmpty() && !mPtrLayout.isRefreshing()) {
            mLoadView.showLoading();
        }
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStartRefresh(mAdapter);
        }
        load(true);
    }

    private void loadMore() {
        if (mDestroyed || mRefreshing || mLoadingMore || !mHasMore || mAdapter == null || mAdapter.isEmpty()) {
            return;
        }
        mLoadingMore = true;
        mLoadMoreFailed = false;
        mLoadMoreView.showLoading();
        if (mOnStateChangeListener != null) {
            mOnStateChangeListener.onStartLoadMore(mAdapter);
        }
        load(false);
    }

    private void load(final boolean refresh) {
        final int loadId = ++mLoadId;
        final IDataSource<DATA> dataSource = mDataSource;
        mExecutor.execute(new Runnable() {
            @Override
            public void run() {
                DATA data;
                try {
                    data = refresh ? dataSource.refresh() : dataSource.loadMore();
                } catch (Exception e) {
                    data = null;
                }
                final DATA result = data;
                final boolean hasMore = data != null && dataSource.hasMore();
                mHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (!mDestroyed && loadId == mLoadId) {
                            onLoaded(refresh, result, hasMore);
                        }
                    }
                });
            }
        });
    }

    private void onLoaded(boolean refresh, DATA data, boolean hasMore) {
        if (refresh) {
            mRefreshing = false;
            if (mPtrLayout.isRefreshing()) {
                mPtrLayout.refreshComplete();
            }
        } else {
            mLoadingMore = false;
        }
        if (data == null) {
            if (!refresh) {
                mLoadMoreFailed = true;
                mLoadMoreView.showFail();
            } else if (mAdapter.isEmpty()) {
                mLoadView.showFail();
            } else {
                Toast.makeText(mPtrLayout.getContext(), "刷新失败", Toast.LENGTH_SHORT).show();
            }
        } else {
            mHasMore = hasMore;
            mAdapter.notifyDataChanged(data, refresh);
            if (mAdapter.isEmpty()) {
                mLoadView.showEmpty();
            } else {
                mLoadView.restore();
                if (hasMore) {
                    mLoadMoreView.showNormal();
                } else {
                    mLoadMoreView.showNomore();
                }
            }
        }
        if (mOnStateChangeListener != null) {
            if (refresh) {
                mOnStateChangeListener.onEndRefresh(mAdapter, data);
            } else {
                mOnStateChangeListener.onEndLoadMore(mAdapter, data);
            }
        }
    }

    /** Drops the results of loads still running; called when the screen goes. */
    public void destory() {
        mDestroyed = true;
        mExecutor.shutdownNow();
    }
}
