/*
 * Static wrappers that show toasts and dialogs and do nothing when the context is null, except the
 * loading-dialog methods, which do not check it. The only shared state is the loading dialog
 * field. Each show replaces that dialog and dismissLoadingDialog hides it but keeps the reference.
 * destoryLoadingDialog drops the reference without hiding it, so a visible dialog should be
 * dismissed first.
 */
package cn.torvozo.msshop.logic.business;

import android.content.Context;
import android.view.View;

import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.SmsCodeSubmitListener;
import cn.torvozo.msshop.util.StringUtils;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.dialog.SelectItemDialog;
import cn.torvozo.msshop.view.dialog.SmsCodeDialog;
import cn.torvozo.msshop.view.dialog.TipDialog;
import cn.torvozo.msshop.view.widget.ToastBlack;

import java.util.List;

/**
 * 消息提示框（Dialog、Toast）。此类封装统一的显示和隐藏实现。
 */
public class PromptHelper {

	/**
	 * Holds the last loading dialog shown, and through it that dialog's Context, until
	 * destoryLoadingDialog sets it to null.
	 */
	public static LoadingDialog dialog;

	/**
	 * 短时显示Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showToast(Context context, String text) {
		if (context != null) {
		  ToastBlack.showText(context, text, false);
		}
	}

	/**
	 * 长时显示Toast
	 * 
	 * @param context
	 * @param text
	 */
	public static void showLongToast(Context context, String text) {
		if (context != null) {
		  ToastBlack.showText(context, text, true);
		}
	}
	
	/**
	 * Dismissing the previous dialog first means these methods leave at most one loading dialog
	 * showing.
	 */
	public static void showLoadingDialog(Context context){
	    // A new dialog is created each time; one already shown is dismissed first.
	    if (dialog != null) {
	      dialog.dismiss();
	    }
	    dialog = new LoadingDialog(context);
    dialog.show();
	}
	
  public static void showLoadingDialog(Context context,
      String message) {
      if (dialog != null) {
        dialog.dismiss();
      }
      dialog = new LoadingDialog(context);
      dialog.setMessage(message);
    dialog.show();
  }
	
	/**
	 * The reference is kept, so repeated calls just dismiss the same dialog again.
	 */
	public static void dismissLoadingDialog(){
    if (dialog != null) {
      dialog.dismiss();
    }
	}
	
	public static void destoryLoadingDialog(){
	  dialog = null;
	}
	
  /**
   * 显示带有[取消]、[确定]两个按钮的提示对话框
   *
   */
  public static void showTipDialog(Context context,
      String title, String message, String btnSure, String btnCancel,
      final View.OnClickListener listener) {
    if (context != null) {
      // The listener is wrapped so a null one is allowed; the title is set only when non-empty,
      // otherwise the dialog's own title stays.
      TipDialog mTipdDialog = new TipDialog(context,
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (listener != null) {
                listener.onClick(view);
              }
            }
          });
      if (!StringUtils.isEmpty(title)) {
        mTipdDialog.setTitle(title);
      }
      mTipdDialog.setMessage(message);
      mTipdDialog.setBtnSure(btnSure);
      mTipdDialog.setBtnCancel(btnCancel);
      // Not cancelable, so the back key does not close it and one of its buttons must be used.
      mTipdDialog.setCancelable(false);
      mTipdDialog.show();
    }
  } 
  
  /**
   * 显示仅有一个[确定]按钮的提示对话框
   *
   */
  public static void showOnlyBtnTipDialog(Context context,
      String title, String message, String btnSure,
      final View.OnClickListener listener) {
    if (context != null) {
      TipDialog mTipdDialog = new TipDialog(context,
          new View.OnClickListener() {
            @Override
            public void onClick(View view) {
              if (listener != null) {
                listener.onClick(view);
              }
            }
          });
      if (!StringUtils.isEmpty(title)) {
        mTipdDialog.setTitle(title);
      }
      mTipdDialog.setMessage(message);
      mTipdDialog.setBtnSure(btnSure);
      // The cancel button is hidden with GONE, so it also takes no space in the layout.
      mTipdDialog.setBtnCancelVisible(View.GONE);
      mTipdDialog.setCancelable(false);
      mTipdDialog.show();
    }
  }
  
  /**
   * 显示带有列表的选择框，一般用于条形选择弹框的使用
   * 
   * @param context
   * @param list
   * @param listener
   */
  public static void showSelectItemDialog(Context context, String title,
      List<String> list, boolean cancelOutSide, ISelectItemListener listener) {
    if (context != null) {
      SelectItemDialog selectItemDialog = new SelectItemDialog(context,
          listener);
      selectItemDialog.setListItem(list);
      if (!StringUtils.isEmpty(title)) {
        selectItemDialog.setTitle(title);
      }
      // cancelOutSide decides whether a touch outside the list closes the dialog.
      selectItemDialog.setCanceledOnTouchOutside(cancelOutSide);
      selectItemDialog.show();
    }
  }


  /**
   * 校验短信验证码
   * 
   * @param context
   * @param listener
   */
  public static void showSmsCodeDialog(Context context,SmsCodeSubmitListener listener){
   if (context != null) {
     SmsCodeDialog sms = new SmsCodeDialog(context,listener);
     // Unlike the tip dialogs, this one can be closed with the back key.
     sms.setCancelable(true);
     sms.show();
   }
  }
  
  
}
