/*
 * Shows category names in a list and highlights every entry whose data reports isSelect() with a
 * marker view, white background and orange text. The selection flag lives in the CategoryData
 * objects and this adapter never changes it, so the highlighting follows whatever the list holds
 * each time getView runs.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.CategoryData;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import java.util.List;

public class MainCatalogAdapter extends BaseAdapter {

    private List<CategoryData> mList;
    /**
     * The application context is used for both inflating rows and reading colours.
     */
    private Context mContext = MsShopApplication.getInstance();

    public MainCatalogAdapter(List<CategoryData> mlist) {
        mList = mlist;
    }

    @Override
    public int getCount() {
        // A null list is treated as empty, so the list shows no rows instead of failing.
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        // No item object is exposed here and getItemId is always 0; code handling clicks has to
        // read the list by position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        final CategoryData data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_cateloge, parent, false);
            holder = new ViewHolder();

            holder.rl_container = (RelativeLayout) convertView.findViewById(R.id.rl_container);
            holder.tv_category = (TextView) convertView.findViewById(R.id.tv_category);
            holder.view_select = convertView.findViewById(R.id.view_select);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_category.setText(data.getType_name());
        // Both branches set all three properties because a recycled row may still show the
        // previous category's highlight.
        if (data.isSelect()) {
            holder.view_select.setVisibility(View.VISIBLE);
            holder.rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.common_white));
            holder.tv_category.setTextColor(mContext.getResources().getColor(R.color.common_orange));
        } else {
            holder.view_select.setVisibility(View.GONE);
            holder.rl_container.setBackgroundColor(mContext.getResources().getColor(R.color.common_background));
            holder.tv_category.setTextColor(mContext.getResources().getColor(R.color.common_text_black));
        }
        return convertView;
    }

    public class ViewHolder {
        RelativeLayout rl_container;
        TextView tv_category;
        View view_select;
    }

}
