/*
 * Tests the user details screen and the screens its rows lead to. Each test starts the app, logs
 * in with its own phone number and opens the details route through details(). It then taps rows
 * with tapRow and follows each activity the app starts with runner.next. Results from those
 * activities are passed back by hand through receiveResult. Static switches and edited backend
 * replies are put back in finally blocks so later tests see them unchanged.
 */
package com.jm.jiedian;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.alipay.sdk.app.AuthTask;
import com.jm.jiedian.activities.usercenter.CropPictureActivity;
import com.jm.jiedian.activities.usercenter.userinfo.UserActivity;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.login.activity.SL_AlipayHandlerActivity;
import com.selrelor.baselib.tools.DeviceUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;

import backend.Backend;
import backend.ProfileApis;

import static com.jm.jiedian.ProfileTest.click;
import static com.jm.jiedian.ProfileTest.findText;
import static com.jm.jiedian.ProfileTest.login;
import static com.jm.jiedian.ProfileTest.open;
import static com.jm.jiedian.ProfileTest.shows;
import static com.jm.jiedian.ProfileTest.waitShows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h800dp")
public class UserDetailTest {

    /**
     * LocalBroadcastManager keeps its instance in a static field, which outlives a test's app: the
     * details screens of earlier tests, never destroyed, would otherwise also get the bind broadcast.
     */
    @Before
    public void forgetEarlierReceivers() throws ReflectiveOperationException {
        // Setting the static instance to null makes the next getInstance build a fresh manager
        // with no receivers.
        Field instance = LocalBroadcastManager.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /** Taps the row of the details list that shows the text. */
    static void tapRow(Activity details, String text) {
        ListView list = (ListView) details.findViewById(R.id.content_lv);
        View row = findText(list, text);
        assertNotNull(text + " not in\n" + AppRunner.describe(details), row);
        // The found view is the matching text view; climbing to the list's direct child gives the
        // row that getPositionForView and performItemClick need.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        int position = list.getPositionForView(row);
        // performItemClick calls the list's item-click listener with the row's position and id.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        AppRunner.waitFor(() -> true, 50);
    }

    /** The details page of a user logged in with the phone, opened by its route. */
    static Activity details(AppRunner runner, String mobile) {
        Activity splash = runner.launch();
        login(splash, mobile);
        // The page is opened by its route, not through the user centre.
        Activity details = open(runner, splash, "sharepower://page/userinfo_detail");
        // Waiting for the avatar row shows that the details list has loaded.
        waitShows(details, "头像");
        return details;
    }

    @Test
    public void userCentreOpensTheDetails() {
        AppRunner runner = AppRunner.start();
        Activity splash = runner.launch();
        // The phone number's last four digits show up later in the default nickname, 用户0201, and
        // in the masked number, 138****0201.
        login(splash, "13800000201");
        Activity center = open(runner, splash, "sharepower://page/user_center");
        waitShows(center, "用户0201");
        click(center, "用户0201");
        Activity details = runner.next(5000);
        assertTrue(details instanceof UserActivity);
        waitShows(details, "138****0201");
        assertTrue(shows(details, "个人信息"));
        assertTrue(shows(details, "头像"));
        assertTrue(shows(details, "未绑定"));
    }

    @Test
    public void pickedAvatarIsCroppedAndUploaded() throws Exception {
        AppRunner runner = AppRunner.start();
        // A phone whose maker's crop is the app's own screen, with its storage mounted.
        boolean crop = DeviceUtils.isCustomCropRom1;
        DeviceUtils.isCustomCropRom1 = true;
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        try {
            Activity details = details(runner, "13800000202");
            String uid = DataManager.getInstance().uid;
            tapRow(details, "头像");
            // Tapping the avatar row must start a pick for a result.
            ShadowActivity.IntentForResult pick = shadowOf(details).getNextStartedActivityForResult();
            assertEquals(Intent.ACTION_PICK, pick.intent.getAction());

            // The picture is 300x200 and not square, so a square upload proves it was cropped.
            File picture = File.createTempFile("picked", ".png");
            try (FileOutputStream out = new FileOutputStream(picture)) {
                Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The picked file's URI is passed back as if a gallery had returned it.
            shadowOf(details).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picture)));
            Activity cropper = runner.next(5000);
            assertTrue(cropper instanceof CropPictureActivity);
            click(cropper, "确定");
            // The cropper's result code is passed back without data, as the details screen would
            // receive it.
            shadowOf(details).receiveResult(cropper.getIntent(), shadowOf(cropper).getResultCode(), null);

            // The upload is asynchronous, so the test waits up to 5 s until the backend holds an
            // image for this uid.
            assertTrue(AppRunner.waitFor(() -> ProfileApis.avatarImage(AppRunner.backend(), uid) != null, 5000));
            byte[] sent = ProfileApis.avatarImage(AppRunner.backend(), uid);
            Bitmap avatar = BitmapFactory.decodeByteArray(sent, 0, sent.length);
            // Width equals height after cropping from 300x200, which shows that the cropped image
            // was sent.
            assertEquals(avatar.getWidth(), avatar.getHeight());
        } finally {
            DeviceUtils.isCustomCropRom1 = crop;
        }
    }

    @Test
    public void alipayAccountIsBound() {
        AppRunner runner = AppRunner.start();
        Activity details = details(runner, "13800000203");
        // The static switch is set before the tap and reset in finally so that other tests see it
        // as false.
        AuthTask.userAuthorises = true;
        try {
            tapRow(details, "支付宝");
            assertTrue(runner.next(5000) instanceof SL_AlipayHandlerActivity);
            // The row that showed as unbound now shows as bound.
            waitShows(details, "已绑定");
        } finally {
            AuthTask.userAuthorises = false;
        }
    }

    @Test
    public void detailsWithoutAPageTitleShowTheBinding() {
        AppRunner runner = AppRunner.start();
        // editReplies returns the previous handler, which is registered again in finally.
        Backend.Handler detail = AppRunner.editReplies("UserInfo.detailV2", body -> body.remove("page_title"));
        AuthTask.userAuthorises = true;
        try {
            Activity details = details(runner, "13800000208");
            tapRow(details, "支付宝");
            assertTrue(runner.next(5000) instanceof SL_AlipayHandlerActivity);
            // The list is laid out again with the new detail, with no title row among its rows.
            waitShows(details, "已绑定");
        } finally {
            AuthTask.userAuthorises = false;
            AppRunner.backend().registry.put("UserInfo.detailV2", detail);
        }
    }

    @Test
    public void nicknameEditorOpensWithTheLatestName() {
        AppRunner runner = AppRunner.start();
        Activity details = details(runner, "13800002605");
        tapRow(details, "昵称");
        Activity edit = runner.next(5000);
        ((EditText) edit.findViewById(R.id.nickname_et)).setText("充电达人");
        edit.findViewById(R.id.ok_tv).performClick();
        // The editor finishes only after saving, so the test waits for that before it passes the
        // result back.
        assertTrue(AppRunner.waitFor(edit::isFinishing, 5000));
        // The result is passed back by hand, with the editor's own result code.
        shadowOf(details).receiveResult(edit.getIntent(), shadowOf(edit).getResultCode(), null);
        waitShows(details, "充电达人");
        tapRow(details, "昵称");
        // Reopening the editor shows the new name, so the details screen passes the latest
        // nickname to it.
        assertEquals("充电达人", ((EditText) runner.next(5000).findViewById(R.id.nickname_et)).getText().toString());
    }

    @Test
    public void logoutForgetsTheUser() {
        Activity details = details(AppRunner.start(), "13800000204");
        click(details, "退出登录");
        // Logout asks for confirmation in a dialog before anything is cleared.
        Dialog confirm = ShadowDialog.getLatestDialog();
        assertNotNull(findText(confirm.getWindow().getDecorView(), "退出"));
        findText(confirm.getWindow().getDecorView(), "退出").performClick();
        assertTrue(details.isFinishing());
        // After logout the token and uid are empty strings.
        assertEquals("", DataManager.getInstance().accessToken);
        assertEquals("", DataManager.getInstance().uid);
    }
}
