/*
 * Binds a list of AddressData to rows of item_address_list. Each row has a default-address
 * checkbox plus delete, edit and row-click targets, and each action goes to an AddressListener.
 * Each inflated row gets one OnClick and one OnCheck object, kept in the row's tags under the
 * delete and checkbox view ids. getView rewrites their position on every bind, so recycled rows
 * report the right item. The shared mIsAutoChecked flag is raised while getView sets the checkbox
 * itself, so OnCheck ignores those changes and only user taps reach setDefaultAddress.
 */
package cn.torvozo.msshop.ui.adapter;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataAdapter;

import java.util.ArrayList;

public class AddressListAdapter extends BaseAdapter implements IDataAdapter<ArrayList<AddressData>> {
	
	private ArrayList<AddressData> mList = new ArrayList<AddressData>();
	private LayoutInflater mLayoutInflater;
	private AddressListener mAddressListener;
	/**
	 * True only while getView is setting the checkbox state. setChecked calls onCheckedChanged
	 * right away when the state changes, and this flag keeps that call from being reported as a
	 * user choice.
	 */
	private boolean mIsAutoChecked = false;
	
	public AddressListAdapter(AddressListener listener) {
		mAddressListener = listener;
		mLayoutInflater = LayoutInflater.from(MsShopApplication.getInstance());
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
		OnCheck checklistener = null;
		ViewHolder holder;
		// A recycled row already carries its holder and its two listeners, so they are fetched
		// back from the tags and only their position needs updating below.
		if (convertView != null) {
			holder = (ViewHolder) convertView.getTag();
			if (holder != null && holder.tv_delete != null) {
				listener = (OnClick) convertView.getTag(holder.tv_delete.getId());
			}
			if (holder != null && holder.cb_default != null) {
				checklistener = (OnCheck) convertView.getTag(holder.cb_default.getId());
			}
		} else { 
			holder = new ViewHolder();
			convertView = mLayoutInflater.inflate(R.layout.item_address_list, parent, false);
			holder.cb_default = (CheckBox) convertView.findViewById(R.id.cb_default);
			holder.tv_delete = (TextView) convertView.findViewById(R.id.tv_delete);
			holder.tv_edit = (TextView) convertView.findViewById(R.id.tv_edit);
			holder.tv_name = (TextView) convertView.findViewById(R.id.tv_name);
			holder.tv_phone = (TextView) convertView.findViewById(R.id.tv_phone);
			holder.tv_address = (TextView) convertView.findViewById(R.id.tv_address);
			holder.ll_address = (RelativeLayout) convertView.findViewById(R.id.ll_address);
			if (holder != null) {
				listener = new OnClick();
				holder.tv_delete.setOnClickListener(listener);
				holder.tv_edit.setOnClickListener(listener);
				holder.ll_address.setOnClickListener(listener);
				// The listeners are stored as keyed tags under the child view ids, because the
				// plain tag is taken by the ViewHolder.
				convertView.setTag(holder.tv_delete.getId(), listener);
				checklistener = new OnCheck();
				holder.cb_default.setOnCheckedChangeListener(checklistener);
				convertView.setTag(holder.cb_default.getId(), checklistener);
			}
			convertView.setTag(holder);
		}
		if (!ListUtils.isEmpty(mList)) {
			AddressData data = mList.get(position);
			if (data != null) {
				if (listener != null) {
					listener.setPosition(position);
				}
				if (checklistener != null) {
					checklistener.setPosition(position);
				}
				// Raise the guard before touching the checkbox. A recycled row may flip from
				// checked to unchecked here, which would otherwise call setDefaultAddress for the
				// newly bound position.
				mIsAutoChecked = true;
				// The current default ("1") is shown checked and disabled, so it cannot be
				// unticked. Any other address is enabled and unticked.
				if ("1".equals(data.shisdefault)) {
					holder.cb_default.setEnabled(false);
					holder.cb_default.setChecked(true);
				} else {
					holder.cb_default.setEnabled(true);
					holder.cb_default.setChecked(false);
				}
				mIsAutoChecked = false;
				holder.tv_name.setText(new StringBuilder(String.valueOf(data.shman)).toString());
				holder.tv_phone.setText(new StringBuilder(String.valueOf(data.shphone)).toString());
				// The full address is province, city, county and street joined with no separator.
				holder.tv_address.setText(new StringBuilder(String.valueOf(data.shprovince)).append(data.shcity).append(data.shcounty).append(data.shaddress).toString());
			}
		}
		return convertView;
	}
	
	class OnCheck implements CompoundButton.OnCheckedChangeListener {
		int position = -1;

		public void setPosition(int position) {
			this.position = position;
		}
		
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// position stays -1 until getView binds this listener, so changes before the first
			// bind are ignored. isChecked is passed through unchanged to the listener.
			if (!mIsAutoChecked && position >= 0 && !ListUtils.isEmpty(mList)) {
				AddressData data = mList.get(position);
				if (data != null && mAddressListener != null) {
					mAddressListener.setDefaultAddress(data, data.shaddressid, isChecked);
				}
			}
		}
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
					// One OnClick serves three views, so the clicked view's id picks the action:
					// delete, edit, or a plain item click on the row body.
					switch (v.getId()) {
					case R.id.tv_delete:
						if (mAddressListener != null) {
							mAddressListener.deleteAddress(data);
						}
						break;
					case R.id.tv_edit:
						if (mAddressListener != null) {
							mAddressListener.editAddress(data);
						}
						break;
					case R.id.ll_address:
						if (mAddressListener != null) {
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
		// isRefresh replaces the current rows; otherwise the new items are appended after the
		// existing ones.
		if (isRefresh) {
			mList.clear();
		}
		mList.addAll(data);
		notifyDataSetChanged();
	}

	@Override
	public ArrayList<AddressData> getData() {
		// Returns the backing list itself, not a copy, so changes made through it show after the
		// next notifyDataSetChanged.
		return mList;
	}

	class ViewHolder {
		private CheckBox cb_default;
		private TextView tv_edit;
		private TextView tv_delete;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_address;
		private RelativeLayout ll_address;
	}
	
	/**
	 * Callbacks for the row actions. The adapter does no deleting or editing itself and only
	 * reports the tapped AddressData.
	 */
	public interface AddressListener {
		public void deleteAddress(AddressData addressData);
		
		public void editAddress(AddressData addressData);
		
		public void setDefaultAddress(AddressData addressData, String addressid, boolean isChecked);
		
		public void onClickItem(AddressData addressData);
	}
}
