/*
 * Methods a web page's script can call on the app: go back, open another page, close the page,
 * select an item, update the title, show a tip, open a screen, share, or preview images. Every
 * method takes the same pair of strings, inject and url. An implementation must supply all of
 * these entry points, even if it handles only some of them. Each method is marked
 * @SuppressWarnings("unused") so that a missing Java caller raises no warning.
 */
package cn.torvozo.msshop.logic.listener;

public interface IJSInterface {

    /**
     * 提供给Js调用，返回上一页
     */
    @SuppressWarnings("unused")
    public void backButton(String inject, String url);

    /**
     * 提供给Js调用，跳转网页
     */
    @SuppressWarnings("unused")
    public void goButton(String inject, String url);

    /**
     * 提供给Js调用，关闭网页
     */
    @SuppressWarnings("unused")
    public void finish(String inject, String url);

    /**
     * 提供给Js调用，选择条目
     */
    @SuppressWarnings("unused")
    public void selectItem(String inject, String url);

    /**
     * 提供给Js调用，更新标题
     */
    @SuppressWarnings("unused")
    public void updateTitle(String inject, String url);

    /**
     * 提供给Js调用，提示窗口
     */
    @SuppressWarnings("unused")
    public void alertTip(String inject, String url);

    /**
     * 提供给Js调用，跳转页面
     */
    @SuppressWarnings("unused")
    public void activityGo(String inject, String url);

    /**
     * 提供给Js调用，分享
     */
    @SuppressWarnings("unused")
    public void share(String inject, String url);

    /**
     * 提供给Js调用，预览图片
     */
    @SuppressWarnings("unused")
    public void previewImage(String inject, String url);
}
