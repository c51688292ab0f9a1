package cn.torvozo.msshop.view.mvchelper.mvc;

/**
 * A list adapter that MVCUltraHelper hands pages to.
 */
public interface IDataAdapter<DATA> {

    /** Takes a page: a refreshed first page replaces what is shown, a further page is added. */
    void notifyDataChanged(DATA data, boolean isRefresh);

    /** All that is shown. */
    DATA getData();

    /** Whether nothing is shown (BaseAdapter answers it). */
    boolean isEmpty();
}
