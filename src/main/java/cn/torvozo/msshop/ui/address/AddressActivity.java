/*
 * Hosts one address fragment in func_container, chosen by the "type" intent extra. "manage" opens
 * the managing list, "select" opens the selection list with any earlier chosen address passed on
 * under "select", and "add" opens the add form. Each fragment receives the type in its arguments.
 * Any other or missing type leaves the container empty.
 */
package cn.torvozo.msshop.ui.address;

import android.os.Bundle;
import android.support.v4.app.FragmentManager;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.AddressData;
import cn.torvozo.msshop.logic.business.PromptHelper;
import cn.torvozo.msshop.ui.base.BaseUiActivity;

public class AddressActivity extends BaseUiActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		setContentView(R.layout.common_activity_container);

		setStatusBarTint(this);

		FragmentManager fm = getSupportFragmentManager();
		String type= getIntent().getStringExtra("type");
		// On recreation the fragment manager restores the earlier fragment, so adding one here
		// would put a second fragment in the same container.
		if(savedInstanceState!=null){
			// The fragment restored with the activity already fills the container.
		}else if("manage".equals(type)){
			Bundle b = new Bundle();
			b.putString("type", type);
			fm.beginTransaction().add(R.id.func_container, AddressManageListFragment.getInstance(b)).commit();
		}else if("select".equals(type)){
			Bundle b = new Bundle();
			AddressData data= (AddressData)getIntent().getSerializableExtra("select");
			if(data!=null){
				b.putSerializable("select", data);
			}
			b.putString("type", type);
			fm.beginTransaction().add(R.id.func_container, AddressSelectListFragment.getInstance(b)).commit();
		}else if("add".equals(type)){
			Bundle b = new Bundle();
			b.putString("type", type);
			fm.beginTransaction().add(R.id.func_container, AddressAddFragment.getInstance(b)).commit();
		}
	}

	@Override
	protected void onDestroy() {
		// Runs before super.onDestroy, while the activity is still alive, for the loading dialog
		// that the hosted fragments show through PromptHelper.
		PromptHelper.destoryLoadingDialog();
		super.onDestroy();
	}

}
