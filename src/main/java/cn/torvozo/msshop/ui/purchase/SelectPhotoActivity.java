/*
 * Lets the user pick photos, starting from a grid of image albums read through AlbumHelper.
 * Tapping an album opens SelectPhotoImageActivity with that album's images, the maximum count and
 * the number already chosen, under request code 1000. A successful pick is appended to
 * mSelectFilePaths and returned to this screen's caller as "paths". The cancel text simply closes
 * the screen.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.view.photo.AlbumHelper;
import cn.torvozo.msshop.view.photo.ImageAlbumAdapter;
import cn.torvozo.msshop.view.photo.ImageAlbumEnitity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SelectPhotoActivity extends BaseUiActivity implements AdapterView.OnItemClickListener, View.OnClickListener
{
	private GridView					gridView;
	private ImageAlbumAdapter			mAdapter;
	private List<ImageAlbumEnitity>		mDataList;

	/**
	 * Default image decoded on every initData call and kept in a static field, so it outlives this
	 * activity.
	 */
	public static Bitmap				sBimap;

	private TextView					tv_title;
	private ImageView					iv_back;
	private TextView					tv_send;

	/**
	 * Maximum number of photos; replaced by the "number" extra, which defaults to 9.
	 */
	private int							mNumber			= 9;

	private ArrayList<String>			mSelectFilePaths;

	private AlbumHelper					mHelper;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_select_photo);

		// 状态栏
		setStatusBarTint(this);

		// 控件初始化
		initView();

		initData();
	}

	private void initView()
	{
		gridView = (GridView) findViewById(R.id.gridview);
		gridView.setOnItemClickListener(this);

		tv_title = (TextView) findViewById(R.id.title_name);
		iv_back = (ImageView) findViewById(R.id.iv_back);
		tv_send = (TextView) findViewById(R.id.tv_right);
		iv_back.setVisibility(View.GONE);
		tv_send.setVisibility(View.VISIBLE);
		tv_send.setText("取消");
		tv_title.setText("相册");
		tv_send.setOnClickListener(this);
	}

	private void initData()
	{
		if (mSelectFilePaths == null)
		{
			// Paths collected from the image screen accumulate here before being handed back.
			mSelectFilePaths = new ArrayList<String>();
		}

		// 获取可选图片最大个数
		mNumber = getIntent().getIntExtra("number", 9);

		// 获取相册集合
		mHelper = new AlbumHelper(getApplicationContext());
		mDataList = mHelper.getImagesBucketList(false);
		sBimap = BitmapFactory.decodeResource(getResources(), R.drawable.ic_defaulf);

		// 设置adpater
		setAdapter();
	}

	private void setAdapter()
	{
		// 设置adapter
		if (mAdapter == null)
		{
			mAdapter = new ImageAlbumAdapter(this, mDataList);
			gridView.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v)
	{
		switch (v.getId())
		{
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
		// 到下个 界面选择图片
		Intent intent = new Intent(this, SelectPhotoImageActivity.class);
		// The image list is sent as a Serializable extra, so the album's list object must be
		// serializable.
		intent.putExtra("imagelist", (Serializable) mDataList.get(position).getImageList());
		intent.putExtra("number", mNumber);
		// The count already chosen lets the image screen limit how many more can be returned.
		intent.putExtra("size", mSelectFilePaths.size());
		
		startActivityForResult(intent, 1000);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		// A result other than OK leaves this screen open so another album can be tried.
		if (resultCode == RESULT_OK)
		{
			if (requestCode == 1000)
			{
				boolean isSelect = data.getBooleanExtra("select", false);
				if (isSelect)
				{
					mSelectFilePaths.addAll(data.getStringArrayListExtra("paths"));
					Intent it = new Intent();
					it.putStringArrayListExtra("paths", mSelectFilePaths);
					setResult(RESULT_OK, it);
				}
				// Finishes even when nothing was selected, in which case no result has been set
				// here.
				finish();
			}
		}
	}
}
