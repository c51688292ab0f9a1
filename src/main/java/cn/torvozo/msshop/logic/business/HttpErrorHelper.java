/*
 * Judges replies from JSON services by reading operation_response fields and maps failures to
 * messages and toasts for the user, through one lazily created, shared instance.
 */
package cn.torvozo.msshop.logic.business;

import cn.torvozo.msshop.ui.app.MsShopApplication;

import org.json.JSONException;
import org.json.JSONObject;

public class HttpErrorHelper {
	private static HttpErrorHelper sIntance;

	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public synchronized static HttpErrorHelper getInstance() {
		if (sIntance == null) {
			sIntance = new HttpErrorHelper();
		}
		return sIntance;
	}

	/**
	 * Any exception, text that does not parse as JSON, or a reply without
	 * operation_response/msgheader/retinfo counts as an error.
	 */
	public boolean isRequestError(Exception exception, String result) {
		boolean error = true;
		if (exception == null) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				int retcode = json.optJSONObject("operation_response")
				        .optJSONObject("msgheader").optJSONObject("retinfo").optInt("retcode");
				if (retcode == 0) {
					error = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	public String getErrorReason(Exception exception, String result) {
		// This text is kept only when result fails to parse as JSON or lacks retinfo.
		String reason = "网络繁忙，请稍后";
		if (exception != null) {
			// The exception's message may be null, and is returned as is.
			reason = exception.getMessage();
		} else {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				// If retinfo exists but has no retmsg, optString gives an empty string, which
				// replaces the default text.
				reason = json.optJSONObject("operation_response").optJSONObject("msgheader")
				        .optJSONObject("retinfo").optString("retmsg");
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return reason;
	}

	public boolean isRequestUniqueError(Exception exception, String result) {
		boolean error = true;
		if (exception == null) {
			JSONObject json = null;
			try {
				json = new JSONObject(result);
				String unique = json.optJSONObject("operation_response")
				        .optJSONObject("msgbody").optString("saveResult");
				// Only the exact text true counts; a missing saveResult gives an empty string and
				// so an error.
				if (unique.equals("true")) {
					error = false;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return error;
	}

	public void showNetworkError() {
		PromptHelper.showToast(MsShopApplication.getInstance(), "网络连接失败,请稍后重试!");
	}
}
