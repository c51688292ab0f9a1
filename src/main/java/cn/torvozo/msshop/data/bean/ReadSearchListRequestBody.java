/*
 * Request body that holds a single search query string, set and read through one accessor pair.
 */
package cn.torvozo.msshop.data.bean;

public class ReadSearchListRequestBody {


	private String queryvalue;

	public String getQueryvalue() {
		return queryvalue;
	}

	public void setQueryvalue(String queryvalue) {
		this.queryvalue = queryvalue;
	}
	
}
