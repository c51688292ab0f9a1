/*
 * Shows AddressData rows from item_address_select_list so the user can pick one address. The row
 * whose shaddressid equals mSelectId gets a checked box and a pressed background, and the default
 * address is prefixed with a coloured tag. Each inflated row has one OnClick, kept in its tag
 * under the rl_address id and re-pointed at the current position on each bind. That listener
 * reports the tapped AddressData to AddressListener.onClickItem. setAddressId affects only rows
 * bound after it, and notifyDataChanged replaces or appends to the list and redraws.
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
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import java.util.ArrayList;

public class AddressListSelectAdapter extends BaseAdapter implements IDataAdapter<ArrayList<AddressData>> {
	
	private ArrayList<AddressData> mList = new ArrayList<AddressData>();
	private LayoutInflater mLayoutInflater;
	private AddressListener mAddressListener;
	/**
	 * Compared with each row's shaddressid in getView to decide which row is marked as selected.
	 */
	private String mSelectId = "";
	private Context mContext;
	
	
	
	public AddressListSelectAdapter(AddressListener listener) {
		mAddressListener = listener;
		mContext = MsShopApplication.getInstance();
		mLayoutInflater = LayoutInflater.from(MsShopApplication.getInstance());
	}
	
	/**
	 * Rows already on screen keep their old marker until they are bound again.
	 */
	public void setAddressId(String id) {
		mSelectId = id;
	}
	
	@Override
	public int getCount() {
		return !ListUtils.isEmpty(mList) ? mList.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return mList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		OnClick listener = null;
		ViewHolder holder;
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			// reuse the click listener stored on the recycled row so its position gets updated
			if (holder != null && holder.rl_address != null) {
				listener = (OnClick) convertView.getTag(holder.rl_address.getId());
			}
		} else { 
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_address_select_list, parent, false);
			holder.view_default = convertView.findViewById(R.id.view_default);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.rl_address = (RelativeLayout) convertView.findViewById(R.id.rl_address);
			if (holder != null) {
				listener = new OnClick();
				holder.rl_address.setOnClickListener(listener);
				convertView.setTag(holder.rl_address.getId(), listener);
			}
			convertView.setTag(holder);
		}
		if (!ListUtils.isEmpty(mList)) {
			AddressData data = mList.get(position);
			if (data != null) {
				if (listener != null) {
					listener.setPosition(position);
				}
				// Both branches set both backgrounds, because a recycled row may still carry the
				// selected look from another position. A null mSelectId marks no row.
				if (mSelectId != null && mSelectId.equals(data.shaddressid)) {
					holder.view_default.setBackgroundResource(R.drawable.checkbox_checked);
					holder.rl_address.setBackgroundColor(mContext.getResources().getColor(R.color.common_press_color));
				} else {
					holder.view_default.setBackgroundResource(R.drawable.checkbox_unchecked);
					holder.rl_address.setBackgroundResource(R.drawable.selector_menu_white_bg);
				}
				if (data.shisdefault.equals("1")) {
					SpannableString msp = new SpannableString("[默认地址]" + data.shprovince + data.shcity + data.shcounty + data.shaddress);  
					// The range 0 to 6 covers exactly the six characters of the bracketed tag, so
					// only the tag takes the common_orange colour and the address after it keeps
					// the normal colour.
					msp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.common_orange)), 0, 6, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE); 
					holder.tv_address.setText(msp);
				} else {
					holder.tv_address.setText(new StringBuilder(String.valueOf(data.shprovince)).append(data.shcity).append(data.shcounty).append(data.shaddress).toString());
				}
				holder.tv_name.setText(new StringBuilder(String.valueOf(data.shman)).toString());
				holder.tv_phone.setText(new StringBuilder(String.valueOf(data.shphone)).toString());
			}
		}
		return convertView;
	}
	
	class OnClick implements View.OnClickListener {
		int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}

		@Override
		public void onClick(View v) {
			if (position >= 0 && !ListUtils.isEmpty(mList)) {
				AddressData data = mList.get(position);
				if (data != null) {
					switch (v.getId()) {
					// Only rl_address is wired to this listener, so the row as built here never
					// reaches the default branch.
					case R.id.rl_address:
						if (mAddressListener!= null) {
							mAddressListener.onClickItem(data);
						}
						break;
					default:
						break;
					}
				}
			}
		}
	}
	
	@Override
	public void notifyDataChanged(ArrayList<AddressData> data, boolean isRefresh) {
		if (isRefresh) {
			mList.clear();
		}
		// Appends; only a refresh clears the old rows first.
		mList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<AddressData> getData() {
		// Hands out the backing list itself.
		return mList;
	}

	class ViewHolder {
		private View view_default;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private RelativeLayout rl_address;
	}
	
	public interface AddressListener {
		public void onClickItem(AddressData addressData);
	}
}
