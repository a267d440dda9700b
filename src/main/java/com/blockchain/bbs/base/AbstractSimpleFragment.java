package com.blockchain.bbs.base;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.blockchain.bbs.delegate.EventDelegate;
import com.blockchain.bbs.delegate.TitleDelegate;
import com.blockchain.bbs.utils.AppUtil;

import me.yokeyword.fragmentation_swipeback.SwipeBackFragment;

/**
 * Base fragment, the twin of AbstractSimpleActivity. The layout is inflated and bound in
 * onCreateView; onViewCreated registers EventBus when asked and then runs initEventAndData, so
 * setup is done before onResume.
 */
public abstract class AbstractSimpleFragment extends SwipeBackFragment {

    private Unbinder unBinder;
    private EventDelegate eventDelegate;
    private TitleDelegate titleDelegate;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        unBinder = ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Registered with the view, so events never reach a fragment whose views are unbound.
        if (userEventBus()) {
            if (eventDelegate == null) {
                eventDelegate = new EventDelegate();
            }
            eventDelegate.registerEventBus(this);
        }
        initEventAndData();
    }

    /**
     * getTitleDelegate() returns null until this is called. The view must exist (call it from
     * onViewCreated or later).
     */
    public void enableTitleDelegate() {
        titleDelegate = new TitleDelegate(getView());
    }

    public TitleDelegate getTitleDelegate() {
        return titleDelegate;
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
    public void onDestroyView() {
        if (eventDelegate != null) {
            eventDelegate.unregisterEventBus(this);
        }
        super.onDestroyView();
        if (unBinder != null) {
            unBinder.unbind();
            unBinder = null;
        }
    }

    public void showToast(String msg) {
        AppUtil.showToast(msg);
    }
}
