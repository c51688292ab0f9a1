/*
 * Binds SecondKillDataItem entries to rows of item_event_product, showing the product name, the
 * product image and a price line. The price line puts the sale price first, then the regular price
 * smaller, raised, in light_text_black and struck through. The whole price text is one
 * SpannableStringBuilder whose span boundaries are derived from the lengths of the two price
 * strings.
 */
package cn.torvozo.msshop.ui.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StrikethroughSpan;
import android.text.style.SuperscriptSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.SecondKillDataItem;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.app.MsShopApplication;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public class EventProductAdapter extends BaseAdapter {
	private ArrayList<SecondKillDataItem> mList;
	private Context mContext = MsShopApplication.getInstance();

	public EventProductAdapter(ArrayList<SecondKillDataItem> list) {
		mList = list;
	}

	@Override
	public int getCount() {
		return mList == null ? 0 : mList.size();
	}

	@Override
	public Object getItem(int position) {
		return position;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		
		// The item is read before the recycling check; both branches then bind the same data.
		SecondKillDataItem data = mList.get(position);

		if (convertView == null) {
			holder = new ViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_event_product, parent, false);
			
			holder.btn_go = (Button) convertView.findViewById(R.id.btn_go);
			holder.tv_price = (TextView) convertView.findViewById(R.id.tv_price);
			holder.tv_product = (TextView) convertView.findViewById(R.id.tv_product);
			holder.iv_product = (ImageView) convertView.findViewById(R.id.iv_product);
			
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}

		holder.tv_product.setText(data.mproname);
		// The text is "￥" + sale + "￥" + regular, so the sale part spans 0 to sale length + 1 and
		// the regular part runs from there to the end. For example, sale "9.9" and regular "19.9"
		// give "￥9.9￥19.9", nine characters, split at 4.
		SpannableStringBuilder span = new SpannableStringBuilder("￥" + data.mprosalepic + "￥" + data.mproprice);
		// SPAN_EXCLUSIVE_INCLUSIVE lets text inserted at a span's end join that span.
		span.setSpan(new ForegroundColorSpan(Color.BLACK), 0, data.mprosalepic.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The four spans on the regular price share one range, from sale length + 1 to sale length
		// + regular length + 2. That end is the end of the text, and the range includes the
		// leading ￥ of that part.
		span.setSpan(new SuperscriptSpan(), data.mprosalepic.length() + 1, data.mprosalepic.length() + 1 + data.mproprice.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.light_text_black)), data.mprosalepic.length() + 1, data.mprosalepic.length() + 1 + data.mproprice.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		// The true flag makes 12 a dip size rather than pixels.
		span.setSpan(new AbsoluteSizeSpan(12, true), data.mprosalepic.length() + 1, data.mprosalepic.length() + 1 + data.mproprice.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		span.setSpan(new StrikethroughSpan(), data.mprosalepic.length() + 1, data.mprosalepic.length() + 1 + data.mproprice.length() + 1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
		holder.tv_price.setText(span);

		ImageLoader.getInstance().displayImage(data.mpropic, holder.iv_product, DisplayImageOptionsFactory.build(R.drawable.ic_defaulf));

		return convertView;
	}

	class ViewHolder {
		Button btn_go;
		TextView tv_price;
		TextView tv_product;
		ImageView iv_product;
	}
}
