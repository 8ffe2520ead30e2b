/*
 * The login, push-registration, location and phone-binding apis of the backend stand-in (see
 * Backend). SMS codes are issued per phone by Mobile.smsVerifyCode / smsVerifyCodeForLoginUser and
 * used up by the call that accepts them.
 */
package backend;

import com.alibaba.fastjson.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

import backend.Backend.Reply;
import backend.Backend.User;

final class LoginApis {

    private LoginApis() {
    }

    static void register(Backend backend) {
        // The push client id of each logged-in user (Push.mqLogin binds it, mqLogout unbinds it).
        Map<String, String> pushClients = new HashMap<>();
        // The last position each user reported.
        Map<String, String> positions = new HashMap<>();

        backend.register("Push.mqLogin", true, (header, body, session) -> {
            String clientId = body.getString("sdk_reg_id");
            if (clientId == null || clientId.isEmpty()) {
                return Reply.error(1, "sdk_reg_id 为空");
            }
            pushClients.put(clientId, session.uid);
            return Reply.ok(new JSONObject());
        });

        backend.register("Push.mqLogout", false, (header, body, session) -> {
            pushClients.remove(body.getString("sdk_reg_id"));
            return Reply.ok(new JSONObject());
        });

        // ReportLocationBean: no fields of its own.
        backend.register("Location.setUserPosition", true, (header, body, session) -> {
            positions.put(session.uid, body.getString("lng") + "," + body.getString("lat"));
            return Reply.ok(new JSONObject());
        });

        // AuthInfo: the signed request the Alipay app would show to the user for sign-in.
        backend.register("ExtConnect.getAlipayAuthStr", false, (header, body, session) -> {
            JSONObject auth = new JSONObject();
            auth.put("auth_str", "apiname=com.alipay.account.auth&method=alipay.open.auth.sdk.code.get"
                    + "&app_id=2016000000000000&auth_type=AUTHACCOUNT&scope=kuaijie&target_id="
                    + UUID.randomUUID().toString().replace("-", ""));
            return Reply.ok(auth);
        });

        // TokenBean: a third-party account (login_type + its code) gets the phone's user, if the
        // SMS code sent for "register" to that phone is given.
        backend.register("UserInfo.bindByRegister", false, (header, body, session) -> {
            String mobile = body.getString("mobile");
            String loginType = body.getString("login_type");
            String uuid = body.getString("code");
            if (loginType == null || loginType.isEmpty() || uuid == null || uuid.isEmpty()) {
                return toast(Reply.error(1, "授权信息已失效"));
            }
            Reply refused = useCode(backend, mobile, body.getString("verify_code"));
            if (refused != null) {
                return refused;
            }
            boolean known = backend.usersByMobile.containsKey(mobile);
            User user = backend.userByMobile(mobile);
            JSONObject token = backend.issueTokens(user.uid);
            token.put("type", known ? "login" : "register");
            token.put("channel", loginType);
            token.put("nick_name", user.nickName);
            return Reply.ok(token);
        });

        // A code to a phone for a logged-in user: the new phone when binding, the bound phone
        // when verifying it.
        backend.register("Mobile.smsVerifyCodeForLoginUser", true, (header, body, session) -> {
            String mobile = body.getString("mobile");
            User user = backend.usersByUid.get(session.uid);
            if ("verify".equals(body.getString("from")) && !user.mobile.equals(mobile)) {
                return toast(Reply.error(1, "请输入当前绑定的手机号"));
            }
            if (!"verify".equals(body.getString("from")) && backend.usersByMobile.containsKey(mobile)) {
                return toast(Reply.error(1, "该手机号已被绑定"));
            }
            return backend.registry.get("Mobile.smsVerifyCode").handle(header, body, session);
        });

        // ChangeBindDetailBean: the bound phone, masked.
        backend.register("UserInfo.changeBindDetail", true, (header, body, session) -> {
            User user = backend.usersByUid.get(session.uid);
            JSONObject detail = new JSONObject();
            detail.put("page_title", "修改手机号");
            detail.put("mobile", "当前绑定手机号：" + mask(user.mobile));
            detail.put("bottom_text", "修改后，请使用新手机号登录");
            JSONObject button = new JSONObject();
            button.put("text", "确认修改");
            detail.put("button", button);
            return Reply.ok(detail);
        });

        // The bound phone verified: on to changing it.
        backend.register("Mobile.verifyUserBindMobile", true, (header, body, session) -> {
            User user = backend.usersByUid.get(session.uid);
            String mobile = body.getString("mobile");
            if (!user.mobile.equals(mobile)) {
                return toast(Reply.error(1, "请输入当前绑定的手机号"));
            }
            Reply refused = useCode(backend, mobile, body.getString("code"));
            if (refused != null) {
                return refused;
            }
            return jump(Reply.ok(new JSONObject()), "sharepower://page/user_mobile?type=change_bind");
        });

        // Binds the caller to the new phone, then shows the success page.
        backend.register("UserInfo.bind", true, (header, body, session) -> {
            String mobile = body.getString("mobile");
            Reply refused = useCode(backend, mobile, body.getString("code"));
            if (refused != null) {
                return refused;
            }
            User old = backend.usersByUid.get(session.uid);
            User bound = new User(old.uid, mobile);
            backend.usersByMobile.remove(old.mobile);
            backend.usersByMobile.put(mobile, bound);
            backend.usersByUid.put(bound.uid, bound);
            String title = "change_bind".equals(body.getString("type")) ? "手机号修改成功" : "手机号绑定成功";
            return jump(Reply.ok(new JSONObject()), "sharepower://page/bind_mobile_success?success_title="
                    + title + "&is_activity=0");
        });
    }

    /** Null when code is the one issued to mobile (then used up), else the refusal. */
    private static Reply useCode(Backend backend, String mobile, String code) {
        if (mobile == null || code == null || !code.equals(backend.smsCodes.get(mobile))) {
            return toast(Reply.error(1, "验证码错误"));
        }
        backend.smsCodes.remove(mobile);
        return null;
    }

    private static String mask(String mobile) {
        return mobile.substring(0, 3) + "****" + mobile.substring(7);
    }

    private static Reply toast(Reply reply) {
        reply.action = "toast";
        return reply;
    }

    private static Reply jump(Reply reply, String url) {
        reply.action = "jump";
        reply.url = url;
        return reply;
    }
}
