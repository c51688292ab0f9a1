/*
 * Lists the areas of the city whose code arrives in the "code" intent extra, using
 * AddressHelper.getAreas. Tapping an area sends its area code back under "code" with RESULT_OK and
 * closes the screen. The back image closes it through finishAnimationActivity without setting a
 * result here.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressEnitity;
import cn.torvozo.msshop.logic.business.AddressHelper;
import cn.torvozo.msshop.ui.adapter.SelectAreaAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

import java.util.ArrayList;
import java.util.List;

public class MainSelectAreaActivity extends BaseUiActivity implements
		OnItemClickListener, OnClickListener {

	private TextView mTvTitle;
	private ImageView mIvBack;
	private ListView mLvCommon;
	private String mCityCode;
	private List<AddressEnitity> mDataList;
	private SelectAreaAdapter mAdapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_main_select_area);
		setStatusBarTint(this);
		initView();
		initData();
	}

	private void initView() {
		mTvTitle = (TextView) findViewById(R.id.title_name);
		mIvBack = (ImageView) findViewById(R.id.iv_back);
		mLvCommon = (ListView) findViewById(R.id.lv_common);
		mLvCommon.setOnItemClickListener(this);
		mIvBack.setOnClickListener(this);
	}

	private void initData() {
		mTvTitle.setText("选择区域");
		Intent intent = getIntent();
		mCityCode = intent.getStringExtra("code");
		// The list is created only once and addAll appends to it, so the adapter keeps working on
		// this same list object.
		if (mDataList == null) {
			mDataList = new ArrayList<AddressEnitity>();
		}
		mDataList.addAll(AddressHelper.getInstance().getAreas(mCityCode));
		setAdapter();

	}

	private void setAdapter() {
		// The adapter is built once around mDataList; later calls only notify it that the list
		// changed.
		if (mAdapter == null) {
			mAdapter = new SelectAreaAdapter(mDataList);
			mLvCommon.setAdapter(mAdapter);
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.iv_back:
			super.finishAnimationActivity();
			break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Intent it = new Intent();
		// The position indexes mDataList, the list the adapter displays, and the chosen area code
		// is sent back under the same "code" key the city code came in with.
		it.putExtra("code", mDataList.get(position).getAreaCode());
		setResult(RESULT_OK, it);
		super.finishAnimationActivity();
	}

}
