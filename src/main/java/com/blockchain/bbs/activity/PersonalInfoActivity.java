/*
 * Shows the signed-in user's avatar and masked login name or email, and lets the user replace the
 * avatar. The stored userid and token drive the profile query on start. Tapping the avatar row
 * opens a two-item dialog; dialogListener records the choice in flag, checks the storage and
 * camera permissions, and then either launches the camera or gallery or requests the permissions,
 * with onRequestPermissionsResult resuming the saved choice. onActivityResult turns the result
 * into a file path, uploadImage compresses and uploads it, and changeImage saves the returned URL
 * to the profile and reloads the avatar.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Constants;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.bean.LoginBean;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.ImgUtil;
import com.blockchain.bbs.view.MyCircleImageView;
import com.blockchain.bbs.view.dialog.UploadImagDialog;
import com.bumptech.glide.Glide;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PersonalInfoActivity extends BaseActivity {
    @BindView(R.id.ivUser)
    MyCircleImageView ivUser;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_personal_info;
    }


    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("个人信息");
    }

    @BindView(R.id.tvID)
    TextView tvID;
    @BindView(R.id.tvNickName)
    TextView tvNickName;

    @Override
    protected void initEventAndData() {
        queryUserInfo();

    }


    private void queryUserInfo() {
        // Both values are null when nothing was saved, since null is the default, and they are
        // passed to the request unchanged.
        String userid = PreferencesHelper.find("userid", null);
        String token = PreferencesHelper.find("token", null);

        RequestUtils.queryUserInfo(userid, token, new HttpCallBack<LoginBean>(this) {
            @Override
            protected void onSuccess(Call call, Response response, LoginBean loginBean) {
                if (loginBean != null) {
                    GlideUtil.showCircleImageView(PersonalInfoActivity.this, R.drawable.ic_unlogin, loginBean.getUserIcon(), ivUser);
                    // regtype defaults to the phone type, so a missing preference shows the login
                    // name; any other value shows the email, and both go through
                    // AppUtil.hidePhone.
                    String regtype = PreferencesHelper.find("regtype", Constants.REGTYPE_PHONE);
                    if (Constants.REGTYPE_PHONE.equals(regtype)) {
                        tvNickName.setText(AppUtil.hidePhone(loginBean.getLoginName()));
                    } else {
                        tvNickName.setText(AppUtil.hidePhone(loginBean.getEmail()));
                    }
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    /**
     * Dialog entries in order: index 0 takes a photo and index 1 picks from the gallery, matching
     * the which values handled in dialogListener.
     */
    private String[] items = {"拍照", "相册"};
    private String title = "选择照片";
    private boolean sdCardWritePermission;
    private boolean cameraPermission;

    /**
     * These constants serve both as values of flag and as request codes for
     * startActivityForResult, so onActivityResult can switch on the same numbers.
     */
    private static final int PHOTO_CARMERA = 1;// 拍摄照片
    private static final int PHOTO_PICK = 2;// 从相册中选择
    /**
     * Remembers the last dialog choice so that onRequestPermissionsResult knows which action to
     * resume; 0 means no choice yet.
     */
    private int flag = 0;// 判断选择的是拍照还是相册
    /**
     * Created once per activity instance, so every camera capture in that instance writes to the
     * same file on external storage, which the upload callbacks delete.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(),
            AppUtil.getPhotoFileName());

    private void requestPermission() {
        // Storage is listed first and camera second; onRequestPermissionsResult relies on this
        // order when it reads grantResults[0] and grantResults[1]. Request code 2 is not checked
        // when the result comes back.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE
                , Manifest.permission.CAMERA}, 2);
    }

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {

        @Override
        public void onClick(DialogInterface dialog, int which) {
            PackageManager pkgManager = getPackageManager();
            // Permissions are re-read on every dialog click, so a permission granted or revoked in
            // settings since the last tap is picked up.
            sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED;
            cameraPermission = pkgManager.checkPermission(Manifest.permission.CAMERA,
                    getPackageName()) == PackageManager.PERMISSION_GRANTED;
            dialog.dismiss();
            switch (which) {
                case 0:// 点击拍照按钮
                    flag = PHOTO_CARMERA;
                    // Runtime permissions exist from Android M onward; older versions grant them
                    // at install time, so the camera starts directly.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        if (sdCardWritePermission && cameraPermission) {
                            startCamera();
                        } else {
                            requestPermission();
                        }
                    } else {
                        startCamera();
                    }
                    break;
                case 1:
                    flag = PHOTO_PICK;
                    // Picking from the gallery needs only the storage permission, checked the same
                    // way as for the camera.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission) {
                        requestPermission();
                    } else {
                        startPick();
                    }
                    break;
                default:
                    break;
            }
        }
    };

    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // With EXTRA_OUTPUT set, the camera writes the full image to tempFile instead of returning
        // it in data, which is why the PHOTO_CARMERA branch ignores data.
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(tempFile));
        startActivityForResult(intent, PHOTO_CARMERA);
    }



    protected void startPick() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        startActivityForResult(intent, PHOTO_PICK);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed captures and picks are dropped here, so nothing is uploaded when the
        // user backs out of the camera or gallery.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PHOTO_CARMERA:
                uploadImage(tempFile.getAbsolutePath());
                break;
            case PHOTO_PICK:
                if (data == null)
                    return;
                Uri selectedImage = data.getData();
                // The picked content URI is resolved to a filesystem path through the MediaStore
                // DATA column, because uploadImage works from a path.
                String[] filePathColumns = {MediaStore.Images.Media.DATA};
                if (selectedImage != null) {
                    try (Cursor c = getContentResolver().query(selectedImage,
                            filePathColumns, null, null, null)) {
                        // No cursor or no row: nothing was picked.
                        if (c != null && c.moveToFirst()) {
                            int columnIndex = c.getColumnIndex(filePathColumns[0]);
                            String filePath = c.getString(columnIndex);
                            if (!AbStrUtil.isEmpty(filePath))
                                uploadImage(filePath);
                        }
                    }
                }
                break;
        }
    }

    private void uploadImage(String filePath) {
        // The original is compressed by ImgUtil into a new file under Key.IMGPATH, and that copy,
        // not the original, is uploaded.
        File file = new File(ImgUtil.compressImage(filePath, Key.IMGPATH + AppUtil.getPhotoFileName(), 30, false));
        RequestUtils.uploadImage(AppUtil.getPhotoFileName(), file, "file", new HttpCallBack<String>(this) {

            @Override
            protected void onSuccess(Call call, Response response, String response_data) {
                try {
                    // Only a JSON body with a filename key leads to changeImage; an empty body or
                    // a missing key ends silently, and malformed JSON is only logged.
                    if (!AbStrUtil.isEmpty(response_data)) {
                        JSONObject jsonObject = new JSONObject(response_data);
                        if (jsonObject.has("filename")) {
                            String iconurl = jsonObject.getString("filename");
                            if (iconurl != null) {
                                // The returned name goes through AbStrUtil.tempUrlConvert before
                                // it is stored as the user's icon URL.
                                changeImage(AbStrUtil.tempUrlConvert(iconurl));
                            }
                        }

                    }
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // tempFile is deleted on both success and error, whichever source the image came
                // from.
                tempFile.delete();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
                tempFile.delete();
            }
        });
    }

    private void changeImage(final String iconUrl) {

        String userId = PreferencesHelper.find("userid", null);
        String token = PreferencesHelper.find("token", null);

        // The avatar is changed on the server first; the image view is reloaded from iconUrl only
        // after that call succeeds, so a failed update leaves the old avatar shown.
        RequestUtils.updateUserInfo(userId, token, null, null, iconUrl, new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String body) {
                Glide.with(PersonalInfoActivity.this).load(iconUrl).into(ivUser);
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

    @OnClick({R.id.rlytUserIcon, R.id.rlytNickName})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.rlytUserIcon:
                // The dialog's item clicks go to dialogListener, which handles the permission
                // checks and the launches.
                AlertDialog.Builder dialog = UploadImagDialog.getListDialogBuilder(this, items, title, dialogListener);
                dialog.show();
                break;
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Storage (grantResults[0], in the request order) decides whether the chosen action
        // resumes; the camera also needs its own grant. An interrupted request has no results.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && (flag != PHOTO_CARMERA || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            if (flag == PHOTO_CARMERA) {
                startCamera();
            } else if (flag == PHOTO_PICK) {
                startPick();
            }
        } else {
            // Any denial, or a result with no grants, only shows a toast; the user must tap the
            // avatar row again to retry.
            showToast("此功能无法正常使用");
        }
    }

}
