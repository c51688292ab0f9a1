/*
 * Password entry widget pairing a PassGuardEdit secure-keyboard field with a GridPasswordView that
 * shows the typed characters as cells. The constructors only inflate the layout and find both
 * views. initGuardEdit must run before startKeyBoard, because it sets the cipher key, the number
 * pad and the six-character limit, and attaches the text watcher. Each text change is mirrored
 * into the grid. When the field holds six characters, the registered IPasswordInputListener
 * receives the AES ciphertext together with the cipher key used.
 */
package cn.torvozo.msshop.view.gridpasswordview;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import cn.passguard.PassGuardEdit;
import cn.torvozo.msshop.R;
import cn.torvozo.msshop.util.MD5Util;
import cn.torvozo.msshop.util.StringUtils;

import java.math.BigInteger;
import java.security.SecureRandom;

public class PayPasswordView extends RelativeLayout {
    
    private Context mContext;
    private PassGuardEdit mPassGuardEdit;
    private GridPasswordView mGridPasswordView;
    private IPasswordInputListener mIPasswordInputListener;
    /**
     * Starts empty and is replaced in initGuardEdit; getCipherKey returns whatever initGuardEdit
     * last stored.
     */
    private String mCipherKey = "";
    
    public PayPasswordView(Context context) {
        super(context);
        this.mContext = context;
        init();
    }
    
    public PayPasswordView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.mContext = context;
        init();
    }
    
    public PayPasswordView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.mContext = context;
        init();
    }
    
    public void setIPasswordInputListener(IPasswordInputListener passwordInputListener) {
        mIPasswordInputListener = passwordInputListener;
    }
    
    private void init() {
        LayoutInflater layoutInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View contentview = layoutInflater.inflate(R.layout.widget_pay_password, this, true);
        mPassGuardEdit = (PassGuardEdit)contentview.findViewById(R.id.et_password);
        mGridPasswordView = (GridPasswordView)contentview.findViewById(R.id.gp_password);
        
    }
    
    /** 
     * 初始化密码控件
     * @Description: 初始化密码控件
     * @param cipherKey
     * @Return void
     */
    public void initGuardEdit(String cipherKey) {
        // With no key supplied, one is derived as the MD5 of a random 128-bit number, so the
        // ciphertext and the key handed to the listener still belong together.
        if (StringUtils.isEmpty(cipherKey)) {
            mCipherKey = MD5Util.Md5(generatorRandomNumber());
        }else {
            mCipherKey = cipherKey;
        }
        mPassGuardEdit.setMatchRegex("^[a-zA-Z]+[0-9]+$");
        mPassGuardEdit.setCipherKey(mCipherKey);
        mPassGuardEdit.setButtonPressAnim(true);
        mPassGuardEdit.useNumberPad(true);
        // Six matches the length that triggers the listener in onTextChanged.
        mPassGuardEdit.setMaxLength(6);
        mPassGuardEdit.initPassGuardKeyBoard();
        mPassGuardEdit.setCursorVisible(false);
        PassGuardEdit.setLicense("PASSGUARD_LICENSE_PLACEHOLDER");
        // The watcher is attached only here, so without initGuardEdit the grid never updates and
        // the listener never fires.
        initInteraction();
    }
    
    /** 
     * 面向对象交互
     * @Description: 面向对象交互
     * @Return void
     */
    private void initInteraction() {
        mPassGuardEdit.addTextChangedListener(new TextWatcher() {
            // 重写方法完成输入框内容改变时候的监听
            
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The grid is updated on every change, deletions included, so it follows the
                // field's current length.
                mGridPasswordView.setPassword(s.toString());
                String content = s.toString();
                // Fires each time the length is exactly six: typing the sixth digit calls the
                // listener, and deleting one and retyping it calls it again. The listener is read
                // at that moment, so it may be set after initGuardEdit.
                if (!StringUtils.isEmpty(content) && content.length() == 6) {
                    if (mIPasswordInputListener != null) {
                        mIPasswordInputListener.onPasswordInputFinish(mPassGuardEdit.getAESCiphertext(), mCipherKey);
                    }
                }
            }
            
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            
            @Override
            public void afterTextChanged(Editable s) {
                
            }
        });
    }
    
    /** 
     * 获取随机数字
     * @Description: 获取随机数字
     * @return
     * @Return String
     */
    private String generatorRandomNumber() {
        SecureRandom r = new SecureRandom();
        // BigInteger(128, r) is uniform in 0 to 2^128-1; toString gives its decimal form, up to 39
        // digits.
        return new BigInteger(128, r).toString();
    }
    
    /** 
     * 开启安全键盘
     * @Description: 开启安全键盘
     * @Return void
     */
    public void startKeyBoard() {
        mPassGuardEdit.StartPassGuardKeyBoard();
    }
    
    public String getCipherKey() {
        return mCipherKey;
    }
    
    public String getText() {
        return mPassGuardEdit.getText().toString();
    }
    
    public String getAESCiphertext() {
        return mPassGuardEdit.getAESCiphertext();
    }
    
    public void clear() {
        mPassGuardEdit.clear();
    }
    
    /**
     * Callback for a completed six-character entry, carrying the field's AES ciphertext and the
     * current mCipherKey.
     */
    public interface IPasswordInputListener {
        
        void onPasswordInputFinish(String aesCiphertext, String cipherKey);
    }
}
