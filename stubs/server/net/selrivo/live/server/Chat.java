// Part of the stand-in for the app's backend, which can't be had here (see StandInServer).
package net.selrivo.live.server;

import static net.selrivo.live.server.StandInServer.o;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;

import app.config.LookupConfig;
import net.selrivo.live.server.StandInServer.User;
import net.selrivo.live.server.StandInServer.Video;

/**
 * The chat/lookup socket server (LookupConfig.LOOKUP_BASE_SERVER_PORT) and the chat host's HTTP
 * (8081). A packet is an int32 big-endian body length and the body: the protocol name (a reply
 * repeats the request's), then the fields. Strings are an int32 byte length and UTF-8.
 */
class Chat {
    static final int HTTP_PORT = 8081;
    /** A viewer's chat lines must be this many ms apart. */
    static final long LINE_GAP = 1000;

    final StandInServer s;
    final List<Session> sessions = new CopyOnWriteArrayList<>();
    final Map<String, Quiz> quizzes = new HashMap<>();
    /** Per room: the member in a 1:1 call with the broadcaster, and 1 once the call is accepted. */
    final Map<String, int[]> calls = new HashMap<>();
    /** Per room: the members a manager muted. */
    final Map<String, Set<Integer>> muted = new HashMap<>();
    ServerSocket server;
    HttpServer http;

    static class Session {
        final Socket socket;
        final DataInputStream in;
        final DataOutputStream out;
        Video room;
        int userKey;
        String nick = "Guest", protocol;
        long lastLine;
        boolean bj;

        Session(Socket socket) throws IOException {
            this.socket = socket;
            in = new DataInputStream(socket.getInputStream());
            out = new DataOutputStream(socket.getOutputStream());
        }

        /** Writes one packet of ints and strings. */
        synchronized void send(String protocol, Object... fields) {
            try {
                ByteArrayOutputStream body = new ByteArrayOutputStream();
                DataOutputStream data = new DataOutputStream(body);
                string(data, protocol);
                for (Object field : fields) {
                    if (field instanceof Integer) data.writeInt((Integer) field);
                    else string(data, String.valueOf(field));
                }
                out.writeInt(body.size());
                body.writeTo(out);
                out.flush();
            } catch (IOException e) {
                close();
            }
        }

        /** Answers the request being handled. */
        void reply(Object... fields) {
            send(protocol, fields);
        }

        DataInputStream read() throws IOException {
            byte[] body = new byte[in.readInt()];
            in.readFully(body);
            return new DataInputStream(new ByteArrayInputStream(body));
        }

        void close() {
            try {
                socket.close();
            } catch (IOException e) {
                // already closed
            }
        }
    }

    static class Quiz {
        int num, right;
        boolean open, revealed, heart;
        String question = "";
        String[] answers = {"", "", "", ""};
        final Set<Integer> players = new HashSet<>(), out = new HashSet<>(), wrong = new HashSet<>(), revived = new HashSet<>();
        final Map<Integer, Integer> chosen = new HashMap<>();
    }

    Chat(StandInServer server) {
        s = server;
    }

    static Thread daemon(Runnable task) {
        Thread thread = new Thread(task, "stand-in-server");
        thread.setDaemon(true);
        return thread;
    }

    static void string(DataOutputStream data, String text) throws IOException {
        byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
        data.writeInt(bytes.length);
        data.write(bytes);
    }

    static String string(DataInputStream data) throws IOException {
        byte[] bytes = new byte[data.readInt()];
        data.readFully(bytes);
        return new String(bytes, StandardCharsets.UTF_8);
    }

    void start() throws IOException {
        server = new ServerSocket();
        server.setReuseAddress(true);
        server.bind(new InetSocketAddress(s.host, LookupConfig.LOOKUP_BASE_SERVER_PORT));
        daemon(() -> {
            while (!server.isClosed()) {
                try {
                    Socket socket = server.accept();
                    daemon(() -> serve(socket)).start();
                } catch (IOException e) {
                    // closed by stop()
                }
            }
        }).start();
        http = HttpServer.create(new InetSocketAddress(s.host, HTTP_PORT), 0);
        http.createContext("/pang/vod/CHAT_HISTORY.ws", ex -> answer(ex, history(Api.form(null, ex.getRequestBody().readAllBytes(), ex.getRequestURI().getRawQuery()))));
        http.createContext("/pang/chat/ROOM_USER_LIST.ws", ex -> answer(ex, userList(Api.form(null, new byte[0], ex.getRequestURI().getRawQuery()))));
        http.createContext("/live/chat/rtmp/RTMP.ws", ex -> answer(ex, rtmp(Api.form(null, new byte[0], ex.getRequestURI().getRawQuery()))));
        http.setExecutor(Executors.newCachedThreadPool(Chat::daemon));
        http.start();
    }

    void stop() {
        try {
            server.close();
        } catch (IOException e) {
            // already closed
        }
        for (Session session : sessions) session.close();
        http.stop(0);
    }

    void serve(Socket socket) {
        Session session = null;
        try {
            session = new Session(socket);
            sessions.add(session);
            while (true) {
                DataInputStream packet = session.read();
                String protocol = string(packet);
                boolean keep;
                synchronized (s) {
                    keep = request(session, protocol, packet);
                }
                if (!keep) break;
            }
        } catch (IOException e) {
            // the client went away
        } finally {
            if (session != null) {
                synchronized (s) {
                    leave(session);
                }
                session.close();
            }
        }
    }

    /** Handles one request; false closes the connection. */
    boolean request(Session se, String protocol, DataInputStream p) throws IOException {
        se.protocol = protocol;
        switch (protocol) {
            case "pang.chat.ROOM_MAKE_INFO":
                p.readInt();
                se.reply(1, s.host, LookupConfig.LOOKUP_BASE_SERVER_PORT);
                return false;
            case "pang.chat.ROOM_INFO": {
                Video room = s.videos.get(string(p));
                if (room == null || room.type != 1) se.reply(0);
                else se.reply(1, s.host, s.seed.optJSONObject("setting").optString("site_title"), "/live");
                return false;
            }
            case "pang.user.USER_INIT_INFO:4":
                p.readInt();
                userInit(se, p.readInt());
                return false;
            case "pang.chat.ROOM_MAKE:8":
                return make(se, p);
            case "pang.chat.ROOM_JOIN:3":
                return join(se, p);
            case "pang.chat.ROOM_MAKE_RE": {
                Video room = s.videos.get(string(p));
                int userKey = p.readInt();
                if (room == null || room.type != 1 || room.bj != userKey) {
                    se.reply(0);
                    return false;
                }
                bind(se, room, s.users.get(userKey), true);
                se.reply(1);
                return true;
            }
        }
        Video room = se.room;
        if (room == null || room.type != 1) return false;
        switch (protocol) {
            case "pang.chat.ROOM_MSG_SEND": {
                String text = string(p);
                if (room.chatYn == 0 && !se.bj || muted.getOrDefault(room.key, Set.of()).contains(se.userKey)) {
                    se.send("pang.chat.ROOM_MSG_SEND", -2);
                    break;
                }
                long now = System.currentTimeMillis();
                if (!se.bj && now - se.lastLine < LINE_GAP) {
                    se.send("pang.chat.ROOM_MSG_SEND", -3);
                    break;
                }
                se.lastLine = now;
                se.send("pang.chat.ROOM_MSG_SEND", 1);
                say(room, se.userKey, se.nick, se.bj, text);
                break;
            }
            case "pang.chat.ROOM_MAKE_UPDATE:7":
                if (!se.bj) break;
                room.roomType = p.readInt();
                settings(room, p, false);
                se.send("pang.chat.ROOM_MAKE_UPDATE", 1);
                break;
            case "pang.chat.ROOM_MAKE_FAN:7":
                if (!se.bj) break;
                p.readInt();
                p.readInt();
                room.roomType = p.readInt();
                settings(room, p, true);
                se.send("pang.chat.ROOM_MAKE_FAN", 1, room.key, domain(), room.key);
                for (Session viewer : members(room))
                    if (!viewer.bj && !s.api.fanOk(s.users.get(viewer.userKey), room)) {
                        viewer.send("pang.chat.event.ROOM_CHANGE", "1");
                        viewer.close();
                    }
                break;
            case "pang.user.USER_MAX_VIEWER_UP":
                if (!se.bj) {
                    se.send("pang.user.USER_MAX_VIEWER_UP", 0);
                    break;
                }
                room.maxUsers += s.seed.optJSONObject("room").optInt("max_viewer_step");
                se.send("pang.user.USER_MAX_VIEWER_UP", 1, room.maxUsers);
                break;
            case "pang.chat.ROOM_BYE":
                if (se.bj) endRoom(room);
                return false;
            case "pang.chat.ROOM_QZ_ANSWER":
                answer(se, room, p.readInt(), p.readInt());
                break;
            case "pang.chat.ROOM_QZ_HEART_USE":
                heart(se, room, p.readInt());
                break;
            case "pang.rtc.RTC_CALL_REQ":
                call(se, room, p.readInt(), p.available() >= 4 ? p.readInt() : 0);
                break;
            case "pang.rtc.RTC_CALL_RES":
                callAnswer(se, room, p.readInt(), p.readInt(), p.readInt());
                break;
            case "pang.rtc.RTC_CALL_CLOSE":
                se.send("pang.rtc.RTC_CALL_CLOSE", 1);
                hangUp(room, se.userKey);
                break;
        }
        return true;
    }

    void userInit(Session se, int userKey) {
        User user = s.users.get(userKey);
        if (user == null || user.deleted) {
            se.reply(0);
            return;
        }
        JSONObject room = s.seed.optJSONObject("room");
        List<Object> fields = new ArrayList<>();
        fields.add(1);
        fields.add(room.optInt("max_user_count"));
        JSONArray levels = s.seed.optJSONArray("fan_levels");
        fields.add(levels.length());
        for (int i = 0; i < levels.length(); i++) {
            fields.add(levels.optJSONArray(i).optInt(0));
            fields.add(levels.optJSONArray(i).optString(1));
        }
        JSONArray themes = s.seed.optJSONArray("themes");
        fields.add(themes.length());
        for (int i = 0; i < themes.length(); i++) {
            JSONObject theme = themes.optJSONObject(i);
            fields.add(theme.optInt("theme_code"));
            fields.add(theme.optString("theme_name"));
            fields.add(theme.optInt("theme_code_1"));
            fields.add(theme.optString("theme_name_1"));
        }
        JSONArray stream = room.optJSONArray("stream");
        for (int i = 0; i < 8; i++) fields.add(stream.optInt(i));
        se.reply(fields.toArray());
    }

    /** The room fields that ROOM_MAKE:8, ROOM_MAKE_UPDATE:7 and ROOM_MAKE_FAN:7 carry after the room type. */
    void settings(Video room, DataInputStream p, boolean device) throws IOException {
        room.adult = p.readInt();
        String password = string(p);
        room.title = string(p);
        string(p);
        room.cat1 = p.readInt();
        room.cat2 = p.readInt();
        room.grade = p.readInt();
        room.maxUsers = p.readInt();
        room.hidden = p.readInt() == 0;
        room.vodSave = p.readInt();
        room.chatYn = p.readInt();
        room.rtcYn = p.readInt();
        room.vodShow = p.readInt();
        if (device) {
            p.readInt();
            string(p);
        }
        if (p.available() >= 8) {
            int width = p.readInt(), height = p.readInt();
            room.quality = width + "x" + height;
        }
        if (p.available() >= 4) room.screenType = p.readInt();
        room.password = password;
    }

    String domain() {
        return "rtmp://" + s.host + "/live";
    }

    boolean make(Session se, DataInputStream p) throws IOException {
        p.readInt();
        User user = s.users.get(p.readInt());
        if (user == null || user.deleted) {
            se.reply(-1);
            return false;
        }
        Video old = s.liveOf(user.key);
        if (old != null) {
            for (Session other : members(old))
                if (other.bj && other != se) {
                    se.reply(-2);
                    return false;
                }
            endRoom(old);
        }
        Video room = s.newVideo(user.key, "");
        room.roomType = p.readInt();
        settings(room, p, true);
        user.userType = "1";
        bind(se, room, user, true);
        se.reply(1, room.key, domain(), room.key);
        for (User fan : s.users.values())
            if (!fan.deleted && fan.favBj.containsValue(user.key) && fan.pushFav.equals("Y"))
                s.alarm(fan.key, 12, "Live", user.nick + " started a broadcast.", room.key);
        return true;
    }

    boolean join(Session se, DataInputStream p) throws IOException {
        Video room = s.videos.get(string(p));
        int userKey = p.readInt();
        if (room == null || room.type != 1) {
            se.reply(0);
            return false;
        }
        User user = s.users.get(userKey);
        boolean bj = user != null && user.key == room.bj;
        if (!bj && count(room.key) >= room.maxUsers) {
            se.reply(-1);
            return false;
        }
        if (room.roomType == 1 && !bj && !s.api.fanOk(user, room)) {
            se.reply(-2);
            return false;
        }
        se.userKey = userKey;
        bind(se, room, user, bj);
        int[] call = calls.get(room.key);
        Quiz quiz = quizzes.get(room.key);
        se.reply(1, domain(), room.key, o("user_total_count", count(room.key)).toString(), quiz != null && quiz.num > 0 ? 1 : 0, call != null && call[1] == 1 ? call[0] : 0);
        room.peak = Math.max(room.peak, count(room.key));
        JSONObject joined = o("n_msg_type", 3, "user_key", se.userKey, "nick", se.nick, "user_total_count", count(room.key));
        for (Session member : members(room)) member.send("pang.chat.event.ROOM_JOIN", outer(joined).toString());
        return true;
    }

    void bind(Session se, Video room, User user, boolean bj) {
        se.room = room;
        se.bj = bj;
        if (user != null) {
            se.userKey = user.key;
            se.nick = user.nick;
        }
    }

    List<Session> members(Video room) {
        List<Session> list = new ArrayList<>();
        for (Session session : sessions)
            if (session.room == room && !session.socket.isClosed()) list.add(session);
        return list;
    }

    Session member(Video room, int userKey) {
        for (Session session : members(room)) if (session.userKey == userKey) return session;
        return null;
    }

    /** The viewers in a live room, its broadcaster not counted. */
    int count(String roomKey) {
        int count = 0;
        for (Session session : sessions)
            if (session.room != null && session.room.key.equals(roomKey) && !session.bj && !session.socket.isClosed()) count++;
        return count;
    }

    boolean isQuiz(String roomKey) {
        return quizzes.containsKey(roomKey);
    }

    void leave(Session se) {
        sessions.remove(se);
        Video room = se.room;
        se.room = null;
        if (room == null || room.type != 1 || se.bj) return;
        hangUp(room, se.userKey);
        JSONObject left = o("n_msg_type", 4, "user_key", se.userKey, "nick", se.nick, "user_total_count", count(room.key));
        for (Session member : members(room)) member.send("pang.chat.event.ROOM_OUT", outer(left).toString());
    }

    JSONObject outer(JSONObject inner) {
        return Api.put(StandInServer.json(inner.toString()), "json_str", inner.toString());
    }

    /** Relays a chat text (a JSON object whose json_str holds the message) to everyone in the room. */
    void event(Video room, JSONObject inner, boolean log) {
        JSONObject text = outer(inner);
        if (log) room.chatLog.add(Api.put(StandInServer.json(text.toString()), "timestamp", System.currentTimeMillis() - room.start));
        for (Session member : members(room)) member.send("pang.chat.event.ROOM_MSG", text.toString());
    }

    /** A member's chat line, relayed to the room and kept for its replay. */
    void say(Video room, int userKey, String nick, boolean bj, String text) {
        event(room, o("n_msg_type", 2, "user_key", userKey, "nick", nick, "msg", text, "is_bj", bj ? "Y" : "N"), true);
    }

    /** Ends a live room: viewers get ROOM_CLOSE and are disconnected; the room is kept as a VOD if it saves one. */
    void endRoom(Video room) {
        for (Session member : members(room)) {
            member.room = null;
            if (!member.bj) member.send("pang.chat.ROOM_CLOSE", 0);
            member.close();
        }
        quizzes.remove(room.key);
        calls.remove(room.key);
        room.climbs.clear();
        if (room.vodSave != 1) {
            s.videos.remove(room.key);
            return;
        }
        room.type = 3;
        room.end = System.currentTimeMillis();
        room.runtime = (int) ((room.end - room.start) / 1000);
        room.listUp = false;
        room.password = "";
    }

    String openRoom(int bjKey, String title) {
        synchronized (s) {
            Video old = s.liveOf(bjKey);
            if (old != null) endRoom(old);
            Video room = s.newVideo(bjKey, title);
            User user = s.users.get(bjKey);
            user.userType = "1";
            for (User fan : s.users.values())
                if (!fan.deleted && fan.favBj.containsValue(user.key) && fan.pushFav.equals("Y"))
                    s.alarm(fan.key, 12, "Live", user.nick + " started a broadcast.", room.key);
            return room.key;
        }
    }

    String openQuizRoom(int bjKey, String title) {
        String key = openRoom(bjKey, title);
        synchronized (s) {
            quizzes.put(key, new Quiz());
        }
        return key;
    }

    void closeRoom(String roomKey) {
        synchronized (s) {
            Video room = s.videos.get(roomKey);
            if (room == null || room.type != 1) return;
            for (Session member : members(room)) if (member.bj) member.send("ROOM_BYE", 1);
            endRoom(room);
        }
    }

    // ---- 1:1 video calls ----

    void call(Session se, Video room, int mode, int target) {
        int[] call = calls.get(room.key);
        Session bj = null;
        for (Session member : members(room)) if (member.bj) bj = member;
        Session other = se.bj ? member(room, target) : bj;
        if (room.rtcYn == 0 || call != null || other == null || other == se) {
            se.send("pang.rtc.RTC_CALL_REQ", 0);
            return;
        }
        calls.put(room.key, new int[] {se.bj ? target : se.userKey, 0});
        se.send("pang.rtc.RTC_CALL_REQ", 1);
        other.send("pang.rtc.event.RTC_CALL_REQ", mode, se.userKey, se.nick, room.key);
    }

    void callAnswer(Session se, Video room, int mode, int result, int target) {
        int[] call = calls.get(room.key);
        Session other = member(room, target);
        if (call == null || other == null) {
            calls.remove(room.key);
            se.send("pang.rtc.RTC_CALL_RES", -1);
            return;
        }
        se.send("pang.rtc.RTC_CALL_RES", 1);
        other.send("pang.rtc.event.RTC_CALL_RES", mode, result, se.userKey, room.key);
        if (result == 1) {
            call[1] = 1;
            event(room, o("n_msg_type", 800, "user_key", call[0]), false);
        } else {
            calls.remove(room.key);
        }
    }

    /** Ends the call of a room when userKey takes part in it; the other party gets RTC_CALL_CLOSE. */
    void hangUp(Video room, int userKey) {
        int[] call = calls.get(room.key);
        if (call == null || userKey != call[0] && userKey != room.bj) return;
        calls.remove(room.key);
        Session other = member(room, userKey == room.bj ? call[0] : room.bj);
        if (other != null) other.send("pang.rtc.event.RTC_CALL_CLOSE");
        if (call[1] == 1) event(room, o("n_msg_type", 801, "user_key", 0), false);
    }

    // ---- quiz, run by a test as the room's host ----

    boolean playing(Quiz quiz, int userKey) {
        return quiz.players.contains(userKey) && !quiz.out.contains(userKey);
    }

    JSONObject question(Quiz quiz, Video room, Session member, boolean joined) {
        User user = s.users.get(member.userKey);
        return o("n_msg_type", 800, "qi_num", quiz.num, "qz_num", Integer.parseInt(room.key), "q_str", quiz.question,
                "a1_str", quiz.answers[0], "a2_str", quiz.answers[1], "a3_str", quiz.answers[2], "a4_str", quiz.answers[3],
                "heart_yn", quiz.heart ? "Y" : "N", "event_yn", "N", "join_yn", joined ? "Y" : "N", "heart", user == null ? 0 : user.hearts);
    }

    void quizQuestion(String roomKey, String question, String[] answers, int right, boolean heartUsable) {
        synchronized (s) {
            Video room = s.videos.get(roomKey);
            Quiz quiz = quizzes.computeIfAbsent(roomKey, key -> new Quiz());
            if (quiz.num == 0)
                for (Session member : members(room)) if (!member.bj) quiz.players.add(member.userKey);
            quiz.num++;
            quiz.question = question;
            quiz.answers = answers;
            quiz.right = right;
            quiz.heart = heartUsable;
            quiz.open = true;
            quiz.revealed = false;
            quiz.chosen.clear();
            quiz.wrong.clear();
            quiz.revived.clear();
            for (Session member : members(room))
                member.send("pang.chat.event.ROOM_MSG", outer(question(quiz, room, member, playing(quiz, member.userKey))).toString());
        }
    }

    void quizReveal(String roomKey, boolean last, int prize) {
        synchronized (s) {
            Video room = s.videos.get(roomKey);
            Quiz quiz = quizzes.get(roomKey);
            quiz.open = false;
            quiz.revealed = true;
            int[] counts = new int[5];
            int joined = 0;
            for (int player : quiz.players) {
                if (!playing(quiz, player)) continue;
                joined++;
                counts[quiz.chosen.getOrDefault(player, 0)]++;
            }
            for (Session member : members(room)) {
                int mine = quiz.chosen.getOrDefault(member.userKey, 0);
                JSONObject message = Api.put(question(quiz, room, member, playing(quiz, member.userKey)), "n_msg_type", 801,
                        "right_a", quiz.right, "end_yn", last ? "Y" : "N", "prize_money", prize, "my_a", mine, "join_cnt", joined,
                        "a1_cnt", counts[1], "a2_cnt", counts[2], "a3_cnt", counts[3], "a4_cnt", counts[4]);
                member.send("pang.chat.event.ROOM_MSG", outer(message).toString());
            }
            for (int player : new ArrayList<>(quiz.players))
                if (playing(quiz, player) && quiz.chosen.getOrDefault(player, 0) != quiz.right) {
                    quiz.out.add(player);
                    quiz.wrong.add(player);
                }
            if (last) quiz.heart = false;
        }
    }

    void quizResult(String roomKey, int prize) {
        synchronized (s) {
            Video room = s.videos.get(roomKey);
            Quiz quiz = quizzes.remove(roomKey);
            JSONArray winners = new JSONArray();
            for (int player : quiz.players)
                if (playing(quiz, player) && s.users.get(player) != null) winners.put(s.users.get(player).nick);
            event(room, o("n_msg_type", 803, "winner_cnt", winners.length(), "winner_money", winners.length() == 0 ? 0 : prize / winners.length(),
                    "winner_user", winners), false);
        }
    }

    int quizAnswer(String roomKey, int userKey) {
        synchronized (s) {
            Quiz quiz = quizzes.get(roomKey);
            return quiz == null ? 0 : quiz.chosen.getOrDefault(userKey, 0);
        }
    }

    void answer(Session se, Video room, int num, int choice) {
        Quiz quiz = quizzes.get(room.key);
        User user = s.users.get(se.userKey);
        int code = quiz == null || quiz.num != num || !quiz.open && !quiz.revealed ? 0
                : !playing(quiz, se.userKey) ? 2 : !quiz.open ? 3 : 1;
        if (code != 1) {
            se.send("pang.chat.ROOM_QZ_ANSWER", code);
            return;
        }
        quiz.chosen.put(se.userKey, Math.max(0, Math.min(4, choice)));
        se.send("pang.chat.ROOM_QZ_ANSWER", 1, user == null ? 0 : user.hearts);
    }

    void heart(Session se, Video room, int num) {
        Quiz quiz = quizzes.get(room.key);
        User user = s.users.get(se.userKey);
        int code = quiz == null || quiz.num != num || !quiz.revealed || !quiz.heart || user == null ? 0
                : user.hearts <= 0 ? 2 : quiz.revived.contains(se.userKey) ? 4 : !quiz.wrong.contains(se.userKey) ? 3 : 1;
        if (code != 1) {
            se.send("pang.chat.ROOM_QZ_HEART_USE", code);
            return;
        }
        user.hearts--;
        quiz.out.remove(se.userKey);
        quiz.wrong.remove(se.userKey);
        quiz.revived.add(se.userKey);
        se.send("pang.chat.ROOM_QZ_HEART_USE", 1, user.hearts);
    }

    // ---- the chat host's HTTP ----

    void answer(HttpExchange ex, JSONObject reply) throws IOException {
        byte[] bytes = reply.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** Chat of a room from the time ms on (ls lines, after bc lines before it), in time order. */
    JSONObject history(Map<String, String> form) {
        synchronized (s) {
            Video room = s.videos.get(form.getOrDefault("ck", ""));
            if (room == null) return o("result", 0);
            long from = Long.parseLong(form.getOrDefault("ms", "0"));
            int limit = Integer.parseInt(form.getOrDefault("ls", "0")), before = Integer.parseInt(form.getOrDefault("bc", "0"));
            List<JSONObject> earlier = new ArrayList<>(), later = new ArrayList<>();
            for (JSONObject line : room.chatLog) (line.optLong("timestamp") < from ? earlier : later).add(line);
            List<JSONObject> list = new ArrayList<>(earlier.subList(Math.max(0, earlier.size() - before), earlier.size()));
            list.addAll(later.subList(0, limit > 0 ? Math.min(limit, later.size()) : later.size()));
            return o("result", 1, "list", new JSONArray(list));
        }
    }

    JSONObject userList(Map<String, String> form) {
        synchronized (s) {
            Video room = s.videos.get(form.getOrDefault("ck", ""));
            if (room == null || room.type != 1) return o("result", 0);
            JSONArray list = new JSONArray();
            for (Session member : members(room)) {
                User user = s.users.get(member.userKey);
                int level = user == null ? 0 : user.fanLevel.getOrDefault(room.bj, 0);
                list.put(o("nick", member.nick, "user_key", member.userKey, "pl_manage_level", member.bj ? 99 : 0,
                        "pl_manage_level_name", member.bj ? "BJ" : "", "pl_level", level, "pl_level_name", s.api.fanName(level),
                        "cumulative_cash", room.cash.getOrDefault(member.userKey, 0), "oneday_cash", 0, "u_level", 1, "u_level_name", ""));
            }
            return o("result", 1, "user_list", list, "user_total_count", count(room.key));
        }
    }

    /** Records the simulcast to another platform that the broadcaster switched on or off. */
    JSONObject rtmp(Map<String, String> form) {
        synchronized (s) {
            Video room = s.videos.get(form.getOrDefault("vk", ""));
            if (room == null) return o("result", 0);
            room.simulcast = form.getOrDefault("m", "").equals("0") ? "on:" + form.getOrDefault("tr", "") + "@" + form.getOrDefault("bt", "") : "off";
            return o("result", 1);
        }
    }
}
