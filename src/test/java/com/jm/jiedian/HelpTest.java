/*
 * Drives the help screens through AppRunner; every test launches the app from its splash screen,
 * logs in with its own mobile number and opens the screen under test by route, as ProfileTest.open
 * does for a link. Results are read from the views and also from HelpApis, whose static
 * answerMarks and reports collections hold what the app sent. The ScanTest camera shadow is
 * installed for the whole class, so the cabinet report can locate a station by scanning. After
 * each test the camera driver is closed and the shadow's opened handle cleared, so the next scan
 * starts from nothing.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.activities.CallPhoneActivity;
import com.jm.jiedian.activities.WebViewActivity;
import com.jm.jiedian.activities.agreement.AgreementActivity;
import com.jm.jiedian.activities.customservice.CustomServiceActivity;
import com.jm.jiedian.activities.faultreport.FaultReportActivity;
import com.jm.jiedian.activities.home.HomeActivity;
import com.jm.jiedian.activities.home.presenter.HomePresenter;
import com.jm.jiedian.activities.zxing.QrCodeActivity;
import com.jm.jiedian.activities.zxing.camera.CameraManager;
import com.jm.jiedian.dialog.ServiceCenterDialogActivity;
import com.selrelor.baselib.web.UrlWebViewClient;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

import backend.HelpApis;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Help from the app's start: the service centre of the home notices, the customer service page,
 * fault reports (the cabinet located by the scan page), agreements, web pages and the hotline.
 * Legacy graphics: in native mode BitmapFactory.decodeFile, which the picture upload uses, needs
 * java.io opened to Robolectric on this JDK.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = ScanTest.DeviceCamera.class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
public class HelpTest {

    /**
     * Base of the static web pages. The FAQ test loads a page under it, and the report result page
     * is expected under it with the new report's id appended.
     */
    static final String PAGES = "http://api-qa.product.example/static/";

    @After
    public void reset() {
        // The CameraManager singleton may be null when no test in the run has opened the camera,
        // hence the check before closing its driver.
        if (CameraManager.getInstance() != null) {
            CameraManager.getInstance().closeDriver();
        }
        // The opened field is static, so without this a camera handle from one test would still be
        // set in the next.
        ScanTest.DeviceCamera.opened = null;
    }

    @Test
    public void serviceCentreShowsTheHomeNoticeEntries() {
        // A logged-in user is needed: the home notices that feed the service centre are only
        // fetched on resume when logged in.
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        ProfileTest.login(splash, "13800000201");
        // The from=splash extra makes the home route behave as the hand-over that splash itself
        // makes.
        Bundle fromSplash = new Bundle();
        fromSplash.putString("from", "splash");
        HomeActivity home = (HomeActivity) ProfileTest.open(runner, splash, "sharepower://page/home", fromSplash);
        // The home notices (on resume, logged in) hand their first control to the service centre.
        assertTrue(AppRunner.waitFor(() -> ((HomePresenter) home.getPresenter()).serviceControl != null, 10000));

        // The service_center action route opens ServiceCenterDialogActivity as a screen of its
        // own, on top of home.
        Activity centre = ProfileTest.open(runner, home, "sharepower://action/service_center");
        assertTrue(centre instanceof ServiceCenterDialogActivity);
        String shown = AppRunner.describe(centre);
        // The title, the two top-level entries, the question entry and the cancel button must all
        // be in the centre's text.
        for (String text : Arrays.asList("客服中心", "故障申报", "在线客服", "常见问题", "取消")) {
            assertTrue(shown, shown.contains(text));
        }
        // An entry with entries drills down; a leaf opens its page with its title.
        tapEntry(centre, "故障申报");
        // After drilling into the fault entry the centre lists its sub-entries, such as the
        // cabinet fault, and no longer shows the top-level online service entry.
        assertTrue(ProfileTest.shows(centre, "充电柜故障"));
        assertFalse(ProfileTest.shows(centre, "在线客服"));
        // This entry has no sub-entries, so tapping it opens the fault report page instead of
        // drilling further.
        tapEntry(centre, "其他问题");
        Activity report = runner.next(5000);
        assertTrue(String.valueOf(report), report instanceof FaultReportActivity);
        assertEquals("其他问题", ((TextView) report.findViewById(R.id.toolbar_title)).getText().toString());
        // A report opened from a leaf that is not the cabinet fault keeps the cabinet section,
        // with its scan button, hidden.
        assertEquals(View.GONE, report.findViewById(R.id.cabinet_fault_report).getVisibility());

        // Cancel finishes the centre; the report page stays open behind it.
        ProfileTest.click(centre, "取消");
        assertTrue(centre.isFinishing());

        // The fault report of customer service, opened twice, and the whole service centre after it.
        Activity service = ProfileTest.open(runner, home, "sharepower://page/customer_service");
        ProfileTest.waitShows(service, "故障申报");
        // Opening the fault list twice checks that the first visit does not use up its entries:
        // the second visit still shows the cabinet fault.
        for (int i = 0; i < 2; i++) {
            ProfileTest.click(service, "故障申报");
            Activity faults = runner.next(5000);
            assertTrue(AppRunner.describe(faults), ProfileTest.shows(faults, "充电柜故障"));
            ProfileTest.click(faults, "取消");
        }
        // After those drill-downs a fresh service centre still starts at its top level with the
        // online service entry.
        assertTrue(ProfileTest.shows(ProfileTest.open(runner, home, "sharepower://action/service_center"), "在线客服"));
    }

    @Test
    public void customerServiceAnswersQuestionsAndTakesMarks() {
        AppRunner runner = AppRunner.start();
        Activity service = openFromStart(runner, "13800000202", "sharepower://page/customer_service");
        assertTrue(service instanceof CustomServiceActivity);
        // The suggested question only appears once the customer service page has loaded its
        // question list.
        ProfileTest.waitShows(service, "充电宝无法充电怎么办？");
        assertTrue(ProfileTest.shows(service, "猜你想问"));

        ProfileTest.click(service, "充电宝无法充电怎么办？");
        ProfileTest.waitShows(service, "请确认接口已插紧");
        RecyclerView list = service.findViewById(R.id.custom_service_list);
        // The answer row is second from the end of the list's current children, so the useful
        // button is taken from that row only.
        View answer = list.getChildAt(list.getChildCount() - 2);
        answer.findViewById(R.id.custom_service_response_useful).performClick();
        // Question 101 is marked as useful with the value "1" in the backend's record of marks.
        assertTrue(AppRunner.waitFor(() -> "1".equals(HelpApis.answerMarks.get("101")), 5000));
        // Marked: the answer's button for the mark given is off, the other one only says so.
        assertTrue(AppRunner.waitFor(() -> !findButton(list, R.id.custom_service_response_useful).isEnabled(), 5000));
        findButton(list, R.id.custom_service_response_unuseful).performClick();
        // The second mark is refused in the app with a toast, and the record of marks keeps the
        // first value.
        assertEquals("已经回复过该问题啦~", ProfileTest.toast());
        assertEquals("1", HelpApis.answerMarks.get("101"));
    }

    @Test
    public void cabinetReportLocatesTheStationByScanningAndRefusesAShortDescription() throws Exception {
        AppRunner runner = AppRunner.start();
        FaultReportActivity report = (FaultReportActivity) openFromStart(runner, "13800000203",
                "sharepower://page/report_fault_cabinet?fault_type=cabinet");
        Button submit = report.findViewById(R.id.submit_btn);
        EditText desc = report.findViewById(R.id.question_desc);
        desc.setText("柜子无法归还");
        // No station located yet: nothing to send.
        assertFalse(submit.isEnabled());

        report.findViewById(R.id.scan_btn).performClick();
        Activity scan = runner.next(5000);
        assertTrue(String.valueOf(scan), scan instanceof QrCodeActivity);
        // The scan page is started with flag "2", which makes it hand the scanned station back to
        // the report instead of borrowing.
        assertEquals("2", scan.getIntent().getStringExtra("flag"));
        // The camera must be started before a code can be shown to it.
        ScanTest.startCamera((QrCodeActivity) scan);
        ScanTest.show((QrCodeActivity) scan, ScanTest.STATION);
        // The report now names the located station and offers to scan again; with a station and a
        // description, submit is enabled.
        assertTrue(AppRunner.waitFor(() -> ProfileTest.shows(report, "网点ST0042A1"), 5000));
        assertTrue(ProfileTest.shows(report, "重新扫描"));
        assertTrue(submit.isEnabled());
        // An empty description cannot be sent; fewer than 8 characters are refused in the app.
        desc.setText("");
        assertFalse(submit.isEnabled());
        desc.setText("柜子无法归还");
        submit.performClick();
        // Six characters are enabled for sending but refused on submit, since the app asks for at
        // least eight.
        assertEquals("亲，至少输入8个字哦~", ProfileTest.toast());
        // The number of reports before the valid submit, so the next check proves exactly one
        // report was added.
        int sent = HelpApis.reports.size();
        // Eighteen characters pass the length check; a successful send finishes the report page
        // with a success toast.
        desc.setText("柜子无法归还充电宝，一直提示卡槽已满");
        submit.performClick();
        assertTrue(AppRunner.waitFor(report::isFinishing, 5000));
        assertEquals("提交成功", ProfileTest.toast());
        HelpApis.Report last = HelpApis.reports.get(HelpApis.reports.size() - 1);
        assertEquals(sent + 1, HelpApis.reports.size());
        assertEquals("cabinet", last.faultType);
        // The scanned code is sent as the report's req value, and the type is the one from the
        // route.
        assertEquals(ScanTest.STATION, last.req);
        Activity result = runner.next(5000);
        assertTrue(result instanceof WebViewActivity);
        // After sending, a web page opens at the fault report page with the new report's id in its
        // query.
        assertEquals(PAGES + "fault_report.html?report_id=" + last.id, result.getIntent().getStringExtra("url"));
    }

    @Test
    public void chargerReportFromServiceDialogSendsTheChosenTagsAndPicture() throws Exception {
        AppRunner runner = AppRunner.start();
        Activity service = openFromStart(runner, "13800000204", "sharepower://page/customer_service");
        ProfileTest.waitShows(service, "故障报修");
        ProfileTest.click(service, "故障报修");
        // The repair button opens a dialog of fault kinds rather than a new screen, so the entry
        // is tapped inside the dialog's window.
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        tapEntry(dialog.getWindow().getDecorView(), "充电宝故障");
        FaultReportActivity report = (FaultReportActivity) runner.next(5000);
        assertNotNull(report);
        ProfileTest.waitShows(report, "接口松动");
        // A charger report hides the cabinet section, so no scan is needed before sending.
        assertEquals(View.GONE, report.findViewById(R.id.cabinet_fault_report).getVisibility());

        Button submit = report.findViewById(R.id.submit_btn);
        ((EditText) report.findViewById(R.id.question_desc)).setText("充电宝接口松动，插上线时断时续");
        // Text alone is not enough for a charger report: submit waits for at least one fault tag.
        assertFalse(submit.isEnabled());
        ProfileTest.click(report, "接口松动");
        assertTrue(submit.isEnabled());

        // A picture from the album: the placeholder, then the album row of the picker.
        File file = new File(AppRunner.app().getCacheDir(), "fault.png");
        // A 40 by 30 picture filled with one colour and written as a PNG to the cache dir, so the
        // album pick has a real file to decode and upload.
        Bitmap bitmap = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(0xff3366cc);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // ScanTest.Gallery serves the file at this path when the content URI below is opened.
        ScanTest.Gallery.path = file.getPath();
        // The provider is registered under the authority gallery.test, which the picked URI below
        // points at.
        Robolectric.setupContentProvider(ScanTest.Gallery.class, "gallery.test");
        ViewGroup pics = report.findViewById(R.id.upload_pic_layout);
        // Before any upload the picture layout holds one child, the placeholder that opens the
        // picker.
        assertTrue(AppRunner.waitFor(() -> pics.getChildCount() == 1, 5000));
        ((ViewGroup) pics.getChildAt(0)).getChildAt(0).performClick();
        ListView rows = ShadowDialog.getLatestDialog().findViewById(R.id.listview_content);
        rows.performItemClick(rows.getChildAt(0), 0, 0);
        // The album row starts an ACTION_PICK intent for result; the test answers it with
        // RESULT_OK and a content URI of the registered provider, as the system album would.
        ShadowActivity.IntentForResult pick = shadowOf(report).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        shadowOf(report).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.parse("content://gallery.test/images/1")));
        // The upload is asynchronous; its end is seen only through the success toast, so the wait
        // is on that text.
        assertTrue(AppRunner.waitFor(() -> "图片上传成功".equals(ShadowToast.getTextOfLatestToast()), 10000));
        // The picture stands before the placeholder.
        assertEquals(2, pics.getChildCount());

        submit.performClick();
        assertTrue(AppRunner.waitFor(report::isFinishing, 5000));
        HelpApis.Report last = HelpApis.reports.get(HelpApis.reports.size() - 1);
        assertEquals("charger", last.faultType);
        // The one tag chosen is sent as code 3, and the one uploaded picture is attached.
        assertEquals(Collections.singletonList(3), last.codes);
        assertEquals(1, last.pictures.size());
    }

    @Test
    public void agreementPageShowsTheLabelsAgreement() {
        AppRunner runner = AppRunner.start();
        // The label query names the agreement to show; user_service shows the user service
        // agreement with its sections.
        Activity agreement = openFromStart(runner, "13800000205", "sharepower://page/agreement?label=user_service");
        assertTrue(agreement instanceof AgreementActivity);
        ProfileTest.waitShows(agreement, "用户服务协议");
        assertTrue(ProfileTest.shows(agreement, "一、服务内容"));
        assertTrue(ProfileTest.shows(agreement, "租借期间请妥善保管充电宝。"));
    }

    @Test
    public void webLinkOpensThePageAndItsRoutesOpenScreens() {
        AppRunner runner = AppRunner.start();
        // An http link of the app's pages opens WebViewActivity instead of a route screen.
        Activity web = openFromStart(runner, "13800000206", PAGES + "faq.html");
        assertTrue(web instanceof WebViewActivity);
        WebView view = web.findViewById(R.id.webView);
        assertEquals(PAGES + "faq.html", shadowOf(view).getLastLoadedUrl());
        // The web view's user agent gets a client suffix with the app version appended to the
        // default string.
        assertTrue(view.getSettings().getUserAgentString().endsWith(" client_v/5.420 jiedian/5.420"));
        // A link of the page to a route opens its screen in the app.
        assertTrue(shadowOf(view).getWebViewClient() instanceof UrlWebViewClient);
        // The app's client returns true for a sharepower route, so the web view does not load it
        // and the app opens the route's screen instead.
        assertTrue(shadowOf(view).getWebViewClient().shouldOverrideUrlLoading(view, "sharepower://page/agreement?label=battery_sale"));
        Activity agreement = runner.next(5000);
        assertTrue(agreement instanceof AgreementActivity);
        ProfileTest.waitShows(agreement, "充电宝购买协议");
    }

    @Test
    public void hotlineButtonDialsThroughCallPhone() {
        AppRunner runner = AppRunner.start();
        Activity service = openFromStart(runner, "13800000207", "sharepower://page/customer_service");
        ProfileTest.waitShows(service, "猜你想问");
        ProfileTest.click(service, "联系客服");
        Activity call = runner.next(5000);
        assertTrue(String.valueOf(call), call instanceof CallPhoneActivity);
        // CallPhoneActivity finishes at once after handing the number to the dialler.
        assertTrue(call.isFinishing());
        Intent dial = shadowOf(AppRunner.app()).getNextStartedActivity();
        // ACTION_DIAL only fills in the dialler with the hotline number; nothing is called until
        // the user confirms there.
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:400-000-0000", dial.getDataString());
    }

    // ---- helpers ----

    /** Launches the app, logs in as mobile and opens url from the first screen, as a link does. */
    static Activity openFromStart(AppRunner runner, String mobile, String url) {
        // Logging in on the splash screen first means routes that need a user open their screen
        // rather than the login page.
        Activity splash = runner.launch();
        ProfileTest.login(splash, mobile);
        return ProfileTest.open(runner, splash, url);
    }

    /** Taps the icon of the service centre entry titled text. */
    static void tapEntry(Activity activity, String text) {
        // The decor view covers the whole window, so entries anywhere on the screen are found.
        tapEntry(activity.getWindow().getDecorView(), text);
    }

    static void tapEntry(View root, String text) {
        // The title text and the icon share a parent, so the icon is found through the title's
        // parent; a missing title fails with the title as message.
        TextView title = ProfileTest.findText(root, text);
        assertNotNull(text, title);
        ((View) title.getParent()).findViewById(R.id.fault_report_item_image).performClick();
        // Its condition holds at once and the result is ignored; it only runs one wait call after
        // the tap.
        AppRunner.waitFor(() -> true, 50);
    }

    static Button findButton(RecyclerView list, int id) {
        // The search runs from the last child backwards, so the newest row with such a button
        // wins; no row with it fails the test.
        for (int i = list.getChildCount() - 1; i >= 0; i--) {
            Button button = list.getChildAt(i).findViewById(id);
            if (button != null) {
                return button;
            }
        }
        throw new AssertionError("no button " + id);
    }
}
