/*
 * Shows an image captcha fetched from the server, keeps the token that came with it, and hands the
 * typed text plus that token to the listener on confirm. show clears the input and fetches a
 * captcha, and a tap on the image fetches a new one. The dialog stays open after confirm, so the
 * listener decides when to dismiss it.
 */
package com.blockchain.bbs.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.BitmapUtil;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Image captcha. Each show fetches a new captcha, a tap on the image fetches another, and
 * confirm hands the typed text and the captcha's token to the listener. The caller dismisses.
 */
public class ImgCodeDialog extends Dialog {

    private final Context mContext;
    private ImageView ivImgCode;
    private EditText etImgCode;
    /**
     * Empty until the first captcha loads; each successful parse replaces it, so confirm sends the
     * token of the latest fetch.
     */
    private String captchaToken = "";
    private ConfirmListener listener;

    public ImgCodeDialog(Context context) {
        super(context);
        mContext = context;
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        View view = View.inflate(context, R.layout.dialog_img_code, null);
        setContentView(view);
        // Taps outside do not close it, though back still does.
        setCanceledOnTouchOutside(false);
        ivImgCode = view.findViewById(R.id.ivImgCode);
        etImgCode = view.findViewById(R.id.etImgCode);
        Button btnConfirm = view.findViewById(R.id.btnImgCodeConfirm);
        ivImgCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadCaptcha();
            }
        });
        btnConfirm.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String captcha = etImgCode.getText().toString().trim();
                // The input is trimmed first, so blank or spaces-only text stops here with a toast
                // and the listener is not called.
                if (captcha.isEmpty()) {
                    AppUtil.showToast("请输入图形验证码");
                    return;
                }
                if (listener != null) {
                    listener.onConfirmClick(captcha, captchaToken);
                }
            }
        });
    }

    public void setListener(ConfirmListener listener) {
        this.listener = listener;
    }

    @Override
    public void show() {
        super.show();
        // The old input is cleared so a reshown dialog never keeps text typed for an earlier
        // image.
        etImgCode.setText("");
        loadCaptcha();
    }

    private void loadCaptcha() {
        RequestUtils.getCaptcha(new HttpCallBack<String>(mContext) {
            @Override
            protected void onSuccess(Call call, Response response, String result) {
                // As an HttpCallBack<String>, result is the payload text, here a JSON object with
                // captchaToken and a Base64 captcha image; a missing captcha field throws
                // JSONException and undecodable Base64 gives IllegalArgumentException, and both
                // end in the retry toast.
                try {
                    JSONObject jsonObject = new JSONObject(result);
                    captchaToken = jsonObject.optString("captchaToken");
                    Bitmap bitmap = BitmapUtil.base64ToBitmap(jsonObject.getString("captcha").getBytes());
                    ivImgCode.setImageBitmap(bitmap);
                } catch (JSONException | IllegalArgumentException e) {
                    AppUtil.showToast("图形验证码获取失败，请点击图片重试");
                }
            }

            @Override
            protected void onEror(Call call, int errorNo, String strMsg) {
                // Network and server errors show the message HttpHelper supplies.
                AppUtil.showToast(strMsg);
            }
        });
    }

    public interface ConfirmListener {
        void onConfirmClick(String captcha, String captchaToken);
    }
}
