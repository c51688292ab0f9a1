/*
 * Supplies the five share targets shown under the share dialog. Each one is a label with an icon
 * drawn above it. The labels and icons come from two parallel arrays indexed by position, and the
 * count is fixed to match them.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.app.MsShopApplication;

/**
 * 分享弹窗下方列表的适配器
 */
public class ShareListAdapter extends BaseAdapter {

	private Context mContext;

	/**
	 * Must stay in the same order and length as mTexts, because getView reads both arrays at the
	 * same position.
	 */
	private int[] mDrawables = {R.drawable.ic_weixinhaoyou,R.drawable.ic_pengyouquan,R.drawable.ic_xinlang,R.drawable.ic_qqhaoyou,R.drawable.ic_qqkongjian};
	private String[] mTexts = {"微信好友","微信朋友圈","新浪微博","QQ好友","QQ空间"};
	
	public ShareListAdapter(){
		mContext = MsShopApplication.getInstance();
	}
	
	@Override
	public int getCount() {
		
		// Hard-coded to the length of the two arrays; a position past their end would throw in
		// getView.
		return 5;
	}

	@Override
	public Object getItem(int position) {

		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// A new row is inflated on every call and convertView is not reused.
		View view = LayoutInflater.from(mContext).inflate(R.layout.item_sharelist, parent, false);
        TextView tv_share = (TextView) view.findViewById(R.id.tv_share);
        tv_share.setText(mTexts[position]);
		
        Drawable drawable = mContext.getResources().getDrawable(mDrawables[position]);
        // The icon goes in the top slot, so it sits above the label at its own intrinsic size.
        tv_share.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
        
		return view;
	}


	class ViewHolder {
		TextView tv_share;
	}
}
