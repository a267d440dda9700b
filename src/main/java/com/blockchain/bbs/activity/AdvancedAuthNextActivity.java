/*
 * Runs a two-part submission: two path strings arrive in the launching Intent, the user adds one
 * photo, and all three go to the server in one request. Tapping the add text opens a camera/album
 * chooser, and dialogListener either launches the chosen source or first asks for permissions. In
 * that case onRequestPermissionsResult resumes the action recorded in flag. onActivityResult turns
 * the result into a local file path for uploadImage, and a successful upload stores the server's
 * filename in imgUrl and shows the preview. The confirm button sends fontPath, backPath and imgUrl
 * through RequestUtils.advanceAuth.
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
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.Key;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.eventbus.EventMsg;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AbStrUtil;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.GlideUtil;
import com.blockchain.bbs.utils.ImgUtil;
import com.blockchain.bbs.view.dialog.UploadImagDialog;

import de.greenrobot.event.EventBus;

import java.io.File;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class AdvancedAuthNextActivity extends BaseActivity {
    private static final int PHOTO_CARMERA = 1;//拍照
    private static final int PHOTO_PICK = 2;//从相册中选择

    @BindView(R.id.tvAddPic)
    TextView tvAddPic;
    @BindView(R.id.ivImg)
    ImageView ivImg;
    @BindView(R.id.ivImgDelete)
    ImageView ivImgDelete;
    /**
     * Order matters: the dialog passes the tapped index, and dialogListener treats 0 as camera and
     * 1 as album.
     */
    private String[] items = {"拍照", "相册"};
    private String title = "选择照片";
    /**
     * Must be set before requestPermission so the permission callback knows what to resume; while
     * it is still 0, a grant launches nothing.
     */
    private int flag = 0;//此变量判断采取拍照还是相册
    /**
     * Created once per activity instance, so every camera capture overwrites the same file, and
     * uploadImage deletes it after each upload attempt.
     */
    private File tempFile = new File(Environment.getExternalStorageDirectory(), AppUtil.getPhotoFileName());//启动相机  
    private String fontPath;//正面
    private String backPath;//反面
    /**
     * The server-side filename from the last successful upload; while it is null or empty the
     * confirm button only shows a toast.
     */
    private String imgUrl;
    /**
     * Both flags are snapshots refreshed on every chooser click, not kept in sync with later
     * grants.
     */
    private boolean sdCardWritePermission;
    private boolean cameraPermission;
    @Override
    protected int getLayoutId() {
        return R.layout.activity_advanced_auth_next;
    }

    @Override
    protected void initEventAndData() {
        // Either extra may be absent; the confirm button then returns without any message.
        fontPath = getIntent().getStringExtra("fontPath");
        backPath = getIntent().getStringExtra("backPath");
    }
    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("高级认证");
    }

    private void requestPermission(){
        // Both permissions are always requested together, so grantResults holds the write result
        // first and the camera result second, and the callback below relies on that order.
        ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.CAMERA}, 2);
    }
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // WRITE_EXTERNAL_STORAGE (first in the order requested) decides; the camera also needs
        // its own grant. An interrupted request has no results. The requestCode is not checked.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED
                && (flag != PHOTO_CARMERA || grantResults[1] == PackageManager.PERMISSION_GRANTED)) {
            if (flag == PHOTO_CARMERA) {//拍照
                startCamera();
            } else if (flag == PHOTO_PICK) {//相册
                startPick();
            }
        }else{
            // Any denial ends here, so nothing is launched and flag keeps its value for the next
            // attempt.
            showToast("此功能无法正常使用");
        }
    }

    @OnClick({R.id.tvAddPic, R.id.ivImgDelete, R.id.affirmInfo})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tvAddPic:
                // The tapped index goes to dialogListener, not to this method.
                AlertDialog.Builder dialog = UploadImagDialog.getListDialogBuilder(this, items, title, dialogListener);
                dialog.show();
                break;
            case R.id.ivImgDelete:
                // Clearing imgUrl forces a new upload before the confirm button will submit again.
                imgUrl = null;
                ivImgDelete.setVisibility(View.GONE);
                ivImg.setVisibility(View.GONE);
                tvAddPic.setVisibility(View.VISIBLE);
                break;
            case R.id.affirmInfo:
                // A missing front or back path aborts silently, unlike the missing photo case
                // below.
                if(AbStrUtil.isEmpty(fontPath)){
                    return;
                }
                if(AbStrUtil.isEmpty(backPath)){
                    return;
                }
                if(AbStrUtil.isEmpty(imgUrl)){
                    showToast("请上传您的照片");
                    return;
                }
                // Token and user id come from preferences with a null default and are passed on
                // unchecked.
                RequestUtils.advanceAuth(PreferencesHelper.find("token",null),PreferencesHelper.find("userid",null),fontPath,backPath,imgUrl,new HttpCallBack<String>(this){
                    @Override
                    protected void onSuccess(Call call, Response response, String s) throws JSONException {
                        showToast("图片上传成功，正在审核中，请稍后！");
                        // Subscribers to the event bus can match this string to react to the
                        // successful submission.
                        EventBus.getDefault().post(new EventMsg("close_advancedauthactivity"));
                        AdvancedAuthNextActivity.this.finish();
                    }

                    @Override
                    protected void onEror(Call call, int statusCode, String message) {
                        showToast(message);
                    }
                });
                break;
        }
    }

    private DialogInterface.OnClickListener dialogListener = new DialogInterface.OnClickListener() {
        public void onClick(DialogInterface dialog, int which) {
            PackageManager pkgManager = getPackageManager();
            // Re-reading the grants on each click means permissions granted in system settings
            // since the last attempt are picked up.
            sdCardWritePermission = pkgManager.checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            cameraPermission = pkgManager.checkPermission(Manifest.permission.CAMERA, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            dialog.dismiss();
            switch (which) {
                default:
                    break;
                case 0:
                    flag = PHOTO_CARMERA;
                    // Below Android M there are no runtime grants, so the source launches
                    // directly; the camera needs both grants, while the album needs only write
                    // access.
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && (!sdCardWritePermission || !cameraPermission)){
                        requestPermission();
                    }else{
                        startCamera();
                    }
                    break;
                case 1:
                    flag = PHOTO_PICK;
                    if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && !sdCardWritePermission){
                        requestPermission();
                    }else{
                        startPick();
                    }
                    break;
            }
        }
    };

    protected void startCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        // Apart from EXTRA_OUTPUT these extras are not standard MediaStore keys, so camera apps
        // that do not know them ignore them.
        intent.putExtra("camerasensortype", 2);
        intent.putExtra("autofocus", true);
        intent.putExtra("fullScreen", false);
        intent.putExtra("showActionIcons", false);
        // With EXTRA_OUTPUT the full image is written to tempFile, so onActivityResult reads that
        // file and ignores the returned Intent.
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
        // A cancelled or failed pick or capture uploads nothing and leaves the current photo in
        // place.
        if (resultCode != RESULT_OK) return;
        switch (requestCode) {
            case PHOTO_CARMERA:
                uploadImage(tempFile.getAbsolutePath());
                break;
            case PHOTO_PICK:
                if (data != null) {
                    Uri selectedImage = data.getData();
                    // The DATA column holds the image's file-system path, which uploadImage needs
                    // rather than the content Uri.
                    String[] filePathColumns = {MediaStore.Images.Media.DATA};
                    if (selectedImage != null) {
                        // try-with-resources closes the cursor, and a null cursor is allowed here.
                        try (Cursor c = this.getContentResolver().query(selectedImage, filePathColumns, null, null, null)) {
                            // An empty cursor makes moveToFirst false, so nothing is uploaded and
                            // no message appears.
                            if (c != null && c.moveToFirst()) {
                                int columnIndex = c.getColumnIndex(filePathColumns[0]);
                                String imagePath = c.getString(columnIndex);
                                if(!AbStrUtil.isEmpty(imagePath))
                                    uploadImage(imagePath);
                            }
                        }
                    }
                }
                break;
        }
    }

    private void uploadImage(String filePath) {
        // The source image is compressed into a new file under Key.IMGPATH with a fresh generated
        // name, using the arguments 30 and false; the original file is not changed.
        File file = new File(ImgUtil.compressImage(filePath, Key.IMGPATH + AppUtil.getPhotoFileName(), 30, false));
        // The upload name comes from a second getPhotoFileName call, separate from the compressed
        // file's own name.
        RequestUtils.uploadImage(AppUtil.getPhotoFileName(), file, "file", new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String s) {
                try {
                    // An empty body or a body without "filename" leaves imgUrl and the views
                    // unchanged without telling the user; malformed JSON only prints a stack
                    // trace.
                    if(!AbStrUtil.isEmpty(s)){
                        JSONObject jsonObject = new JSONObject(s);
                        if(jsonObject.has("filename")){
                            String iconurl = jsonObject.getString("filename");
                            if(iconurl != null) {
                                imgUrl = iconurl;
                                // The returned filename is handed straight to Glide as the image
                                // source for the preview.
                                GlideUtil.showImageView(AdvancedAuthNextActivity.this,imgUrl,ivImg);
                                ivImg.setVisibility(View.VISIBLE);
                                ivImgDelete.setVisibility(View.VISIBLE);
                                tvAddPic.setVisibility(View.GONE);
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // tempFile is deleted after every upload response, whether the photo came from the
                // camera or the album.
                tempFile.delete();
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);

                tempFile.delete();
            }
        });
    }


}
