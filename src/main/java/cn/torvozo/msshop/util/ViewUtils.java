/*
 * Builds views in code for a shop screen: equal-width tab labels with an icon, horizontal event
 * rows holding small images and full-width banners, and a styled button. Event images are loaded
 * through the Universal Image Loader singleton. Clicking an event image opens MainMarketActivity
 * with the item's fd_activity_id as the "data" extra.
 */
package cn.torvozo.msshop.util;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.EventDataItem;
import cn.torvozo.msshop.ui.main.MainMarketActivity;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ViewUtils {
	
	public static TextView generateTextView(Context context, String name, String fd_nav_url, DisplayImageOptions mOptions) {
		TextView text = new TextView(context);
		// This icon is a fixed local drawable; the name and the other parameters do not affect it.
		Drawable drawable = context.getResources().getDrawable(R.drawable.icon_more_fb_normal);
		text.setCompoundDrawablesWithIntrinsicBounds(drawable,null, null, null);
		// setCompoundDrawablesWithIntrinsicBounds sets the intrinsic bounds first. This line then
		// replaces them with a 50x50-pixel box shifted 2 px down, so the two calls must stay in
		// this order.
		drawable.setBounds(0, 2, 50, 52);
		text.setClickable(true);
		text.setGravity(Gravity.CENTER);
		// Zero width with weight 1 makes sibling labels share the row width equally; four labels
		// each get a quarter.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f);
		lp.gravity = Gravity.CENTER_VERTICAL;
		text.setLayoutParams(lp);

		// This padding is in raw pixels, unlike the dp-converted padding used in the URL-icon
		// variant.
		text.setPadding(0, 14, 0, 14);

		text.setTextColor(context.getResources().getColorStateList(R.color.selector_main_tab_color));

		text.setText(name);
		text.setTextSize(12);
		text.setCompoundDrawablePadding(4);
		text.setBackgroundDrawable(null);
		return text;
	}
	
	public static TextView generateTextView(final Context context, String name, String url) {
		final TextView text = new TextView(context);
		text.setClickable(true);
		text.setGravity(Gravity.CENTER_HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0,
				ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		lp.gravity = Gravity.CENTER_HORIZONTAL;
		text.setLayoutParams(lp);

		text.setPadding(0, ScreenUtil.dip2px(4), 0, ScreenUtil.dip2px(4));

		text.setTextColor(context.getResources().getColorStateList(R.color.selector_main_tab_color));
		text.setText(name);
		text.setTextSize(12);
		text.setCompoundDrawablePadding(8);
		text.setBackgroundDrawable(null);
		//根据URL加载item图片
		ImageLoader.getInstance().loadImage(url, new ImageLoadingListener() {

			@Override
			public void onLoadingStarted(String imageUri, View view) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.drawable_default);
				// Every icon state is forced to a 36dp square above the text, so the label height
				// stays the same when the image arrives.
				drawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
				text.setCompoundDrawables(null,drawable, null, null);
			}

			@Override
			public void onLoadingFailed(String imageUri, View view,
										FailReason failReason) {
				Drawable drawable = context.getResources().getDrawable(R.drawable.drawable_default);
				drawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
				text.setCompoundDrawables(null,drawable, null, null);
			}

			@Override
			public void onLoadingComplete(String imageUri, View view,
										  Bitmap loadedImage) {
				BitmapDrawable drawable = new BitmapDrawable(loadedImage);
				drawable.setBounds(0, 0, ScreenUtil.dip2px(36), ScreenUtil.dip2px(36));
				text.setCompoundDrawables(null, drawable, null, null);
			}

			@Override
			public void onLoadingCancelled(String imageUri, View view) {

			}
		});
		return text;
	}

	public static LinearLayout generateEventContainer(Context context) {
		LinearLayout llevent = new LinearLayout(context);
		llevent.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		// Each row has an 8dp gap above it and 4 px of side padding; its children supply their own
		// margins.
		lp.topMargin = ScreenUtil.dip2px(8);
		llevent.setLayoutParams(lp);
		llevent.setPadding(4, 0, 4, 0);
		return llevent;
	}

	public static ImageView generateEventSmallItem(Context context) {
		ImageView iv = new ImageView(context);
		// Zero width with weight 1 gives small items equal widths, with 4 px margins on each side.
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1.0f);
		lp.leftMargin = 4;
		lp.rightMargin = 4;
		iv.setLayoutParams(lp);
		iv.setAdjustViewBounds(true);
		iv.setBackgroundColor(0xFFFFFFFF);
		return iv;
	}

	public static ImageView generateEventBigItem(Context context) {
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT,
				ScreenUtil.getScreenWidth() * 394 / 1080);
		lp.topMargin = 8;
		lp.leftMargin = 8;
		lp.rightMargin = 8;
		iv.setLayoutParams(lp);
		iv.setAdjustViewBounds(true);
		iv.setBackgroundColor(0xFFFFFFFF);
		return iv;
	}

	/**
	 * The view is added to ll_event before the load of its "Square" image URL starts. The listener
	 * reads data at click time.
	 */
	public static void addSmallEvent(final Context context, LinearLayout ll_event, final EventDataItem data) {
		ImageView iv = generateEventSmallItem(context);
		iv.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", data.fd_activity_id);
				intent.setClass(context, MainMarketActivity.class);
				context.startActivity(intent);
			}
		});
		ll_event.addView(iv);
		ImageLoader.getInstance().displayImage(data.Square,iv);
	}

	/**
	 * Same as addSmallEvent, but for a full-width banner added to ll_container that loads the
	 * "Rectangle" image URL.
	 */
	public static void addBigEvent(final Context context, LinearLayout ll_container, final EventDataItem data) {
		ImageView big = ViewUtils.generateEventBigItem(context);
		big.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent();
				intent.putExtra("data", data.fd_activity_id);
				intent.setClass(context, MainMarketActivity.class);
				context.startActivity(intent);
			}
		});
		ll_container.addView(big);
		ImageLoader.getInstance().displayImage(data.Rectangle,big);
	}

	public static Button createButton(Context context, String text) {
		Button btn = new Button(context);
		btn.setText(text);
		btn.setTextSize(14);
		btn.setTextColor(context.getResources().getColorStateList(R.color.selector_white_or_gray));
		btn.setBackgroundResource(R.drawable.selector_hot_search_key);
		btn.setGravity(Gravity.CENTER);
		// Horizontal padding is 10dp and vertical padding is zero, so the height comes from the
		// text and the background.
		btn.setPadding(ScreenUtil.dip2px(10), 0, ScreenUtil.dip2px(10), 0);
		return btn;
	}

}
