/*
 * Lets the user write a text post with one to four images and publish it, uploading the images one
 * by one on a background thread before the post is submitted. Images come from a gallery picker or
 * the camera. Their paths are kept in mImagePaths, and downsampled bitmaps are kept in mImageMap
 * keyed by path. initPicView redraws the thumbnail strip from both. Publishing sends
 * MSG_BACK_UPLOAD for index 0. Each successful upload queues the next index, and after the last
 * one MSG_BACK_COMPLAIN submits the text with the collected URLs. Paths and the camera file
 * survive activity recreation, and bitmaps are decoded again from the paths.
 */
package cn.torvozo.msshop.ui.purchase;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Message;
import android.provider.MediaStore;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.torvozo.msshop.R;
import cn.torvozo.msshop.data.config.SdcardConfig;
import cn.torvozo.msshop.logic.business.ApiHelper;
import cn.torvozo.msshop.logic.business.BitmapUtil;
import cn.torvozo.msshop.logic.business.FileUploadHelper;
import cn.torvozo.msshop.logic.listener.ISelectItemListener;
import cn.torvozo.msshop.logic.listener.ResponseListener;
import cn.torvozo.msshop.ui.base.BaseWorkerActivity;
import cn.torvozo.msshop.util.FileUtils;
import cn.torvozo.msshop.util.SDCardUtil;
import cn.torvozo.msshop.util.ScreenUtil;
import cn.torvozo.msshop.util.StringUtil;
import cn.torvozo.msshop.view.dialog.LoadingDialog;
import cn.torvozo.msshop.view.dialog.SelectItemDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONObject;

public class PurchaseShareActivity extends BaseWorkerActivity implements OnClickListener {
    
    private ImageView iv_back;
    private TextView tv_title;
    private TextView tv_right;
    private EditText et_content;
    private LinearLayout ll_pic;
    private TextView tv_num;
    private ImageView iv_add_pic;
    private LayoutInflater mLayoutInflater;
    /**
     * Downsampled bitmaps keyed by file path, looked up through entries of mImagePaths by
     * initPicView and uploadImage, so both collections must be changed together. This map is not
     * saved in instance state and is rebuilt by decodeImagePaths.
     */
    private HashMap<String, Bitmap> mImageMap;
    /**
     * Ordered local paths of the chosen images, capped at four; upload indexes and delete-button
     * ids are positions in this list.
     */
    private ArrayList<String> mImagePaths;
    /**
     * Saved in onSaveInstanceState because the activity can be recreated while the camera app
     * runs, and onActivityResult still needs this path.
     */
    private File mTempFile;//当前拍照片的路径
    /**
     * Codes in the 100s are handled on the worker thread by handleBackgroundMessage, and codes in
     * the 200s on the UI thread by handleUiMessage.
     */
    private static final int MSG_BACK_COMPLAIN = 101;
    private static final int MSG_BACK_UPLOAD = 102;
    private static final int MSG_UI_COMPLAIN_FAILED = 201;
    private static final int MSG_UI_COMPLAIN_SUCCESS = 202;
    private static final int MSG_UI_UPLOAD_FAILED = 203;
    private static final int MSG_UI_UPLOAD_SUCCESS = 204;
    private static final int REQUEST_CODE_SELECT_PIC = 1005;
    private static final int REQUEST_CODE_TAKE_PHOTO = 1006;
    /** 图片路径，用逗号隔开 */
    private String mImageUrl = "";
    /** 商品id */
    private String mAwardId = "";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_purchase_share);
        setStatusBarTint(this);
        // State is restored before initData runs, so initData only creates an empty list when
        // nothing was restored, including when the bundle has no "image_paths".
        if (savedInstanceState != null) {
            String tempPath = savedInstanceState.getString("temp_file");
            if (tempPath != null) {
                mTempFile = new File(tempPath);
            }
            mImagePaths = savedInstanceState.getStringArrayList("image_paths");
        }
        initView();
        initData();
        // Bitmaps are not kept across recreation, so restored paths must be decoded before the
        // thumbnails can show them.
        if (mImagePaths.size() > 0) {
            decodeImagePaths();
            initPicView();
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        if (mTempFile != null) {
            outState.putString("temp_file", mTempFile.getAbsolutePath());
        }
        outState.putStringArrayList("image_paths", mImagePaths);
    }

    private void initView() {
        iv_back = (ImageView) findViewById(R.id.iv_back);
        tv_title = (TextView) findViewById(R.id.title_name);
        tv_right = (TextView) findViewById(R.id.tv_right);
        tv_right.setVisibility(View.VISIBLE);
        tv_right.setOnClickListener(this);
        tv_right.setTextColor(getResources().getColor(R.color.common_orange));
        et_content = (EditText) findViewById(R.id.et_content);
        ll_pic = (LinearLayout) findViewById(R.id.ll_pic);
        tv_num = (TextView) findViewById(R.id.tv_num);
        iv_add_pic = (ImageView) findViewById(R.id.iv_add_pic);
        iv_add_pic.setOnClickListener(this);
        iv_back.setOnClickListener(this);
        // Remaining-character counter: 120 typed characters display "380", and empty text displays
        // "500".
        et_content.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                String temp = et_content.getText().toString();
                if (!StringUtil.isEmpty(temp)) {
                    tv_num.setText((500 - temp.length()) + "");
                } else {
                    tv_num.setText("500");
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {}

            @Override
            public void afterTextChanged(Editable s) {}
        });
    }

    /**
     * Collections are only allocated when absent, which keeps any list restored in onCreate;
     * mAwardId from the "id" extra is sent with the post.
     */
    private void initData() {
        tv_title.setText("晒单");
        tv_right.setText("发表");
        mAwardId = getIntent().getStringExtra("id");
        mLayoutInflater = LayoutInflater.from(this);
        if (mImagePaths == null) {
            mImagePaths = new ArrayList<String>();
        }
        if (mImageMap == null) {
            mImageMap = new HashMap<String, Bitmap>(4);
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_add_pic: {
                if (!SDCardUtil.hasSDCard()) {
                    showToast("手机没有sd卡，请您先检查一下");
                    return;
                }
                // At four images no picker opens; otherwise the gallery is told how many more it
                // may return, e.g. 1 image gives "number" = 3.
                if (mImagePaths.size() >= 4) {
                    showToast("最多只能添加四张图片");
                    return;
                }
                final List<String> choose = new ArrayList<String>();
                choose.add("从相册选择");
                choose.add("拍照片");
                SelectItemDialog item = new SelectItemDialog(this, new ISelectItemListener() {
                    @Override
                    public void onSelectItem(int position) {
                        if (position == 0) {// 选择相册
                            Intent it = new Intent(PurchaseShareActivity.this, SelectPhotoActivity.class);
                            it.putExtra("number", 4 - mImagePaths.size());//表示最多显示几张图
                            startActivityForResult(it, REQUEST_CODE_SELECT_PIC);
                        } else {// 拍照
                            Intent cameraintent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                            // A new file is made for each shot; EXTRA_OUTPUT makes the camera
                            // write the full image there, so onActivityResult reads this file
                            // rather than the result intent.
                            mTempFile = new File(SdcardConfig.PHOTO_FOLDER, FileUtils.getPhotoFileName());
                            cameraintent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mTempFile));
                            startActivityForResult(cameraintent, REQUEST_CODE_TAKE_PHOTO);
                        }
                    }
                });
                item.setListItem(choose);
                item.show();
                break;
            }
            case R.id.iv_back:
                finishAnimationActivity();
                break;
            case R.id.tv_right:
                if (checkInput()) {
                    // URLs are collected by appending, so the string is cleared here so that a
                    // retry after a failed upload does not keep URLs from the earlier attempt.
                    mImageUrl = "";
                    if (mLoadingDialog == null) {
                        mLoadingDialog = new LoadingDialog(this);
                    }
                    mLoadingDialog.setMessage("上传第1/" + mImagePaths.size() + "张图片中...");
                    mLoadingDialog.show();
                    // Starts the upload chain at index 0; obj holds a boxed Integer that
                    // handleBackgroundMessage reads back via toString and parseInt.
                    Message msg = new Message();
                    msg.what = MSG_BACK_UPLOAD;
                    msg.obj = 0;
                    sendBackgroundMessage(msg);
                }
                break;
            default:
                break;
        }
    }

    /**
     * Only requires at least one image; empty text is allowed.
     */
    private boolean checkInput() {
        boolean res = true;
        if (mImagePaths.size() == 0) {
            showToast("至少上传一张图片");
            res = false;
        }
        return res;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results are ignored, so a cancelled camera shot adds no path.
        if (resultCode == RESULT_OK) {
            if (requestCode == REQUEST_CODE_SELECT_PIC) {// 选择相册
                // The picker's "paths" are appended, then every path, old and new, is decoded
                // again and the strip is rebuilt.
                mImagePaths.addAll(data.getStringArrayListExtra("paths"));
                decodeImagePaths();
                initPicView();
            } else if (requestCode == REQUEST_CODE_TAKE_PHOTO) {// 拍照
                // The path is added before decoding so that an OutOfMemoryError can undo it by
                // removing the last entry.
                mImagePaths.add(mTempFile.getAbsolutePath());
                // Two-pass decode: the first pass only reads the image bounds, computeSampleSize
                // turns them into inSampleSize, and the second pass decodes the scaled bitmap.
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 不分配内存
                Bitmap weak = BitmapFactory.decodeFile(mTempFile.getAbsolutePath(), opts);
                int be = BitmapUtil.computeSampleSize(opts, -1);
                opts.inSampleSize = be;
                opts.inJustDecodeBounds = false;
                try {
                    weak = BitmapFactory.decodeFile(mTempFile.getAbsolutePath(), opts);
                    mImageMap.put(mTempFile.getAbsolutePath(), weak);
                    initPicView();
                } catch (OutOfMemoryError e) {
                    mImagePaths.remove(mImagePaths.size() - 1);
                }
            }
        }
    }

    /**
     * Decodes every path in mImagePaths into mImageMap. Walks the whole list, not only new paths.
     * After a removal, i-- keeps the element that shifted into slot i from being skipped.
     */
    private void decodeImagePaths() {
        // Each path is decoded the same two-pass way as a camera shot; an empty path or an
        // OutOfMemoryError removes that path from the list.
        for (int i = 0; i < mImagePaths.size(); i++) {
            if (StringUtil.isEmpty(mImagePaths.get(i))) {
                mImagePaths.remove(i);
                i--;
            } else {
                BitmapFactory.Options opts = new BitmapFactory.Options();
                opts.inJustDecodeBounds = true;// 不分配内存
                Bitmap weak = BitmapFactory.decodeFile(mImagePaths.get(i), opts);
                int be = BitmapUtil.computeSampleSize(opts, -1);
                opts.inSampleSize = be;
                opts.inJustDecodeBounds = false;
                try {
                    weak = BitmapFactory.decodeFile(mImagePaths.get(i), opts);
                    mImageMap.put(mImagePaths.get(i), weak);
                } catch (OutOfMemoryError e) {
                    mImagePaths.remove(i);
                    i--;
                }
            }
        }
    }

    /**
     * Clears and rebuilds the whole strip on every call, and hides the add button once four images
     * are chosen.
     */
    private void initPicView() {
        ll_pic.removeAllViews();
        if (mImagePaths.size() >= 4) {
            iv_add_pic.setVisibility(View.GONE);
        } else {
            iv_add_pic.setVisibility(View.VISIBLE);
        }
        for (int i = 0; i < mImagePaths.size(); i++) {
            View view = mLayoutInflater.inflate(R.layout.layout_choose_photo, null);
            ImageView ivPic = (ImageView) view.findViewById(R.id.iv_image);
            ImageView iv_delete = (ImageView) view.findViewById(R.id.iv_delete);
            // The delete button's id is set to its list index so the listener knows which entry to
            // remove; the rebuild after removal renumbers the remaining ids.
            iv_delete.setId(i);
            iv_delete.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = v.getId();
                    String imageId = mImagePaths.get(position);
                    mImageMap.remove(imageId);
                    mImagePaths.remove(position);
                    initPicView();
                }
            });
            ivPic.setImageBitmap(mImageMap.get(mImagePaths.get(i)));
            // Each thumbnail is a 70dp square with a 10dp gap on its right.
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ScreenUtil.dip2px(70), ScreenUtil.dip2px(70));
            lp.rightMargin = ScreenUtil.dip2px(10);
            ll_pic.addView(view, lp);
        }
    }
    
    /**
     * Runs on the worker thread and posts the decoded bitmap, not the file, under the path's file
     * name. A JSON reply with state 1 appends its url plus a comma, so two images give "u1,u2,".
     * Any exception or other state sends MSG_UI_UPLOAD_FAILED, which ends the chain.
     */
    private void uploadImage(int index){
        boolean error = true;
        try {
            // 对上传的图片进行上传
            String result = FileUploadHelper.post(FileUtils.getFileName(mImagePaths.get(index)), mImageMap.get(mImagePaths.get(index)));
            Log.e("cjlcjl", "result=" + result);
            JSONObject json = new JSONObject(result);
            if (json != null && json.optInt("state") == 1) {
                error = false;
                String url = json.optString("url");
                mImageUrl = mImageUrl + url + ",";
            }
        } catch (Exception e1) {
            e1.printStackTrace();
        }
        if(error){
            sendEmptyUiMessage(MSG_UI_UPLOAD_FAILED);
        }else{
            Message msg = new Message();
            msg.what = MSG_UI_UPLOAD_SUCCESS;
            msg.obj = index;
            sendUiMessage(msg);
        }
    }
    
    @Override
    protected void handleBackgroundMessage(Message msg) {
        switch (msg.what) {
        case MSG_BACK_COMPLAIN:
            
            // Submits the award id, current text and collected URL string; every outcome is
            // forwarded as a UI message, and onFail and onError are treated the same.
            ApiHelper.getInstance().addPurchase("PurchaseShareActivity", mAwardId, et_content.getText().toString(), mImageUrl, new ResponseListener() {
                @Override
                public void onSuccess(String response) {
                    sendEmptyUiMessage(MSG_UI_COMPLAIN_SUCCESS);
                }
                @Override
                public void onFail(String message) {
                    sendEmptyUiMessage(MSG_UI_COMPLAIN_FAILED);
                }
                @Override
                public void onError() {
                    sendEmptyUiMessage(MSG_UI_COMPLAIN_FAILED);
                }
            });
            break;
        case MSG_BACK_UPLOAD:
            // Recovers the index that was stored as msg.obj by onClick or handleUiMessage.
            int index = Integer.parseInt(msg.obj.toString());
            uploadImage(index);
            break;
        }
    }

    @Override
    protected void handleUiMessage(Message msg) {
        switch (msg.what) {
        case MSG_UI_COMPLAIN_FAILED:
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            showToast("发表失败，请重试！");
            break;
        case MSG_UI_COMPLAIN_SUCCESS:
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            showToast("发表成功");
            // After success the activity broadcasts "update.userinfo.action", returns RESULT_OK to
            // its caller and closes.
            sendBroadcast(new Intent("update.userinfo.action"));
            Intent it = new Intent();
            setResult(RESULT_OK, it);
            finish();
            break;
        // The chain stops here; publishing again restarts from the first image.
        case MSG_UI_UPLOAD_FAILED:
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            showToast("图片上传失败，请重试！");
            break;
        case MSG_UI_UPLOAD_SUCCESS:
            // 图片上传成功
            int index = Integer.parseInt(msg.obj.toString());
            // Decides whether the upload was the last one: with 3 images, index 2 moves on to
            // submitting the post, while index 0 shows "2/3" and queues index 1. The dialog exists
            // here because onClick created it before starting the chain.
            if (index >= mImagePaths.size() - 1) {
                /** 上传图片完成 */
                mLoadingDialog.setMessage("发表中...");
                mLoadingDialog.show();
                sendEmptyBackgroundMessage(MSG_BACK_COMPLAIN);
            } else {
                mLoadingDialog.setMessage("上传第" + (index + 2) + "/" + mImagePaths.size() + "张图片中...");
                mLoadingDialog.show();
                Message message = new Message();
                message.what = MSG_BACK_UPLOAD;
                message.obj = index + 1;
                sendBackgroundMessage(message);
            }
            break;
        }
    }
    
    
}
