/*
 * Top of a province, city and area picker. It lists every province from AddressHelper and returns
 * provcode, citycode, areacode and a readable "address" string to the activity that started it.
 * Without external storage it shows a toast and closes before any view is set up. A tap finishes
 * at once when the province has no cities; otherwise it opens MainSelectCityActivity with request
 * code 1 and passes the "area" flag down. onActivityResult merges the city page's codes with
 * mSelectProvCode and builds the address through AddressHelper.getAddress, using "-1" for levels
 * that were not chosen.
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
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.adapter.SelectAreaAdapter;
import cn.torvozo.msshop.ui.base.BaseUiActivity;
import cn.torvozo.msshop.util.SDCardUtil;
import cn.torvozo.msshop.util.StringUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * 省份选择
 */
public class MainSelectProvActivity extends BaseUiActivity implements
        AdapterView.OnItemClickListener,
        View.OnClickListener {

    private SelectAreaAdapter mAdapter;

    private List<AddressEnitity> mDataList;

    private ListView mLvCommon;

    private String mSelectProvCode;

    /**
     * Read from the "area" extra and forwarded to the city page; it also decides which result
     * fields onActivityResult reads back.
     */
    private boolean mSelectArea = true;//是否选择到区县

    private TextView mTvTitle;

    private ImageView mIvBack;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main_select_area);
        setStatusBarTint(this);
        // On this path initView and initData are skipped, so no listeners or list are attached.
        if (!SDCardUtil.hasSDCard()) {
            PromptHelper.showLongToast(this, "您的手机并未安装sd卡");
            finishAnimationActivity();
        } else {
            initView();
            initData();
        }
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
        mTvTitle.setText("选择省份");
        if (mDataList == null) {
            mDataList = new ArrayList<AddressEnitity>();
        }
        // Loads all provinces into the list, which is only ever appended to and never cleared.
        mDataList.addAll(AddressHelper.getInstance().getAllProv());
        setAdapter();
    }

    private void setAdapter() {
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
        mSelectProvCode = mDataList.get(position).getAreaCode();
        // Only a count is needed here; the city page loads the city list itself from the code
        // passed to it.
        int count = AddressHelper.getInstance().getCitysCount(mSelectProvCode);
        if (count == 0) {
            //如果地区为空，则不进入下级选择
            Intent it = new Intent();
            // Example: a province with 0 cities returns citycode and areacode "-1" and an address
            // built from the province alone.
            it.putExtra("areacode", "-1");
            it.putExtra("citycode", "-1");
            it.putExtra("provcode", mSelectProvCode);
            it.putExtra("address", AddressHelper.getInstance().getAddress(mSelectProvCode, "-1", "-1"));
            setResult(RESULT_OK, it);
            super.finishAnimationActivity();
        } else {
            //进入城市选择界面
            Intent it = new Intent(this, MainSelectCityActivity.class);
            it.putExtra("code", mSelectProvCode);
            // Passing the flag on lets the city page decide whether to offer the third level.
            it.putExtra("area", mSelectArea);
            super.startAnimationActivityForResult(it, 1);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == RESULT_OK && requestCode == 1) {
            // With area selection on, the city page returns both codes, and its areacode is "-1"
            // when the city had no areas.
            if (mSelectArea) {
                String areacode = data.getStringExtra("areacode");
                String citycode = data.getStringExtra("citycode");
                if (StringUtil.isEmpty(areacode)
                        || StringUtil.isEmpty(citycode)) {
                    super.finishAnimationActivity();
                }
                Intent it = new Intent();
                it.putExtra("areacode", areacode);
                it.putExtra("citycode", citycode);
                it.putExtra("provcode", mSelectProvCode);
                // The address is composed from all three codes, and "-1" marks a level the user
                // never reached.
                it.putExtra("address", AddressHelper.getInstance().getAddress(mSelectProvCode, citycode, areacode));
                setResult(RESULT_OK, it);
                super.finishAnimationActivity();
            } else {
                // With area selection off, only the city code is read back and the area is fixed
                // to "-1".
                String citycode = data.getStringExtra("citycode");
                if (StringUtil.isEmpty(citycode)) {
                    super.finishAnimationActivity();
                }
                Intent it = new Intent();
                it.putExtra("areacode", "-1");
                it.putExtra("citycode", citycode);
                it.putExtra("provcode", mSelectProvCode);
                // On this path the area part is passed to getAddress as an empty string.
                it.putExtra("address", AddressHelper.getInstance().getAddress(mSelectProvCode, citycode, ""));
                setResult(RESULT_OK, it);
                super.finishAnimationActivity();
            }
        }
    }

}
