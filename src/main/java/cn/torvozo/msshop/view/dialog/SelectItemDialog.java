/*
 * Bottom-sheet dialog that lists strings and reports the tapped row's position to an
 * ISelectItemListener before closing itself. The constructor inflates the layout, wires the row
 * and cancel clicks, and pins the window to the bottom at full screen width. Callers then supply
 * rows through setListItem and may add a heading with setTitle. The row list and its adapter are
 * shared state: the adapter is built on the first setListItem call, and later calls only refresh
 * it.
 */
package cn.torvozo.msshop.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.ui.adapter.SelectItemDialogAdapter;
import cn.torvozo.msshop.util.ScreenUtil;

import java.util.ArrayList;
import java.util.List;

/** 选择窗口 */
public class SelectItemDialog extends Dialog {
    
    private LinearLayout mLlTitle;
    private ListView mLvDialog;
    private TextView mTvTitle;
    private TextView mTvCancel;
    private Context mContext;
    private SelectItemDialogAdapter mAdapter;
    
    private ISelectItemListener mISelectItemListener;
    
    private List<String> mDataList;
    
    /**
     * The listener may be null; row taps then only close the dialog.
     */
    public SelectItemDialog(Context context, ISelectItemListener iSelectItemListener) {
        super(context, R.style.ActionSheetDialogStyle);
        this.mContext = context;
        mISelectItemListener = iSelectItemListener;
        init(context);
    }
    
    private void init(Context context) {
        // Taps outside the sheet do not close it, so the cancel text or a row tap is the way out.
        setCanceledOnTouchOutside(false);
        
        // 获取Dialog布局
        View view = View.inflate(context, R.layout.widget_dialog_select_item, null);
        
        // 定义Dialog布局和参数
        setContentView(view);
        init(view);
    }
    
    private void init(View view) {
        mLlTitle = (LinearLayout)view.findViewById(R.id.ll_title);
        // The title row stays hidden until setTitle is called.
        mLlTitle.setVisibility(View.GONE);
        mLvDialog = (ListView)view.findViewById(R.id.lv_dialog);
        mTvTitle = (TextView)view.findViewById(R.id.tv_title);
        mTvCancel = (TextView)view.findViewById(R.id.tv_cancel);
        mLvDialog.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mISelectItemListener != null)
                    mISelectItemListener.onSelectItem(position);
                // Dismissal comes after the callback, so the listener runs while the dialog is
                // still showing.
                dismiss();
            }
            
        });
        mTvCancel.setOnClickListener(new View.OnClickListener() {
            
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.gravity = Gravity.BOTTOM;
        lp.alpha = 1.0f; // 透明度
        // Full screen width combined with bottom gravity makes the sheet span the bottom edge.
        lp.width = ScreenUtil.getScreenWidth(); // 宽度
        dialogWindow.setAttributes(lp);
        // Starts with an empty list so mDataList is non-null before any rows are supplied.
        if (mDataList == null)
            mDataList = new ArrayList<String>();
    }
    
    private void setAdapter() {
        // The adapter is created once, on the first call; later calls only notify it of changes.
        if (mAdapter == null) {
            mAdapter = new SelectItemDialogAdapter(mContext, mDataList);
            mLvDialog.setAdapter(mAdapter);
        }
        mAdapter.notifyDataSetChanged();
        
    }
    
    public void setTitle(String title) {
        mLlTitle.setVisibility(View.VISIBLE);
        mTvTitle.setText(title);
        // With the title row on top, the list switches to a background meant for the bottom part
        // of the sheet.
        mLvDialog.setBackgroundResource(R.drawable.btn_white_bottom_corner_normal);
    }
    
    public void setTitleColor(int color) {
        mTvTitle.setTextColor(color);
    }
    
    public void setListItem(List<String> dataList) {
        // A null list is ignored, and the previous rows are kept.
        if (dataList == null)
            return;
        mDataList = dataList;
        // 如果超过5个条目，列表设置固定高度
        if (mDataList != null && mDataList.size() >= 6) {
            ViewGroup.LayoutParams layoutParams = mLvDialog.getLayoutParams();
            layoutParams.height = ScreenUtil.dip2px(300);
            mLvDialog.setLayoutParams(layoutParams);
        }
        setAdapter();
    }
}
