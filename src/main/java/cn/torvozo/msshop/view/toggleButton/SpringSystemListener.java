/*
 * Listener with two hooks that receive a BaseSpringSystem, one for before integration and one for
 * after.
 */
package cn.torvozo.msshop.view.toggleButton;

public interface SpringSystemListener {

	public void onBeforeIntegrate(BaseSpringSystem SpringSystem);

	public void onAfterIntegrate(BaseSpringSystem SpringSystem);
}
