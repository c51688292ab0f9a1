/*
 * Lets the user fill in a new delivery address and submit it to the server. Tapping the area field
 * runs a background check that the area database exists at its cache file, copying it if needed,
 * then posts to mHandler, which opens MainSelectProvActivity or shows a failure toast. The chosen
 * area comes back in onActivityResult and is split into province, city and county on mAddressData.
 * Submitting validates the form, and saveAddressTask fills in the rest and sends it. On success
 * the fragment either pops itself or finishes the host activity with the new address, depending on
 * the type argument.
 */
package cn.torvozo.msshop.ui.address;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.data.bean.OperationFinishEvent;
import cn.torvozo.msshop.data.cache.AppDataCache;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.AddressHelper;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpErrorHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.logic.log.Logger;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.main.MainSelectProvActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AddressAddFragment extends BaseFragment implements View.OnClickListener {

	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtYoubian;
	private EditText mEtAddress;
	private TextView mTvAddressSelect;
	private Button mBtnSubmit;
	
	private boolean mHasAddress;
	/**
	 * Launch mode from the arguments; AddressActivity passes "add". When empty, a successful save
	 * pops this fragment and posts a finish event instead of ending the activity with a result.
	 */
	private String mType;

	private static final int MSG_UI_CITY_SUCCESS = 101;
	private static final int MSG_UI_CITY_FAILED = 102;
	/**
	 * Every address added here is sent with shisdefault "1"; nothing in this fragment changes it.
	 */
	private String mIsDefaultAddress="1";

	/**
	 * Created by whichever of onActivityResult or saveAddressTask runs first, so the area fields
	 * set by the picker carry over into the submitted object.
	 */
	private AddressData mAddressData;

	/**
	 * Built when the fragment is constructed, so it handles messages on that thread's looper. The
	 * background database check relies on this to start the picker and show toasts from the UI
	 * thread.
	 */
	private Handler mHandler = new Handler() {

		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_UI_CITY_SUCCESS:
				// 打开选择地区控件
				Intent intent = new Intent(getActivity(),
						MainSelectProvActivity.class);
				startActivityForResult(intent, 1);
				break;
			case MSG_UI_CITY_FAILED:
				Toast.makeText(getActivity(), "获取省市区列表失败，请重试", Toast.LENGTH_LONG)
						.show();
				return;
			}
		};
	};
	
	public static AddressAddFragment getInstance(Bundle bundle){
		AddressAddFragment fragment = new AddressAddFragment();
		fragment.setArguments(bundle);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get argument
		Bundle bundle = getArguments();
		if (bundle != null) {
			mType = bundle.getString("type");
			mHasAddress = bundle.getBoolean("data", false);
		}
	}

	@Override
	protected View onInitView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_address_edit, container,
				false);

		initView(view);
		
		return view;
	}

	private void initView(View view) {
		mEtName = (EditText) view.findViewById(R.id.et_name);
		mEtPhone = (EditText) view.findViewById(R.id.et_phone);
		mEtYoubian = (EditText) view.findViewById(R.id.et_youbian);
		mEtAddress = (EditText) view.findViewById(R.id.et_address);
		
		mTvAddressSelect = (TextView) view.findViewById(R.id.tv_address_select);
		
		mBtnSubmit = (Button) view.findViewById(R.id.btn_ok);
		mBtnSubmit.setOnClickListener(this);
		mTvAddressSelect.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if(checkInput()){
				saveAddressTask();
			}
			break;
		case R.id.tv_address_select:
			new Thread(new Runnable() {
				public void run() {
					// Runs off the UI thread because preparing storage and copying the database
					// can take time. The picker opens only when both the cached copy-success flag
					// and the file at ADDRESS_DB_CACHE_FILE check out. If the flag says copied but
					// the file is gone, the flag is reset and the copy retried.
					if (!AppDataCache.getInstance(getActivity()).getIsAddressDbCopySuccess()) {
						// 初始化文件夹地址
						SdcardConfig.getInstance().initSdcard();
						AddressHelper.getInstance().copyDb(getActivity());
						// The copy outcome is read back from the cached flag after copyDb returns,
						// and the file's existence is checked as well.
						if (!AppDataCache.getInstance(getActivity()).getIsAddressDbCopySuccess()) {
							mHandler.sendEmptyMessage(MSG_UI_CITY_FAILED);
						} else {
							File dbFile = new File(
									SdcardConfig.ADDRESS_DB_CACHE_FILE);
							if (!dbFile.exists()) {
								mHandler.sendEmptyMessage(MSG_UI_CITY_FAILED);

							} else {
								mHandler.sendEmptyMessage(MSG_UI_CITY_SUCCESS);
							}
						}
					} else {
						File dbFile = new File(
								SdcardConfig.ADDRESS_DB_CACHE_FILE);
						if (!dbFile.exists()) {
							// Cleared first so that a failed recopy leaves the flag false and the
							// next tap tries again.
							AppDataCache.getInstance(getActivity()).setIsAddressDbCopySuccess(false);
							// 初始化文件夹地址
							SdcardConfig.getInstance().initSdcard();
							AddressHelper.getInstance().copyDb(getActivity());
							if (!AppDataCache.getInstance(getActivity()).getIsAddressDbCopySuccess()) {
								mHandler.sendEmptyMessage(MSG_UI_CITY_FAILED);
							} else {
								File copydbFile = new File(
										SdcardConfig.ADDRESS_DB_CACHE_FILE);
								if (!copydbFile.exists()) {
									mHandler.sendEmptyMessage(MSG_UI_CITY_FAILED);

								} else {
									mHandler.sendEmptyMessage(MSG_UI_CITY_SUCCESS);
								}
							}
						} else {
							mHandler.sendEmptyMessage(MSG_UI_CITY_SUCCESS);
						}
					}
				}
			}).start();
			break;
		default:
			break;
		}
	}
	
	/**
	 * The area fields were set earlier by onActivityResult. Here the typed fields and the default
	 * flag are copied in before the request. The tag passed to ApiHelper is the one onDestroy
	 * cancels.
	 */
	private void saveAddressTask(){
		if(mAddressData==null){
			mAddressData = new AddressData();
		}
		mAddressData.shman = mEtName.getText().toString();
		mAddressData.shphone = mEtPhone.getText().toString();
		mAddressData.shpostcode = mEtYoubian.getText().toString();
		mAddressData.shaddress = mEtAddress.getText().toString();
		mAddressData.shisdefault = mIsDefaultAddress;
		PromptHelper.showLoadingDialog(getActivity());
		ApiHelper.getInstance().addShaddress("AddressAddFragment", mAddressData, new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				// The server's new id is stored on the object so it travels with the address
				// returned as the activity result.
				String addressid = HttpResultParserHelper.getInstance().parseString(response,"shaddressid");
				getActivity().sendBroadcast(new Intent("update.userinfo.action"));
				mAddressData.shaddressid = addressid;
				// Example: launched from AddressActivity with "add", this takes the else branch,
				// setting result code 102 with the address under "data" and finishing.
				if(TextUtils.isEmpty(mType)){
					PromptHelper.dismissLoadingDialog();
					getFragmentManager().popBackStack();
					EventBus.getDefault().post(new OperationFinishEvent("finish"));
				}else{
					PromptHelper.dismissLoadingDialog();
					Intent intent = new Intent();
					intent.putExtra("data", mAddressData);
					getActivity().setResult(102, intent);
					getActivity().finish();
				}
				
			}
			
			@Override
			public void onFail(String message) {
				PromptHelper.dismissLoadingDialog();
				PromptHelper.showToast(getActivity(), message);
			}
			
			@Override
			public void onError() {
				PromptHelper.dismissLoadingDialog();
				HttpErrorHelper.getInstance().showNetworkError();
			}
		});
	}

	/**
	 * Checks run in order and stop at the first empty field, showing its hint: name, phone,
	 * selected area, then detailed address. The postcode may be left empty.
	 */
	private boolean checkInput() {
		String nameString = mEtName.getText() + "";
		if (TextUtils.isEmpty(nameString)) {
			PromptHelper.showToast(getActivity(), getActivity().getString(R.string.hint_name_input));
			return false;
		}
		String phoneString = mEtPhone.getText() + "";
		if (TextUtils.isEmpty(phoneString)) {
			PromptHelper.showToast(getActivity(), getActivity().getString(R.string.hint_billphone_input));
			return false;
		}
		String addressSelect = mTvAddressSelect.getText() + "";
		if (TextUtils.isEmpty(addressSelect)) {
			PromptHelper.showToast(getActivity(), getActivity().getString(R.string.hint_area_input));
			return false;
		}
		String address = mEtAddress.getText() + "";
		if (TextUtils.isEmpty(address)) {
			PromptHelper.showToast(getActivity(), getActivity().getString(R.string.hint_detailaddress_input));
			return false;
		}
		return true;
	}

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	protected int getTitle() {
		return R.string.text_title_addressadd;
	}
	
	@Override
	public void onDestroy() {
		// Same tag as the request in saveAddressTask, so a pending add request is cancelled when
		// the fragment is destroyed.
		MsShopApplication.cancleRequest("AddressAddFragment");
		super.onDestroy();
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The request code is not checked; any RESULT_OK from a started activity is treated as a
		// picker result.
		if (resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("address");
			Logger.i("选择的地址:" + address);
			
			mTvAddressSelect.setText(address);
			// Split on two spaces. For example, "A  B  C" fills province, city and county; "A  B"
			// gives an empty county; text with no double space stays one part and is used as the
			// province.
			String[] area = address.split("  ");
			
			if(mAddressData==null){
				mAddressData = new AddressData();
			}
			if (area.length == 3) {
				mAddressData.shprovince=area[0];
				mAddressData.shcity=area[1];
				mAddressData.shcounty=area[2];
			}else if (area.length == 2) {
				mAddressData.shprovince=area[0];
				mAddressData.shcity=area[1];
				mAddressData.shcounty="";
			}else {
				mAddressData.shprovince=area[0];
				mAddressData.shcity="";
				mAddressData.shcounty="";
			}
		}
	}

}
