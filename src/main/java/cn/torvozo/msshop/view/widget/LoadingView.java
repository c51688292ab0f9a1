/*
 * Inflates the home-page load-more footer once and keeps references to its parts. It then switches
 * between three states by visibility: spinner with loading text, a fixed end-of-list message with
 * no spinner, or the whole row hidden. getView returns that same view for the host to attach.
 */
package cn.torvozo.msshop.view.widget;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;

public class LoadingView {

    private View view;
    private Context context;
    private TextView tvLoading;
    private TextView tvLoaded;
    private ProgressBar pb_loading;
    private RelativeLayout ll_loadmore;

    @SuppressLint("InflateParams")
    public LoadingView(Context context) {
        super();
        this.context = context;
        // Inflated with no parent, so the XML root's layout attributes are not applied; the host's
        // own layout params decide the size when it adds the view.
        view = LayoutInflater.from(context).inflate(
                R.layout.layout_homepage_loadmore, null, false);
        initLoadMore(view);
    }

    public View getView() {
        return view;
    }

    private void initLoadMore(View view) {
        ll_loadmore = (RelativeLayout) view.findViewById(R.id.ll_loadmore);
        pb_loading = (ProgressBar) view.findViewById(R.id.pb_loading);
        tvLoading = (TextView) view.findViewById(R.id.tv_loading);
        tvLoaded = (TextView) view.findViewById(R.id.tv_loaded);
    }

    /**
     * Each show method makes ll_loadmore visible again, so either can follow hideLoading.
     */
    public void showLoading() {
        ll_loadmore.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.VISIBLE);
        tvLoading.setVisibility(View.VISIBLE);
        tvLoaded.setVisibility(View.GONE);
    }

    public void showNoLoading() {
        ll_loadmore.setVisibility(View.VISIBLE);
        pb_loading.setVisibility(View.GONE);
        tvLoading.setVisibility(View.GONE);
        // The end-of-list text is fixed here and replaces anything tvLoaded showed before.
        tvLoaded.setText("商品每日更新，常来逛逛");
        tvLoaded.setVisibility(View.VISIBLE);
    }

    /**
     * Only the container is hidden; the children keep their last visibility, and both show methods
     * reset them anyway.
     */
    public void hideLoading() {
        ll_loadmore.setVisibility(View.GONE);
    }
}
