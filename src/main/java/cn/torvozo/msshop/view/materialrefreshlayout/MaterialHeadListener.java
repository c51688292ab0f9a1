/*
 * Callbacks for a refresh header following a MaterialRefreshLayout through begin, pull and release
 * (with a fraction), refreshing, and onComlete.
 */
package cn.torvozo.msshop.view.materialrefreshlayout;

public interface MaterialHeadListener {
    
    public void onBegin(MaterialRefreshLayout materialRefreshLayout);
    
    public void onPull(MaterialRefreshLayout materialRefreshLayout, float fraction);
    
    public void onRelease(MaterialRefreshLayout materialRefreshLayout, float fraction);
    
    public void onRefreshing(MaterialRefreshLayout materialRefreshLayout);
    
    public void onComlete(MaterialRefreshLayout materialRefreshLayout);
}
