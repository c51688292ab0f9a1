/*
 * Lays out products two per list row: each row is a LinearLayout from item_container_product that
 * holds two item_purchase_main cells, each half the screen wide. Row r shows list entries 2r and
 * 2r+1, and a missing second entry hides that cell. Each cell's container and tv_join carry their
 * flat list index under TAG_KEY, and their click listeners read that tag to report the view id and
 * index to the IAdapterClickListener passed to the constructor. An entity with an empty
 * getOnebuylist_id() is drawn as a blank white placeholder instead of a product.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.PurchaseProductEnitity;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.logic.listener.IAdapterClickListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 产品Adapter
 *
 */
public class PurchaseMainAdapter extends BaseAdapter{
	
    /**
     * Key for the per-view tag that holds the flat list index; setTag(int, Object) keeps it apart
     * from the plain tag, which holds the entity.
     */
    private final static int TAG_KEY = -8;
    
    private int mMarginLeft =0; 		//左边距
    private int mMarginRight = 0;	//右边距
    private int mMarginTop = 0;		//上边距
    /**
     * Pixel width of one cell, computed once in the constructor.
     */
    private int mItemSize = 0;		//itemView大小

    private List<PurchaseProductEnitity> mDataList; 
    private Context mContext;
    private LayoutInflater mLayoutInflater;
    private IAdapterClickListener mIAdapterClickListener; // 点击监听
    
	/** 图片加载 */
	private ImageLoader mImageLoader;
	private DisplayImageOptions mOptions;
	
    public PurchaseMainAdapter(List<PurchaseProductEnitity> data,IAdapterClickListener iAdapterClickListener) {
    	
        this.mDataList = data;
        mContext = MsShopApplication.getInstance();
        mLayoutInflater = LayoutInflater.from(mContext);
        this.mIAdapterClickListener = iAdapterClickListener;
        mMarginLeft = 0;
        mMarginTop = 0;
        mMarginRight = 0;
        // With all margins zero this is half the screen width, e.g. 1080 px gives 540 per cell.
        mItemSize = ScreenUtil.getScreenWidth()/2 - mMarginLeft - mMarginRight;
        mImageLoader = ImageLoader.getInstance();
        mOptions = DisplayImageOptionsFactory.build(R.drawable.ic_defaulf);
    }

    @Override
    public Object getItem(int position) {
    	
        return mDataList == null ? null : mDataList.get(position);
    }

    @Override
    public int getCount() {
    	
        // Two entries per row, rounded up: 5 entries give 3 rows and 4 give 2; a null list gives
        // 0.
        return mDataList == null ? 0 : (mDataList.size() + 1)/2;
    }

    @Override
    public long getItemId(int position) {
    	
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
    	
    	ViewHold[] holder;
        if (convertView == null) {
            ViewGroup[] viewGroup = new ViewGroup[2];
            holder = new ViewHold[2];
            convertView = (LinearLayout) mLayoutInflater.inflate(R.layout.item_container_product, null);
            for (int i = 0; i < 2; i++) {
                // Passing the row as root without attaching it gives the cell LinearLayout params,
                // which setLayoutParams casts to MarginLayoutParams and edits before addView.
                viewGroup[i] = (ViewGroup) mLayoutInflater.inflate(R.layout.item_purchase_main, (ViewGroup)convertView, false);
                holder[i] = new ViewHold(viewGroup[i]);
                setLayoutParams(i,viewGroup[i]);
                ((ViewGroup) convertView).addView(viewGroup[i]);
            }
            // The tag holds both cells' holders, indexed by column.
            convertView.setTag(holder);
        } else {
            holder = (ViewHold[]) convertView.getTag();
        }
        for (int i = 0; i < 2; i++) {
        	PurchaseProductEnitity productInfo = null;
        	// Flat index into mDataList: row 2 gives 4 for the left cell and 5 for the right.
        	int pos = position * 2 +i;
            if (mDataList.size() > pos) {
                productInfo = mDataList.get(pos);
            }
            // The tags are rewritten on every bind, so a recycled cell reports its current index
            // when tapped.
            holder[i].ll_container.setTag(TAG_KEY, position * 2 +i);
            holder[i].tv_join.setTag(TAG_KEY, position * 2 +i);
            View itemView = ((ViewGroup) convertView).getChildAt(i);
            // The cell's plain tag holds the entity, or null when the cell is hidden.
            itemView.setTag(productInfo);
            if(productInfo == null) {
            	// This happens only for the right cell of the last row when the list size is odd.
            	itemView.setVisibility(View.GONE);
            } else {
            	itemView.setVisibility(View.VISIBLE);
            	// A non-empty getOnebuylist_id() marks a real product; its cell gets the selector
            	// background and full content.
            	if(!StringUtil.isEmpty(productInfo.getOnebuylist_id())) {
            		holder[i].ll_container.setBackgroundResource(R.drawable.selector_menu_white_bg);
            		holder[i].view_temp.setVisibility(View.GONE);
            		holder[i].ll_container.setOnClickListener(new View.OnClickListener() {
                		
                		@Override
                		public void onClick(View v) {
                			if(mIAdapterClickListener != null) {
                				// The index comes from the tapped view's TAG_KEY tag, not from the
                				// row position, so the listener gets the entity's place in
                				// mDataList.
                				mIAdapterClickListener.adapterClick(v.getId(),  Integer.parseInt(v.getTag(TAG_KEY).toString()));
                			}
                		}
                	});
            		holder[i].tv_join.setOnClickListener(new View.OnClickListener() {
                		
                		@Override
                		public void onClick(View v) {
                			if(mIAdapterClickListener != null) {
                				mIAdapterClickListener.adapterClick(v.getId(),  Integer.parseInt(v.getTag(TAG_KEY).toString()));
                			}
                		}
                	});
            		
            		/** 设置进度 */
            		holder[i].pb_progress.setProgress(productInfo.getBuynum()* 100/productInfo.getTotalnum());
            		mImageLoader.displayImage(productInfo.getPic(), holder[i].iv_product, mOptions);
            		holder[i].tv_name.setText(productInfo.getName());
            		// The remaining count is totalnum minus buynum; with 30 of 120 sold, the bar
            		// above reads 25 (integer percent) and this text reads 还需90人次.
            		String leftNumString = "还需" + (productInfo.getTotalnum() - productInfo.getBuynum());
            		// The span from 2 to leftNumString's length colors only the number after the
            		// two-character 还需 prefix.
            		SpannableString msp = new SpannableString(leftNumString  + "人次");
            		/** 编辑富文本颜色 */
            		msp.setSpan(new ForegroundColorSpan(
            				mContext.getResources().getColor(R.color.common_red)), 2, leftNumString.length(),
            				Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                	holder[i].tv_left.setText(msp);
            	} else {
            		// Placeholder cell: only the background and view_temp are changed here.
            		holder[i].view_temp.setVisibility(View.VISIBLE);
            		holder[i].ll_container.setBackgroundResource(R.drawable.common_white);
            	}
                
            }
            
        }
        return convertView;
    }

    /**
     * 设置左右两列item的边距、宽度与高度
     */
    private ViewGroup.MarginLayoutParams setLayoutParams(int localInteger, ViewGroup viewGroup) {
        // Edits the existing params object in place; getView does not use the return value.
        ViewGroup.MarginLayoutParams layoutParams = (ViewGroup.MarginLayoutParams) viewGroup
                .getLayoutParams();
        // The odd column mirrors the margins, so the left and right cells have their outer and
        // inner margins swapped.
        if (localInteger % 2 == 0) {
            layoutParams.leftMargin = mMarginLeft;
            layoutParams.rightMargin = mMarginRight;
        }else{
            layoutParams.leftMargin = mMarginRight;
            layoutParams.rightMargin = mMarginLeft;
        }
        layoutParams.topMargin = mMarginTop;
        layoutParams.width = mItemSize;
        layoutParams.height = ViewGroup.MarginLayoutParams.WRAP_CONTENT; 
        return layoutParams;
    }

    /**
     * Child views of one cell, kept per column in the row's tag array.
     */
    class ViewHold {
    	
    	LinearLayout ll_container;
    	ProgressBar pb_progress;
    	ImageView iv_product;
        TextView tv_name, tv_left, tv_join;
        View view_temp;

		public ViewHold(View view) {
			
			ll_container = (LinearLayout) view.findViewById(R.id.ll_container);
			/** 临时占位view，显示时 ll_container为白色背景 */
			view_temp = view.findViewById(R.id.view_temp);
			pb_progress = (ProgressBar) view.findViewById(R.id.pb_progress);
			iv_product = (ImageView) view.findViewById(R.id.iv_product);
			tv_name = (TextView) view.findViewById(R.id.tv_name);
			tv_left = (TextView) view.findViewById(R.id.tv_left);
			tv_join = (TextView) view.findViewById(R.id.tv_join);
		}
    }
}
