/*
 * Drives the splash screen: on a new intent it reads the stored agreement flag and either asks the
 * view for the user agreement or starts the proxy cache server, shows the launch page and loads
 * launch images off the main thread. The loaded images pass through an RxJava chain that keeps
 * those inside their time window and shows the first one its rule allows. If no image is shown,
 * the view is sent to the main page. A separate countdown reposts itself on the main handler once
 * a second until it reaches zero or stopCountdown sets the stopped flag.
 */
package com.jm.jiedian.activities.splash;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Predicate;
import io.reactivex.schedulers.Schedulers;

import android.content.Intent;
import android.support.annotation.Nullable;

import com.jm.jiedian.ProxyCacheManager;
import com.selrelor.baselib.db.JdDatabase;
import com.selrelor.baselib.entity.LaunchImage;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.tools.SharedPreferencesHelper;
import com.selrelor.baselib.tools.SingleContainer;
import com.selrelor.baselib.tools.TaskExecutor;
import com.selrelor.baselib.userconfig.UserConfigTools;

import java.util.List;

public class SplashPresenter extends BasePresenter<SplashView> {
    static final String TAG = SplashPresenter.class.getSimpleName();

    /**
     * Set only after the agreement has been accepted; a failure to start its server is logged and
     * does not keep the launch page from loading.
     */
    ProxyCacheManager startupManager = null;
    /**
     * The one pending countdown step on the main handler, or null when none is queued;
     * updateCountdown removes it before posting the next, so only one step is queued at a time.
     */
    @Nullable
    CountdownTask countdown = null;
    /**
     * 标识页面已经转到主页
     */
    boolean stopped = false;

    /**
     * 启动页图片加载的订阅
     */
    private Disposable subscription;

    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Read from the "settings" preferences and false when absent, so a first launch shows the
        // agreement.
        boolean agreed = (boolean) SharedPreferencesHelper.getInstance().get("settings", "user_agreement", false);
        if (agreed) {
            try {
                startupManager = ProxyCacheManager.getInstance();
                // Start errors are only logged, so the splash flow continues without the server.
                startupManager.startServer();
            } catch (Exception e) {
                Logger.error(TAG, e.getMessage());
            }
            // 加载启动页
            loadLaunchImagesAsync();
            // 这里先通知 view 显示图片，图片用 Rxjava 来加载，总是需要一点时间的
            getView().showLaunchPage();
        } else {
            getView().showUserAgreement();
        }
    }

    /**
     * 更新倒计时
     *
     * @param seconds 剩余秒数
     */
    void updateCountdown(int seconds) {
        // 页面已经转到主页，倒计时生命周期结束
        if (stopped) {
            return;
        }
        // 停掉任何正在执行的任务
        if (countdown != null) {
            // Removing the queued step first means a repeat or outside call restarts the count
            // instead of running two chains side by side.
            SingleContainer.getMainHandler().removeCallbacks(countdown);
            countdown = null;
        }
        SplashView view = getView();
        if (seconds > 0) {
            if (view != null) {
                view.updateCountdown(seconds);
            }
            // Each step shows its value and queues the next one a second later; starting from 3,
            // the view sees 3, 2 and 1, then onCountdownFinished when the step holding 0 runs.
            countdown = new CountdownTask(seconds - 1);                // 创建新的任务
            SingleContainer.getMainHandler().postDelayed(countdown, 1000L);            // 重新启动定时器
        } else {
            // 倒计时结束
            if (view != null) {
                view.onCountdownFinished();
            }
        }
    }

    /**
     * 强制停掉倒计时
     */
    void stopCountdown() {
        // Only a flag: a step already queued still runs, but updateCountdown returns at once, so
        // the chain ends with no further updates and no finish call.
        stopped = true;
    }

    /**
     * 异步线程加载启动页
     */
    private void loadLaunchImagesAsync() {
        // Runs on the TaskExecutor, so reading the launch image config does not block onNewIntent.
        TaskExecutor.getInstance().execute(this::fetchLaunchImages);
    }

    /**
     * 拉取启动页资源
     */
    private void fetchLaunchImages() {
        // 使用RxJava2方案展示启动页图片
        List<LaunchImage> launchImages = UserConfigTools.getLaunchImages();
        if (launchImages != null && launchImages.size() > 0) {
            // fromIterable emits on an IO thread, while filtering, tryShow and the final callback
            // run on the main thread. takeUntil passes each in-window image and completes right
            // after the first one tryShow shows. lastElement is therefore that image, or else the
            // last in-window image, or the blank default when none is in window.
            subscription = Observable.fromIterable(launchImages)
                    .observeOn(AndroidSchedulers.mainThread())
                    // 执行在IO线程
                    .subscribeOn(Schedulers.io())
                    .filter((Predicate<LaunchImage>) SplashPresenter::isWithinShowTime)
                    // 如果上面通过判断, 并且没有图片要展示, 就跳转下一个界面
                    .defaultIfEmpty(new LaunchImage())
                    .takeUntil(this::tryShow)
                    .lastElement()
                    .subscribe(this::goToMainIfNotShown);
        } else {
            // 没有可显示图片，转到主页面
            if (isViewAttached()) {
                // An empty or missing list skips the image chain and leaves the splash at once.
                getView().goToMain();
            }
        }
    }

    private static boolean isWithinShowTime(LaunchImage launchImage) throws Exception {
        // Times are compared in whole epoch seconds and both bounds are exclusive: with begin 100
        // and end 200, now 150 passes while 100 or 200 does not; a value that is not a number
        // makes parseLong throw.
        long now = System.currentTimeMillis() / 1000L;
        long startTime = Long.parseLong(launchImage.showTimeBegin);
        long endTime = Long.parseLong(launchImage.showTimeEnd);
        // 判断 now 是否在显示时间范围内
        return now > startTime && now < endTime;
    }

    private boolean tryShow(LaunchImage launchImage) throws Exception {
        // Rule 1 shows the image with no limit. Rule 2 shows it while the stored count is under
        // the limit, so with limit 3 it appears while the count is 0, 1 or 2. Any other rule is
        // logged and skipped.
        switch (launchImage.showRule) {
            case 1:
                showImage(launchImage);
                return true;
            case 2:
                if (launchImage.showCount < launchImage.showRuleLimit) {
                    showImage(launchImage);
                    return true;
                } else {
                    return false;
                }
            default:
                Logger.warn(TAG, "Unknown rule -> " + launchImage.showRule);
                return false;
        }

    }

    private void goToMainIfNotShown(LaunchImage launchImage) throws Exception {
        // 图片没有显示出去, 就跳转下一个界面
        if (!launchImage.isShown && isViewAttached()) {
            getView().goToMain();
        }
    }

    private void showImage(LaunchImage launchImage) {
        // With no view the image is neither counted nor marked shown, although tryShow still
        // returns true and ends the chain.
        if (getView() == null) {
            return;
        }
        // The count is raised before saving, so rule 2 sees the new total on the next launch.
        ++launchImage.showCount;
        launchImage.isShown = true;
        getView().showImage(launchImage);

        // 更新记录用异步线程处理
        TaskExecutor.getInstance().execute(() -> saveLaunchImage(launchImage));
    }

    private static void saveLaunchImage(LaunchImage launchImage) {
        // Writes the changed count and shown flag back through the database DAO.
        JdDatabase.getInstance().getSafeDao().update(launchImage);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Ends the launch image chain when the page is destroyed before the chain completes.
        if (subscription != null) {
            subscription.dispose();
        }
    }

    /**
     * One countdown step; it holds the value that is shown when the main handler runs it.
     */
    class CountdownTask implements Runnable {
        int seconds;

        public CountdownTask(int seconds) {
            this.seconds = seconds;
        }

        @Override
        public void run() {
            // 页面已经转到主页，倒计时生命周期结束
            if (!isViewAttached()) {
                return;
            }
            updateCountdown(seconds);
        }
    }
}
