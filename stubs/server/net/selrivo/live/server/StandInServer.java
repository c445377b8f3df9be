// Stand-in for the app's backend, which can't be had here: the HTTP API, the chat socket server and the chat host.
package net.selrivo.live.server;

import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.IOException;
import java.io.InputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;
import java.util.concurrent.Executors;

/**
 * Stand-in for the app's backend, which can't be had here. One loopback host serves the HTTP API
 * (port()), the chat/lookup socket (7001) and the chat host's HTTP (8081). State lives in memory,
 * seeded from seed.json beside this file (read from the class path, else from its path under the
 * working directory). Gold is only moved by the app's spending calls and by creditGold.
 */
public class StandInServer {
    static final String SEED_PATH = "stubs/server/net/selrivo/live/server/seed.json";
    static final int SITE_KEY = 1;

    final String host;
    final JSONObject seed;
    final Api api;
    final Chat chat;
    HttpServer http;

    final Map<Integer, User> users = new LinkedHashMap<>();
    final Map<String, Video> videos = new LinkedHashMap<>();
    final List<Memo> memos = new ArrayList<>();
    final List<Alarm> alarms = new ArrayList<>();
    final Map<String, String> smsCodes = new HashMap<>();
    final Set<String> verifiedPhones = new HashSet<>();
    JSONObject notice;
    int nextKey = 1000, nextVod = 5000;

    /**
     * Starts every service on host ("127.0.0.1" or "127.0.0.1:port"; without a port the API gets
     * a free one).
     */
    public static StandInServer start(String host) throws IOException {
        String[] parts = host.split(":");
        StandInServer server = new StandInServer(parts[0]);
        server.http = HttpServer.create(new InetSocketAddress(parts[0], parts.length > 1 ? Integer.parseInt(parts[1]) : 0), 0);
        server.http.createContext("/", server.api);
        server.http.createContext("/img/", Api::picture);
        server.http.setExecutor(Executors.newCachedThreadPool(Chat::daemon));
        server.http.start();
        server.chat.start();
        return server;
    }

    StandInServer(String host) throws IOException {
        this.host = host;
        InputStream in = StandInServer.class.getResourceAsStream("seed.json");
        byte[] bytes = in != null ? in.readAllBytes() : Files.readAllBytes(Paths.get(SEED_PATH));
        seed = json(new String(bytes, StandardCharsets.UTF_8));
        api = new Api(this);
        chat = new Chat(this);
        JSONArray seedUsers = seed.optJSONArray("users");
        for (int i = 0; i < seedUsers.length(); i++) {
            JSONObject u = seedUsers.optJSONObject(i);
            User user = users.get(addUser(u.optString("id"), u.optString("pw"), u.optString("nick")));
            user.comm = u.optString("comm");
            user.userType = "1";
        }
        JSONArray seedVods = seed.optJSONArray("vods");
        for (int i = 0; i < seedVods.length(); i++) {
            JSONObject v = seedVods.optJSONObject(i);
            Video vod = newVideo(findUser(v.optString("bj")).key, v.optString("title"));
            vod.type = 3;
            vod.content = v.optString("content");
            vod.price = v.optInt("price");
            vod.runtime = v.optInt("runtime");
            vod.cat1 = v.optInt("cat1");
            vod.cat2 = v.optInt("cat2");
            vod.youtube = v.optString("youtube");
            vod.start = System.currentTimeMillis() - v.optLong("hours_ago") * 3600000L;
            vod.end = vod.start + vod.runtime * 1000L;
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
        chat.stop();
    }

    // ---- hooks for tests ----

    /** Credits gold to a user, as the billing page would after a purchase. */
    public synchronized void creditGold(int userKey, int amount) {
        users.get(userKey).gold += amount;
    }

    public synchronized int gold(int userKey) {
        return users.get(userKey).gold;
    }

    /** Lets a live room's viewers have 1:1 video calls with its broadcaster, as the room's settings do. */
    public synchronized void allowCalls(String roomKey) {
        videos.get(roomKey).rtcYn = 1;
    }

    /** A broadcaster sells fan tickets, as its ticket settings do: tickets an entry takes, tickets a sale gives, the fan grade they stand for. */
    public synchronized void sellTickets(int bjKey, int perEntry, int perSale, int grade) {
        User bj = users.get(bjKey);
        bj.ticketAmount = perEntry;
        bj.ticketCnt = perSale;
        bj.ticketLevel = grade;
    }

    /** Adds a mission to a broadcaster's rooms, as its mission settings do; returns the mission key. */
    public synchronized int addMission(int bjKey, String comment, int maxPoints) {
        Mission mission = new Mission();
        mission.key = ++nextKey;
        mission.comment = comment;
        mission.max = maxPoints;
        users.get(bjKey).missions.add(mission);
        return mission.key;
    }

    /** Whether a member's gold promotion in a room is on hold ("Y" or "N"), or null when none runs. */
    public synchronized String promotionHold(String roomKey, int userKey) {
        long[] climb = videos.get(roomKey).climbs.get(userKey);
        return climb == null ? null : climb[4] == 0 ? "Y" : "N";
    }

    /** A user's push settings as UserAlarmInfoModify stored them: site, favourite, fan, time flags, then start-end. */
    public synchronized String pushSettings(int userKey) {
        User u = users.get(userKey);
        return u.pushSite + u.pushFav + u.pushFan + u.pushTime + " " + u.pushStart + "-" + u.pushEnd;
    }

    /** Gives a user quiz hearts, as the store would. */
    public synchronized void creditHearts(int userKey, int count) {
        users.get(userKey).hearts += count;
    }

    /** A user's quiz hearts. */
    public synchronized int hearts(int userKey) {
        return users.get(userKey).hearts;
    }

    /** Puts the service under maintenance, as the admin page would; a null title ends it. */
    public synchronized void maintenance(String title, String message, String button, String url, boolean quit) {
        notice = title == null ? null : o("is_spectyn", "Y", "is_specttitle", title, "is_spectmsg", message,
                "is_spectbtn", button, "is_spectbtnurl", url, "is_msg_quit", quit ? "Y" : "N");
    }

    /** Publishes the current app version; essential makes other versions update before they start. */
    public synchronized void release(String version, boolean essential) {
        Api.put(seed.optJSONObject("setting"), "version", version, "essential", essential ? "Y" : "N");
    }

    /** Sets the start-up popup (key 0 takes it down); the user may hide it for hideDays. */
    public synchronized void popup(int key, String image, String link, int hideDays) {
        Api.put(seed.optJSONObject("setting"), "popup", key == 0 ? o("is_use", "N")
                : o("is_use", "Y", "sbi_key", key, "sbi_img", image, "sbi_link", link, "hide_days", hideDays));
    }

    /** Makes a broadcaster one of a member's favourites, as the profile's like button does. */
    public synchronized void addFavoriteBj(int userKey, int bjKey) {
        users.get(userKey).favBj.put(++nextKey, bjKey);
    }

    /** Makes a video one of a member's favourites, as the replay screen's favourite button does. */
    public synchronized void addFavoriteVod(int userKey, String vodKey) {
        users.get(userKey).favVod.put(++nextKey, vodKey);
    }

    /**
     * Sets a video's entry rules, as its broadcaster's settings do: a password, adults only, the fan
     * grade it asks for (0 opens it to all, 127 takes tickets only), a viewer limit, a price in gold.
     */
    public synchronized void entryRules(String videoKey, String password, boolean adultOnly, int fanGrade, int maxUsers, int price) {
        Video video = videos.get(videoKey);
        video.password = password;
        video.adult = adultOnly ? 1 : 0;
        video.roomType = fanGrade > 0 ? 1 : 0;
        video.grade = fanGrade;
        video.maxUsers = maxUsers;
        video.price = price;
    }

    /** A broadcaster bars a member from its rooms. */
    public synchronized void block(int bjKey, int userKey) {
        users.get(bjKey).blocked.add(userKey);
    }

    /** The identity service found the member to be an adult, as its page reports to the site. */
    public synchronized void verifyAdult(int userKey) {
        users.get(userKey).adult = "true";
    }

    /** The push token the app last registered for a user. */
    public synchronized String pushToken(int userKey) {
        return users.get(userKey).pushToken;
    }

    /** The partner id (install referrer) the app last sent for a user. */
    public synchronized String pid(int userKey) {
        return users.get(userKey).pid;
    }

    /** Sets a member's birth date (yyyyMMdd), as the sign-up form would. */
    public synchronized void setBirth(int userKey, String birth) {
        users.get(userKey).birth = birth;
    }

    /** Marks a member as not identity-checked, as a sign-up without the check leaves them. */
    public synchronized void setUnverified(int userKey) {
        users.get(userKey).ci = "false";
    }

    /** The SMS code last sent for a phone number, or null. */
    public synchronized String lastSmsCode(String phone) {
        return smsCodes.get(phone);
    }

    /** Changes a value of the app settings the server sends (e.g. is_membership_global "Y"). */
    public synchronized void setting(String name, Object value) {
        try {
            seed.optJSONObject("setting").put(name, value);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** Adds an identity-verified member and returns its user key. */
    public synchronized int addUser(String id, String password, String nick) {
        User user = new User();
        user.key = ++nextKey;
        user.id = id;
        user.pw = password;
        user.nick = nick;
        user.ci = "true";
        users.put(user.key, user);
        return user.key;
    }

    /** Adds an identity-verified member who signs in with a social account (joinType "G": Google). */
    public synchronized int addSocialUser(String id, String joinType, String nick) {
        int key = addUser(id, "", nick);
        users.get(key).joinType = joinType;
        return key;
    }

    /** Records the identity check's answer (the token its page returns) for a member, as signing up with it does. */
    public synchronized void identify(int userKey, String token) {
        users.get(userKey).auth = token;
    }

    /** Records a member's identity check: whether it was made, the birth date (yyyyMMdd) and adulthood. */
    public synchronized void identity(int userKey, boolean checked, String birth, boolean adult) {
        users.get(userKey).ci = String.valueOf(checked);
        users.get(userKey).birth = birth;
        users.get(userKey).adult = String.valueOf(adult);
    }

    /** The live room of a broadcaster as the server holds it, or null. */
    public synchronized JSONObject liveRoom(int bjKey) {
        Video v = liveOf(bjKey);
        User bj = users.get(bjKey);
        return v == null ? null : o("key", v.key, "title", v.title, "password", v.password, "adult", v.adult, "hidden", v.hidden,
                "max_users", v.maxUsers, "rtc", v.rtcYn, "fan", v.roomType, "grade", v.grade, "notice", v.notice, "list_up", v.listUp,
                "simulcast", v.simulcast, "viewers", chat.count(v.key), "join_msg", bj.greet1, "finish_msg", bj.greet2,
                "tickets", bj.ticketAmount + "/" + bj.ticketCnt + "/" + bj.ticketLevel);
    }

    /** The key of the member with this id, or 0. */
    public synchronized int userKey(String id) {
        User user = findUser(id);
        return user == null ? 0 : user.key;
    }

    /** A message from one member to another, as the sender's app sends it. */
    public synchronized void sendMemo(int fromKey, int toKey, String text) {
        api.memo(users.get(fromKey), users.get(toKey), text);
    }

    /** Opens a live room for bjKey as its ROOM_MAKE:8 would and returns the room key. */
    public String openRoom(int bjKey, String title) {
        return chat.openRoom(bjKey, title);
    }

    /** Opens a live room that runs a quiz (its questions come through quizQuestion) and returns its key. */
    public String openQuizRoom(int bjKey, String title) {
        return chat.openQuizRoom(bjKey, title);
    }

    /** Opens a live room as openRoom does, broadcast in screen type 1 (landscape) or 2 (portrait). */
    public String openRoom(int bjKey, String title, int screenType) {
        String key = chat.openRoom(bjKey, title);
        synchronized (this) {
            videos.get(key).screenType = screenType;
        }
        return key;
    }

    /** A member's chat line in a live room, as its ROOM_MSG_SEND would send it. */
    public synchronized void say(String roomKey, int userKey, String text) {
        chat.say(videos.get(roomKey), userKey, users.get(userKey).nick, false, text);
    }

    /** Sets the price of a saved VOD, as its broadcaster would on the site. */
    public synchronized void setVodPrice(String vodKey, int price) {
        videos.get(vodKey).price = price;
    }

    /** The key of the video with this title, or null. */
    public synchronized String vodKey(String title) {
        for (Video video : videos.values())
            if (video.title.equals(title)) return video.key;
        return null;
    }

    /** Ends a live room from the server: its broadcaster gets ROOM_BYE, its viewers ROOM_CLOSE. */
    public void closeRoom(String roomKey) {
        chat.closeRoom(roomKey);
    }

    /** The viewers connected to a live room's chat. */
    public int viewers(String roomKey) {
        synchronized (this) {
            return chat.count(roomKey);
        }
    }

    /** Mutes a member in a live room, as a manager's mute on the chat page does. */
    public void mute(String roomKey, int userKey) {
        synchronized (this) {
            chat.muted.computeIfAbsent(roomKey, key -> new HashSet<>()).add(userKey);
        }
    }

    /** Sends a quiz question (n_msg_type 800) to the room as its host. */
    public void quizQuestion(String roomKey, String question, String[] answers, int rightAnswer, boolean heartUsable) {
        chat.quizQuestion(roomKey, question, answers, rightAnswer, heartUsable);
    }

    /** Closes the answers and sends each member the result it computed (n_msg_type 801). */
    public void quizReveal(String roomKey, boolean lastQuestion, int prizeMoney) {
        chat.quizReveal(roomKey, lastQuestion, prizeMoney);
    }

    /** The answer (1-4) the member gave to the current question, 0 if none. */
    public int quizAnswer(String roomKey, int userKey) {
        return chat.quizAnswer(roomKey, userKey);
    }

    /** Sends the winners (n_msg_type 803): the members still in after the last question. */
    public void quizResult(String roomKey, int prizeMoney) {
        chat.quizResult(roomKey, prizeMoney);
    }

    // ---- state helpers (callers hold the lock) ----

    User findUser(String id) {
        for (User user : users.values())
            if (!user.deleted && user.id.equals(id)) return user;
        return null;
    }

    User findNick(String nick) {
        for (User user : users.values())
            if (!user.deleted && user.nick.equals(nick)) return user;
        return null;
    }

    Video newVideo(int bjKey, String title) {
        Video video = new Video();
        video.key = String.valueOf(++nextVod);
        video.bj = bjKey;
        video.title = title;
        videos.put(video.key, video);
        return video;
    }

    /** The live room of a broadcaster, or null. */
    Video liveOf(int bjKey) {
        for (Video video : videos.values())
            if (video.type == 1 && video.bj == bjKey) return video;
        return null;
    }

    void alarm(int userKey, int link, String title, String text, String seq) {
        Alarm alarm = new Alarm();
        alarm.key = ++nextKey;
        alarm.user = userKey;
        alarm.link = link;
        alarm.title = title;
        alarm.text = text;
        alarm.seq = seq;
        alarms.add(0, alarm);
    }

    String smsCode(String phone) {
        String code = String.format(Locale.US, "%06d", new Random().nextInt(1000000));
        smsCodes.put(phone, code);
        return code;
    }

    String url(String path) {
        return "http://" + host + ":" + port() + path;
    }

    static String date(long millis) {
        return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(millis);
    }

    static JSONObject json(String text) {
        try {
            return new JSONObject(text);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    /** A JSON object from name/value pairs; a null value is written as JSON null. */
    static JSONObject o(Object... pairs) {
        JSONObject object = new JSONObject();
        try {
            for (int i = 0; i < pairs.length; i += 2)
                object.put((String) pairs[i], pairs[i + 1] == null ? JSONObject.NULL : pairs[i + 1]);
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        return object;
    }

    static class User {
        int key, gold, hearts, likes, visits, goldReceived, ticketAmount, ticketCnt, ticketLevel, gifted, grade = 1, levelUpKey;
        String id, pw, nick, joinType = "P", email = "", phone = "", country = "", gender = "", birth = "", adr = "",
                ci = "false", auth = "", pid = "", imei = "", pushToken = "", comm = "", greet1 = "", greet2 = "",
                eventAgree = "N", userType = "0", adult = "false", pushSite = "Y", pushFav = "Y", pushFan = "Y",
                pushTime = "N", pushStart = "000000", pushEnd = "235900", viewUse = "Y", missionUse = "N", thumbUse = "N";
        String[] thumbs = {"", ""};
        long joined = System.currentTimeMillis();
        boolean deleted;
        JSONObject schedule;
        final List<Mission> missions = new ArrayList<>();
        final Map<Integer, Integer> fanLevel = new HashMap<>(), tickets = new HashMap<>(), items = new HashMap<>();
        final Map<Integer, Integer> favBj = new LinkedHashMap<>();
        final Map<Integer, String> favVod = new LinkedHashMap<>();
        final List<Seen> seenBj = new ArrayList<>(), seenVod = new ArrayList<>();
        final List<Order> orders = new ArrayList<>();
        final Set<Integer> hidden = new HashSet<>(), blocked = new HashSet<>();
    }

    static class Video {
        String key, title, content = "", password = "", notice = "", quality = "1280x720", simulcast = "", youtube = "";
        int bj, type = 1, roomType, cat1, cat2, adult, grade, maxUsers = 300, chatYn = 1, rtcYn, vodSave = 1, vodShow = 1,
                screenType = 2, price, runtime, visits, peak, sales;
        boolean hidden, listUp;
        long start = System.currentTimeMillis(), end;
        final Set<Integer> likedBy = new HashSet<>(), ticketUsers = new HashSet<>();
        final Map<Integer, Integer> cash = new HashMap<>(), missionPoints = new HashMap<>();
        final Map<Integer, long[]> climbs = new HashMap<>();
        final List<JSONObject> chatLog = new ArrayList<>();
        final List<Comment> comments = new ArrayList<>();
    }

    static class Seen {
        int key, bj;
        String vod;
        long time = System.currentTimeMillis();
    }

    static class Order {
        int key;
        String vod;
        long limit;
    }

    static class Mission {
        int key, max, state = 1;
        String comment;
    }

    static class Memo {
        int key, from, to, state = 1;
        String text;
        long time = System.currentTimeMillis(), read;
        boolean delTo, delFrom;
    }

    static class Alarm {
        int key, user, link;
        String title, text, seq;
        long time = System.currentTimeMillis();
    }

    static class Comment {
        int key, user;
        String text;
        long time = System.currentTimeMillis();
    }
}
