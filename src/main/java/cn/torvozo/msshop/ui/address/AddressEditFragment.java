/*
 * Edits an existing address passed in under the "data" argument. The form is filled from that
 * address when the view is built. The area field goes through the same background database check
 * and province/city picker as the add form, and the picker result overwrites the area fields on
 * the loaded object. Submitting validates the form, writes the edited text back into the same
 * object and sends it to the server. On success the fragment pops itself and posts a finish event.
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
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.main.MainSelectProvActivity;

import de.greenrobot.event.EventBus;

import java.io.File;

public class AddressEditFragment extends BaseFragment implements
		View.OnClickListener {

	private EditText mEtName;
	private EditText mEtPhone;
	private EditText mEtYoubian;
	private EditText mEtAddress;
	private TextView mTvAddressSelect;
	private Button mBtnSubmit;

	private static final int MSG_UI_CITY_SUCCESS = 101;
	private static final int MSG_UI_CITY_FAILED = 102;
	/**
	 * Taken from the loaded address and sent back unchanged, so editing keeps the address's
	 * default status.
	 */
	private String mIsDefaultAddress;
	/**
	 * The object from the arguments, changed in place by initData, onActivityResult and
	 * updateAddress, each of which reads it without a null check.
	 */
	private AddressData mAddressData;

	/**
	 * Created with the fragment on the constructing thread's looper, so the background database
	 * check can open the picker or show a toast on that thread.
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

	public static AddressEditFragment getInstance(Bundle b) {
		AddressEditFragment fragment = new AddressEditFragment();
		fragment.setArguments(b);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// get argument
		getArguments();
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

		mTvAddressSelect = (TextView) view
				.findViewById(R.id.tv_address_select);
		mTvAddressSelect.setOnClickListener(this);

		mBtnSubmit = (Button) view.findViewById(R.id.btn_ok);
		mBtnSubmit.setOnClickListener(this);

		initData();
	}

	private void initData() {
		Bundle bundle = getArguments();
		if (bundle != null) {
			// Whenever arguments exist, a "data" entry is required here, since its fields are read
			// right away.
			mAddressData = (AddressData) bundle.getSerializable("data");
			mEtName.setText(mAddressData.shman);
			mEtPhone.setText(mAddressData.shphone);
			mEtYoubian.setText(mAddressData.shpostcode);
			mEtAddress.setText(mAddressData.shaddress);
			mIsDefaultAddress = mAddressData.shisdefault;
			// The initial area text joins the parts with single spaces, whereas text from the
			// picker uses the double-space form that onActivityResult splits.
			mTvAddressSelect.setText(mAddressData.shprovince + " "
					+ mAddressData.shcity + " " + mAddressData.shcounty);
		}
	}

	/**
	 * Unlike the add form, the area text is not checked, because initData fills it from the loaded
	 * address. The postcode may be empty.
	 */
	private boolean checkInput() {
		String nameString = mEtName.getText() + "";
		if (TextUtils.isEmpty(nameString)) {
			PromptHelper.showToast(getActivity(), getString(R.string.hint_name_input));
			return false;
		}
		String phoneString = mEtPhone.getText() + "";
		if (TextUtils.isEmpty(phoneString)) {
			PromptHelper.showToast(getActivity(), getString(R.string.hint_billphone_input));
			return false;
		}
		String address = mEtAddress.getText() + "";
		if (TextUtils.isEmpty(address)) {
			PromptHelper.showToast(getActivity(), getString(R.string.hint_detailaddress_input));
			return false;
		}
		return true;
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_ok:
			if (checkInput()) {
				updateAddress();
			}
			break;
		case R.id.tv_address_select:
			new Thread(new Runnable() {
				public void run() {
					// The same two-step check as the add form: the cached copy flag, then the file
					// at ADDRESS_DB_CACHE_FILE. It is recopied when either fails, and the picker
					// opens only when both pass.
					if (!AppDataCache.getInstance(getActivity())
							.getIsAddressDbCopySuccess()) {
						// 初始化文件夹地址
						SdcardConfig.getInstance().initSdcard();
						AddressHelper.getInstance().copyDb(getActivity());
						if (!AppDataCache.getInstance(getActivity())
								.getIsAddressDbCopySuccess()) {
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
							// Reset before recopying so that a failed copy leaves the flag false
							// for the next tap.
							AppDataCache.getInstance(getActivity())
									.setIsAddressDbCopySuccess(false);
							// 初始化文件夹地址
							SdcardConfig.getInstance().initSdcard();
							AddressHelper.getInstance().copyDb(getActivity());
							if (!AppDataCache.getInstance(getActivity())
									.getIsAddressDbCopySuccess()) {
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
	 * Province, city and county stay as loaded or as last set by the picker. Only the typed fields
	 * and the kept default flag are written here before sending. The request tag matches the one
	 * cancelled in onDestroy.
	 */
	private void updateAddress() {
		mAddressData.shman = mEtName.getText().toString();
		mAddressData.shphone = mEtPhone.getText().toString();
		mAddressData.shpostcode = mEtYoubian.getText().toString();
		mAddressData.shaddress = mEtAddress.getText().toString();
		mAddressData.shisdefault = mIsDefaultAddress;

		PromptHelper.showLoadingDialog(getActivity());
		ApiHelper.getInstance().editShaddress("AddressEditFragment", mAddressData, new ResponseListener() {
			
			@Override
			public void onSuccess(String response) {
				// Unlike the add form, no result intent is set. Completion is signalled by popping
				// the back stack and posting OperationFinishEvent.
				PromptHelper.dismissLoadingDialog();
				getFragmentManager().popBackStack();
				EventBus.getDefault().post(new OperationFinishEvent("finish"));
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

	@Override
	protected void onAsyncLoadData() {

	}

	@Override
	public void onRefreshDatas() {

	}

	@Override
	protected int getTitle() {
		return R.string.text_title_addressedit;
	}

	public void onTimeout() {
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			String address = data.getStringExtra("address");
			// Split on two spaces: "A  B  C" fills province, city and county; "A  B" clears the
			// county; a single part fills only the province and clears the other two.
			String[] area = address.split("  ");
			if (area.length == 3) {
				mAddressData.shprovince = area[0];
				mAddressData.shcity = area[1];
				mAddressData.shcounty = area[2];
			} else if (area.length == 2) {
				mAddressData.shprovince = area[0];
				mAddressData.shcity = area[1];
				mAddressData.shcounty = "";
			} else {
				mAddressData.shprovince = area[0];
				mAddressData.shcity = "";
				mAddressData.shcounty = "";
			}
			mTvAddressSelect.setText(address);
		}
	}

	@Override
	public void onDestroy() {
		// Same tag as in updateAddress, so a pending edit request is cancelled when the fragment
		// is destroyed.
		MsShopApplication.cancleRequest("AddressEditFragment");
		super.onDestroy();
	}

}
