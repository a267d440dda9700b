/*
 * Lets the user edit a nickname: the screen opens with the nickname passed in the launching
 * intent, and the title bar's right-hand save button runs update, which checks that the field is
 * not empty. The EditText must be bound before onViewCreated reads or writes it.
 */
package com.blockchain.bbs.activity;

import android.view.View;
import android.widget.EditText;

import butterknife.BindView;

import com.blockchain.bbs.R;
import com.blockchain.bbs.base.BaseActivity;
import com.blockchain.bbs.utils.CheckUtils;

public class NicknameChangeActivity extends BaseActivity {


    @BindView(R.id.etNickName)
    EditText etNickName;

    @Override
    protected int getLayoutId() {
        return R.layout.activity_nickname_change;
    }

    @Override
    protected void initEventAndData() {

    }

    @Override
    public void onViewCreated() {
        super.onViewCreated();
        enableTitleDelegate();
        getTitleDelegate().setTitle("修改昵称");
        getTitleDelegate().setRightText("保存");
        getTitleDelegate().setRightOnClick(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                update();
            }
        });
        // The extra is optional; when it is missing or fails CheckUtils.isAvailable, the field
        // keeps its layout default.
        String nickname = getIntent().getStringExtra("nickname");
        if (CheckUtils.isAvailable(nickname)) {
            etNickName.setText(nickname);
        }
    }

    private void update() {
        String name = etNickName.getText().toString();
        if (!CheckUtils.isAvailable(name)) {
            showToast("请输入用户名.");
            return;
        }


    }
}
