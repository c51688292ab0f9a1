package cn.torvozo.msshop.view.mvchelper.mvc;

/**
 * Where a paged list gets its data. MVCUltraHelper calls it on a background thread; a null page
 * means the load failed.
 */
public interface IDataSource<DATA> {

    /** Loads the first page again. */
    DATA refresh() throws Exception;

    /** Loads the page after the ones loaded so far. */
    DATA loadMore() throws Exception;

    /** Whether loadMore can bring more. */
    boolean hasMore();
}
