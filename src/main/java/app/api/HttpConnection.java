package app.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.Sticon;
import app.core.LiveItem;
import app.core.UserInfo;
import app.core.AppController;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {

    public static final String API_VERSION = "1.2.0";

    public static String LOGIN = "/User/UserLoginInfo";
    public static String SOCIAL_LOGIN = "/User/UserSocialMemberShipInfo";
    public static String SOCIAL_LOGIN_CHECK = "/User/UserSocialLoginValid";
    public static String AUTO_LOGIN_CHECK = "/User/UserAutoLogin";
    public static String LIVE_STICON_LIST = "/Broadcast/BroadcastEmoticonList";              //* 스티콘 리스트
    public static String LISTUP_DATA = "/Broadcast/BroadcastLiveItemListForBJ";
    public static String USE_LISTUP  = "/Broadcast/BroadcastLiveItemProcForBJ";             //아이템 목록 보내기
    public static String LIVE_ITEM_LIST  = "/Broadcast/BroadcastItemList";

    public static String SIGNUP = "/User/UserMemberShipInfo";
    public static String ID_CHECK = "/user/Lookup";
    public static String RECOMMENDER_ID_CHECK = "/user/LookupRecommenderId";
    public static String NICK_CHECK = "/user/CheckNickname";
    public static String PROFILE_IMAGE_UPDATE = "/User/UserProfileImg";
    public static String PROFILE_CONTENT_UPDATE = "/User/UserProfileModify";

    public static String LAST_VIEW_PROGRAM = "/User/LatelyProgramList";
    public static String LAST_VIEW_BJ = "/User/LatelyBjList";
    public static String LAST_VIEW_VOD = "/User/LatelyVodList";
    public static String LAST_VIEW_DEL = "/User/UserLatelyDelProc";

    public static String FAVORITE_PROGRAM = "/User/FavoriteProgramList";
    public static String FAVORITE_BJ = "/User/FavoriteBjList";
    public static String FAVORITE_VOD = "/User/FavoriteVodList";
    public static String FAVORITE_VOD_INFO = "/User/VodFavoriteInfo";
    public static String FIND_PASSWORD = "/User/UserFindPasswdProc";
    public static String CHECK_PASSWORD = "/User/UserEditPasswdInfo";
    public static String CHANGE_PASSWORD = "/user/UserEditPasswdProc";
    public static String CHANGE_NEW_PASSWORD = "/user/ChangePasswordByAuth";
    public static String GET_IDS = "/user/FindUserListByAuth";
    public static String CHANGE_PROFILE = "/User/UserInfoModify";
    public static String ITEM_PROCESS = "/Item/Proc/";
    public static String LIVE_PLAYER_ITEM_LIST = "/Item/PlayerList";
    public static String LIVE_EFFECT_ITEM_LIST = "/Item/PlayerWeaponList";
    public static String LIVE_GIFT_STICON_LIST = "/Item/PlayerSticonList";
    public static String TIME_SYNC = "/TimeSync";

    public static String LIVE_LIKE_ADD = "/Broadcast/RecommendBj";
    public static String REPLAY_LIKE = "/Broadcast/BroadcastVodRecommProc";
    public static String REPLAY_ITEM_SEND = "/Broadcast/BroadcastVodGoldProc";
    public static String REPLAY_COMMENT_LIST = "/Broadcast/BroadcastVodCommList";
    public static String REPLAY_COMMENT_UPDATE = "/Broadcast/BroadcastVodCommProc";
    public static String MISSION_LIST = "/Broadcast/BroadcastVodMissionList";
    public static String MISSION_RESET = "/Broadcast/BroadcastVodMissionProc";

    public static String COMPLETE_LEVELUP_NOTI = "/Broadcast/CompleteLevelUpNoti";

    public static String MESSAGE_USER_INFO = "/User/MemoUserSearchList";
    public static String MESSAGE_SEND = "/User/UserMemoProc";
    public static String GET_MESSAGE_RECEIVE = "/User/MemoReceiveList";
    public static String GET_MESSAGE_SENT = "/User/MemoSendList";
    public static String GET_MESSAGE_REPORT_BLOCK = "/User/MemoReportList";

    public static String USER_INFO = "/User/UserInfo";
    public static String USER_DETAIL_INFO = "/User/UserDetailInfo";

    public static final String ADD_NOT_INTERESTING = "/user/user_post_report_proc";
    public static String SEND_STICON = "/Broadcast/BroadcastLiveEmoticonProc";
    public static String SEND_GOLD_ITEM = "/Broadcast/BroadcastLiveGoldProc";
    public static String FAVORITE_UPDATE = "/User/UserFavoriteProc";
    public static final String ADD_PID = "/user/ExecuteApp";
    public static String VIDEO_DATA_DETAIL = "/Broadcast/BroadcastVodInfo";
    public static String LIKE_STATE = "/Broadcast/BroadcastRecommInfo";

    public static String BROADCAST_POPUP = "/Broadcast/isBroadcastStartPopUp";
    public static String JOIN_FAN_ROOM_TICKET_PROCESS = "/Broadcast/pan_ticket_buy_proc/";
    public static String JOIN_FAN_ROOM_PURCHASE_TICKET = "/Broadcast/pan_ticket_form";
    public static String SET_MISSION_LIST_HIDE_USE = "/User/UserBroadcastReadyProc";

    public static String WEB_PAGE = "/Config/WebViewUrlData";

    public static String GROUP_LIST = "/Item/GroupInfo";
    public static String FAVORITE_PB_DATA = "/User/UserPanInfo";
    public static String PROGRAM_DETAIL = "/Plist/ProgramDetailInfo";
    public static String PROGRAM_DETAIL_VOD = "/Plist/ProgramVodList";

    public static String PROGRAM_DETAIL_COMMENT = "/Plist/ProgramGuestBookList";
    public static String PROGRAM_COMMENT_UPDATE = "/Plist/ProgramGuestBookProc";

    public static String REPLAY_VOD_LIST = "/Broadcast/BroadcastUserVodList";
    public static String MAKE_ROOM_CATEGORY_LIST = "/Plist/ThemeItemList";
    public static String MAKE_ROOM_USER_DATA = "/User/UserBroadcastInfo";
    public static String MAKE_ROOM_TICKET_DATA = "/Broadcast/PcastTicketInfo";
    public static String MAKE_ROOM_UPDATE_TICKET = "/Broadcast/pan_ticket_proc";
    public static String MAKE_ROOM_TICKET_CHECK = "/Broadcast/get_ticket_chk";
    public static String MAKE_ROOM_FINISH_MESSAGE = "/Broadcast/BroadcastUserEndInfo";
    public static String MAKE_ROOM_FINISH_MESSAGE_UPDATE = "/Broadcast/BroadcastUserEndProc";
    public static String MAKE_ROOM_MISSION_LIST = "/Broadcast/BroadcastUserMissionList";
    public static String MAKE_ROOM_MISSIONS_PROCESS = "/Broadcast/BroadcastUserMissionAllProc";
    public static String MAKE_ROOM_MISSION_PROCESS = "/Broadcast/BroadcastUserMissionProc";
    public static String MAKE_ROOM_COMMING_SOON_DATA = "/Broadcast/BroadcastScheduleInfo";
    public static String MAKE_ROOM_COMMING_SOON_PROCESS = "/Broadcast/BroadcastScheduleProc";
    public static String MAKE_ROOM_THUMNAIL_LIST = "/Broadcast/UserThumbnailInfo";
    public static String MAKE_PCAST_ROOM_STATE = "/Broadcast/pcastinfo";
    public static String MAKE_ROOM_THUMNAIL_UPDATE = "/Broadcast/UserThumbnailProc";

    public static String PURCHASE_VIDEO_DATA_DETAIL = "/Broadcast/VodBuyInfo";
    public static String LIVE_INFO = "/Broadcast/BroadcastVodInfo";

    public static String Auth_VOD = "/Play/PlayAuth";
    public static String Auth_Purchase_VOD = "/Play/ReplayAuth";

    public static String HOME = "/Plist/HomeInfo";
    public static String LIST_BJ_NEW = "/Plist/RankNewBjList";
    public static String LIST_BJ_VETERAN = "/Plist/RankVeteranList";
    public static String LIST_RANK = "/Plist/RankUncommonList";
    public static String LIST_LIVE = "/Plist/LiveList";
    public static String LIST_COMING_SOON = "/Broadcast/BroadcastScheduleList";
    public static String LIST_VOD_REPLAY = "/Plist/VodList";
    public static String LIST_PURCHASE_VOD = "/User/OrderVodList";

    public static String SEARCH_ALL = "/Search";
    public static String SEARCH_BJ = "/Search/BjList";
    public static String SEARCH_LIVE = "/Search/LiveList";
    public static String SEARCH_VOD = "/Search/VodList";

    public static String JOIN_MSG = "/user/set_user_greeting_msg";
    public static String NOTICE_MSG = "/broadcast/set_vod_memo";
    public static final String REMOVE_USER_AT_RTC_LIST = "/broadcast/remove_video_chat_applicant";
    public static String USER_LEVEL_INFO = "/User/UserInfoPanList";

    public static String CHANNEL_BJ = "/Plist/ProgramBjList";
    public static String CHANNEL_PROGRAM = "/Plist/ProgramList";

    public static String USER_ALARM_LIST = "/User/UserAlarmList";
    public static String USER_ALARM_DEL = "/User/UserAlarmProc";
    public static String USER_OUT = "/User/UserOutProc";
    public static String UPDATE_PUSH = "/User/UserAlarmInfoModify";

    public static String LIVE_NOTI ="/customer/notice_info_list";

    public static String DUSAN_LIST ="/broadcast/mountain_climbing_list";
    public static String DUSAN_START ="/broadcast/start_mountain_climbing";
    public static String DUSAN_HOLD ="/broadcast/set_mountain_climbing_hold_state";
    public static String DUSAN_STOP ="/broadcast/stop_mountain_climbing";
    public static String DUSAN_STATE ="/broadcast/ongoing_mountain_climbing";

    //live mission 관련
    public static String LIVE_MISSION_LIST ="/broadcast/mission_info_list";
    public static String LIVE_GIFT_MISSION ="/broadcast/BroadcastLiveMissionGoldProc";

    //글로벌 회원가입용
    public static String GLOBAL_COUNTRY_LIST ="/Config/CountryCodeList";
    public static String GLOBAL_REQUEST_AUTH_NUMBER ="/User/CreateAuthNumberForMembership";
    public static String GLOBAL_CHECK_AUTH_NUMBER ="/User/RequestAuthForMembership";
    public static String GLOBAL_SIGNUP ="/User/UserMemberShipInfoGlobal";
    public static String GLOBAL_SOCIAL_SIGNUP = "/User/UserSocialMemberShipInfoGlobal";


    public static final String THEME = "/Plist/ThemeList";
    public static final String THEME_BANNER = "/Plist/ThemeBannerList";
    public static final String COMING_SOON_THEME = "/Plist/ThemeBroadcastScheduleList";
    public final static String VERSION_CHECK = "/Config/AppSetting";

    public static final String OUTLOGINUSER_RETURNNUMBER = "/User/UserInfoCodeProc";

    public static String ADD_FAN = "/Panbook/PanshipProc";

    /**
     * Mode codes for another platform: 0 starts and 1 stops.
     */
    public final static int OTHER_PRATFORM_MODE_START = 0;
    public final static int OTHER_PRATFORM_MODE_STOP = 1;

    /**
     * Platform codes start at 1, so 0 is not assigned to any platform here.
     */
    public final static int OTHER_PRATFORM_YOUTUBE = 1;
    public final static int OTHER_PRATFORM_FACEBOOK = 2;
    public final static int OTHER_PRATFORM_TWITCH = 3;
    public final static int OTHER_PRATFORM_AFREECA = 4;
    public final static int OTHER_PRATFORM_PANDORA = 5;

    /**
     * This is the same array object as ApiConfig.API_URLS, not a copy, so changes to its elements
     * show up in both places.
     */
    public final static String[] API_URLS = ApiConfig.API_URLS;

    private static String encryptKey = "YOUR_ENCRYPTION_KEY";
    /**
     * One JSONObject is shared by every request. Each call puts its keys here and then calls
     * encrypt(), so one request's keys must all be added and encrypted before another request
     * starts adding its own.
     */
    public static JSONObject object = new JSONObject();

    private final static Comparator<UserInfo>fanGradeComparator = new Comparator<UserInfo>() {

        @Override
        public int compare(UserInfo o1, UserInfo o2) {
            int value1 = o1.bjFanGrade;
            int value2 = o2.bjFanGrade;
            // Sorts in descending order of bjFanGrade. Explicit comparisons are used instead of
            // subtraction, which could overflow: Integer.MIN_VALUE - 1 wraps to a large positive
            // value and reverses the order. Ties return 0, so a stable sort keeps their input
            // order.
            if(value1>value2) return -1;
            if(value1<value2) return 1;
            return 0;
        }

    };

    private final static Comparator<UserInfo>totalGradeComparator = new Comparator<UserInfo>() {

        @Override
        public int compare(UserInfo o1, UserInfo o2) {
            int value1 = o1.totalGrade;
            int value2 = o2.totalGrade;
            // Descending order of totalGrade, so the highest grade comes first.
            if(value1>value2) return -1;
            if(value1<value2) return 1;
            return 0;
        }
    };

    private final static Comparator<UserInfo> goldComparator = new Comparator<UserInfo>() {

        @Override
        public int compare(UserInfo o1, UserInfo o2) {
            int value1 = o1.gold;
            int value2 = o2.gold;
            // Descending order of gold, so the highest gold comes first.
            if(value1>value2) return -1;
            if(value1<value2) return 1;
            return 0;
        }
    };

    // ascending by gold value
    private final static Comparator<LiveItem>goldValueComparator = new Comparator<LiveItem>() {

        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(LiveItem o1, LiveItem o2) {
            int value1 = o1.goldValue;
            int value2 = o2.goldValue;
            if(value1<value2) return -1;
            if(value1>value2) return 1;
            return 0;
        }
    };

    private final static Comparator<LiveItem>storeCountComparator = new Comparator<LiveItem>() {

        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(LiveItem o1, LiveItem o2) {
            int value1 = o1.storeCount;
            int value2 = o2.storeCount;
            // Descending order of storeCount, so the largest count comes first.
            if(value1>value2) return -1;
            if(value1<value2) return 1;
            return 0;
        }
    };

    private final static Comparator<Sticon>countComparator = new Comparator<Sticon>() {

        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Sticon o1, Sticon o2) {
            int value1 = o1.count;
            int value2 = o2.count;
            // Descending order of count, so the largest count comes first.
            if(value1>value2) return -1;
            if(value1<value2) return 1;
            return 0;
        }
    };

    /**
     * Sends mode and pb_key, then replies to handler with what 3320. arg1 is 1 only when the
     * server's "rtv" is "true", and obj holds the server's "ret" text when there is one.
     */
    public static void addFan(final Handler handler, String mode, int pbKey) {
        final AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();

        AppController.Debug("HttpConnection - addFan(userKey) : " + AppController.getInstance().getUserData().key);
        AppController.Debug("HttpConnection - addFan(mode) : " + mode);
        AppController.Debug("HttpConnection - addFan(bjKey) : " + pbKey);

        HttpConnection.addJSONParams("mode", mode);
        HttpConnection.addJSONParams("pb_key", pbKey);

        // Order matters: both keys are put into the shared object first, and only then is
        // encrypt() called. The request body carries just the single "params" field.
        params.put("params", encrypt());
        // The AsyncHttpResponseHandler created below binds to the calling thread's Looper. This
        // prepares one so a call from a plain background thread does not fail when the handler is
        // built.
        if(Looper.myLooper() == null) Looper.prepare();

        // The base URL is API_URLS[AppController.apiTypePosition], so that index must be within
        // the bounds of ApiConfig.API_URLS.
        client.post(API_URLS[AppController.apiTypePosition] + ADD_FAN, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                  Throwable error) {
                String response = "";
                // On a network failure no body is received, so responseBody can be null. The
                // message then logs an empty string.
                if (responseBody != null) {
                    response = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - addFan(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - addFan(onFailure(statusCode)) : " + statusCode);
                // getMessage() may return null; string concatenation then logs "null" and does not
                // throw.
                AppController.Debug("HttpConnection - addFan(onFailure(error)) : " + error.getMessage());
                // A failed request reports with the same what code as a rejected one (3320, arg1
                // 0), but obj is null because there is no server text.
                Message msg = handler.obtainMessage(3320, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - addFan(onSuccess())");

                String response = null;
                try {
                    response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - addFan(response) : " + response);
                    if (response.length() > 0) {
                        JSONObject jo = new JSONObject(response);
                        // getString throws JSONException if "rtv" or "ret" is missing. That is
                        // caught below and ends in the failure message.
                        String result = jo.getString("rtv");
                        String msgContent = jo.getString("ret");

                        AppController.Debug("HttpConnection - addFan(result) : " + result);

                        Message msg = null;
                        // The server's "rtv" is compared as the string "true". Any other value,
                        // such as "false" or "1", is reported as failure, with the server's "ret"
                        // text still attached.
                        if (result.equals("true")) {
                            // Reply contract for message 3320: arg1 is 1 on success and 0
                            // otherwise, and obj is the server's "ret" string or null.
                            msg = handler.obtainMessage(3320, 1, 0, msgContent);
                        } else {
                            msg = handler.obtainMessage(3320, 0, 0, msgContent);
                        }
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Every path that did not return above ends here: an empty body, a bad encoding,
                // or a missing "rtv"/"ret" key. The caller therefore always gets exactly one 3320
                // message, with arg1 0 and no text.
                Message msg = handler.obtainMessage(3320, 0, 0, null);
                handler.sendMessage(msg);
            }

        });
    }

    public static void addHeaderInfo(AsyncHttpClient client) {
        AppController.Debug("HttpConnection - addHeaderInfo(USER_AGENT) : " + System.getProperty("http.agent"));
        // The user agent is the platform's http.agent system property, which is the same string
        // that is logged above.
        client.addHeader("User-Agent", System.getProperty("http.agent"));
        // Only the language code is sent: a Korean locale gives "ko", not "ko-KR".
        client.addHeader("Accept-Language", Locale.getDefault().getLanguage());
        // The client advertises gzip, so responses may arrive compressed.
        client.addHeader("Accept-Encoding", "gzip");
    }

    /**
     * A name that is already present is overwritten, so if the same name is added twice the last
     * value is sent.
     */
    public static void addJSONParams(String name, int value) {
        try {
            HttpConnection.object.put(name, value);
            AppController.Debug("HttpConnection - addJSONParams(name) : " + name);
            AppController.Debug("HttpConnection - addJSONParams(value) : " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * The long overload keeps values beyond the int range, such as 3000000000, intact in the JSON.
     */
    public static void addJSONParams(String name, long value) {
        try {
            HttpConnection.object.put(name, value);
            AppController.Debug("HttpConnection - addJSONParams(name) : " + name);
            AppController.Debug("HttpConnection - addJSONParams(value) : " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * JSONObject.put with a null value removes the key instead of storing it, so a null String
     * leaves the name absent from the request.
     */
    public static void addJSONParams(String name, String value) {
        try {
            HttpConnection.object.put(name, value);
            AppController.Debug("HttpConnection - addJSONParams(name) : " + name);
            AppController.Debug("HttpConnection - addJSONParams(value) : " + value);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    // addNotInterested
    public static void addNotInterested(final Handler handler, int bjUserKey, String privateKey) {
        final AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = getParams();

        HttpConnection.addJSONParams("bj_user_key", bjUserKey);
        // The privateKey argument is sent under the name target_vod_key.
        HttpConnection.addJSONParams("target_vod_key", privateKey);
        AppController.Debug("HttpConnection - addNotInteresting(bj_user_key) : " + bjUserKey);
        AppController.Debug("HttpConnection - addNotInteresting(target_vod_key) : " + privateKey);

        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + ADD_NOT_INTERESTING, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
                                          Throwable error) {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, 0, responseBody.length);
                        }
                        AppController.Debug("HttpConnection - addNotInteresting(onFailure(responseBody)) : " + response);
                        AppController.Debug("HttpConnection - addNotInteresting(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - addNotInteresting(onFailure(error)) : " + error.getMessage());
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - addNotInteresting(onSuccess())");

                        String response = new String(responseBody, StandardCharsets.UTF_8);

                        // An empty body is neither logged nor reported.
                        if (response.length() > 0) {
                            AppController.Debug("HttpConnection - addNotInteresting(onSuccess(response)) : " + response);
                            try {
                                JSONObject jsonObject = new JSONObject(response);
                                // This endpoint nests its result under "rslt_set" and signals
                                // success with "SUCC". That differs from addFan, which reads a
                                // top-level "rtv" equal to "true".
                                String rslt= jsonObject.getJSONObject("rslt_set").getString("rtv");
                                if(rslt.equals("SUCC")){
                                    // The handler receives 7233 only on "SUCC". A failed request,
                                    // an empty body, malformed JSON or any other result sends
                                    // nothing, so callers must not wait for a reply.
                                    handler.sendEmptyMessage(7233);
                                }
                            } catch (Exception de) {
                                de.printStackTrace();
                            }

                            return;
                        }
                    }

                });
    }
}
