/*
 * Collects a person's real name, ID number and photos of both ID card sides, and submits them
 * through AuthApi. Tapping a card image stores the side in cardSide, checks camera and storage
 * permissions, and opens a dialog to choose camera or album. The chosen image returns to
 * onActivityResult, goes to the system crop activity, and the cropped bitmap is shown and encoded
 * for that side. The next button validates every field before submitting. The activity listens on
 * the default EventBus between initView and onDestroy and finishes when an AuthSuccessEvent
 * arrives.
 */
package com.galtenix.ui.activity;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.lljjcoder.style.citylist.Toast.ToastUtils;
import com.loanhome.antsuyong.R;
import com.lzy.imagepicker.bean.ImageItem;
import com.galtenix.base.BaseActivity;
import com.galtenix.api.AuthApi;
import com.galtenix.event.AuthSuccessEvent;
import com.galtenix.util.IdCardValidator;
import com.galtenix.util.ImageEncoder;
import com.galtenix.util.ImageFileFactory;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 个人认证
 */
public class PersonAuthActivity extends BaseActivity implements View.OnClickListener {
    private TextView titleText;
    private EditText nameInput;
    private EditText idNumberInput;
    private ImageView frontImageView;
    private ImageView backImageView;
    /**
     * 0：身份证正面
     * 1：身份证反面
     */
    private int cardSide;
    /**
     * One dialog reused for every tap; showImageSourceDialog replaces its content view each time
     * it opens.
     */
    private Dialog pickerDialog;
    private String imagePath;
    /**
     * Target file of the current camera shot, set in openCamera and read again when the camera
     * result arrives.
     */
    private File cameraFile;
    /**
     * 姓名
     */
    private String name;
    /**
     * 身份证号码
     */
    private String idNumber;
    /**
     * 身份证正面照片数据
     */
    private String frontImageData;
    /**
     * 身份证反面照片数据
     */
    private String backImageData;
    private ArrayList<ImageItem> selectedImages;
    /**
     * Last bitmap returned by the crop activity, for whichever side cardSide named at the time.
     */
    private Bitmap croppedBitmap;
    private Bitmap previewBitmap;
    /**
     * 身份证验证器
     */
    private IdCardValidator idCardValidator;
    private String cacheKey;
    private String cachedImageName;
    private String cachedImagePath;
    private File cacheFile;
    private final int permissionRequestCode = 10001;
    /**
     * Records whether the last image request went to the camera (true) or the album (false); set
     * by openCamera and openAlbum.
     */
    private boolean fromCamera = true;
    /**
     * Output file for capturePhotoToFile, created by ImageFileFactory.
     */
    private File tempFile;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_person_auth;
    }

    @Override
    protected void initView() {
        // Paired with the unregister in onDestroy; without it onCloseEvent would not receive
        // AuthSuccessEvent.
        EventBus.getDefault().register(this);
        titleText = findViewById(R.id.tv_title);
        titleText.setText("身份认证");
        nameInput = findViewById(R.id.et_name);
        idNumberInput = findViewById(R.id.et_ID_num);
        findViewById(R.id.iv_back).setOnClickListener(this);
        findViewById(R.id.btn_next).setOnClickListener(this);
        frontImageView = findViewById(R.id.iv_id_card_top);
        backImageView = findViewById(R.id.iv_id_card_bottom);
        frontImageView.setOnClickListener(this);
        backImageView.setOnClickListener(this);
        pickerDialog = new Dialog(this, R.style.PhotoDialogStyle);
    }

    @Override
    protected void initData() {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.iv_back:
                finish();
                break;
            case R.id.iv_id_card_top:
                // cardSide is set first because the crop result, several activity round trips
                // later, reads it to choose the image view and the data field.
                cardSide = 0;
                // 检测权限
                if (hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showImageSourceDialog();
                } else {
                    // Request code 11 is handled in onRequestPermissionsResult; a grant does not
                    // open the dialog, so the user taps the image again.
                    requestPermissionsForResult(11, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.iv_id_card_bottom:
                cardSide = 1;
                if (hasPermissions(Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                    showImageSourceDialog();
                } else {
                    requestPermissionsForResult(11, Manifest.permission.CAMERA, Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
                }
                break;
            case R.id.btn_next:
                // Checks run in the order name, ID number, ID format, front photo, back photo; the
                // first failure shows its toast and returns without submitting.
                name = nameInput.getText().toString();
                idNumber = idNumberInput.getText().toString();
                if (TextUtils.isEmpty(name)) {
                    ToastUtils.showShortToast(this, "请填写真实姓名");
                    return;
                }
                if (TextUtils.isEmpty(idNumber)) {
                    ToastUtils.showShortToast(this, "请填写身份证");
                    return;
                }
                idCardValidator = new IdCardValidator(idNumber);
                // Any non-zero code from check() means the number failed validation, and
                // getErrorMessage supplies the text for the toast.
                int errorCode = idCardValidator.check();
                if (errorCode != 0) {
                    ToastUtils.showShortToast(this, idCardValidator.getErrorMessage());
                    return;
                }
                if (TextUtils.isEmpty(frontImageData)) {
                    ToastUtils.showShortToast(this, "请上传身份证正面");
                    return;
                }
                if (TextUtils.isEmpty(backImageData)) {
                    ToastUtils.showShortToast(this, "请上传身份反面");
                    return;
                }
                // onResult(false) and onError show the same failure toast; only onResult(true)
                // moves on to CompanyAuthActivity. This screen stays open underneath and is
                // finished by onCloseEvent if an AuthSuccessEvent is posted.
                AuthApi.getInstance().submitPersonalAuth(name, idNumber, frontImageData, backImageData, new AuthApi.AuthResultCallback() {
                    @Override
                    public void onResult(boolean success) {
                        if (!success) {
                            ToastUtils.showShortToast(PersonAuthActivity.this, "上传失败");
                            return;
                        }
                        ToastUtils.showShortToast(PersonAuthActivity.this, "上传成功");
                        Intent intent = new Intent(PersonAuthActivity.this, CompanyAuthActivity.class);
                        startActivity(intent);
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtils.showShortToast(PersonAuthActivity.this, "上传失败");
                    }
                });
                break;
        }
    }

    /**
     * 选择图片来源
     */
    private void showImageSourceDialog() {
        View view = LayoutInflater.from(this).inflate(R.layout.dialog_choose_photo, null);
        pickerDialog.setContentView(view);
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        Window window = pickerDialog.getWindow();
        params.copyFrom(window.getAttributes());
        // The dialog is 80% of the display width, so 864 px on a 1080 px wide screen, with its
        // height wrapping the content.
        params.width = (int) (getWindowManager().getDefaultDisplay().getWidth() * 0.8);
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        pickerDialog.show();
        pickerDialog.setCanceledOnTouchOutside(true);
        // Each choice starts its picker first and then dismisses the dialog.
        view.findViewById(R.id.tv_camera).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openCamera();
                pickerDialog.dismiss();
            }
        });
        view.findViewById(R.id.tv_album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openAlbum();
                pickerDialog.dismiss();
            }
        });
    }

    /**
     * 打开系统相册
     */
    private void openAlbum() {
        // The result comes back under REQUEST_CODE_PICK_IMAGE, and the returned Uri goes straight
        // to cropImage.
        fromCamera = false;
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Audio.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");//相片类型
        startActivityForResult(intent, REQUEST_CODE_PICK_IMAGE);
    }

    /**
     * 打开系统相机拍照
     */
    private void openCamera() {
        fromCamera = true;
        // The file name is the current time in milliseconds plus .jpg, in the root of external
        // storage.
        cameraFile = new File(Environment.getExternalStorageDirectory().getPath(), System.currentTimeMillis() + ".jpg");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // From API 22 up the file is shared as a FileProvider content Uri, with write permission
        // granted to the camera app; below that a plain file Uri is passed. onActivityResult
        // builds the Uri again with the same authority string, so the two must match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
            intent.setFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            Uri uriForFile = FileProvider.getUriForFile(this, "com.loanhome.yunhuahua", cameraFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT,uriForFile);
        } else {
            intent.putExtra(MediaStore.EXTRA_OUTPUT,
                    Uri.fromFile(cameraFile));
        }
        startActivityForResult(intent, REQUEST_CODE_CAMERA);
    }

    /**
     * 从相机中捕获图片
     */
    private void capturePhotoToFile() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // 判断是否有像机，有才启动照相
        if (intent.resolveActivity(getPackageManager()) != null) {
            tempFile = ImageFileFactory.create(getApplicationContext());
            intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
            startActivityForResult(intent, REQUEST_CODE_CAPTURE_FILE);
        } else {
            Toast.makeText(getApplicationContext(), "没有相机", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 从相册中选择图片
     */
    private void pickImageFromGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, null);
        // Picks from the image content Uri with an image type; the result comes back under
        // REQUEST_CODE_PICK_ALBUM.
        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
        startActivityForResult(intent, REQUEST_CODE_PICK_ALBUM);
    }

    /**
     * 判断权限是否拥有
     */
    public boolean hasPermissions(String... permissions) {
        // Returns false at the first permission not granted, so true means every listed permission
        // is granted; an empty list gives true.
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * 申请权限请求
     */
    protected void requestPermissionsForResult(int requestCode, String... permissions) {
        ActivityCompat.requestPermissions(this, permissions, requestCode);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case 11:  //打开相机
                // Only the first result is checked, which is CAMERA in the requests made from
                // onClick. A cancelled request has no results and changes nothing.
                if (grantResults.length == 0) {
                    break;
                }
                // On denial a toast explains the problem and the app's system settings page opens
                // so the permission can be granted there.
                if (grantResults[0] == PackageManager.PERMISSION_DENIED) {
                    ToastUtils.showShortToast(this, "您拒绝授权,会导致应用无法正常使用，可以在系统设置中重新开启权限");
                    Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                    intent.setData(Uri.fromParts("package", getPackageName(), null));
                    startActivityForResult(intent, 22);
                } else {
                    ToastUtils.showShortToast(this, "现在您拥有了权限");
                }
                break;
            default:
                break;
        }
    }

    //拍照
    private static final int REQUEST_CODE_DEFAULT = 10000;
    /**
     * Request codes are multiples of 10000, from 20000 to 60000, so they differ from each other
     * and from 11 and 22, which are used for the permission request and the settings page.
     */
    private static final int REQUEST_CODE_CAMERA = REQUEST_CODE_DEFAULT * 2;
    private static final int REQUEST_CODE_CAPTURE_FILE = REQUEST_CODE_DEFAULT * 3;
    //从相册中选择
    private static final int REQUEST_CODE_PICK_ALBUM = REQUEST_CODE_DEFAULT * 4;
    private static final int REQUEST_CODE_PICK_IMAGE = REQUEST_CODE_DEFAULT * 5;
    //剪切图片
    private static final int REQUEST_CODE_CROP = REQUEST_CODE_DEFAULT * 6;

    /**
     * The camera file and the card side outlive the activity while the camera or crop app is open.
     */
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("cameraFile", cameraFile);
        outState.putInt("cardSide", cardSide);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        // Android calls this before delivering the pending result to onActivityResult, so a
        // recreated activity still knows the camera file and the card side.
        cameraFile = (File) savedInstanceState.getSerializable("cameraFile");
        cardSide = savedInstanceState.getInt("cardSide");
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case REQUEST_CODE_CAMERA: //从相机中选择
                if (resultCode == RESULT_OK) {
                    // 等待相机写完照片文件, polling every 300 ms at most 10 times; the crop follows
                    // either way.
                    int polls = 10;
                    // This loop runs on the main thread, so the screen waits up to 3 s (10 × 300
                    // ms) while the file is still empty.
                    while (cameraFile.length() <= 0 && polls-- > 0) {
                        try {
                            Thread.sleep(300);
                        } catch (InterruptedException e) {
                            e.printStackTrace();
                        }
                    }
                    // The Uri is rebuilt the same way openCamera built it: a content Uri from API
                    // 22 up, a file Uri below.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP_MR1) {
                        cropImage(FileProvider.getUriForFile(this, "com.loanhome.yunhuahua", cameraFile));
                    } else {
                        cropImage(Uri.fromFile(cameraFile));
                    }
                }
                break;
            case REQUEST_CODE_PICK_IMAGE: //从相册中选择图片
                // A cancelled pick returns no data and leaves the current image unchanged.
                if (resultCode == RESULT_OK && data != null) {
                    cropImage(data.getData());
                }
                break;
            case REQUEST_CODE_CROP:  //获取剪切的图片
                // A cancelled crop has no data, so both images and their stored data stay as they
                // were.
                if (data == null) {
                    break;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // cropImage asks for return-data, so the bitmap arrives as the data extra;
                    // cardSide chooses which view shows it and which field gets the encoded string
                    // that the next button checks and submits.
                    croppedBitmap = extras.getParcelable("data");
                    if (cardSide == 0) {
                        frontImageView.setImageBitmap(croppedBitmap);
                        frontImageData = ImageEncoder.encode(croppedBitmap);
                    } else if (cardSide == 1) {
                        backImageView.setImageBitmap(croppedBitmap);
                        backImageData = ImageEncoder.encode(croppedBitmap);
                    }
                }
                break;
        }

    }

    /**
     * 系统自带的剪切功能
     */
    private void cropImage(Uri uri) {
        // Asks for a square 1:1 crop scaled to 300 × 300 pixels and returned inline in the result
        // Intent; the read and write grants let the crop app open content Uris such as the
        // FileProvider one from the camera.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", true);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    private void cropImageToFile(Uri uri) {
        // Same crop settings, but return-data is false and the output goes to the given Uri, which
        // is also the input, instead of coming back in the result extras.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", 300);
        intent.putExtra("outputY", 300);
        intent.putExtra("return-data", false);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        startActivityForResult(intent, REQUEST_CODE_CROP);
    }

    /**
     * 保存Bitmap到本地文件
     */
    public String saveBitmapToFile(String fileName, Bitmap bitmap) {
        // Writes fileName.jpg to the root of external storage at JPEG quality 100 and returns its
        // absolute path, or null if writing fails; try-with-resources closes the stream either
        // way.
        File pathFile = new File(Environment.getExternalStorageDirectory().getPath());
        if (!pathFile.exists()) {
            pathFile.mkdir();
        }
        File file = new File(pathFile, fileName + ".jpg");
        String absolutePath = null;
        try (FileOutputStream fileOutputStream = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, fileOutputStream);
            fileOutputStream.flush();
            absolutePath = file.getAbsolutePath();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return absolutePath;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the register in initView, so the bus drops its reference to this activity.
        EventBus.getDefault().unregister(this);
    }

    /**
     * MAIN mode delivers the event on the UI thread, whichever thread posted it, so finish() runs
     * there.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onCloseEvent(AuthSuccessEvent event) {
        finish();
    }

}
