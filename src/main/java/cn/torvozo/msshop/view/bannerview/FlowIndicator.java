/*
 * Contract for an indicator bound to a ViewFlow, receiving its scroll offsets and view-switch
 * callbacks.
 */
package cn.torvozo.msshop.view.bannerview;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener {

	void setViewFlow(ViewFlow view);
	
	void onScrolled(int h, int v, int oldh, int oldv);

}
