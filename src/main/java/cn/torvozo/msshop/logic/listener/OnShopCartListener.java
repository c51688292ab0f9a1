package cn.torvozo.msshop.logic.listener;

import android.text.Editable;
import android.widget.EditText;

public interface OnShopCartListener {

    /**
     * 点击item回调
     * 
     * @param groupPosition
     * @param groupId
     * @param position
     */
    void onClickItem(int groupPosition, int groupId, int position);

    /**
     * 点击 + 按钮回调
     * 
     * @param groupPosition
     * @param position
     */
    void onClickPlusBtn(int groupPosition, int position);

    /**
     * 点击 - 按钮回调
     * 
     * @param groupPosition
     * @param position
     */
    void onClickMinBtn(int groupPosition, int position);

    /**
     * 编辑文字改变回调
     * 
     * @param et
     * @param s
     * @param groupPosition
     * @param position
     */
    void afterTextChanged(EditText et, Editable s, int groupPosition, int position);

}
