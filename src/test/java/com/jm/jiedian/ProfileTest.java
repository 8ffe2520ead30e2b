/*
 * Exercises the profile, coupon, discount card, settings, event and ad screens under Robolectric
 * against the in-process backend. The static helpers log a number in through the app's own SMS and
 * token calls, open screens through the router and take the next screen the runner records, and
 * read or tap views by their exact visible text. Tests add promo codes, cards and reply edits
 * through backend helpers, act on the screens as a user would, then check screen text, toasts,
 * dialogs and backend records. Login state lives in DataManager, so tests clear it first where
 * they need a fresh user or no user.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.support.v4.view.ViewPager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.jm.jiedian.activities.event.EventCenterActivity;
import com.jm.jiedian.activities.usercenter.CropPictureActivity;
import com.jm.jiedian.activities.usercenter.coupon.CouponActivity;
import com.jm.jiedian.activities.usercenter.coupon.DiscountCardSaleActivity;
import com.jm.jiedian.activities.usercenter.coupon.ExpiredCouponActivity;
import com.jm.jiedian.activities.usercenter.userinfo.UserCenterActivity;
import com.jm.jiedian.keyboard.AdReporter;
import com.jm.jiedian.widget.BadgeView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.PushSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.HashMap;
import java.util.Map;

import backend.Backend;
import backend.ProfileApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ProfileTest {

    // ---- helpers ----

    /** Logs in as mobile through the backend's SMS code and the app's TokenUtils, as login does. */
    static String login(Activity activity, String mobile) {
        // Clears any earlier login first; otherwise the uid wait below could pass at once on an
        // older user's uid.
        logout();
        BaseRequestEntity sms = new BaseRequestEntity();
        sms.setHeader(null, "UserCenter", "Mobile.smsVerifyCode");
        Map<String, Object> body = new HashMap<>();
        body.put("mobile", mobile);
        sms.setBody(body);
        // No listener: the reply is not used, only the code the backend recorded for this number.
        JMHttpRequest.request(activity, null, sms, null, null);
        assertTrue(AppRunner.waitFor(() -> AppRunner.backend().smsCode(mobile) != null, 5000));
        Map<String, Object> params = new HashMap<>();
        params.put("login_type", "mobile");
        params.put("mobile", mobile);
        params.put("code", AppRunner.backend().smsCode(mobile));
        // With no listener, success can only be seen through DataManager's uid becoming non-empty
        // within 5 s.
        TokenUtils.requestToken(activity, params, null);
        assertTrue(AppRunner.waitFor(() -> DataManager.getInstance().uid != null
                && !DataManager.getInstance().uid.isEmpty(), 5000));
        return DataManager.getInstance().uid;
    }

    /** Forgets a login of an earlier test, as the app's logout does. */
    static void logout() {
        // Clears the token and both ids; login relies on uid being empty after this.
        DataManager.getInstance().clearToken();
        DataManager.getInstance().uid = "";
        DataManager.getInstance().prettyUid = "";
    }

    static Activity open(AppRunner runner, Activity from, String url) {
        // Same as the four-argument form, without extras.
        return open(runner, from, url, null);
    }

    static Activity open(AppRunner runner, Activity from, String url, Bundle extras) {
        RouteBuilder builder = RouteBuilder.create(url);
        if (extras != null) {
            // Extras travel with the route, as the nickname test does with the current name.
            builder.addExtras2(extras);
        }
        builder.open(from);
        // Takes the screen from what the runner records, waiting up to 5 s; if there is none, the
        // test fails with the url in the message.
        Activity opened = runner.next(5000);
        assertNotNull("no screen for " + url, opened);
        return opened;
    }

    static boolean shows(Activity activity, String text) {
        return AppRunner.describe(activity).contains(text);
    }

    static void waitShows(Activity activity, String text) {
        // On timeout the message carries the whole screen text, showing what was displayed
        // instead.
        assertTrue(text + " not in\n" + AppRunner.describe(activity), AppRunner.waitFor(() -> shows(activity, text), 5000));
    }

    static TextView findText(View root, String text) {
        // The view must also be shown, meaning it and every ancestor are visible and attached, so
        // a hidden view with the same text is passed over.
        if (root instanceof TextView && text.contentEquals(((TextView) root).getText()) && root.isShown()) {
            return (TextView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                TextView found = findText(((ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static void click(Activity activity, String text) {
        View view = findText(activity.getWindow().getDecorView(), text);
        assertNotNull(text + " not in\n" + AppRunner.describe(activity), view);
        // As a tap: the innermost clickable view under the text takes it.
        while (!view.isClickable() && view.getParent() instanceof View) {
            view = (View) view.getParent();
        }
        // If nothing up to the root is clickable, the click goes to the view the loop stopped at.
        view.performClick();
        AppRunner.waitFor(() -> true, 50);
    }

    static void pause(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            // Wraps the checked interruption so callers need no throws clause.
            throw new IllegalStateException(e);
        }
    }

    static String toast() {
        AppRunner.waitFor(() -> true, 50);
        // Returns only the newest toast; if the expected toast has not appeared yet, an older
        // toast's text can be returned.
        return ShadowToast.getTextOfLatestToast();
    }

    // ---- coupons and discount cards ----

    @Test
    public void couponPageShowsCouponsAndCards() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = login(splash, "13800000101");
        // Adds a promo code with 30 as its last argument and grants card "102" as of now.
        ProfileApis.issuePromoCode(AppRunner.backend(), "WELCOME5", "新人券", "5", 30);
        ProfileApis.grantCard(AppRunner.backend(), uid, "102", System.currentTimeMillis() / 1000);

        Activity coupons = open(runner, splash, "sharepower://page/coupon?type=coupon");
        assertTrue(coupons instanceof CouponActivity);
        // No coupon yet: the empty page offers the code entry; redeeming lists the coupon.
        waitShows(coupons, "暂无可用优惠券");
        EditText code = (EditText) coupons.findViewById(R.id.exchange_et);
        code.setText("WELCOME5");
        // Redeeming is expected to list the coupon and show the success toast.
        click(coupons, "兑换");
        waitShows(coupons, "新人券");
        assertEquals("兑换成功", toast());

        click(coupons, "折扣卡");
        waitShows(coupons, "30天折扣卡");
        assertTrue(shows(coupons, "第1张"));
    }

    @Test
    public void promoCodeRefusedWhenEmptyUnknownOrUsed() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000102");
        ProfileApis.issuePromoCode(AppRunner.backend(), "ONCE1", "一次券", "3", 30);
        Activity coupons = open(runner, splash, "sharepower://page/coupon?type=coupon");
        waitShows(coupons, "暂无可用优惠券");
        EditText code = (EditText) coupons.findViewById(R.id.exchange_et);

        // An empty code is refused with the first toast, which is read right after the click.
        click(coupons, "兑换");
        assertEquals("请先输入兑换码", toast());

        code.setText("NOSUCH");
        click(coupons, "兑换");
        // The unknown-code toast follows a backend reply, so it is polled for up to 5 s; the list
        // stays empty.
        assertTrue(AppRunner.waitFor(() -> "兑换码不存在".equals(ShadowToast.getTextOfLatestToast()), 5000));
        assertTrue(shows(coupons, "暂无可用优惠券"));

        // Taps on the exchange button count only 2 s apart.
        pause(2100);
        code.setText("ONCE1");
        click(coupons, "兑换");
        waitShows(coupons, "一次券");
        // The list now has the code entry as its first row; a code is used only once.
        EditText entry = (EditText) coupons.findViewById(R.id.exchange_et);
        entry.setText("ONCE1");
        // A second pause also spaces this tap more than 2 s from the previous one.
        pause(2100);
        click(coupons, "兑换");
        // Reusing the code is refused with its own toast, again waited for because it comes from
        // the backend.
        assertTrue(AppRunner.waitFor(() -> "兑换码已被使用".equals(ShadowToast.getTextOfLatestToast()), 5000));
    }

    @Test
    public void expiredPageListsExpiredCardsAndCoupons() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = login(splash, "13800000103");
        // 100 days before now: 100 × 24 × 3600 = 8,640,000 s back.
        long longAgo = System.currentTimeMillis() / 1000 - 100 * 24 * 3600L;
        ProfileApis.grantCard(AppRunner.backend(), uid, "101", longAgo);
        // Passes -1 as the last argument, where the other codes pass 30.
        ProfileApis.issuePromoCode(AppRunner.backend(), "OLD1", "过期券", "2", -1);
        Activity coupons = open(runner, splash, "sharepower://page/coupon?type=coupon");
        waitShows(coupons, "暂无可用优惠券");
        ((EditText) coupons.findViewById(R.id.exchange_et)).setText("OLD1");
        click(coupons, "兑换");
        // Redeeming still succeeds; what differs is which list shows the coupon.
        assertTrue(AppRunner.waitFor(() -> "兑换成功".equals(ShadowToast.getTextOfLatestToast()), 5000));
        // An expired coupon is not usable: it shows on the expired page only.
        assertTrue(shows(coupons, "暂无可用优惠券"));

        // Opens the expired page; the card tab is read first, then the coupon tab.
        click(coupons, "查看失效券");
        Activity expired = runner.next(5000);
        assertTrue(expired instanceof ExpiredCouponActivity);
        waitShows(expired, "7天折扣卡");
        assertTrue(shows(expired, "过期"));
        click(expired, "优惠券");
        waitShows(expired, "过期券");
    }

    @Test
    public void discountCardSaleListsCardsAndBuysThroughPayment() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000104");
        Activity sale = open(runner, splash, "sharepower://page/discount_sale_list");
        assertTrue(sale instanceof DiscountCardSaleActivity);
        waitShows(sale, "30天折扣卡");
        assertTrue(shows(sale, "7天折扣卡"));

        // Finds the buy button in the row that holds the title, two parents up from the title
        // text.
        ViewGroup row = (ViewGroup) findText(sale.getWindow().getDecorView(), "30天折扣卡").getParent().getParent();
        row.findViewById(R.id.tv_buy).performClick();
        Dialog pay = ShadowDialog.getLatestDialog();
        assertNotNull(pay);
        assertTrue(pay.isShowing());
        // The pay dialog must show that card's price as exact text.
        assertNotNull(findText(pay.getWindow().getDecorView(), "29.90"));
    }

    @Test
    public void payDialogWithoutADefaultChannelWaitsForAChoice() {
        AppRunner runner = AppRunner.start();
        // Marks every payment in the sale list reply as non-default; editReplies returns the
        // previous handler.
        Backend.Handler saleList = AppRunner.editReplies("CouponV2.saleList", body -> {
            for (Object payment : body.getJSONArray("payment_list")) {
                ((JSONObject) payment).put("is_default", "0");
            }
        });
        try {
            Activity splash = runner.launch();
            login(splash, "13800000141");
            Activity sale = open(runner, splash, "sharepower://page/discount_sale_list");
            waitShows(sale, "30天折扣卡");
            ViewGroup row = (ViewGroup) findText(sale.getWindow().getDecorView(), "30天折扣卡").getParent().getParent();
            row.findViewById(R.id.tv_buy).performClick();
            Dialog pay = ShadowDialog.getLatestDialog();
            // Nothing is chosen yet, so paying waits with the dialog open.
            pay.findViewById(R.id.ok).performClick();
            assertTrue(pay.isShowing());
        } finally {
            // Restored in finally so the edited reply is undone even when an assertion fails.
            AppRunner.backend().registry.put("CouponV2.saleList", saleList);
        }
    }

    // ---- profile and settings ----

    @Test
    public void userCenterShowsTheUserAndOpensEntries() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000105");
        Activity center = open(runner, splash, "sharepower://page/user_center");
        assertTrue(center instanceof UserCenterActivity);
        waitShows(center, "用户0105");
        assertTrue(shows(center, "推送设置"));
        ViewPager ad = (ViewPager) center.findViewById(R.id.usercenter_ad_vp);
        // Exactly one ad page is expected; tapping it opens the event center.
        assertTrue(AppRunner.waitFor(() -> ad.getAdapter() != null && ad.getAdapter().getCount() == 1, 5000));
        ad.getChildAt(0).performClick();
        assertTrue(runner.next(5000) instanceof EventCenterActivity);

        // Back on the center, the coupon entry opens the coupon page.
        click(center, "优惠券");
        Activity coupons = runner.next(5000);
        assertTrue(coupons instanceof CouponActivity);
    }

    @Test
    public void userCenterWithoutLoginShowsNotLoggedIn() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // Logs out after launch, so the center is opened with no user.
        logout();
        Activity center = open(runner, splash, "sharepower://page/user_center");
        waitShows(center, "未登录");
        assertTrue(shows(center, "我的订单"));
    }

    @Test
    public void nicknameEditSavesAndRefusesEmpty() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000106");
        Bundle extras = new Bundle();
        // Passes the current name as an extra, the way the edit screen is given it.
        extras.putString("nick_name", "用户0106");
        Activity edit = open(runner, splash, "sharepower://page/nickname_edit", extras);
        EditText name = (EditText) edit.findViewById(R.id.nickname_et);
        TextView ok = (TextView) edit.findViewById(R.id.ok_tv);

        // Blank text, even only spaces, leaves OK disabled; a real name enables it.
        name.setText("  ");
        assertTrue(!ok.isEnabled());
        name.setText("充电达人");
        assertTrue(ok.isEnabled());
        // Saving finishes the screen; the center opened afterwards must show the new name.
        ok.performClick();
        assertTrue(AppRunner.waitFor(edit::isFinishing, 5000));

        Activity center = open(runner, splash, "sharepower://page/user_center");
        waitShows(center, "充电达人");
    }

    @Test
    public void pushSettingsAreKept() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // Push settings are checked with no user logged in.
        logout();
        Activity push = open(runner, splash, "sharepower://page/pushSet");
        View pushRow = push.findViewById(R.id.push);
        // Turning push off asks for confirmation first; the setting changes only after "仍要关闭" is
        // clicked.
        pushRow.findViewById(R.id.switch_btn).performClick();
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertTrue(confirm.isShowing());
        findText(confirm.getWindow().getDecorView(), "仍要关闭").performClick();
        assertTrue(!PushSettings.isPushEnabled());

        // A newly opened page reflects the stored settings, checked by the drawable each switch
        // was created from: push off, the personal switch still on.
        Activity again = open(runner, splash, "sharepower://page/pushSet");
        ImageView pushSwitch = (ImageView) again.findViewById(R.id.push).findViewById(R.id.switch_btn);
        assertEquals(R.drawable.switch_btn_off, shadowOf(pushSwitch.getDrawable()).getCreatedFromResId());
        ImageView personal = (ImageView) again.findViewById(R.id.personal).findViewById(R.id.switch_btn);
        assertEquals(R.drawable.switch_btn_on, shadowOf(personal.getDrawable()).getCreatedFromResId());
        // Turning push on again needs no confirmation.
        pushSwitch.performClick();
        assertTrue(PushSettings.isPushEnabled());
    }

    @Test
    public void aboutShowsVersionAndUid() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        String uid = login(splash, "13800000107");
        Activity about = open(runner, splash, "sharepower://page/about_me");
        // The about page must show the version text and the uid prefixed with U.
        assertTrue(shows(about, "示例V5.420"));
        assertTrue(shows(about, "U" + uid));
    }

    @Test
    public void avatarCropWritesTheFramedSquare() throws Exception {
        AppRunner runner = AppRunner.start();
        runner.launch();
        java.io.File dir = java.nio.file.Files.createTempDirectory("crop").toFile();
        java.io.File picture = new java.io.File(dir, "picked.png");
        // A 400 × 300 picture, not square, saved as PNG in a temp folder.
        android.graphics.Bitmap source = android.graphics.Bitmap.createBitmap(400, 300, android.graphics.Bitmap.Config.ARGB_8888);
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(picture)) {
            source.compress(android.graphics.Bitmap.CompressFormat.PNG, 100, out);
        }
        // Starts the crop screen directly with the picture's file URI and the folder and name to
        // write the result to.
        android.content.Intent intent = new android.content.Intent(AppRunner.app(), CropPictureActivity.class);
        intent.putExtra("Pic_Uri", android.net.Uri.fromFile(picture).toString());
        intent.putExtra("Upload_file_Path", dir.getPath());
        intent.putExtra("Upload_file_Name", "avatar.jpg");
        Activity crop = runner.open(intent);
        // Confirming must report RESULT_OK and write avatar.jpg as a square image, whatever the
        // source's shape.
        click(crop, "确定");
        assertEquals(Activity.RESULT_OK, shadowOf(crop).getResultCode());
        android.graphics.Bitmap written = android.graphics.BitmapFactory.decodeFile(new java.io.File(dir, "avatar.jpg").getPath());
        assertNotNull(written);
        assertEquals(written.getWidth(), written.getHeight());
    }

    // ---- events and ads ----

    @Test
    public void eventCenterListsEventsAndOpensOne() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        login(splash, "13800000108");
        Activity events = open(runner, splash, "sharepower://page/activity_center");
        waitShows(events, "活动中心");
        ListView list = (ListView) events.findViewById(R.id.content_lv);
        // The list must load more than 3 entries within 5 s.
        assertTrue(AppRunner.waitFor(() -> list.getAdapter() != null && list.getCount() > 3, 5000));
        // New entries carry a dot until they are opened once.
        assertEquals(2, count(events.getWindow().getDecorView(), BadgeView.class));
        click(events, "折扣卡");
        assertTrue(runner.next(5000) instanceof DiscountCardSaleActivity);
        AppRunner.waitFor(() -> true, 100);
        // Opening one entry clears its dot, so after returning the count drops from 2 to 1.
        assertEquals(1, count(events.getWindow().getDecorView(), BadgeView.class));

        // The banner image opens the same sale page.
        events.findViewById(R.id.img_iv).performClick();
        assertTrue(runner.next(5000) instanceof DiscountCardSaleActivity);
    }

    /**
     * Counts the root and every descendant that is an instance of type, hidden views included.
     */
    static int count(View root, Class<?> type) {
        int n = type.isInstance(root) ? 1 : 0;
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                n += count(((ViewGroup) root).getChildAt(i), type);
            }
        }
        return n;
    }

    @Test
    public void adPageShowsItsPages() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        Activity ads = open(runner, splash, "sharepower://page/adpage");
        // Reads the ad pager at once with no wait; 10 pages are expected.
        assertEquals(10, ((ViewPager) ads.findViewById(R.id.ad_page_viewpager)).getAdapter().getCount());
    }

    @Test
    public void adEventsAreReported() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // Counts the events first, so the new event is the one at index before, the first added
        // after the report.
        int before = ProfileApis.adEvents(AppRunner.backend()).size();
        // Reports a click on the common banner of the borrow result page, with its end time.
        AdReporter.reportAdEvent(splash, "sharepower://page/borrow_result", "banner", "banner-common", "click", "1700000000");
        assertTrue(AppRunner.waitFor(() -> ProfileApis.adEvents(AppRunner.backend()).size() > before, 5000));
        JSONObject event = ProfileApis.adEvents(AppRunner.backend()).get(before);
        assertEquals("banner", event.getString("position"));
        assertEquals("banner-common", event.getString("label"));
        assertEquals("click", event.getString("type"));
        assertEquals("1700000000", event.getString("end_time"));
    }
}
