/*
 * Pages through the products of one category six at a time, using the same offset and counter
 * scheme as the brand source. It calls readSearchProdureList with the protypefid argument and
 * posts nothing on the EventBus.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.data.bean.CatelogeDetailData;
import cn.torvozo.msshop.data.bean.ProductDataItem;
import cn.torvozo.msshop.view.mvchelper.mvc.IDataSource;

import com.android.volley.EmptyDataException;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;

/**
 * 分类商品列表数据源
 */
public class CatelogeProductDataSource implements IDataSource<ArrayList<ProductDataItem>> {
	/* 分类id */
	private String catelogeid;
	/* 开始位置 */
	private int msgstart = 0;
	/* 显示数量 */
	private int msgdisplay = 6;
	/* 总数 */
	private int total = 0;
	/* 已经加载的数量 */
	private int loaded = 0;

	/**
	 * 构造方法
	 * @param catelogeid 分类id
	 */
	public CatelogeProductDataSource(String catelogeid) {
		this.catelogeid = catelogeid;
	}

	@Override
	public ArrayList<ProductDataItem> refresh() throws Exception {
		msgstart = 0;
		loaded = 0;
		return loadData();
	}

	@Override
	public ArrayList<ProductDataItem> loadMore() throws Exception {
		return loadData();
	}
	
	/**
	 * A total that is not a decimal number is not caught here: the NumberFormatException leaves
	 * loadData and reaches the caller of refresh or loadMore. Interruption or an execution failure
	 * returns null, and an empty-data reply returns an empty list.
	 */
	private ArrayList<ProductDataItem> loadData(){
		ArrayList<ProductDataItem> ds = null;
		try {
			String result = ApiHelper.getInstance().readSearchProdureList(
					"CatelogeProductListFragment", catelogeid, "protypefid",
					new StringBuilder().append(msgstart).toString(),
					new StringBuilder().append(msgdisplay).toString());
			CatelogeDetailData catelog = HttpResultParserHelper.getInstance()
					.parserResponse(result, CatelogeDetailData.class);
			
			if (catelog != null) {
				total = Integer.parseInt(catelog.msgallnum);
				// loaded and msgstart grow by the same page size, so they stay equal between
				// refreshes.
				loaded += catelog.msgprolist.size();
				msgstart += catelog.msgprolist.size();
				ds = catelog.msgprolist;
			} else {
				ds = new ArrayList<ProductDataItem>();
			}
			
		} catch (InterruptedException e1) {
			e1.printStackTrace();
		} catch (ExecutionException e1) {
			e1.printStackTrace();
		}  catch (EmptyDataException e) {
			e.printStackTrace();
			ds = new ArrayList<ProductDataItem>();
		}
		return ds;
	}


	@Override
	public boolean hasMore() {
		return total > loaded ? true : false;
	}

}
