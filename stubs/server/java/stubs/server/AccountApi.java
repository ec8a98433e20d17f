// Stand-in for the app's backend (the real user centre and auth servers can't be had here):
// phone check, SMS codes, register, password login (with the 412 SMS second step), password
// change, tokens and refresh, logout, profile, WeChat binding, device, feedback.
package stubs.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.Iterator;
import java.util.Map;

import stubs.server.State.*;
import stubs.server.StubServer.ApiError;
import stubs.server.StubServer.Req;

import static stubs.server.StubServer.ok;

class AccountApi {
    static final String UC = "/user/center/v1";
    static final String AUTH = "/auth/center/v1";

    static void register(StubServer s) {
        State st = s.state;

        s.on("app", "POST", UC + "/phone/verify", r -> {
            String phone = phone(r);
            User u = st.userByPhone(phone);
            if (u == null) throw new ApiError(422, "该手机号未注册");
            JsonObject o = new JsonObject();
            o.addProperty("isEmptyPassword", u.password == null || u.password.isEmpty());
            return ok(o);
        });

        s.on("app", "POST", UC + "/login/sms/code", r -> {
            String phone = phone(r);
            Sms m = new Sms();
            m.phone = phone; m.code = st.smsCode(); m.sentAt = State.now();
            st.outbox.put(phone, m);
            st.smsLog.add(m);
            // The code only goes to the server console and into outbox and smsLog, and no text
            // message is delivered, whereas the real user centre sends the code to the phone by
            // SMS.
            System.out.println("[stub-server] SMS to " + phone + ": code " + m.code);
            return ok(null, "验证码已发送");
        });

        s.on("app", "POST", UC + "/login/sms/verify", r -> {
            String phone = phone(r);
            checkCode(st, phone, r.str("code"), false);
            st.smsVerified.put(phone, State.now());
            return ok(null, "验证通过");
        });

        s.on("app", "POST", UC + "/customer/register", r -> {
            String phone = phone(r);
            if (st.userByPhone(phone) != null) throw new ApiError(422, "该手机号已注册");
            String pw = password(r.str("password"));
            checkCode(st, phone, r.str("code"), true);
            User u = new User();
            u.guid = st.newGuid(); u.phone = phone; u.password = pw; u.createdAt = State.now();
            u.nickname = "用户" + phone.substring(phone.length() - 4);
            u.gender = "0";
            st.users.put(u.guid, u);
            return ok(null, "注册成功");
        });

        s.on("app", "PUT", UC + "/user/change/password", r -> {
            String phone = r.str("account");
            if (phone == null) phone = r.str("phone");
            if (phone == null || !phone.matches("1\\d{10}")) throw new ApiError(422, "手机号格式错误");
            User u = st.userByPhone(phone);
            if (u == null) throw new ApiError(422, "该手机号未注册");
            String pw = password(r.str("password"));
            checkCode(st, phone, r.str("code"), true);
            u.password = pw;
            return ok(null, "密码修改成功");
        });

        s.on("app", "GET", UC + "/logout", r -> {
            Session se = r.token == null ? null : st.sessions.get(r.token);
            if (se != null) se.revoked = true;
            return ok(null, "已退出");
        });

        s.on("app", "GET", UC + "/user/token", r -> {
            User u = r.user();
            return ok(r.views().userInfo(u, st.sessions.get(r.token)));
        });

        s.on("app", "POST", UC + "/login/user/phone", r -> {
            String phone = phone(r);
            User u = st.userByPhone(phone);
            JsonObject o = new JsonObject();
            JsonArray w = new JsonArray();
            if (u != null) for (String x : u.userWechats) w.add(JsonParser.parseString(x));
            o.add("userWechats", w);
            return ok(o);
        });

        s.on("app", "POST", UC + "/wechat/phone/binding", r -> {
            User u = r.user();
            JsonObject wx = wechatMap(r);
            String id = wechatId(wx);
            User other = byWechat(st, id);
            if (other != null && other != u) throw new ApiError(422, "该微信已绑定其他账号");
            if (other == null) u.userWechats.add(wx.toString());
            return ok(r.views().userInfo(u, st.sessions.get(r.token)), "绑定成功");
        });

        s.on("app", "POST", UC + "/wechat/binding", r -> {
            String phone = phone(r);
            JsonObject wx = wechatMap(r);
            checkCode(st, phone, r.str("smsCode"), true);
            String id = wechatId(wx);
            User byPhone = st.userByPhone(phone), byWx = byWechat(st, id);
            if (byPhone != null && byWx != null && byPhone != byWx && byWx.phone != null) throw new ApiError(422, "该微信已绑定其他手机号");
            if (byPhone == null) {
                byPhone = byWx != null ? byWx : new User();
                if (byPhone.guid == null) { byPhone.guid = st.newGuid(); byPhone.createdAt = State.now(); byPhone.nickname = wx.has("nickname") ? wx.get("nickname").getAsString() : "微信用户"; st.users.put(byPhone.guid, byPhone); }
                byPhone.phone = phone;
            } else if (byWx != null && byWx != byPhone) {
                st.users.remove(byWx.guid);
            }
            if (byWechat(st, id) == null) byPhone.userWechats.add(wx.toString());
            return ok(null, "绑定成功");
        });

        s.on("app", "PUT", UC + "/login/user/update", r -> {
            User u = r.user();
            String head = r.str("headPortrait"), nick = r.str("nickname");
            if (head == null && nick == null) throw new ApiError(422, "没有要修改的内容");
            if (head != null) u.headPortrait = localUrl(s, head);
            if (nick != null) u.nickname = nickname(nick);
            return ok(null, "修改成功");
        });

        s.on("app", "PUT", UC + "/user/app/update", r -> {
            User u = r.user();
            String id = r.str("id");
            if (id != null && !id.isEmpty() && !id.equals(u.guid)) throw new ApiError(422, "不能修改他人资料");
            String v;
            if ((v = r.str("nickName")) != null) u.nickname = nickname(v);
            if ((v = r.str("introduction")) != null) {
                if (v.length() > 60) throw new ApiError(422, "简介不能超过60个字");
                u.introduction = v;
            }
            if ((v = r.str("gender")) != null) {
                if (!v.equals("0") && !v.equals("1")) throw new ApiError(422, "性别格式错误");
                u.gender = v;
            }
            if ((v = r.str("birthday")) != null) {
                if (!v.matches("\\d{4}-\\d{1,2}-\\d{1,2}")) throw new ApiError(422, "生日格式错误");
                u.birthday = v;
            }
            if ((v = r.str("address")) != null) u.address = v;
            return ok(r.viewsAs(u).userInfo(u, null), "保存成功");
        });

        s.on("app", "POST", UC + "/device", r -> {
            User u = r.user();
            st.devices.put(u.guid, r.str("appTopic") + " " + r.str("version"));
            return ok();
        });

        s.on("app", "POST", "/information/center/feedback/addition", r -> {
            String content = r.str("content");
            if (content == null || content.trim().isEmpty()) throw new ApiError(422, "反馈内容不能为空");
            User u = r.viewer();
            Feedback f = new Feedback();
            f.id = st.nextId(); f.createdAt = State.now(); f.uid = u == null ? null : u.guid;
            f.contactWay = r.str("contactWay"); f.content = content; f.accounts = r.str("accounts");
            st.feedback.add(f);
            return ok(null, "感谢您的反馈");
        });

        // ---- auth server ----

        s.on("auth", "POST", AUTH + "/phone/login", r -> {
            String phone = phone(r);
            User u = st.userByPhone(phone);
            if (u == null) throw new ApiError(422, "该手机号未注册");
            String pw = decodePassword(r.str("password"));
            if (u.password == null || u.password.isEmpty()) throw new ApiError(400, "该账号未设置密码，请用验证码设置密码");
            if (!u.password.equals(pw)) throw new ApiError(400, "密码错误");
            if (u.needsSms) {
                Long at = st.smsVerified.get(phone);
                if (at == null || State.now() - at > st.smsTtlSeconds * 1000) throw new ApiError(412, "需要短信验证码验证");
                st.smsVerified.remove(phone);
            }
            Session se = st.newSession(u);
            return ok(r.viewsAs(u).userInfo(u, se), "登录成功");
        });

        s.on("auth", "POST", AUTH + "/wechat/login", r -> {
            JsonObject wx = wechatMap(r);
            String id = wechatId(wx);
            User u = byWechat(st, id);
            if (u == null) {
                u = new User();
                u.guid = st.newGuid(); u.createdAt = State.now();
                u.nickname = wx.has("nickname") ? wx.get("nickname").getAsString() : "微信用户";
                u.userWechats.add(wx.toString());
                st.users.put(u.guid, u);
            }
            Session se = st.newSession(u);
            return ok(r.viewsAs(u).userInfo(u, se), "登录成功");
        });

        s.on("auth", "GET", AUTH + "/refresh/token", r -> {
            if (r.token == null || r.token.isEmpty()) throw new ApiError(4003, "请先登录");
            Session old = st.sessions.get(r.token);
            if (old == null || old.revoked) throw new ApiError(4003, "登录已失效，请重新登录");
            if (State.nowSec() >= old.expiryTime + st.refreshGraceSeconds) throw new ApiError(4001, "长时间未使用，请重新登录");
            User u = st.users.get(old.guid);
            if (u == null) throw new ApiError(4003, "用户不存在");
            Session se = st.newSession(u);
            JsonObject o = new JsonObject();
            o.addProperty("token", se.token);
            o.addProperty("expiryTime", se.expiryTime);
            return ok(o);
        });
    }

    static String phone(Req r) {
        String p = r.str("phone");
        if (p == null || p.trim().isEmpty()) throw new ApiError(422, "手机号不能为空");
        p = p.trim().replaceFirst("^(\\+86|0086)", "");
        if (!p.matches("1\\d{10}")) throw new ApiError(422, "手机号格式错误");
        return p;
    }

    /** Checks the code last sent to the phone; consume=true uses it up. */
    static void checkCode(State st, String phone, String code, boolean consume) {
        if (code == null || code.trim().isEmpty()) throw new ApiError(422, "验证码不能为空");
        Sms m = st.outbox.get(phone);
        if (m == null || m.used || !m.code.equals(code.trim())) throw new ApiError(422, "验证码错误");
        if (State.now() - m.sentAt > st.smsTtlSeconds * 1000) throw new ApiError(422, "验证码已过期");
        if (consume) m.used = true;
    }

    /** The app's PasswordEncryptUtil.encrypt = Base64 of the UTF-8 password. */
    static String decodePassword(String enc) {
        if (enc == null || enc.isEmpty()) throw new ApiError(422, "密码不能为空");
        try {
            return new String(Base64.getDecoder().decode(enc.trim()), StandardCharsets.UTF_8);
        } catch (IllegalArgumentException e) {
            throw new ApiError(422, "密码格式错误");
        }
    }

    /** Decoded and checked against the app's rule: 6-14 letters and digits, at least one of each. */
    static String password(String enc) {
        String pw = decodePassword(enc);
        if (!pw.matches("[A-Za-z0-9]{6,14}") || !pw.matches(".*[A-Za-z].*") || !pw.matches(".*\\d.*"))
            throw new ApiError(422, "密码需为6-14位字母和数字的组合");
        return pw;
    }

    static String nickname(String v) {
        v = v.trim();
        if (v.isEmpty()) throw new ApiError(422, "昵称不能为空");
        if (v.length() > 16) throw new ApiError(422, "昵称不能超过16个字");
        return v;
    }

    /** Keeps own /files URLs relative so they follow the server's address. */
    static String localUrl(StubServer s, String url) {
        return url.startsWith(s.publicBase + "/files/") ? url.substring(s.publicBase.length()) : url;
    }

    static JsonObject wechatMap(Req r) {
        JsonElement b = r.body();
        if (!b.isJsonObject()) throw new ApiError(422, "微信信息不能为空");
        JsonObject wx = b.getAsJsonObject().deepCopy();
        for (Iterator<Map.Entry<String, JsonElement>> it = wx.entrySet().iterator(); it.hasNext(); ) {
            String k = it.next().getKey();
            if (k.equals("phone") || k.equals("smsCode")) it.remove();
        }
        if (wechatId(wx) == null) throw new ApiError(422, "微信信息不完整");
        return wx;
    }

    static String wechatId(JsonObject wx) {
        for (String k : new String[]{"unionid", "openid", "userId", "id"})
            if (wx.has(k) && !wx.get(k).isJsonNull()) return wx.get(k).getAsString();
        return null;
    }

    static User byWechat(State st, String id) {
        if (id == null) return null;
        for (User u : st.users.values())
            for (String w : u.userWechats) if (id.equals(wechatId(JsonParser.parseString(w).getAsJsonObject()))) return u;
        return null;
    }
}
