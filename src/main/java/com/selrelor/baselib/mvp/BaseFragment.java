/*
 * Fragment counterpart of BaseActivity. It forwards lifecycle events to a presenter manager and
 * routes loading and toast calls to the host when the host is a BaseActivity. onAttach creates the
 * manager once, keeps it across re-attachments and attaches this view. The presenter is not
 * attached at creation; it is created and attached on the first getPresenter call. Views are
 * inflated from getLayoutId, bound in onCreateView and again in onViewCreated, and then initViews
 * runs.
 */
package com.selrelor.baselib.mvp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

import com.selrelor.baselib.mvp.dispatch.PresenterManager;
import com.selrelor.baselib.mvp.dispatch.PresenterManagerImpl;
import com.selrelor.baselib.mvp.view.ProgressMvpView;
import com.lzh.compiler.parceler.Parceler;

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements MvpView {
    ProgressMvpView loadingView;
    PresenterManager presenterDelegate;
    BasePresenter presenter;
    View rootView;

    /**
     * The first call creates the presenter and attaches it; it must come after onAttach, since
     * presenterDelegate is created there.
     */
    public P getPresenter() {
        if (presenter == null) {
            presenter = createPresenter();
            attachPresenters(presenter);
        }
        return (P) presenter;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // presenterDelegate is non-null here because the fragment lifecycle calls onAttach before
        // onCreate.
        presenterDelegate.onCreate(savedInstanceState);
        // Arguments come from the saved state, not from getArguments, so on first creation the
        // bundle passed is null.
        Parceler.toEntity(this, savedInstanceState);
    }

    public abstract P createPresenter();

    public void attachPresenters(BasePresenter... presenter) {
        presenterDelegate.addPresenters(presenter);
        presenterDelegate.attachView(this);
    }

    @Override
    public void showLoading() {
        // Host activities show their own loading view, so only one indicator appears; otherwise
        // the fragment's view made in onAttach is used.
        if (isHostBaseActivity()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showLoading();
        } else {
            loadingView.showLoading();
        }
    }

    @Override
    public void hideLoading() {
        if (isHostBaseActivity()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.hideLoading();
        } else {
            loadingView.hideLoading();
        }
    }

    @Override
    public BaseActivity getActivity2() {
        // Throws when the fragment is detached or the host is not a BaseActivity, so call it only
        // while attached to one.
        if (!isHostBaseActivity()) {
            throw new RuntimeException(getClass().getName() + "无法转换为" + BaseActivity.class.getName());
        }
        BaseActivity baseActivity = (BaseActivity) getActivity();
        return baseActivity;
    }

    boolean isHostBaseActivity() {
        FragmentActivity fg = getActivity();
        return fg != null && fg instanceof BaseActivity;
    }

    public abstract int getLayoutId();

    @Override
    public void showToast(@NonNull String toast) {
        if (isHostBaseActivity()) {
            BaseActivity activity = (BaseActivity) getActivity();
            activity.showToast(toast);
        } else {
            loadingView.showToast(toast);
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getLayoutId(), container, false);
        ButterKnife.bind(this, view);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState){
        super.onViewCreated(view, savedInstanceState);
        rootView = view;
        // Binds the same view again, on top of the bind done in onCreateView, before initViews
        // runs.
        ButterKnife.bind(this, view);
        initViews();
    }

    protected abstract void initViews();

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            onShown();
        } else {
            onHidden();
        }
    }

    /**
     * fragment show识别
     */
    protected void onShown() {

    }

    /**
     * fragment 隐藏识别
     */
    protected void onHidden() {

    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        loadingView = new ProgressMvpView(context);
        // Kept across re-attachments, so presenters added earlier stay registered and only the
        // view is attached again.
        if (null == presenterDelegate) {
            presenterDelegate = PresenterManagerImpl.create();
        }
        presenterDelegate.attachView(this);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // The manager also gets onDestroy from the fragment's onDestroy, so it receives the call
        // twice on teardown.
        presenterDelegate.onDestroy();
    }

    @Override
    public void onStart() {
        super.onStart();
        presenterDelegate.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        presenterDelegate.refreshAndRetry();
    }

    @Override
    public void onStop() {
        super.onStop();
        presenterDelegate.checkNetwork();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The null check covers results delivered before onAttach has created the manager.
        if (presenterDelegate != null)
            presenterDelegate.onActivityResult(requestCode, resultCode, data);
    }


    @Override
    public void onDestroy() {
        try {
            super.onDestroy();
        } catch (NullPointerException e) {
            //忽略父类销毁时抛出的空指针
        }
        // Runs even when super.onDestroy threw the NullPointerException caught above.
        presenterDelegate.onDestroy();
    }

    @Override
    public void finishActivity() {
        Activity activity = getActivity();
        // Does nothing when the fragment is not attached to an activity.
        if (activity != null) {
            activity.finish();
        }
    }
}
