/*
 * Sends one screen's lifecycle and retry events to a whole group of presenters, so a screen can
 * hold several presenters behind one object.
 */
package com.selrelor.baselib.mvp.dispatch;

import android.content.Intent;
import android.os.Bundle;

import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.MvpView;

public interface PresenterManager {

    void addPresenters(BasePresenter... presenters);

    void attachView(MvpView view);

    void onCreate(Bundle savedInstanceState);

    void onStart();

    void onActivityResult(int requestCode, int resultCode, Intent data);

    void onNewIntent(Intent intent);

    void refreshAndRetry();

    void onPause();

    void checkNetwork();

    void onDestroy();
}
