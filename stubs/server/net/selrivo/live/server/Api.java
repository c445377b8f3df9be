// Part of the stand-in for the app's backend, which can't be had here (see StandInServer).
package net.selrivo.live.server;

import static net.selrivo.live.server.StandInServer.SITE_KEY;
import static net.selrivo.live.server.StandInServer.date;
import static net.selrivo.live.server.StandInServer.o;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;

import org.json.JSONArray;
import org.json.JSONObject;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.imageio.ImageIO;

import app.api.HttpConnection;
import crypto.util.AesCipherUtil;
import net.selrivo.live.server.StandInServer.Alarm;
import net.selrivo.live.server.StandInServer.Comment;
import net.selrivo.live.server.StandInServer.Memo;
import net.selrivo.live.server.StandInServer.Mission;
import net.selrivo.live.server.StandInServer.Order;
import net.selrivo.live.server.StandInServer.Seen;
import net.selrivo.live.server.StandInServer.User;
import net.selrivo.live.server.StandInServer.Video;

/**
 * The HTTP API: POST path with the form field params (the request JSON, encrypted as
 * HttpConnection does it), multipart for uploads. Replies are built from the server's state.
 */
class Api implements HttpHandler {
    interface Route {
        JSONObject run(Req r);
    }

    /** A refusal, sent in the envelope of the call that was refused. */
    static class No extends RuntimeException {
        final int code;

        No(int code, String message) {
            super(message);
            this.code = code;
        }
    }

    static class Req {
        JSONObject p;
        User me;
        String tail;
        boolean file;

        String s(String name) {
            Object value = p.opt(name);
            return value == null || value == JSONObject.NULL ? "" : value.toString();
        }

        int i(String name) {
            return p.optInt(name, 0);
        }

        User user() {
            if (me == null) throw new No(1, "Please log in.");
            return me;
        }
    }

    final StandInServer s;
    final Map<String, Route> routes = new HashMap<>();
    final Map<String, Boolean> resultCodeRoutes = new HashMap<>();
    /** Ends the gold promotions whose steps have run out. */
    final Timer climbClock = new Timer("stand-in-climb", true);
    String key;

    Api(StandInServer server) {
        s = server;
        config();
        account();
        lists();
        watching();
        replay();
        broadcasting();
        memos();
    }

    @Override
    public void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        int status = 200;
        String reply;
        try {
            Map<String, String> form = form(ex.getRequestHeaders().getFirst("Content-Type"), ex.getRequestBody().readAllBytes(), ex.getRequestURI().getRawQuery());
            Req r = new Req();
            r.p = form.containsKey("params") ? StandInServer.json(AesCipherUtil.decrypt4Api(key(), form.get("params"))) : new JSONObject();
            r.file = form.containsValue(FILE);
            String name = path;
            while (!routes.containsKey(name) && name.lastIndexOf('/') > 0) name = name.substring(0, name.lastIndexOf('/'));
            Route route = routes.get(name);
            if (route == null) {
                status = 404;
                reply = "{}";
            } else {
                r.tail = path.substring(name.length());
                synchronized (s) {
                    User me = s.users.get(r.i("user_key"));
                    r.me = me == null || me.deleted ? null : me;
                    JSONObject out;
                    try {
                        out = route.run(r);
                    } catch (No no) {
                        out = resultCodeRoutes.containsKey(name) ? o("rslt_cd", no.code, "rslt_msg", no.getMessage(), "rslt_set", o())
                                : o("rtv", false, "ret", no.getMessage(), "msg", no.getMessage());
                    }
                    reply = out.toString();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            status = 500;
            reply = "{}";
        }
        byte[] bytes = reply.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** The key HttpConnection encrypts with, read when the first request arrives. */
    String key() throws ReflectiveOperationException {
        if (key == null) {
            Field field = HttpConnection.class.getDeclaredField("encryptKey");
            field.setAccessible(true);
            key = (String) field.get(null);
        }
        return key;
    }

    static final String FILE = "\u0000file";

    /** Query and form fields, url-encoded or multipart (a file part's value is FILE). */
    static Map<String, String> form(String type, byte[] body, String query) {
        Map<String, String> fields = new HashMap<>();
        decode(query, fields);
        if (type != null && type.startsWith("multipart/")) {
            String boundary = "--" + type.substring(type.indexOf("boundary=") + 9).replace("\"", "");
            String text = new String(body, StandardCharsets.ISO_8859_1);
            for (String part : text.split(Pattern.quote(boundary))) {
                int head = part.indexOf("\r\n\r\n");
                if (head < 0) continue;
                Matcher name = Pattern.compile("name=\"([^\"]*)\"").matcher(part.substring(0, head));
                if (!name.find()) continue;
                String value = part.substring(head + 4).replaceAll("\r\n$", "");
                fields.put(name.group(1), part.substring(0, head).contains("filename=") ? FILE
                        : new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8));
            }
        } else {
            decode(new String(body, StandardCharsets.UTF_8), fields);
        }
        return fields;
    }

    static void decode(String text, Map<String, String> fields) {
        if (text == null || text.isEmpty()) return;
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq > 0)
                fields.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8), URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
    }

    void on(String path, Route route) {
        routes.put(path, route);
    }

    /** A route whose refusals answer with rslt_cd and rslt_msg instead of rtv and ret. */
    void onWithResultCode(String path, Route route) {
        routes.put(path, route);
        resultCodeRoutes.put(path, true);
    }

    /** Any picture under /img/ (push images, banners): a small PNG. */
    static void picture(HttpExchange ex) throws IOException {
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        ex.getResponseHeaders().set("Content-Type", "image/png");
        ex.sendResponseHeaders(200, png.size());
        try (OutputStream out = ex.getResponseBody()) {
            png.writeTo(out);
        }
    }

    static JSONObject ok(Object ret) {
        return o("rtv", true, "ret", ret, "msg", "OK");
    }

    static JSONObject ok2(Object set) {
        return o("rslt_cd", 0, "rslt_msg", "OK", "rslt_set", set);
    }

    static JSONObject put(JSONObject object, Object... pairs) {
        JSONObject more = o(pairs);
        for (Iterator<String> it = more.keys(); it.hasNext(); ) {
            String name = it.next();
            try {
                object.put(name, more.get(name));
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }
        return object;
    }

    static JSONArray page(List<JSONObject> items, Req r) {
        JSONArray array = new JSONArray();
        int offset = Math.max(0, r.i("offset")), limit = r.i("limit") > 0 ? r.i("limit") : Integer.MAX_VALUE;
        for (int i = offset; i < items.size() && i - offset < limit; i++) array.put(items.get(i));
        return array;
    }

    static JSONArray array(List<JSONObject> items) {
        return new JSONArray(items);
    }

    static JSONArray seedArray(JSONObject object, String name) {
        JSONArray array = object.optJSONArray(name);
        return array == null ? new JSONArray() : array;
    }

    /** A catalogue entry of the seed whose key field equals key, or null. */
    JSONObject find(String list, String field, int key) {
        JSONArray array = seedArray(s.seed, list);
        for (int i = 0; i < array.length(); i++)
            if (array.optJSONObject(i).optInt(field) == key) return array.optJSONObject(i);
        return null;
    }

    Video video(String key) {
        Video video = s.videos.get(key);
        if (video == null) throw new No(2, "This video does not exist.");
        return video;
    }

    User bjOf(Video video) {
        return s.users.get(video.bj);
    }

    /** Takes gold from a member, refusing when it is short. */
    static void spend(User user, int gold) {
        if (gold < 0 || user.gold < gold) throw new No(3, "Not enough gold.");
        user.gold -= gold;
    }

    /** Gold a broadcaster receives from a viewer of video. */
    void receive(Video video, User from, int gold) {
        User bj = bjOf(video);
        bj.gold += gold;
        bj.goldReceived += gold;
        video.cash.merge(from.key, gold, Integer::sum);
    }

    int unread(User user) {
        int count = 0;
        for (Memo memo : s.memos)
            if (memo.to == user.key && !memo.delTo && memo.read == 0 && memo.state == 1) count++;
        return count;
    }

    String fanName(int level) {
        JSONArray levels = seedArray(s.seed, "fan_levels");
        for (int i = 0; i < levels.length(); i++)
            if (levels.optJSONArray(i).optInt(0) == level) return levels.optJSONArray(i).optString(1);
        return "";
    }

    int ticketGold() {
        return s.seed.optJSONObject("setting").optJSONObject("constants").optJSONObject("ticket_cache_info").optInt("GOLD");
    }

    boolean listed(Video v, Req r) {
        User bj = bjOf(v);
        return !v.hidden && (v.type == 1 || v.vodShow == 1) && !bj.deleted && (r.me == null || !r.me.hidden.contains(v.bj));
    }

    boolean purchased(User user, Video v) {
        if (user == null) return false;
        for (Order order : user.orders)
            if (order.vod.equals(v.key) && order.limit > System.currentTimeMillis()) return true;
        return false;
    }

    /** One video as every list item reads it. */
    JSONObject item(Video v) {
        User bj = bjOf(v);
        boolean live = v.type == 1;
        long runtime = live ? (System.currentTimeMillis() - v.start) / 1000 : v.runtime;
        int favs = 0;
        for (User user : s.users.values()) if (user.favVod.containsValue(v.key)) favs++;
        return o("vod_key", v.key, "v_type", String.valueOf(v.type), "v_subject", v.title, "v_content", v.content,
                "v_vod_img", live ? "" : s.url("/thumb/" + v.key + ".jpg"), "v_stream_host", s.host,
                "pb_key", v.bj, "user_key", v.bj, "bj_user_key", v.bj, "site_key", SITE_KEY,
                "v_vod_url", live ? "rtmp://" + s.host + "/live/" + v.key : v.youtube.isEmpty() ? s.url("/vod/" + v.key + ".mp4") : v.youtube,
                "v_youtube_yn", v.youtube.isEmpty() ? "N" : "Y",
                "u_nick", bj.nick, "v_adult_state", v.adult == 1 ? "Y" : "N", "v_pg_state", "N",
                "vi_recommend_cnt", v.likedBy.size(), "pi_favorite_cnt", favs, "v_secert", v.password.isEmpty() ? "N" : "Y",
                "v_quality_type", v.quality, "vi_viewer_cnt", live ? s.chat.count(v.key) : v.peak, "vi_visit_cnt", v.visits,
                "v_panview_level", v.grade, "v_panview_state", v.roomType == 1 ? "Y" : "N", "v_reg_date", date(v.start),
                "reg_diff", (int) ((System.currentTimeMillis() - bj.joined) / 86400000L), "thumbnail", s.url("/thumb/" + v.key + ".jpg"),
                "vi_runtime", String.valueOf(runtime), "v_price", String.valueOf(v.price),
                "pi_ticket_is_use", bj.ticketAmount > 0 ? "Y" : "N", "pi_ticket_amount", bj.ticketAmount, "pi_ticket_cnt", bj.ticketCnt,
                "vi_device_type", 2, "v_allow_video_chat", v.rtcYn == 1 ? "Y" : "N");
    }

    /** One broadcaster as the BJ lists read it. */
    JSONObject bj(User u) {
        Video live = s.liveOf(u.key);
        return o("pb_key", u.key, "site_key", SITE_KEY, "vod_key", live == null ? "0" : live.key, "u_nick", u.nick, "u_id", u.id,
                "u_type", u.userType, "u_state", "1", "u_join_type", u.joinType, "rn_key", "0", "rank", 0, "pi_score", u.goldReceived,
                "pi_recommend_cnt", u.likes, "pi_visit_cnt", u.visits, "pi_today_visit_cnt", u.visits, "pb_bj_comm", u.comm);
    }

    JSONObject info(User u) {
        return o("user_id", u.id, "user_key", u.key, "site_key", SITE_KEY, "join_type", u.joinType, "user_type", u.userType,
                "user_nick", u.nick, "user_level", "1", "user_bj_level", "1", "user_adr", u.adr, "user_sex", u.gender,
                "user_birth", u.birth, "user_phone", u.phone, "user_email", u.email, "user_adult", u.adult, "user_ci", u.ci,
                "user_event_agree", u.eventAgree, "uc_gold_cnt", String.valueOf(u.gold), "ug_name", "", "ug_bj_name", "",
                "user_heart_cnt", u.hearts, "uc_memo_cnt", unread(u), "user_site_agree", u.pushSite, "user_bc_fv_agree", u.pushFav,
                "user_bc_pan_agree", u.pushFan, "user_time_agree", u.pushTime, "user_greeting_msg_1", u.greet1,
                "user_greeting_msg_2", u.greet2, "user_time_start", u.pushStart, "user_time_end", u.pushEnd, "user_pid", u.pid);
    }

    JSONArray orders(User u) {
        List<JSONObject> list = new ArrayList<>();
        for (Order order : u.orders) list.add(o("ui_item_key", order.key, "ui_limit_date", date(order.limit)));
        return array(list);
    }

    JSONObject login(User u) {
        return o("Info", info(u), "OrdList", orders(u));
    }

    // ---- start-up ----

    void config() {
        onWithResultCode("/Config/AppSetting", r -> {
            if (r.me != null && !r.s("device_id").isEmpty()) r.me.pushToken = r.s("device_id");
            JSONObject setting = put(StandInServer.json(s.seed.optJSONObject("setting").toString().replace("${base}", s.url(""))),
                    "site_key", SITE_KEY, "img_domain", s.url(""), "home_url", s.url("/home"));
            return ok2(s.notice == null ? o("Setting", setting) : o("Setting", setting, "Notice", s.notice));
        });
        on("/TimeSync", r -> ok(o("current_timestamp", System.currentTimeMillis() / 1000)));
        on("/User/UserAutoLogin", r -> {
            r.user();
            return ok(o());
        });
        on("/user/ExecuteApp", r -> {
            if (r.me != null) r.me.pid = r.s("user_pid");
            return ok("OK");
        });
        on("/Broadcast/isBroadcastStartPopUp", r -> {
            r.user();
            return o("rtv", true, "msg", "OK", "webview", o("welcome", o("url", s.url("/web/broadcast_welcome")),
                    "close", o("url", s.url("/web/broadcast_close?vod_key="))));
        });
        on("/Config/WebViewUrlData", r -> {
            String url = s.url("/web/" + r.s("view_type")) + "?no=" + r.s("no");
            if (!r.s("sr_type").isEmpty()) url += "&sr_type=" + r.s("sr_type") + "&seq_key=" + r.s("seq_key");
            return ok(o("url", url));
        });
        onWithResultCode("/Config/CountryCodeList", r -> ok2(seedArray(s.seed, "countries")));
    }

    // ---- accounts ----

    User newUser(Req r, String joinType) {
        String id = r.s("user_id"), nick = r.s("user_nickname");
        if (id.isEmpty() || nick.isEmpty()) throw new No(1, "Enter an ID and a nickname.");
        for (User user : s.users.values())
            if (!user.deleted && user.id.equals(id) && user.joinType.equals(joinType)) throw new No(1, "This ID is already registered.");
        if (s.findNick(nick) != null) throw new No(1, "This nickname is already in use.");
        User user = new User();
        user.key = ++s.nextKey;
        user.id = id;
        user.nick = nick;
        user.joinType = joinType;
        user.pw = r.s("user_pw");
        user.email = r.s("user_email");
        user.gender = r.s("user_gender");
        user.birth = r.s("user_birth");
        user.pid = r.s("user_pid");
        user.imei = r.s("u_imei");
        user.auth = r.s("user_auth");
        user.ci = user.auth.isEmpty() ? "false" : "true";
        user.eventAgree = r.s("user_event_agree") + r.s("user_event_agree ");
        if (!r.s("auth_number").isEmpty()) {
            String phone = r.s("user_phone");
            if (!s.verifiedPhones.contains(phone) && !r.s("auth_number").equals(s.smsCodes.get(phone)))
                throw new No(1, "The phone number is not verified.");
            user.phone = phone;
            user.country = r.s("user_country_code");
            user.ci = "true";
        }
        s.users.put(user.key, user);
        return user;
    }

    JSONObject joined(Req r, User user) {
        JSONObject ret = login(user);
        String recommender = r.s("recommend_user_id");
        if (!recommender.isEmpty())
            put(ret, "recommend_rslt", o("rslt_msg", s.findUser(recommender) != null ? "The recommender was registered." : "The recommender ID was not found."));
        return ok(ret);
    }

    void account() {
        on("/User/UserLoginInfo", r -> {
            for (User user : s.users.values())
                if (!user.deleted && user.joinType.equals("P") && user.id.equals(r.s("user_id")) && user.pw.equals(r.s("user_pw")))
                    return ok(login(user));
            throw new No(1, "The ID or password is wrong.");
        });
        on("/User/UserSocialLoginValid", r -> {
            for (User user : s.users.values())
                if (!user.deleted && user.id.equals(r.s("user_id")) && user.joinType.equals(r.s("user_join_type")))
                    return ok(login(user));
            return ok("");
        });
        on("/User/UserMemberShipInfo", r -> {
            if (r.s("user_pw").isEmpty()) throw new No(1, "Enter a password.");
            return joined(r, newUser(r, "P"));
        });
        on("/User/UserMemberShipInfoGlobal", r -> {
            if (r.s("user_pw").isEmpty()) throw new No(1, "Enter a password.");
            if (r.s("auth_number").isEmpty()) throw new No(1, "The phone number is not verified.");
            return joined(r, newUser(r, "P"));
        });
        on("/User/UserSocialMemberShipInfo", r -> joined(r, newUser(r, r.s("user_join_type"))));
        // A new social account reaches the global form without the phone step; the global
        // membership has no identity page, so the account counts as checked.
        on("/User/UserSocialMemberShipInfoGlobal", r -> {
            User user = newUser(r, r.s("user_join_type"));
            user.ci = "true";
            return joined(r, user);
        });
        on("/user/Lookup", r -> ok(o("is_exist", s.findUser(r.s("user_id")) != null)));
        on("/user/CheckNickname", r -> ok(o("is_exist", s.findNick(r.s("user_nickname")) != null)));
        on("/user/LookupRecommenderId", r -> ok(o("is_exist", s.findUser(r.s("user_id")) != null)));
        onWithResultCode("/User/CreateAuthNumberForMembership", r -> {
            String phone = r.s("user_phone");
            if (phone.isEmpty()) throw new No(1, "Enter a phone number.");
            for (User user : s.users.values())
                if (!user.deleted && user.phone.equals(phone)) throw new No(2, "This phone number is already registered.");
            s.smsCode(phone);
            return o("rslt_cd", 0, "rslt_msg", "The code was sent.", "rslt_set", o());
        });
        onWithResultCode("/User/RequestAuthForMembership", r -> {
            String phone = r.s("user_phone");
            if (!r.s("auth_number").equals(s.smsCodes.get(phone))) throw new No(1, "The code is wrong.");
            s.verifiedPhones.add(phone);
            return o("rslt_cd", 0, "rslt_msg", "The phone number was verified.", "rslt_set", o());
        });
        on("/User/UserFindPasswdProc", r -> {
            for (User user : s.users.values())
                if (!user.deleted && !user.email.isEmpty() && user.email.equals(r.s("user_email")))
                    return ok("The password reset mail was sent.");
            return o("rtv", false, "ret", "No member uses this e-mail address.");
        });
        on("/user/FindUserListByAuth", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (User u : s.users.values())
                if (!u.deleted && !u.auth.isEmpty() && u.auth.equals(r.s("user_auth")))
                    list.add(o("user_key", String.valueOf(u.key), "u_id", u.id, "u_level", "1", "u_nick", u.nick,
                            "uc_gold_cnt", String.valueOf(u.gold), "u_reg_date", date(u.joined), "u_join_type", u.joinType));
            return ok(o("user_list", array(list)));
        });
        on("/user/ChangePasswordByAuth", r -> {
            User user = s.users.get(r.i("user_key"));
            if (user == null || user.auth.isEmpty() || !user.auth.equals(r.s("user_auth")) || r.s("user_new_password").isEmpty())
                throw new No(1, "The password could not be changed.");
            user.pw = r.s("user_new_password");
            return o("rtv", true, "ret", "OK", "msg", "The password was changed.");
        });
        on("/user/UserEditPasswdProc", r -> {
            User user = r.user();
            if (!user.pw.equals(r.s("user_original_pw")) || r.s("user_new_pw").isEmpty()) throw new No(1, "The password is wrong.");
            user.pw = r.s("user_new_pw");
            return ok("The password was changed.");
        });
        on("/User/UserEditPasswdInfo", r -> {
            if (!r.user().pw.equals(r.s("user_pw"))) throw new No(1, "The password is wrong.");
            return ok("OK");
        });
        on("/User/UserDetailInfo", r -> {
            User u = r.user();
            int sold = 0;
            for (User other : s.users.values()) if (other.tickets.containsKey(u.key)) sold++;
            return ok(o("UserInfo", login(u), "BjInfo", o("pb_bj_comm", u.comm, "pb_key", u.key, "pi_ticket_amount", u.ticketAmount,
                    "pi_ticket_cnt", u.ticketCnt, "pi_ticket_start_cnt", 0, "pi_ticket_sell_user_cnt", sold, "pi_ticket_reset", "N",
                    "pi_mission_is_use", u.missionUse, "pi_view_is_use", u.viewUse)));
        });
        on("/User/UserInfo", r -> ok(o("Info", o("uc_gold_cnt", r.user().gold, "uc_memo_cnt", unread(r.me)))));
        on("/User/UserInfoModify", r -> {
            User u = r.user();
            User other = s.findNick(r.s("user_nick"));
            if (r.s("user_nick").isEmpty() || other != null && other != u) throw new No(1, "This nickname is already in use.");
            u.nick = r.s("user_nick");
            u.email = r.s("user_email");
            u.eventAgree = r.s("user_event_agree");
            if (u.joinType.equals("P") && !r.s("user_pw").isEmpty()) u.pw = r.s("user_pw");
            if (!r.s("user_phone").isEmpty()) u.phone = r.s("user_phone");
            if (!r.s("user_adr").isEmpty()) u.adr = r.s("user_adr");
            return ok("The profile was saved.");
        });
        on("/User/UserProfileImg", r -> {
            r.user();
            return ok(r.file ? "The picture was saved." : "OK");
        });
        on("/User/UserProfileModify", r -> {
            r.user().comm = r.s("pb_bj_comm");
            return ok("OK");
        });
        on("/User/UserAlarmInfoModify", r -> {
            User u = r.user();
            u.pushSite = r.s("u_site_agree");
            u.pushFav = r.s("u_bc_fv_agree");
            u.pushFan = r.s("u_bc_pan_agree");
            u.pushTime = r.s("u_time_agree");
            u.pushStart = r.s("u_time_start");
            u.pushEnd = r.s("u_time_end");
            return ok("OK");
        });
        on("/User/UserOutProc", r -> {
            r.user().deleted = true;
            return ok("The membership was closed.");
        });
        on("/User/UserInfoCodeProc", r -> {
            User u = r.user();
            if (u.email.isEmpty()) throw new No(1, "No e-mail address is registered.");
            return ok("The return number was sent to " + u.email + ".");
        });
        on("/User/UserAlarmList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Alarm a : s.alarms)
                if (a.user == r.user().key)
                    list.add(o("ua_key", a.key, "ua_type", a.link, "ua_comment", a.text, "ua_state", "", "ua_reg_date", date(a.time),
                            "alarm_title", a.title, "ua_a_type", 1, "ua_linktype", a.link, "seq_key", a.seq));
            return ok(o("total_cnt", list.size(), "List", page(list, r)));
        });
        on("/User/UserAlarmProc", r -> {
            User u = r.user();
            List<String> keys = List.of(r.s("ua_key").split(","));
            s.alarms.removeIf(a -> a.user == u.key && keys.contains(String.valueOf(a.key)));
            return ok("OK");
        });
    }

    // ---- lists, search, history, favourites ----

    List<JSONObject> videos(Req r, int type, int theme, String sort, String query) {
        List<Video> found = new ArrayList<>();
        for (Video v : s.videos.values())
            if ((type == 1 ? v.type == 1 : v.type != 1) && listed(v, r) && (theme == 0 || v.cat1 == theme || v.cat2 == theme)
                    && (query == null || v.title.contains(query) || bjOf(v).nick.contains(query)))
                found.add(v);
        Comparator<Video> order = Comparator.comparingLong(v -> -v.start);
        if (sort.contains("view") || sort.contains("user") || sort.contains("visit"))
            order = Comparator.comparingInt(v -> -(v.type == 1 ? s.chat.count(v.key) : v.visits));
        else if (sort.contains("like") || sort.contains("recom"))
            order = Comparator.comparingInt(v -> -v.likedBy.size());
        found.sort(Comparator.comparing((Video v) -> !v.listUp).thenComparing(order));
        List<JSONObject> items = new ArrayList<>();
        for (Video v : found) items.add(item(v));
        return items;
    }

    List<JSONObject> bjs(Req r, String query) {
        List<User> found = new ArrayList<>();
        for (User u : s.users.values())
            if (!u.deleted && u.nick.contains(query) && (r.me == null || !r.me.hidden.contains(u.key))) found.add(u);
        found.sort(Comparator.comparingInt(u -> -u.goldReceived));
        List<JSONObject> items = new ArrayList<>();
        for (User u : found) items.add(bj(u));
        return items;
    }

    void lists() {
        on("/Plist/LiveList", r -> {
            List<JSONObject> items = videos(r, 1, r.i("theme_code"), r.s("search_sort"), null);
            return ok(o("total_count", items.size(), "List", page(items, r)));
        });
        on("/Plist/VodList", r -> {
            List<JSONObject> items = videos(r, 3, r.i("theme_code"), r.s("search_sort"), null);
            return ok(o("total_count", items.size(), "List", page(items, r)));
        });
        on("/Plist/RankUncommonList", r -> ok(o("uncommon", new JSONArray())));
        Route ranks = r -> {
            List<User> found = new ArrayList<>();
            for (User u : s.users.values()) if (!u.deleted && u.userType.equals("1")) found.add(u);
            found.sort(r.tail.isEmpty() ? Comparator.comparingInt((User u) -> -u.visits) : Comparator.comparingLong((User u) -> -u.joined));
            List<JSONObject> items = new ArrayList<>();
            for (User u : found) items.add(put(bj(u), "rank", items.size() + 1));
            return ok(o("List", page(items, r)));
        };
        on("/Plist/RankVeteranList", ranks);
        on("/Plist/RankNewBjList", r -> {
            r.tail = "new";
            return ranks.run(r);
        });
        on("/Plist/ProgramList", r -> ok(o("total_cnt", 0, "List", new JSONArray())));
        on("/Plist/ProgramDetailInfo", r -> {
            User bj = s.users.get(r.i("pb_key"));
            if (bj == null) throw new No(1, "This broadcaster does not exist.");
            Video live = s.liveOf(bj.key);
            return ok(o("Info", o("bj_info", o("vod_key", live == null ? 0 : Integer.parseInt(live.key)),
                    "user_info", o("pl_level", r.me == null ? 0 : r.me.fanLevel.getOrDefault(bj.key, 0))), "FvInfo", "", "PgInfo", ""));
        });
        on("/Broadcast/BroadcastUserVodList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (JSONObject item : videos(r, 3, 0, "newest", null))
                if (item.optInt("pb_key") == r.i("pb_key")) items.add(item);
            return ok(o("List", array(items)));
        });
        on("/Search", r -> {
            String q = r.s("q");
            List<JSONObject> live = videos(r, 1, 0, "", q), vod = videos(r, 3, 0, "", q), bjs = bjs(r, q);
            return ok(o("LiveList", array(live), "VodList", array(vod), "BjList", array(bjs),
                    "total_cnt_live", live.size(), "total_cnt_vod", vod.size(), "total_cnt_bj", bjs.size()));
        });
        on("/Search/LiveList", r -> ok(o("List", page(videos(r, 1, 0, "", r.s("q")), r))));
        on("/Search/VodList", r -> ok(o("List", page(videos(r, 3, 0, "", r.s("q")), r))));
        on("/Search/BjList", r -> ok(o("List", page(bjs(r, r.s("q")), r))));
        on("/Broadcast/BroadcastVodInfo", r -> ok(o("Info", item(video(r.s("vod_key"))))));
        on("/User/LatelyBjList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Seen seen : r.user().seenBj)
                if (!s.users.get(seen.bj).deleted)
                    items.add(put(bj(s.users.get(seen.bj)), "uvb_key", seen.key, "uvb_reg_date", date(seen.time)));
            return ok(o("List", array(items)));
        });
        on("/User/LatelyProgramList", r -> ok(o("List", new JSONArray())));
        on("/User/LatelyVodList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Seen seen : r.user().seenVod) {
                Video v = s.videos.get(seen.vod);
                if (listed(v, r) && (r.s("v_type").isEmpty() || r.s("v_type").equals(String.valueOf(v.type))))
                    items.add(put(item(v), "uvv_key", seen.key));
            }
            return ok(o("List", array(items)));
        });
        on("/User/UserLatelyDelProc", r -> {
            User u = r.user();
            List<String> keys = List.of((r.s("uvb_key") + "," + r.s("uvv_key")).split(","));
            u.seenBj.removeIf(seen -> keys.contains(String.valueOf(seen.key)));
            u.seenVod.removeIf(seen -> keys.contains(String.valueOf(seen.key)));
            return ok("OK");
        });
        on("/User/FavoriteBjList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<Integer, Integer> fav : r.user().favBj.entrySet())
                if (!s.users.get(fav.getValue()).deleted) items.add(put(bj(s.users.get(fav.getValue())), "uf_key", String.valueOf(fav.getKey())));
            return ok(o("List", page(items, r)));
        });
        on("/User/FavoriteProgramList", r -> ok(o("List", new JSONArray())));
        on("/User/FavoriteVodList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Map.Entry<Integer, String> fav : r.user().favVod.entrySet()) {
                Video v = s.videos.get(fav.getValue());
                if (listed(v, r) && (r.s("v_type").isEmpty() || r.s("v_type").equals(String.valueOf(v.type))))
                    items.add(put(item(v), "uf_key", String.valueOf(fav.getKey())));
            }
            return ok(o("List", page(items, r)));
        });
        on("/User/UserFavoriteProc", r -> {
            User u = r.user();
            if (r.s("mode").equals("del")) {
                List<String> keys = List.of(r.s("uf_key").split(","));
                u.favBj.keySet().removeIf(key -> keys.contains(String.valueOf(key)));
                u.favVod.keySet().removeIf(key -> keys.contains(String.valueOf(key)));
                return ok("The favourite was removed.");
            }
            if (!r.s("vod_key").equals("0") && !r.s("vod_key").isEmpty()) {
                Video v = video(r.s("vod_key"));
                if (u.favVod.containsValue(v.key)) throw new No(1, "It is already a favourite.");
                u.favVod.put(++s.nextKey, v.key);
            } else {
                User bj = s.users.get(r.i("pb_key"));
                if (bj == null || bj.deleted) throw new No(1, "This broadcaster does not exist.");
                if (u.favBj.containsValue(bj.key)) throw new No(1, "It is already a favourite.");
                u.favBj.put(++s.nextKey, bj.key);
            }
            return ok("The favourite was added.");
        });
        on("/User/UserPanInfo", r -> {
            User bj = s.users.get(r.i("pb_key"));
            if (bj == null || bj.deleted) throw new No(1, "This broadcaster does not exist.");
            Object fav = "";
            if (r.me != null)
                for (Map.Entry<Integer, Integer> entry : r.me.favBj.entrySet())
                    if (entry.getValue() == bj.key) fav = o("uf_key", String.valueOf(entry.getKey()));
            return ok(o("Info", bj(bj), "FvInfo", fav));
        });
        on("/User/VodFavoriteInfo", r -> {
            Object fav = "";
            if (r.me != null)
                for (Map.Entry<Integer, String> entry : r.me.favVod.entrySet())
                    if (entry.getValue().equals(r.s("vod_key"))) fav = o("uf_key", String.valueOf(entry.getKey()));
            return ok(o("favorite_info", fav));
        });
        on("/Panbook/PanshipProc", r -> {
            User u = r.user(), bj = s.users.get(r.i("pb_key"));
            if (bj == null || bj.deleted || bj == u) throw new No(1, "You cannot join this fan club.");
            if (u.fanLevel.containsKey(bj.key)) throw new No(1, "You are already a fan.");
            u.fanLevel.put(bj.key, 1);
            return ok("You joined " + bj.nick + "'s fan club.");
        });
        onWithResultCode("/user/user_post_report_proc", r -> {
            r.user().hidden.add(r.i("bj_user_key"));
            return ok2(o("rtv", "SUCC"));
        });
    }

    // ---- watching ----

    /** Whether a member may enter a fan room without a ticket. */
    boolean fanOk(User u, Video v) {
        return u != null && (u.key == v.bj || v.ticketUsers.contains(u.key) || v.grade < 127 && u.fanLevel.getOrDefault(v.bj, 0) >= Math.max(1, v.grade));
    }

    JSONObject auth(Req r, Video v, boolean replay) {
        User me = r.me;
        boolean bj = me != null && me.key == v.bj, live = v.type == 1;
        boolean password = replay || bj || v.password.isEmpty() || v.password.equals(r.s("secret_code"));
        boolean adult = v.adult == 0 || me != null && me.adult.equals("true");
        boolean full = replay || !live || bj || s.chat.count(v.key) < v.maxUsers;
        boolean fan = replay || !live || v.roomType != 1 || fanOk(me, v);
        boolean price = v.price == 0 || bj || live || purchased(me, v);
        boolean login = me != null || v.roomType == 0 && v.price == 0 && v.adult == 0;
        boolean free = me == null || !bjOf(v).blocked.contains(me.key);
        if (login && password && adult && full && fan && price && free) {
            if (me != null) {
                Seen seenBj = new Seen();
                seenBj.key = ++s.nextKey;
                seenBj.bj = v.bj;
                me.seenBj.removeIf(seen -> seen.bj == v.bj);
                me.seenBj.add(0, seenBj);
                if (!live) {
                    Seen seenVod = new Seen();
                    seenVod.key = ++s.nextKey;
                    seenVod.vod = v.key;
                    me.seenVod.removeIf(seen -> seen.vod.equals(v.key));
                    me.seenVod.add(0, seenVod);
                }
            }
            v.visits++;
            bjOf(v).visits++;
            return o("ret", "true");
        }
        return o("ret", o("login", String.valueOf(login), "server", "true", "secert", String.valueOf(password),
                "pan_level", String.valueOf(fan), "max_view", String.valueOf(full), "max_view_pass", "false",
                "adult", String.valueOf(adult), "adult_birth", "true", "price", String.valueOf(price), "restriction", "true",
                "pan_ticket", String.valueOf(fan), "blacklist", String.valueOf(free)));
    }

    JSONObject ticketInfo(User u, Video v) {
        User bj = bjOf(v);
        int sell = Math.max(1, bj.ticketCnt), grade = v.roomType == 1 ? v.grade : bj.ticketLevel;
        return o("bj_nick", bj.nick, "enter_pan_level", grade, "enter_pan_level_name", fanName(grade),
                "user_pan_level", u.fanLevel.getOrDefault(bj.key, 0), "user_pan_level_name", fanName(u.fanLevel.getOrDefault(bj.key, 0)),
                "enter_ticket_amount", Math.max(1, bj.ticketAmount), "user_ticket_cnt", u.tickets.getOrDefault(bj.key, 0),
                "user_gold", u.gold, "sell_ticket_amount", sell, "sell_ticket_cnt", 1, "sell_ticket_gold", sell * ticketGold());
    }

    JSONObject mission(Video v, Mission m) {
        int points = v.missionPoints.getOrDefault(m.key, 0);
        return o("vmi_id", m.key, "vmi_title", m.comment, "vmi_achieve_point", m.max, "vmi_completion_state", points >= m.max ? "1" : "0",
                "vmi_current_point", points, "vmi_type", 1, "vmi_state", String.valueOf(m.state),
                "um_key", m.key, "um_comment", m.comment, "um_max_point", m.max, "um_state", m.state,
                "um_comp_state", points >= m.max ? "Y" : "N", "um_get_point", points);
    }

    /** Price of a catalogue item of the live item list, by the field the call names it with. */
    int price(Req r) {
        if (r.p.has("gold")) return r.i("gold");
        if (r.p.has("gold_cnt")) return r.i("gold_cnt");
        JSONObject item = r.p.has("sg_key") ? find("goldcon_list", "comm_sn", r.i("sg_key"))
                : r.p.has("sge_key") ? (find("sticon_list", "comm_sn", r.i("sge_key")) != null ? find("sticon_list", "comm_sn", r.i("sge_key"))
                : find("sticon19_list", "comm_sn", r.i("sge_key")))
                : r.p.has("sp_key") ? find("item_list", "comm_sn", r.i("sp_key")) : null;
        if (item == null) throw new No(4, "This item does not exist.");
        return item.optInt("price_su");
    }

    Video live(Req r) {
        Video v = video(r.s("vod_key"));
        if (v.type != 1) throw new No(2, "The broadcast has ended.");
        return v;
    }

    void gift(Req r, Video v, int gold) {
        User me = r.user();
        spend(me, gold);
        receive(v, me, gold);
        me.gifted += gold;
        JSONArray grades = seedArray(s.seed, "grades");
        for (int i = 0; i < grades.length(); i++)
            if (grades.optJSONObject(i).optInt("ug_grade") > me.grade && me.gifted >= grades.optJSONObject(i).optInt("from_gold")) {
                me.grade = grades.optJSONObject(i).optInt("ug_grade");
                me.levelUpKey = ++s.nextKey;
            }
        JSONObject event = o("n_msg_type", 1, "user_key", me.key, "nick", me.nick, "gold", gold);
        if (r.p.has("sge_key")) put(event, "sge_key", r.i("sge_key"));
        s.chat.event(v, event, true);
    }

    /** A member's level-up notice: the grade its gifts reached, until the app reports the notice shown. */
    JSONObject levelUp(User u) {
        if (u == null || u.levelUpKey == 0) return o("de_levelup", false);
        JSONArray grades = seedArray(s.seed, "grades");
        JSONObject now = null, next = null;
        for (int i = 0; i < grades.length(); i++) {
            JSONObject g = grades.optJSONObject(i);
            if (g.optInt("ug_grade") == u.grade) now = g;
            if (g.optInt("ug_grade") == u.grade + 1) next = g;
        }
        return o("de_levelup", true, "de_grade_info", o("key", String.valueOf(u.levelUpKey), "u_nick", u.nick,
                "c_grade", o("ug_name", now.optString("ug_name"), "ug_grade", String.valueOf(u.grade), "benefit_list", o()),
                "n_grade", next == null ? null : o("ug_name", next.optString("ug_name"), "remain_gold", String.valueOf(next.optInt("from_gold") - u.gifted))));
    }

    void watching() {
        on("/Play/PlayAuth", r -> {
            Video v = s.videos.get(r.s("vod_key"));
            if (v == null) throw new No(1, "This broadcast does not exist.");
            User bj = bjOf(v);
            boolean live = v.type == 1;
            JSONObject reply = o("rtv", true, "msg", "OK",
                    "vod_info", o("v_chat_host", s.host, "v_panview_state", v.roomType == 1 ? "Y" : "N", "v_vod_hot_time", 0,
                            "v_screen_type", v.screenType, "vi_recommend_cnt", v.likedBy.size(), "is_quiz", live && s.chat.isQuiz(v.key) ? "1" : "0",
                            "v_type", String.valueOf(v.type), "vi_viewer_cnt", live ? s.chat.count(v.key) : v.peak, "vi_visit_cnt", v.visits),
                    "freeze_state", false, "is_show_sticon19", r.me != null && r.me.adult.equals("true"),
                    "pan_info", o("ticket_sell", bj.ticketAmount > 0 ? "true" : "false", "user_info", o("pl_manage_level", r.me != null && r.me.key == v.bj ? 99 : 0)),
                    "gift_dragon_gold_list", new JSONArray(), "user_levelup_info", levelUp(r.me));
            return put(reply, "ret", auth(r, v, false).opt("ret"));
        });
        on("/Broadcast/pan_ticket_form", r -> {
            Video v = live(r);
            return o("rtv", true, "ret", "OK", "ticket_info", ticketInfo(r.user(), v));
        });
        on("/Broadcast/pan_ticket_buy_proc", r -> {
            User me = r.user();
            Video v = live(r);
            JSONObject info = ticketInfo(me, v);
            if (r.tail.contains("buy")) {
                spend(me, info.optInt("sell_ticket_gold"));
                receive(v, me, info.optInt("sell_ticket_gold"));
                me.tickets.merge(v.bj, info.optInt("sell_ticket_amount"), Integer::sum);
            }
            if (r.tail.contains("use")) {
                int have = me.tickets.getOrDefault(v.bj, 0), need = info.optInt("enter_ticket_amount");
                if (have < need) throw new No(1, "You do not have enough tickets.");
                me.tickets.put(v.bj, have - need);
                v.ticketUsers.add(me.key);
            }
            return o("rtv", true, "ret", "OK", "msg", r.tail.contains("use") ? "The ticket was used." : "The tickets were bought.");
        });
        on("/Broadcast/BroadcastRecommInfo", r -> ok(o("Info", o("total_rows", r.me != null && video(r.s("vod_key")).likedBy.contains(r.me.key) ? "1" : "0"))));
        onWithResultCode("/Broadcast/RecommendBj", r -> {
            User me = r.user();
            Video v = video(r.s("vod_key"));
            if (!v.likedBy.add(me.key)) throw new No(2, "You already liked this broadcast.");
            bjOf(v).likes++;
            if (v.type == 1) s.chat.event(v, o("n_msg_type", 6, "user_key", me.key, "nick", me.nick, "vod_recommend_cnt", v.likedBy.size()), false);
            return o("rslt_cd", 0, "rslt_msg", "You liked this broadcast.", "rslt_set", o());
        });
        onWithResultCode("/customer/notice_info_list", r -> {
            Video v = video(r.s("vod_key"));
            JSONArray list = new JSONArray();
            if (!v.notice.isEmpty()) list.put(o("gubn", "1", "title", v.notice));
            return ok2(o("notice_list", list));
        });
        onWithResultCode("/broadcast/mission_info_list", r -> {
            Video v = video(r.s("vod_key"));
            List<JSONObject> list = new ArrayList<>();
            for (Mission m : bjOf(v).missions) list.add(mission(v, m));
            return ok2(o("mission_info_list", array(list)));
        });
        onWithResultCode("/broadcast/BroadcastLiveMissionGoldProc", r -> {
            Video v = live(r);
            Mission found = null;
            for (Mission m : bjOf(v).missions) if (String.valueOf(m.key).equals(r.s("mission_id"))) found = m;
            if (found == null || found.state != 1) throw new No(5, "This mission is not open.");
            int gold = r.i("gold_cnt");
            if (gold <= 0) throw new No(4, "Enter an amount of gold.");
            gift(r, v, gold);
            v.missionPoints.merge(found.key, gold, Integer::sum);
            s.chat.event(v, o("n_msg_type", 71), false);
            return o("rslt_cd", 0, "rslt_msg", "The gold was sent to the mission.", "rslt_set", o("gold_cnt", r.me.gold));
        });
        onWithResultCode("/broadcast/mountain_climbing_list", r -> ok2(o("mountain_climbing_info_list", seedArray(s.seed, "climbing"))));
        onWithResultCode("/broadcast/start_mountain_climbing", r -> {
            User me = r.user();
            Video v = live(r);
            JSONObject promo = null;
            JSONArray list = seedArray(s.seed, "climbing");
            for (int i = 0; i < list.length(); i++)
                if (list.optJSONObject(i).optInt("mc_total_step") == r.i("total_step") && list.optJSONObject(i).optString("mc_is_auto").equals(r.s("auto")))
                    promo = list.optJSONObject(i);
            // A step count out of the catalogue is a one-off promotion the member typed: 1 gold a step, a step a second.
            if (promo == null && r.s("auto").equals("N") && r.i("total_step") > 0)
                promo = o("mc_id", 0, "mc_total_step", r.i("total_step"), "mc_step_gold_cnt", 1, "mc_step_period", 1);
            if (promo == null) throw new No(4, "This promotion does not exist.");
            if (v.climbs.containsKey(me.key)) throw new No(5, "A promotion is already running.");
            int total = promo.optInt("mc_total_step") * promo.optInt("mc_step_gold_cnt");
            spend(me, total);
            receive(v, me, total);
            v.climbs.put(me.key, new long[] {promo.optInt("mc_id"), promo.optInt("mc_total_step"), promo.optInt("mc_step_period") * 1000L, 0, System.currentTimeMillis()});
            JSONObject info = climb(v, me.key);
            s.chat.event(v, o("n_msg_type", 80, "user_key", me.key, "nick", me.nick, "climbing_info", info), false);
            endWhenDone(v, me);
            return ok2(o("climbing_info", info));
        });
        onWithResultCode("/broadcast/set_mountain_climbing_hold_state", r -> {
            Video v = live(r);
            long[] c = v.climbs.get(r.user().key);
            if (c == null) throw new No(5, "No promotion is running.");
            boolean hold = r.s("is_hold").equals("Y");
            if (hold && c[4] > 0) {
                c[3] += System.currentTimeMillis() - c[4];
                c[4] = 0;
            } else if (!hold && c[4] == 0) {
                c[4] = System.currentTimeMillis();
                endWhenDone(v, r.me);
            }
            return ok2(o("climbing_info", climb(v, r.me.key)));
        });
        onWithResultCode("/broadcast/stop_mountain_climbing", r -> {
            Video v = live(r);
            if (!v.climbs.containsKey(r.user().key)) throw new No(5, "No promotion is running.");
            JSONObject info = put(climb(v, r.me.key), "umc_state", "1");
            v.climbs.remove(r.me.key);
            s.chat.event(v, o("n_msg_type", 80, "user_key", r.me.key, "nick", r.me.nick, "climbing_info", info), false);
            return ok2(o("climbing_info", info));
        });
        onWithResultCode("/Broadcast/BroadcastEmoticonList", r -> ok2(o("emoticon_list", seedArray(s.seed, "emoticon_list"))));
        on("/Item/PlayerList", r -> {
            JSONArray seedItems = seedArray(s.seed, "player_items");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < seedItems.length(); i++) {
                JSONObject item = StandInServer.json(seedItems.optJSONObject(i).toString());
                int have = r.me == null ? 0 : r.me.items.getOrDefault(item.optInt("item_key"), 0);
                list.add(put(item, "user_item", have == 0 ? null : o("ui_cnt", have, "ui_store_cnt", have, "ui_present_cnt", 0,
                        "ui_mission_cnt", 0, "ui_limit_date_boolean", true), "spg_cnt", have));
            }
            return ok(o("item_list", array(list)));
        });
        on("/Item/PlayerWeaponList", r -> ok(s.seed.optJSONObject("weapon_items")));
        on("/Item/PlayerSticonList", r -> {
            JSONArray seedItems = seedArray(s.seed, "gift_sticons");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < seedItems.length(); i++) {
                JSONObject item = StandInServer.json(seedItems.optJSONObject(i).toString());
                int have = r.me == null ? 0 : r.me.items.getOrDefault(item.optInt("sti_key"), 0);
                list.add(put(item, "user_sticon", have == 0 ? null : o("ui_store_cnt", have)));
            }
            return ok(o("sticon_list", array(list)));
        });
        onWithResultCode("/Broadcast/BroadcastItemList", r -> ok2(o("goldcon_list", seedArray(s.seed, "goldcon_list"), "sticon_list", seedArray(s.seed, "sticon_list"),
                "sticon19_list", seedArray(s.seed, "sticon19_list"), "item_list", seedArray(s.seed, "item_list"))));
        Route send = r -> {
            Video v = live(r);
            int gold = price(r);
            gift(r, v, gold);
            return o("rslt_cd", 0, "rslt_msg", "The gift was sent.", "rslt_set", o("gold_cnt", String.valueOf(r.me.gold), "send_gold", gold,
                    "user_levelup_info", levelUp(r.me)));
        };
        for (String path : new String[] {"Gold", "Goldcon", "Sticon", "Item", "GiftItem"}) onWithResultCode("/Broadcast/BroadcastLive" + path + "Proc", send);
        onWithResultCode("/Broadcast/BroadcastLiveEmoticonProc", r -> {
            Video v = live(r);
            JSONObject sticon = find("emoticon_list", "sti_key", r.i("sti_key"));
            if (sticon == null) throw new No(4, "This sticker does not exist.");
            gift(r, v, sticon.optInt("price"));
            return o("rslt_cd", 0, "rslt_msg", "The sticker was sent.", "rslt_set", o("gold_cnt", r.me.gold));
        });
        on("/Broadcast/CompleteLevelUpNoti", r -> {
            if (String.valueOf(r.user().levelUpKey).equals(r.s("key"))) r.me.levelUpKey = 0;
            return ok("OK");
        });
    }

    /** Ends a running promotion once its steps have run out, and tells the room as a stop does. */
    void endWhenDone(Video v, User me) {
        long[] c = v.climbs.get(me.key);
        climbClock.schedule(new TimerTask() {
            @Override
            public void run() {
                synchronized (s) {
                    if (v.climbs.get(me.key) != c || c[4] == 0) return;
                    JSONObject info = climb(v, me.key);
                    if (!info.optString("umc_state").equals("1")) {
                        endWhenDone(v, me);
                        return;
                    }
                    v.climbs.remove(me.key);
                    s.chat.event(v, o("n_msg_type", 80, "user_key", me.key, "nick", me.nick, "climbing_info", info), false);
                }
            }
        }, Math.max(0, c[1] * c[2] - c[3] - (System.currentTimeMillis() - c[4])));
    }

    JSONObject climb(Video v, int userKey) {
        long[] c = v.climbs.get(userKey);
        long run = c[3] + (c[4] > 0 ? System.currentTimeMillis() - c[4] : 0);
        int step = (int) Math.min(c[1], run / Math.max(1, c[2]));
        JSONArray list = seedArray(s.seed, "climbing");
        String title = "";
        for (int i = 0; i < list.length(); i++) if (list.optJSONObject(i).optInt("mc_id") == c[0]) title = list.optJSONObject(i).optString("mc_title");
        return o("umc_step", step, "umc_title", title, "umc_state", step >= c[1] ? "1" : "0", "umc_is_hold", c[4] == 0 ? "Y" : "N");
    }

    // ---- replays and purchases ----

    void replay() {
        on("/Play/ReplayAuth", r -> {
            Video v = s.videos.get(r.s("vod_key"));
            if (v == null) throw new No(1, "This video does not exist.");
            JSONObject reply = o("rtv", true, "msg", "OK", "vod_info", o("v_chat_host", s.host, "v_vod_hot_time", 0),
                    "gift_dragon_gold_list", new JSONArray(), "is_show_sticon19", r.me != null && r.me.adult.equals("true"));
            return put(reply, "ret", auth(r, v, true).opt("ret"));
        });
        on("/Broadcast/VodBuyInfo", r -> {
            Video v = video(r.s("vod_key"));
            JSONObject limit = s.seed.optJSONObject("vod_limit");
            return ok(o("Info", put(item(v), "title", v.title, "mc_name", bjOf(v).nick, "user_gold", r.user().gold, "price", String.valueOf(v.price),
                    "sale_cnt", v.sales, "vod_limit_benefit_name", limit.optString("name"), "vod_limit_benefit_limit", limit.optInt("limit"),
                    "vod_limit_day", limit.optString("day"), "desc", v.content)));
        });
        on("/Item/Proc", r -> {
            User me = r.user(), target = me;
            if (r.tail.endsWith("/present")) {
                target = s.users.get(r.i("target_user_key"));
                if (target == null || target.deleted) throw new No(1, "This member does not exist.");
            }
            int count = Math.max(1, r.i("cnt"));
            if (r.tail.startsWith("/V/")) {
                Video v = video(r.s("key"));
                if (v.type == 1 || v.price == 0) throw new No(1, "This video is free.");
                if (purchased(target, v)) throw new No(1, "This video was already bought.");
                spend(me, v.price);
                receive(v, me, v.price);
                Order order = new Order();
                order.key = ++s.nextKey;
                order.vod = v.key;
                order.limit = System.currentTimeMillis() + s.seed.optJSONObject("vod_limit").optInt("day") * 86400000L;
                target.orders.add(0, order);
                v.sales++;
                return o("rtv", true, "ret", "OK", "msg", "The video was bought.");
            }
            JSONObject item = find("player_items", "item_key", r.i("key"));
            if (item == null) item = find("gift_sticons", "sti_key", r.i("key"));
            if (item == null) throw new No(1, "This item does not exist.");
            spend(me, item.optInt("price") * count);
            target.items.merge(r.i("key"), count, Integer::sum);
            return o("rtv", true, "ret", "OK", "msg", "The item was bought.");
        });
        on("/User/OrderVodList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Order order : r.user().orders) {
                Video v = s.videos.get(order.vod);
                if (order.limit > System.currentTimeMillis() && (r.s("v_type").isEmpty() || r.s("v_type").equals(String.valueOf(v.type))))
                    items.add(put(item(v), "ui_item_key", String.valueOf(order.key), "ui_limit_date", date(order.limit)));
            }
            return ok(o("List", page(items, r)));
        });
        on("/Broadcast/BroadcastVodRecommProc", r -> {
            Video v = video(r.s("vod_key"));
            if (!v.likedBy.add(r.user().key)) throw new No(1, "You already liked this video.");
            bjOf(v).likes++;
            return ok(String.valueOf(v.likedBy.size()));
        });
        on("/Broadcast/BroadcastVodCommList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Comment c : video(r.s("vod_key")).comments)
                items.add(o("vc_key", c.key, "vc_comment", c.text, "vc_reg_date", date(c.time), "u_nick", s.users.get(c.user).nick, "user_key", c.user));
            return ok(o("total_cnt", items.size(), "List", page(items, r)));
        });
        on("/Broadcast/BroadcastVodCommProc", r -> {
            User me = r.user();
            Video v = video(r.s("vod_key"));
            if (r.s("mode").equals("add")) {
                Comment c = new Comment();
                c.key = ++s.nextKey;
                c.user = me.key;
                c.text = r.s("vc_comment");
                v.comments.add(0, c);
                return ok("OK");
            }
            for (Comment c : v.comments)
                if (c.key == r.i("vc_key") && (c.user == me.key || v.bj == me.key)) {
                    if (r.s("mode").equals("del")) v.comments.remove(c);
                    else c.text = r.s("vc_comment");
                    return ok("OK");
                }
            throw new No(1, "This comment cannot be changed.");
        });
        onWithResultCode("/Broadcast/BroadcastVodGoldProc", r -> {
            Video v = video(r.s("vod_key"));
            int gold = price(r);
            spend(r.user(), gold);
            receive(v, r.me, gold);
            return o("rslt_cd", 0, "rslt_msg", "The gift was sent.", "rslt_set", o("gold_cnt", r.me.gold));
        });
        on("/Broadcast/BroadcastVodMissionList", r -> {
            Video v = video(r.s("vod_key"));
            List<JSONObject> list = new ArrayList<>();
            for (Mission m : bjOf(v).missions) list.add(mission(v, m));
            return ok(o("List", array(list)));
        });
        on("/Broadcast/BroadcastVodMissionProc", r -> {
            Video v = video(r.s("vod_key"));
            if (v.bj != r.user().key) throw new No(1, "Only the broadcaster can reset missions.");
            v.missionPoints.clear();
            return ok(r.s("mode"));
        });
    }

    // ---- broadcasting ----

    Mission missionOf(User u, int key) {
        for (Mission m : u.missions) if (m.key == key) return m;
        throw new No(1, "This mission does not exist.");
    }

    void broadcasting() {
        on("/Broadcast/pcastinfo", r -> {
            User u = r.user();
            int fans = 0;
            for (User other : s.users.values()) if (!other.deleted && other.fanLevel.containsKey(u.key)) fans++;
            return o("rtv", true, "msg", "OK", "ret", o("pan_cnt", fans, "allow_pan_cnt", 0, "allow_pcast", "true"));
        });
        on("/Plist/ThemeItemList", r -> ok(o("List", seedArray(s.seed, "themes"))));
        onWithResultCode("/broadcast/user_mission_info_list", r -> ok2(o("mission_info_list_count", r.user().missions.size())));
        on("/Broadcast/PcastTicketInfo", r -> {
            User u = r.user();
            int holders = 0, used = 0;
            for (User other : s.users.values()) if (other.tickets.containsKey(u.key)) holders++;
            Video live = s.liveOf(u.key);
            if (live != null) used = live.ticketUsers.size();
            return o("rtv", true, "ret", "OK", "info", o("amount", u.ticketAmount, "amount_gold", u.ticketAmount * ticketGold(),
                    "sell_cnt", u.ticketCnt, "sell_gold", u.ticketCnt * ticketGold(), "start_cnt", 0, "cnt", u.ticketAmount,
                    "panview_level", u.ticketLevel, "reset", u.ticketAmount == 0 ? "Y" : "N", "sell_total_cnt", holders, "sell_vod_cnt", used));
        });
        on("/Broadcast/get_ticket_chk", r -> {
            JSONObject max = s.seed.optJSONObject("setting").optJSONObject("constants").optJSONObject("ticket_max_info");
            boolean fine = r.i("ticket_amount") > 0 && r.i("ticket_amount") <= max.optInt("AMOUNT") && r.i("ticket_sell") > 0 && r.i("ticket_sell") <= max.optInt("SELL_CNT");
            return o("rtv", fine, "result", o("cnt", r.i("ticket_amount"), "sell", r.i("ticket_sell"), "msg", fine ? "OK" : "The ticket setting is out of range."));
        });
        on("/Broadcast/pan_ticket_proc", r -> {
            User u = r.user();
            u.ticketAmount = r.i("ticket_amount");
            u.ticketCnt = r.i("ticket_cnt");
            u.ticketLevel = r.i("panview_level");
            return ok("The ticket setting was saved.");
        });
        on("/User/UserBroadcastReadyProc", r -> {
            r.user().viewUse = r.s("pi_view_is_use");
            r.me.missionUse = r.s("pi_mission_is_use");
            return ok("OK");
        });
        on("/Broadcast/BroadcastUserMissionList", r -> {
            List<JSONObject> list = new ArrayList<>();
            for (Mission m : r.user().missions) list.add(o("um_key", m.key, "um_comment", m.comment, "um_max_point", m.max, "um_state", m.state));
            return ok(o("List", array(list)));
        });
        on("/Broadcast/BroadcastUserMissionProc", r -> {
            User u = r.user();
            String mode = r.s("mode");
            if (mode.equals("add")) {
                Mission m = new Mission();
                m.key = ++s.nextKey;
                m.comment = r.s("um_comment");
                m.max = r.i("um_max_point");
                u.missions.add(m);
                return put(ok("OK"), "um_key", m.key);
            }
            Mission m = missionOf(u, r.i("um_key"));
            if (mode.equals("del")) {
                u.missions.remove(m);
            } else {
                m.comment = r.s("um_comment");
                m.max = r.i("um_max_point");
                m.state = r.i("um_state");
            }
            return ok("OK");
        });
        on("/Broadcast/BroadcastUserMissionAllProc", r -> {
            User u = r.user();
            JSONArray data;
            try {
                data = new JSONArray(r.s("um_data"));
            } catch (Exception e) {
                throw new No(1, "The mission data cannot be read.");
            }
            if (!r.s("mode").equals("add")) u.missions.clear();
            for (int i = 0; i < data.length(); i++) {
                Mission m = new Mission();
                m.key = ++s.nextKey;
                m.comment = data.optJSONObject(i).optString("um_comment");
                m.max = data.optJSONObject(i).optInt("um_max_point");
                u.missions.add(m);
            }
            return ok("OK");
        });
        on("/Broadcast/BroadcastScheduleInfo", r -> ok(o("Info", r.user().schedule == null ? "" : r.me.schedule)));
        on("/Broadcast/BroadcastScheduleProc", r -> {
            User u = r.user();
            if (r.s("mode").equals("del")) {
                u.schedule = null;
                return ok("OK");
            }
            JSONObject schedule = o("vs_key", ++s.nextKey, "site_key", SITE_KEY, "user_key", u.key, "vs_reg_date", date(System.currentTimeMillis()));
            for (String name : new String[] {"vs_date", "vs_title", "vs_max_viewer", "vs_theme", "vs_theme_1", "vs_thumnail", "vs_adult_state",
                    "vs_mission_state", "vs_panview_level", "vs_pan_ticket", "vs_secret", "vs_panview_state", "vs_view_state"})
                put(schedule, name, r.s(name));
            u.schedule = schedule;
            return ok("OK");
        });
        on("/Broadcast/UserThumbnailInfo", r -> {
            User u = r.user();
            int count = (u.thumbs[0].isEmpty() ? 0 : 1) + (u.thumbs[1].isEmpty() ? 0 : 1);
            return ok(o("info", o("thumbnail_is_use", u.thumbUse, "thumbnail_cnt", count, "thumbnail_1", u.thumbs[0], "thumbnail_2", u.thumbs[1])));
        });
        on("/Broadcast/UserThumbnailProc", r -> {
            User u = r.user();
            String mode = r.s("mode");
            int slot = Math.max(0, Math.min(1, r.i("key") - 1));
            if (mode.equals("toggle")) u.thumbUse = r.s("thumbnail_is_use");
            else if (mode.equals("set") && r.file) u.thumbs[slot] = "/thumb/user/" + u.key + "_" + (slot + 1) + ".jpg";
            else if (mode.equals("remove")) u.thumbs[slot] = "";
            else throw new No(1, "No picture was sent.");
            return ok("OK");
        });
        onWithResultCode("/user/set_user_greeting_msg", r -> {
            r.user().greet1 = r.s("greeting_msg_1");
            r.me.greet2 = r.s("greeting_msg_2");
            return o("rslt_cd", 0, "rslt_msg", "The messages were saved.", "rslt_set", o());
        });
        onWithResultCode("/broadcast/set_vod_memo", r -> {
            Video v = live(r);
            if (v.bj != r.user().key) throw new No(1, "Only the broadcaster can set the notice.");
            v.notice = r.s("vod_memo");
            s.chat.event(v, o("n_msg_type", 92), false);
            return o("rslt_cd", 0, "rslt_msg", "The notice was saved.", "rslt_set", o());
        });
        onWithResultCode("/Broadcast/BroadcastLiveItemListForBJ", r -> {
            User u = r.user();
            JSONArray seedItems = seedArray(s.seed, "listup_items");
            List<JSONObject> list = new ArrayList<>();
            for (int i = 0; i < seedItems.length(); i++) {
                JSONObject item = StandInServer.json(seedItems.optJSONObject(i).toString());
                list.add(put(item, "user_item_cnt", String.valueOf(u.items.getOrDefault(item.optInt("comm_sn"), 0))));
            }
            return ok2(o("item_list", array(list)));
        });
        onWithResultCode("/Broadcast/BroadcastLiveItemProcForBJ", r -> {
            User u = r.user();
            Video v = live(r);
            JSONObject item = find("listup_items", "comm_sn", r.i("sp_key"));
            if (item == null || v.bj != u.key) throw new No(1, "This item cannot be used here.");
            int have = u.items.getOrDefault(item.optInt("comm_sn"), 0);
            if (have > 0) u.items.put(item.optInt("comm_sn"), have - 1);
            else if (r.s("auto_buy").equals("Y")) spend(u, item.optInt("price_su"));
            else throw new No(2, "You have no list-up item.");
            v.listUp = true;
            return o("rslt_cd", 0, "rslt_msg", "The broadcast was listed up.", "rslt_set", o());
        });
        onWithResultCode("/Broadcast/BroadcastUserEndInfo", r -> {
            User bj = s.users.get(r.i("bj_user_key"));
            return ok2(o("Info", bj == null ? "" : o("u_greeting_msg_2", bj.greet2)));
        });
        on("/Broadcast/BroadcastUserEndProc", r -> {
            r.user().greet2 = r.s("pb_end_comm");
            return ok("OK");
        });
        on("/broadcast/remove_video_chat_applicant", r -> ok("OK"));
    }

    // ---- memos ----

    JSONObject memoItem(Memo m, boolean received) {
        User other = s.users.get(received ? m.from : m.to);
        return o("umr_key", m.key, "ums_key", m.key, "um_content", m.text, "um_reg_date", date(m.time),
                "umr_to_user_key", m.from, "umr_user_key", m.from, "ums_from_user_key", m.to, "umr_chk_state", m.state,
                "umr_read_date", m.read == 0 ? null : date(m.read), "ums_read_date", m.read == 0 ? null : date(m.read), "u_nick", other.nick);
    }

    void memo(User from, User to, String text) {
        if (to == null || to.deleted) throw new No(1, "This member does not exist.");
        if (text.isEmpty()) throw new No(1, "Enter a message.");
        Memo m = new Memo();
        m.key = ++s.nextKey;
        m.from = from.key;
        m.to = to.key;
        m.text = text;
        for (Memo old : s.memos)
            if (old.from == to.key && old.to == from.key && old.state == 3) m.state = 3;
        s.memos.add(0, m);
        if (m.state == 1) s.alarm(to.key, 3, "Message", from.nick + " sent you a message.", "");
    }

    void memos() {
        on("/User/MemoReceiveList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Memo m : s.memos) if (m.to == r.user().key && !m.delTo) items.add(memoItem(m, true));
            return ok(o("total_cnt", items.size(), "List", page(items, r)));
        });
        on("/User/MemoSendList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Memo m : s.memos) if (m.from == r.user().key && !m.delFrom) items.add(memoItem(m, false));
            return ok(o("total_cnt", items.size(), "List", page(items, r)));
        });
        on("/User/MemoReportList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (Memo m : s.memos) if (m.to == r.user().key && !m.delTo && m.state != 1) items.add(memoItem(m, true));
            return ok(o("total_cnt", items.size(), "List", page(items, r)));
        });
        on("/User/MemoUserSearchList", r -> {
            List<JSONObject> items = new ArrayList<>();
            for (User u : s.users.values())
                if (!u.deleted && !r.s("search_text").isEmpty() && u.nick.contains(r.s("search_text")) && u != r.me) items.add(o("u_nick", u.nick));
            return ok(o("List", array(items)));
        });
        Route proc = r -> {
            User me = r.user();
            String mode = r.s("mode");
            if (mode.equals("insert")) {
                memo(me, r.s("search_text").isEmpty() ? s.users.get(r.i("to_user_key")) : s.findNick(r.s("search_text")), r.s("um_content"));
                return ok("The message was sent.");
            }
            if (mode.equals("insert_multi")) {
                for (String to : r.s("multi_user_key").split(",")) {
                    to = to.trim();
                    if (!to.isEmpty()) memo(me, to.matches("\\d+") ? s.users.get(Integer.parseInt(to)) : s.findNick(to), r.s("um_content"));
                }
                return ok("The messages were sent.");
            }
            List<String> keys = List.of((r.s("umr_key") + "," + r.s("ums_key")).split(","));
            for (Memo m : s.memos) {
                if (!keys.contains(String.valueOf(m.key))) continue;
                boolean received = m.to == me.key && !r.s("page_type").equals("send"), sent = m.from == me.key && r.s("page_type").equals("send");
                if (mode.equals("delete") && received) m.delTo = true;
                else if (mode.equals("delete") && sent) m.delFrom = true;
                else if (mode.equals("report") && received) m.state = 2;
                else if (mode.equals("block") && received) m.state = 3;
                else if (mode.equals("blockout") && received) m.state = 1;
                else if (mode.equals("read") && received && m.read == 0) m.read = System.currentTimeMillis();
            }
            return ok("OK");
        };
        on("/User/UserMemoProc", proc);
    }
}
