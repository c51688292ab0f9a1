/*
 * Shows the products of one brand in a pull-to-refresh grid, with the brand name, logo and a
 * description popup above it. The brand id from the "data" argument feeds a
 * BrandProductDataSource, which MVCUltraHelper loads into a ProductAdapter. The header is filled
 * separately, from ReadBrandViewResponseBody events on the default EventBus. Taps on the
 * description area toggle the popup, and taps on a product open ProductActivity with its id.
 */
package cn.torvozo.msshop.ui.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.data.bean.ReadBrandViewResponseBody;
import cn.torvozo.msshop.logic.business.BrandProductDataSource;
import cn.torvozo.msshop.logic.business.DisplayImageOptionsFactory;
import cn.torvozo.msshop.ui.adapter.ProductAdapter;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.ui.product.ProductActivity;
import cn.torvozo.msshop.view.ptr.PtrClassicFrameLayout;
import cn.torvozo.msshop.view.widget.GridViewWithHeaderAndFooter;
import cn.torvozo.msshop.view.widget.HalfWindowPopupwindow;
import cn.torvozo.msshop.view.widget.MVCUltraHelper;

import com.nostra13.universalimageloader.core.ImageLoader;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;

public class BrandProductListFragment extends BaseFragment implements AdapterView.OnItemClickListener ,View.OnClickListener{

    private TextView mTvBrandName;
    private ImageView mIvLogo;
    private HalfWindowPopupwindow mPopupWindow;
    /**
     * Count of description taps; its parity decides whether the next tap shows or dismisses the
     * popup.
     */
    private int mClickNum=0;
    private GridViewWithHeaderAndFooter mGvList;
    private MVCUltraHelper<ArrayList<ProductDataItem>> mListViewHelper;
    private ProductAdapter mAdapter;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered in onCreate and unregistered in onDestroy, so header events arrive for the
        // whole fragment lifetime and not just while its view exists.
        EventBus.getDefault().register(this);
    }

    public static BrandProductListFragment getInstance(Bundle bundle){
        BrandProductListFragment f=new BrandProductListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_brand_list;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_branddetail,container,false);
        mTvBrandName=(TextView)view.findViewById(R.id.tv_brandname);
        mPopupWindow=new HalfWindowPopupwindow(getActivity());
        mIvLogo=(ImageView)view.findViewById(R.id.iv_product);
        view.findViewById(R.id.ll_desc).setOnClickListener(this);
        PtrClassicFrameLayout mPtrFrame = (PtrClassicFrameLayout) view.findViewById(R.id.rotate_header_web_view_frame);
        mListViewHelper = new MVCUltraHelper(mPtrFrame);

        mGvList=(GridViewWithHeaderAndFooter)view.findViewById(R.id.gv_productlist);
        mGvList.setOnItemClickListener(this);

        // Without arguments no data source or adapter is set, and the helper just shows its empty
        // view.
        if(getArguments()!=null){
            String brandid=getArguments().getString("data");
            BrandProductDataSource dataSource=new BrandProductDataSource(brandid);
            mListViewHelper.setDataSource(dataSource);
            mAdapter=new ProductAdapter();
            mListViewHelper.setAdapter(mAdapter);
            mListViewHelper.refresh();
        }else{
            mListViewHelper.getLoadView().showEmpty();
        }


        return view;
    }

    @Override
    public void onDestroy() {
        // Releases the helper, stops event delivery, then cancels requests filed under this
        // class's tag before the base teardown.
        mListViewHelper.destory();
        EventBus.getDefault().unregister(this);
        MsShopApplication.cancleRequest("BrandProductListFragment");
        super.onDestroy();
    }

    @Override
    protected void onAsyncLoadData() {

    }

    @Override
    public void onRefreshDatas() {

    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The product comes from the adapter's own data, so the position follows whatever the
        // helper last loaded.
        ProductDataItem productDataItem=mAdapter.getData().get(position);
        Intent intent=new Intent(getActivity(),ProductActivity.class);
        intent.putExtra("data",productDataItem.mproid);
        startActivity(intent);
    }


    /**
     * EventBus calls this on the main thread for each posted ReadBrandViewResponseBody; until one
     * arrives, the header text, logo and popup message stay unset.
     */
    public void onEventMainThread(ReadBrandViewResponseBody event){
        mTvBrandName.setText(event.getMbrandname());
        ImageLoader.getInstance().displayImage(event.getMbrandlogo(),mIvLogo, DisplayImageOptionsFactory.build());
        mPopupWindow.setMessage(event.getMbranddesc());
    }

    @Override
    public void onClick(View v) {
        // An even count shows the popup under the tapped view and an odd count dismisses it: the
        // first tap (0) shows, the second (1) dismisses and the third (2) shows again.
        if(mClickNum%2==1)
            mPopupWindow.dismissing();
        else
            mPopupWindow.showAsDropDown(v);
        mClickNum++;
    }
}
