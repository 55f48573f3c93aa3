/*
 * Collects a company name, a company address and two photos (a business license and a storefront
 * photo) and submits them through AuthApi. Tapping either image records the target slot in
 * imageTarget and opens a dialog to take a photo or pick one from the album. Either path ends in a
 * system crop request, and the returned bitmap is shown in that slot and stored in the form
 * ImageEncoder returns. These steps run in other apps, so photoFile and imageTarget are kept
 * across activity recreation. Submitting requires all four values; on success the screen closes
 * and auth events are posted.
 */
package com.galtenix.ui.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.loanhome.antsuyong.util.LoadingHelper;
import com.lzy.imagepicker.ui.ImageGridActivity;
import com.galtenix.base.BaseActivity;
import com.galtenix.event.AuthSuccessEvent;
import com.galtenix.event.MessageRefreshEvent;
import com.galtenix.api.AuthApi;
import com.galtenix.util.ImageEncoder;

import java.io.File;

import org.greenrobot.eventbus.EventBus;

public class CompanyAuthActivity extends BaseActivity implements View.OnClickListener {

    private EditText nameEdit;
    private EditText addressEdit;
    private Dialog photoDialog;
    private TextView titleView;
    private boolean ready = true;
    private Bitmap bitmap;
    private int imageTarget; // 图片归属 0-营业执照 1-门头照
    private final int cameraRequestCode = 10002;
    private File photoFile;

    private static final int REQUEST_GALLERY = 10000;
    private static final int REQUEST_ALBUM = 10001;
    private static final int REQUEST_CAMERA = 10002;
    private static final int REQUEST_CROP = 10003;

    private String companyName;
    private String companyAddress;
    /**
     * Both path fields start null and are set only by a crop result, so the submit check fails
     * until a photo has been cropped for each slot.
     */
    private String businessPath; // 营业执照
    private String doorheadPath; // 门头照

    private ImageView businessImage;
    private ImageView doorheadImage;

    @Override
    protected int getLayoutId() {
        return R.layout.a5;
    }

    @Override
    protected void initView() {
        titleView = findViewById(R.id.tv_title);
        titleView.setText("身份认证");
        nameEdit = findViewById(R.id.et_company_name);
        addressEdit = findViewById(R.id.et_company_address);
        businessImage = findViewById(R.id.iv_company_business);
        doorheadImage = findViewById(R.id.iv_company_doorhead);
        businessImage.setOnClickListener(this);
        doorheadImage.setOnClickListener(this);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_finish_auth).setOnClickListener(this);
        // One dialog instance is created here and reused; showPhotoSourceDialog replaces its
        // content view on every open.
        photoDialog = new Dialog(this, R.style.f5);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_company_business: // 上传营业执照
                // The slot must be set before the dialog opens, because the crop result later
                // reads it to decide which image and path to update.
                imageTarget = 0;
                showPhotoSourceDialog();
                break;
            case R.id.iv_company_doorhead:
                imageTarget = 1;
                showPhotoSourceDialog();
                break;
            case R.id.btn_finish_auth: // 提交
                companyName = nameEdit.getText().toString();
                companyAddress = addressEdit.getText().toString();

                // Checks run in this order and stop at the first empty value with its toast, so
                // each tap shows at most one message.
                if(TextUtils.isEmpty(companyName)){
                    ToastUtils.showShortToast(this, "请填写公司名称");
                    return;
                }
                if(TextUtils.isEmpty(companyAddress)){
                    ToastUtils.showShortToast(this, "请填写公司地址");
                    return;
                }
                if(TextUtils.isEmpty(businessPath)){
                    ToastUtils.showShortToast(this, "请上传营业执照");
                    return;
                }
                if(TextUtils.isEmpty(doorheadPath)){
                    ToastUtils.showShortToast(this, "请上传公司门头照");
                    return;
                }
                // The loading indicator is hidden in both callbacks, so every outcome of the
                // request clears it.
                LoadingHelper.show(this);
                AuthApi.getInstance().submitCompanyAuth(companyName, companyAddress, businessPath, doorheadPath, new AuthApi.AuthResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        LoadingHelper.hide(CompanyAuthActivity.this);
                        if (!success) {
                            ToastUtils.showShortToast(CompanyAuthActivity.this, "上传失败");
                            return;
                        }
                        // On success the screen closes first, then the toast and the two EventBus
                        // posts go out to any registered subscribers.
                        finish();
                        ToastUtils.showShortToast(CompanyAuthActivity.this, "完成认证");
                        EventBus.getDefault().post(new AuthSuccessEvent());
                        EventBus.getDefault().post(new MessageRefreshEvent());
                    }

                    @Override
                    public void onError(String msg) {
                        LoadingHelper.hide(CompanyAuthActivity.this);
                        ToastUtils.showShortToast(CompanyAuthActivity.this, "上传失败");
                    }
                });
                break;

        }
    }

    private void showPhotoSourceDialog(){
        View contentView = LayoutInflater.from(this).inflate(R.layout.bl, null);
        photoDialog.setContentView(contentView);
        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams();
        Window dialogWindow = photoDialog.getWindow();
        layoutParams.copyFrom(dialogWindow.getAttributes());
        // The dialog width is 80% of the display width; on a 1080-pixel-wide display that is
        // (int)(1080 × 0.8) = 864 pixels, while the height wraps its content.
        layoutParams.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        layoutParams.height = WindowManager.LayoutParams.WRAP_CONTENT;
        dialogWindow.setAttributes(layoutParams);
        photoDialog.show();
        photoDialog.setCanceledOnTouchOutside(true);

        contentView.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each option starts its request and then dismisses the dialog.
                takePhoto();
                photoDialog.dismiss();
            }
        });

        contentView.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                pickFromAlbum();
                photoDialog.dismiss();
            }
        });
    }

    private void pickFromAlbum(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        startActivityForResult(intent, REQUEST_ALBUM);
    }

    private void takePhoto(){
        // The file name is the current time in milliseconds plus .jpg, in the external storage
        // root. It is kept in a field because the camera result carries no path and the crop step
        // must reopen this file.
        photoFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // On API 22 and above the camera gets a FileProvider content URI with a temporary write
        // grant; older versions get a plain file URI.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION); //添加这一句表示对目标应用临时授权该Uri所代表的文件
            Uri uri = FileProvider.getUriForFile(this, "com.loanhome.yunhuahua", photoFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);//将 uri添加到extra
        }else{
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
        }
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void openImageGrid(){
        com.lzy.imagepicker.d imagePicker = com.lzy.imagepicker.d.a();
        imagePicker.c(true);
        imagePicker.a(1);
        Intent intent = new Intent(this, ImageGridActivity.class);
        intent.putExtra("TAKE", true);
        startActivityForResult(intent, REQUEST_CAMERA);
    }

    private void pickFromGallery(){
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, REQUEST_GALLERY);
    }

    /**
     * The photo file and the slot outlive the activity while the camera or crop app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("photoFile", photoFile);
        outState.putInt("imageTarget", imageTarget);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        photoFile = (File) savedInstanceState.getSerializable("photoFile");
        imageTarget = savedInstanceState.getInt("imageTarget");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // All results arrive here, keyed by request code. Album and camera results lead to a crop,
        // and the crop result fills the slot chosen before the dialog opened.
        switch (requestCode){
            case REQUEST_ALBUM:
                // A cancelled pick or a missing intent does nothing and leaves the slot as it was.
                if(resultCode == Activity.RESULT_OK) {
                    if (data != null) {
                        cropImage(data.getData());
                    }
                }
                break;

            case REQUEST_CAMERA:
                if(resultCode == Activity.RESULT_OK) {
                    // Polls every 300 ms, at most 10 times, until the file has content; the crop
                    // follows either way. An interrupt is printed and polling continues.
                    // 等待相机把照片写入文件
                    int polls = 10;
                    while(photoFile.length() <= 0 && polls-- > 0){
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The same URI scheme as in takePhoto is rebuilt from the saved file, so the
                    // crop app reads the file the camera wrote.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1){
                        cropImage(FileProvider.getUriForFile(this, "com.loanhome.yunhuahua", photoFile));
                    }else{
                        cropImage(Uri.fromFile(photoFile));
                    }
                }
                break;

            case REQUEST_CROP:
                // The crop result code is not checked; a missing intent or extras bundle leaves
                // the slot unchanged.
                if(data != null) {
                    Bundle bundle = data.getExtras();
                    if (bundle != null) {
                        // The bitmap comes back inside the intent because cropImage asks for
                        // return-data.
                        Bitmap bitmap = bundle.getParcelable("data");
                        // Only the values 0 and 1 update a slot; any other imageTarget drops the
                        // bitmap.
                        if (imageTarget == 0) {
                            businessImage.setImageBitmap(bitmap);
                            businessPath = ImageEncoder.encode(bitmap);

                        } else if (imageTarget == 1) {
                            doorheadImage.setImageBitmap(bitmap);
                            doorheadPath = ImageEncoder.encode(bitmap);
                        }
                    }
                }
                break;
        }
    }

    /**
     * Asks a crop activity for a square 1:1 crop scaled to 300 by 300 pixels and returned as a
     * bitmap in the result extras. The read and write grants let the crop app open a content URI.
     */
    private void cropImage(Uri imageUri){
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(imageUri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CROP);
    }
}
