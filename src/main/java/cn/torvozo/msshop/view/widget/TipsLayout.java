/*
 * Inflates the loading, failure and empty panels into this frame once and starts hidden.
 * show(type) makes the frame visible and keeps only the panel for the type. It also resets the
 * failure and empty texts and hides both images and the button. Every richer overload calls it
 * first and then adds its text, image or button, so each call clears what an earlier call added.
 */
package cn.torvozo.msshop.view.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.logic.listener.ITipsLayoutListener;

/**
 * 盖在内容上的加载提示。show 的类型：1 加载中，2 加载失败（点击重试），4 网络不可用（点击重试），5 无数据。
 * 点击重试区（R.id.layout_load_faile）或无数据按钮（R.id.btn_empty）时，监听收到被点击的 id。
 */
public class TipsLayout extends FrameLayout implements View.OnClickListener {

    /**
     * Type values; any other number leaves all three panels hidden while the frame still shows and
     * takes taps.
     */
    private static final int TYPE_LOADING = 1;
    private static final int TYPE_LOAD_FAILED = 2;
    private static final int TYPE_NET_UNAVAILABLE = 4;
    private static final int TYPE_EMPTY = 5;

    private View mLayoutLoading;
    private View mLayoutLoadFaile;
    private View mLayoutEmpty;
    private TextView mTvLoading;
    private TextView mTvLoadFaile;
    private TextView mTvEmpty;
    private ImageView mIvLoadFaile;
    private ImageView mIvEmpty;
    private Button mBtnEmpty;
    private ITipsLayoutListener mListener;

    public TipsLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        LayoutInflater inflater = LayoutInflater.from(context);
        // Inflating with this as root attaches each panel to the frame.
        inflater.inflate(R.layout.widget_tip_loading, this);
        inflater.inflate(R.layout.widget_tip_load_failed, this);
        inflater.inflate(R.layout.common_load_empty, this);
        mLayoutLoading = findViewById(R.id.layout_loading);
        mLayoutLoadFaile = findViewById(R.id.layout_load_faile);
        mLayoutEmpty = findViewById(R.id.rl_empty);
        mTvLoading = (TextView) findViewById(R.id.tv_loading);
        mTvLoadFaile = (TextView) findViewById(R.id.tv_loading_wrong);
        mTvEmpty = (TextView) findViewById(R.id.tv_empty);
        mIvLoadFaile = (ImageView) findViewById(R.id.img_load_faile);
        mIvEmpty = (ImageView) findViewById(R.id.iv_empty);
        mBtnEmpty = (Button) findViewById(R.id.btn_empty);
        mLayoutLoadFaile.setOnClickListener(this);
        mBtnEmpty.setOnClickListener(this);
        // 提示显示时挡住下面的内容
        setClickable(true);
        hide();
    }

    public void setITipsLayoutListener(ITipsLayoutListener listener) {
        mListener = listener;
    }

    /**
     * 加载中的提示文字
     */
    public void setLoadingTip(String tip) {
        mTvLoading.setText(tip);
    }

    public void show(int type) {
        setVisibility(View.VISIBLE);
        mLayoutLoading.setVisibility(type == TYPE_LOADING ? View.VISIBLE : View.GONE);
        mLayoutLoadFaile.setVisibility(type == TYPE_LOAD_FAILED || type == TYPE_NET_UNAVAILABLE
                ? View.VISIBLE : View.GONE);
        mLayoutEmpty.setVisibility(type == TYPE_EMPTY ? View.VISIBLE : View.GONE);
        // Set on every call, so the no-network text does not stay after a later plain failure.
        mTvLoadFaile.setText(type == TYPE_NET_UNAVAILABLE ? R.string.text_net_unavailable
                : R.string.common_loading_error);
        mTvEmpty.setText(R.string.common_loading_no_data);
        // Extras from an earlier richer show are hidden again.
        mIvLoadFaile.setVisibility(View.GONE);
        mIvEmpty.setVisibility(View.GONE);
        mBtnEmpty.setVisibility(View.GONE);
    }

    public void show(int type, String tip) {
        // The tip replaces the default text: type 5 sets the empty text, 1 the loading text, any
        // other type the failure text.
        show(type);
        (type == TYPE_EMPTY ? mTvEmpty : type == TYPE_LOADING ? mTvLoading : mTvLoadFaile).setText(tip);
    }

    /**
     * 带图片的提示
     */
    public void show(int type, String tip, int imageRes) {
        show(type, tip);
        // Type 5 uses the empty panel's image and every other type the failure panel's; the
        // loading panel has none.
        ImageView image = type == TYPE_EMPTY ? mIvEmpty : mIvLoadFaile;
        image.setImageResource(imageRes);
        image.setVisibility(View.VISIBLE);
    }

    public void show(int type, int imageRes, String tip) {
        show(type, tip, imageRes);
    }

    /**
     * 无数据提示带一个按钮（点击时监听收到 R.id.btn_empty）
     */
    public void show(int type, String tip, String btnText, int btnTextColor, int btnBackground) {
        show(type, tip);
        mBtnEmpty.setText(btnText);
        mBtnEmpty.setTextColor(btnTextColor);
        mBtnEmpty.setBackgroundResource(btnBackground);
        mBtnEmpty.setVisibility(View.VISIBLE);
    }

    public void hide() {
        // GONE also frees the space in the parent and stops blocking taps.
        setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        if (mListener != null) {
            mListener.onTipLayoutClick(v.getId());
        }
    }
}
