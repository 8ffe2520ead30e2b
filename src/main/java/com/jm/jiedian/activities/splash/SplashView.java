/*
 * Callbacks the splash presenter uses to show the agreement, launch page, images and countdown,
 * and to move to the main page.
 */
package com.jm.jiedian.activities.splash;

import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.mvp.MvpView;

public interface SplashView extends MvpView {
    void updateCountdown(int seconds);

    void showImage(LaunchImage launchImage);

    void onCountdownFinished();

    void showUserAgreement();

    void goToMain();

    void showLaunchPage();
}
