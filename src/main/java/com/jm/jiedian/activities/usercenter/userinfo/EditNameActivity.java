/*
 * Edits the user's nickname, starting from the "nick_name" extra or an empty string. A text
 * watcher on the input enables the OK button and clear icon only when the trimmed text is
 * non-empty and differs from the original. It also shortens the text until its UTF-8 form fits in
 * 24 bytes, using originalLength as the previously accepted length. OK sends a UserInfo.update
 * request and then reloads user info through TokenUtils; the screen finishes with RESULT_OK only
 * when both succeed, and any error just hides the loading indicator.
 */
package com.jm.jiedian.activities.usercenter.userinfo;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.jm.jiedian.R;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.network.BaseRequestEntity;
import com.selrelor.baselib.network.BaseResponseEntity;
import com.selrelor.baselib.network.ErrorResponseEntity;
import com.selrelor.baselib.network.JMHttpRequest;
import com.selrelor.baselib.token.TokenUtils;
import com.selrelor.baselib.tools.UrlUtils;
import com.lzh.nonview.router.anno.RouterRule;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

/**
 * 修改昵称
 */
@RouterRule("sharepower://page/nickname_edit")
public class EditNameActivity extends BaseActivity {


    @BindView(R.id.head_rl)
    RelativeLayout headRl;
    @BindView(R.id.nickname_et)
    EditText nicknameEt;
    @BindView(R.id.clear_iv)
    ImageView clearIv;
    @BindView(R.id.ok_tv)
    TextView okTv;
    String originalName;
    int originalLength;

    /**
     * 初始化数据
     */
    @Override
    public void initData() {
        if (isStatusBarEnabled()) {
            int statusBarInnerHeight = getStatusBarHeight(this);
            //设置顶部操作栏间距为statusBar的高度
            headRl.setPadding(headRl.getPaddingLeft(), statusBarInnerHeight, headRl.getPaddingRight(), headRl.getPaddingBottom());
            ((RelativeLayout.LayoutParams) headRl.getLayoutParams()).height += statusBarInnerHeight;
        }

        Bundle extras = getIntent().getExtras();
        // Falling back to an empty string keeps originalName non-null for the length and equals
        // calls below.
        if (extras != null && extras.getString("nick_name") != null) {
            originalName = extras.getString("nick_name");
        } else {
            originalName = "";
        }
        nicknameEt.setText(originalName);
        originalLength = originalName.length();
        // Puts the cursor after the last character so that typing appends.
        nicknameEt.setSelection(nicknameEt.getText().length());
        nicknameEt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(@NonNull Editable editable) {
                String name = editable.toString().trim();
                // Clearing the text, or restoring the original name, disables OK; originalLength
                // is left as it was in this case.
                if (TextUtils.isEmpty(name) || originalName.equals(name)) {
                    clearIv.setVisibility(View.GONE);
                    okTv.setTextColor(0xff999999);
                    okTv.setEnabled(false);
                    return;
                }
                //昵称超长时截断
                while (!isNameLengthValid(name)) {
                    if (hasInvalidChar(editable, originalLength, editable.length())) {
                        //删除新输入的内容
                        int diff = editable.length() - originalLength;
                        editable.delete(editable.length() - diff, editable.length());
                    } else {
                        //删除最后一个字符
                        editable.delete(editable.length() - 1, editable.length());
                    }
                    name = editable.toString().trim();
                }
                // Records the accepted length so that the next edit's check for invalid characters
                // starts just after it.
                originalLength = editable.length();
                clearIv.setVisibility(View.VISIBLE);
                okTv.setTextColor(0xff333333);
                okTv.setEnabled(true);
            }
        });
    }

    /**
     * Scans the half-open range [start, end) and reports whether any character fails
     * UrlUtils.isValidXmlChar; an empty range, where start is not below end, returns false.
     */
    boolean hasInvalidChar(@NonNull Editable editable, int start, int end) {
        for (int i = start; i < end; i++) {
            if (!UrlUtils.isValidXmlChar(editable.charAt(i))) {
                return true;
            }
        }
        return false;
    }

    @OnClick(R.id.clear_iv)
    void clear() {
        // Setting empty text runs the watcher's empty branch, which hides this icon and disables
        // OK.
        nicknameEt.setText("");
    }

    @OnClick(R.id.ok_tv)
    void updateName() {
        // Trimming matches the watcher, so a name made only of spaces is never sent.
        String nickName = nicknameEt.getText().toString().trim();
        if (TextUtils.isEmpty(nickName)) {
            return;
        }

        showLoading();
        BaseRequestEntity baseRequestEntity = new BaseRequestEntity();
        baseRequestEntity.setHeader("", "UserCenter", "UserInfo.update");

        Map<String, Object> bodys = new HashMap<>();
        bodys.put("field", "nick_name");
        bodys.put("content", nickName);
        baseRequestEntity.setBody(bodys);
        JMHttpRequest.request(this, "sharepower://page/nickname_edit", baseRequestEntity, null, new JMHttpRequest.INetworkListener() {
            @Override
            public void onSuccess(BaseResponseEntity baseResponseEntity) {
                // The update alone does not finish the screen. User info is fetched again first,
                // and if that fetch fails the screen stays open with only the loading indicator
                // hidden.
                TokenUtils.getUserInfo(EditNameActivity.this, "sharepower://page/nickname_edit", new TokenUtils.UserInfoCallback() {
                    @Override
                    public void onSuccess() {
                        hideLoading();
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }

                    @Override
                    public void onError(int code, ErrorResponseEntity jmErrorResponseEntity) {
                        hideLoading();
                    }
                });

            }

            @Override
            public void onError(int code, ErrorResponseEntity jmErrorResponseEntity) {
                hideLoading();
            }
        });
    }

    @OnClick(R.id.cancel_tv)
    void cancel() {
        // Cancelling also returns RESULT_OK, but without the data Intent that the success path
        // sets.
        setResult(RESULT_OK);
        finish();
    }

    boolean isNameLengthValid(@NonNull String name) {
        byte[] bytes = null;
        try {
            bytes = name.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Every Java platform must support UTF-8, so bytes is null only in theory; a null result
        // makes the name count as too long.
        return (null != bytes && bytes.length <= 24);
    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_editname;
    }

    @Nullable
    @Override
    public BasePresenter createPresenter() {
        return null;
    }
}
