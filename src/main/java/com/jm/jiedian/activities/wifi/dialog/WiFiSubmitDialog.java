/*
 * Password prompt for one network, with a consent toggle for sharing it. Callers set the SSID and
 * a listener before showing it. onCreateView binds the views, applies the stored SSID, builds the
 * consent text from the remote Wi-Fi config and wires the buttons. The confirm button requires a
 * non-empty password, dismisses, then hands the password and the consent flag to onSubmit. Cancel
 * dismisses and calls onCancel. Back and outside taps are disabled, so one of these two buttons
 * ends the dialog.
 */
package com.jm.jiedian.activities.wifi.dialog;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.text.InputType;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.jm.jiedian.R;
import com.selrelor.baselib.entity.InitConfig;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ChainSpannableBuilder;
import com.selrelor.baselib.userconfig.UserConfigTools;

public class WiFiSubmitDialog extends DialogFragment {

    private ImageView eyeIcon;
    /**
     * Consent tick image; its selected state always mirrors termsAccepted.
     */
    private ImageView termsIcon2;
    private EditText passwordInput;
    private Button cancelButton;
    /**
     * Holds the confirm button btn_sure, not an icon; its click performs the submit.
     */
    private Button termsIcon;
    private TextView titleText;
    private TextView termsText;
    private boolean passwordVisible;
    private String ssid;
    /**
     * Starts true, so sharing is opted in unless the user unticks the consent image.
     */
    private boolean termsAccepted = true;
    /**
     * May stay null; both button handlers check it before calling.
     */
    private SubmitListener listener;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        setStyle(DialogFragment.STYLE_NORMAL, R.style.dialog_translucent);
        super.onCreate(savedInstanceState);
        setCancelable(false);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.dialog_wifi_submit, container, false);

        cancelButton = rootView.findViewById(R.id.btn_cancel);
        termsIcon = rootView.findViewById(R.id.btn_sure);
        passwordInput = rootView.findViewById(R.id.et_password);
        eyeIcon = rootView.findViewById(R.id.iv_eye);
        termsText = rootView.findViewById(R.id.tv_terms);
        titleText = rootView.findViewById(R.id.tv_title);
        termsIcon2 = rootView.findViewById(R.id.iv_terms);

        setSsid(ssid);
        setupTerms();
        bindListeners();

        return rootView;
    }

    /**
     * Safe to call before the view exists: the value is stored and only pushed to the title once
     * titleText is bound, and onCreateView calls it again to apply it.
     */
    public void setSsid(String ssid) {
        this.ssid = ssid;
        if (titleText != null) {
            titleText.setText(this.ssid);
        }

    }

    /**
     * The consent text is share.text followed by share.scheme_text, and only the scheme_text part
     * is clickable. For example, a 6-character text and a 5-character scheme_text give a span from
     * 6 to 11. A null text becomes "", so its length is 0 and the offsets still match when nothing
     * precedes the link.
     */
    private void setupTerms() {
        termsIcon2.setSelected(termsAccepted);
        InitConfig.WifiConfig wifiConfig = null;
        wifiConfig = UserConfigTools.getWifiConfig();

        String content = "";
        String scheme = "";
        if (wifiConfig != null && wifiConfig.share != null) {
            content = wifiConfig.share.text == null ? "" : wifiConfig.share.text;
            scheme = wifiConfig.share.scheme_text;
        }

        ChainSpannableBuilder spanBuilder = new ChainSpannableBuilder();
        if (!TextUtils.isEmpty(content)) {
            spanBuilder.append(content);
        }
        if (!TextUtils.isEmpty(scheme)) {
            spanBuilder.append(scheme);
            final InitConfig.WifiConfig finalWifiConfig = wifiConfig;
            spanBuilder.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    // The link opens share.scheme, not the displayed scheme_text, and does nothing
                    // when scheme is empty.
                    if (finalWifiConfig != null && finalWifiConfig.share != null
                            && !TextUtils.isEmpty(finalWifiConfig.share.scheme)) {
                        RouteBuilder.create(finalWifiConfig.share.scheme).open(getContext());
                    }
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    ds.setUnderlineText(true);
                    ds.setColor(getResources().getColor(R.color.cor_85ce1a));
                }
            }, content.length(), content.length() + scheme.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        // Falls back to a fixed default line when the config supplied neither text nor link.
        if (spanBuilder.length() < 1) {
            spanBuilder.append("连接成功后共享此WiFi");
        }
        termsText.setText(spanBuilder);
        // A LinkMovementMethod is needed for the ClickableSpan to receive taps.
        termsText.setMovementMethod(LinkMovementMethod.getInstance());

    }

    private void bindListeners() {
        termsIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String password = passwordInput.getText().toString();
                // An empty field is refused with a toast and the dialog stays open, so onSubmit
                // always gets a non-empty password.
                if (TextUtils.isEmpty(password)) {
                    Toast.makeText(getContext(), "请输入WiFi密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                dismiss();
                if (listener != null) {
                    listener.onSubmit(termsAccepted, password);
                }
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
                if (listener != null) {
                    listener.onCancel();
                }
            }
        });

        eyeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                passwordVisible = !passwordVisible;
                eyeIcon.setSelected(passwordVisible);
                int type = passwordVisible ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD :
                        InputType.TYPE_TEXT_VARIATION_PASSWORD;
                // Password variations only take effect alongside TYPE_CLASS_TEXT, so the class
                // flag is added in both states.
                type |= InputType.TYPE_CLASS_TEXT;
                passwordInput.setInputType(type);
                // 光标移到最后
                passwordInput.setSelection(passwordInput.getText().length());
            }
        });

        termsIcon2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Only flips the flag and the tick image; the value is read when confirm is
                // pressed.
                termsAccepted = !termsAccepted;
                termsIcon2.setSelected(termsAccepted);
            }
        });
    }


    public void setListener(SubmitListener listener) {
        this.listener = listener;
    }

    /**
     * Callbacks arrive after the dialog has been dismissed.
     */
    public interface SubmitListener {
        // 提交
        void onSubmit(boolean termsAccepted, String password);

        // 取消
        void onCancel();
    }

}
