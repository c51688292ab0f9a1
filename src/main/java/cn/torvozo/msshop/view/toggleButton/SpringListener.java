/*
 * Callback contract for a Spring, with hooks for updates, coming to rest, activation and end-state
 * changes, each given the spring involved.
 */
package cn.torvozo.msshop.view.toggleButton;

public interface SpringListener {

    public void onSpringUpdate(Spring spring);

    public void onSpringAtRest(Spring spring);

    public void onSpringActivate(Spring spring);

    public void onSpringEndStateChange(Spring spring);
}
