/*
 * Lists collected shops with logo, name, business scope and address, and implements IDataAdapter
 * so paged data can be pushed into it. notifyDataChanged either replaces the list on refresh or
 * appends a further page, then redraws. getData hands out the same list the adapter draws from.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.Shop;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class MineCollectShopAdapter extends BaseAdapter implements IDataAdapter<ArrayList<Shop>>
{
	private ArrayList<Shop> mShopList;
	private Context mContext = MsShopApplication.getInstance();
	private LayoutInflater mInflater = LayoutInflater.from(mContext);


	public MineCollectShopAdapter()
	{
		// Only assigned here, so the list starts empty and is never null.
		mShopList = new ArrayList<Shop>();
	}


	@Override
	public int getCount()
	{
		return mShopList == null ? 0 : mShopList.size();
	}


	@Override
	public Object getItem(int position)
	{
		return position;
	}

	
	@Override
	public long getItemId(int position)
	{
		return position;
	}


	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		ViewHolder holder;
		Shop shop = mShopList.get(position);
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.item_mine_collect_shop, parent, false);
			holder = new ViewHolder(convertView);
			convertView.setTag(holder);
		}
		else
		{
			holder = (ViewHolder)convertView.getTag();
		}
		holder.tv_name.setText(shop.getMshopname());
		// Business scope and address are shown behind fixed Chinese labels.
		holder.tv_content.setText("经营范围:"+shop.getMshopjingying());
		holder.tv_address.setText("门店地址:"+shop.getMshoparea());
		
		// The logo loads asynchronously, with the default drawable shown until it arrives.
		ImageLoader.getInstance().displayImage(shop.getMshoplogo(), holder.iv_goods, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));
		
		return convertView;
	}


	@Override
	public void notifyDataChanged(ArrayList<Shop> data, boolean isRefresh)
	{
		// A refresh drops existing shops first; otherwise the page is appended, so 20 shown plus a
		// page of 20 gives 40.
		if (isRefresh)
		{
			mShopList.clear();
		}
		// data must not be null, since addAll requires a collection.
		mShopList.addAll(data);
		notifyDataSetChanged();
	}
	@Override
	public ArrayList<Shop> getData()
	{
		// Returns the adapter's own list, so any change made through it shows up on the next
		// redraw.
		return mShopList;
	}
	
	public class ViewHolder
	{
		public ImageView iv_goods;
		public TextView tv_name;
		public TextView tv_content;
		public TextView tv_address;
		
		public ViewHolder(View view)
		{
			iv_goods = (ImageView)view.findViewById(R.id.iv_goods);
			tv_name = (TextView)view.findViewById(R.id.tv_name);
			tv_content = (TextView)view.findViewById(R.id.tv_content);
			tv_address = (TextView)view.findViewById(R.id.tv_address);
		}
	}

}
