package cn.torvozo.msshop.view.mvchelper.mvc;

/**
 * Told when MVCUltraHelper starts and ends a refresh or a load of more; result is the page, null
 * when the load failed.
 */
public interface OnStateChangeListener<DATA> {

    void onStartRefresh(IDataAdapter<DATA> adapter);

    void onEndRefresh(IDataAdapter<DATA> adapter, DATA result);

    void onStartLoadMore(IDataAdapter<DATA> adapter);

    void onEndLoadMore(IDataAdapter<DATA> adapter, DATA result);
}
