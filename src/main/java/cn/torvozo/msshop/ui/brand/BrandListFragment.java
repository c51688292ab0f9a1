/*
 * Shows every brand as a list sorted by a first-letter key, with a letter side bar for jumping and
 * a tips layout for loading and failure states. View setup builds the parser and comparator, wires
 * the side bar and list, then sends the brand request with this fragment as its response listener.
 * onSuccess turns the parsed brands into the sorted mDatas and its adapter. Taps then open
 * BrandActivity for the chosen brand, and the side bar scrolls only once that adapter exists.
 */
package cn.torvozo.msshop.ui.brand;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.bean.BrandDataItem;
import cn.torvozo.msshop.data.bean.ReadBrandListResponseBody;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.HttpResultParserHelper;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.app.MsShopApplication;
import cn.torvozo.msshop.ui.base.BaseFragment;
import cn.torvozo.msshop.util.ListUtils;
import cn.torvozo.msshop.view.sortlistview.CharacterParser;
import cn.torvozo.msshop.view.sortlistview.PinyinComparator;
import cn.torvozo.msshop.view.sortlistview.SideBar;
import cn.torvozo.msshop.view.sortlistview.SortAdapter;
import cn.torvozo.msshop.view.widget.TipsLayout;

import java.util.ArrayList;
import java.util.Collections;

public class BrandListFragment extends BaseFragment implements AdapterView.OnItemClickListener, SideBar.OnTouchingLetterChangedListener, ResponseListener {

    private ListView mListView;
    private SideBar mSideBar;
    private SortAdapter mAdatper;
    private TextView mTvHint;
    private CharacterParser mParser;
    private PinyinComparator mComparator;
    /**
     * Sorted brand list shared by the adapter and onItemClick, so a list position picks the same
     * brand in both.
     */
    private ArrayList<BrandDataItem> mDatas;
    private TipsLayout mTipsLayout;


    public static BrandListFragment getInstance(Bundle bundle){
        BrandListFragment f=new BrandListFragment();
        f.setArguments(bundle);
        return f;
    }

    @Override
    protected int getTitle() {
        return R.string.text_title_brand;
    }

    @Override
    protected View onInitView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view=inflater.inflate(R.layout.fragment_brand_list,container,false);
        InitView(view);
        return view;
    }

    /**
     * mParser and mComparator are set before the request is sent because filledData needs them
     * when the response comes back.
     */
    private void InitView(View view){
        mParser=CharacterParser.getInstance();
        mComparator=new PinyinComparator();

        mSideBar=(SideBar)view.findViewById(R.id.sidrbar);
        mTvHint=(TextView)view.findViewById(R.id.tv_dialog);
        mSideBar.setTextView(mTvHint);
        mSideBar.setOnTouchingLetterChangedListener(this);

        mListView=(ListView)view.findViewById(R.id.lv_brand);
        mListView.setOnItemClickListener(this);

        mTipsLayout=(TipsLayout)view.findViewById(R.id.tipslayout);
        // The first argument is the request tag, and onDestroy cancels by this same string.
        ApiHelper.getInstance().readBrandList("BrandListFragment","","0","1000",this);
        mTipsLayout.show(1);
        mTipsLayout.setITipsLayoutListener(new ITipsLayoutListener() {
            @Override
            public void onTipLayoutClick(int btnId) {
                switch (btnId){
                    // Retry from the failure layout sends the same request again and returns the
                    // tips layout to the state it showed at start.
                    case R.id.layout_load_faile:
                        ApiHelper.getInstance().readBrandList("BrandListFragment","","0","1000",BrandListFragment.this);
                        mTipsLayout.show(1);
                        break;
                }
            }
        });
    }



    @Override
    public void onDestroy() {
        MsShopApplication.cancleRequest("BrandListFragment");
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
        Intent intent=new Intent(getActivity(),BrandActivity.class);
        // No "type" extra is added, so BrandActivity reads type 0 and opens the product list for
        // this brand.
        intent.putExtra("data",mDatas.get(position).mbrandid);
        startActivity(intent);
    }

    @Override
    public void onTouchingLetterChanged(String s) {
        // the list is not filled until the brand list has loaded
        if(mAdatper==null)
            return;
        // A result of -1 is treated as no matching brand, and the list stays where it is.
        int position=mAdatper.getPositionForSection(s.charAt(0));
        if(position!=-1)
            mListView.setSelection(position);
    }

    @Override
    public void onSuccess(String response) {
        ReadBrandListResponseBody result= HttpResultParserHelper.getInstance().parserResponse(response,ReadBrandListResponseBody.class);
        // An unparsable response and an empty brand list both leave the adapter unset and show
        // tips state 5 instead.
        if(result!=null && !ListUtils.isEmpty(result.msgbrandlist)){
            mDatas=filledData(result.msgbrandlist);
            mAdatper=new SortAdapter(mDatas);
            mListView.setAdapter(mAdatper);
            mTipsLayout.hide();
        }else
            mTipsLayout.show(5);

    }

    @Override
    public void onFail(String message) {
        mTipsLayout.show(2);
    }

    @Override
    public void onError() {
        mTipsLayout.show(2);
    }

    /**
     * Tags each brand with its index letter and returns a new list sorted by mComparator; the
     * items are the same objects as in srcList, changed in place.
     */
    private ArrayList<BrandDataItem> filledData(ArrayList<BrandDataItem> srcList){

        ArrayList<BrandDataItem> desList=new ArrayList<BrandDataItem>();
        for (int i=0;i<srcList.size();i++){
            BrandDataItem brandDataItem=srcList.get(i);
            // Key is the upper-cased first character of mParser.getSelling for the name. A
            // spelling that starts with "b" gives "B", while one that starts with "7" gives "7",
            // which fails the A–Z test below and becomes "#".
            String sortString=mParser.getSelling(brandDataItem.mbrandname).substring(0,1).toUpperCase();
            if(sortString.matches("[A-Z]"))
                brandDataItem.sortLetters=sortString.toUpperCase();
            else
                brandDataItem.sortLetters="#";
            desList.add(brandDataItem);
        }
        Collections.sort(desList,mComparator);
        return desList;
    }
}
