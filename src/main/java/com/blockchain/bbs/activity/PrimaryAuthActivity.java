/*
 * Collects a real name and ID card number for primary identity verification. affirmInfo checks
 * that both fields are filled and the pledge checkbox is ticked, then sends them with the stored
 * token and user id. The JSON reply's status chooses between a success toast, which also records
 * real_validate and closes the screen, and showing the server's message.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.helper.PreferencesHelper;
import com.blockchain.bbs.http.HttpCallBack;
import com.blockchain.bbs.http.RequestUtils;
import com.blockchain.bbs.utils.CheckUtils;

import okhttp3.Call;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class PrimaryAuthActivity extends BaseActivity {

    @BindView(R.id.realName)
    EditText realName;
    @BindView(R.id.idCard)
    EditText idCard;
    @BindView(R.id.checkBox)
    CheckBox checkBox;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_primary_auth;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("初级认证");
    }

    @OnClick({R.id.affirmInfo, R.id.agreement})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.affirmInfo:
                affirmInfo();
                break;
            case R.id.agreement:
                break;
        }
    }


    public void affirmInfo() {
        // Checks run in field order and stop at the first failure, so only one toast is shown per
        // tap.
        if (!CheckUtils.isAvailable(realName.getText().toString())) {
            showToast("请输入姓名");
            return;
        }

        if (!CheckUtils.isAvailable(idCard.getText().toString())) {
            showToast("请输入身份证号码");
            return;
        }

        if (!checkBox.isChecked()) {
            showToast("请勾选承诺");
            return;
        }

        // Either value is null when its preference is absent, since null is the default.
        String token = PreferencesHelper.find("token", null);
        String userId = PreferencesHelper.find("userid", null);

        RequestUtils.banckAuthEnticate(token, userId, realName.getText().toString(), idCard.getText().toString(), new HttpCallBack<String>(this) {
            @Override
            protected void onSuccess(Call call, Response response, String body) {
                try {
                    // msg and status are read with getString, so a reply lacking either key throws
                    // JSONException and is only logged.
                    JSONObject jsonObject = new JSONObject(body);
                    String msg = jsonObject.getString("msg");
                    String status = jsonObject.getString("status");
                    if (status.equals("01")) {//认证成功
                        // score is read only on success; for example, a score of 5 gives a toast
                        // naming 5 TB, while 0 or less gives the plain success toast.
                        int score = jsonObject.getInt("score");
                        if (score > 0) {
                            showToast("认证成功，您已获得" + score + "TB");
                        } else {
                            showToast("认证成功");
                        }
                        // The verified flag is saved before finish, so it persists after this
                        // screen closes.
                        PreferencesHelper.save("real_validate", 1);
                        finish();
                    }
                    // Statuses 204 and 205 show the server's msg; any other status besides 01 is
                    // ignored without feedback.
                    if (status.equals("204")) {
                        showToast(msg);
                        return;
                    }
                    if (status.equals("205")) {
                        showToast(msg);
                        return;
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            protected void onEror(Call call, int statusCode, String message) {
                showToast(message);
            }
        });
    }

}
