/*
 * Keeps its presenters in the order they were added and forwards every call to each of them in
 * that order. The constructor is package-private, so code outside the package gets an instance
 * through create. Call addPresenters before attachView, because attachView only reaches presenters
 * already in the list. onDestroy detaches every presenter's view but keeps the presenters in the
 * list.
 */
package com.selrelor.baselib.mvp.dispatch;

import android.content.Intent;
import android.os.Bundle;

import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.MvpView;

import java.util.ArrayList;

public class PresenterManagerImpl implements PresenterManager {

    /**
     * Keeps insertion order, which is the dispatch order. Duplicates are kept out by the contains
     * check in addPresenters, which compares with equals.
     */
    ArrayList<BasePresenter> presenters = new ArrayList<>();

    PresenterManagerImpl() {
    }

    public static PresenterManager create() {
        return new PresenterManagerImpl();
    }

    @Override
    public void addPresenters(BasePresenter... items) {
        for (BasePresenter item : items) {
            // Skips null entries and any presenter already present, so adding the same presenter
            // twice does not make it receive each event twice.
            if (item != null && !presenters.contains(item)) {
                presenters.add(item);
            }
        }
    }

    @Override
    public void attachView(MvpView view) {
        // A null view is ignored, so this cannot be used to detach; detaching happens through
        // onDestroy.
        if (view == null) {
            return;
        }
        for (BasePresenter presenter : presenters) {
            // Compares by identity and skips presenters already holding this exact view.
            if (presenter.getView() != view) {
                presenter.attachView(view);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        for (BasePresenter presenter : presenters) {
            presenter.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void onNewIntent(Intent intent) {
        for (BasePresenter presenter : presenters) {
            presenter.onNewIntent(intent);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        for (BasePresenter presenter : presenters) {
            presenter.onCreate(savedInstanceState);
        }
    }

    @Override
    public void onStart() {
        for (BasePresenter presenter : presenters) {
            presenter.onStart();
        }
    }

    @Override
    public void refreshAndRetry() {
        for (BasePresenter presenter : presenters) {
            presenter.refreshAndRetry();
        }
    }

    @Override
    public void onPause() {
        for (BasePresenter presenter : presenters) {
            presenter.onPause();
        }
    }

    @Override
    public void checkNetwork() {
        for (BasePresenter presenter : presenters) {
            presenter.checkNetwork();
        }
    }

    @Override
    public void onDestroy() {
        // Each presenter's view is null after this loop, but the list still holds the presenters.
        // A later refreshAndRetry still reaches them and returns at its isViewAttached check.
        for (BasePresenter presenter : presenters) {
            presenter.onDestroy();
        }
    }
}
