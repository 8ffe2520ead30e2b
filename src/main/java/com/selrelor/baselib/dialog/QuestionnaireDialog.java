/*
 * Shows a bottom-anchored, full-width feedback dialog built from a Questionnaire, using only its
 * first question, which becomes a left and a right choice when it is a radio question with exactly
 * two options. Tapping a choice records a statistics event chosen by pageUrl, then posts the
 * answer with requestParam to pageUrl through JMHttpRequest. A QuestionnaireReport response
 * replaces the choice area with a result panel, with or without an action button, and a titled
 * report also starts a countdown that closes the dialog. The close icon, the back key and the end
 * of the countdown each call cancelListener.onCancel(null) when a listener is set, and dismiss
 * also stops the countdown.
 */
package com.selrelor.baselib.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.Questionnaire;
import com.selrelor.baselib.entity.QuestionnaireReport;
import com.selrelor.baselib.entity.QuestionnaireSelect;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class QuestionnaireDialog extends Dialog implements View.OnClickListener {
    /**
     * Stays null until a successful submit returns a report with a title, so dismiss must
     * null-check it before cancelling.
     */
    private ResultCountDown countDownTimer;

    /**
     * Only stores its arguments; views are looked up in onCreate, so the questionnaire is read
     * only once the dialog is shown, and it must not be null by then. The cancel listener is not
     * registered with the Dialog, so each close path invokes it by hand.
     */
    public QuestionnaireDialog(@NonNull Context context, Questionnaire questionnaire, String requestParam, String pageUrl, ResultListener resultListener, @Nullable DialogInterface.OnCancelListener cancelListener) {
        super(context, R.style.grid_dialog);
        this.context = context;
        this.questionnaire = questionnaire;
        this.pageUrl = pageUrl;
        this.requestParam = requestParam;
        this.resultListener = resultListener;
        this.cancelListener = cancelListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        setContentView(layoutInflater.inflate(R.layout.dialog_questionnaire, null));
        Window window = getWindow();
        // Setting the width to the full screen width together with bottom gravity makes the dialog
        // span the screen and sit at its bottom edge.
        WindowManager.LayoutParams lpParams = window.getAttributes();
        lpParams.width = ScreenUtils.getScreenWidth();
        window.setAttributes(lpParams);
        window.setGravity(Gravity.BOTTOM);
        initViews();

    }

    private TextView titleText;
    private TextView tipText;
    private Context context;
    private RelativeLayout centerLayout;
    private LinearLayout resultLayout;
    private LinearLayout noButtonLayout;
    private TextView flowTitle;
    private LinearLayout leftLayout;
    private LinearLayout rightLayout;
    private ImageView leftIcon;
    private ImageView rightIcon;
    private TextView leftText;
    private TextView rightText;
    private Questionnaire questionnaire;
    private String pageUrl;
    private String requestParam;
    private ResultListener resultListener;
    private DialogInterface.OnCancelListener cancelListener;


    /**
     * Binds the views, shows only the choice area at first, and fills it from the questionnaire.
     * Choice clicks are wired only in the radio, two-option case, so any other question shape
     * shows a dialog whose choices can't submit anything.
     */
    private void initViews() {
        titleText = (TextView) findViewById(R.id.title);
        tipText = (TextView) findViewById(R.id.tip_text);
        ImageView closeIv = (ImageView) findViewById(R.id.close_iv);
        closeIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener gets null rather than this dialog, as on every close path here.
                dismiss();
                if (cancelListener != null) {
                    cancelListener.onCancel(null);
                }
            }
        });
        centerLayout = (RelativeLayout) findViewById(R.id.choose_center_layout);
        resultLayout = (LinearLayout) findViewById(R.id.choose_result_layout);
        noButtonLayout = (LinearLayout) findViewById(R.id.choose_result_layout_no_button);
        leftLayout = (LinearLayout) findViewById(R.id.choose_left_layout);
        rightLayout = (LinearLayout) findViewById(R.id.choose_right_layout);
        leftIcon = (ImageView) findViewById(R.id.choose_left_iv);
        rightIcon = (ImageView) findViewById(R.id.choose_right_iv);
        leftText = (TextView) findViewById(R.id.choose_left_tv);
        rightText = (TextView) findViewById(R.id.choose_right_tv);
        // Both result panels start hidden and are revealed only by a successful submit.
        resultLayout.setVisibility(View.GONE);
        noButtonLayout.setVisibility(View.GONE);
        centerLayout.setVisibility(View.VISIBLE);

        RelativeLayout linearLayoutTitle = (RelativeLayout) findViewById(R.id.linearlayout_title);


        if (!TextUtils.isEmpty(questionnaire.win_title)) {
            linearLayoutTitle.setVisibility(View.VISIBLE);
            titleText.setText(questionnaire.win_title);
        } else
            linearLayoutTitle.setVisibility(View.GONE);
        if (!TextUtils.isEmpty(questionnaire.tip)) {
            tipText.setText(questionnaire.tip);
            try {
                // A missing or malformed colour yields a string parseColor rejects, for example
                // "#null"; the catch keeps the layout's default colour instead of crashing.
                tipText.setTextColor(Color.parseColor("#" + questionnaire.tip_color));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        flowTitle = (TextView) findViewById(R.id.flow_title);
        if (questionnaire.questions != null && questionnaire.questions.size() > 0) {

            if (!TextUtils.isEmpty(questionnaire.questions.get(0).question)) {
                flowTitle.setText(questionnaire.questions.get(0).question);

            }
            // Only a single-choice question with exactly two options is shown as left/right buttons
            if ("radio".equalsIgnoreCase(questionnaire.questions.get(0).type)) {
                if (questionnaire.questions.get(0).options != null && questionnaire.questions.get(0).options.size() == 2) {
                    Questionnaire.QuestionsOption leftOption = questionnaire.questions.get(0).options.get(0);
                    Questionnaire.QuestionsOption rightOption = questionnaire.questions.get(0).options.get(1);

                    ImageLoaderManager.getInstance().displayImage(context, leftOption.icon, ImageOptions.create(), leftIcon);
                    leftText.setText(leftOption.label);
                    // The option value is kept as the view tag so onClick can read the answer back
                    // from whichever layout was tapped; onClick casts it to String.
                    leftLayout.setTag(leftOption.value);
                    leftLayout.setOnClickListener(this);
                    ImageLoaderManager.getInstance().displayImage(context, rightOption.icon, ImageOptions.create(), rightIcon);
                    rightText.setText(rightOption.label);
                    rightLayout.setTag(rightOption.value);
                    rightLayout.setOnClickListener(this);
                }
            }
        }

    }


    /**
     * Builds a request whose body holds requestParam under "req" and a map from each question name
     * to its selected values under "result", then sends it to pageUrl. Two selects with the same
     * name leave only the later one's values, because the map put overwrites.
     */
    public void submitAnswers(ArrayList<QuestionnaireSelect> selects) {
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        Map<String, String> header = new HashMap();
        header.put("type", "");
        header.put("service", "");
        header.put("api", "FaultReport.PassiveFaultReport");
        baseRequestEntity.setHeader(header);
        Map<String, Object> body = new HashMap<String, Object>();
        body.put("req", requestParam);
        HashMap<String, ArrayList<String>> result = new HashMap<String, ArrayList<String>>();
        for (QuestionnaireSelect questionnaireSelect : selects) {
            result.put(questionnaireSelect.name, questionnaireSelect.values);
        }

        body.put("result", result);
        baseRequestEntity.setBody(body);
        JMHttpRequest.request(context, pageUrl, baseRequestEntity, QuestionnaireReport.class, true, new JMHttpRequest.INetworkListener() {

            @Override
            public void onSuccess(BaseResponseEntity entity) {
                // The response may arrive after the screen has gone, so it is dropped when the
                // context is null or its Activity is finishing or destroyed, and no views are
                // touched. The context is treated as an Activity here.
                if (context == null || ((Activity) context).isFinishing() || ((Activity) context).isDestroyed()) {
                    return;
                }
                // Only a QuestionnaireReport body changes the UI; any other body type leaves the
                // dialog showing the choices.
                if (entity.bodyEntity instanceof QuestionnaireReport) {
                    final QuestionnaireReport report = (QuestionnaireReport) entity.bodyEntity;
                    if (resultListener != null) {
                        // The listener is told of the submit before the result panel is built, and
                        // only when the response carries a report.
                        resultListener.onSubmitted();
                    }


                    tipText.setVisibility(View.GONE);
                    if (!TextUtils.isEmpty(report.win_title)) {
                        // Title shows a seconds countdown, the dialog closes when it ends
                        titleText.setText(report.win_title + "(3)");
                        countDownTimer = new ResultCountDown(titleText, report.win_title, 3500, 1000);
                        countDownTimer.start();
                    }
                    // A non-null button selects the panel with an action button; otherwise the
                    // button-less panel is used. In both cases the choice area is hidden, so the
                    // same dialog can't be answered twice.
                    if (report.button != null) {
                        resultLayout.setVisibility(View.VISIBLE);
                        noButtonLayout.setVisibility(View.GONE);
                        centerLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(report.tip)) {
                            // This local view is the result panel's tip, separate from the tipText
                            // field hidden above.
                            TextView tipText = (TextView) findViewById(R.id.result_tip);
                            tipText.setText(report.tip);
                        }
                        if (report.button != null) {
                            RelativeLayout button = (RelativeLayout) findViewById(R.id.result_button);
                            ImageView icon = (ImageView) findViewById(R.id.result_button_icon);
                            TextView text = (TextView) findViewById(R.id.result_button_tv);
                            button.setVisibility(View.VISIBLE);
                            text.setText(report.button.text);
                            ImageLoaderManager.getInstance().displayImage(context, report.button.icon, ImageOptions.create(), icon);
                            button.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (!TextUtils.isEmpty(report.button.scheme)) {
                                        // The button opens its scheme through the router; with an
                                        // empty scheme the tap does nothing and the dialog stays
                                        // open.
                                        RouteBuilder.create(report.button.scheme).open(context);
                                    }
                                }
                            });
                        }
                        ImageView icon = (ImageView) findViewById(R.id.result_icon);
                        ImageLoaderManager.getInstance().displayImage(context, report.icon, ImageOptions.create(), icon);

                    } else {
                        resultLayout.setVisibility(View.GONE);
                        noButtonLayout.setVisibility(View.VISIBLE);
                        centerLayout.setVisibility(View.GONE);
                        if (!TextUtils.isEmpty(report.tip)) {
                            TextView tipText = (TextView) findViewById(R.id.result_tip_no);
                            tipText.setText(report.tip);
                        }
                        ImageView icon = (ImageView) findViewById(R.id.result_icon_no);
                        ImageLoaderManager.getInstance().displayImage(context, report.icon, ImageOptions.create(), icon);
                    }
                }
            }

            @Override
            public void onError(int errorCode, @Nullable ErrorResponseEntity errorEntity) {

            }
        });
    }


    public interface ResultListener {
        void onSubmitted();
    }

    /**
     * Both branches mirror each other. They log an event whose category and label depend on which
     * of three page URLs this dialog was opened for, and log nothing for any other URL. They then
     * wrap the tapped option's tag as the single value of the first question and submit it.
     * Repeated taps before the response arrives send repeated requests.
     */
    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.choose_left_layout) {
            if ("sharepower://page/borrow_result".equalsIgnoreCase(pageUrl)) {
                // The label embeds the visible text of the tapped option, so a change to option
                // labels changes the tracked label as well.
                StatisticsTracker.trackEvent("借用成功页", "借用成功页异常确认弹窗点击“" + leftText.getText() + "“");
            } else if ("sharepower://page/return_result".equalsIgnoreCase(pageUrl)) {
                StatisticsTracker.trackEvent("归还成功页", "归还成功页异常确认弹窗点击“" + leftText.getText() + "“");
            }else if("sharepower://page/order_detail".equalsIgnoreCase(pageUrl)){
                StatisticsTracker.trackEvent("订单详情页", "订单详情页异常确认弹窗点击“" + leftText.getText() + "“");
            }
            ArrayList<QuestionnaireSelect> selects = new ArrayList<>();
            QuestionnaireSelect questionnaireSelect = new QuestionnaireSelect();
            questionnaireSelect.name = questionnaire.questions.get(0).name;
            questionnaireSelect.values = new ArrayList<>();
            questionnaireSelect.values.add((String) leftLayout.getTag());
            selects.add(questionnaireSelect);
            submitAnswers(selects);
        } else if (id == R.id.choose_right_layout) {
            if ("sharepower://page/borrow_result".equalsIgnoreCase(pageUrl)) {
                StatisticsTracker.trackEvent("借用成功页", "借用成功页异常确认弹窗点击“" + rightText.getText() + "“");
            } else if ("sharepower://page/return_result".equalsIgnoreCase(pageUrl)) {
                StatisticsTracker.trackEvent("归还成功页", "归还成功页异常确认弹窗点击“" + rightText.getText() + "“");
            }else if("sharepower://page/order_detail".equalsIgnoreCase(pageUrl)){
                StatisticsTracker.trackEvent("订单详情页", "订单详情页异常确认弹窗点击“" + rightText.getText() + "“");
            }
            ArrayList<QuestionnaireSelect> selectsRight = new ArrayList<>();
            QuestionnaireSelect questionnaireSelectRight = new QuestionnaireSelect();
            questionnaireSelectRight.name = questionnaire.questions.get(0).name;
            questionnaireSelectRight.values = new ArrayList<>();
            questionnaireSelectRight.values.add((String) rightLayout.getTag());
            selectsRight.add(questionnaireSelectRight);
            submitAnswers(selectsRight);
        }
    }

    /**
     * super.dismiss can throw, for example when the window has already gone. The catch ensures the
     * timer is still cancelled afterwards, so a pending tick or finish can't update the title or
     * close the dialog again.
     */
    @Override
    public void dismiss() {
        try {
            super.dismiss();
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (countDownTimer != null) {
            countDownTimer.cancel();
        }
    }

    /**
     * super.onBackPressed cancels the dialog when it is cancelable. The separate listener stored
     * in the constructor is then called by hand, because the Dialog does not know about it.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();
        if (cancelListener != null) {
            cancelListener.onCancel(null);
        }

        Log.d("DemoLog", "onBackPressed");

    }

    /**
     * The timer is an inner class so that onFinish can reach the dialog's dismiss and
     * cancelListener. It holds the title view only weakly, so a pending tick does not keep the
     * view alive.
     */
    class ResultCountDown extends CountDownTimer {
        WeakReference<TextView> textRef;
        String title;

        /**
         * The title is kept without its count so each tick can rebuild the text from scratch.
         */
        public ResultCountDown(TextView textView, String title, long millisInFuture, long countDownInterval) {
            super(millisInFuture, countDownInterval);
            textRef = new WeakReference<TextView>(textView);
            this.title = title;
        }

        @Override
        public void onTick(long millisUntilFinished) {
            TextView textView = textRef.get();
            if (textView != null) {
                Log.d("DemoLog", "millisUntilFinished=" + millisUntilFinished);
                // Integer division drops the remainder, so 2500 ms left shows "(2)" and 3499 ms
                // shows "(3)".
                textView.setText(title + "(" + (millisUntilFinished / 1000) + ")");
            }
        }

        @Override
        public void onFinish() {
            // This is the enclosing dialog's dismiss, which also cancels this finished timer, a
            // call with no effect here. The cancel listener follows, so an auto-close is reported
            // like a manual close.
            dismiss();
            if (cancelListener != null) {
                cancelListener.onCancel(null);
            }
        }
    }
}
