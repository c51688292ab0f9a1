/*
 * Renders second-level categories, each as a title above a grid of its third-level children laid
 * out three to a horizontal row. The constructor computes, once from the screen width, a shared
 * cell width and a square image size. getView rebuilds the grid from scratch on every call: it
 * clears the container, adds one row layout per three children and inflates each child into row i
 * / 3. Child clicks report the clicked view id, the category position and the child index through
 * the listener set with setICategoryClickListener.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.CategorySecondData;
import cn.torvozo.msshop.data.bean.CategoryThirdData;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.ICategoryClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MainCatalogDetailAdapter extends BaseAdapter {

    private List<CategorySecondData> mList;
    private Context mContext = MsShopApplication.getInstance();
    private ImageLoader mImageLoader;
    private DisplayImageOptions mOption;
    private int mImageSize = 0;
    /**
     * Stays null until the setter is called; clicks are ignored until then.
     */
    private ICategoryClickListener mICategoryClickListener;
    private LinearLayout.LayoutParams mChildLp;

    public MainCatalogDetailAdapter(List<CategorySecondData> mlist) {
        mList = mlist;
        mOption = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
        mImageLoader = ImageLoader.getInstance();
        // Each image takes a third of the screen width left after removing 100dp, minus 6dp.
        // Example: a 1080px screen at density 3 gives (1080 - 300) / 3 = 260, minus 18 = 242px
        // square.
        mImageSize = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(100)) / 3
                - ScreenUtil.dip2px(6);
        int childWidth = (ScreenUtil.getScreenWidth() - ScreenUtil.dip2px(100)) / 3;
        // One LayoutParams object is passed to every child cell, so all cells get the same
        // third-width and wrap their height.
        mChildLp = new LinearLayout.LayoutParams(childWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
    }

    public void setICategoryClickListener(ICategoryClickListener mICategoryClickListener) {
        this.mICategoryClickListener = mICategoryClickListener;
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public String getItem(int position) {
        return null;
    }

    @Override
    public long getItemId(int position) {
        return 0;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        final CategorySecondData data = mList.get(position);
        ViewHolder holder;
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater) mContext
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);

            convertView = inflater.inflate(R.layout.item_cateloge_detail, parent, false);
            holder = new ViewHolder();

            holder.ll_container = (LinearLayout) convertView.findViewById(R.id.ll_container);
            holder.tv_name =(TextView)  convertView.findViewById(R.id.tv_name);

            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.tv_name.setText(data.getType_name());
        // A recycled row still holds the previous category's rows, so they are removed before new
        // ones are added.
        holder.ll_container.removeAllViews();

        // A category with no children keeps only its title.
        if (data.getChildren()==null||data.getChildren().size()==0){
            return convertView;
        }

        // one horizontal row per three children
        int size = data.getChildren().size();
        // Rounds up so a partial last row still gets a layout: 7 children give 7 / 3 + 1 = 3 rows,
        // 6 give exactly 2.
        int addSize =size/3+(size%3==0?0:1);
        LinearLayout child = null;
        for (int i=0;i<addSize;i++){
            child = new LinearLayout(mContext);
            child.setOrientation(LinearLayout.HORIZONTAL);
            holder.ll_container.addView(child);
        }

        View childItem = null;
        ImageView iv_category = null;
        TextView tv_child_name = null;
        LinearLayout ll_child  =null;
        for (int i=0;i<data.getChildren().size();i++){
            final int childPosition = i;
            // Inflated without a parent, so the cell gets its size from mChildLp when added to its
            // row.
            childItem = LayoutInflater.from(mContext).inflate(R.layout.layout_item_cateloge_detail,null);
             iv_category = (ImageView) childItem.findViewById(R.id.iv_category);
             tv_child_name =(TextView)  childItem.findViewById(R.id.tv_child_name);
            ll_child =   (LinearLayout) childItem.findViewById(R.id.ll_child);
            final CategoryThirdData third = data.getChildren().get(i);

           // Children fill rows left to right: index 4 gives 4 / 3 = 1, the second row.
           int  position_line = i/3;
            child = (LinearLayout) holder.ll_container.getChildAt(position_line);
            child.addView(childItem, mChildLp);
            // Overrides the inflated image size with the square computed in the constructor.
            ViewGroup.LayoutParams lp = iv_category.getLayoutParams();
            lp.height  = mImageSize;
            lp.width = mImageSize;
            iv_category.setLayoutParams(lp);

            tv_child_name.setText(third.getType_name());
            mImageLoader.displayImage(third.getType_logo(), iv_category, mOption);
            ll_child.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (mICategoryClickListener!=null){
                        // The id is that of the tapped cell layout; position selects the category
                        // and childPosition the child within it.
                        mICategoryClickListener.adapterClick(v.getId(),position,childPosition);
                    }
                }
            });
        }
            return convertView;
    }

    public class ViewHolder {
      LinearLayout ll_container ;
      TextView tv_name;
    }

}
