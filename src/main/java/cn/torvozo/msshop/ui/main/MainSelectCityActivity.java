/*
 * Shows the cities of one province, given by the "code" extra, and returns the chosen city code,
 * plus an area code when the user goes one level deeper. onCreate builds the views, then loads the
 * list from AddressHelper into mDataList, which backs the adapter. A tap either finishes right
 * away with areacode "-1" or, when the city has areas and the "area" extra allows it, opens
 * MainSelectAreaActivity with request code 1. onActivityResult then passes on that page's "code"
 * as the area code. mSelectCityCode carries the tapped city across that round trip.
 */
package cn.torvozo.msshop.ui.main;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressEnitity;
import cn.torvozo.msshop.logic.business.AddressHelper;
import cn.torvozo.msshop.ui.adapter.SelectAreaAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 城市选择
 */
public class MainSelectCityActivity extends BaseUiActivity implements
        AdapterView.OnItemClickListener, View.OnClickListener {

    private ListView mLvCommon;

    /**
     * Backing list for the adapter, so ListView positions index straight into it.
     */
    private List<AddressEnitity> mDataList;

    private SelectAreaAdapter mAdapter;

    private TextView mTvTitle;

    private ImageView mIvBack;

    private String mProvCode;

    /**
     * Set on each tap and read again in onActivityResult, so the result pairs the child page's
     * area with the city that opened it.
     */
    private String mSelectCityCode;

    /**
     * Defaults to true when the caller sends no "area" extra; when false, taps stop at the city
     * level.
     */
    private boolean mSelectArea = true;//是否选择到区县

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_select_area);
        setStatusBarTint(this);
        // initView must run first, since initData writes to the title view and setAdapter to the
        // list view.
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
        mSelectArea = getIntent().getBooleanExtra("area", true);
        mTvTitle.setText("选择城市");
        mProvCode = getIntent().getStringExtra("code");
        if (mDataList == null) {
            mDataList = new ArrayList<AddressEnitity>();
        }
        // Appends to the list rather than replacing it, so running initData twice would show every
        // city twice.
        mDataList.addAll(AddressHelper.getInstance().getCitys(mProvCode));
        setAdapter();
    }

    private void setAdapter() {
        // The adapter is created once around mDataList; later calls only refresh it.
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
            default:
                break;
        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        // The position maps directly into mDataList because the adapter wraps that same list.
        mSelectCityCode = mDataList.get(position).getAreaCode();
        int count = AddressHelper.getInstance().getAreasCount(mSelectCityCode);
        // Example: a city with 0 areas returns its citycode with areacode "-1" immediately,
        // whatever mSelectArea says.
        if (count == 0) {
            //如果地区为空，则不进入下级选择
            Intent it = new Intent();
            it.putExtra("areacode", "-1");
            it.putExtra("citycode", mSelectCityCode);
            setResult(RESULT_OK, it);
            super.finishAnimationActivity();
        } else {
            if (mSelectArea) {
                //如果可选择到地区，则进入地区选择页面
                Intent it = new Intent(this, MainSelectAreaActivity.class);
                it.putExtra("code", mSelectCityCode);
                // Request code 1 is the only one onActivityResult acts on.
                super.startAnimationActivityForResult(it, 1);
            } else {
                // Area selection is off, so the result has the same shape as the no-areas case.
                Intent it = new Intent();
                it.putExtra("areacode", "-1");
                it.putExtra("citycode", mSelectCityCode);
                setResult(RESULT_OK, it);
                super.finishAnimationActivity();
            }
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Cancelled results and other request codes are ignored, and this page stays open.
        if (resultCode == RESULT_OK && requestCode == 1) {
            // The area page reports its choice under "code"; it is passed on as "areacode" next to
            // the remembered city code.
            String code = data.getStringExtra("code");
            if (StringUtil.isEmpty(code)) {
                super.finishAnimationActivity();
            }
            Intent it = new Intent();
            it.putExtra("areacode", code);
            it.putExtra("citycode", mSelectCityCode);
            setResult(RESULT_OK, it);
            super.finishAnimationActivity();
        }
    }


}
