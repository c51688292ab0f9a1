/*
 * Shows the images of one album in a grid and returns the paths the user selects. The image list,
 * the maximum count and the count already chosen all come from the launching intent. The adapter
 * keeps the selection and reports its count, which relabels the finish button. Finishing keeps
 * only as many paths as the remaining slots allow and sends them back with "select" set, or closes
 * without a result when none remain.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.photo.ImageEnitity;
import cn.torvozo.msshop.view.photo.ImageGridAdapter;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

public class SelectPhotoImageActivity extends BaseUiActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{

	private GridView				gridView;
	private ImageGridAdapter		mAdapter;
	private List<ImageEnitity>		mDataList;
	private Button					btn_finish;

	private TextView				tv_title;
	private ImageView				iv_back;
	private TextView				tv_send;

	/**
	 * Maximum selectable images, from the "number" extra, which defaults to 9.
	 */
	private int						mNumber			= 9;
	/**
	 * Images already chosen on earlier visits, from the "size" extra.
	 */
	private int						mSelectSize		= 0;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_photo_image);

		// 状态栏
		setStatusBarTint(this);

		// 控件初始化
		initView();

		initData();
	}

	private void initView()
	{
		tv_title = (TextView) findViewById(R.id.title_name);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_right);
		iv_back.setVisibility(View.GONE);
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText("取消");
		tv_title.setText("相册");
		tv_send.setOnClickListener(this);

		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setSelector(new ColorDrawable(0));
		gridView.setOnItemClickListener(this);

		// 完成
		btn_finish = (Button) findViewById(R.id.btn_finish);
		btn_finish.setOnClickListener(this);
	}

	private void initData()
	{
		// 获取可选图片最大个数
		mNumber = getIntent().getIntExtra("number", 9);
		// 获取已选图片个数
		mSelectSize = getIntent().getIntExtra("size", 0);
		// Unchecked cast: the "imagelist" extra must hold a List of ImageEnitity.
		mDataList = (List<ImageEnitity>) getIntent().getSerializableExtra("imagelist");

		// 设置adpater
		setAdapter();
	}

	private void setAdapter()
	{
		// 设置adapter
		if (mAdapter == null)
		{
			mAdapter = new ImageGridAdapter(mDataList);
			gridView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();

		// The limit and callback are set on every call, after the adapter exists; the callback
		// writes, for example, "完成(3)" when three images are selected.
		mAdapter.setMaxNumber(mNumber);
		mAdapter.setTextCallback(new ImageGridAdapter.TextCallback()
		{
			@Override
			public void onListen(int count)
			{
				btn_finish.setText("完成" + "(" + count + ")");
			}
		});
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
		case R.id.btn_finish:
		{
			ArrayList<String> list = new ArrayList<String>();
			Collection<String> c = mAdapter.getSelectBitmap();
			Iterator<String> it = c.iterator();
			while (it.hasNext())
			{
				list.add(it.next());
			}

			// 截取指定个数的文件路径
			ArrayList<String> paths = new ArrayList<String>();
			// Keeps at most 9 - mSelectSize paths in selection order: with 7 already chosen and 4
			// selected now, only the first 2 are kept; with 9 or more already chosen, none are
			// kept.
			for (int i = 0; i < list.size(); i++)
			{
				if (paths.size() < 9 - mSelectSize)
				{
					paths.add(list.get(i));
				}
			}

			// An empty selection closes the screen without setting a result, so the caller does
			// not get RESULT_OK.
			if (paths.size() == 0)
			{
				finish();
			}
			else
			{
				// 数据传递回去
				Intent intent = new Intent();
				intent.putExtra("select", true);
				intent.putExtra("paths", paths);
				setResult(RESULT_OK, intent);
				finish();
			}
		}
			break;
		case R.id.tv_right:
			finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// A tap here only redraws the grid; this activity keeps no selection state of its own.
		mAdapter.notifyDataSetChanged();
	}

}
