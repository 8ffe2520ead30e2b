/*
 * Builds, shows and returns Android dialogs of several layouts, from loose strings, a DialogBean,
 * a JSON string, an AdAlert or a list of grid items. The bean path first checks for a left button
 * and resolves a page title. It then records exposure events and dispatches on the bean's type
 * string to a text dialog, an image result dialog, an image refund dialog or a list dialog. Caller
 * listeners are wrapped so that each button click is also tracked. Each creator calls show()
 * itself, so callers get an already visible dialog or null. Button colors arrive as hex without
 * '#' and are prefixed here before parsing.
 */
package com.selrelor.baselib.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.AdAlert;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.GridDialogBean;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;
import com.selrelor.baselib.web.UrlWebViewClient;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Holds only static methods and no state, so each call builds an independent dialog.
 */
public class DialogFactory {

    /**
     * 根据entity生成弹窗
     *
     * @param sourcePageTitle            页面埋点title
     * @param positiveClickListener      左侧按钮点击监听
     * @param neutralClickListener       右侧按钮点击监听
     * @param createDialogByEntityParams 弹窗生成参数实体类
     * @return 实现类
     */
    @Nullable
    public static Dialog createDialogFromBean(Context context, final DialogBean createDialogByEntityParams, final String sourcePageTitle, final CommonDialog.ButtonClickListener positiveClickListener, final CommonDialog.ButtonClickListener neutralClickListener) {
        // A null context or bean yields null without tracking anything.
        if (context == null || createDialogByEntityParams == null) {
            return null;
        }
        // The left button is required and the right button is optional.
        final DialogBean.ButtonBean leftButtonBean = createDialogByEntityParams.returnLeftBtn();
        final DialogBean.ButtonBean rightButtonBean = createDialogByEntityParams.returnRightBtn();
        // A bean without a left button also yields null, and this happens before any exposure is
        // recorded.
        if (leftButtonBean == null) {
            return null;
        }
        String pageTitle;
        // A blank page title falls back to BaseActivity.getPageTitle(). It is only used when the
        // context is a BaseActivity.
        if (StringUtils.isBlank(sourcePageTitle) && context instanceof BaseActivity) {
            pageTitle = ((BaseActivity) context).getPageTitle();
        } else {
            pageTitle = sourcePageTitle;
        }
        //弹窗的曝光埋点
        if (!StringUtils.isBlank(createDialogByEntityParams.element_name)) {
            StatisticsTracker.trackExposure(pageTitle, createDialogByEntityParams.element_type, createDialogByEntityParams.element_name);
        }
        //按钮的曝光埋点
        if (!TextUtils.isEmpty(leftButtonBean.text)) {
            StatisticsTracker.trackExposure(pageTitle, leftButtonBean.element_type, leftButtonBean.element_name);
        }
        if (rightButtonBean != null && !TextUtils.isEmpty(rightButtonBean.text)) {
            StatisticsTracker.trackExposure(pageTitle, rightButtonBean.element_type, rightButtonBean.element_name);
        }
        // The resolved title is written back into the bean, so onGridItemSelected later tracks
        // list clicks under the same title.
        createDialogByEntityParams.page_title = pageTitle;
        String type = createDialogByEntityParams.type;
        String imageUrl = createDialogByEntityParams.img_url;
        String imageWidth = createDialogByEntityParams.img_width;
        String imageHeight = createDialogByEntityParams.img_height;
        String title = createDialogByEntityParams.title;
        String centerMsg = createDialogByEntityParams.description;
        String leftBtnText = leftButtonBean.text;
        // A missing right button becomes empty text and color, which the creators treat as a
        // single-button dialog.
        String rightBtnText = rightButtonBean == null ? "" : rightButtonBean.text;
        String leftBtnColor = leftButtonBean.color;
        String rightBtnColor = rightButtonBean == null ? "" : rightButtonBean.color;
        // Both lambdas hand the button bean to the caller's listener along with the dialog, so the
        // caller can read its scheme or other fields.
        return createDialogByType(createDialogByEntityParams, type, context, imageUrl, imageWidth, imageHeight, title, centerMsg, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                dialog -> onLeftButtonClick(positiveClickListener, leftButtonBean, pageTitle, dialog), dialog -> onRightButtonClick(rightButtonBean, neutralClickListener, pageTitle, dialog));
    }

    /**
     * The caller's listener runs before the click is tracked, and tracking needs a non-blank
     * element_name.
     */
    private static void onLeftButtonClick(CommonDialog.ButtonClickListener positiveClickListener, DialogBean.ButtonBean leftButtonBean, String pageTitle, Dialog dialog) {
        if (positiveClickListener != null) {
            positiveClickListener.click(dialog, leftButtonBean);
        }
        if (!StringUtils.isBlank(leftButtonBean.element_name)) {
            StatisticsTracker.trackClick(pageTitle, leftButtonBean.element_type, leftButtonBean.element_name);
        }
    }

    private static void onRightButtonClick(DialogBean.ButtonBean rightButtonBean, CommonDialog.ButtonClickListener neutralClickListener, String pageTitle, Dialog dialog) {
        // A right click with no right button bean does nothing, neither calling the listener nor
        // tracking.
        if (rightButtonBean == null) {
            return;
        }
        if (neutralClickListener != null) {
            neutralClickListener.click(dialog, rightButtonBean);
        }
        if (!StringUtils.isBlank(rightButtonBean.element_name)) {
            StatisticsTracker.trackClick(pageTitle, rightButtonBean.element_type, rightButtonBean.element_name);
        }
    }

    /**
     * type must be non-null, because a switch on a null String throws NullPointerException, and
     * unknown types return null. The bean may be null, as createDialogByStringType passes it, but
     * type "4" reads the bean's button list.
     */
    public static Dialog createDialogByType(DialogBean createDialogByEntityParams, String type, Context context, String imageUrl, String imageWidth, String imageHeight, String title,
                                            String centerMsg, String leftBtnText, String rightBtnText,
                                            String leftBtnColor, String rightBtnColor, CommonDialog.DialogClickListener leftBtnClickListener,
                                            CommonDialog.DialogClickListener rightBtnClickListener) {
        Dialog dialog = null;
        switch (type) {
            case "1":
                // With a bean, description_type becomes the center message and close_icon controls
                // the close button. Without a bean there is no center message and no close button.
                if (createDialogByEntityParams != null) {
                    dialog = createTextDialog(context, title, centerMsg, createDialogByEntityParams.description_type, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                            leftBtnClickListener, rightBtnClickListener, createDialogByEntityParams.close_icon);
                } else {
                    dialog = createSimpleDialog(context, title, centerMsg, null, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                            leftBtnClickListener, rightBtnClickListener);
                }
                break;
            case "2":
                // The fixed success drawable is only shown when imageUrl is empty, or when the URL
                // fails to load.
                dialog = createRechargeResultDialog(context, R.drawable.dialog_icon_succ, imageUrl, title, centerMsg, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                        leftBtnClickListener, rightBtnClickListener, createDialogByEntityParams != null ? createDialogByEntityParams.close_icon : null);
                break;
            case "3":
                // The size strings are passed through unchanged, and empty ones default to 270 and
                // 138 inside createRefundCashDialog.
                dialog = createRefundCashDialog(context, R.drawable.cash_refund_bg, imageUrl, imageWidth, imageHeight, title, centerMsg, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                        leftBtnClickListener, rightBtnClickListener, createDialogByEntityParams != null ? createDialogByEntityParams.close_icon : null);
                break;
            case "4":
                // items and colors skip buttons with blank text, and colors also skips blank
                // colors, so colors can hold fewer entries than items. Example: texts A and B with
                // colors red and blank give items [A, B] and colors [red].
                final List<String> items = new ArrayList<>();
                final List<String> colors = new ArrayList<>();
                for (DialogBean.ButtonBean buttonBean : createDialogByEntityParams.button) {
                    if (!StringUtils.isBlank(buttonBean.text)) {
                        items.add(buttonBean.text);
                        if (!StringUtils.isBlank(buttonBean.color)) {
                            colors.add(buttonBean.color);
                        }
                    }
                }
                // The row index handed to onGridItemSelected counts only the listed buttons, which
                // listedButtonAt maps back to the bean.
                dialog = new ListDialog(context, items, createDialogByEntityParams.title, colors, (listView, view, i, l) -> onGridItemSelected(createDialogByEntityParams, context, listView, view, i, l));
                // This case builds the dialog directly rather than through a creator, so it is
                // also shown here, and touching outside does not cancel it.
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
                break;
            default:
                break;
        }
        return dialog;
    }

    /**
     * i counts only the buttons with non-blank text, as listed. A null button or a blank scheme
     * ignores the click. Otherwise the click is tracked and then routed.
     */
    private static void onGridItemSelected(DialogBean createDialogByEntityParams, Context context, AdapterView listView, View view, int i, long l) {
        DialogBean.ButtonBean buttonBean = listedButtonAt(createDialogByEntityParams.button, i);
        if (buttonBean == null || StringUtils.isBlank(buttonBean.scheme)) {
            return;
        }
        // Tracking uses the page_title that createDialogFromBean wrote into the bean, and happens
        // before routing.
        StatisticsTracker.trackItemClick(createDialogByEntityParams.page_title, buttonBean.element_name);
        RouteBuilder.create(buttonBean.scheme).open(context);
    }

    /**
     * 结果弹窗, 一般用作统一展示弹窗
     *
     * @param type                  dialog type
     * @param context               context
     * @param leftBtnClickListener  left button click listener
     * @param rightBtnClickListener right button click listener
     * @return dialog
     */
    public static Dialog createDialogByStringType(String type, Context context, String imageUrl, String imageWidth, String imageHeight, String title,
                                                  String centerMsg, String leftBtnText, String rightBtnText, String leftBtnColor, String rightBtnColor,
                                                  CommonDialog.DialogClickListener leftBtnClickListener, CommonDialog.DialogClickListener rightBtnClickListener) {
        // Passes no bean, so type "1" falls to createSimpleDialog, and types "2" and "3" get no
        // close button.
        return createDialogByType(null, type, context, imageUrl, imageWidth, imageHeight, title, centerMsg, leftBtnText, rightBtnText, leftBtnColor, rightBtnColor,
                leftBtnClickListener, rightBtnClickListener);
    }

    /**
     * 結果弹窗, 一般用作统一展示弹窗, 带图
     *
     * @param type                  dialog type
     * @param context               context
     * @param leftBtnClickListener  left button click listener
     * @param rightBtnClickListener right button click listener
     * @return dialog
     */
    public static Dialog createIconDialogByType(String type, Context context, int resId, String imageUrl, String title,
                                                String buttonText, String holderHolder, String buttonText2, String leftBtnColor, String rightBtnColor,
                                                CommonDialog.DialogClickListener leftBtnClickListener, CommonDialog.DialogClickListener rightBtnClickListener) {
        // Passes null as msg, so type "1" gets no center message.
        return createResultDialogByType(type, context, resId, imageUrl, title, buttonText, null, holderHolder, buttonText2, leftBtnColor, rightBtnColor, leftBtnClickListener, rightBtnClickListener);
    }

    /**
     * 結果弹窗, 一般用作统一展示弹窗, 带图
     *
     * @param type                  dialog type
     * @param context               context 上下文
     * @param resId                 resId 资源ID
     * @param title                 title 标题
     * @param buttonText            buttonText
     * @param leftBtnClickListener  left button click listener 左侧按钮监听事件
     * @param rightBtnClickListener right button click listener 右侧按钮监听事件
     * @return dialog 实体
     */
    public static Dialog createResultDialogByType(String type, Context context, int resId, String imageUrl, String title,
                                                  String buttonText, String msg, String holderHolder, String buttonText2,
                                                  String leftBtnColor, String rightBtnColor, CommonDialog.DialogClickListener leftBtnClickListener, CommonDialog.DialogClickListener rightBtnClickListener) {
        Dialog dialog;
        switch (type) {
            case "1":
                // Argument roles shift here: buttonText is the message, msg is the center message,
                // and holderHolder and buttonText2 are the left and right button texts.
                dialog = createSimpleDialog(context, title, buttonText, msg, holderHolder, buttonText2, leftBtnColor, rightBtnColor, leftBtnClickListener, rightBtnClickListener);
                break;
            case "2":
                // Type 2 uses buttonText as the message and never shows a close button.
                dialog = createRechargeResultDialog(context, resId, imageUrl, title, buttonText, holderHolder, buttonText2, leftBtnColor, rightBtnColor, leftBtnClickListener, rightBtnClickListener, null);
                break;
            case "3":
                // Passing "0" for both sizes keeps the header image at its layout size, because
                // createRefundCashDialog only resizes when the height is non-zero.
                dialog = createRefundCashDialogNoClose(context, resId, imageUrl, "0", "0", title, buttonText, holderHolder, buttonText2, leftBtnColor, rightBtnColor,
                        leftBtnClickListener, rightBtnClickListener);
                break;
            default:
                dialog = null;
                break;
        }
        return dialog;
    }


    /**
     * 充值弹窗
     *
     * @param context     context
     * @param resId       图片id, 无图时设0
     * @param imageUrl    图片链接, 无图是设为null
     * @param title       弹窗标题
     * @param msg         弹窗内容
     * @param leftBtn     左侧按钮文字
     * @param rightBtn    右侧按钮文字
     * @param leftColor   左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param rightColor  右侧按钮字体色值
     * @param leftClick   左侧按钮点击事件
     * @param rightClick  右侧按钮点击事件
     * @param close_icon  关闭按钮信息实体, 为空时关闭按钮不显示
     * @return dialog
     */
    public static Dialog createRechargeResultDialog(Context context, int resId, String imageUrl, String title, String msg,
                                                    String leftBtn, String rightBtn,
                                                    String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                                    CommonDialog.DialogClickListener rightClick,
                                                    DialogBean.CloseIconBean close_icon) {
        // Example: "FF6600" becomes "#FF6600" for Color.parseColor. A null or empty value stays as
        // it is, and the button keeps the layout's color.
        if (!TextUtils.isEmpty(leftColor)) {
            leftColor = "#" + leftColor;
        }
        if (!TextUtils.isEmpty(rightColor)) {
            rightColor = "#" + rightColor;
        }

        // The view is inflated with a null parent, so the root's layout params from XML are not
        // applied, and the window is stretched below instead.
        View v = LayoutInflater.from(context).inflate(R.layout.dialog_recharge_result, null);
        final CommonDialog dialog = new CommonDialog.Builder(context).build();

        // The window is set to fill the screen both ways before the content is set.
        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.setContentView(v);
        dialog.setCanceledOnTouchOutside(true);
        // The dialog is shown before the views are filled in, so the steps below update the live
        // dialog.
        dialog.show();

        final ImageView icon = (ImageView) v.findViewById(R.id.header_iv);
        if (!TextUtils.isEmpty(imageUrl)) {//图片链接优先
            // error(resId) makes the drawable the fallback when the URL fails to load.
            ImageLoaderManager.getInstance().displayImage(context, imageUrl, ImageOptions.create().error(resId).scaleType("fit_center"), icon);
        } else {
            ImageLoaderManager.getInstance().displayImage(context, resId, ImageOptions.create().scaleType("fit_center"), icon);
        }

        //左右按钮
        View layout = v.findViewById(R.id.normal_btn_ll);

        TextView oneBtn = (TextView) v.findViewById(R.id.btn_tv);

        // When both texts are non-empty, the two-button row is shown. Otherwise only the single
        // button is shown.
        if (!TextUtils.isEmpty(leftBtn) && !TextUtils.isEmpty(rightBtn)) {
            layout.setVisibility(View.VISIBLE);
            oneBtn.setVisibility(View.GONE);

            TextView rightBtnTv = (TextView) v.findViewById(R.id.ok_btn_tv);
            rightBtnTv.setText(rightBtn);

            if (!TextUtils.isEmpty(rightColor)) {
                try {
                    // parseColor throws IllegalArgumentException on a malformed value. It is
                    // printed and the layout color stays.
                    rightBtnTv.setTextColor(Color.parseColor(rightColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (rightBtnTv != null && rightClick != null) {
                rightBtnTv.setOnClickListener(view -> onOkClick(rightClick, dialog, view));
            }

            TextView leftBtnTv = (TextView) v.findViewById(R.id.cancel_btn_tv);
            leftBtnTv.setText(leftBtn);
            if (!TextUtils.isEmpty(leftColor)) {
                try {
                    leftBtnTv.setTextColor(Color.parseColor(leftColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            if (leftBtnTv != null && leftClick != null) {
                leftBtnTv.setOnClickListener(view -> onCancelClick(leftClick, dialog, view));
            }

        } else {
            layout.setVisibility(View.GONE);
            oneBtn.setVisibility(View.VISIBLE);

            // If only one text is set, the single button shows it. If both are empty, the layout's
            // own text stays.
            if (!TextUtils.isEmpty(leftBtn)) {
                oneBtn.setText(leftBtn);
            }
            if (!TextUtils.isEmpty(rightBtn)) {
                oneBtn.setText(rightBtn);
            }

            // The left color is applied even when the single button shows the right text, and
            // rightColor is not used in this branch.
            if (!TextUtils.isEmpty(leftColor)) {
                try {
                    oneBtn.setTextColor(Color.parseColor(leftColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            // At most one of these two listeners is set, because this branch runs only when a text
            // is empty. With both texts empty the button gets no listener.
            if (oneBtn != null && leftClick != null && !TextUtils.isEmpty(leftBtn)) {
                oneBtn.setOnClickListener(view -> onPrimaryClick(leftClick, dialog, view));
            }
            if (oneBtn != null && rightClick != null && !TextUtils.isEmpty(rightBtn)) {
                oneBtn.setOnClickListener(view -> onSecondaryClick(rightClick, dialog, view));
            }
        }

        TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
        // A null or empty title or message is shown as empty text.
        titleTv.setText(TextUtils.isEmpty(title) ? "" : title);

        TextView msgTv = (TextView) v.findViewById(R.id.message_tv);
        msgTv.setText(TextUtils.isEmpty(msg) ? "" : msg);

        //关闭按钮
        final ImageView close = (ImageView) v.findViewById(R.id.close_iv);
        // Any non-null close_icon shows the close button. pos is read but does not change the
        // layout.
        if (close_icon != null) {
            if (!TextUtils.isEmpty(close_icon.pos)) {
                // 关闭按钮位置暂不区分处理
                switch (close_icon.pos) {
                    case "top_right":
                    default:
                        break;
                }
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The click is tracked with close_icon's own page_title and the fixed type
                    // "button", and then the dialog is dismissed. The caller's button listeners
                    // are not called.
                    StatisticsTracker.trackClick(close_icon.page_title, "button", close_icon.element_name);
                    dialog.dismiss();
                }
            });
        } else {
            // With no close_icon the close view is hidden, but the dialog can still be cancelled
            // by touching outside it.
            close.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * These four forwarders ignore the view and do not dismiss, so the listener decides whether
     * the dialog closes.
     */
    private static void onPrimaryClick(CommonDialog.DialogClickListener clickListener, CommonDialog dialog, View view) {
        clickListener.click(dialog);
    }

    private static void onSecondaryClick(CommonDialog.DialogClickListener clickListener, CommonDialog dialog, View view) {
        clickListener.click(dialog);
    }

    private static void onOkClick(CommonDialog.DialogClickListener clickListener, CommonDialog dialog, View view) {
        clickListener.click(dialog);
    }

    private static void onCancelClick(CommonDialog.DialogClickListener clickListener, CommonDialog dialog, View view) {
        clickListener.click(dialog);
    }

    /**
     * 退款至现金帐户弹窗--创建去掉关闭按钮
     *
     * @param context    context
     * @param resId      图片id, 无图时设0
     * @param imageUrl   图片链接, 无图是设为null
     * @param title      弹窗标题
     * @param msg        弹窗内容
     * @param leftBtn    左侧按钮文字
     * @param rightBtn   右侧按钮文字
     * @param leftColor  左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param rightColor 右侧按钮字体色值
     * @param leftClick  左侧按钮点击事件
     * @param rightClick 右侧按钮点击事件
     * @return dialog
     */
    public static Dialog createRefundCashDialogNoClose(Context context, int resId, String imageUrl, String imgWidth, String imgHeight, String title, String msg,
                                                       String leftBtn, String rightBtn,
                                                       String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                                       CommonDialog.DialogClickListener rightClick) {
        // Builds the same dialog with close_icon set to null, so the close view is hidden.
        return createRefundCashDialog(context, resId, imageUrl, imgWidth, imgHeight, title, msg, leftBtn, rightBtn, leftColor, rightColor, leftClick, rightClick, null);
    }

    /**
     * 退款至现金帐户弹窗
     *
     * @param context     context
     * @param resId       图片id, 无图时设0
     * @param imageUrl    图片链接, 无图是设为null
     * @param title       弹窗标题
     * @param msg         弹窗内容
     * @param leftBtn     左侧按钮文字
     * @param rightBtn    右侧按钮文字
     * @param leftColor   左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param rightColor  右侧按钮字体色值
     * @param leftClick   左侧按钮点击事件
     * @param rightClick  右侧按钮点击事件
     * @param close_icon 关闭按钮信息实体, 为空时关闭按钮不显示
     * @return dialog
     */
    public static Dialog createRefundCashDialog(Context context, int resId, String imageUrl, String imgWidth, String imgHeight, String title, String msg,
                                                String leftBtn, String rightBtn,
                                                String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                                CommonDialog.DialogClickListener rightClick,
                                                DialogBean.CloseIconBean close_icon) {
        if (!TextUtils.isEmpty(leftColor)) {
            leftColor = "#" + leftColor;
        }
        if (!TextUtils.isEmpty(rightColor)) {
            rightColor = "#" + rightColor;
        }


        // Missing sizes default to 270 by 138.
        if (TextUtils.isEmpty(imgWidth))
            imgWidth = "270";

        if (TextUtils.isEmpty(imgHeight))
            imgHeight = "138";

        // A non-numeric width or height throws NumberFormatException here, before any view is
        // inflated.
        Integer.parseInt(imgWidth);
        int height = Integer.parseInt(imgHeight);

        View v = LayoutInflater.from(context).inflate(R.layout.dialog_refund_cash, null);

        final int screenWidth = ScreenUtils.getScreenWidth();
        ScreenUtils.getScreenHeight();
        RelativeLayout dialog_content_rl = (RelativeLayout) v.findViewById(R.id.dialog_content_rl);
        ViewGroup.LayoutParams paramsLinearLayout = dialog_content_rl.getLayoutParams();
        // The content box is 75% of the screen width, truncated. Example: 1080 px gives 810.
        int width = (int) (screenWidth * 0.75f);
        paramsLinearLayout.width = width;
        dialog_content_rl.setLayoutParams(paramsLinearLayout);

        final CommonDialog dialog = new CommonDialog.Builder(context).build();

        final WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
        params.width = WindowManager.LayoutParams.MATCH_PARENT;
        params.height = WindowManager.LayoutParams.MATCH_PARENT;
        dialog.getWindow().setAttributes(params);

        dialog.setContentView(v);
        // Touching outside cancels this dialog whether or not a close button is shown.
        dialog.setCanceledOnTouchOutside(true);
        dialog.show();

        final ImageView icon = (ImageView) v.findViewById(R.id.header_iv);
        try {
            // The image is resized only when the height is non-zero, and both zero with a URL
            // first switches to 305 by 166. The image height then follows the content width at
            // ratio 0.51111114. Example: width 810 gives 414 px. A height of 0 leaves the layout's
            // own size, and a failure inside keeps that size as well.
            if (!TextUtils.isEmpty(imageUrl) && height == 0 && width == 0) {
                width = 305;
                height = 166;
            }
            if (height != 0 && width != 0) {
                ViewGroup.LayoutParams paramsImage = icon.getLayoutParams();
                paramsImage.width = width;
                paramsImage.height = (int) (paramsImage.width * 0.51111114f);
                icon.setLayoutParams(paramsImage);
            }
        } catch (Exception e) {
            // 尺寸设置失败时保持布局默认大小
        }
        if (!TextUtils.isEmpty(imageUrl)) {//图片链接优先
            // Unlike createRechargeResultDialog, this call sets no error drawable for a URL that
            // fails to load.
            ImageLoaderManager.getInstance().displayImage(context, imageUrl, ImageOptions.create().scaleType("fit_center"), icon);
        } else {
            ImageLoaderManager.getInstance().displayImage(context, resId, ImageOptions.create().scaleType("fit_center"), icon);
        }

        //左按钮
        final TextView cancelBtn = (TextView) v.findViewById(R.id.cancel_btn_tv);
        // An empty left text hides the left button entirely.
        if (!TextUtils.isEmpty(leftBtn)) {
            if (!TextUtils.isEmpty(leftColor)) {
                try {
                    cancelBtn.setTextColor(Color.parseColor(leftColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            cancelBtn.setText(leftBtn);
            if (cancelBtn != null && leftClick != null) {
                cancelBtn.setOnClickListener(view -> onCancelButtonClick(leftClick, dialog, view));
            }
        } else {
            cancelBtn.setVisibility(View.GONE);
        }

        //右按钮
        final TextView okBtn = (TextView) v.findViewById(R.id.ok_btn_tv);
        if (!TextUtils.isEmpty(rightBtn)) {
            if (!TextUtils.isEmpty(rightColor)) {
                try {
                    okBtn.setTextColor(Color.parseColor(rightColor));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            okBtn.setText(rightBtn);
            if (okBtn != null && rightClick != null) {
                okBtn.setOnClickListener(view -> onOkButtonClick(rightClick, dialog, view));
            }
        } else {
            // With no right button, the left button gets a fixed color unless leftColor was given,
            // and the divider and right button are hidden.
            if (TextUtils.isEmpty(leftColor)) {
                try {
                    cancelBtn.setTextColor(Color.parseColor("#85ce1a"));
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            v.findViewById(R.id.button_line).setVisibility(View.GONE);
            okBtn.setVisibility(View.GONE);
        }

        // title fills title_textview and msg fills title_tv, and each view is hidden when its text
        // is empty.
        final TextView titleTv = (TextView) v.findViewById(R.id.title_tv);
        final TextView titleTv2 = (TextView) v.findViewById(R.id.title_textview);
        if (!TextUtils.isEmpty(title)) {
            titleTv2.setText(title);
            titleTv2.setVisibility(View.VISIBLE);
        } else {
            titleTv2.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(msg)) {
            titleTv.setText(msg);
            titleTv.setVisibility(View.VISIBLE);
            // A message without a title gets 33dp padding at the sides and 25dp at top and bottom.
            if (titleTv2.getVisibility() != View.VISIBLE)
                titleTv.setPadding(ScreenUtils.dp2px(33f), ScreenUtils.dp2px(25f), ScreenUtils.dp2px(33f), ScreenUtils.dp2px(25f));
        } else {
            // A title without a message gets 20dp top and bottom margins. The cast requires
            // title_textview to sit in a RelativeLayout.
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) titleTv2.getLayoutParams();
            layoutParams.topMargin = ScreenUtils.dp2px(20f);
            layoutParams.bottomMargin = ScreenUtils.dp2px(20f);
            titleTv2.setLayoutParams(layoutParams);
            titleTv.setVisibility(View.GONE);
        }
        //关闭按钮
        final ImageView close = (ImageView) v.findViewById(R.id.close_iv);
        // Close handling matches createRechargeResultDialog: the click is tracked, then the dialog
        // is dismissed.
        if (close_icon != null) {
            if (!TextUtils.isEmpty(close_icon.pos)) {
                // 关闭按钮位置暂不区分处理
                switch (close_icon.pos) {
                    case "top_right":
                    default:
                        break;
                }
            }
            close.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    StatisticsTracker.trackClick(close_icon.page_title, "button", close_icon.element_name);
                    dialog.dismiss();
                }
            });
        } else {
            close.setVisibility(View.GONE);
        }

        return dialog;
    }

    /**
     * Like the forwarders above, these pass only the dialog to the listener and do not dismiss.
     */
    private static void onCancelButtonClick(CommonDialog.DialogClickListener leftClick, CommonDialog dialog, View view) {
        leftClick.click(dialog);
    }

    private static void onOkButtonClick(CommonDialog.DialogClickListener rightClick, CommonDialog dialog, View view) {
        rightClick.click(dialog);
    }

    /**
     * 简单无图弹窗
     *
     * @param context    context
     * @param title      弹窗标题
     * @param msg        弹窗内容
     * @param leftBtn    左侧按钮文字
     * @param rightBtn   右侧按钮文字
     * @param leftColor  左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param rightColor 右侧按钮字体色值
     * @param leftClick  左侧按钮点击事件
     * @param rightClick 右侧按钮点击事件
     * @return dialog
     */
    public static Dialog createSimpleDialog(Context context, String title, String msg,
                                            String midmsg,
                                            String leftBtn, String rightBtn,
                                            String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                            CommonDialog.DialogClickListener rightClick) {
        // Delegates with close_icon set to null, so the dialog has no close button.
        return createTextDialog(context, title, msg, midmsg, leftBtn, rightBtn, leftColor, rightColor, leftClick, rightClick, null);
    }

    /**
     * 简单无图弹窗, 内容为本地网页 (file:///android_asset/...) 的文字和链接
     *
     * @param pageUrl    本地网页地址
     */
    public static Dialog createSimpleDialog(Context context, String title, String leftBtn, String rightBtn,
                                            String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                            CommonDialog.DialogClickListener rightClick, DialogBean.CloseIconBean close_icon,
                                            String pageUrl) {
        String page = "";
        // The asset prefix is stripped to get the path inside assets, and try-with-resources
        // closes the stream.
        try (InputStream in = context.getAssets().open(pageUrl.replace("file:///android_asset/", ""))) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            // Reads in 4096-byte chunks until read returns -1, then decodes all bytes at once as
            // UTF-8, so multibyte characters split across chunks stay intact.
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
            }
            page = out.toString("UTF-8");
        } catch (IOException e) {
            // On an IOException page stays empty, so the dialog is still built, with an empty
            // message.
            Logger.error("DialogFactory", e.getMessage());
        }
        // Html.fromHtml returns styled text, which is why createTextDialog takes a CharSequence
        // message.
        return createTextDialog(context, title, Html.fromHtml(page), null, leftBtn, rightBtn, leftColor, rightColor,
                leftClick, rightClick, close_icon);
    }

    /**
     * 简单无图弹窗
     *
     * @param context    context
     * @param title      弹窗标题
     * @param msg        弹窗内容
     * @param leftBtn    左侧按钮文字
     * @param rightBtn   右侧按钮文字
     * @param leftColor  左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param rightColor 右侧按钮字体色值
     * @param leftClick  左侧按钮点击事件
     * @param rightClick 右侧按钮点击事件
     * @param close_icon 关闭按钮信息实体, 为空时关闭按钮不显示
     * @return dialog
     */
    public static Dialog createTextDialog(Context context, String title, CharSequence msg,
                                          String midmsg,
                                          String leftBtn, String rightBtn,
                                          String leftColor, String rightColor, CommonDialog.DialogClickListener leftClick,
                                          CommonDialog.DialogClickListener rightClick,
                                          DialogBean.CloseIconBean close_icon) {
        if (!TextUtils.isEmpty(leftColor)) {
            leftColor = "#" + leftColor;
        }
        if (!TextUtils.isEmpty(rightColor)) {
            rightColor = "#" + rightColor;
        }

        // A null or empty title or message becomes an empty string.
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "" : title)
                .setMessage(TextUtils.isEmpty(msg) ? "" : msg);
        if (!TextUtils.isEmpty(midmsg))
            builder.setCenterMessage(midmsg);
        // A listener is only registered together with its text, so a listener without text is
        // dropped.
        if (!TextUtils.isEmpty(leftBtn)) {
            builder.setCancelText(leftBtn);
            if (leftClick != null) {
                builder.setCancelListener(leftClick);
            }
        }
        if (!TextUtils.isEmpty(rightBtn)) {
            builder.setOkText(rightBtn);
            if (rightClick != null) {
                builder.setOkListener(rightClick);
            }
        }
        // Colors are passed to the builder even when empty or null.
        builder.setCancelColor(leftColor);
        builder.setOkColor(rightColor);
        builder.setCloseable(close_icon != null);// null表示不可关闭

        // The dialog is built and shown here, so the returned dialog is already visible.
        CommonDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * 广告弹窗
     *
     * @param context        context
     * @param alert          信息实体类
     * @param dialogListener 内部自带的部分点击事件监听
     * @return dialog
     */
    public static Dialog createAdDialogFromAlert(Context context, AdAlert alert, AdDialog.AdDialogListener dialogListener) {
        // Both ad creators bind an alert, set the listener and show the dialog. They differ in
        // where the AdAlert comes from and in the flag passed to bindAd.
        AdDialog adDialog = new AdDialog(context, R.style.base_dialog);
        adDialog.bindAd(alert, true);
        adDialog.setListener(dialogListener);
        adDialog.show();
        return adDialog;
    }

    /**
     * 广告弹窗
     *
     * @param context        context
     * @param imageurl       广告图片链接
     * @param adurl          广告跳转链接
     * @param position       广告位置
     * @param dialogListener 内部自带的部分点击事件监听
     * @return dialog
     */
    public static Dialog createAdDialogFromUrl(Context context, String imageurl, String adurl, String position, AdDialog.AdDialogListener dialogListener) {
        AdDialog adDialog = new AdDialog(context, R.style.base_dialog);
        // Only clickUrl, imageUrl and position are set on the new AdAlert.
        AdAlert alert = new AdAlert();
        alert.clickUrl = adurl;
        alert.imageUrl = imageurl;
        alert.position = position;
        adDialog.bindAd(alert, false);
        adDialog.setListener(dialogListener);
        adDialog.show();
        return adDialog;
    }

    /**
     * 类似Android系统分享弹窗
     *
     * @param context context
     * @param items   列表项实体的集合
     * @param click   列表项点击事件
     * @return dialog
     */
    public static Dialog createGridDialog(Context context, List<GridDialogBean> items, GridDialog.OnGridItemClickListener click) {
        // GridDialog builds its views in onCreate, which runs during this first show().
        Dialog dialog = new GridDialog(context, items, click);
        dialog.show();
        return dialog;
    }

    /**
     * 网页弹窗
     *
     * @param context   context
     * @param title     弹窗标题
     * @param cancel    左侧按钮文字
     * @param ok        右侧按钮文字
     * @param leftColor 左侧按钮字体色值, "FFFFFF"格式(不带"#"), null表示无; 下同
     * @param okColor   右侧按钮字体色值
     * @param onCancel  左侧按钮点击事件
     * @param onOk      右侧按钮点击事件
     * @param close_icon 关闭按钮信息实体, 为空时关闭按钮不显示
     * @param url        网页链接
     * @return dialog
     */
    public static Dialog createWebDialog(Context context, String title, String cancel, String ok,
                                         String leftColor, String okColor, CommonDialog.DialogClickListener onCancel,
                                         CommonDialog.DialogClickListener onOk, DialogBean.CloseIconBean close_icon, String url) {
        // Colors, texts, listeners and the close flag follow the same rules as in
        // createTextDialog.
        if (!TextUtils.isEmpty(leftColor)) {
            leftColor = "#" + leftColor;
        }
        if (!TextUtils.isEmpty(okColor)) {
            okColor = "#" + okColor;
        }
        CommonDialog.Builder builder = new CommonDialog.Builder(context)
                .setTitle(TextUtils.isEmpty(title) ? "" : title);
        if (!TextUtils.isEmpty(cancel)) {
            builder.setCancelText(cancel)
            ;
            if (onCancel != null) {
                builder.setCancelListener(onCancel);
            }
        }
        if (!TextUtils.isEmpty(ok)) {
            builder.setOkText(ok);
            if (onOk != null) {
                builder.setOkListener(onOk);
            }
        }
        builder.setCancelColor(leftColor);
        builder.setOkColor(okColor);
        builder.setCloseable(close_icon != null);// null表示不可关闭
        // The WebView is created with the given context, gets UrlWebViewClient as its client and
        // starts loading before the dialog is built.
        WebView wv = new WebView(context);
        wv.setWebViewClient(new UrlWebViewClient(context));
        builder.setCustomView(wv);
        wv.loadUrl(url);
        final CommonDialog dialog = builder.build();
        dialog.show();
        return dialog;
    }

    /**
     * 根据json字符串解析DialogBean并生成弹窗
     *
     */
    public static Dialog createDialogFromJson(@NonNull Context context, @NonNull String originJson) {
        // JSON.parseObject maps the JSON fields onto a new DialogBean.
        DialogBean bean = JSON.parseObject(originJson, DialogBean.class);
        Dialog dialog;
        if (!"4".equals(bean.type)) {
            // One listener serves both buttons: it dismisses the dialog and opens the clicked
            // button's scheme.
            CommonDialog.ButtonClickListener onBtnClickListener = (dialog1, button) -> dismissAndOpenScheme(context, dialog1, button);
            // The empty page title lets createDialogFromBean fall back to the activity's title.
            // The result can be null, for example when there is no left button.
            dialog = createDialogFromBean(context, bean, "", onBtnClickListener, onBtnClickListener);
        } else {
            //建好列表 List<String> items ，选择以后跳转scheme
            final List<String> items = new ArrayList<>();
            final List<String> colors = new ArrayList<>();
            for (DialogBean.ButtonBean buttonBean : bean.button) {
                if (!StringUtils.isBlank(buttonBean.text)) {
                    items.add(buttonBean.text);
                    if (!StringUtils.isBlank(buttonBean.color)) {
                        colors.add(buttonBean.color);
                    }
                }
            }
            // Unlike type "4" in createDialogByType, this list has an empty title and its clicks
            // are routed without tracking.
            dialog = new ListDialog(context, items, "", colors, (listView, view, i, l) -> openGridItemScheme(bean, context, listView, view, i, l));
            dialog.setCanceledOnTouchOutside(false);
            dialog.show();
        }
        return dialog;
    }

    private static void dismissAndOpenScheme(Context context, Dialog dialog, DialogBean.ButtonBean button) {
        // The dialog is dismissed first and then routed, so an empty scheme only dismisses.
        dialog.dismiss();
        String scheme = button.scheme;
        if (!TextUtils.isEmpty(scheme)) {
            RouteBuilder.create(scheme).open(context);
        }
    }

    /**
     * i counts only the buttons with non-blank text, as listed. A null button or a blank scheme
     * is ignored.
     */
    private static void openGridItemScheme(DialogBean bean, Context context, AdapterView listView, View view, int i, long l) {
        DialogBean.ButtonBean buttonBean = listedButtonAt(bean.button, i);
        if (buttonBean == null || StringUtils.isBlank(buttonBean.scheme)) {
            return;
        }
        RouteBuilder.create(buttonBean.scheme).open(context);
    }

    /**
     * Returns the i-th button with non-blank text, which matches the items list built with the
     * same filter. Example: texts [A, blank, C] with i = 1: A decrements i to 0, the blank one is
     * skipped without decrementing, and C hits 0 and is returned. An i past the last listed button
     * returns null.
     */
    private static DialogBean.ButtonBean listedButtonAt(List<DialogBean.ButtonBean> buttons, int i) {
        for (DialogBean.ButtonBean buttonBean : buttons) {
            if (!StringUtils.isBlank(buttonBean.text) && i-- == 0) {
                return buttonBean;
            }
        }
        return null;
    }
}
