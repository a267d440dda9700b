/*
 * Base activity that runs a fixed startup sequence for every subclass. It inflates the layout from
 * getLayoutId, binds views, records itself as the current activity in Basic, tints the status bar
 * and, if asked, registers with the event bus. It then calls onViewCreated, registers with
 * AppManager and finally calls initEventAndData. onDestroy undoes these registrations, so
 * userEventBus must give the same answer at creation and at destruction.
 */
package com.blockchain.bbs.base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blockchain.bbs.R;
import com.blockchain.bbs.app.AppManager;
import com.blockchain.bbs.delegate.EventDelegate;
import com.blockchain.bbs.delegate.TitleDelegate;
import com.blockchain.bbs.dialog.ProgressDialog;
import com.blockchain.bbs.utils.AppUtil;
import com.blockchain.bbs.utils.StatusBarUtil;

import me.yokeyword.fragmentation_swipeback.SwipeBackActivity;

public abstract class AbstractSimpleActivity extends SwipeBackActivity {

    private Unbinder unBinder;
    protected AbstractSimpleActivity mActivity;

    private EventDelegate eventDelegate;

    /**
     * Must be called before getTitleDelegate, which otherwise returns null.
     */
    public void enableTitleDelegate() {
        titleDelegate = new TitleDelegate(this);
    }

    private TitleDelegate titleDelegate;

    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
    }


    /**
     * 初始化视图
     *
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout is set before ButterKnife.bind because binding looks up views in the inflated
        // content.
        setContentView(getLayoutId());
        unBinder = ButterKnife.bind(this);
        Basic.setActivity(this);
        this.mActivity = this;
        //设置状态栏颜色
        StatusBarUtil.setStatusColor(getWindow(), ContextCompat.getColor(this, R.color.black), 1.0f);
        if (userEventBus()) {
            if (eventDelegate == null) {
                eventDelegate = new EventDelegate();
            }
            eventDelegate.registerEventBus(this);
        }
        // These hooks run after binding and event registration, so subclasses can use bound views
        // and receive events in both.
        onViewCreated();
        AppManager.getInstance().addActivity(this);
        initEventAndData();
    }

    /*是否使用EventBus*/
    public boolean userEventBus() {
        return false;
    }


    //获取布局文件
    protected abstract int getLayoutId();

    //初始化view和event和数据
    protected abstract void initEventAndData();

    @Override
    protected void onResume() {
        super.onResume();
        // Resetting on resume keeps Basic pointing at this activity again after the user returns
        // from another one.
        Basic.setActivity(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        ProgressDialog.destroyView();
        AppManager.getInstance().killActivity(this);
        unBinder.unbind();

        if (userEventBus()) {
            // eventDelegate is created only when userEventBus was true in onCreate, so a different
            // answer here would reach a null field.
            eventDelegate.unregisterEventBus(this);
        }
    }

    @Override
    public boolean swipeBackPriority() {
        return super.swipeBackPriority();
    }

    /**
     * 设置Toolbar标题并作为ActionBar
     */
    protected void setToolBar(Toolbar toolBar, CharSequence title) {
        // The title is set before the toolbar becomes the action bar.
        toolBar.setTitle(title);
        setSupportActionBar(toolBar);
    }

    /**
     * view创建完成
     */
    public void onViewCreated() {


    }

    public void showToast(String msg) {

        AppUtil.showToast(msg);
    }
}
