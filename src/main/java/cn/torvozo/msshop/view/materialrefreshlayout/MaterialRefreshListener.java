/*
 * Refresh callbacks for MaterialRefreshLayout; only onRefresh is required.
 */
package cn.torvozo.msshop.view.materialrefreshlayout;

public abstract class MaterialRefreshListener {
    
    public abstract void onRefresh(MaterialRefreshLayout materialRefreshLayout);
    
    /**
     * No-op by default, so subclasses override it only when they support loading more.
     */
    public void onRefreshLoadMore(MaterialRefreshLayout materialRefreshLayout) {
    }
    
    public void onfinish() {
    }
}
