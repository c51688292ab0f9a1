package cn.torvozo.msshop.logic.listener;

import android.text.Editable;

public interface OnAdapterButtonListener {

    /**
     * 点击item回调
     * 
     * @param groupPosition
     * @param position
     */
    public void onClickItem(int groupPosition, int position);

    /**
     * 点击 + 按钮回调
     * 
     * @param groupPosition
     * @param position
     */
    public void onClickPlusBtn(int groupPosition, int position);

    /**
     * 点击 - 按钮回调
     * 
     * @param groupPosition
     * @param position
     */
    public void onClickMinBtn(int groupPosition, int position);

    /**
     * 编辑文字改变回调
     * 
     * @param s
     * @param groupPosition
     * @param position
     */
    public void afterTextChanged(Editable s, int groupPosition, int position);
}
