/*
 * Collects the front and back images of an identity card for advanced verification. Tapping either
 * card sets type and opens a camera/album chooser. The chooser listener records flag and either
 * requests permissions or launches the camera or picker, and onRequestPermissionsResult resumes
 * from flag. onActivityResult passes a file path to uploadImage, and the server's returned
 * filename is stored in fontImgPath or backImgPath according to type and shown with Glide.
 * Confirming needs both paths and navigates onward with them, and the EventBus message
 * "close_advancedauthactivity" finishes the screen.
 */
package com.blockchain.bbs.activity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.NavigationHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.ImgUtil;
import com.blockchain.bbs.view.dialog.UploadImagDialog;

import de.greenrobot.event.Subscribe;
import de.greenrobot.event.ThreadMode;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Describe:     高级认证身份证信息页面
 */

public class AdvancedAuthActivity extends BaseActivity {

    @BindView(R.id.cardFont)
    LinearLayout cardFont;
    @BindView(R.id.cardReverse)
    LinearLayout cardReverse;
    @BindView(R.id.ivFont)
    ImageView ivFont;
    @BindView(R.id.ivFontDelete)
    ImageView ivFontDelete;
    @BindView(R.id.ivBack)
    ImageView ivBack;
    @BindView(R.id.ivBackDelete)
    ImageView ivBackDelete;

    private boolean sdCardWritePermission;
    private boolean cameraPermission;
    //存放的路径
    private String fontImgPath;
    private String backImgPath;
    /**
     * Which side is being captured: 1 front, 2 back, 0 before any card is tapped. It is read when
     * the upload returns, so it decides which slot the result fills.
     */
    private int type = 0;
    private String items[] = {"拍照", "相册"};
    private String title = "选择照片";
    private static final int PHOTO_CARMERA = 1;
    private static final int PHOTO_PICK = 2;
    /**
     * Remembers whether camera or album was chosen, so onRequestPermissionsResult can continue the
     * same action after a grant.
     */
    private int flag = 0;
    /**
     * Camera output file in the external storage root. Its name is fixed when the activity is
     * created, so every capture reuses this path, and both upload callbacks delete it.
     */
    private File tempFile = new File(
            Environment.getExternalStorageDirectory(),
            AppUtil.getPhotoFileName());
    //按钮监听
    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        @Override
        public void onClick(DialogInterface dialog, int which) {
            PackageManager pkgManager = getPackageManager();
            // Permissions are re-checked at each selection, so a grant made since the last choice
            // is picked up.
            sdCardWritePermission =
                    pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName())== PackageManager.PERMISSION_GRANTED;
            cameraPermission=
                    pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName())== PackageManager.PERMISSION_GRANTED;
            dialog.dismiss();
            switch (which) {
                case 0://拍照
                    flag = PHOTO_CARMERA;
                    // On API 23+ the camera path needs both storage and camera access.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&(!sdCardWritePermission||!cameraPermission)){
                        requestPermission();
                    }else {
                        startCamera();
                    }

                    break;
                case 1://相册

                    flag = PHOTO_PICK;
                    // The album path checks only storage write access, though requestPermission
                    // asks for camera access as well.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M&&(!sdCardWritePermission)){
                        requestPermission();
                    }else {
                        startPick();
                    }
                    break;
            }
        }
    };

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("高级认证");
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_advance_auth;
    }

    @Override
    protected void initEventAndData() {

    }

    private void requestPermission() {
        // Both permissions are requested in this order, so onRequestPermissionsResult reads index
        // 0 as storage and index 1 as camera.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
    }

    /**
     * 启动相机
     */
    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 0x2);// 调用前置摄像头
        intent.putExtra("autofocus", true);// 自动对焦
        intent.putExtra("fullScreen", false);// 全屏
        intent.putExtra("showActionIcons", false);
        // With EXTRA_OUTPUT the camera writes the image to tempFile, so onActivityResult uploads
        // that file instead of reading image data from the result intent.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }

    /**
     * 启动相册
     */
    protected void startPick() {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, leaving any earlier image in place.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PHOTO_CARMERA: {
                uploadImage(tempFile.getAbsolutePath());
            }
            break;
            case PHOTO_PICK: {
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The picked content URI is resolved to a file path through the DATA column.
                    // An empty cursor or empty path uploads nothing, and try-with-resources closes
                    // the cursor.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    if (selectedImage != null) {
                        try (Cursor c = getContentResolver().query(selectedImage,
                                filePathColumns, null, null, null)) {
                            if (c != null && c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                String imagePath = c.getString(columnIndex);
                                if (!AbStrUtil.isEmpty(imagePath)){
                                    uploadImage(imagePath);
                                }
                            }
                        }
                    }
                }
            }
            break;
        }
    }

    @OnClick({R.id.cardFont, R.id.cardReverse, R.id.affirmInfo, R.id.ivFontDelete,R.id.ivBackDelete})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.cardFont:
                type = 1;
                selectImgDialog();
                break;
            case R.id.cardReverse:
                type = 2;
                selectImgDialog();
                break;
            case R.id.affirmInfo:
                // Both sides must be uploaded. The front is checked first, so with neither
                // uploaded only the front message shows.
                if (AbStrUtil.isEmpty(fontImgPath)){
                    showToast("请上传您的身份证正面照");
                    return;
                }
                if (AbStrUtil.isEmpty(backImgPath)){
                    showToast("请上传您的身份证反面照");
                    return;
                }
                // Passes the server filenames returned by uploadImage, not local file paths.
                NavigationHelper.getInstance().startAdvancedAuthNextActivity(fontImgPath, backImgPath);
                break;

            case R.id.ivFontDelete:
                // Clearing the path restores the placeholder card so the user can pick that side
                // again.
                fontImgPath = null;
                ivFontDelete.setVisibility(View.GONE);
                ivFont.setVisibility(View.GONE);
                cardFont.setVisibility(View.VISIBLE);
                break;

            case R.id.ivBackDelete:
                backImgPath = null;
                ivBackDelete.setVisibility(View.GONE);
                ivBack.setVisibility(View.GONE);
                cardReverse.setVisibility(View.VISIBLE);
                break;
        }
    }

    private void uploadImage(String filePath) {
        if (filePath==null){
            return;
        }
        // Compresses the image into a new file under Key.IMGPATH and uploads that copy in the form
        // field "file".
        final File file = new File(ImgUtil.compressImage(filePath, Key.IMGPATH + AppUtil.getPhotoFileName(), 30, true));
        RequestUtils.uploadImage(AppUtil.getPhotoFileName(), file, "file", new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                try {
                    // Expects JSON with a "filename" key. A response without it, or one that fails
                    // to parse, leaves both slots unchanged.
                    if (!AbStrUtil.isEmpty(s)) {
                        JSONObject jsonObject = new JSONObject(s);
                        if (jsonObject.has("filename")) {
                            String iconurl = jsonObject.getString("filename");
                            if (iconurl != null) {
                                if (type == 1) {
                                    fontImgPath = iconurl;
                                    GlideUtil.showImageView(AdvancedAuthActivity.this, fontImgPath, ivFont);
                                    ivFont.setVisibility(View.VISIBLE);
                                    ivFontDelete.setVisibility(View.VISIBLE);
                                    cardFont.setVisibility(View.GONE);
                                } else if (type == 2) {
                                    backImgPath = iconurl;
                                    GlideUtil.showImageView(AdvancedAuthActivity.this,backImgPath, ivBack);
                                    ivBack.setVisibility(View.VISIBLE);
                                    ivBackDelete.setVisibility(View.VISIBLE);
                                    cardReverse.setVisibility(View.GONE);
                                }
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // The temp camera file is deleted whether or not a filename came back, including
                // after album uploads.
                tempFile.delete();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                tempFile.delete();
            }
        });

    }


    //显示对话框
    private void selectImgDialog() {
        AlertDialog.Builder dialog = UploadImagDialog.getListDialogBuilder(
                this, items, title, dialogListener);
        dialog.show();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Success needs storage granted and, for the camera flow only, camera granted. The flag
        // check short-circuits, so the album flow never reads index 1.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && (flag != PHOTO_CARMERA || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            if (flag == PHOTO_CARMERA) {
                startCamera();
            } else if (flag == PHOTO_PICK) {
                startPick();
            }
        } else {
            showToast("此功能无法正常使用");
        }
    }

    @Override
    public boolean userEventBus() {
        return true;
    }

    @Subscribe(threadMode = ThreadMode.MainThread)
    public void onEventMainThead(EventMsg eventMsg) {
        // Only this message finishes the screen; any other message is ignored.
        if ("close_advancedauthactivity".equals(eventMsg.getMsg())) {
            finish();
        }
    }
}
