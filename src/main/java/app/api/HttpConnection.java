package app.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.content.Context;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import app.core.Sticon;
import app.core.LiveItem;
import app.core.UserInfo;
import app.core.AppController;
import app.config.ApiConfig;
import app.core.NotiData;
import app.core.AppConfig;
import app.core.BannerData;
import app.core.EventData;
import app.core.MenuItem;
import app.core.ProfileLink;
import app.core.ScheduleData;
import app.core.MessageData;
import app.core.CategoryGroupData;
import app.core.ChatUserData;
import app.core.ListState;
import app.core.CountryInfo;
import app.core.GoldPromotion;
import app.core.MessageInfo;
import app.core.Mission;
import app.core.MissionProgress;
import app.core.RoomData;
import app.core.RoomInfo;
import app.core.SearchLiveItem;
import app.core.ItemImages;
import app.core.JsonCacheEntry;
import app.core.EndingData;
import app.core.UserSession;
import app.core.BroadcastInfo;
import app.core.ThemeInfo;
import app.core.GiftBundle;
import app.core.ShopItem;
import app.core.CommentInfo;
import app.core.StaffData;
import app.core.SearchResults;
import app.live.view.PortraitLiveView;
import app.core.ActionResult;
import app.core.PurchaseOption;
import crypto.util.AesCipherUtil;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.text.Collator;
import java.util.Comparator;
import java.util.Locale;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.AbstractCollection;
import java.util.HashSet;
import java.util.Collections;
import java.io.File;
import java.io.FileNotFoundException;
import java.util.HashMap;

import net.selrivo.live.R;

import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONArray;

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

    /**
     * Key passed to AesCipherUtil.encrypt4Api for every request body.
     */
    private static String encryptKey = "YOUR_API_ENCRYPTION_KEY";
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



    /**
     * 유저알람 삭제
     * @param callback 작업완료 후 콜백 핸들러
     */
    public static void alarmDelete(final Handler callback) {
        AppController.Debug("HttpConnection - alarmDelete()");

        AsyncHttpClient asyncHttpClient = getClient();
        RequestParams params = getParams();
        String deleteKey = "";
        // Collects the key of every alarm with targetType 1 into a comma-separated string, e.g.
        // keys 4 and 9 give "4,9". If none match, ua_key is sent as an empty string.
        for (int i = 0; i < AppController.getInstance().getNotiDatas().size(); i++){
            if (AppController.getInstance().getNotiDatas().get(i).targetType == 1){
                AppController.Debug("HttpConnection - alarmDelete(i) : " + i);
                AppController.Debug("HttpConnection - alarmList(content) : " + AppController.getInstance().getNotiDatas().get(i).content);

                if (deleteKey.length() <= 0){
                    deleteKey += AppController.getInstance().getNotiDatas().get(i).key;
                }else{
                    deleteKey = deleteKey + "," + AppController.getInstance().getNotiDatas().get(i).key;
                }
            }
        }

        // Both values are added before encrypt() is called and sent as the single "params" field.
        addJSONParams("ua_key", deleteKey);
        addJSONParams("mode", "del");
        params.put("params", encrypt());

        // The response handler below is created on the calling thread, which is given a Looper
        // first if it has none.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        asyncHttpClient.post(API_URLS[AppController.apiTypePosition] + USER_ALARM_DEL, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - alarmDelete(onSuccess())");
                try {
                    Message msg;
                    String responseBodyStr = new String(responseBody, "UTF-8");
                    if (responseBodyStr.length() > 0) {
                        AppController.Debug("HttpConnection - alarmDelete(onSuccess(response)) : " + responseBodyStr);

                        JSONObject response = new JSONObject(responseBodyStr);
                        String rtv = response.getString("rtv");
                        String ret = response.getString("ret");
                        if (rtv.equals("true")) {
                            AppController.Debug("HttpConnection - alarmDelete(onSuccess(rtv))__________true");

                            // On success the whole local alarm list is cleared, not just the
                            // entries whose keys were sent, since only targetType 1 entries were
                            // collected above.
                            AppController.getInstance().getNotiDatas().clear();

                            // Message 3053 reports 1 in arg1 when rtv is "true" and 0 otherwise.
                            // The server's ret string is passed as obj, or null when there is no
                            // usable response.
                            msg = callback.obtainMessage(3053, 1, 0, ret);
                        } else {
                            AppController.Debug("HttpConnection - alarmDelete(onSuccess(rtv))__________false");
                            msg = callback.obtainMessage(3053, 0, 0, ret);
                        }
                    } else {
                        msg = callback.obtainMessage(3053, 0, 0, null);
                    }
                    callback.sendMessage(msg);
                    // Returning here keeps the fallback message below from being sent a second
                    // time.
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached only after an encoding or JSON error. The callback still gets exactly
                // one failure message.
                Message msg = callback.obtainMessage(3053, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - alarmDelete(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - alarmDelete(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - alarmDelete(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3053, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }


    /**
     * 유저알람 리스트
     * @param offset 데이터 포지션
     * @param limit 리미트 count
     * @param callback 작업완료 후 콜백 핸들러
     */
    public static void alarmList(final Handler callback, final int offset, int limit) {
        AppController.Debug("HttpConnection - alarmList()");

        AsyncHttpClient asyncHttpClient = getClient();
        RequestParams params = getParams();
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        asyncHttpClient.post(API_URLS[AppController.apiTypePosition] + USER_ALARM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - alarmList(onSuccess())");
                try {
                    Message msg;
                    String responseBodyStr = new String(responseBody, "UTF-8");
                    if (responseBodyStr.length() > 0) {
                        AppController.Debug("HttpConnection - alarmList(onSuccess())");

                        JSONObject response = new JSONObject(responseBodyStr);
                        String rtv = response.getString("rtv");
                        if (rtv.equals("true")) {
                            AppController.Debug("HttpConnection - alarmList(onSuccess(rtv))__________true");
                            String data = response.getString("ret");
                            AppController.Debug("HttpConnection - alarmList(onSuccess(data))__________\n : " + data);

                            // "ret" holds a JSON document encoded as a string, so it is parsed a
                            // second time here.
                            JSONObject ret = new JSONObject(data);
                            // total_cnt is only logged. Paging relies on the caller's offset and
                            // limit.
                            int totalCount = ret.getInt("total_cnt");
                            AppController.Debug("HttpConnection - alarmList(onSuccess(totalCount) : " + totalCount);

                            JSONArray lists = ret.getJSONArray("List");
                            AppController.Debug("HttpConnection - alarmList(onSuccess(lists.length()) : " + lists.length());

                            // The page is built in a local list first, so a JSONException on any
                            // element leaves the stored list unchanged.
                            ArrayList<NotiData> notiDatas = new ArrayList<NotiData>();
                            for (int i = 0; i < lists.length(); i++) {
                                JSONObject el = lists.getJSONObject(i);
                                NotiData nd = new NotiData();

                                nd.key = el.getInt("ua_key");
                                nd.type = el.getInt("ua_type");
                                nd.content = el.getString("ua_comment");
                                nd.state = el.getString("ua_state");
                                nd.date = el.getString("ua_reg_date");
                                nd.typeTitle = el.getString("alarm_title");
                                nd.targetType = el.getInt("ua_a_type");
                                nd.linkType = el.getInt("ua_linktype");
                                nd.targetKey = el.getString("seq_key");
                                AppController.Debug("HttpConnection - alarmList(nd.content) : " + nd.content);
                                AppController.Debug("HttpConnection - alarmList(nd.targetType) : " + nd.targetType);
                                notiDatas.add(nd);
                            }

                            // Offset 0 replaces the stored list with this page; any other offset
                            // appends to it. For example, offset 0 with limit 20 loads the first
                            // page, and offset 20 adds the next page after it.
                            if (offset == 0) {
                                AppController.getInstance().setNotiDatas(notiDatas);
                            } else {
                                for (int i = 0; i < notiDatas.size(); i++) {
                                    AppController.getInstance().getNotiDatas().add(notiDatas.get(i));
                                }
                            }

                            // Message 3052 reports 1 in arg1 on success and 0 otherwise. The
                            // offset always goes in arg2, so the receiver can tell a first page
                            // from an appended one.
                            msg = callback.obtainMessage(3052, 1, offset, null);
                        } else {
                            msg = callback.obtainMessage(3052, 0, offset, null);
                        }
                    } else {
                        msg = callback.obtainMessage(3052, 0, offset, null);
                    }
                    callback.sendMessage(msg);

                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = callback.obtainMessage(3052, 0, offset, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - userAlarmList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - userAlarmList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - userAlarmList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3052, 0, offset, null);
                callback.sendMessage(msg);
            }
        });
    }

    /*
     * Static helper that posts the app settings request. It reports the outcome to a Handler as what
     * 800, with arg1 1 for success and 0 for failure.
     */

    /**
     * Sends device_id and push_id to /Config/AppSetting on the currently selected API base URL. It
     * parses the response into AppConfig and the static AppController fields. Every handled path
     * sends exactly one 800 message to resultHandler.
     */
    public static void appData(final Handler resultHandler , Context context){
        AppController.Debug("HttpConnection - appData()");

        AsyncHttpClient client = getClient();
        RequestParams  params  = getParams();

        addJSONParams("device_id", AppController.PUSH_TOKEN);

        addJSONParams("push_id", 1);

        params.put("params",encrypt());

        // The response handler created below binds to the calling thread's Looper, so a worker
        // thread gets one here. The null check matters because calling Looper.prepare() twice on
        // one thread throws.
        if(  Looper.myLooper() ==  null)
            Looper.prepare();


        // apiTypePosition must be a valid index into ApiConfig.API_URLS, or this throws before any
        // request is made.
        client.post( API_URLS[AppController.apiTypePosition]+"/Config/AppSetting", params,   new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    // UTF-8 is always available on Android. The catch for
                    // UnsupportedEncodingException below exists only because the exception is
                    // checked.
                    String response = new String(responseBody, "UTF-8");

                    AppController.Debug("HttpConnection - appData(onSuccess(response)) : " + response);

                    // An empty body is treated as a failure rather than parsed, since new
                    // JSONObject("") would throw.
                    if(response.length() > 0) {
                        JSONObject res = new JSONObject(response);

                        // rslt_cd 0 is the only success code; any other value reports arg1 0. A
                        // missing rslt_cd throws and is reported the same way through the catch.
                        int rtv = res.getInt("rslt_cd");

                        if (rtv == 0) {

                            AppController.Debug("HttpConnection - appData(onSuccess(rtv))__________true");

                            // rslt_set is read as a string and parsed again. getString returns the
                            // text of a nested object too, so this works whether the server sends
                            // an object or a JSON-encoded string. The same holds for constants and
                            // each entry read from it.
                            String data = res.getString("rslt_set");

                            AppController.Debug("HttpConnection - appData(onSuccess(data))__________\n : " + data);

                            AppConfig appData = new AppConfig();

                            JSONObject jsonObject = new JSONObject(data);

                            // Notice is optional. When present, all six of its keys are required.
                            if(!jsonObject.isNull("Notice")) {
                                JSONObject Notice = jsonObject.getJSONObject("Notice");

                                appData.inspectyn = Notice.getString("is_spectyn");

                                appData.inspectTitle = Notice.getString("is_specttitle");

                                appData.inspectmsg = Notice.getString("is_spectmsg");

                                appData.inspectBtnName = Notice.getString("is_spectbtn");

                                appData.inspectURL = Notice.getString("is_spectbtnurl");

                                // Only an exact "Y" turns a flag on. Any other string, including
                                // "y", gives false.
                                if (Notice.getString("is_msg_quit").equals("Y"))
                                    appData.inspectForceFinish = true;
                                else
                                    appData.inspectForceFinish = false;
                            }

                            // Without Setting, only the notice fields are kept. Success (arg1 1)
                            // is reported only if Notice was present. When both are absent nothing
                            // is stored and arg1 is 0.
                            if(jsonObject.isNull("Setting")){
                                if(!jsonObject.isNull("Notice")) {
                                    AppController.getInstance().setAppData(appData);
                                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 1 , 0 , null));
                                } else
                                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));

                                return;
                            }


                            JSONObject setting = jsonObject.getJSONObject("Setting");

                            appData.siteKey = setting.getInt("site_key");
                            appData.packageName = setting.getString("package");
                            appData.essential = setting.getString("essential");
                            appData.version = setting.getString("version");


                            if(setting.getString("is_whisper").equals("Y"))
                                appData.isWhisper = true;
                            else
                                appData.isWhisper = false;

                            if(setting.getString("is_store").equals("Y"))
                                appData.isStore = true;
                            else
                                appData.isStore = false;

                            // is_recommend may be absent, and then counts as false for appData.
                            if(!setting.isNull("is_recommend") && setting.getString("is_recommend").equals("Y"))
                                appData.isRecommend = true;
                            else
                                appData.isRecommend = false;

                            // The server value is in seconds and is stored in milliseconds, so 60
                            // becomes 60000. The int product overflows above 2147483 seconds.
                            AppController.STICON_RESET_TIME = setting.getInt("sticon_reset_time") * 1000;

                            String constants = setting.getString("constants");

                            AppController.Debug("HttpConnection - appData(appData.siteKey) : " + appData.siteKey);
                            AppController.Debug("HttpConnection - appData(appData.packageName) : " + appData.packageName);
                            AppController.Debug("HttpConnection - appData(appData.essential) : " + appData.essential);
                            AppController.Debug("HttpConnection - appData(appData.version) : " + appData.version);

                            AppController.Debug("HttpConnection - appData(appData.inspectyn) : " + appData.inspectyn);
                            AppController.Debug("HttpConnection - appData(appData.inspectTitle) : " + appData.inspectTitle);
                            AppController.Debug("HttpConnection - appData(appData.isWhisper) : " + appData.isWhisper);
                            AppController.Debug("HttpConnection - appData(appData.inspectmsg) : " + appData.inspectmsg);
                            AppController.Debug("HttpConnection - appData(appData.inspectBtnName) : " + appData.inspectBtnName);
                            AppController.Debug("HttpConnection - appData(appData.inspectURL) : " + appData.inspectURL);
                            AppController.Debug("HttpConnection - appData(appData.inspectForceFinish) : " + appData.inspectForceFinish);
                            AppController.Debug("HttpConnection - appData(appData.isStore) : " + appData.isStore);
                            AppController.Debug("HttpConnection - appData(appData.isRecommend) : " + appData.isRecommend);


                            AppController.Debug("HttpConnection - appData(constants) : " + constants);

                            JSONObject objConstants = new JSONObject(constants);

                            String user_email_code = objConstants.getString("user_email_code");

                            JSONObject objUserEmail = new JSONObject(user_email_code);

                            // Only the values of user_email_code are kept. The keys are dropped.
                            Iterator<String> iterator = objUserEmail.keys();

                            ArrayList<String> arrayList = new ArrayList<>();

                            while(iterator.hasNext()){

                                String key = iterator.next();

                                arrayList.add(objUserEmail.getString(key));
                            }

                            AppController.getInstance().setEmailDatas(arrayList);

                            String account_info = objConstants.getString("account_info");

                            JSONObject objAccount = new JSONObject(account_info);

                            // Static AppController fields are assigned as parsing goes. If a later
                            // required key is missing, the JSONException reaches the catch after
                            // those assignments. They keep their new values while appData is never
                            // stored.
                            AppController.CUSTOMER_CENTER = objAccount.getString("email");


                            AppController.Debug("HttpConnection - appData(AppController.CUSTOMER_CENTER) : " + AppController.CUSTOMER_CENTER);

                            String bj_ticket_default = objConstants.getString("bj_ticket_default");

                            JSONObject objTicketDefault = new JSONObject(bj_ticket_default);

                            // AMOUNT maps to BASE_TICKET_COUNT and CNT maps to BASE_TICKET_SET.
                            AppController.BASE_TICKET_COUNT = objTicketDefault.getInt("AMOUNT");
                            AppController.BASE_TICKET_SET = objTicketDefault.getInt("CNT");

                            AppController.Debug("HttpConnection - appData(AppController.BASE_TICKET_COUNT) : " + AppController.BASE_TICKET_COUNT);
                            AppController.Debug("HttpConnection - appData(AppController.BASE_TICKET_SET) : " + AppController.BASE_TICKET_SET);


                            String ticket_cache_info = objConstants.getString("ticket_cache_info");

                            JSONObject objTicket = new JSONObject(ticket_cache_info);

                            AppController.TICKET_GOLD = objTicket.getInt("GOLD");

                            AppController.Debug("HttpConnection - appData(AppController.TICKET_GOLD) : " + AppController.TICKET_GOLD);


                            String ticket_max_info = objConstants.getString("ticket_max_info");

                            JSONObject objTicketMax = new JSONObject(ticket_max_info);

                            AppController.MAX_TICKET_COUNT = objTicketMax.getInt("AMOUNT");
                            // The maximum uses SELL_CNT, not CNT as in bj_ticket_default.
                            AppController.MAX_TICKET_SET = objTicketMax.getInt("SELL_CNT");


                            AppController.Debug("HttpConnection - appData(AppController.MAX_TICKET_COUNT) : " + AppController.MAX_TICKET_COUNT);
                            AppController.Debug("HttpConnection - appData(AppController.MAX_TICKET_SET) : " + AppController.MAX_TICKET_SET);


                            AppController.IMAGE_MAIN_URL = setting.getString("img_domain");

                            if(AppController.IMAGE_MAIN_URL.startsWith("https"))
                                AppController.MAIN_URL = AppController.IMAGE_MAIN_URL;
                            else
                                AppController.MAIN_URL = AppController.IMAGE_MAIN_URL.replaceFirst("http","https");//http 프로토콜 > https 변경

                            AppController.HOME_MAIN_URL = setting.getString("home_url");

                            // The blur thumbnail and popup image are built on IMAGE_MAIN_URL, not
                            // MAIN_URL, so they keep the server's original scheme.
                            if(!setting.isNull("adult_vod_fg_thumb_img"))
                                appData.blur_url = AppController.IMAGE_MAIN_URL + setting.getString("adult_vod_fg_thumb_img");
                            if(!setting.isNull("blur_adult_vod_thumb"))
                                appData.isBlur = setting.getBoolean("blur_adult_vod_thumb");

                            AppController.getInstance().isPartnerPage = setting.getString("is_open_event");

                            AppController.Debug("HttpConnection - appData(appData.isPartnerPage) : " + appData.isPartnerPage);
                            AppController.Debug("HttpConnection - appData(AppController.MAIN_URL) : " + AppController.MAIN_URL);
                            AppController.Debug("HttpConnection - appData(AppController.IMAGE_MAIN_URL) : " + AppController.IMAGE_MAIN_URL);
                            AppController.Debug("HttpConnection - appData(AppController.HOME_MAIN_URL) : " + AppController.HOME_MAIN_URL);

                            JSONObject popup = setting.getJSONObject("popup");

                            EventData popData = new EventData();

                            // When the popup is unused, an EventData with isUse false is still
                            // stored, so an earlier popup is replaced. popup itself is required,
                            // and getJSONObject throws if it is absent.
                            if(popup.getString("is_use").equals("Y")) {
                                popData.key = popup.getInt("sbi_key");
                                popData.imgPath = AppController.IMAGE_MAIN_URL + popup.getString("sbi_img");
                                popData.link = popup.getString("sbi_link");
                                popData.isUse = true;
                                popData.day = popup.getInt("hide_days");

                                AppController.getInstance().setPopupData(popData);
                            } else {
                                popData.isUse = false;

                                AppController.getInstance().setPopupData(popData);
                            }

                            AppController.Debug("HttpConnection - appData(popData.key) : " + popData.key);
                            AppController.Debug("HttpConnection - appData(popData.imgPath) : " + popData.imgPath);
                            AppController.Debug("HttpConnection - appData(popData.link) : " + popData.link);
                            AppController.Debug("HttpConnection - appData(popData.isUse) : " + popData.isUse);


                            // menus is optional. When it is absent, setTopMenus is not called and
                            // the earlier top menu list stays. Each entry requires mnu_name,
                            // mnu_need_login and mnu_link, and mnu_icon may be missing.
                            if(!setting.isNull("menus")){


                                JSONArray top_menu = setting.getJSONArray("menus");

                                ArrayList<ProfileLink> arrayTopMenu = new ArrayList<>();

                                for(int i = 0 ; i < top_menu.length() ; i++){

                                    JSONObject TOP_MENU = top_menu.getJSONObject(i);

                                    ProfileLink link = new ProfileLink();

                                    link.name = TOP_MENU.getString("mnu_name");
                                    link.isLogin = TOP_MENU.getBoolean("mnu_need_login");
                                    link.link = TOP_MENU.getString("mnu_link");
                                    if(!TOP_MENU.isNull("mnu_icon"))
                                        link.iconPath = TOP_MENU.getString("mnu_icon");

                                    AppController.Debug("HttpConnection - appData(TOP_MENU.name) : " + link.name);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.isLogin) : " + link.isLogin);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.link) : " + link.link);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.iconPath) : " + link.iconPath);

                                    arrayTopMenu.add(link);

                                }

                                AppController.getInstance().setTopMenus(arrayTopMenu);

                            }


                            String pb_grade = objConstants.getString("pb_grade");

                            JSONObject objPBgrade = new JSONObject(pb_grade);

                            Iterator<String> gradeIterator = objPBgrade.keys();

                            while(gradeIterator.hasNext()){

                                String key = gradeIterator.next();

                                String grade = objPBgrade.getString(key);

                                AppController.FAN_GRADES.add(grade);

                                AppController.Debug("HttpConnection - appData(FAN_Grade) : " + grade);
                            }


                            AppController.Debug("HttpConnection - appData(home_menus) : " + jsonObject.isNull("home_menus"));

                            // Each home menu item requires type, order, view_type, name,
                            // icon.default, icon.selected and is_login; link may be left out. Sub
                            // menus are read one level deep only.
                            if(!setting.isNull("home_menus")) {

                                JSONArray home_menus = setting.getJSONArray("home_menus");

                                ArrayList<MenuItem> menuArray = new ArrayList<>();

                                for(int i = 0 ; i < home_menus.length(); i++){

                                    JSONObject child = home_menus.getJSONObject(i);

                                    MenuItem mainData = new MenuItem();

                                    mainData.menuType = child.getInt("type"); // 메뉴 타입
                                    mainData.order = child.getInt("order"); // 출력순서
                                    mainData.menuViewType = child.getInt("view_type"); //메뉴뷰형식
                                    mainData.name = child.getString("name"); //메뉴이름
                                    mainData.iconNomalImage = child.getJSONObject("icon").getString("default"); //보통이미지
                                    mainData.iconSelectImage = child.getJSONObject("icon").getString("selected");//선택이미지
                                    mainData.isLogin = child.getBoolean("is_login");// 로그인 필요여부
                                    mainData.linkURL = child.optString("link");// 링크

                                    if(!child.isNull("sub_menu")){
                                        JSONArray subMenus = child.getJSONArray("sub_menu");

                                        for(int k = 0; k < subMenus.length(); k++){

                                            JSONObject subMenuChild = subMenus.getJSONObject(k);

                                            MenuItem mainSubData = new MenuItem();

                                            mainSubData.menuType = subMenuChild.getInt("type"); // 메뉴 타입
                                            mainSubData.order = subMenuChild.getInt("order"); // 출력순서
                                            mainSubData.menuViewType = subMenuChild.getInt("view_type"); //메뉴뷰형식
                                            mainSubData.name = subMenuChild.getString("name"); //메뉴이름
                                            mainSubData.iconNomalImage = subMenuChild.getJSONObject("icon").getString("default"); //보통이미지
                                            mainSubData.iconSelectImage  = subMenuChild.getJSONObject("icon").getString("selected");//선택이미지
                                            mainSubData.isLogin  = subMenuChild.getBoolean("is_login");// 로그인 필요여부
                                            mainSubData.linkURL  = subMenuChild.optString("link");// 링크

                                            mainData.subMenus.add(mainSubData);
                                        }
                                    }
                                    menuArray.add(mainData);
                                }

                                appData.sideMenus = menuArray;

                            }



                            // share_URL is set only when both recomend_share_url and its vod key
                            // are present. Otherwise the earlier value stays.
                            if(!setting.isNull("recomend_share_url")){


                                JSONObject recomend_share_url = setting.getJSONObject("recomend_share_url");


                                if(!recomend_share_url.isNull("vod")){
                                    AppController.getInstance().share_URL = recomend_share_url.getString("vod");
                                    AppController.Debug("HttpConnection - appData(share_URL) : " + AppController.getInstance().share_URL);

                                }

                            }

                            if(!setting.isNull("join_banner")){

                                JSONObject join_banner = setting.getJSONObject("join_banner");

                                // Each banner is optional on its own. A missing join or terms
                                // entry leaves the matching appData field at its default.
                                if(!join_banner.isNull("join")){

                                    appData.signup_banner_url = join_banner.getJSONObject("join").getString("banner_img");
                                    AppController.Debug("HttpConnection - appData(appData.signup_banner_url) : " + appData.signup_banner_url);
                                }

                                if(!join_banner.isNull("terms")){

                                    appData.agree_banner_url = join_banner.getJSONObject("terms").getString("banner_img");
                                    AppController.Debug("HttpConnection - appData(appData.agree_banner_url) : " + appData.agree_banner_url);
                                }

                            }





                            if(!setting.isNull("join_banner_list")){

                                JSONArray join_banner_list = setting.getJSONArray("join_banner_list");

                                // The login banner list is replaced with a new empty list before
                                // filling, so it is rebuilt whenever the key is present. If an
                                // item fails to parse, the list stays partly filled.
                                AppController.getInstance().setLoginBannerData(new ArrayList<BannerData>());

                                for(int i = 0 ; i < join_banner_list.length(); i++){

                                    JSONObject bannerJsonData = join_banner_list.getJSONObject(i);

                                    BannerData bannerdata = new BannerData();

                                    bannerdata.imgPath = bannerJsonData.getString("banner_img");
                                    bannerdata.linkURL = bannerJsonData.getString("banner_link");

                                    AppController.Debug("HttpConnection - appData(appData.join_banner_list)_imgPath : " + bannerdata.imgPath);
                                    AppController.Debug("HttpConnection - appData(appData.join_banner_list)_linkURL : " + bannerdata.linkURL);

                                    AppController.getInstance().getLoginBannerData().add(bannerdata);
                                }

                            }


                            // This sets the controller-wide flag only when the key exists.
                            // Otherwise the previous value stays, unlike appData.isRecommend,
                            // which falls back to false.
                            if(!setting.isNull("is_recommend"))
                            {
                                if(setting.getString("is_recommend").equals("Y"))
                                    AppController.getInstance().isRecommend = true;
                                else
                                    AppController.getInstance().isRecommend = false;
                            }


                            // isGlobal and isWebToon keep their AppConfig defaults when their keys
                            // are absent.
                            if(!setting.isNull("is_membership_global")) {
                                AppController.Debug("HttpConnection - appData(is_membership_global) : " + setting.getString("is_membership_global"));

                                String a = setting.getString("is_membership_global");

                                if (a.equals("Y")) {
                                    appData.isGlobal = true;
                                }
                                else {
                                    appData.isGlobal = false;
                                }
                            }

                            if(!setting.isNull("is_webtoon")) {
                                if(setting.getString("is_webtoon").equals("Y"))
                                    appData.isWebToon = true;
                                else
                                    appData.isWebToon = false;

                            }

                            if(!setting.isNull("social_logins"))
                            {
                                JSONArray social_logins = setting.getJSONArray("social_logins");

                                // The social login list is cleared first, so it reflects only this
                                // response. Names that match none of the three types are skipped,
                                // and repeated names are added again.
                                appData.arrayList_SocialLogin.clear();

                                for(int i = 0 ; i < social_logins.length(); i++){

                                    if(social_logins.getString(i).equals(AppConfig.SocialLoginType.FACEBOOK.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.FACEBOOK);
                                    else if(social_logins.getString(i).equals(AppConfig.SocialLoginType.KAKAO.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.KAKAO);
                                    else if(social_logins.getString(i).equals(AppConfig.SocialLoginType.NAVER.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.NAVER);

                                }

                            }



                            AppController.Debug("HttpConnection - appData(appData.isGlobal) : " + appData.isGlobal);
                            AppController.Debug("HttpConnection - appData(appData.isWebToon) : " + appData.isWebToon);

                            // appData is stored only here, after every required key has parsed, or
                            // at the Notice-only exit above. A JSONException anywhere before this
                            // leaves the previous AppConfig in place.
                            AppController.getInstance().setAppData(appData);

                            resultHandler.sendMessage(resultHandler.obtainMessage(800, 1 , 0 , null));

                            return;

                        } else {

                            resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                        }

                    } else
                        resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }
                catch(JSONException e){
                    // A malformed or incomplete response is reported as failure, with arg1 0.
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }
                catch(UnsupportedEncodingException e){
                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                String response = "";
                if(responseBody!=null){
                    // responseBody can be null on a network error. This decode uses the platform
                    // default charset, which is UTF-8 on Android.
                    response = new String(responseBody, 0, responseBody.length);
                }

                AppController.Debug("HttpConnection - appData(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - appData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - appData(onFailure(error)) : " + error.getMessage());

                // HTTP errors and network failures both report arg1 0, the same as a parse
                // failure.
                resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
            }
        });
    }

	
	public static void autoLogin(final Handler resultHandler){
		AppController.Debug("HttpConnection - autoLogin()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		params.put("params", encrypt());
		
		// The response handler created below takes the current thread's Looper for its callbacks,
		// so a thread without one gets a Looper here. Looper.prepare() throws if the thread
		// already has a Looper, which is why it is only called when myLooper() is null.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + AUTO_LOGIN_CHECK, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - autoLogin(response)_success : " + response);
					if(response.length()>0){
						try {
							JSONObject res = new JSONObject(response);
							if(!res.isNull("rtv")){
								if(res.getBoolean("rtv")){
									// A missing "ret" object throws JSONException here. It is
									// caught below, and 3420 is still sent.
									if(!res.getJSONObject("ret").isNull("maxim_conv_st")){
										// The transfer dialog flag becomes true only for the exact
										// value "N". Any other string, including lowercase "n",
										// clears it.
										AppController.getInstance().getUserData().needToShowTransferDialog = res.getJSONObject("ret").getString("maxim_conv_st").equals("N");
									}
									if(!res.getJSONObject("ret").isNull("maxim_conv_pt")){
										AppController.getInstance().getUserData().transferGetData = res.getJSONObject("ret").getString("maxim_conv_pt");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 3420 is sent on every 2xx response, even for an empty body, unparsable JSON
					// or rtv false. On failure, or if decoding throws, no message is sent at all,
					// so callers cannot rely on this to detect errors.
					resultHandler.sendEmptyMessage(3420);
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - autoLogin(UnsupportedEncodingException) : " + e.getMessage());
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				// The body is decoded with the platform default charset here, unlike the UTF-8
				// decode used on success.
				AppController.Debug("HttpConnection - autoLogin(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - autoLogin(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - autoLogin(onFailure(error)) : " + arg3.getMessage());
			}
		});
	}

	/**
	 * This overload posts to CHANGE_NEW_PASSWORD and reports with 3333. The other overload posts
	 * to CHANGE_PASSWORD and reports with 3060.
	 */
	public static void changePassword(final Handler resultHandler,int userKey,String sns_token){
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// Only this request sets UTF-8 content encoding explicitly.
		params.setContentEncoding("UTF-8");		
		addJSONParams("version", AppController.VERSION);
		addJSONParams("os_type", "A");
		addJSONParams("api_ver", "1.2.0");
		addJSONParams("user_key", userKey);
		addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
		addJSONParams("user_new_password", sns_token);

        AppController.Debug("HttpConnection - changePassword(url) : " +  API_URLS[AppController.apiTypePosition] + CHANGE_NEW_PASSWORD );
		AppController.Debug("HttpConnection - changePassword(version) : " + AppController.VERSION);
		AppController.Debug("HttpConnection - changePassword(os_type) : " + "A");
		AppController.Debug("HttpConnection - changePassword(userKey) : " +userKey);
		AppController.Debug("HttpConnection - changePassword(user_auth) : ****");
		AppController.Debug("HttpConnection - changePassword(password) : ****");
		// All fields are added before encrypt() is called. Its result is sent as the single
		// "params" field.
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_NEW_PASSWORD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - changePassword(response) : " + response);
					Message msg = null;
					if(response.length() > 0){
						JSONObject res = new JSONObject(response);
						// getBoolean also accepts the strings "true" and "false". A missing "rtv"
						// or "msg" key falls to the JSONException path, which sends 3333 with arg1
						// 0 and a null obj.
						boolean rtv = (res.getBoolean("rtv")); 
						String message =(res.getString("msg"));
						if(rtv){
							// The 3333 contract: arg1 is 1 only when rtv is true, and obj carries
							// the server's msg whenever the body parsed.
							msg =resultHandler.obtainMessage(3333, 1, 0, message);
						} else {
							msg =resultHandler.obtainMessage(3333, 0, 0, message);
						}
					} else {
						msg =resultHandler.obtainMessage(3333, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
					resultHandler.sendMessage(msg);
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - changePassword(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - changePassword(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - changePassword(onFailure(error)) : " + arg3.getMessage());

				Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Both passwords go only into the encrypted params. The log lines mask them.
	 */
	public static void changePassword(final Handler resultHandler,String originalPassword, String changePassword){
		AppController.Debug("HttpConnection - changePassword(password) : ****");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("user_join_type", "P");
		addJSONParams("user_original_pw", originalPassword);
		AppController.Debug("HttpConnection - changePassword(user_original_pw)) : ****");
		addJSONParams("user_new_pw", changePassword);
		AppController.Debug("HttpConnection - changePassword(user_new_pw)) : ****");
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_PASSWORD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - changePassword(onSuccess(statusCode)) : " + statusCode);
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - changePassword(response) : " + response);
					Message msg = null;
					if(response.length() > 0){
						JSONObject res = new JSONObject(response);
						// "rtv" is read as a string and compared to "true". A JSON boolean true
						// also reads as "true", and any other value counts as failure.
						String result =(res.getString("rtv")); 
						AppController.Debug("HttpConnection - changePassword(result) : " + result);
						if(result.equals("true")){
							String resultValue =(res.getString("ret")); 
							AppController.Debug("HttpConnection - changePassword(resultValue) : " + resultValue);
							msg =resultHandler.obtainMessage(3060, 1, 0, resultValue);
						} else {
							// "ret" is still required on the false branch. If it is missing, the
							// JSONException path reports the exception message as obj instead of
							// null.
							String resultValue =(res.getString("ret")); 
							AppController.Debug("HttpConnection - changePassword(resultValue) : " + resultValue);
							msg =resultHandler.obtainMessage(3060, 0, 0, null);
						}
					} else {
						// For 3060, obj is the ret string on success, null on a false result, and
						// a text or exception message otherwise. Only arg1 tells success from
						// failure.
						msg =resultHandler.obtainMessage(3060, 0, 0, "response == null || response.length() <=0");
					}
					resultHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg =resultHandler.obtainMessage(3060, 0, 0, e.getMessage());
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3060, 0, 0, e.getMessage());
					resultHandler.sendMessage(msg);
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - changePassword(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - changePassword(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - changePassword(onFailure(error)) : " + arg3.getMessage());
				
				// Transport and HTTP failures report 3060 with arg1 0 and a null obj.
				Message msg =resultHandler.obtainMessage(3060, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * inputData is sent as the offset and sort as the limit. The search order is always "like".
	 */
	public static void channel_PROGRAM_Data(final Handler resultHandler, final int inputData,final int sort){

        AppController.Debug("HttpConnection - channel_PROGRAM_Data()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("offset", inputData);
		addJSONParams("limit", sort);
		addJSONParams("search_sort", "like");
        AppController.Debug("HttpConnection - channel_PROGRAM_Data(inputData(offset)) : " + inputData);
        AppController.Debug("HttpConnection - channel_PROGRAM_Data(inputData(limit)) : " + sort);
        params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANNEL_PROGRAM, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;

					if(response.length() > 0){
                        AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess())");
						JSONObject res = new JSONObject(response);
						String result =(res.getString("rtv"));
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(rtv))__________true");

                            String data =(res.getString("ret"));
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(data))__________\n : " + data);

                            JSONObject dataRes = new JSONObject(data);
                            int totalDataCount = dataRes.getInt("total_cnt");
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(totalDataCount)) : " + totalDataCount);

							JSONArray lists = dataRes.getJSONArray("List");
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<ScheduleData> pds = new ArrayList<ScheduleData>();
							// Any item missing one of these keys throws JSONException and drops
							// the whole page. Nothing is stored in that case, because the shared
							// list is only touched after the loop completes, and the handler gets
							// 3061 with arg1 0.
							for(int i=0; i< lists.length(); i++){
								JSONObject pdObject = lists.getJSONObject(i);
								ScheduleData pd = new ScheduleData();
								pd.key =(pdObject.getString("pp_key"));
								pd.fanBookKey =(pdObject.getString("pb_key"));
								pd.totalVisitCount =(pdObject.getString("pi_visit_cnt"));
								pd.todayVisitCount =(pdObject.getString("pi_today_visit_cnt"));
								pd.title =(pdObject.getString("pp_subject"));
								pd.content =(pdObject.getString("pp_content"));
								pd.startDate =(pdObject.getString("pp_start_date"));
								pd.endDate =(pdObject.getString("pp_end_date"));
								// The path is a plain concatenation with no separator added. A
								// base of "img/" and a pb_key of "42" give "img/42".
								pd.backgroundPath = AppController.getInstance().getBaseImgPath() + pd.fanBookKey;
								pds.add(pd);
                                AppController.Debug("HttpConnection(downData)-- pd.key : " + pd.key);
                                AppController.Debug("HttpConnection(downData)-- pd.title : " + pd.title);

							}
							
							// offset 0 replaces the list, later pages are appended
							if(inputData == 0){
                                AppController.getInstance().setChannel_PROGRAM_Datas(pds);
							}else{
								for(int i=0; i<pds.size(); i++){
									AppController.getInstance().getChannel_PROGRAM_Datas().add(pds.get(i));
								}
							}
							// The 3061 contract: arg1 is 1 for success and 0 otherwise, and arg2
							// always echoes the requested offset. obj is the server's total_cnt as
							// an Integer on success and null otherwise.
							msg =resultHandler.obtainMessage(3061, 1, inputData, totalDataCount);
						} else {
							msg =resultHandler.obtainMessage(3061, 0, inputData, null);
						}
					} else {
						msg =resultHandler.obtainMessage(3061, 0, inputData, null);
					}
					resultHandler.sendMessage(msg);
					// The return keeps the fallback message below for the exception paths only. An
					// UnsupportedEncodingException is swallowed silently and still reports 3061
					// failure.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// This is reached only after a caught exception, and it reports failure for the
				// requested offset.
				Message msg =resultHandler.obtainMessage(3061, 0, inputData, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(statusCode)) : " + arg0);
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(error)) : " + arg3.getMessage());
				Message msg =resultHandler.obtainMessage(3061, 0, inputData, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * This is fire and forget: there is no handler, so the result and any error are only logged.
	 */
	public static void completeLevelUpNoti(String vodKey, String key){

        AppController.Debug("HttpConnection - completeLevelUpNoti(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - completeLevelUpNoti(notiKey) : " + key);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("key", key);
		
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + COMPLETE_LEVELUP_NOTI, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - completeLevelUpNoti(onSuccess())");
				String resultMessage = "";
				try {
					String response = new String(responseBody, "UTF-8");
					if(response.length() > 0){
						AppController.Debug("HttpConnection - completeLevelUpNoti(response) : " + response);
						JSONObject res = new JSONObject(response);
						// The rtv value is only logged, and a body without "rtv" just prints a
						// stack trace.
						resultMessage = "HttpConnection - completeLevelUpNoti(result) : " + res.getString("rtv");
					} else {
						resultMessage = "HttpConnection - completeLevelUpNoti(response) : null";
					}
					AppController.Debug(resultMessage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(error)) : " + arg3.getMessage());
			}
		});
	}
	
	/**
	 * total_step is logged under the label "gold". Result code 3400 uses arg1 1 for success and 0
	 * otherwise.
	 */
	public static void dusan_start(final Handler resultHandler,String vod_key, int total_step, String auto){
		
		AppController.Debug("HttpConnection - dusan_start(gold) : " + total_step);
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", vod_key);
		addJSONParams("total_step", total_step);
		addJSONParams("auto", auto);

		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_START, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_start(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;
					if(response.length() > 0){
						AppController.Debug("HttpConnection - dusan_start(onSuccess(response)) : " + response);
						JSONObject res = new JSONObject(response);
						int rslt_cd =(res.getInt("rslt_cd")); 
						// A rslt_cd of 0 means success here, and "rslt_set" must then be present
						// or parsing fails. climbing_info is only logged and never sent to the
						// handler.
						if(rslt_cd == 0) {
							JSONObject rslt_set = res.getJSONObject("rslt_set");

							if(!rslt_set.isNull("climbing_info")){
								JSONObject info = rslt_set.getJSONObject("climbing_info"); 
								AppController.Debug("HttpConnection - dusan_start(info) : " + info);
							}

							msg = resultHandler.obtainMessage(3400, 1, 0, null);
						} else {
							AppController.Debug("HttpConnection - dusan_start(onSuccess(rtv))__________false");
							String resultValue =(res.getString("rslt_msg"));
							AppController.Debug("HttpConnection - dusan_start(onSuccess(resultValue)) : " + resultValue);
							// On a non-zero code, obj is the server's rslt_msg. Empty bodies and
							// exceptions send a null obj.
							msg =resultHandler.obtainMessage(3400, 0, 0, resultValue);
						}	
					} else {
						AppController.Debug("HttpConnection - dusan_start(onSuccess(rtv))__________false");
						msg =resultHandler.obtainMessage(3400, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - dusan_start(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_start(JSONException) : " + e.getMessage());
					e.printStackTrace();

				}
				// This is reached only when decoding or parsing threw, and it reports 3400 failure
				// with no text.
				Message msg =resultHandler.obtainMessage(3400, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - dusan_start(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - dusan_start(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - dusan_start(onFailure(error)) : " + arg3.getMessage());

				Message msg =resultHandler.obtainMessage(3400, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	public static void dusan_hold(final Handler resultHandler, final int message, String vod_key, String is_hold){
		
		AppController.Debug("HttpConnection - dusan_hold(vodKey) : " + vod_key);
		AppController.Debug("HttpConnection - dusan_hold(isHold) : " + is_hold);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vod_key);
		addJSONParams("is_hold", is_hold);
		
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_HOLD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_hold(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;
					if(response.length() > 0){
						AppController.Debug("HttpConnection - dusan_hold(onSuccess(response)) : " + response);
						JSONObject res = new JSONObject(response);
						int rslt_cd =(res.getInt("rslt_cd")); 
						if(rslt_cd == 0) {
							JSONObject rslt_set = res.getJSONObject("rslt_set");

							if(!rslt_set.isNull("climbing_info")){
								JSONObject info = rslt_set.getJSONObject("climbing_info"); 
								AppController.Debug("HttpConnection - dusan_hold(info) : " + info);
								// The caller chooses the message id. On success arg2 carries
								// umc_step and obj carries umc_title. getInt also accepts a
								// numeric string, and a missing step or title throws, which
								// reports failure.
								msg = resultHandler.obtainMessage(message, 1, info.getInt("umc_step"), info.getString("umc_title"));
							} else {

								// A zero result code without climbing_info is reported exactly
								// like a failure, with arg1 0 and a null obj.
								msg = resultHandler.obtainMessage(message, 0, 0, null);
							}
						} else {
							AppController.Debug("HttpConnection - dusan_hold(onSuccess(rtv))__________false");
							String resultValue =(res.getString("rslt_msg"));
							AppController.Debug("HttpConnection - dusan_hold(onSuccess(resultValue)) : " + resultValue);
							msg =resultHandler.obtainMessage(message, 0, 0, resultValue);
						}
					} else {
						AppController.Debug("HttpConnection - dusan_hold(onSuccess(rtv))__________false");
						msg =resultHandler.obtainMessage(message, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - dusan_hold(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_hold(JSONException) : " + e.getMessage());
					e.printStackTrace();

				}
				// This is reached only after a caught exception, and it reports failure under the
				// caller's message id.
				Message msg =resultHandler.obtainMessage(message, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - dusan_hold(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - dusan_hold(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - dusan_hold(onFailure(error)) : " + arg3.getMessage());
				
				Message msg =resultHandler.obtainMessage(message, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /*
     * Static helpers that post form requests to the selected API host. Results go back to the caller
     * as a Handler Message: what is a per-request code, arg1 is 1 on success and 0 otherwise.
     */
    /**
     * Loads one page of reported or blocked messages into the shared message list. It replies with
     * what 3072 and carries the requested offset in arg2, so the receiver can tell which page
     * finished.
     */
    public static void  getBlockMessage(final Handler responseHandler, final int offset, final int limit) {
        AsyncHttpClient client  = getClient();
        RequestParams params = HttpConnection.getParams();
        // These values are added before encrypt() is called below, whose result becomes the
        // "params" form field. A call that skipped them would send neither value.
        HttpConnection.addJSONParams("offset", offset);
        HttpConnection.addJSONParams("limit", limit);

        AppController.Debug("HttpConnection - getBlockMessage(offset) : " + offset);
        AppController.Debug("HttpConnection - getBlockMessage(limit) : " + limit);

        // getParams() returned this params object before the values were added, so only this put
        // places the encrypted payload on the request.
        params.put("params", HttpConnection.encrypt());
        // The response handler is built inside the post call below, after this check, so the
        // calling thread already has a Looper when the handler binds to it.
        if (Looper.myLooper() == null)
            Looper.prepare();
        // The URL is the selected base host plus the endpoint path constant.
        client.post(API_URLS[AppController.apiTypePosition]
                        + HttpConnection.GET_MESSAGE_REPORT_BLOCK,
                params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                AppController.Debug("HttpConnection - getBlockMessage(onSuccess())");
                Message message;
                try {
                    String res = new String(response, "UTF-8");
                    // An empty body is treated like a rejected request: arg1 0 with the same
                    // offset.
                    if (res.length() > 0) {
                        AppController.Debug("HttpConnection - getBlockMessage(onSuccess())");
                        JSONObject jsonObject = new JSONObject(res);
                        String rtv = jsonObject.getString("rtv");
                        // The server reports the outcome as the string "true" in "rtv", not as a
                        // JSON boolean. Any other value counts as failure.
                        if (rtv.equals("true")) {
                            AppController.Debug("HttpConnection - getBlockMessage(onSuccess(rtv))__________true");
                            // "ret" holds a JSON document encoded as a string, so it is parsed a
                            // second time below.
                            String data = jsonObject.getString("ret");
                            AppController.Debug("HttpConnection - getBlockMessage(onSuccess(data))__________\n : "+data);

                            JSONObject jObj = new JSONObject(data);
                            // The total is only logged. Whether more pages remain is left to the
                            // caller.
                            int totalCount = jObj.getInt("total_cnt");
                            AppController.Debug("HttpConnection - getBlockMessage(onSuccess(totalCount) : "+ totalCount);
                            JSONArray jArray = jObj.getJSONArray("List");
                            ArrayList<MessageData> messages = new ArrayList<>();
                            for (int j = 0; j < jArray.length(); j++) {
                                JSONObject jObj2 = jArray.getJSONObject(j);
                                MessageData chatMessage = new MessageData();
                                chatMessage.key = jObj2.getInt("umr_key");
                                chatMessage.type = 0;

                                chatMessage.msg = jObj2.getString("um_content");
                                chatMessage.date = jObj2.getString("um_reg_date");
                                chatMessage.userKey = jObj2.getInt("umr_user_key");
                                // State 2 marks the message as reported and state 3 as blocked.
                                // Any other state sets neither flag here.
                                if(jObj2.getInt("umr_chk_state") == 2) {
                                    chatMessage.isReport = true;
                                } else if (jObj2.getInt("umr_chk_state") == 3) {
                                    chatMessage.isBlock = true;
                                }
                                chatMessage.nick = jObj2.getString("u_nick");
                                messages.add(chatMessage);
                            }
                            // Offset 0 resets the list to this page. Any other offset appends to
                            // whatever the list already holds, so pages must be requested in order
                            // after a first call with offset 0. For example, offsets 0, 20, 40
                            // build one list of up to 60 entries.
                            if(offset == 0) {
                                AppController.getInstance().getMessageDatas().clear();
                                AppController.getInstance().setMessageDatas(messages);
                            } else {
                                for (int k = 0; k < messages.size(); k++) {
                                    AppController.getInstance().getMessageDatas().add(messages.get(k));
                                }

                            }
                            // The shared list is updated before the message is sent, so the
                            // receiver can read it when arg1 is 1.
                            message = responseHandler.obtainMessage(3072, 1, offset, null);
                        } else {
                            AppController.Debug("HttpConnection - getBlockMessage(onSuccess(rtv))__________false");
                            message = responseHandler.obtainMessage(3072, 0, offset, null);
                        }
                    } else {
                        message = responseHandler.obtainMessage(3072, 0, offset, null);
                    }
                    responseHandler.sendMessage(message);
                    // Return here so the fallback failure message below is sent only when parsing
                    // threw. Every path therefore sends exactly one message.
                    return;
                } catch (UnsupportedEncodingException e) {
                    AppController.Debug("HttpConnection - getBlockMessage(UnsupportedEncodingException) : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - getBlockMessage(JSONException) : " + e.getMessage());
                    e.printStackTrace();
                }
                // Reached only after a caught exception. The list may already hold nothing new,
                // because it is touched only after the whole page parsed.
                message = responseHandler.obtainMessage(3072, 0, offset, null);
                responseHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - getBlockMessage(onFailure(responseBody)) : "+(responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - getBlockMessage(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - getBlockMessage(onFailure(error)) : "+error.getMessage());

                // Transport and HTTP errors share the failure reply with parse errors. arg2 still
                // carries the offset.
                Message message = responseHandler.obtainMessage(3072, 0, offset, null);
                responseHandler.sendMessage(message);
            }
        });
    }
    /**
     * Fetches the theme list and rebuilds the category groups used by MAKE_ROOM. It replies with
     * what 3312 and arg1 1 or 0.
     */
    public static void getCategoryList(final Handler responseHandler) {
        AppController.Debug("HttpConnection - getCategory()");
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        // No extra values are added, so the payload is whatever encrypt() produces from the shared
        // parameters.
        params.put("params", encrypt());
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_CATEGORY_LIST, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers,
                                          byte[] bytes, Throwable throwable) {
                        final String responseString = bytes != null ? new String(bytes, 0, bytes.length) : "";
                        AppController.Debug("HttpConnection - getTheme(onFailure(responseBody)) : "+responseString);
                        AppController.Debug("HttpConnection - getTheme(onFailure(statusCode)) : "+i);
                        AppController.Debug("HttpConnection - getTheme(onFailure(error)) : "+throwable.getMessage());
                        Message message = responseHandler.obtainMessage(3312, 0, 0, null);
                        responseHandler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                        AppController.Debug("HttpConnection - getCategory(onSuccess())");
                        Message message;
                        try {
                            String responseString = new String(bytes, "UTF-8");
                            if (responseString.length() > 0) {
                                AppController.Debug("HttpConnection - getCategory(onSuccess(response)) : "+responseString);
                                JSONObject jObj = new JSONObject(responseString);
                                String rtv = jObj.getString("rtv");
                                if (rtv.equals("true")) {
                                    AppController.Debug("HttpConnection - getCategory(onSuccess(rtv))__________true");
                                    String list = jObj.getString("ret");

                                    JSONObject jData = new JSONObject(list);
                                    JSONArray jArray = jData.getJSONArray("List");
                                    // Grouping only compares each row with the one before it, so
                                    // rows must arrive ordered by theme_code. For example, codes
                                    // 1, 1, 2, 1 give three groups, with two separate groups keyed
                                    // 1.
                                    int beforeKey = 0;
                                    CategoryGroupData parentData = null;
                                    ArrayList<CategoryGroupData> categoryDatas = new ArrayList<CategoryGroupData>();
                                    for (int j = 0; j < jArray.length(); j++) {
                                        JSONObject jObj2 = jArray.getJSONObject(j);
                                        // a new group starts whenever the theme code changes
                                        if(beforeKey != jObj2.getInt("theme_code")) {
                                            parentData = new CategoryGroupData();
                                            parentData.key = jObj2.getInt("theme_code");
                                            parentData.name = jObj2.getString("theme_name");
                                            beforeKey = parentData.key;
                                            categoryDatas.add(parentData);
                                        AppController.Debug("HttpConnection - getCategory(parentData.key) : "+parentData.key);
                                        AppController.Debug("HttpConnection - getCategory(parentData.name) : "+parentData.name);
                                        }
                                            // Every row becomes a child of the current group. The
                                            // child repeats the group's key and name alongside its
                                            // own sub-theme key and name.
                                            ListState childData = new ListState();
                                            childData.key  = jObj2.getInt("theme_code"); // group key
                                            childData.name = jObj2.getString("theme_name");
                                            childData.childKey  = jObj2.getInt("theme_code_1");
                                            childData.childName = jObj2.getString("theme_name_1");
                                            AppController.Debug("HttpConnection - getCategory(td.childKey) : "+childData.childKey);
                                            AppController.Debug("HttpConnection - getCategory(td.childName) : "+childData.childName);
                                            parentData.childCategoryDatas.add(childData);

                                    }
                                    // The whole list is replaced only after every row parsed. A
                                    // failed call leaves the previous categories untouched.
                                    AppController.getInstance().getMAKE_ROOM().newCategoryDatas = categoryDatas;

                                    message = responseHandler.obtainMessage(3312, 1, 0, null);
                                } else {
                                    message = responseHandler.obtainMessage(3312, 0, 0, null);
                                }
                            } else {
                                message = responseHandler.obtainMessage(3312, 0, 0, null);
                            }
                            responseHandler.sendMessage(message);
                            return;
                        }  catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        message = responseHandler.obtainMessage(3312, 0, 0, null);
                        responseHandler.sendMessage(message);
                    }
                });
    }
    /**
     * Requests a password reset for the given email. On success it replies with what 7034, arg1 1,
     * and the server's "ret" string as obj.
     */
    public static void findPassword(final Handler responseHandler, String email) {
        AppController.Debug("HttpConnection - findPassword(email) : "+email);
        AsyncHttpClient client  = getClient();
        RequestParams params    = getParams();
        // UTF-8 form encoding keeps non-ASCII characters in the email intact.
        params.setContentEncoding("UTF-8");
        addJSONParams("version", AppController.VERSION);
        addJSONParams("os_type", "A");
        // This matches the X-API-Version header that getClient() sets on every request.
        addJSONParams("api_ver", "1.2.0");
        addJSONParams("user_email", email);
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]
                        + FIND_PASSWORD,
                params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setDeviceKey(onFailure(responseBody)) : "+(responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setDeviceKey(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setDeviceKey(onFailure(error)) : "+error.getMessage());
                Message message = responseHandler.obtainMessage(7034, 0, 0, null);
                responseHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, cz.msebera.android.httpclient.Header[] headers, byte[] response) {
                AppController.Debug("HttpConnection - findPassword(onSuccess())");
                try {
                    String res = new String(response, "UTF-8");
                    if (res.length() > 0) {
                        AppController.Debug("HttpConnection - findPassword(onSuccess(response)) : "+res);
                        JSONObject jsonObject = new JSONObject(res);
                        // "rtv" is not checked here. Whatever "ret" holds is handed to the
                        // receiver as the result text.
                        String result = jsonObject.getString("ret");
                        AppController.Debug("HttpConnection - findPassword(onSuccess(result)) : "+result);

                        Message message = responseHandler.obtainMessage(7034, 1, 0, result);
                        responseHandler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e){
                    e.printStackTrace();
                }
            }
        });
    }
    /**
     * Asks whether a broadcast start pop-up applies. It replies with what 3049: on success obj is
     * the page URL, otherwise obj is the server's "msg" or null.
     */
    public static void getBroadcastPopupURL(final Handler responseHandler) {
        AppController.Debug("HttpConnection - getBroadcastPopupURL()");
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]
                        + BROADCAST_POPUP,
                params,new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                        final String responseString = bytes != null ? new String(bytes, 0, bytes.length) : "";
                        AppController.Debug("HttpConnection - getBroadcastPopupURL(onFailure(responseBody)) : "+responseString);
                        AppController.Debug("HttpConnection - getBroadcastPopupURL(onFailure(statusCode)) : "+i);
                        AppController.Debug("HttpConnection - getBroadcastPopupURL(onFailure(error)) : "+throwable.getMessage());
                    }
                    @Override
                    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                        AppController.Debug("HttpConnection - getBroadcastPopupURL(onSuccess())");
                        try {
                            Message message;
                            String responseString = new String(bytes, "UTF-8");
                            if(responseString.length() > 0) {
                                AppController.Debug("HttpConnection - getBroadcastPopupURL(response) : " + responseString);
                                JSONObject rObj = new JSONObject(responseString);
                                String rtv = rObj.getString("rtv");
                                AppController.Debug("HttpConnection - getBroadcastPopupURL(result) : "+rtv);
                                if (rtv.equals("true")) {
                                    String data = rObj.getString("webview");
                                    AppController.Debug("HttpConnection - getBroadcastPopupURL(onSuccess(data))__________\n : " + data);
                                    String linkURL = "";
                                    JSONObject jObj = new JSONObject(data);
                                    // isNull is true both for a missing key and for JSON null. A
                                    // schedule entry wins over a welcome entry, and with neither
                                    // the link stays an empty string.
                                    if (!jObj.isNull("schedule")) {
                                        JSONObject jsonObject = jObj.getJSONObject("schedule");
                                        linkURL = jsonObject.getString("url");
                                    } else if (!jObj.isNull("welcome")) {
                                        JSONObject jsonObject = jObj.getJSONObject("welcome");
                                        linkURL = jsonObject.getString("url");
                                    }

                                    // "close" is required. If it is missing, a JSONException skips
                                    // the success reply.
                                    JSONObject jsonObject = jObj.getJSONObject("close");
                                    String closeURL = jsonObject.getString("url");
                                    // The close URL is stored before the message is sent, so the
                                    // receiver can read it as soon as it handles the message.
                                    AppController.getInstance().setCloseUrl(closeURL);

                                    message = responseHandler.obtainMessage(3049, 1, 0, linkURL);
                                    responseHandler.sendMessage(message);
                                    AppController.Debug("HttpConnection - getBroadcastPopupURL(onSuccess(url)) : "+linkURL);
                                    AppController.Debug("HttpConnection - getBroadcastPopupURL(onSuccess(closeUrl)) : "+closeURL);
                                } else {
                                    // When the request is rejected, the server's message text is
                                    // passed on as obj for display.
                                    String msg = rObj.getString("msg");
                                    message = responseHandler.obtainMessage(3049, 0, 0, msg);
                                    responseHandler.sendMessage(message);
                                }
                            } else {
                                AppController.Debug("HttpConnection - getBroadcastPopupURL(response) : null");
                                message = responseHandler.obtainMessage(3049, 0, 0, null);
                                responseHandler.sendMessage(message);
                            }
                        } catch (UnsupportedEncodingException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }
    /**
     * Loads profile and favourite data for one pb_key. It replies with what 3046, and obj is a
     * ChatUserData when arg1 is 1.
     */
    public static void favorite_PB_Data(final Handler responseHandler, int pbKey) {
        AppController.Debug("HttpConnection - favorite_PB_Data(pbKey) : "+pbKey);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("pb_key", pbKey);
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]
                        + FAVORITE_PB_DATA,
                params,new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                        final String responseString = bytes != null ? new String(bytes, 0, bytes.length) : "";
                        AppController.Debug("HttpConnection - favorite_PB_Data(onFailure(responseBody)) : "+responseString);
                        AppController.Debug("HttpConnection - favorite_PB_Data(onFailure(statusCode)) : "+i);
                        AppController.Debug("HttpConnection - favorite_PB_Data(onFailure(error)) : "+throwable.getMessage());
                        Message message = responseHandler.obtainMessage(3046, 0, 0, null);
                        responseHandler.sendMessage(message);
                    }
                    @Override
                    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                        AppController.Debug("HttpConnection - favorite_PB_Data(onSuccess())");
                        try {
                            Message message;
                            String responseString = new String(bytes, "UTF-8");
                            if(responseString.length() > 0) {
                                JSONObject rObj = new JSONObject(responseString);
                                String rtv = rObj.getString("rtv");
                                AppController.Debug("HttpConnection - favorite_PB_Data(onSuccess(response))__________response : " + responseString);
                                if (rtv.equals("true")) {
                                    AppController.Debug("HttpConnection - favorite_PB_Data(onSuccess(rtv))__________true");
                                    String data = rObj.getString("ret");
                                    AppController.Debug("HttpConnection - favorite_PB_Data(onSuccess(data))__________\n : " + data);
                                    JSONObject jObj = new JSONObject(data);
                                    ChatUserData bd = new ChatUserData();
                                    // get() throws when "Info" is absent. A value that is present
                                    // but not an object leaves those fields of bd at their
                                    // defaults.
                                    Object object = jObj.get("Info");
                                    if (object instanceof JSONObject) {
                                        JSONObject jData1 = (JSONObject) object;
                                        bd.bjKey = jData1.getInt("pb_key");
                                        bd.siteKey = jData1.getString("site_key");
                                        bd.msg = jData1.getString("pb_bj_comm");
                                        bd.vodKey = jData1.getString("vod_key");

                                        bd.msg = jData1.getString("pb_bj_comm");
                                        bd.rankScore = jData1.getString("pi_score");
                                        bd.likeCount = jData1.getInt("pi_recommend_cnt");
                                        AppController.Debug("HttpConnection - favorite_PB_Data(rankScore) : " + bd.rankScore);
                                        bd.nickName = jData1.getString("u_nick");
                                        // The key is appended directly to the base image path with
                                        // no separator added. For example, bjKey 42 adds "42" to
                                        // the end of the path.
                                        bd.photo_url = AppController.getInstance().getBaseImgPath() + bd.bjKey;
                                    }

                                    // uf_key is filled only when "FvInfo" is an object. Otherwise
                                    // it stays at its default, and the reply still reports
                                    // success.
                                    Object object2 = jObj.get("FvInfo");
                                    if (object2 instanceof JSONObject) {
                                        JSONObject jData2 = (JSONObject) object2;
                                        bd.uf_key= jData2.getString("uf_key");
                                        AppController.Debug("HttpConnection - favorite_PB_Data(bd.uf_key) : " + bd.uf_key);
                                    }

                                    // bd is sent even when neither block was an object.
                                    message = responseHandler.obtainMessage(3046, 1, 0, (Object) bd);
                                } else {
                                    message = responseHandler.obtainMessage(3046, 0, 0, null);
                                }
                            } else {
                                message = responseHandler.obtainMessage(3046, 0, 0, null);
                            }
                            responseHandler.sendMessage(message);
                            return;
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message message = responseHandler.obtainMessage(3046, 0, 0, null);
                        responseHandler.sendMessage(message);
                        return;
                    }
                });
    }
    /**
     * Looks up the favourite entry for one VOD key. It replies with what 3048, with arg1 1 and the
     * uf_key string as obj only when one exists.
     */
    public static void favorite_VOD_Data(final Handler responseHandler, String vodKey) {
        AppController.Debug("HttpConnection - favorite_PB_Data(vodKey) : "+vodKey);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]
                        + FAVORITE_VOD_INFO,
                params,new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes, Throwable throwable) {
                        final String responseString = bytes != null ? new String(bytes, 0, bytes.length) : "";
                        AppController.Debug("HttpConnection - favorite_VOD_Data(onFailure(responseBody)) : "+responseString);
                        AppController.Debug("HttpConnection - favorite_VOD_Data(onFailure(statusCode)) : "+i);
                        AppController.Debug("HttpConnection - favorite_VOD_Data(onFailure(error)) : "+throwable.getMessage());
                        Message message = responseHandler.obtainMessage(3048, 0, 0, null);
                        responseHandler.sendMessage(message);
                    }
                    @Override
                    public void onSuccess(int i, cz.msebera.android.httpclient.Header[] headers, byte[] bytes) {
                        AppController.Debug("HttpConnection - favorite_VOD_Data(onSuccess())");
                        try {
                            Message message;
                            String responseString = new String(bytes, "UTF-8");
                            if(responseString.length() > 0) {
                                JSONObject rObj = new JSONObject(responseString);
                                String rtv = rObj.getString("rtv");
                                AppController.Debug("HttpConnection - favorite_VOD_Data(onSuccess(response))__________response : " + responseString);
                                if (rtv.equals("true")) {
                                    AppController.Debug("HttpConnection - favorite_VOD_Data(onSuccess(rtv))__________true");
                                    String data = rObj.getString("ret");
                                    AppController.Debug("HttpConnection - favorite_VOD_Data(onSuccess(data))__________\n : " + data);
                                    JSONObject jObj = new JSONObject(data);
                                    String key = "";
                                    // Only an object counts as an existing favourite. Any other
                                    // value, such as an array or JSON null, replies with arg1 0.
                                    Object object = jObj.get("favorite_info");
                                    if (object instanceof JSONObject) {
                                        JSONObject jData = (JSONObject) object;
                                        key = jData.getString("uf_key");
                                        AppController.Debug("HttpConnection - favorite_VOD_Data(key) : " + key);
                                        message = responseHandler.obtainMessage(3048, 1, 0, (Object) key);
                                    } else {
                                        message = responseHandler.obtainMessage(3048, 0, 0, null);
                                    }
                                } else {
                                    message = responseHandler.obtainMessage(3048, 0, 0, null);
                                }
                            } else {
                                message = responseHandler.obtainMessage(3048, 0, 0, null);
                            }
                            responseHandler.sendMessage(message);
                            return;
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        Message message = responseHandler.obtainMessage(3048, 0, 0, null);
                        responseHandler.sendMessage(message);
                        return;
                    }
                });
    }

    /**
     * Each request gets a new client, so headers set here apply to that request only.
     */
    public static AsyncHttpClient getClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.addHeader("X-API-Version", "1.2.0");
        // the client's default SSL socket factory verifies certificates and host names
        return client;
    }

    /**
     * Builds the chat-history endpoint on port 8081 for the given host. The host is passed without
     * scheme or port, and the URL ends in "?" so the caller can append the query string directly.
     */
    public static String getChatHistoryURL(String baseDomainPath) {
        return "http://" + baseDomainPath + ":8081/pang/vod/CHAT_HISTORY.ws?";
    }

    /*
     * Every request method posts to API_URLS[AppController.apiTypePosition] plus its path. Each
     * reports back through the given Handler with its own fixed what code: arg1 is 1 on success and 0
     * on failure, and obj carries data or a server message where there is one.
     */
	
	public static void getCountryList(final Handler mHandler) {
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		params.put("params", encrypt());

		// Looper.prepare throws if the thread already has a Looper, so it only runs when there is
		// none. It must come before the response handler below is constructed, because that
		// handler is built on this thread.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + GLOBAL_COUNTRY_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getCountryList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;
					
					// An empty body is reported as failure with a null obj rather than parsed.
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getCountryList(onSuccess(response)) : " + response);
						
						JSONObject resultObject = new JSONObject(response);
						// A missing or non-numeric rslt_cd throws JSONException, which ends in the
						// failure message 7300.
						int result = resultObject.getInt("rslt_cd");

						AppController.Debug("HttpConnection - getCountryList(result) : " + result);
						ArrayList<CountryInfo> countryData = new ArrayList<CountryInfo>();
						
						if (result == 0) {
							Object resultData = resultObject.get("rslt_set");
							// If rslt_set is not an array, an empty list is still stored and
							// success is still reported.
							if (resultData instanceof JSONArray) {
								JSONArray countryArray = (JSONArray) resultData;

								for (int i = 0; i < countryArray.length(); i++) {
									JSONObject countryDataObject = countryArray.getJSONObject(i);
									CountryInfo mCountryData = new CountryInfo();
									// getString throws if any entry lacks one of these keys. One
									// bad entry aborts the whole list, and setCountryData is never
									// reached.
									mCountryData.name = countryDataObject.getString("cc_nm_w_num");
									mCountryData.code = countryDataObject.getString("cc_iso_code_2");
									mCountryData.imgPath = countryDataObject.getString("cc_image");

									countryData.add(mCountryData);
								}
							}

							AppController.getInstance().setCountryData(countryData);
							// The country list goes to AppController rather than into obj, so obj
							// stays null on success.
							m = mHandler.obtainMessage(7300, 1, 0, null);
						} else {
							String msg = resultObject.getString("rslt_msg");
							m = mHandler.obtainMessage(7300, 0, 0, msg);
						}
					}
					else {
						m = mHandler.obtainMessage(7300, 0, 0, null);
					}
				    // m is assigned on every path that reaches this line.
				    mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(7300, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(7300, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getCountryList(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getCountryList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getCountryList(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(7300, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 현재 진행 미션 받아오기
	public static void getDusanList(final Handler mHandler) {
		AppController.Debug("HttpConnection - getDusanList(url) : " + API_URLS[AppController.apiTypePosition] + DUSAN_LIST);

		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		params.put("params", encrypt());

		AppController.Debug("HttpConnection - getDusanList(params) : " + params.toString());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getDusanList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getDusanList(onSuccess(response)) : " + response);

						JSONObject rtv = new JSONObject(response);
						int rslt_cd = rtv.getInt("rslt_cd");
						if (rslt_cd == 0) {
							ArrayList<GoldPromotion> dusans = new ArrayList<GoldPromotion>();
							// This endpoint expects rslt_set as an object. Anything else throws
							// and falls through to the shared failure message below.
							JSONObject rslt_set = rtv.getJSONObject("rslt_set");
							// isNull is true for both a missing key and a JSON null, so either
							// case yields an empty list with success.
							if (!rslt_set.isNull("mountain_climbing_info_list")) {
								JSONArray array = rslt_set.getJSONArray("mountain_climbing_info_list");
								AppController.Debug("HttpConnection - getDusanList(resultArray)_size : " + array.length());
								for(int i = 0; i < array.length(); i++) {
									JSONObject data = array.getJSONObject(i);
									GoldPromotion dusan = new GoldPromotion();
									dusan.id = data.getInt("mc_id");
									dusan.title = data.getString("mc_title");
									dusan.isAuto = data.getString("mc_is_auto");
									dusan.endGold = data.getInt("mc_total_step");
									dusan.goldTic = data.getInt("mc_step_gold_cnt");
									dusan.goldCycle = data.getInt("mc_step_period");
									dusan.imgPath = data.getString("mc_icon_img");

									dusans.add(dusan);
								}
							}

							// With no current live data the parsed list is dropped, but success is
							// still sent.
							if (AppController.getInstance().getCurrentLiveData() != null) {
								AppController.getInstance().getCurrentLiveData().dusanData = dusans;
							}

							msg = mHandler.obtainMessage(3405, 1, 0, null);
						} else {
							AppController.Debug("HttpConnection - getDusanList(onSuccess(rtv))__________false");
							String msgString = rtv.getString("rslt_msg");
							AppController.Debug("HttpConnection - getDusanList(onSuccess(resultValue)) : " + msgString);
							msg = mHandler.obtainMessage(3405, 0, 0, msgString);
						}
					} else {
						AppController.Debug("HttpConnection - getDusanList(onSuccess(rtv))__________false");
						msg = mHandler.obtainMessage(3405, 0, 0, null);
					}

					mHandler.sendMessage(msg);
					// Returning here keeps the shared failure message below for the two exception
					// paths only, so exactly one message is sent.
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - getDusanList(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - getDusanList(JSONException) : " + e.getMessage());
					e.printStackTrace();
				}
				// Both caught exceptions end here with failure 3405 and no message.
				Message msg = mHandler.obtainMessage(3405, 0, 0, null);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getDusanList(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getDusanList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getDusanList(onFailure(error)) : " + error.getMessage());
				Message msg = mHandler.obtainMessage(3405, 0, 0, null);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 방송 종료 시 종료 메시지 받기
	 * @param mHandler
	 * @param userKey
	 */
	public static void getFinishMessage (final Handler mHandler, int userKey) {
		AppController.Debug("HttpConnection - getFinishMessage()");
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("bj_user_key", userKey);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_FINISH_MESSAGE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getFinishMessage(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getFinishMessage(onSuccess(response)) : " + response);
						
						JSONObject resultObject = new JSONObject(response);
						int result = resultObject.getInt("rslt_cd");
						
						if (result == 0) {
							// rslt_set is read with getString and parsed again. The Android
							// getString converts a nested object to its JSON text, so either a
							// nested object or a JSON string is accepted.
							JSONObject jsonObj = new JSONObject(resultObject.getString("rslt_set"));
							Object rslt_set = jsonObj.get("Info");
							if (rslt_set instanceof JSONObject) {
								JSONObject infoObj = (JSONObject) rslt_set;
								MessageInfo messageInfo = new MessageInfo();
								AppController.Debug("HttpConnection - getFinishMessage(infoObj) : " + infoObj);
								// When the greeting is missing or null, messageInfo.message keeps
								// whatever default MessageInfo gives it.
								if (!infoObj.isNull("u_greeting_msg_2")) {
									messageInfo.message = infoObj.getString("u_greeting_msg_2");
								}
								
								AppController.Debug("HttpConnection - getFinishMessage(message) : " + messageInfo.message);
								m = mHandler.obtainMessage(3301, 1, 0, messageInfo);
							}
							else {
								// Success can arrive with a null obj, so the 3301 handler must
								// check obj before use.
								m = mHandler.obtainMessage(3301, 1, 0, null);
							}
						}
						else {
							// Unlike the other methods, a nonzero rslt_cd here carries no server
							// message.
							m = mHandler.obtainMessage(3301, 0, 0, null);
						}
					}
					else {
						m = mHandler.obtainMessage(3301, 0, 0, null);
					}
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3301, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3301, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3301, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}
	
	public static void getIDs(final Handler mHandler) {
		AppController.Debug("HttpConnection - getIDs(id)");
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
		AppController.Debug("HttpConnection - getIDs(user_auth) : " + AppController.getInstance().partnerAuthResult);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + GET_IDS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getIDs(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getIDs(onSuccess(response)) : " + response);

						JSONObject rtv_object = new JSONObject(response);
						// This endpoint uses the rtv/ret/msg envelope instead of rslt_cd/rslt_set.
						// Success is the text "true", and Android's getString also turns a JSON
						// boolean true into "true".
						String rtv = rtv_object.getString("rtv");

						if (rtv.equals("true")) {
							AppController.Debug("HttpConnection - getIDs(onSuccess(rtv))__________true");
							String data = rtv_object.getString("ret");

							AppController.Debug("HttpConnection - getIDs(onSuccess(data))__________\n : " + data);
							// ret holds JSON as text and is parsed a second time.
							JSONObject ret = new JSONObject(data);
							JSONArray lists = ret.getJSONArray("user_list");
							AppController.Debug("HttpConnection - getIDs(onSuccess(lists.length()) : " + lists.length());

							ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject list = lists.getJSONObject(i);
								UserInfo userInfo = new UserInfo();

								// user_key and uc_gold_cnt are read as strings and converted to
								// int.
								userInfo.key = Integer.parseInt(list.getString("user_key"));
								userInfo.id = list.getString("u_id");
								userInfo.userLevel = list.getString("u_level");
								userInfo.nickName = list.getString("u_nick");
								userInfo.gold = Integer.parseInt(list.getString("uc_gold_cnt"));
								userInfo.date = list.getString("u_reg_date");
								userInfo.joinType = list.getString("u_join_type");

								userInfos.add(userInfo);
							}

							// obj is the parsed ArrayList of UserInfo, in server order.
							m = mHandler.obtainMessage(3332, 1, 0, userInfos);
						} else {
							// On failure the server text comes from "msg" and goes into obj.
							String msg = rtv_object.getString("msg");
							m = mHandler.obtainMessage(3332, 0, 0, msg);
						}
					} else {
						m = mHandler.obtainMessage(3332, 0, 0, null);
					}

					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3332, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3332, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getIDs(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getIDs(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3332, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 좋아요 총 개수 가져오기
	public static void getLikeState(final Handler mHandler, final String vodKey) {
		AppController.Debug("HttpConnection - getLikeState(vodKey) : " + vodKey);
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", vodKey);
		params.put("params", encrypt());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + LIKE_STATE, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getLikeState(onSuccess())");
				
				try {
					String response = new String(responseBody, "UTF-8");
					Message m =null;
					if (response.length() > 0) {

						// The response uses the rtv/ret envelope, like getIDs.
						JSONObject zipcode_object = new JSONObject(response);
						String rtv = zipcode_object.getString("rtv");
						AppController.Debug("HttpConnection - getLikeState(onSuccess(response))__________response : " + response);
						if (rtv.equals("true")) {
							AppController.Debug("HttpConnection - getLikeState(onSuccess(rtv))__________true");
							String data =  zipcode_object.getString("ret");
							AppController.Debug("HttpConnection - getLikeState(onSuccess(data))__________\n : " + data);
							
							JSONObject ret = new JSONObject(data);
							new ChatUserData();
							Object rslt_set = ret.get("Info");
							
							// no message is sent when "Info" is not an object
							if (!(rslt_set instanceof JSONObject)) {
								return;
							}
							JSONObject list = (JSONObject) rslt_set;
							// total_rows is passed on as a String, not a number.
							m = mHandler.obtainMessage(3047, 1, 0, list.getString("total_rows"));
						}
						else {
							// On failure this endpoint reads the message from "ret", not "msg".
							String msg =  zipcode_object.getString("ret");
							m = mHandler.obtainMessage(3047, 0, 0, msg);
						}
					}
					else {
						m = mHandler.obtainMessage(3047, 0, 0, null);
					}
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3047, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3047, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getLikeState(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getLikeState(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getLikeState(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3047, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 하단 현재 받는 리스트 업 아이템
	public static void getListUpItem(final Handler mHandler, final String userType) {
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		// The userType argument is sent under the key vod_key.
		HttpConnection.addJSONParams("vod_key", userType);
		AppController.Debug("HttpConnection - getListUpItem(userType) : " + userType);
		params.put("params", encrypt());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + LISTUP_DATA, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// called when response HTTP status is "200 OK"
				AppController.Debug("HttpConnection - getListUpItem(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getListUpItem(onSuccess(response)) : " + response);
						JSONObject rtv = new JSONObject(response);
						int rslt_cd = rtv.getInt("rslt_cd");
						AppController.Debug("HttpConnection - getListUpItem(result) : " + rslt_cd);
						if (rslt_cd == 0) {
							Object resultData = rtv.get("rslt_set");
							if (resultData instanceof JSONObject) {
								JSONObject resultSetObject = (JSONObject) resultData;
								// getJSONArray throws if item_list is missing, which ends in
								// failure 3026.
								JSONArray array = resultSetObject.getJSONArray("item_list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject mObject = array.getJSONObject(i);
									LiveItem temp = new LiveItem();
									
									temp.key = Integer.parseInt(mObject.getString("comm_sn"));
									temp.name = mObject.getString("title");
									temp.content = mObject.getString("item_desc");
									temp.goldValue = Integer.parseInt(mObject.getString("price_su"));
									temp.groupCount = Integer.parseInt(mObject.getString("user_item_cnt"));
									
									// Only the first item is stored in listUpItem. Later entries
									// are still parsed, so a malformed later entry still fails the
									// whole call. An empty list leaves the previous listUpItem in
									// place.
									if (i == 0) {
										AppController.getInstance().getMAKE_ROOM().listUpItem = temp;
									}
								}
							}
							
							// Success is sent even when rslt_set is not an object and nothing was
							// stored.
							m = mHandler.obtainMessage(3026, 1, 0, null);
						}
						else {
							// A nonzero rslt_cd is reported without the server message.
							m = mHandler.obtainMessage(3026, 0, 0, null);
						}
					} else {
						m = mHandler.obtainMessage(3026, 0, 0, null);
					}
					
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3026, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3026, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getListUpItem(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getListUpItem(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getListUpItem(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3026, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

    /*
     * Static helpers that POST an encrypted "params" field to API_URLS[AppController.apiTypePosition]
     * and report back through the given Handler. Each reply is a Message whose "what" identifies the
     * call (7070, 3090, 3300 or 3308), whose arg1 is 1 for success and 0 otherwise, and whose obj
     * carries the payload or null.
     */


	/**
	 * Sends what 7070. On success, obj is the text of every notice whose "gubn" is "1", joined by
	 * ten spaces. For example, titles "A" and "B" give "A          B". A missing or empty
	 * notice_list still succeeds, with an empty string.
	 */
	public static void getLiveNoti( final Handler handler, String vodKey )
	{
		AppController.Debug("HttpConnection - getLiveNoti(url) : " + API_URLS[ AppController.apiTypePosition ] + LIVE_NOTI );

		AppController.Debug("HttpConnection - encrypt()_getLiveNoti-----------------vodKey : " + vodKey );

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		HttpConnection.addJSONParams( "vod_key", vodKey );

		requestParams.put( "params", HttpConnection.encrypt() );

		AppController.Debug("HttpConnection - encrypt()_getLiveNoti-----------------" );

		AppController.Debug("HttpConnection - getLiveNoti(params) : " + requestParams.toString() );

		// The AsyncHttpResponseHandler created below looks up the calling thread's Looper, so a
		// thread without one gets a Looper prepared first. Looper.loop() is not called here.
		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + LIVE_NOTI, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getLiveNoti(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{
						AppController.Debug("HttpConnection - getLiveNoti(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );

						// A "rslt_cd" of 0 marks success. Any other value sends arg1 0 with the
						// server's "rslt_msg" as obj.
						if(jsonObject.getInt("rslt_cd" ) == 0) {
							String notiTxt = "";

							JSONObject retObj =  jsonObject.getJSONObject("rslt_set");

							AppController.Debug("HttpConnection - getLiveNoti(notice_list)_isNull : " + retObj.isNull("notice_list") );


							if (!retObj.isNull("notice_list")) {
								JSONArray resultArray = retObj.getJSONArray("notice_list");

								AppController.Debug("HttpConnection - getLiveNoti(resultArray)_size : " + resultArray.length());
								for (int i = 0; i < resultArray.length(); i++) {
									JSONObject resultObject = resultArray.getJSONObject(i);
									if (resultObject.getString("gubn").equals("1")) {
										if (notiTxt.length() == 0) {
											notiTxt = resultObject.getString("title");
										} else {
											notiTxt += "          " + resultObject.getString("title");
										}
									}
								}
							}


							AppController.Debug("HttpConnection - getLiveNoti(resultArray)_noti : " + notiTxt);
							Message msg = handler.obtainMessage( 7070, 1, 0, notiTxt );
							handler.sendMessage( msg );
							return;

						}else {
							AppController.Debug("HttpConnection - getLiveNoti(onSuccess(rtv))__________false");
							String resultValue = jsonObject.getString("rslt_msg" );
							AppController.Debug("HttpConnection - getLiveNoti(onSuccess(resultValue)) : " + resultValue );
							Message msg = handler.obtainMessage( 7070, 0, 0, resultValue );
							handler.sendMessage( msg );
							return;
						}

					}
					else
					{
						AppController.Debug("HttpConnection - getLiveNoti(onSuccess(rtv))__________false");

						Message msg = handler.obtainMessage( 7070, 0, 0, null );
						handler.sendMessage( msg );
						return;
					}
				}
				catch (UnsupportedEncodingException e)
				{
					AppController.Debug("HttpConnection - getLiveNoti(UnsupportedEncodingException) : " + e.getMessage() );
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - getLiveNoti(JSONException) : " + e.getMessage() );
					e.printStackTrace();
				}

				// Reached after a parse or encoding exception, including a missing key read with a
				// get* call. The caller still gets a failure message.
				Message msg = handler.obtainMessage( 7070, 0, 0, null );
				handler.sendMessage( msg );
			}



			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// The body may be null on failure, so it is logged only when present.
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(error)) : " + (error.getMessage()) );

				Message msg = handler.obtainMessage( 7070, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}

	/**
	 * Sends what 3090. On success, obj is a MissionProgress holding only the missions whose
	 * "vmi_state" is "1". A null obj with arg1 1 means there was no mission list or "rslt_set" was
	 * not an object.
	 */
	public static void getLiveMissionList( final Handler handler, String vodKey )
	{
		AppController.Debug("HttpConnection - getLiveMissionList(vodKey) : " + vodKey );

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		HttpConnection.addJSONParams( "vod_key", vodKey );


		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + LIVE_MISSION_LIST, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getLiveMissionList(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );


					if( response.length() > 0 )
					{

						AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );
						int rslt_cd 		= jsonObject.getInt("rslt_cd" );

						MissionProgress missionProgress = new MissionProgress();

						if(rslt_cd == 0 ) {

							Object rslt_set = jsonObject.get("rslt_set");

							if (rslt_set instanceof JSONObject) {
								JSONObject dataObj = (JSONObject) rslt_set ;
								if(!dataObj.isNull("mission_info_list")){
									JSONArray missionsArray = dataObj.getJSONArray("mission_info_list");

									AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionsArray)) : " + missionsArray.length());

									for (int i = 0; i < missionsArray.length(); i++) {
										JSONObject missionObject = missionsArray.getJSONObject(i);
										Mission missionData = new Mission();
										// Every field is read with a throwing getter, so one
										// mission lacking a key drops the whole list and the call
										// ends in the arg1 0 message.
										missionData.key = missionObject.getInt("vmi_id");
										missionData.content = missionObject.getString("vmi_title");
										missionData.point = missionObject.getInt("vmi_achieve_point");
										// Maps the server's "1" to "Y". Every other value,
										// including a missing-looking "0", becomes "N".
										missionData.isComplete = (missionObject.getString("vmi_completion_state").equals("1")) ? "Y" : "N";
										missionData.currentPoint = missionObject.getInt("vmi_current_point");

										missionData.type = missionObject.getInt("vmi_type");

										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData))____________" + i);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.key)) : " + missionData.key);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.content)) : " + missionData.content);
										AppController.Debug("HttpConnection - getMigetLiveMissionListssionList(onSuccess(missionData.point)) : " + missionData.point);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.isComplete)) : " + missionData.isComplete);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.currentPoint)) : " + missionData.currentPoint);


										String vmi_state = missionObject.getString("vmi_state");

										if (vmi_state.equals("1")) {
											missionProgress.missions.add(missionData);
										}
									}

									Message msg = handler.obtainMessage(3090, 1, 0, missionProgress);
									handler.sendMessage(msg);
									return;
								}else{
									Message msg = handler.obtainMessage(3090, 1, 0, null);
									handler.sendMessage(msg);
									return;
								}
							}else {
								Message msg = handler.obtainMessage(3090, 1, 0, null);
								handler.sendMessage(msg);
								return;
							}
						}else {
							String value = jsonObject.getString("rslt_msg");
							Message msg = handler.obtainMessage(3090, 0, 0, value );
							handler.sendMessage( msg );
							return;
						}

					}

				}
				catch (UnsupportedEncodingException e)
				{
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Also reached when the response body is empty.
				Message msg = handler.obtainMessage( 3090, 0, 0, null );
				handler.sendMessage( msg );
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(error)) : " + (error.getMessage()) );
				Message msg = handler.obtainMessage( 3090, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}



	public static String getLiveUserURL()
	{
		return "http://" + AppController.getInstance().ROOM_MAKE_HOST + ":8081/pang/chat/ROOM_USER_LIST.ws?ck=";
	}

	/**
	 * Sends what 3300. Any mission list already held by the make-room data is cleared before the
	 * request goes out, so it stays empty if the request fails.
	 */
	public static void getMakeRoomMissionList( final Handler handler, boolean isCloneRoom )
	{
		AppController.Debug("HttpConnection - getMakeRoomMissionList()");

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		if( AppController.getInstance().getMAKE_ROOM().missionData != null )
		{
			AppController.getInstance().getMAKE_ROOM().missionData.missions.clear();
		}

		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + MAKE_ROOM_MISSION_LIST, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{

						AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );
						String rtv 		= jsonObject.getString("rtv" );


						MissionProgress missionProgress = new MissionProgress();

						if( rtv.equals("true" ) )
						{
							Object retObj = jsonObject.get("ret");
							if( retObj instanceof JSONObject )
							{
								JSONObject dataObj = (JSONObject)retObj;
								// A missing "List" key throws, which yields arg1 0 rather than an
								// empty result.
								JSONArray listArray = dataObj.getJSONArray("List");

								for( int i = 0; i < listArray.length(); i++ )
								{
									Mission missionData = new Mission();
									JSONObject missionObject = listArray.getJSONObject(i);

									missionData.key 		= missionObject.getInt("um_key");
									missionData.content 	= missionObject.getString("um_comment");
									missionData.point 		= missionObject.getInt("um_max_point");
									missionData.state		= missionObject.getInt("um_state");
									missionData.isComplete 	= "N";
									missionData.currentPoint= 0;
									missionData.isNew 		= false;


									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.key))____________" + i );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.key)) : " + missionData.key );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.content)) : " + missionData.content );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.point)) : " + missionData.point );


									// For a cloned room, missions keep server order with steps
									// 1..n. Otherwise each mission is inserted at the front, which
									// reverses the order. Steps are then counted from the end, so
									// the server's first mission still gets step 1. For example,
									// server [A,B,C] becomes [C,B,A] with steps 3,2,1.
									if( isCloneRoom )
									{
										missionData.step = i+1;
										missionProgress.missions.add( missionData );
										missionProgress.currentPosition = 0;

									}
									else
									{
										missionProgress.missions.add( 0, missionData );
									}
								}


								// An empty list is reported as success with a null obj, not as an
								// empty MissionProgress.
								if( missionProgress.missions.size() <= 0 )
								{
									AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions) 0 ");

									missionProgress = null;
								}
								else
								{
									if( !isCloneRoom )
									{
										AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions)" );

										// Searches from the end, which is the server's earliest
										// mission, and takes the first match. If no mission
										// matches Mission.CONTINUE, currentPosition keeps its
										// initial value.
										for( int i = missionProgress.missions.size()-1; i >= 0; i-- )
										{
											if( missionProgress.missions.get(i).isComplete.equals( Mission.CONTINUE ) )
											{
												AppController.Debug("HttpConnection - getMissionList(currentPosition) : " + (i) );
												missionProgress.currentPosition = i;
												break;
											}
										}

										int step = 1;
										AppController.Debug("HttpConnection - getMissionList(missions.missions.size()) : " + (step) );
										for( int i = missionProgress.missions.size()-1; i >= 0; i--)
										{
											missionProgress.missions.get(i).step = step;
											AppController.Debug("HttpConnection - getMissionList(step) : " + step );

											step++;
										}
									}
								}

								Message msg = handler.obtainMessage( 3300, 1, 0, missionProgress );
								handler.sendMessage( msg );

								return;
							}
							else
							{
								Message msg = handler.obtainMessage( 3300, 1, 0, null );
								handler.sendMessage( msg );

								return;
							}
						}
						else
						{
							// A "rtv" other than "true" reports failure without passing on any
							// server message.
							Message msg = handler.obtainMessage( 3300, 0, 0, null );
							handler.sendMessage( msg );

							return;
						}
					}

				}
				catch (UnsupportedEncodingException e)
				{
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage( 3300, 0, 0, null );
				handler.sendMessage( msg );
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(error)) : " + (error.getMessage()) );

				Message msg = handler.obtainMessage( 3300, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}

	/**
	 * Sends what 3308 with a null obj. The parsed RoomInfo is stored in the make-room data's
	 * commingSoonData instead of being sent in the message.
	 */
	public static void getMakeRoomCommingSoonData( final Handler handler )
	{
		AppController.Debug("HttpConnection - getMakeRoomCommingSoonData()");

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		String url = API_URLS[ AppController.apiTypePosition ] + MAKE_ROOM_COMMING_SOON_DATA;

		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( url, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{
						AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onSuccess(response))" + response );

						JSONObject jsonObject = new JSONObject( response );
						String rtv 		= jsonObject.getString("rtv" );


						String result;

						if( rtv.equals("true" ) )
						{
							// Reads "ret" as text and parses it again. This accepts either an
							// embedded JSON string or a nested object, because getString returns a
							// nested object's text.
							result = jsonObject.getString( "ret" );

							JSONObject retObj = new JSONObject( result );
							Object commingSoonInfo = retObj.get("Info");

							if( commingSoonInfo instanceof JSONObject )
							{
								JSONObject dataObj = (JSONObject)commingSoonInfo;

								RoomInfo csd = new RoomInfo();
								csd.key 			= dataObj.getInt("vs_key");
								csd.siteKey 		= dataObj.getInt("site_key");
								csd.userKey 		= dataObj.getInt("user_key");
								csd.date 		= dataObj.getString("vs_date");

								// Only an exact "Y" sets a flag. Any other value, including
								// lowercase "y", counts as not set.
								if( dataObj.getString("vs_mission_state").equals("Y") )
								{
									csd.isMission 		= true;
								}
								else
								{
									csd.isMission 		= false;
								}


								if( dataObj.getString("vs_adult_state").equals("Y") )
								{
									csd.isAdult  		= 1;
								}
								else
								{
									csd.isAdult 		= 0;
								}

								csd.title			= dataObj.getString("vs_title");
								csd.userCount 		= dataObj.getInt("vs_max_viewer");
								csd.themeKey 		= dataObj.getInt("vs_theme");
								csd.themeChildKey 	= dataObj.getInt("vs_theme_1");
								csd.thumNailType 	= dataObj.getInt("vs_thumnail");
								csd.password 		= dataObj.getString("vs_secret");


								if( dataObj.getString("vs_panview_state").equals("Y") )
								{
									csd.makeRoomType 	= RoomData.TYPE_P_CAST;
								}
								else
								{
									csd.makeRoomType 	= RoomData.TYPE_N_CAST;
								}

								csd.fanLevel 		= dataObj.getInt("vs_panview_level");
								csd.fanTicket 		= dataObj.getInt("vs_pan_ticket");

								// The sense is inverted here: "vs_view_state" of "Y" means the
								// room is not hidden.
								if( dataObj.getString("vs_view_state").equals("Y") )
								{
									csd.isHide 		= false;
								}
								else
								{
									csd.isHide 		= true;
								}

								csd.saveDate = dataObj.getString("vs_reg_date");

								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.key)) : " + csd.key );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.siteKey)) : " + csd.siteKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.userKey)) : " + csd.userKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.date)) : " + csd.date );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.isMission)) : " + csd.isMission );

								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.title)) : " + csd.title );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.userCount)) : " + csd.userCount );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.themeKey)) : " + csd.themeKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.themeChildKey)) : " + csd.themeChildKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.thumNailType)) : " + csd.thumNailType );
								// the room password itself is not written to the log
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.password)) : " + "****" );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.makeRoomType)) : " + csd.makeRoomType );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.fanLevel)) : " + csd.fanLevel );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.fanTicket)) : " + csd.fanTicket );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.saveDate)) : " + csd.saveDate );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.isHide)) : " + csd.isHide );

								AppController.getInstance().getMAKE_ROOM().commingSoonData = csd;

								Message msg = handler.obtainMessage( 3308, 1, 0, null );
								handler.sendMessage( msg );
							}
							else
							{
								// Clears earlier data only when "Info" is not an object. When
								// "rtv" is not "true", the previous commingSoonData is left as it
								// was.
								AppController.getInstance().getMAKE_ROOM().commingSoonData = null;

								Message msg = handler.obtainMessage( 3308, 0, 0, null );
								handler.sendMessage( msg );
							}

						}
						else
						{
							Message msg = handler.obtainMessage( 3308, 0, 0, null );
							handler.sendMessage( msg );
						}
					}
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(error)) : " + (error.getMessage()) );
				Message msg = handler.obtainMessage( 3308, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}

    /*
     * Static helpers that each post one encrypted request and report the outcome to a Handler as
     * exactly one Message. arg1 is 1 on success and 0 otherwise, and obj carries the parsed result or
     * null.
     */

    //VOD TOOL> 정보불러오기
    public static void getPurchaseVideoDetailData(final Handler rev, String key) {
        AppController.Debug("HttpConnection - getPurchaseVideoDetailData()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("vod_key", key);

        AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vodKey) : " + key);
        AppController.Debug("HttpConnection - getPurchaseVideoDetailData(api_url) : " + API_URLS[AppController.apiTypePosition] + PURCHASE_VIDEO_DATA_DETAIL);

        // The whole JSON body goes out as a single form field named "params". It must be encrypted
        // after every addJSONParams call, or later fields are not sent.
        params.put("params", encrypt());

        // The response handler below is created on this thread, so a thread without a Looper gets
        // one first. A thread that already has one is left alone, because Looper.prepare() throws
        // if it is called twice.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + PURCHASE_VIDEO_DATA_DETAIL, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    Message msg = null;

                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onSuccess(response)) : " + response);
                        JSONObject obj = new JSONObject(response);
                        // getString throws if "rtv" is absent. That lands in the catch, and a
                        // failure message is sent.
                        String rtv = obj.getString("rtv");
                        if (rtv.equals("true")) {
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onSuccess(rtv))__________" + rtv);
                            // "ret" is read back as text and parsed again as an object. A "ret"
                            // that is not an object fails at the parse and is reported as failure.
                            String data = obj.getString("ret");
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onSuccess(data))__________" + "\n : " + data);

                            JSONObject dataObj = new JSONObject(data);
                            JSONObject obj2 = dataObj.getJSONObject("Info");

                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onSuccess(lists))__________" + "\n : " + obj2);

                            SearchLiveItem vd = new SearchLiveItem();

                            // These fields are required: any missing one throws JSONException, and
                            // the whole call reports failure.
                            vd.key = obj2.getString("vod_key");
                            vd.type = obj2.getString("v_type");

                            vd.thumPath = obj2.getString("thumbnail");
                            vd.title = obj2.getString("title");
                            vd.bjNick = obj2.getString("mc_name");
                            vd.userGold = obj2.getInt("user_gold");
                            vd.price = obj2.getString("price");
                            vd.saleCount = obj2.getInt("sale_cnt");

                            vd.benefitName = obj2.getString("vod_limit_benefit_name");
                            vd.benefitDay = obj2.getInt("vod_limit_benefit_limit");
                            vd.viewPeriod = obj2.getString("vod_limit_day");

                            // Optional fields: a missing key or a JSON null leaves the SearchLiveItem
                            // default in place.
                            if (!obj2.isNull("vod_free_remain_date")) {
                                vd.newViewPeriod = obj2.getString("vod_free_remain_date");
                            }

                            vd.vodInfo = obj2.getString("desc");

                            // This is a plain text search of the whole "ret" string, not a key
                            // lookup. Only the exact value "Y" sets isYoutube.
                            if (data.contains("v_youtube_yn")) {
                                if (obj2.getString("v_youtube_yn").equals("Y")) {
                                    vd.isYoutube = true;
                                }
                            }

                            if (!obj2.isNull("full_vod_key")) {
                                vd.fullVodKey = obj2.getString("full_vod_key");
                            }

                            if (!obj2.isNull("vi_device_type")) {
                                vd.deviceType = obj2.getInt("vi_device_type");
                            }

                            if (!obj2.isNull("v_allow_video_chat")) {
                                vd.allow_video_chat = obj2.getString("v_allow_video_chat");
                            }

                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.key) : " + vd.key);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.thumPath) : " + vd.thumPath);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.title) : " + vd.title);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.bjNick) : " + vd.bjNick);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.userGold) : " + vd.userGold);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.price) : " + vd.price);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.saleCount) : " + vd.saleCount);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.benefitName) : " + vd.benefitName);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.benefitDay) : " + vd.benefitDay);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.viewPeriod) : " + vd.viewPeriod);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.type) : " + vd.type);
                            AppController.Debug("HttpConnection - getPurchaseVideoDetailData(vd.vodInfo) : " + vd.vodInfo);

                            msg = rev.obtainMessage(3009, 1, 0, vd);
                        } else {
                            msg = rev.obtainMessage(3009, 0, 0, null);
                        }
                    } else {
                        msg = rev.obtainMessage(3009, 0, 0, null);
                    }

                    // Returning here stops the fallback failure message below from also being
                    // sent. Only the exception paths reach it.
                    rev.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached only when an exception was caught. UTF-8 is always supported, so in
                // practice this means a malformed or incomplete JSON reply.
                Message msg = rev.obtainMessage(3009, 0, 0, null);
                rev.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - getPurchaseVideoDetailData(onFailure(error)) : " + error.getMessage());

                Message msg = rev.obtainMessage(3009, 0, 0, null);
                rev.sendMessage(msg);
            }
        });
    }

    //얻은 메시지 정보불러오기
    public static void getReceiveMessage(final Handler rev, int offset, int limit) {

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("offset", offset);
        addJSONParams("limit", limit);

        AppController.Debug("HttpConnection - getReceiveMessage(offset) : " + offset);
        AppController.Debug("HttpConnection - getReceiveMessage(limit) : " + limit);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + GET_MESSAGE_RECEIVE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - getReceiveMessage(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    Message msg = null;
                    if (response.length() > 0) {

                        AppController.Debug("HttpConnection - getReceiveMessage(onSuccess())");
                        JSONObject obj = new JSONObject(response);
                        String rtv = obj.getString("rtv");

                        if (rtv.equals("true")) {

                            AppController.Debug("HttpConnection - getReceiveMessage(onSuccess(rtv))__________" + "true");

                            String ret = obj.getString("ret");

                            AppController.Debug("HttpConnection - getReceiveMessage(onSuccess(data))__________" + "\n : " + ret);

                            JSONObject data = new JSONObject(ret);

                            // total_cnt is only logged, but getInt still throws if it is missing,
                            // which fails the whole page.
                            AppController.Debug("HttpConnection - getReceiveMessage(onSuccess(totalCount) : " + data.getInt("total_cnt"));

                            JSONArray listArray = data.getJSONArray("List");

                            ArrayList<MessageData> tmpDatas = new ArrayList<MessageData>();

                            // Counts unread messages on this page only, not across all pages.
                            int messageCount = 0;

                            for (int i = 0; i < listArray.length(); ++i) {
                                JSONObject mObj = listArray.getJSONObject(i);

                                MessageData msgData = new MessageData();

                                msgData.key = mObj.getInt("umr_key");
                                msgData.type = 0;
                                msgData.msg = mObj.getString("um_content");
                                msgData.date = mObj.getString("um_reg_date");
                                msgData.userKey = mObj.getInt("umr_to_user_key");

                                // check state 2 = reported, 3 = blocked
                                if (mObj.getInt("umr_chk_state") == 2) {
                                    msgData.isReport = true;
                                } else if (mObj.getInt("umr_chk_state") == 3) {
                                    msgData.isBlock = true;
                                }

                                String readDate = mObj.getString("umr_read_date");

                                AppController.Debug("HttpConnection - getReceiveMessage(readDate) : " + readDate);

                                // getString turns a JSON null into the text "null". So a null read
                                // date marks the message as unread. Example: 5 items with 2 null
                                // read dates give messageCount 2.
                                if (!readDate.equals("null")) {
                                    AppController.Debug("HttpConnection - getReceiveMessage(readDate) : " + readDate);
                                    msgData.isRead = true;
                                } else {
                                    ++messageCount;
                                }

                                msgData.nick = mObj.getString("u_nick");

                                tmpDatas.add(msgData);
                            }

                            if (offset == 0) {
                                // On the first page the old list is cleared and then replaced by
                                // the new one. On later pages items are appended in server order.
                                AppController.getInstance().getMessageDatas().clear();
                                AppController.getInstance().setMessageDatas(tmpDatas);
                            } else {
                                for (int j = 0; j < tmpDatas.size(); ++j) {
                                    AppController.getInstance().getMessageDatas().add(tmpDatas.get(j));
                                }
                            }

                            // obj holds the unread count as an Integer. When rtv is not "true" it
                            // is 0, and on an empty body, parse error or network failure it is
                            // null, so the handler must accept both.
                            msg = rev.obtainMessage(3070, 1, offset, messageCount);
                        } else {

                            AppController.Debug("HttpConnection - getReceiveMessage(onSuccess(rtv))__________" + "false");
                            msg = rev.obtainMessage(3070, 0, offset, 0);
                        }
                    } else {
                        msg = rev.obtainMessage(3070, 0, offset, null);
                    }
                    rev.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                    AppController.Debug("HttpConnection - getReceiveMessage(UnsupportedEncodingException) : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - getReceiveMessage(JSONException) : " + e.getMessage());
                    e.printStackTrace();
                }

                Message msg = rev.obtainMessage(3070, 0, offset, null);
                rev.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                AppController.Debug("HttpConnection - getReceiveMessage(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - getReceiveMessage(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - getReceiveMessage(onFailure(error)) : " + error.getMessage());

                Message msg = rev.obtainMessage(3070, 0, offset, null);
                rev.sendMessage(msg);
            }
        });
    }

    /**
     * Stores the mission count on the room object. This endpoint signals success with rslt_cd == 0
     * instead of an rtv flag.
     */
    public static void getMissionCount(final Handler rev) {
        AppController.Debug("HttpConnection - getMissionCount()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + "/broadcast/user_mission_info_list", params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] response) {
                AppController.Debug("HttpConnection - getMissionCount(onSuccess())");

                try {
                    String r = new String(response, "UTF-8");
                    Message msg = null;

                    if (r.length() > 0) {

                        AppController.Debug("HttpConnection - getMissionCount(onSuccess(response)) : " + r);

                        JSONObject obj = new JSONObject(r);
                        int rslt_cd = obj.getInt("rslt_cd");

                        if (rslt_cd == 0) {
                            Object listObj = obj.get("rslt_set");
                            // When rslt_set is not an object, the call still reports success, but
                            // missionCount keeps its previous value.
                            if (listObj instanceof JSONObject) {

                                JSONObject dataObj = (JSONObject) (listObj);

                                int missionCount = dataObj.getInt("mission_info_list_count");
                                AppController.getInstance().getMAKE_ROOM().missionCount = missionCount;

                                msg = rev.obtainMessage(3318, 1, 0, null);

                                AppController.Debug("HttpConnection - getMissionCount(missionCount) : " + AppController.getInstance().getMAKE_ROOM().missionCount);
                            } else {
                                msg = rev.obtainMessage(3318, 1, 0, null);
                            }

                        } else {

                            // Any non-zero result code resets the count to 0. An empty body or a
                            // parse error leaves the count unchanged.
                            AppController.getInstance().getMAKE_ROOM().missionCount = 0;

                            msg = rev.obtainMessage(3318, 0, 0, null);
                        }
                    } else {
                        msg = rev.obtainMessage(3318, 0, 0, null);
                    }

                    rev.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = rev.obtainMessage(3318, 0, 0, null);
                rev.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                AppController.Debug("HttpConnection - getMissionCount(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - getMissionCount(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - getMissionCount(onFailure(error)) : " + error.getMessage());

                Message msg = rev.obtainMessage(3318, 0, 0, null);
                rev.sendMessage(msg);
            }
        });
    }

    /**
     * Loads the mission list for a VOD and marks the current mission and step numbers.
     */
    public static void getMissionList(final Handler rev, String key, int userKey) {

        AppController.Debug("HttpConnection - getMissionList(vodKey) : " + key);
        AppController.Debug("HttpConnection - getMissionList(userKey) : " + userKey);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        // These fields are added after getParams(), so they follow the common ones. Of these,
        // api_ver is sent only by this request.
        params.setContentEncoding("UTF-8");
        addJSONParams("version", AppController.VERSION);
        addJSONParams("os_type", "A");
        addJSONParams("api_ver", "1.2.0");
        addJSONParams("user_adult", "true");
        addJSONParams("user_key", userKey);
        addJSONParams("vod_key", key);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + MISSION_LIST, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                AppController.Debug("HttpConnection - getMissionList(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    Message msg = null;
                    if (response.length() > 0) {

                        AppController.Debug("HttpConnection - getMissionList(onSuccess(response)) : " + response);
                        JSONObject obj = new JSONObject(response);

                        String rtv = obj.getString("rtv");

                        // Created before rtv is checked but only sent on the rtv "true" path.
                        // Every other path sends null.
                        MissionProgress missions = new MissionProgress();

                        if (rtv.equals("true")) {
                            Object listObj = obj.get("ret");
                            if (listObj instanceof JSONObject) {

                                JSONObject dataObj = (JSONObject) listObj;

                                JSONArray missionsArray = dataObj.getJSONArray("List");

                                AppController.Debug("HttpConnection - getMissionList(onSuccess(missionsArray)) : " + missionsArray.length());

                                for (int i = 0; i < missionsArray.length(); ++i) {

                                    JSONObject mo = missionsArray.getJSONObject(i);

                                    Mission missionData = new Mission();

                                    missionData.key = mo.getInt("um_key");
                                    missionData.content = mo.getString("um_comment");
                                    missionData.point = mo.getInt("um_max_point");
                                    missionData.isComplete = mo.getString("um_comp_state");
                                    missionData.currentPoint = mo.getInt("um_get_point");

                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData))____________" + i);
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData.key)) : " + missionData.key);
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData.content)) : " + missionData.content);
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData.point)) : " + missionData.point);
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData.isComplete)) : " + missionData.isComplete);
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missionData.currentPoint)) : " + missionData.currentPoint);

                                    // Inserting at index 0 reverses the server order. Example:
                                    // server A, B, C becomes list [C, B, A].
                                    missions.missions.add(0, missionData);
                                }

                                if (missions.missions.size() > 0) {

                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions)");

                                    // Scanning from the end walks the server order.
                                    // currentPosition becomes the list index of the first mission,
                                    // in server order, whose state is Mission.CONTINUE. Example:
                                    // if A is not CONTINUE and B is, the index is 1. If none
                                    // match, currentPosition keeps its default.
                                    for (int i = missions.missions.size() - 1; i >= 0; --i) {
                                        if (missions.missions.get(i).isComplete.equals(Mission.CONTINUE)) {

                                            AppController.Debug("HttpConnection - getMissionList(currentPosition) : " + i);

                                            missions.currentPosition = i;
                                            break;
                                        }
                                    }

                                    AppController.Debug("HttpConnection - getMissionList(missions.missions.size()) : " + 1);

                                    // Steps count up from the end of the list, so they follow
                                    // server order. Example: [C, B, A] gives A step 1, B step 2, C
                                    // step 3.
                                    int j = 1;
                                    for (int i = missions.missions.size() - 1; i >= 0; --i, ++j) {
                                        missions.missions.get(i).step = j;

                                        AppController.Debug("HttpConnection - getMissionList(step) : " + j);
                                    }
                                } else {
                                    AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions) 0 ");

                                    // An empty list is still reported with arg1 1 but with a null
                                    // obj. A "ret" that is not an object is reported the same way.
                                    missions = null;
                                }

                                msg = rev.obtainMessage(3090, 1, 0, missions);

                            } else {
                                msg = rev.obtainMessage(3090, 1, 0, null);
                            }
                        } else {
                            msg = rev.obtainMessage(3090, 0, 0, null);
                        }
                    } else {
                        msg = rev.obtainMessage(3090, 0, 0, null);
                    }
                    rev.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = rev.obtainMessage(3090, 0, 0, null);
                rev.sendMessage(msg);

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - join)purchaseVOD(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(error)) : " + error.getMessage());

                Message msg = rev.obtainMessage(3090, 0, 0, null);
                rev.sendMessage(msg);
            }
        });
    }

    /**
     * Starts a new request. It discards any fields left in the shared object and adds the fields
     * every call sends. Call it before any addJSONParams for that request.
     */
    public static RequestParams getParams() {

        RequestParams params = new RequestParams();

        params.setContentEncoding("UTF-8");
        object = new JSONObject();
        addJSONParams("version", AppController.VERSION);
        addJSONParams("os_type", "A");
        // Unix seconds plus a stored offset. Integer division drops the milliseconds: 1,000,999 ms
        // becomes 1000 s before the gap is added.
        addJSONParams("timestamp", System.currentTimeMillis() / 1000L + AppController.TIME_STAMP_GAP);

        if (AppController.getInstance().getUserData() != null) {
            // A negative key is treated like no user at all: user_key 0 and user_adult as the text
            // "false".
            if (AppController.getInstance().getUserData().key >= 0) {
                AppController.Debug("HttpConnection - getParams(userKey) : " + AppController.getInstance().getUserData().key);
                addJSONParams("user_key", AppController.getInstance().getUserData().key);
                addJSONParams("user_adult", AppController.getInstance().getUserData().isAdult);
            } else {
                AppController.Debug("HttpConnection - getParams(userKey) : " + 0);
                addJSONParams("user_key", 0);
                addJSONParams("user_adult", "false");
            }
        } else {
            AppController.Debug("HttpConnection - getParams(userKey) : " + 0);
            addJSONParams("user_key", 0);
            addJSONParams("user_adult", "false");
        }

        // The language code is sent whether or not a user is signed in.
        addJSONParams("lang_cd", AppController.getInstance().getLanguage());

        return params;
    }

    /*
     * Static helpers that each post one request to API_URLS[AppController.apiTypePosition] plus a path
     * and report back through a Handler. Every reply is a Message whose what names the call (3071,
     * 3305, 7016, 3073, 3007). arg1 is 1 for success and 0 for any failure, and obj carries a result
     * where there is one.
     */

    /**
     * Returns a new SyncHttpClient, which runs each request on the calling thread. Every request
     * from it carries the X-API-Version header.
     */
    public static SyncHttpClient getSyncClient() {
        // The default socket factory verifies server certificates and host names.
        SyncHttpClient syncHttpClient = new SyncHttpClient();
        syncHttpClient.addHeader("X-API-Version", "1.2.0");
        return syncHttpClient;
    }

    /**
     * Fetches one page of sent memos, limit entries long starting at offset, and merges it into
     * the shared message list. The reply is what 3071, with arg2 set to offset on every path.
     */
    public static void getSentMessage(final Handler callback, final int offset, int limit) {
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        // These fields are added before encrypt() is called, and its result is sent as the single
        // "params" form field.
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        AppController.Debug("HttpConnection - getSentMessage(offset) : " + offset);
        AppController.Debug("HttpConnection - getSentMessage(limit) : " + limit);
        params.put("params", encrypt());
        // AsyncHttpResponseHandler binds to the calling thread's Looper when it is constructed, so
        // the Looper is prepared before the handler below is created. Without a Looper, the
        // library runs the callbacks directly on its request thread instead.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + GET_MESSAGE_SENT, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - getSentMessage(onSuccess())");
                        try {
                            String response = new String(responseBody, "UTF-8");
                            Message msg;
                            if(response.length() > 0) {
                                AppController.Debug("HttpConnection - getSentMessage(onSuccess())");
                                JSONObject jsonObject = new JSONObject(response);

                                if(jsonObject.getString("rtv").equals("true")){
                                    AppController.Debug("HttpConnection - getSentMessage(onSuccess(rtv))__________true");

                                    String data = jsonObject.getString("ret");
                                    AppController.Debug("HttpConnection - getSentMessage(onSuccess(data))__________\n : " + data);
                                    JSONObject jsonObject2 = new JSONObject(data);

                                    int totalCount  = jsonObject2.getInt("total_cnt");
                                    AppController.Debug("HttpConnection - getSentMessage(onSuccess(totalCount) : " + totalCount);
                                    JSONArray lists = jsonObject2.getJSONArray("List");
                                    ArrayList<MessageData> datas = new ArrayList<MessageData>();

                                    for (int i = 0; i < lists.length(); i++) {
                                        // This local shadows the static field object. Only the
                                        // list entry is read here.
                                        JSONObject object = lists.getJSONObject(i);
                                        MessageData data1 = new MessageData();
                                        data1.key = object.getInt("ums_key");
                                        data1.type = 1;
                                        data1.msg = object.getString("um_content");
                                        data1.date = object.getString("um_reg_date");
                                        data1.userKey = object.getInt("ums_from_user_key");

                                        String readDate = object.getString("ums_read_date");
                                        AppController.Debug("HttpConnection - getSentMessage(readDate) : " + readDate);
                                        // getString turns a JSON null into the text "null", so
                                        // this test treats a JSON null and the literal string
                                        // alike as unread. Any other value marks the message read.
                                        if(!readDate.equals("null")){
                                            AppController.Debug("HttpConnection - getSentMessage(readDate) : " + readDate);
                                            data1.isRead = true;
                                        }
                                        data1.nick = object.getString("u_nick");
                                        datas.add(data1);
                                    }

                                    // Offset 0 is the first page and replaces the shared message
                                    // list. Any other offset appends this page after the entries
                                    // already held, in server order. arg2 of the reply carries the
                                    // same offset so the receiver can tell the two cases apart.
                                    if(offset == 0){
                                        AppController.getInstance().getMessageDatas().clear();
                                        AppController.getInstance().setMessageDatas(datas);
                                    }else {
                                        for(int i = 0; i < datas.size(); i++){
                                            AppController.getInstance().getMessageDatas().add(datas.get(i));
                                        }
                                    }

                                    msg = callback.obtainMessage(3071, 1, offset, null);
                                }else{
                                    AppController.Debug("HttpConnection - getSentMessage(onSuccess(rtv))__________false");
                                    msg = callback.obtainMessage(3071, 0, offset, null);
                                }
                            }else {
                                msg = callback.obtainMessage(3071, 0, offset, null);
                            }

                            // Each path through the try sends exactly one 3071 message and
                            // returns. arg1 is 1 only when rtv was "true" and the whole list
                            // parsed.
                            callback.sendMessage(msg);
                            return;

                        } catch (UnsupportedEncodingException e) {
                            AppController.Debug("HttpConnection - getSentMessage(UnsupportedEncodingException)" + " : " + e.getMessage());
                        } catch (JSONException e) {
                            AppController.Debug("HttpConnection - getSentMessage(JSONException)" + " : " + e.getMessage());
                            e.printStackTrace();
                        }

                        // A decode or JSON error skips the send inside the try and lands here, so
                        // the receiver still gets one failure reply.
                        Message msg = callback.obtainMessage(3071, 0, offset, null);
                        callback.sendMessage(msg);
                        return;
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // responseBody can be null when no response arrived, so the text defaults
                        // to empty. It is decoded with the platform default charset and used only
                        // for logging.
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, 0, responseBody.length);
                        }

                        AppController.Debug("HttpConnection - getSentMessage(onFailure(responseBody))" + " : " + response);
                        AppController.Debug("HttpConnection - getSentMessage(onFailure(statusCode))" + " : " + statusCode);
                        AppController.Debug("HttpConnection - getSentMessage(onFailure(error))" + " : " + error.getMessage());
                        Message msg = callback.obtainMessage(3071, 0, offset, null);
                        callback.sendMessage(msg);
                        return;
                    }
                });
    }

    /**
     * Loads the thumbnail settings for one room type into the shared make-room data. The reply is
     * what 3305.
     */
    public static void getThumNailList(final Handler callback, final String type) {
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("type", type);
        AppController.Debug("HttpConnection - getThumNailList(type) : " + type);
        String path = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_THUMNAIL_LIST;
        AppController.Debug("HttpConnection - getThumNailList(url) : " + path);

        params.put("params", encrypt());
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(path, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - getThumNailList(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - getThumNailList(response) : " + response);
                    Message msg;

                    if (response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);

                        if (jsonObject.getString("rtv").equals("true")) {
                            String data = jsonObject.getString("ret");
                            JSONObject obj = new JSONObject(data);
                            JSONObject info = obj.getJSONObject("info");

                            ItemImages data1 = new ItemImages();
                            // Values other than "N" and "Y" leave isUse as ItemImages had it on
                            // construction.
                            if(info.getString("thumbnail_is_use").equals("N")){
                                data1.isUse = false;
                            }else if(info.getString("thumbnail_is_use").equals("Y")){
                                data1.isUse = true;
                            }

                            data1.count = info.getInt("thumbnail_cnt");

                            String path1 = info.getString("thumbnail_1");
                            String path2 = info.getString("thumbnail_2");

                            // Only the two cast types store paths, each into its own pair of
                            // fields. Any other type still sets isUse and count but no paths. An
                            // empty server path leaves its field unset. A non-empty one is
                            // prefixed with the current base, so "/t/1.jpg" becomes
                            // API_URLS[apiTypePosition] + "/t/1.jpg".
                            if(type.equals(RoomData.TYPE_N_CAST)){
                                if(path1.length() > 0){
                                    data1.nimgPath_1 = API_URLS[AppController.apiTypePosition] + path1;
                                }
                                if(path2.length() > 0){
                                    data1.nimgPath_2 = API_URLS[AppController.apiTypePosition] + path2;
                                }
                            }else if(type.equals(RoomData.TYPE_P_CAST)){
                                if(path1.length() > 0){
                                    data1.pimgPath_1 = API_URLS[AppController.apiTypePosition] + path1;
                                }
                                if(path2.length() > 0){
                                    data1.pimgPath_2 = API_URLS[AppController.apiTypePosition] + path2;
                                }
                            }

                            AppController.Debug("HttpConnection - getThumNailList(data.isUse )" + " : " + data1.isUse);
                            AppController.Debug("HttpConnection - getThumNailList(data.count )" + " : " + data1.count);
                            // The result is stored on the shared make-room object before the 3305
                            // message is sent. The receiver reads it there, since msg.obj stays
                            // null on success.
                            AppController.getInstance().getMAKE_ROOM().thumNailData = data1;
                            msg = callback.obtainMessage(3305, 1, 0, null);
                        } else {
                            // When rtv is not "true", the server's ret text goes to the receiver
                            // in obj with arg1 0.
                            String resultValue = jsonObject.getString("ret");
                            msg = callback.obtainMessage(3305, 0, 0, resultValue);
                        }
                    } else {
                        msg = callback.obtainMessage(3305, 0, 0, null);
                    }

                    callback.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // An encoding or JSON error falls through to this failure reply, so exactly one
                // message is still sent.
                Message msg = callback.obtainMessage(3305, 0, 0, null);
                callback.sendMessage(msg);
                return;
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = "";
                if (responseBody != null) {
                    response = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - getThumNailList(onFailure(responseBody))" + " : " + response);
                AppController.Debug("HttpConnection - getThumNailList(onFailure(statusCode))" + " : " + statusCode);
                AppController.Debug("HttpConnection - getThumNailList(onFailure(error))" + " : " + error.getMessage());
                Message msg = callback.obtainMessage(3305, 0, 0, null);
                callback.sendMessage(msg);
                return;
            }
        });
    }

    /**
     * Refreshes the gold count and new memo count on the shared user data. The reply is what 7016,
     * with the server's ret text in obj when rtv is not "true".
     */
    public static void getUserInfo(final Handler callback) {
        AppController.Debug("HttpConnection - userInfo()");
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        params.put("params", encrypt());
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + USER_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = "";
                if (responseBody != null) {
                    response = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - userInfo(onFailure(responseBody))" + " : " + response);
                AppController.Debug("HttpConnection - userInfo(onFailure(statusCode))" + " : " + statusCode);
                AppController.Debug("HttpConnection - userInfo(onFailure(error))" + " : " + error.getMessage());

                Message msg = callback.obtainMessage(7016, 0, 0, null);
                callback.sendMessage(msg);
                return;
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - userInfo(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");

                    Message msg;
                    if(response.length() > 0) {
                        AppController.Debug("HttpConnection - userInfo(onSuccess(response))" + " : " + response);
                        JSONObject jsonObject = new JSONObject(response);

                        if(jsonObject.getString("rtv").equals("true")){
                            AppController.Debug("HttpConnection - userInfo(onSuccess(rtv))__________true");

                            String data = jsonObject.getString("ret");
                            AppController.Debug("HttpConnection - userInfo(onSuccess(data))__________\n : " + data);
                            // This local shadows the static field object.
                            JSONObject object = new JSONObject(data);
                            Object obj = object.get("Info");

                            // Gold and memo counts are updated only when Info is a JSON object.
                            // With any other type, the reply still reports success and the stored
                            // counts are left as they were.
                            if (obj instanceof JSONObject) {
                                JSONObject info = (JSONObject) obj;
                                AppController.getInstance().getUserData().gold = info.getInt("uc_gold_cnt");
                                AppController.Debug("HttpConnection - userInfo(gold) : " + AppController.getInstance().getUserData().gold);

                                AppController.getInstance().getUserData().newMessageCount = info.getInt("uc_memo_cnt");
                            }
                            msg = callback.obtainMessage(7016, 1, 0, null);
                        }else{
                            AppController.Debug("HttpConnection - userInfo(onSuccess(rtv))__________false");
                            String resultValue = jsonObject.getString("ret");
                            AppController.Debug("HttpConnection - userInfo(onSuccess(resultValue))" + " : " + resultValue);
                            msg = callback.obtainMessage(7016, 0, 0, resultValue);
                        }

                    }else{
                        AppController.Debug("HttpConnection - userInfo(onSuccess(rtv))__________false");
                        msg = callback.obtainMessage(7016, 0, 0, null);
                    }

                    callback.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                    AppController.Debug("HttpConnection - userInfo(UnsupportedEncodingException)" + " : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - userInfo(JSONException)" + " : " + e.getMessage());
                    e.printStackTrace();
                }

                // Reached only after a decode or JSON error. Success and rtv-false replies have
                // already returned.
                Message msg = callback.obtainMessage(7016, 0, 0, null);
                callback.sendMessage(msg);
                return;
            }
        });
    }

    /**
     * Searches users by the given text. The reply is what 3073, with the list of nicks in obj on
     * success.
     */
    public static void getUsers(final Handler callback, String word) {
        AppController.Debug("HttpConnection - getUsers(word) : " + word);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("search_text", word);
        params.put("params", encrypt());
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + MESSAGE_USER_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String response = "";
                if (responseBody != null) {
                    response = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - getUsers(onFailure(responseBody))" + " : " + response);
                AppController.Debug("HttpConnection - getUsers(onFailure(statusCode))" + " : " + statusCode);
                AppController.Debug("HttpConnection - getUsers(onFailure(error))" + " : " + error.getMessage());
                Message msg = callback.obtainMessage(3073, 0, 0, null);
                callback.sendMessage(msg);
                return;

            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - getUsers(onSuccess())");
                try {

                    String response = new String(responseBody, "UTF-8");
                    Message msg;

                    if(response.length() > 0) {
                        AppController.Debug("HttpConnection - getUsers(onSuccess(response))" + " : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        ArrayList<String> nicks = new ArrayList<>();

                        if(result.equals("true")){
                            String data = jsonObject.getString("ret");
                            JSONObject object2 = new JSONObject(data);
                            JSONArray array = object2.getJSONArray("List");

                            for (int i = 0; i < array.length(); i++) {
                                JSONObject object = array.getJSONObject(i);
                                nicks.add(object.getString("u_nick"));
                                AppController.Debug("HttpConnection - getUsers(nick) : " + nicks.get(i));
                            }

                            // An empty List still counts as success and sends an empty list.
                            msg = callback.obtainMessage(3073, 1, 0, nicks);
                        }else{
                            msg = callback.obtainMessage(3073, 0, 0, null);
                        }
                    }else {
                        msg = callback.obtainMessage(3073, 0, 0, null);
                    }

                    callback.sendMessage(msg);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // A decode or JSON error falls through to this single failure reply.
                Message msg = callback.obtainMessage(3073, 0, 0, null);
                callback.sendMessage(msg);
                return;
            }
        });
    }

    /**
     * Loads one video's details into a new SearchLiveItem and sends it in obj of a 3007 reply. No
     * shared data is changed here.
     */
    public static void getVideoDetailData(final Handler callback, final String vodKey) {
        AppController.Debug("HttpConnection - getVideoDetailData()");
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        AppController.Debug("HttpConnection - getVideoDetailData(vodKey) : " + vodKey);
        params.put("params", encrypt());
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + VIDEO_DATA_DETAIL,
                params, new AsyncHttpResponseHandler() {

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String response = "";
                        if (responseBody != null) {
                            response = new String(responseBody, 0, responseBody.length);
                        }
                        AppController.Debug("HttpConnection - getVideoDetailData(onFailure(responseBody))" + " : " + response);
                        AppController.Debug("HttpConnection - getVideoDetailData(onFailure(statusCode))" + " : " + statusCode);
                        AppController.Debug("HttpConnection - getVideoDetailData(onFailure(error))" + " : " + error.getMessage());
                        Message msg = callback.obtainMessage(3007, 0, 0, null);
                        callback.sendMessage(msg);
                        return;

                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - getVideoDetailData(onSuccess())");
                        try {
                            String response = new String(responseBody, "UTF-8");
                            Message msg;
                            if(response.length() > 0) {
                                AppController.Debug("HttpConnection - getVideoDetailData(onSuccess())");
                                JSONObject jsonObject = new JSONObject(response);

                                if(jsonObject.getString("rtv").equals("true")){
                                    AppController.Debug("HttpConnection - getVideoDetailData(onSuccess(rtv))__________true");

                                    String data = jsonObject.getString("ret");
                                    AppController.Debug("HttpConnection - getVideoDetailData(onSuccess(data))__________\n : " + data);
                                    JSONObject obj = new JSONObject(data);
                                    JSONObject object2 = obj.getJSONObject("Info");
                                    AppController.Debug("HttpConnection - getVideoDetailData(onSuccess(lists))__________\n : " + object2);
                                    SearchLiveItem vd = new SearchLiveItem();
                                    vd.key = object2.getString("vod_key");
                                    vd.type = object2.getString("v_type");
                                    vd.title = object2.getString("v_subject");
                                    vd.content = object2.getString("v_content");
                                    vd.thumPath = object2.getString("v_vod_img");
                                    vd.streamHost = object2.getString("v_stream_host");

                                    // An empty v_vod_img is replaced by a live thumbnail built
                                    // from the stream host and the video key.
                                    if(vd.thumPath.length() <= 0){
                                        vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
                                    }
                                    vd.bjKey = object2.getInt("user_key");
                                    vd.vod_url = object2.getString("v_vod_url");
                                    vd.bjNick = object2.getString("u_nick");
                                    vd.viewCount = object2.getString("vi_viewer_cnt");
                                    vd.adult = object2.getString("v_adult_state");
                                    vd.likeCount = object2.getString("vi_recommend_cnt");
                                    vd.quality = object2.getString("v_quality_type");
                                    // stackUserCount comes from the same vi_viewer_cnt field as
                                    // viewCount, parsed to an int. This field and v_panview_level
                                    // must hold plain integer text, since parseInt accepts nothing
                                    // else, "null" included.
                                    vd.stackUserCount = Integer.parseInt(object2.getString("vi_viewer_cnt"));
                                    vd.grade = Integer.parseInt(object2.getString("v_panview_level"));
                                    vd.price = object2.getString("v_price");

                                    // isNull is true both for a missing key and for a JSON null,
                                    // so these optional fields keep their defaults when the server
                                    // leaves them out.
                                    if(!object2.isNull("gift_dragon_gold")){
                                        vd.dragonCount = object2.getInt("gift_dragon_gold");
                                    }

                                    vd.startTime = object2.getString("v_reg_date");

                                    // The key is looked for in the raw ret text, not in the Info
                                    // object. Only the value "Y" sets isYoutube.
                                    if(data.contains("v_youtube_yn")){
                                        String youtube = object2.getString("v_youtube_yn");
                                        if(youtube.equals("Y")){
                                            vd.isYoutube = true;
                                        }
                                    }

                                    if(!object2.isNull("full_vod_key")){
                                        vd.fullVodKey = object2.getString("full_vod_key");
                                    }

                                    if(!object2.isNull("vi_device_type")){
                                        vd.deviceType = object2.getInt("vi_device_type");
                                    }

                                    if(!object2.isNull("v_allow_video_chat")){
                                        vd.allow_video_chat = object2.getString("v_allow_video_chat");
                                    }

                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.key)" + " : " + vd.key);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.type)" + " : " + vd.type);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.bjKey)" + " : " + vd.bjKey);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.title)" + " : " + vd.title);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.content)" + " : " + vd.content);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.thumPath)" + " : " + vd.thumPath);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.vod_url)" + " : " + vd.vod_url);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.bjNick)" + " : " + vd.bjNick);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.viewCount)" + " : " + vd.viewCount);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.adult)" + " : " + vd.adult);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.likeCount)" + " : " + vd.likeCount);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.quality)" + " : " + vd.quality);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.stackUserCount)" + " : " + vd.stackUserCount);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.grade)" + " : " + vd.grade);
                                    AppController.Debug("HttpConnection - getVideoDetailData(vd.period)" + " : " + vd.period);

                                    msg = callback.obtainMessage(3007, 1, 0, vd);
                                }else{
                                    msg = callback.obtainMessage(3007, 0, 0, null);
                                }
                            }else {
                                msg = callback.obtainMessage(3007, 0, 0, null);
                            }

                            callback.sendMessage(msg);
                            return;

                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }

                        // A decode or JSON error falls through to this single failure reply.
                        Message msg = callback.obtainMessage(3007, 0, 0, null);
                        callback.sendMessage(msg);
                        return;
                    }
                });
    }

    /*
     * Static helpers that post one API request each and report the outcome to uiHandler as a Message.
     * Its what code names the call, and arg1 is 1 on success and 0 otherwise.
     */


	/**
	 * Loads VOD chat history. When ls is 0 the stored list is replaced, otherwise the entries are
	 * appended to it. Result is what 3107, with ls echoed in arg2.
	 */
	public static void getVodChat(final Handler uiHandler, final String vodKey, final long ms, final int ls, final int bc, final String host){

		AppController.Debug("HttpConnection - getVodChat(vodKey) : "+vodKey);
		AppController.Debug("HttpConnection - getVodChat(millisecond) : "+ms);
		AppController.Debug("HttpConnection - getVodChat(listCount) : "+ls);
		AppController.Debug("HttpConnection - getVodChat(preChatCount) : "+bc);
		AppController.Debug("HttpConnection - getVodChat(host) : "+host);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		params.put("ck",vodKey);
		params.put("ms",ms);
		params.put("ls",ls);
		params.put("bc",bc);

		AppController.Debug("HttpConnection - getVodChat(getChatHistoryURL) : "+getChatHistoryURL(host));
		// The response handler built below attaches to the calling thread's Looper, so one is
		// prepared on threads that have none.
		if (Looper.myLooper() == null)
			Looper.prepare();

		client.post(getChatHistoryURL(host), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
				
					// An empty body skips the block and reaches the failure message at the end. An
					// encoding exception is ignored and ends there too.
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						AppController.Debug("HttpConnection - getVodChat(onSuccess(response)) : "+response);
						
						JSONObject vod_obj = new JSONObject(response);
						int result = vod_obj.getInt("result");
						if(result == 1){
							ArrayList<JsonCacheEntry> chats = new ArrayList<JsonCacheEntry>();
							JSONArray vod_ar =  vod_obj.getJSONArray("list");
						
							for(int i=0;i<vod_ar.length();i++){
								
								JSONObject mJsonObject = vod_ar.getJSONObject(i);
								JsonCacheEntry entry = new JsonCacheEntry();
								entry.jsonSTR = mJsonObject.toString();
								// A list item without "timestamp" throws, which drops the whole
								// batch. Nothing is stored, because storing happens only after
								// this loop completes.
								entry.timeStamp = mJsonObject.getLong("timestamp");
								
								chats.add(entry);
							}
							
							// Appending keeps server order after the entries already held.
							if(ls == 0){
								AppController.getInstance().setVodChatDatas(chats);
							}else{
								for(int i=0;i<chats.size();i++){
									AppController.getInstance().getVodChatDatas().add(chats.get(i));
								}
							}
							
							// arg2 carries ls so the receiver can tell a first load (0) from a
							// later page.
							Message msg = uiHandler.obtainMessage(3107, 1, ls, null);
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
							uiHandler.sendMessage(msg);
						}

						// Returning here keeps the fallback message below from being sent a second
						// time.
						return;
					}
						
				} catch (UnsupportedEncodingException e) {} 
				  catch (JSONException e) {
					e.printStackTrace();
				}
				
				Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteArray to string

				AppController.Debug("HttpConnection - getVodChat(onFailure(responseBody)) : "+ response);
				AppController.Debug("HttpConnection - getVodChat(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug("HttpConnection - getVodChat(onFailure(error)) : "+ error.getMessage());
				
				Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
				uiHandler.sendMessage(msg);

			}
		});
	}
	

	/**
	 * Asks for a web page address for view type KEY. KEY must not be null. For "P", a non-empty
	 * key must parse as an int or parseInt throws before the request is sent.
	 */
	public static void getWebURL(Context context, final Handler uiHandler, String KEY, int reportType, String key){
		String TAG = "HttpConnection - getWebURL";
		AppController.Debug(TAG+"(KEY) : "+KEY);
		AppController.Debug(TAG+"(key) : "+key);
		AppController.Debug(TAG+"(reportType) : "+reportType);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("view_type", KEY);
		// Report type "N" adds its extra fields only when reportType is above 0. With 0 it sends
		// view_type alone.
		if(KEY.equals("N") && reportType > 0){
			addJSONParams("sr_type", reportType);
			addJSONParams("seq_key", key);
		}else if(KEY.equals("P")){
			// An empty key, or one equal to the signed-in user's key, falls back to that user's
			// own key.
			if(key == null || key.equals("") || AppController.getInstance().getUserData().key == Integer.parseInt(key)) {
				addJSONParams("no", AppController.getInstance().getUserData().key);
			}else {
				addJSONParams("no", key);
			}
		}else{
			if(key != null && !key.equals(""))
				addJSONParams("no", key);
		}
		
		// encrypt() takes no arguments, so every addJSONParams call for this request must come
		// before it.
		params.put("params", encrypt());
		
		AppController.Debug(TAG+" : api address "+API_URLS[AppController.apiTypePosition]+WEB_PAGE);
		
		if (Looper.myLooper() == null)
            Looper.prepare();
		
		client.post(API_URLS[AppController.apiTypePosition]+WEB_PAGE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteAray to string
				
				AppController.Debug(TAG+"(onFailure(responseBody)) : "+ response);
				AppController.Debug(TAG+"(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug(TAG+"(onFailure(error)) : "+ error.getMessage());
		
				Message msg = uiHandler.obtainMessage(3044, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug(TAG+"(onSuccess(statusCode)) : "+ statusCode);
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug(TAG+"(response) : "+ response);
					
					if(response != null && response.length() > 0){
						JSONObject mJsonObject = new JSONObject(response);
						
						// The flag is read as a string and compared with "true".
						String result = mJsonObject.getString("rtv");
						AppController.Debug(TAG+"(result) : "+ result);
						
						if(result.equals("true")){
							String data = mJsonObject.getString("ret");
							AppController.Debug(TAG+"(onSuccess(data))"+"__________\n : "+ data);
							JSONObject json = new JSONObject(data);
							// On success obj is the "url" string from the nested "ret" JSON.
							// Failures carry null or an error message.
							Message msg = uiHandler.obtainMessage(3044, 1, 0, json.getString("url"));
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3044, 0, 0, null);
							uiHandler.sendMessage(msg);
						}
						
					}else{
						Message msg = uiHandler.obtainMessage(3044, 0, 0, "response == null || response.length() <=0");
						uiHandler.sendMessage(msg);
					}
					
				} catch (UnsupportedEncodingException ue) {
					Message msg = uiHandler.obtainMessage(3044, 0, 0, ue.getMessage());
					uiHandler.sendMessage(msg);
				} 
				catch (JSONException e) {
					e.printStackTrace();
					Message msg = uiHandler.obtainMessage(3044, 0, 0, e.getMessage());
					uiHandler.sendMessage(msg);
				}
			}	
		});
	}
	
	/**
	 * Posts a gold mission for a VOD. Result is what 3092, with the server's rslt_msg in obj
	 * whenever the reply parses.
	 */
	public static void giftMission(final Handler uiHandler, String vodKey, String missionKey, int gold) {
		
		String TAG = "HttpConnection - giftMission";

		AppController.Debug(TAG+"(vodKey) : "+vodKey);
		AppController.Debug(TAG+"(missionKey) : "+missionKey);
		AppController.Debug(TAG+"(gold) : "+gold);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("mission_id", missionKey);
		addJSONParams("gold_cnt", gold);

		params.put("params", encrypt());
		
		if (Looper.myLooper() == null)
			Looper.prepare();

		client.post(API_URLS[AppController.apiTypePosition]+LIVE_GIFT_MISSION, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteArray to string
				
				AppController.Debug(TAG+"(onFailure(responseBody)) : "+ response);
				AppController.Debug(TAG+"(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug(TAG+"(onFailure(error)) : "+ error.getMessage());

				Message msg = uiHandler.obtainMessage(3092, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug(TAG+"(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						
						AppController.Debug(TAG+"(onSuccess(response)) : "+response);

						JSONObject vod_obj = new JSONObject(response);
						
						int rslt_cd = vod_obj.getInt("rslt_cd");
						String rslt_msg = vod_obj.getString("rslt_msg");
						
						// rslt_cd 0 is success. Any other code is reported as failure but still
						// carries the message.
						if(rslt_cd == 0){
							Message msg = uiHandler.obtainMessage(3092, 1, 0, rslt_msg);
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3092, 0, 0, rslt_msg);
							uiHandler.sendMessage(msg);
						}
						// Prevents the fallback failure message below from following a parsed
						// reply.
						return;
					}
						
				} catch (UnsupportedEncodingException e) {} 
				  catch (JSONException e) {
					e.printStackTrace();
				}
				
				Message msg = uiHandler.obtainMessage(3092, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Registers a user with the fields of uData. On success it overwrites uData from the server
	 * reply and stores it as the current user. Result is what 7017.
	 */
	public static void globalSignup(final Handler uiHandler, final UserInfo uData){
		String TAG = "HttpConnection - globalSignup()";
		AppController.Debug(TAG);
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// Sets the encoding for the request's parameter content.
		params.setContentEncoding("UTF-8");

		addJSONParams("version", AppController.VERSION);
		addJSONParams("os_type", "A");
		addJSONParams("api_ver", "1.2.0");
		AppController.Debug(TAG+"(id) : "+uData.id);
		AppController.Debug(TAG+"(nickName) : "+uData.nickName);
		AppController.Debug(TAG+"(gender) : "+uData.gender);
		AppController.Debug(TAG+"(birth) : "+uData.birth);
		AppController.Debug(TAG+"(countryCode) : "+uData.countryCode);
		AppController.Debug(TAG+"(phoneNumber) : "+uData.phoneNumber);
		AppController.Debug(TAG+"(user_PID) : "+AppController.getInstance().user_PID);
		AppController.Debug(TAG+"(IMEI) : "+AppController.IMEI);
		addJSONParams("user_id", uData.id);
		addJSONParams("user_pw", uData.passWord);
		addJSONParams("user_nickname", uData.nickName);
		addJSONParams("user_join_type", "P");
		addJSONParams("user_gender", uData.gender);
		addJSONParams("user_birth", uData.birth);
		addJSONParams("user_country_code", uData.countryCode);
		addJSONParams("user_phone", uData.phoneNumber);
		addJSONParams("auth_number", uData.authNumber);

		// user_pid is sent only when non-empty.
		if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
			addJSONParams("user_pid", AppController.getInstance().user_PID);
		}

		// The IMEI is added last, after the optional user_pid, and before encrypt() below.
		addJSONParams("u_imei", AppController.IMEI);
		
		String param = encrypt();
		params.put("params", param);
		
		if (Looper.myLooper() == null)
            Looper.prepare();

		client.post(API_URLS[AppController.apiTypePosition]+GLOBAL_SIGNUP, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - globalSignup(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						AppController.Debug("HttpConnection - globalSignup(onSuccess(response)) : "+ response);

						JSONObject mJsonObject = new JSONObject(response);
						
						String rtv = mJsonObject.getString("rtv");
						// When rtv is not "true", the "ret" string is passed on as obj, presumably
						// carrying the server's reason.
						if(rtv.equals("true")){
							AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________true");
							
							String data = mJsonObject.getString("ret");
							AppController.Debug("HttpConnection - globalSignup(onSuccess(data))"+"__________\n : "+data);
							
							JSONObject json = new JSONObject(data);
							
							JSONObject Info = json.getJSONObject("Info");
							
							// If any of these fields is missing, the exception leaves the fields
							// already assigned changed on uData, yet uData is not stored.
							uData.key = Info.getInt("user_key");
							uData.siteKey = Info.getInt("site_key");
							// The join type is fixed to "P", matching user_join_type in the
							// request.
							uData.joinType = "P";
							uData.userType = Info.getString("user_type");
							uData.nickName = Info.getString("user_nick");
							uData.userLevel = Info.getString("user_level");
							uData.user_BJ_Level = Info.getString("user_bj_level");
							uData.address = Info.getString("user_adr");
							uData.gender = Info.getString("user_sex");
							uData.birth = Info.getString("user_birth");
							uData.userCI = Info.getString("user_ci");
							
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.key)) : "+uData.key);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userType)) : "+uData.userType);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.nickName)) : "+uData.nickName);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userLevel)) : "+uData.userLevel);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.user_BJ_Level)) : "+uData.user_BJ_Level);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.address)) : "+uData.address);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.gender)) : "+uData.gender);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.birth)) : "+uData.birth);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userCI)) : "+uData.userCI);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.user_PID)) : "+AppController.getInstance().user_PID);
							
							// Stored before the message is sent, so the receiver already sees the
							// new user data.
							AppController.getInstance().setUserData(uData);
							
							// isNull is true both for an absent key and for a JSON null, so either
							// case gives a success with null obj.
							if(!json.isNull("recommend_rslt")){
								JSONObject recommend_rslt = json.getJSONObject("recommend_rslt");
								String reMSG = recommend_rslt.getString("rslt_msg");
								AppController.Debug("HttpConnection - globalSignup(onSuccess(reMSG)) : "+reMSG);
								Message msg = uiHandler.obtainMessage(7017, 1, 0, reMSG);
								uiHandler.sendMessage(msg);
							}else{
								Message msg = uiHandler.obtainMessage(7017, 1, 0, null);
								uiHandler.sendMessage(msg);
							}
							
						}else{
							AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________false");
							String resultValue = mJsonObject.getString("ret");
							AppController.Debug("HttpConnection - globalSignup(onSuccess(resultValue) : "+resultValue);
							
							Message msg = uiHandler.obtainMessage(7017, 0, 0, resultValue);
							uiHandler.sendMessage(msg);
						}
					}else{
						AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________false");
						Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
						uiHandler.sendMessage(msg);
					}

					// Reached after every parsed or empty reply. Only exceptions fall through to
					// the message below.
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - globalSignup(UnsupportedEncodingException) : "+e.getMessage());
				}catch (JSONException e) {
					AppController.Debug("HttpConnection - globalSignup(JSONException) : "+e.getMessage());
					e.printStackTrace();
				}
				Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				String response = "";

				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteAray to string
				
				AppController.Debug("HttpConnection - globalSignup(onFailure(responseBody)) : "+ response);
				AppController.Debug("HttpConnection - globalSignup(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug("HttpConnection - globalSignup(onFailure(error)) : "+ error.getMessage());

				Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
		});
	}

    /*
     * Static helpers that post encrypted form requests to the API and report each result to a caller's
     * Handler as a Message. The Message "what" codes are 7032, 3330, 3314 and 3081; arg1 is 1 for
     * success and 0 for failure.
     */




    /**
     *   - 회원 Social Login
     * @param uiHandler
     * @param userData
     */
    public static void globalSocialLogin(final Handler uiHandler, final UserInfo userData) {
        AppController.Debug("HttpConnection - globalSocialLogin()");

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();
        // Only this request sets UTF-8 as the content encoding, which suits free-text fields such
        // as the nickname.
        params.setContentEncoding("UTF-8");

        addJSONParams("version", AppController.VERSION);
        addJSONParams("os_type", "A");
        addJSONParams("api_ver", "1.2.0");
        addJSONParams("user_id", userData.id);
        addJSONParams("user_nickname", userData.nickName);
        addJSONParams("user_join_type", userData.joinType);
        addJSONParams("user_gender", userData.gender);
        addJSONParams("user_birth", userData.birth);
        addJSONParams("user_country_code", userData.countryCode);
        addJSONParams("user_phone", userData.phoneNumber);
        addJSONParams("auth_number", userData.authNumber);
        // user_pid is sent only when it is non-null and non-empty. Otherwise the key is left out
        // of the request.
        if (AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0)
            addJSONParams("user_pid", AppController.getInstance().user_PID);
        addJSONParams("u_imei", AppController.IMEI);

        AppController.Debug("HttpConnection - globalSocialLogin(userData.id) : " + userData.id);
        AppController.Debug("HttpConnection - globalSocialLogin(userData.nickName) : " + userData.nickName);
        AppController.Debug("HttpConnection - globalSocialLogin(userData.joinType) : " + userData.joinType);
        AppController.Debug("HttpConnection - globalSocialLogin(gender) : " + userData.gender);
        AppController.Debug("HttpConnection - globalSocialLogin(birth) : " + userData.birth);
        AppController.Debug("HttpConnection - globalSocialLogin(countryCode) : " + userData.countryCode);
        AppController.Debug("HttpConnection - globalSocialLogin(phoneNumber) : " + userData.phoneNumber);
        // the authentication code itself is not written to the log
        AppController.Debug("HttpConnection - globalSocialLogin(authNumber) : <hidden>");
        AppController.Debug("HttpConnection - globalSocialLogin(userData.user_PID) : " + AppController.getInstance().user_PID);
        AppController.Debug("HttpConnection - globalSocialLogin(IMEI) : " + AppController.IMEI);

        // encrypt() is called with no arguments after the addJSONParams calls, so new fields must
        // be added above this line. Its result is the only form field, "params".
        params.put("params", encrypt());

        // Looper.prepare() throws if the thread already has a Looper, so it is called only when
        // myLooper() is null. The response handler below is created on this thread.
        if(Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + GLOBAL_SOCIAL_SIGNUP, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - globalSocialLogin(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    // An empty body is reported as a failure with null obj, and no JSON parsing is
                    // attempted.
                    if (!(response.length() > 0)) {
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(rtv))__________false");
                        Message message = uiHandler.obtainMessage(7032, 0, 0, null);
                        uiHandler.sendMessage(message);
                        return;
                    }
                    AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(response)) : " + response);
                    Message msg = null;
                    JSONObject responseObj = new JSONObject(response);
                    // "rtv" is read as a string and compared to "true". With org.json a JSON
                    // boolean true also reads back as "true".
                    String rtv = responseObj.getString("rtv");
                    if (rtv.equals("true")) {
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(rtv))__________true");
                        // "ret" holds JSON encoded as a string, so it is parsed a second time.
                        String r = responseObj.getString("ret");
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(data))__________\n : " + r);
                        JSONObject data = new JSONObject(r);
                        /** UserInfo **/
                        JSONObject userInfo = data.getJSONObject("Info");
                        userData.key = userInfo.getInt("user_key");
                        userData.siteKey = userInfo.getInt("site_key");
                        userData.joinType = userInfo.getString("join_type");
                        userData.userType = userInfo.getString("user_type");
                        userData.nickName = userInfo.getString("user_nick");
                        userData.userLevel = userInfo.getString("user_level");
                        userData.user_BJ_Level = userInfo.getString("user_bj_level");
                        userData.address = userInfo.getString("user_adr");
                        userData.gender = userInfo.getString("user_sex");
                        userData.birth = userInfo.getString("user_birth");
                        userData.phoneNumber = userInfo.getString("user_phone");
                        userData.email = userInfo.getString("user_email");
                        userData.isAdult = userInfo.getString("user_adult");
                        // The profile path is the base image path followed by the user key. For
                        // example, key 1234 gives base + "1234".
                        userData.profilePath = AppController.getInstance().getBaseImgPath() + userData.key;
                        userData.userCI = userInfo.getString("user_ci");

                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.key)) : " + userData.key);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.joinType)) : " + userData.joinType);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.userType)) : " + userData.userType);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.nickName)) : " + userData.nickName);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.userLevel)) : " + userData.userLevel);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.user_BJ_Level)) : " + userData.user_BJ_Level);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.address)) : " + userData.address);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.gender)) : " + userData.gender);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.birth)) : " + userData.birth);
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(uData.userCI)) : " + userData.userCI);

                        /** OrdList **/
                        JSONArray ordList = data.getJSONArray("OrdList");
                        if (ordList instanceof JSONArray) {
                            for (int i = 0; i < ordList.length(); i++) {
                                JSONObject ord = (JSONObject) ordList.getJSONObject(i);
                                EndingData oData = new EndingData();
                                oData.key = ord.getInt("ui_item_key");
                                AppController.Debug("HttpConnection - globalSocialLogin(ui_item_key) : " + oData.key);
                                oData.endData = ord.getString("ui_limit_date");
                                AppController.Debug("HttpConnection - globalSocialLogin(ui_limit_date) : " + oData.endData);
                                // Each order entry is appended to the orderVODs list that userData
                                // already holds.
                                userData.orderVODs.add(oData);
                            }
                        }
                        /** userData set **/
                        AppController.getInstance().setUserData(userData);

                        /** recommend_rslt **/
                        if (!data.isNull("recommend_rslt")) {
                            JSONObject recommendRslt = data.getJSONObject("recommend_rslt");
                            String reMSG = recommendRslt.getString("rslt_msg");
                            AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(reMSG)) : " + reMSG);
                            msg = uiHandler.obtainMessage(7032, 1, 0, reMSG);
                        } else
                            msg = uiHandler.obtainMessage(7032, 1, 0, null);
                    } else {
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(rtv))__________false");
                        String resultValue = responseObj.getString("ret");
                        AppController.Debug("HttpConnection - globalSocialLogin(onSuccess(resultValue)) : " + resultValue);
                        msg = uiHandler.obtainMessage(7032, 0, 0, resultValue);
                    }
                    uiHandler.sendMessage(msg);
                    // This return stops the generic failure message below from being sent as a
                    // second message after the one above.
                    return;
                } catch (UnsupportedEncodingException e) {
                    AppController.Debug("HttpConnection - globalSocialLogin(UnsupportedEncodingException) : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - globalSocialLogin(JSONException) : " + e.getMessage());
                    e.printStackTrace();
                }

                // This is reached only after an exception, including any missing key in the
                // response. It sends a plain failure with null obj.
                Message message = uiHandler.obtainMessage(7032, 0, 0, null);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = "";
                // responseBody may be null on a failed connection. When present, it is decoded
                // with the default charset.
                if (responseBody != null)
                    str = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - globalSocialLogin(onFailure(responseBody)) : " + str);
                AppController.Debug("HttpConnection - globalSocialLogin(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - globalSocialLogin(onFailure(error)) : " + error.getMessage());

                Message message = uiHandler.obtainMessage(7032, 0, 0, null);
                uiHandler.sendMessage(message);
            }
        });
    }




    /**
     *   팬 클래스 파싱용
     * @param item
     * @return result
     */
    private static int isManager(JSONObject item){
        int result = 0;
        try {
            // get() throws JSONException when pan_info is absent. The catch below turns that into
            // 0.
            Object pan_info = item.get("pan_info");

            AppController.Debug("HttpConnection - getManager(11111)");

            if (pan_info instanceof JSONObject) {
                JSONObject jsnPanInfo = (JSONObject) pan_info;

                AppController.Debug("HttpConnection - getManager(22222)");

                Object user_info = jsnPanInfo.get("user_info");
                if (user_info instanceof JSONObject) {
                    JSONObject jsnUserInfo = (JSONObject) user_info;

                    AppController.Debug("HttpConnection - getManager(33333)");

                    String strResult = jsnUserInfo.getString("pl_manage_level");

                    AppController.Debug("HttpConnection - getManager(result) : " + strResult);

                    if (strResult.equals("90"))
                        result = 1;         //매니저[ pl_manage_level 90 ] 일때..
                    else
                        result = 0;         //매니저가 아닐때..
                } else {
                    result = 0;             //user_info가 아닐때
                }
            } else {
                result = 0;                 //pan_info가 내용이 없을때
            }
        } catch (JSONException e) {
            result = 0;
            e.printStackTrace();
            AppController.Debug("HttpConnection - getManager(e) : " + e.getMessage());
        }
        return result;
    }

    /**
     *   ID_Check
     * @param uiHandler
     * @param id
     */
    public static void idCheck(final Handler uiHandler, final String id) {
        AppController.Debug("HttpConnection - idCheck(id) : " + id);

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();

        addJSONParams("user_id", id);

        params.put("params", encrypt());

        if(Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + ID_CHECK, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = "";
                if (responseBody != null)
                    str = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - idCheck(onFailure(responseBody)) : " + str);
                AppController.Debug("HttpConnection - idCheck(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - idCheck(onFailure(error)) : " + error.getMessage());

                Message message = uiHandler.obtainMessage(3330, 0, 0, null);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - idCheck(response) : " + response);
                    Message msg = null;
                    if (response.length() > 0) {
                        JSONObject responseObj = new JSONObject(response);
                        // Unlike the other calls, "rtv" is read with getBoolean here. org.json
                        // accepts both a JSON boolean and the strings "true" or "false".
                        if (responseObj.getBoolean("rtv")) {
                            JSONObject dataObj = new JSONObject(responseObj.getString("ret"));
                            msg = uiHandler.obtainMessage(3330, 1, 0, dataObj.getBoolean("is_exist"));
                        } else {
                            msg = uiHandler.obtainMessage(3330, 0, 0, responseObj.getString("msg"));
                        }
                    } else {
                        msg = uiHandler.obtainMessage(3330, 0, 0, null);
                    }
                    uiHandler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();

                    Message message = uiHandler.obtainMessage(3330, 0, 0, null);
                    uiHandler.sendMessage(message);
                } catch (JSONException e) {
                    e.printStackTrace();

                    Message message = uiHandler.obtainMessage(3330, 0, 0, null);
                    uiHandler.sendMessage(message);
                }
            }
        });
    }

    /**
     *   PCAST 방 개설 가능 여부 조회
     * @param uiHandler
     *
     */
    public static void isMakePCASTRoom(final Handler uiHandler) {
        AppController.Debug("HttpConnection - isMakePCASTRoom()");

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();

        String getUrl = API_URLS[AppController.apiTypePosition] + MAKE_PCAST_ROOM_STATE;

        params.put("params", encrypt());

        if(Looper.myLooper() == null)
            Looper.prepare();

        client.post(getUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = "";
                if (responseBody != null)
                    str = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - makeRoomUserData(onFailure(responseBody)) : " + str);
                AppController.Debug("HttpConnection - makeRoomUserData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - makeRoomUserData(onFailure(error)) : " + error.getMessage());

                Message message = uiHandler.obtainMessage(3314, 0, 0, null);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - isMakePCASTRoom(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - isMakePCASTRoom(onSuccess(response)) : " + response);

                    Message message = null;

                    if (response.length() > 0) {
                        JSONObject responseObj = new JSONObject(response);
                        String rtv = responseObj.getString("rtv");
                        // "msg" is read before the rtv branch, so the response must carry it for
                        // both outcomes. Without it, parsing throws.
                        String msg = responseObj.getString("msg");
                        if (rtv.equals("true")) {
                            String r = responseObj.getString("ret");
                            JSONObject dataObj = new JSONObject(r);
                            AppController.getInstance().getUserData().fanCount = dataObj.getInt("pan_cnt");
                            AppController.getInstance().getUserData().pcast_max_fanCount = dataObj.getInt("allow_pan_cnt");

                            // Only the exact string "true" enables room creation. Any other value
                            // clears the flag.
                            if (dataObj.getString("allow_pcast").equals("true"))
                                AppController.getInstance().getUserData().isPCAST_MAKE = true;
                            else
                                AppController.getInstance().getUserData().isPCAST_MAKE = false;

                            message = uiHandler.obtainMessage(3314, 1, 0, msg);
                        } else
                            message = uiHandler.obtainMessage(3314, 0, 0, msg);

                        uiHandler.sendMessage(message);
                    }
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     *   Ticket Parse
     * @param item :
     * @return
     */
    private static UserSession fillTicketData(JSONObject item, UserSession data) {
        try {
            Object pan_info = item.get("pan_info");

            AppController.Debug("HttpConnection - getTicket_FanData(11111)");

            if (pan_info instanceof JSONObject) {
                JSONObject jsnPanInfo = (JSONObject) pan_info;

                AppController.Debug("HttpConnection - getTicket_FanData(22222)");

                String ticket_sell = jsnPanInfo.getString("ticket_sell");

                // The comparison is against the string "true". Any other value, including "TRUE",
                // counts as not purchased.
                if (ticket_sell.equals("true"))
                    data.isPurchaseTicket = true;
                else
                    data.isPurchaseTicket = false;

                AppController.Debug("HttpConnection - getTicket_FanData( data.isPurchaseTicket) : " + data.isPurchaseTicket);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            AppController.Debug("HttpConnection - getManager(e) : " + e.getMessage());
        }

        return data;
    }

    /**
     *   Item Processing
     * @param uiHandler
     * @param operation : 동작상태
     * @param ProcType  : 들어오는 Type
     * @param key       : 움직일 key
     * @param cnt       : 사용갯수
     * @param t_code    : 사용될 기본코드
     * @param t_at_code : 기본코드에 붙는 추가코드
     * @param t_at_key  : 사용될 추가코드키
     * @param userKey   : 선물하는 경우 받는 사람
     */
    public static void itemProcess(final Handler uiHandler, final String operation, final String ProcType, final int key, int cnt, final String t_code, final String t_at_code, final String t_at_key, final int userKey) {
        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();

        addJSONParams("key", key);
        addJSONParams("cnt", cnt);

        AppController.Debug("HttpConnection - itemProcess(setType) : " + operation);
        AppController.Debug("HttpConnection - itemProcess(funtionType) : " + ProcType);
        AppController.Debug("HttpConnection - itemProcess(key) : " + key);
        AppController.Debug("HttpConnection - itemProcess(count) : " + cnt);

        // For operation "V" only key and cnt are sent. Every other operation also sends the code,
        // target code and target key.
        if (!operation.equals("V")) {
            addJSONParams("code", t_code);
            addJSONParams("target_code", t_at_code);
            addJSONParams("target_key", t_at_key);
            AppController.Debug("HttpConnection - itemProcess(codeType) : " + t_code);
            AppController.Debug("HttpConnection - itemProcess(targetCode) : " + t_at_code);
            AppController.Debug("HttpConnection - itemProcess(targetKey) : " + t_at_key);
        }

        // The recipient key is added only for ProcType "present". For other types userKey is
        // ignored.
        if (ProcType.equals("present")) {
            addJSONParams("target_user_key", userKey);
            AppController.Debug("HttpConnection - itemProcess(userKey) : " + userKey);
        }

        // Both values go into the URL path unescaped. For example, operation "U" and ProcType
        // "present" give base + "/Item/Proc/U/present".
        String protectTypes = operation + "/" + ProcType;
        String getUrl = API_URLS[AppController.apiTypePosition] + ITEM_PROCESS + protectTypes;

        params.put("params", encrypt());

        if(Looper.myLooper() == null)
            Looper.prepare();

        client.post(getUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String str = "";
                if (responseBody != null)
                    str = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - itemProcess(onFailure(responseBody)) : " + str);
                AppController.Debug("HttpConnection - itemProcess(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - itemProcess(onFailure(error)) : " + error.getMessage());

                Message message = uiHandler.obtainMessage(3081, 0, 0, null);
                uiHandler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - itemProcess(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - itemProcess(response) : " + response);

                    Message message = null;

                    if (response.length() > 0) {
                        JSONObject responseObj = new JSONObject(response);
                        String rtv = responseObj.getString("rtv");
                        AppController.Debug("HttpConnection - itemProcess(result) : " + rtv);
                        if (rtv.equals("true")) {
                            String retMSG = responseObj.getString("msg");
                            AppController.Debug("HttpConnection - itemProcess(resultMSG) : " + retMSG);
                            message = uiHandler.obtainMessage(3081, 1, 0, retMSG);
                        } else {
                            String retMSG = responseObj.getString("msg");
                            AppController.Debug("HttpConnection - itemProcess(resultMSG) : " + retMSG);
                            message = uiHandler.obtainMessage(3081, 0, 0, retMSG);
                        }
                    } else {
                        message = uiHandler.obtainMessage(3081, 0, 0, null);
                    }

                    uiHandler.sendMessage(message);
                    // This return keeps the fallback failure message below for the exception paths
                    // only. Without it, one request would produce two messages.
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // This is reached after an encoding or JSON error, such as a missing "rtv" or
                // "msg". It sends arg1 0 with null obj.
                Message message = uiHandler.obtainMessage(3081, 0, 0, null);
                uiHandler.sendMessage(message);
            }
        });
    }

    /*
     * Static helpers for ticket and VOD requests. Each call posts once and always answers with exactly
     * one Message on handlerResult: what is 3321, 3322 or 3077, arg1 is 1 on success and 0 on failure
     * (join_purchaseVOD also uses 2).
     */

    /**
     * Success sends a BroadcastInfo as obj. A server refusal sends the "ret" string. An empty
     * body, a parse error or a network failure sends null.
     */
    public static void joinFanRoomPurchaseTicket(final Context context, final Handler handlerResult, final String vodKey) {

        AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(vodKey) : " + vodKey);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        params.put("params", encrypt());

        String requestUrl = API_URLS[AppController.apiTypePosition] + JOIN_FAN_ROOM_PURCHASE_TICKET;

        // The response handler is constructed on this thread just below, so a Looper must exist
        // here before client.post is called.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onSuccess())");

                Message result = null;

                try {

                    // Java guarantees UTF-8, so the UnsupportedEncodingException catch below is
                    // not expected to fire.
                    String response = new String(responseBody, "UTF-8");

                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onSuccess(response)) : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Android's getString also turns a boolean true into "true", so the server
                        // may send either form.
                        String resultValue = jsonObject.getString("rtv");
                        final BroadcastInfo fanData = new BroadcastInfo();

                        if (resultValue.equals("true")) {
                            Object jsonObj = jsonObject.get("ticket_info");

                            // If ticket_info is missing or not an object, the empty BroadcastInfo
                            // is still reported with arg1 1.
                            if (jsonObj instanceof JSONObject) {
                                JSONObject ticketData = (JSONObject) jsonObj;
                                fanData.vodKey = vodKey;
                                fanData.bjNick = ticketData.getString("bj_nick");
                                fanData.joinLevel = ticketData.getInt("enter_pan_level");
                                // Level 127 takes its name from the totalPay string resource and
                                // never reads enter_pan_level_name.
                                fanData.joinLevelName = fanData.joinLevel == 127 ? context.getResources().getString(R.string.totalPay) : ticketData.getString("enter_pan_level_name");
                                fanData.myLevel = ticketData.getInt("user_pan_level");
                                fanData.myLevelName = ticketData.getString("user_pan_level_name");
                                fanData.joinTicketCount = ticketData.getInt("enter_ticket_amount");
                                fanData.myTicketCount = ticketData.getInt("user_ticket_cnt");
                                fanData.haveGold = ticketData.getInt("user_gold");
                                fanData.saleTicketCount = ticketData.getInt("sell_ticket_amount");
                                fanData.broadcastCount = ticketData.getInt("sell_ticket_cnt");
                                fanData.saleGold = ticketData.getInt("sell_ticket_gold");

                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.bjNick) : " + fanData.bjNick);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinLevel) : " + fanData.joinLevel);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinLevelName) : " + fanData.joinLevelName);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myLevel) : " + fanData.myLevel);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myLevelName) : " + fanData.myLevelName);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinTicketCount) : " + fanData.joinTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myTicketCount) : " + fanData.myTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.haveGold) : " + fanData.haveGold);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleTicketCount) : " + fanData.saleTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleTicketSet) : " + fanData.broadcastCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleGold) : " + fanData.saleGold);

                            }

                            result = handlerResult.obtainMessage(3321, 1, 0, fanData);

                        } else {
                            // A refusal without "ret" throws here and ends up as the null failure
                            // message below.
                            String resultMSG = jsonObject.getString("ret");
                            result = handlerResult.obtainMessage(3321, 0, 0, resultMSG);
                        }

                    } else {
                        result = handlerResult.obtainMessage(3321, 0, 0, null);
                    }

                    // The return keeps the fallback failure message after the catch from also
                    // being sent.
                    handlerResult.sendMessage(result);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result = handlerResult.obtainMessage(3321, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                // Decoded with the platform default charset. A null body is logged as an empty
                // string.
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3321, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });

    }

    /**
     * Success and refusal both carry the server's "msg" string as obj, with arg1 1 or 0.
     */
    public static void joinFanRoomTicketProcess(final Handler handlerResult, final String mode, final String vodKey) {

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(mode) : " + mode);
        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(vodKey) : " + vodKey);

        addJSONParams("vod_key", vodKey);

        // JOIN_FAN_ROOM_TICKET_PROCESS ends in a slash, so mode becomes the last path segment of
        // the URL.
        String requestUrl = API_URLS[AppController.apiTypePosition] + JOIN_FAN_ROOM_TICKET_PROCESS + mode;

        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(url) : " + requestUrl);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3322, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onSuccess())");

                Message result = null;

                try {

                    String response = new String(responseBody, "UTF-8");

                    AppController.Debug("HttpConnection - joinFanRoomTicketProcess(response) : " + response);

                    if (response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String resultValue = jsonObject.getString("rtv");
                        // "msg" is required even when rtv is not "true". Without it the response
                        // is reported as a null failure.
                        String resultMSG = jsonObject.getString("msg");

                        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(result) : " + resultValue);
                        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(resultMSG) : " + resultMSG);

                        if (resultValue.equals("true")) {
                            result = handlerResult.obtainMessage(3322, 1, 0, resultMSG);
                        } else {
                            result = handlerResult.obtainMessage(3322, 0, 0, resultMSG);
                        }
                    } else {
                        result = handlerResult.obtainMessage(3322, 0, 0, null);
                    }

                    handlerResult.sendMessage(result);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result = handlerResult.obtainMessage(3322, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });

    }

    /**
     * Success sends a UserSession as obj. arg1 is 1 when "ret" is an object carrying login
     * details, and 2 when rtv is "true" but "ret" is not an object. Refusals send the "ret"
     * string.
     */
    public static void join_purchaseVOD(final Handler handlerResult, final String vodKey) {
        AppController.Debug("HttpConnection - join_purchaseVOD(vodKey) : " + vodKey);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        params.put("params", encrypt());
        String requestUrl = API_URLS[AppController.apiTypePosition] + Auth_Purchase_VOD;
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess())");
                Message result;
                try {
                    String response = new String(responseBody, "UTF-8");
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(response)) : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String resultValue = jsonObject.getString("rtv");
                        final UserSession data = new UserSession();
                        if (resultValue.equals("true")) {
                            Object jsonObj = jsonObject.get("vod_info");
                            if (jsonObj instanceof JSONObject) {
                                JSONObject userData = (JSONObject) jsonObj;
                                data.chatHost = userData.getString("v_chat_host");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.chatHost)) : " + data.chatHost);
                                if (!userData.isNull("v_vod_hot_time")) {
                                    // Scaled by 1000, so a value of 90 is stored as 90000. A null
                                    // or absent field leaves hotTime at the UserSession default.
                                    data.hotTime = userData.getLong("v_vod_hot_time") * 1000;
                                }
                            }
                            // Read before the optional fields, so a missing "ret" fails the whole
                            // response even when rtv is "true".
                            Object resultValueObj = jsonObject.get("ret");
                            if (!jsonObject.isNull("gift_dragon_gold_list")) {
                                JSONArray dragonSendList = jsonObject.getJSONArray("gift_dragon_gold_list");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(dragonSendList)) : " + dragonSendList.toString());
                                ArrayList<String> dragonSendUser = new ArrayList<>();
                                // An empty array leaves dragonSendUsers unset rather than empty.
                                if (dragonSendList.length() > 0) {
                                    for (int i = 0; i < dragonSendList.length(); i++) {
                                        // Every entry must have "u_nick", or the whole response is
                                        // reported as a failure.
                                        dragonSendUser.add(dragonSendList.getJSONObject(i).getString("u_nick"));
                                    }
                                    // drop duplicate nicknames
                                    AbstractCollection<String> stringSet = new HashSet<>();
                                    stringSet.addAll(dragonSendUser);
                                    dragonSendUser.clear();
                                    // Going through a HashSet loses the server's order. For
                                    // example, a, b, a becomes two names in no set order.
                                    dragonSendUser.addAll(stringSet);
                                    data.dragonSendUsers = dragonSendUser;
                                    AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.dragonSendUser)) : " + data.dragonSendUsers.size());
                                }
                            }
                            // isAdultSticon keeps its UserSession default when the field is absent
                            // or null.
                            if (!jsonObject.isNull("is_show_sticon19")) {
                                data.isAdultSticon = jsonObject.getBoolean("is_show_sticon19");
                            }
                            AppController.Debug("HttpConnection - join_purchaseVOD(data.isAdultSticon) : " + data.isAdultSticon);
                            if (resultValueObj instanceof JSONObject) {
                                JSONObject resultValues = (JSONObject) resultValueObj;
                                data.login = resultValues.getString("login");
                                data.server = resultValues.getString("server");
                                // The password comes from the "secert" key. It is only ever logged
                                // masked, and should stay that way.
                                data.password = resultValues.getString("secert");
                                data.fanLevel = resultValues.getString("pan_level");
                                data.joinCount = resultValues.getString("max_view");
                                // This path always sets the flag to "true", whatever the server
                                // sent.
                                data.haveJoinFullRoomItem = "true";
                                data.adult = resultValues.getString("adult");
                                data.adult_age = resultValues.getString("adult_birth");
                                data.purchase = resultValues.getString("price");
                                data.isRestriction= resultValues.getString("restriction");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.login)) : " + data.login);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.server)) : " + data.server);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.password)) : " + "****");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.fanLevel)) : " + data.fanLevel);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.joinCount)) : " + data.joinCount);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.adult)) : " + data.adult);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.adult_age)) : " + data.adult_age);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.purchase : " + data.purchase);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.isRestriction : " + data.isRestriction);
                                result = handlerResult.obtainMessage(3077, 1, 0, data);
                            } else {
                                // Only logged. The message carries data, which holds the vod_info
                                // fields but no login details.
                                String resultMSG = jsonObject.getString("ret");
                                AppController.Debug("HttpConnection - join_purchaseVOD(resultValue) : " + resultMSG);
                                result = handlerResult.obtainMessage(3077, 2, 0, data);
                            }
                        } else {
                            String resultMSG = jsonObject.getString("ret");
                            result = handlerResult.obtainMessage(3077, 0, 0, resultMSG);
                        }
                    } else {
                        result = handlerResult.obtainMessage(3077, 0, 0, null);
                    }
                    handlerResult.sendMessage(result);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = handlerResult.obtainMessage(3077, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3077, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });
    }

    // Builds and sends the app's HTTP API calls; the request parameters are collected in
    // the shared JSON object and sent encrypted.

	/**
	 * Asks the server for access to the VOD given by key and replies on replyHandler with what
	 * 3076. arg1 is 0 on failure, 1 when "ret" is an object, and 2 otherwise. arg2 is the
	 * isManager result, and obj is the session, the server's "ret" text, or null.
	 */
	public static void join_vod(final Context context, final Handler replyHandler,
								final String key, final String passWord) {
		AppController.Debug("HttpConnection - join_vod(vodKey) : " + key);
		AppController.Debug("HttpConnection - join_vod(password) : "
				+ (passWord == null || passWord.length() == 0 ? "" : "****"));
		AppController.Debug("HttpConnection - join_vod(userKey) : " + AppController.getInstance().getUserData().key);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", key);

		// passWord must not be null, because this line reads its length. An empty string sends no
		// secret_code.
		if (passWord.length() > 0) addJSONParams("secret_code", passWord);

		params.put("params", encrypt());

		// The response handler is built on the calling thread and needs a Looper there. prepare()
		// runs only when none exists, since preparing a thread twice throws.
		if (Looper.myLooper() == null) Looper.prepare();
		// The base URL is chosen by AppController.apiTypePosition and the endpoint path is
		// appended to it.
		client.post(API_URLS[AppController.apiTypePosition] + Auth_VOD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				// A missing body is logged as an empty string so the failure log never breaks.
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - join_vod(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - join_vod(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - join_vod(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3076, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - join_vod(onSuccess())");
				Message msg;
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - join_vod(onSuccess(response)) : " + response);
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						AppController.Debug("HttpConnection - join_vod(onSuccess(result)) : " + succ);
						if (succ.equals("true")) {
							UserSession data = new UserSession();
							Object vod_obj = obj.get("vod_info");
							if (vod_obj instanceof JSONObject) {
								JSONObject vod = (JSONObject) vod_obj;

								data.chatHost = vod.getString("v_chat_host");
								// Any value other than "Y" means the room is not a fan room.
								if (vod.getString("v_panview_state").equals("Y")) data.isFanRoom = true;
								else data.isFanRoom = false;

								if (!vod.isNull("v_vod_hot_time"))
									data.hotTime = vod.getLong("v_vod_hot_time") * 1000;  //핫타임 시간

								if (!vod.isNull("v_screen_type"))
									data.screenType = vod.getInt("v_screen_type");

								if (!vod.isNull("vi_recommend_cnt"))
									data.reCommendCount = vod.getInt("vi_recommend_cnt");  // 이전 좋아요 카운트
								// If is_quiz is absent or not "1", isQuiz keeps its default.
								if (!vod.isNull("is_quiz"))
									if (vod.getString("is_quiz").equals("1"))
										data.isQuiz = true;
								String vType = vod.getString("v_type");
								// When v_type is "1" the user count comes from vi_viewer_cnt; for
								// every other type it comes from vi_visit_cnt.
								if (vType.equals("1")) {
									if (!vod.isNull("vi_viewer_cnt"))
										data.userCount = vod.getString("vi_viewer_cnt");
								} else {
									if (!vod.isNull("vi_visit_cnt"))
										data.userCount = vod.getString("vi_visit_cnt");
								}

								AppController.Debug("HttpConnection - join_vod(onSuccess(data.chatHost)) : " + data.chatHost);
							}
							// freeze_state is required. If it is missing, a JSONException ends
							// parsing and the caller gets the generic failure at the end.
							data.isFreeze = obj.getBoolean("freeze_state");
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.isFreeze)) : " + data.isFreeze);
							if(!obj.isNull("is_show_sticon19"))
								data.isAdultSticon = obj.getBoolean("is_show_sticon19");

							AppController.Debug("HttpConnection - join_vod(onSuccess(data.isAdultSticon)) : " + data.isAdultSticon);
							// From here on, the session returned by fillTicketData is the object
							// that gets filled in and sent to the caller.
							UserSession session = fillTicketData(obj, data);

							Object ret_obj = obj.get("ret");
							ArrayList<String> dUserList = new ArrayList<>();
							ArrayList<String> lUserList = new ArrayList<>();
							if (!obj.isNull("gift_dragon_gold_list")) {
								JSONArray dragonSendList = obj.getJSONArray("gift_dragon_gold_list");
								AppController.Debug("HttpConnection - join_vod(onSuccess(dragonSendList)) : " + dragonSendList);
								if (dragonSendList.length() > 0) {
									// Only entries whose sge_key is "0" or "65" are collected, and
									// any other key is skipped. Nicknames are kept in order,
									// including duplicates.
									for (int i = 0; i < dragonSendList.length(); i++) {
										JSONObject sendJson = dragonSendList.getJSONObject(i);
										if (sendJson.getString("sge_key").equals("0"))    //드래곤골드
											dUserList.add(sendJson.getString("u_nick"));
										else if (sendJson.getString("sge_key").equals("65"))    //러브
											lUserList.add(sendJson.getString("u_nick"));
									}
									AppController.Debug("HttpConnection - join_vod(onSuccess(data.dragonSendUser)) : " + session.dragonSendUsers.size());
								}
							}

							AppController.Debug("HttpConnection - join_vod(onSuccess(data.dUserList)) : " + dUserList.size());
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.lUserList)) : " + lUserList.size());

							// Both lists are always replaced, so they are empty when
							// gift_dragon_gold_list is absent or null.
							session.dragonSendUsers = dUserList;
							session.loveSendUsers = lUserList;

							// user_levelup_info must be an object. Without it, parsing fails and
							// the caller gets arg1 0 with a null obj.
							session.jsonUserLevelupInfo = obj.getJSONObject("user_levelup_info").toString();
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.jsonUserLevelupInfo)) : " + session.jsonUserLevelupInfo);


							if (ret_obj instanceof JSONObject) {
								JSONObject ret = (JSONObject) ret_obj;

								session.login = ret.getString("login");
								session.server = ret.getString("server");
								session.password = ret.getString("secert");
								session.fanLevel = ret.getString("pan_level");
								session.joinCount = ret.getString("max_view");
								session.haveJoinFullRoomItem = ret.getString("max_view_pass");
								session.adult = ret.getString("adult");
								session.adult_age = ret.getString("adult_birth");
								session.purchase = ret.getString("price");
								session.isRestriction = ret.getString("restriction");
								session.haveTicket = ret.getString("pan_ticket");
								session.blackList = ret.getString("blacklist");

								AppController.Debug("HttpConnection - join_vod(onSuccess(data.login)) : " + session.login);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.server)) : " + session.server);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.password)) : " + session.password);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.fanLevel)) : " + session.fanLevel);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.joinCount)) : " + session.joinCount);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.haveJoinFullRoomItem)) : " + session.haveJoinFullRoomItem);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.adult)) : " + session.adult);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.adult_age)) : " + session.adult_age);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.purchase : " + session.purchase);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.isRestriction : " + session.isRestriction);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.haveTicket : " + session.haveTicket);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.blackList : " + session.blackList);

								// The reply's arg2 carries this value.
								int visit_pass = isManager(obj);

								// 비밀번호가 있는 방에 비밀번호를 입력하고 들어간 경우
								if (passWord.length() > 0 && session.password.equals("false")) {
									Toast.makeText(context, context.getResources().getString(R.string.error_check_password), Toast.LENGTH_SHORT).show();
								}

								msg = replyHandler.obtainMessage(3076, 1, visit_pass, session);
								replyHandler.sendMessage(msg);
								return;
							} else {
								// When "ret" is not an object, the session only holds the vod_info
								// and ticket data filled in above.
								AppController.Debug("HttpConnection - join_vod(resultValue) : " + obj.getString("ret"));

								int visit_full = isManager(obj);
								msg = replyHandler.obtainMessage(3076, 2, visit_full, session);
								replyHandler.sendMessage(msg);
								return;
							}
						} else {
							// When rtv is not "true", the server's "ret" text goes to the caller
							// as obj.
							String extra = obj.getString("ret");
							msg = replyHandler.obtainMessage(3076, 0, 0, extra);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached for an empty body or any parse error. The caller gets arg1 0 and
				// a null obj.
				msg = replyHandler.obtainMessage(3076, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Deletes one recent-view entry and replies with what 3034. The column name for list_key
	 * depends on command. An unrecognised command sends only "mode".
	 */
	public static void lastDataDel(final Handler replyHandler, final String command, final String list_key) {
		AppController.Debug("HttpConnection - favoriteUpdate(mode) : " + command);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("mode", command);
		AppController.Debug("HttpConnection - favoriteUpdate(result) : " + list_key);

		if (command.equals("del_bj")) addJSONParams("uvb_key", list_key);
		else if (command.equals("del_pg")) addJSONParams("uvp_key", list_key);
		else if (command.equals("del_vod")) addJSONParams("uvv_key", list_key);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_DEL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastDataDel(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastDataDel(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastDataDel(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3034, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastDataDel(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						AppController.Debug("HttpConnection - lastDataDel(result) : " + succ);
						if (succ.equals("true")) {
							// The command is returned as obj so the caller knows which list to
							// refresh. Its arg1 is 1 on success and 0 when rtv is not "true".
							Message msg = replyHandler.obtainMessage(3034, 1, 0, command);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3034, 0, 0, command);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty body or a parse error gives a null obj, unlike a server rejection,
				// which carries the command.
				Message msg = replyHandler.obtainMessage(3034, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads the recently viewed BJ list, newest first, into AppController and signals what 3031.
	 * The message carries only success (arg1 1) or failure (arg1 0), never the data.
	 */
	public static void lastViewBJ(final Handler replyHandler) {
		AppController.Debug("HttpConnection - lastViewBJ()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest");

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_BJ, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastViewBJ(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - lastViewBJ(onSuccess())");
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						if (succ.equals("true")) {
							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(rtv))__________true");
							// "ret" is read as a string and parsed again, so it works whether the
							// server nests it as an object or as JSON text.
							String data = obj.getString("ret");

							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(data))__________\n : " + data);

							JSONObject json = new JSONObject(data);
							JSONArray lists = json.getJSONArray("List");
							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ChatUserData> last_BJ_List = new ArrayList<>();
							// One malformed entry throws and aborts the whole list. In that case
							// the stored list is left as it was.
							for (int i = 0; i < lists.length(); i++) {
								JSONObject set = lists.getJSONObject(i);
								ChatUserData temp = new ChatUserData();
								temp.lastViewKey = set.getInt("uvb_key");
								temp.lastViewDate = set.getString("uvb_reg_date");
								temp.bjKey = set.getInt("pb_key");
								temp.vodKey = set.getString("vod_key");
								temp.siteKey = set.getString("site_key");
								temp.likeCount = set.getInt("pi_recommend_cnt");
								temp.visitCount = set.getString("pi_visit_cnt");
								temp.todayVisitCount = set.getString("pi_today_visit_cnt");
								temp.nickName = set.getString("u_nick");
								temp.rankScore = set.getString("pi_score");
								// The photo URL is the base image path with the numeric BJ key
								// appended, so key 123 gives base + "123".
								temp.photo_url = AppController.getInstance().getBaseImgPath() + temp.bjKey;

								last_BJ_List.add(temp);
							}
							AppController.getInstance().setLast_BJ_Datas(last_BJ_List);
							Message msg = replyHandler.obtainMessage(3031, 1, 0, null);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads the recently viewed program list, newest first, into AppController and signals what
	 * 3032. Success and failure follow the same pattern as lastViewBJ.
	 */
	public static void lastViewPROGRAM(final Handler replyHandler) {
		AppController.Debug("HttpConnection - lastViewPROGRAM()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest");

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_PROGRAM, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess())");
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						if (succ.equals("true")) {
							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(rtv))__________true");
							String data = obj.getString("ret");

							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(data))__________\n : " + data);

							JSONObject json = new JSONObject(data);
							JSONArray lists = json.getJSONArray("List");
							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ScheduleData> last_PROGRAM_List = new ArrayList<ScheduleData>();
							for (int i = 0; i < lists.length(); i++) {
								JSONObject set = lists.getJSONObject(i);
								ScheduleData pd = new ScheduleData();

								pd.lastViewKey = set.getString("uvp_key");
								pd.siteKey = set.getString("site_key");
								pd.key = set.getString("pp_key");
								pd.vodKey = set.getString("vod_key");
								pd.fanBookKey = set.getString("pb_key");
								pd.title = set.getString("pp_subject");
								pd.content = set.getString("pp_content");
								pd.totalVisitCount = set.getString("pi_visit_cnt");
								pd.todayVisitCount = set.getString("pi_today_visit_cnt");
								pd.startDate = set.getString("pp_start_date");
								pd.endDate = set.getString("pp_end_date");
								// The background image is addressed by the fan book key (pb_key),
								// not by the program key.
								pd.backgroundPath = AppController.getInstance().getBaseImgPath() + pd.fanBookKey;
								last_PROGRAM_List.add(pd);


								AppController.Debug("HttpConnection(downData)-- pd.key : " + pd.key);
								AppController.Debug("HttpConnection(downData)-- pd.title : " + pd.title);
								AppController.Debug("HttpConnection(downData)-- pd.backgroundPath : " + pd.backgroundPath);
							}
							// The stored list is replaced only after every entry has parsed.
							AppController.getInstance().setLast_PROGRAM_Datas(last_PROGRAM_List);
							Message msg = replyHandler.obtainMessage(3032, 1, 0, null);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

    /*
     * Static request helpers. Each posts to API_URLS[AppController.apiTypePosition] plus an endpoint
     * path, stores the parsed result in AppController and reports to the given Handler with a fixed
     * what code, where arg1 is 1 for success and 0 for failure.
     */

    /**
     * Fetches the last-viewed VOD list filtered by the v_type in sort, always ordered newest
     * first, and replaces the stored list. The result is reported with message 3033.
     */
    public static void lastViewVOD(final Handler handler, String sort) {
        AppController.Debug("HttpConnection - lastViewVOD()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("v_type", sort);
        AppController.Debug("HttpConnection - lastViewVOD(vType) : " + sort);
        addJSONParams("search_sort", "newest");

        // All addJSONParams calls come before encrypt(), and its result is sent as the single
        // "params" form field.
        params.put("params", encrypt());

        // The response handler built for post() looks up the calling thread's Looper, and a
        // background thread may have none. The null check matters because prepare() throws if the
        // thread already has a Looper.
        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_VOD, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - lastViewVOD(onSuccess())");

                try {
                    // UTF-8 is always supported on Android, so the UnsupportedEncodingException
                    // branch exists only to satisfy the checked exception.
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    // An empty body counts as failure, the same as rtv not being "true".
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - lastViewVOD(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);
                        // The reply is an envelope. "rtv" must be the string "true", and "ret" is
                        // read as a string and parsed as JSON a second time. Any other rtv value
                        // reports failure, and so does a missing rtv, through JSONException.
                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);
                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<SearchLiveItem> list = new ArrayList<SearchLiveItem>();
                            for( int i = 0; i < lists.length(); i++ ){
                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(lists) -> array start  " + i);
                                JSONObject listItem = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();

                                vd.key = listItem.getString("vod_key");
                                vd.lastViewKey = listItem.getInt("uvv_key");
                                vd.siteKey = listItem.getInt("site_key");
                                vd.bjKey = listItem.getInt("pb_key");
                                vd.bjNick = listItem.getString("u_nick");
                                vd.title = listItem.getString("v_subject");
                                vd.thumPath = listItem.getString("v_vod_img");
                                vd.vod_url = listItem.getString("v_vod_url");
                                vd.type = listItem.getString("v_type");
                                vd.price = listItem.getString("v_price");
                                vd.adult = listItem.getString("v_adult_state");
                                vd.likeCount = listItem.getString("vi_recommend_cnt");
                                vd.passWord = listItem.getString("v_secert");
                                // v_panview_level arrives as a string and is parsed to int.
                                vd.grade = Integer.parseInt(listItem.getString("v_panview_level"));
                                vd.quality = listItem.getString("v_quality_type");
                                vd.viewCount = listItem.getString("vi_visit_cnt");
                                vd.newTag = listItem.getInt("reg_diff");
                                vd.thumnail_path = listItem.getString("thumbnail");
                                vd.duration = AppController.getDuration(listItem.getString("vi_runtime"));
                                vd.date = listItem.getString("v_reg_date");

                                // isNull is true both for a missing key and for JSON null, so in
                                // either case the optional field keeps the SearchLiveItem default.
                                if( !listItem.isNull("gift_dragon_gold") ){
                                    vd.dragonCount = listItem.getInt("gift_dragon_gold");
                                }

                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.thumPath) : "+vd.thumPath);
                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.thumnail_path) : "+vd.thumnail_path);

                                // The key is looked for in the whole "ret" text, not in this item.
                                // Once any item in the reply has v_youtube_yn, every item is read
                                // with getString, and an item without it throws JSONException,
                                // which reports the whole reply as failed.
                                if( data.contains("v_youtube_yn") ){
                                    if( listItem.getString("v_youtube_yn").equals("Y") ){
                                        vd.isYoutube = true;
                                    }
                                }

                                if( !listItem.isNull("full_vod_key") ){
                                    vd.fullVodKey = listItem.getString("full_vod_key");
                                }

                                if( !listItem.isNull("vi_device_type") ){
                                    vd.deviceType = listItem.getInt("vi_device_type");
                                }

                                if( !listItem.isNull("v_allow_video_chat") ){
                                    vd.allow_video_chat = listItem.getString("v_allow_video_chat");
                                }

                                list.add(vd);

                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.deviceType) : "+vd.deviceType);
                            }

                            // The stored last-viewed list is replaced whole; this request has no
                            // paging.
                            AppController.getInstance().setLast_VOD_Datas(list);

                            // Message 3033 has arg1 1 on success and 0 on every failure path,
                            // including the network failure below. obj is always null.
                            msg = handler.obtainMessage(3033, 1, 0, null);
                        } else {
                            msg = handler.obtainMessage(3033, 0, 0, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3033, 0, 0, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3033, 0, 0, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3033, 0, 0, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody may be null on failure and is then logged as empty.
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3033, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads one page of the ranked list selected by token, 4011 for LIST_BJ_VETERAN and 4012 for
     * LIST_BJ_NEW, starting at offset. Offset 0 replaces the cached list; any other offset appends
     * to it. The result is reported with message 3004.
     */
    public static void listBJData(final Handler handler, final int token, final int offset, int limit) {
        AppController.Debug("HttpConnection - listBJData()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);

        String url = "";
        // Only tokens 4011 and 4012 select an endpoint. Any other token leaves url empty and the
        // post goes to "".
        if( token == 4011 ){
            url = API_URLS[AppController.apiTypePosition] + LIST_BJ_VETERAN;
        } else if( token == 4012 ){
            url = API_URLS[AppController.apiTypePosition] + LIST_BJ_NEW;
        }

        params.put("params", encrypt());

        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                AppController.Debug("HttpConnection - listBJData(onSuccess())");

                try {
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - listBJData(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);
                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - listBJData(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - listBJData(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);
                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - listBJData(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<ChatUserData> list = new ArrayList<ChatUserData>();
                            for( int i = 0; i < lists.length(); i++ ){
                                JSONObject listItem = lists.getJSONObject(i);
                                ChatUserData bd = new ChatUserData();

                                bd.bjKey = listItem.getInt("pb_key");
                                // Here site_key is read as a string, while lastViewVOD reads the
                                // same key with getInt.
                                bd.siteKey = listItem.getString("site_key");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.bjKey) : "+bd.bjKey);
                                bd.visitCount = listItem.getString("pi_visit_cnt");
                                bd.todayVisitCount = listItem.getString("pi_today_visit_cnt");
                                bd.vodKey = listItem.getString("vod_key");
                                bd.nickName = listItem.getString("u_nick");
                                bd.rnKey = listItem.getString("rn_key");
                                bd.rank = listItem.getString("rank");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.rank) : "+bd.rank);
                                bd.rankScore = listItem.getString("pi_score");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.rankScore) : "+bd.rankScore);
                                // The photo URL is the base image path with the numeric key
                                // appended. For example, a base of "img/" and a pb_key of 57 give
                                // "img/57".
                                bd.photo_url = AppController.getInstance().getBaseImgPath() + bd.bjKey;
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.photo_url) : "+bd.photo_url);

                                list.add(bd);
                            }

                            // Page 0 clears the cached list and then sets the new one. Later pages
                            // are appended in arrival order, so the cache stays ordered only if
                            // pages arrive in order.
                            if( offset == 0 ){
                                if( token == 4011 ){
                                    AppController.getInstance().getList_VeteranBJ_Datas().clear();
                                    AppController.getInstance().setList_VeteranBJ_Datas(list);
                                } else if( token == 4012 ){
                                    AppController.getInstance().getList_NewBJ_Datas().clear();
                                    AppController.getInstance().setList_NewBJ_Datas(list);
                                }
                            } else {
                                if( token == 4011 ){
                                    for( int i = 0; i < list.size(); i++ )
                                        AppController.getInstance().getList_VeteranBJ_Datas().add(list.get(i));
                                } else if( token == 4012 ){
                                    for( int i = 0; i < list.size(); i++ )
                                        AppController.getInstance().getList_NewBJ_Datas().add(list.get(i));
                                }
                            }
                            // Success sends arg2 as 0, while every failure below sends the
                            // requested offset in arg2. The handler therefore learns the offset
                            // only from a failed reply.
                            msg = handler.obtainMessage(3004, 1, 0, null);
                        } else {
                            msg = handler.obtainMessage(3004, 0, offset, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3004, 0, offset, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3004, 0, offset, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3004, 0, offset, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - listBJData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listBJData(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3004, 0, offset, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads one page of live entries for theme code type. type also keys the cached list in
     * AppController, and cate is always sent as 0. The result is reported with message 3002.
     */
    public static void listLiveData(final Handler handler, final int type, final int offset, int limit, String sort) {
        AppController.Debug("HttpConnection - listLiveData(cateKey) : " + type);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("cate", 0);
        addJSONParams("theme_code", type);
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        addJSONParams("search_sort", sort);

        AppController.Debug("HttpConnection - listLiveData(inputData(cateKey)) : " + type);
        AppController.Debug("HttpConnection - listLiveData(inputData(offset)) : " + offset);
        AppController.Debug("HttpConnection - listLiveData(inputData(limit)) : " + limit);
        AppController.Debug("HttpConnection - listLiveData(inputData(sort)) : " + sort);

        params.put("params", encrypt());

        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIST_LIVE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                AppController.Debug("HttpConnection - listLiveData(onSuccess())");

                try {
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - listLiveData(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);

                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);

                            // total_count is read only for logging, yet getInt throws if it is
                            // missing or not numeric. A reply without it fails the whole page.
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(totalDataCount)) : " + jsonData.getInt("total_count"));

                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - listLiveData(onSuccess(lists))"+"__________\n : "+lists);

                            ArrayList<SearchLiveItem> list = new ArrayList<SearchLiveItem>();
                            for( int i = 0; i < lists.length(); i++ ){
                                JSONObject listItem = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();


                                vd.key = listItem.getString("vod_key");
                                vd.type = listItem.getString("v_type");
                                vd.title = listItem.getString("v_subject");
                                vd.content = listItem.getString("v_content");
                                vd.thumPath = listItem.getString("v_vod_img");
                                vd.streamHost = listItem.getString("v_stream_host");
                                // When the item has no image, a thumbnail path is built from the
                                // stream host and the vod key instead.
                                if( vd.thumPath.length() <= 0 )
                                    vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
                                vd.bjKey = listItem.getInt("pb_key");
                                vd.vod_url = listItem.getString("v_vod_url");
                                vd.bjNick = listItem.getString("u_nick");
                                vd.adult = listItem.getString("v_adult_state");
                                vd.likeCount = listItem.getString("vi_recommend_cnt");
                                vd.quality = listItem.getString("v_quality_type");
                                // The viewer count arrives as a string and is parsed to int.
                                vd.stackUserCount = Integer.parseInt(listItem.getString("vi_viewer_cnt"));
                                vd.grade = Integer.parseInt(listItem.getString("v_panview_level"));
                                vd.startTime = listItem.getString("v_reg_date");
                                vd.newTag = listItem.getInt("reg_diff");

                                vd.thumnail_path = listItem.getString("thumbnail");

                                vd.duration = AppController.getDuration(listItem.getString("vi_runtime"));
                                vd.price = listItem.getString("v_price");

                                vd.viewCount = listItem.getString("vi_visit_cnt");
                                vd.date = listItem.getString("v_reg_date");

                                if( !listItem.isNull("gift_dragon_gold") ){
                                    vd.dragonCount = listItem.getInt("gift_dragon_gold");
                                }

                                // The tag is the index within this page only. With offset 20 the
                                // first item still gets tag 0, so the tag does not match the
                                // item's position in the appended cached list.
                                vd.tag = i;

                                // Any value other than "Y" counts as false. The key must be
                                // present, or the page fails through JSONException.
                                if( listItem.getString("v_panview_state").equals("Y") ){
                                    vd.isFanRoom = true;
                                } else {
                                    vd.isFanRoom = false;
                                }
                                if( listItem.getString("pi_ticket_is_use").equals("Y") ){
                                    vd.isTicketUse = true;
                                } else {
                                    vd.isTicketUse = false;
                                }
                                // Both ticket fields are required ints; a missing or non-numeric
                                // value fails the page.
                                vd.ticketCount = listItem.getInt("pi_ticket_amount");
                                vd.ticketSet = listItem.getInt("pi_ticket_cnt");

                                // Same whole-text key test as in lastViewVOD, with the same effect
                                // on items that lack the key.
                                if( data.contains("v_youtube_yn") ){
                                    if( listItem.getString("v_youtube_yn").equals("Y") ){
                                        vd.isYoutube = true;
                                    }
                                }

                                if( !listItem.isNull("vi_device_type") ){
                                    vd.deviceType = listItem.getInt("vi_device_type");
                                }

                                if( !listItem.isNull("v_allow_video_chat") ){
                                    vd.allow_video_chat = listItem.getString("v_allow_video_chat");
                                }

                                AppController.Debug("HttpConnection - listLiveData()_____"+i+"_____");
                                AppController.Debug("HttpConnection - listLiveData(vd.key) : "+vd.key);
                                AppController.Debug("HttpConnection - listLiveData(vd.type) : "+vd.type);
                                AppController.Debug("HttpConnection - listLiveData(vd.bjKey) : "+vd.bjKey);
                                AppController.Debug("HttpConnection - listLiveData(vd.title) : "+vd.title);
                                AppController.Debug("HttpConnection - listLiveData(vd.content) : "+vd.content);
                                AppController.Debug("HttpConnection - listLiveData(vd.thumPath) : "+vd.thumPath);
                                AppController.Debug("HttpConnection - listLiveData(vd.vod_url) : "+vd.vod_url);
                                AppController.Debug("HttpConnection - listLiveData(vd.bjNick) : "+vd.bjNick);
                                AppController.Debug("HttpConnection - listLiveData(vd.viewCount) : "+vd.viewCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.adult) : "+vd.adult);
                                AppController.Debug("HttpConnection - listLiveData(vd.likeCount) : "+vd.likeCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.quality) : "+vd.quality);
                                AppController.Debug("HttpConnection - listLiveData(vd.stackUserCount) : "+vd.stackUserCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.grade) : "+vd.grade);
                                AppController.Debug("HttpConnection - listLiveData(vd.isFanRoom) : "+vd.isFanRoom);
                                AppController.Debug("HttpConnection - listLiveData(vd.isTicketUse) : "+vd.isTicketUse);
                                AppController.Debug("HttpConnection - listLiveData(vd.ticketCount) : "+vd.ticketCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.ticketSet) : "+vd.ticketSet);
                                AppController.Debug("HttpConnection - listLiveData(vd.newTag) : "+vd.newTag);
                                AppController.Debug("HttpConnection - listLiveData(vd.thumnail_path) : "+vd.thumnail_path);
                                AppController.Debug("HttpConnection - listLiveData(vd.duration) : "+vd.duration);
                                AppController.Debug("HttpConnection - listLiveData(vd.price) : "+vd.price);
                                AppController.Debug("HttpConnection - listLiveData(vd.dragonCount) : "+vd.dragonCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.allow_video_chat) : "+vd.allow_video_chat);

                                list.add(vd);
                            }

                            // Page 0 replaces the cached list for this type. Later pages are
                            // appended to the list returned by getLiveData(type) in arrival order.
                            if( offset == 0 ){
                                AppController.getInstance().setLiveData(type, list);
                            } else {
                                for( int i = 0; i < list.size(); i++ )
                                    AppController.getInstance().getLiveData(type).add(list.get(i));
                            }

                            // Unlike 3004, success here also carries offset in arg2, so the
                            // handler can tell a first page from a later one.
                            msg = handler.obtainMessage(3002, 1, offset, null);
                        } else {
                            msg = handler.obtainMessage(3002, 0, offset, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3002, 0, offset, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3002, 0, offset, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3002, 0, offset, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - lisetLiveData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                // Failure reports arg1 0 with the requested offset, the same as a failed parse.
                AppController.Debug("HttpConnection - listLiveData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listLiveData(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3002, 0, offset, null);
                handler.sendMessage(msg);
            }
        });
    }

    /*
     * Static request helpers. Each method posts one encrypted request and reports the outcome to the
     * given Handler as a Message whose arg1 is 1 on success and 0 on any failure.
     */

    /**
     * Fetches one page of replay videos for theme cate starting at offset, caches it in
     * AppController and posts what 3003.
     */
    public static void listVodData(final Handler resultHandler, final int cate, final int offset, int limit, String sort, String vtype) {
        AppController.Debug("HttpConnection - listVodData(cate) : " + cate);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        // The cate field is always sent as 0. The caller's cate goes out as theme_code and also
        // keys the cached list.
        addJSONParams("cate", 0);
        addJSONParams("theme_code", cate);
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        addJSONParams("v_type", vtype);
        addJSONParams("search_sort", sort);

        AppController.Debug("HttpConnection - listVodData(inputData(cate)) : " + cate);
        AppController.Debug("HttpConnection - listVodData(inputData(offset)) : " + offset);
        AppController.Debug("HttpConnection - listVodData(inputData(limit)) : " + limit);
        AppController.Debug("HttpConnection - listVodData(inputData(vodType)) : " + vtype);
        AppController.Debug("HttpConnection - listVodData(inputData(sort)) : " + sort);

        // apiTypePosition must index inside API_URLS, and it selects the base URL that the path is
        // appended to.
        String url = API_URLS[AppController.apiTypePosition] + LIST_VOD_REPLAY;
        // encrypt() is called after all the addJSONParams calls above and its result is sent as
        // the "params" field, so new fields must be added before this line.
        params.put("params", HttpConnection.encrypt());
        // The anonymous response handler below is created on this thread. A thread without a
        // Looper gets one prepared here first.
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - listVodData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    // An empty body is treated the same as an rtv other than "true": a failure
                    // message with arg1 0.
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - listVodData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            AppController.Debug("HttpConnection - listVodData(onSuccess(rtv))__________true");

                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - listVodData(onSuccess(data))__________\n : " + data);

                            // ret holds the payload as a JSON document in string form, so it is
                            // parsed a second time. total_count is only logged, not stored.
                            json = new JSONObject(data);
                            AppController.Debug("HttpConnection - listVodData(onSuccess(totalDataCount)) : " + json.getInt("total_count"));

                            JSONArray lists = json.getJSONArray("List");
                            AppController.Debug("HttpConnection - listVodData(onSuccess(lists.length()) : " + lists.length());

                            ArrayList<SearchLiveItem> videoDatas = new ArrayList<>();
                            for (int i = 0; i < lists.length(); i++) {
                                JSONObject sr = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();
                                AppController.Debug("HttpConnection(listVodData)--" + i + " -----------------------------");
                                vd.key = sr.getString("vod_key");
                                vd.siteKey = sr.getInt("site_key");
                                vd.bjKey = sr.getInt("user_key");
                                vd.bjNick = sr.getString("u_nick");
                                vd.title = sr.getString("v_subject");
                                vd.thumPath = sr.getString("v_vod_img");
                                vd.vod_url = sr.getString("v_vod_url");
                                vd.type = sr.getString("v_type");
                                vd.price = sr.getString("v_price");
                                vd.adult = sr.getString("v_adult_state");
                                vd.pgState = sr.getString("v_pg_state");
                                vd.likeCount = sr.getString("vi_recommend_cnt");
                                vd.passWord = sr.getString("v_secert");
                                // Both counts arrive as strings. vi_viewer_cnt is parsed into
                                // stackUserCount, while vi_visit_cnt below stays text in
                                // viewCount.
                                vd.stackUserCount = Integer.parseInt(sr.getString("vi_viewer_cnt"));
                                vd.grade = Integer.parseInt(sr.getString("v_panview_level"));
                                vd.quality = sr.getString("v_quality_type");
                                vd.viewCount = sr.getString("vi_visit_cnt");
                                vd.newTag = sr.getInt("reg_diff");
                                vd.thumnail_path = sr.getString("thumbnail");
                                vd.duration = AppController.getDuration(sr.getString("vi_runtime"));
                                vd.date = sr.getString("v_reg_date");
                                // isNull is true both when the key is absent and when it is JSON
                                // null. In either case the field keeps its SearchLiveItem default,
                                // and the same holds for the optional fields below.
                                if (!sr.isNull("gift_dragon_gold")) {
                                    vd.dragonCount = sr.getInt("gift_dragon_gold");
                                }
                                // The check runs against the whole ret text, not this item. Once
                                // any item carries v_youtube_yn, the key is read from every item.
                                // isYoutube stays at its default unless the value is exactly "Y".
                                if (data.contains("v_youtube_yn")) {
                                    if (sr.getString("v_youtube_yn").equals("Y"))
                                        vd.isYoutube = true;
                                }
                                if (!sr.isNull("full_vod_key")) {
                                    vd.fullVodKey = sr.getString("full_vod_key");
                                }
                                if (!sr.isNull("vi_device_type")) {
                                    vd.deviceType = sr.getInt("vi_device_type");
                                }
                                if (!sr.isNull("v_allow_video_chat")) {
                                    vd.allow_video_chat = sr.getString("v_allow_video_chat");
                                }
                                videoDatas.add(vd);

                                AppController.Debug("HttpConnection - listVodData(vd.key) : " + vd.key);
                                AppController.Debug("HttpConnection - listVodData(vd.type) : " + vd.type);
                                AppController.Debug("HttpConnection - listVodData(vd.stackUserCount) : " + vd.stackUserCount);
                                AppController.Debug("HttpConnection - listVodData(vd.viewCount) : " + vd.viewCount);
                                AppController.Debug("HttpConnection - listVodData(vd.newTag) : " + vd.newTag);
                                AppController.Debug("HttpConnection - listVodData(vd.thumnail_path) : " + vd.thumnail_path);
                            }
                            // A first page (offset 0) replaces the cached list for cate. Any other
                            // offset appends to the list already stored under cate, so it relies
                            // on an earlier offset-0 call having stored one, and pages are
                            // appended in the order their responses arrive.
                            if (offset == 0) AppController.getInstance().setVodData(cate, videoDatas);
                            else {
                                for (int i = 0; i < videoDatas.size(); i++) {
                                    AppController.getInstance().getVodData(cate).add(videoDatas.get(i));
                                }
                            }
                            // what is 3003, arg1 is 1 for success, and arg2 echoes offset so the
                            // receiver can tell a first page from a later one. Each handled
                            // outcome below sends exactly one such message with arg1 0.
                            resultHandler.sendMessage(resultHandler.obtainMessage(3003, 1, offset, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A null body is logged as an empty string. A non-null body is decoded with the
                // platform default charset, for logging only.
                AppController.Debug("HttpConnection - listVodData(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - listVodData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listVodData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
            }
        });
    }

    // ////////////////////////////////////////////////////
    // 라이브 정보
    // ///////////////////////////////////////////////////
    public static void liveData(final Handler resultHandler, String cateKey) {
        // Loads one broadcast's details, keyed by cateKey and sent as vod_key, into
        // AppController's current live item. Posts what 3020 with arg2 always 0.
        AppController.Debug("HttpConnection - liveData(cateKey) : " + cateKey);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("vod_key", cateKey);

        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition] + LIVE_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - liveData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - liveData(onSuccess(data))__________\n : " + data);

                            // The Info fields overwrite the current live item in place rather than
                            // building a new one. If parsing fails partway, fields set before the
                            // failure keep their new values.
                            JSONObject info = new JSONObject(data).getJSONObject("Info");
                            // The mapping here is the reverse of listVodData: viewCount takes
                            // vi_viewer_cnt as text, and stackUserCount takes vi_visit_cnt as an
                            // int.
                            AppController.getInstance().getCurrentLiveData().title = info.getString("v_subject");
                            AppController.getInstance().getCurrentLiveData().bjNick = info.getString("u_nick");
                            AppController.getInstance().getCurrentLiveData().viewCount = info.getString("vi_viewer_cnt");
                            AppController.getInstance().getCurrentLiveData().stackUserCount = info.getInt("vi_visit_cnt");

                            AppController.Debug("HttpConnection - liveData(onSuccess(title)) : " + AppController.getInstance().getCurrentLiveData().title);
                            AppController.Debug("HttpConnection - liveData(onSuccess(bjNick)) : " + AppController.getInstance().getCurrentLiveData().bjNick);
                            AppController.Debug("HttpConnection - liveData(onSuccess(viewCount)) : " + AppController.getInstance().getCurrentLiveData().viewCount);
                            AppController.Debug("HttpConnection - liveData(onSuccess(stackUserCount)) : "
                                    + AppController.getInstance().getCurrentLiveData().stackUserCount);
                            resultHandler.sendMessage(resultHandler.obtainMessage(3020, 1, 0, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - lisetLiveData(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - listLiveData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listLiveData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
            }
        });
    }

    /**
     * Loads the rank themes with their videos, replaces the stored rank list, and posts what 3005
     * with arg2 always 0.
     */
    public static void listRankData(final Handler resultHandler) {
        AppController.Debug("HttpConnection - listRankData()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        // This request adds no fields with addJSONParams before encrypt().
        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition] + LIST_RANK, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - listRankData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - listRankData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            AppController.Debug("HttpConnection - listRankData(onSuccess(rtv))__________true");

                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - listRankData(onSuccess(data))__________\n : " + data);

                            json = new JSONObject(data);
                            JSONArray UncommonLists = json.getJSONArray("uncommon");

                            ArrayList<ThemeInfo> UncommonDatas = new ArrayList<>();
                            for (int i = 0; i < UncommonLists.length(); i++) {
                                ThemeInfo uc_data = new ThemeInfo();

                                JSONObject uncommon = UncommonLists.getJSONObject(i);

                                uc_data.key = uncommon.getString("sr_key");
                                uc_data.siteKey = uncommon.getString("site_key");
                                uc_data.title = uncommon.getString("sr_app_title");
                                // Only carriage returns are stripped from the title; other
                                // whitespace is kept.
                                uc_data.title = uc_data.title.replace("\r", "");
                                // Image fields arrive as paths and are prefixed with
                                // IMAGE_MAIN_URL. For example, a path "a.png" becomes
                                // IMAGE_MAIN_URL + "a.png".
                                uc_data.titleImage = AppController.IMAGE_MAIN_URL
                                        + uncommon.getString("sr_app_title_img");
                                uc_data.titleBackImage = AppController.IMAGE_MAIN_URL
                                        + uncommon.getString("sr_app_title_bg");
                                uc_data.content = uncommon.getString("sr_content");
                                uc_data.date = uncommon.getString("sr_reg_date");

                                AppController.Debug("HttpConnection - listRankData(uc_data.title)" + uc_data.title);
                                AppController.Debug("HttpConnection - listRankData(uc_data.titleImage)" + uc_data.titleImage);
                                AppController.Debug("HttpConnection - listRankData(uc_data.titleBackImage)" + uc_data.titleBackImage);

                                JSONArray videoDatas = uncommon.getJSONArray("List");
                                AppController.Debug("HttpConnection - listRankData(videoDatas)__________size : " + videoDatas.length());
                                for (int j = 0; j < videoDatas.length(); j++) {
                                    JSONObject sr = videoDatas.getJSONObject(j);
                                    SearchLiveItem vd = new SearchLiveItem();
                                    // childCount counts every video in the theme, so it can exceed
                                    // the three slots filled in videoDatas.
                                    uc_data.childCount++;

                                    vd.key = sr.getString("vod_key");
                                    vd.siteKey = sr.getInt("site_key");
                                    vd.type = sr.getString("v_type");
                                    vd.bjKey = sr.getInt("user_key");
                                    vd.bjNick = sr.getString("u_nick");
                                    vd.title = sr.getString("v_subject");
                                    vd.thumPath = sr.getString("v_vod_img");
                                    vd.vod_url = sr.getString("v_vod_url");
                                    vd.price = sr.getString("v_price");
                                    vd.adult = sr.getString("v_adult_state");
                                    vd.pgState = sr.getString("v_pg_state");
                                    vd.viewCount = sr.getString("vi_viewer_cnt");
                                    vd.likeCount = sr.getString("vi_recommend_cnt");

                                    // As in listVodData, this checks the whole ret text, so once
                                    // any video has the key it is read from every video.
                                    if (data.contains("v_youtube_yn")) {
                                        if (sr.getString("v_youtube_yn").equals("Y"))
                                            vd.isYoutube = true;
                                    }

                                    if (!sr.isNull("full_vod_key")) {
                                        vd.fullVodKey = sr.getString("full_vod_key");
                                    }

                                    if (!sr.isNull("vi_device_type")) {
                                        vd.deviceType = sr.getInt("vi_device_type");
                                    }

                                    if (!sr.isNull("v_allow_video_chat")) {
                                        vd.allow_video_chat = sr.getString("v_allow_video_chat");
                                    }

                                    AppController.Debug("HttpConnection - listRankData(vd.thumPath) : " + vd.thumPath);
                                    // only the first three videos are kept per theme
                                    if (j < 3) {
                                        uc_data.videoDatas[j] = vd;
                                    }
                                }
                                UncommonDatas.add(uc_data);
                            }
                            // Replaces the whole stored rank list on each successful call. On any
                            // failure the previous list is left as it was.
                            AppController.getInstance().setListRankData(UncommonDatas);

                            resultHandler.sendMessage(resultHandler.obtainMessage(3005, 1, 0, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController
                        .Debug("HttpConnection - listRankData(onFailure(responseBody)) : "
                                + ((responseBody != null) ? new String(responseBody, 0,
                                responseBody.length) : ""));
                AppController.Debug("HttpConnection - listRankData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listRankData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
            }
        });
    }

    /*
     * Static helpers for the live-broadcast API calls. Each call posts to the base URL chosen by
     * AppController.apiTypePosition and reports back through the given Handler with exactly one
     * Message. arg1 is 1 on success and 0 on any failure.
     */


    /**
     * Fetches the gift item groups, builds a GiftBundle and replaces the app-wide one with it.
     * Replies with what 3022.
     */
    public static void liveEffectItemList(final Handler callback){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();
        params.put("params", encrypt());

        // The response handler built in the post call below attaches to the calling thread's
        // Looper, so one has to exist first. Looper.prepare() throws if the thread already has
        // one, hence the check.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_EFFECT_ITEM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveEffectItemList(onSuccess())");

                String response = "";
                try {
                    // A null body would throw here outside both catch clauses; an empty body skips
                    // parsing and falls through to the failure message.
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveEffectItemList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        // getString coerces the value, so both a JSON true and the string "true"
                        // pass. Any other value falls through to the failure message.
                        String result = json.getString("rtv");
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - liveEffectItemList(result) : " + "true");

                            GiftBundle data = new GiftBundle();

                            String ret = json.getString("ret");
                            // "ret" holds the payload, parsed again as its own object; getString
                            // also returns an embedded object as JSON text, so either form parses.
                            JSONObject retData = new JSONObject(ret);

                            // get() throws if "p_items" is absent, which fails the whole call. A
                            // present but non-object value just leaves p_Item unassigned.
                            Object item = retData.get("p_items");

                            if( item instanceof JSONObject){

                                JSONObject o = (JSONObject) item;
                                LiveItem pItem = new LiveItem();
                                pItem.key = o.getInt("sg_key");
                                // Type codes used in this bundle: 2 for the p item, 0 for f items,
                                // 1 for m items.
                                pItem.liveItemType = 2;
                                pItem.name = o.getString("sg_name");
                                // Image paths arrive relative and are prefixed with the main URL.
                                pItem.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                pItem.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.key) : " + pItem.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.liveItemType) : " + pItem.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.name) : " + pItem.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.imgPath) : " + pItem.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.goldValue) : " + pItem.goldValue);

                                data.p_Item = pItem;
                            }

                            // Unlike p_items, both "f_items" and "m_items" are required arrays; a
                            // missing one throws and the call reports failure.
                            JSONArray fItem = retData.getJSONArray("f_items");
                            for(int i = 0; i < fItem.length(); i ++){

                                JSONObject o = fItem.getJSONObject(i);
                                LiveItem fItems = new LiveItem();
                                fItems.key = o.getInt("sg_key");
                                fItems.liveItemType = 0;
                                fItems.name = o.getString("sg_name");
                                fItems.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                fItems.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(fItem)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.key) : " + fItems.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.liveItemType) : " + fItems.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.name) : " + fItems.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.imgPath) : " + fItems.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.goldValue) : " + fItems.goldValue);

                                data.f_Items.add(fItems);
                                // t_Items collects every f and m item so it can be sorted as one
                                // list; f_Items and m_Items keep server order.
                                data.t_Items.add(fItems);
                            }

                            JSONArray mItem = retData.getJSONArray("m_items");
                            for(int i = 0; i < mItem.length(); i ++) {

                                JSONObject o = mItem.getJSONObject(i);
                                LiveItem mItems = new LiveItem();
                                mItems.key = o.getInt("sg_key");
                                mItems.liveItemType = 1;
                                mItems.name = o.getString("sg_name");
                                mItems.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                mItems.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(mItem)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.key) : " + mItems.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.liveItemType) : " + mItems.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.name) : " + mItems.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.imgPath) : " + mItems.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.goldValue) : " + mItems.goldValue);

                                data.m_Items.add(mItems);
                                data.t_Items.add(mItems);
                            }

                            Collections.sort(data.t_Items, goldValueComparator);

                            // The bundle is stored before the success message goes out, so the
                            // receiver can read it straight away.
                            AppController.getInstance().setItemDatas(data);

                            Message msg = callback.obtainMessage(3022, 1, 0, null);
                            callback.sendMessage(msg);

                            // Returning here keeps the shared failure message below from also
                            // being sent.
                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for an empty body, a non-true rtv or a JSON error.
                Message msg = callback.obtainMessage(3022, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3022, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Always sends mode "add" with vod_key 0, keyed only by pbkey. Replies with what 3108; obj
     * carries the server's "ret" text when the response parsed.
     */
    public static void liveFavoriteUpdate(final Handler callback, int pbkey){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        AppController.Debug("HttpConnection - vodFavoriteUpdate(pbkey) : " + pbkey);

        addJSONParams("mode", "add");
        addJSONParams("vod_key", 0);
        addJSONParams("pb_key", pbkey);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_UPDATE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - vodFavoriteUpdate(response) : " + response);

                    if(response.length() > 0){
                        JSONObject json = new JSONObject(response);
                        String result = json.getString("rtv");
                        // "ret" is read before rtv is checked, so a response without it counts as
                        // a parse failure and obj is null even when rtv is true.
                        String ret = json.getString("ret");

                        AppController.Debug("HttpConnection - vodFavoriteUpdate(result) : " + result);

                        // Both outcomes pass "ret" back so the receiver can show the server's
                        // message either way.
                        if(result.equals("true")){
                            Message msg = callback.obtainMessage(3108, 1, 0, ret);
                            callback.sendMessage(msg);
                            return;
                        } else {
                            Message msg = callback.obtainMessage(3108, 0, 0, ret);
                            callback.sendMessage(msg);
                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only reached on an empty body or a parse error; obj is null here, unlike the rtv
                // branches.
                Message msg = callback.obtainMessage(3108, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3108, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches sticons for the current live broadcast, attaches them to the bundle from
     * getItemDatas() and replies with what 3028.
     */
    public static void liveGiftSticonList(final Handler callback){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        // The key is taken from the current live data at call time, not passed in.
        addJSONParams("vod_key", AppController.getInstance().getCurrentLiveData().key);

        AppController.Debug("HttpConnection - liveGiftSticonList(vodKey) : " + AppController.getInstance().getCurrentLiveData().key);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_GIFT_STICON_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveGiftSticonList(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveGiftSticonList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        String result = json.getString("rtv");
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - liveGiftSticonList(result) : " + "true");

                            String ret = json.getString("ret");
                            JSONObject retData = new JSONObject(ret);

                            JSONArray list = retData.getJSONArray("sticon_list");

                            ArrayList<Sticon> data = new ArrayList<Sticon>();

                            for(int i = 0; i < list.length(); i ++) {

                                JSONObject o = list.getJSONObject(i);
                                Sticon sticon = new Sticon();
                                sticon.key = o.getInt("sti_key");
                                sticon.name = o.getString("sti_name");
                                sticon.img_path = AppController.getInstance().getMainURL() + o.getString("sti_web_thum");

                                AppController.Debug("HttpConnection - liveGiftSticonList(stion)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.key) : " + sticon.key);
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.name) : " + sticon.name);
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.name) : " + sticon.img_path);

                                // get() throws if "user_sticon" is absent. A null or other
                                // non-object value means the user holds none, so count is 0.
                                Object cntItem = o.get("user_sticon");
                                if( cntItem instanceof JSONObject){
                                    JSONObject cnt = (JSONObject) cntItem;
                                    sticon.count = cnt.getInt("ui_store_cnt");

                                    AppController.Debug("HttpConnection - liveGiftSticonList(stion.count) : " + sticon.count);
                                } else {
                                    sticon.count = 0;

                                    AppController.Debug("HttpConnection - liveGiftSticonList(stion.count) : " + sticon.count);
                                }

                                data.add(sticon);
                            }

                            // Sorting by count puts the sticons the user owns first and the
                            // zero-count ones last.
                            Collections.sort(data, countComparator);

                            // This sets a field on the bundle getItemDatas() returns now rather
                            // than replacing the bundle itself.
                            AppController.getInstance().getItemDatas().giftSticonData = data;

                            Message msg = callback.obtainMessage(3028, 1, 0, null);
                            callback.sendMessage(msg);

                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = callback.obtainMessage(3028, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3028, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the shop lists for a broadcast, stores each list and a combined list on
     * AppController and replies with what 3029. getGoldcon gates the sticon19 list and getEtc
     * gates the item list; goldcon and sticon lists are always read.
     */
    public static void liveItemList(final Handler callback, String vodkey, boolean getGoldcon, boolean getEtc){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        addJSONParams("vod_key", vodkey);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_ITEM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveEffectItemList(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveEffectItemList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        // This endpoint uses a different envelope: a numeric rslt_cd where 0 means
                        // success, with the payload under rslt_set.
                        int result = json.getInt("rslt_cd");
                        if(result == 0){
                            AppController.Debug("HttpConnection - liveEffectItemList(result) : " + "true");

                            new GiftBundle();

                            String ret = json.getString("rslt_set");
                            JSONObject retData = new JSONObject(ret);

                            ArrayList<ShopItem> goldconList = new ArrayList<>();
                            ArrayList<ShopItem> sticonList = new ArrayList<>();
                            ArrayList<ShopItem> sticon19List = new ArrayList<>();
                            ArrayList<ShopItem> itemList = new ArrayList<>();

                            // A missing or JSON-null list leaves its list empty instead of failing
                            // the call.
                            if(!retData.isNull("goldcon_list")) {
                                JSONArray jsonArray = retData.getJSONArray("goldcon_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ShopItem goldcon = new ShopItem();

                                    goldcon.key = jsonObject.getInt("comm_sn");
                                    goldcon.name = jsonObject.getString("title");
                                    goldcon.gold = jsonObject.getInt("price_su");
                                    // Image paths here are used as given, without the main-URL
                                    // prefix the other calls add.
                                    goldcon.imgPath = jsonObject.getString("mobile_img");
                                    // Type codes in the combined list: 1 goldcon, 2 sticon, 3
                                    // sticon19, 4 item.
                                    goldcon.type = 1;

                                    goldconList.add(goldcon);
                                }
                            }

                            if(!retData.isNull("sticon_list")) {
                                JSONArray jsonArray = retData.getJSONArray("sticon_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ShopItem sticon = new ShopItem();

                                    sticon.key = jsonObject.getInt("comm_sn");
                                    sticon.name = jsonObject.getString("title");
                                    sticon.gold = jsonObject.getInt("price_su");
                                    sticon.imgPath = jsonObject.getString("mobile_img");
                                    sticon.type = 2;

                                    sticonList.add(sticon);
                                }
                            }
                            if(getGoldcon) {
                                // Read only when getGoldcon is true; otherwise sticon19List stays
                                // empty.
                                if (!retData.isNull("sticon19_list")) {
                                    JSONArray jsonArray = retData.getJSONArray("sticon19_list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ShopItem sticon19 = new ShopItem();

                                        sticon19.key = jsonObject.getInt("comm_sn");
                                        sticon19.name = jsonObject.getString("title");
                                        sticon19.gold = jsonObject.getInt("price_su");
                                        sticon19.imgPath = jsonObject.getString("mobile_img");
                                        sticon19.type = 3;

                                        sticon19List.add(sticon19);
                                    }
                                }
                            }

                            if(getEtc) {
                                if (!retData.isNull("item_list")) {
                                    JSONArray jsonArray = retData.getJSONArray("item_list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ShopItem item = new ShopItem();
                                        item.key = jsonObject.getInt("comm_sn");
                                        item.name = jsonObject.getString("title");
                                        item.gold = jsonObject.getInt("price_su");
                                        item.imgPath = jsonObject.getString("mobile_img");
                                        AppController.Debug("HttpConnection - liveEffectItemList(item.imgPath) : " + item.imgPath);
                                        // "item_desc" is required for every item; a missing one
                                        // fails the whole call.
                                        item.content = jsonObject.getString("item_desc");

                                        // When "available_gift" is missing or null, isGift keeps
                                        // its ShopItem default. Any value other than "Y" counts as
                                        // not giftable.
                                        if (!jsonObject.isNull("available_gift")) {
                                            if (jsonObject.getString("available_gift").equals("Y")) {
                                                item.isGift = true;
                                            } else {
                                                item.isGift = false;
                                            }
                                        }

                                        item.type = 4;
                                        itemList.add(item);
                                    }
                                    AppController.Debug("HttpConnection - liveEffectItemList(itemList.size) : " + itemList.size());
                                    // Pad the item list with empty entries up to five
                                    if (itemList.size() < 5) {
                                        int add_item = 5 - itemList.size();
                                        for (int i = 0; i < add_item; i++) {
                                            AppController.Debug("HttpConnection - liveEffectItemList(add_item) : " + i);
                                            // Padding entries keep every ShopItem default,
                                            // including type, so they never carry the item code 4.
                                            ShopItem item = new ShopItem();
                                            itemList.add(item);
                                        }
                                    }
                                }
                            }

                            // Built in the order goldcon, sticon, sticon19, then items, padding
                            // included. With 3 goldcons, 4 sticons, no sticon19 and 2 items it
                            // holds 3 + 4 + 0 + 5 = 12 entries.
                            ArrayList<ShopItem> SendItemData = new ArrayList<>();

                            for(int i = 0; i < goldconList.size(); i++){
                                SendItemData.add(goldconList.get(i));
                            }
                            for(int i = 0; i < sticonList.size(); i++){
                                SendItemData.add(sticonList.get(i));
                            }
                            for(int i = 0; i < sticon19List.size(); i++){
                                SendItemData.add(sticon19List.get(i));
                            }
                            for(int i = 0; i < itemList.size(); i++){
                                SendItemData.add(itemList.get(i));
                            }

                            // All five lists are stored before the success message is sent.
                            AppController.getInstance().setSendItemDatas(SendItemData);

                            AppController.getInstance().setLiveGoldconDatas(goldconList);
                            AppController.getInstance().setLiveSticonDatas(sticonList);
                            AppController.getInstance().setLiveSticonAdultDatas(sticon19List);
                            AppController.getInstance().setLiveItemDatas(itemList);

                            AppController.Debug("HttpConnection - liveEffectItemList(LiveGoldconDatas) : " + AppController.getInstance().getLiveGoldconDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveSticonDatas) : " + AppController.getInstance().getLiveSticonDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveSticonAdultDatas) : " + AppController.getInstance().getLiveSticonAdultDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveItemDatas) : " + AppController.getInstance().getLiveItemDatas().size());


                            Message msg = callback.obtainMessage(3029, 1, 0, null);
                            callback.sendMessage(msg);

                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = callback.obtainMessage(3029, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3029, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /*
     * Static helpers for the API calls. Each posts a request and reports back through a Handler
     * Message. The what code names the call, arg1 is 1 for success and 0 for failure, and obj carries
     * a server message or value when there is one.
     */

    /**
     * Logs in with userInfo and fills that same instance from the "Info" block. Every outcome is
     * reported as what 7018; arg1 is 1 only when the full profile parsed and was stored.
     */
    public static void login(final Context context, final Handler handler, final UserInfo userInfo) {
        AppController.Debug("HttpConnection - login()");

        final AsyncHttpClient client = getClient();
        addHeaderInfo(client);
        RequestParams params = getParams();
        params.setContentEncoding("UTF-8");
        addJSONParams("version", AppController.VERSION); // 버전정보
        addJSONParams("os_type", "A");
        addJSONParams("api_ver", "1.2.0");
        addJSONParams("user_join_type", userInfo.joinType);
        addJSONParams("user_id", userInfo.id);
        addJSONParams("user_pw", userInfo.passWord);
        AppController.Debug("HttpConnection - login(userData.email) : " + userInfo.email);
        // The password is logged only as a mask; keep the real value out of the debug log.
        AppController.Debug("HttpConnection - login(userData.passWord) : " + "****");
        AppController.Debug("HttpConnection - login(userData.joinType) : " + userInfo.joinType);

        // encrypt() takes no arguments, so every addJSONParams call for this request must come
        // before this line.
        params.put("params", encrypt());

        // Looper.prepare() throws if the thread already has a Looper, hence the check. The
        // response handler below binds to the calling thread's Looper when it is created.
        if (Looper.myLooper() == null)
            Looper.prepare();

        // The endpoint is the selected base URL plus the path constant, e.g. base +
        // "/User/UserLoginInfo".
        client.post(API_URLS[AppController.apiTypePosition]  + LOGIN, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - login(onSuccess())");

                        try {
                            // An empty body skips parsing and falls through to a plain failure
                            // message.
                            String response = new String(responseBody, StandardCharsets.UTF_8);

                            final Message message;
                            if (response.length() > 0) {
                                AppController.Debug("HttpConnection - login(onSuccess(response)) : " + response);

                                // The local "object" shadows the static request field, so parsing
                                // here does not touch it.
                                JSONObject object = new JSONObject(response);

                                // "rtv" is compared as text. A JSON boolean true also reads as
                                // "true" through getString.
                                String result = object.getString("rtv");
                                if (result.equals("true")) {
                                    AppController.Debug("HttpConnection - login(onSuccess(rtv))__________" + "true");
                                    // 로그인 정보는 ret 에 JSON  보내면 파싱
                                    String userDatas = object.getString("ret");
                                    // "ret" is read as a string and parsed again below, so the
                                    // server may send the user data as JSON text inside a string.
                                    AppController.Debug("HttpConnection - login(onSuccess(data))__________"+"\n : " + userDatas);

                                    // 로그인 정보는 ret 에 JSON  보내면 파싱
                                    JSONObject data = new JSONObject(userDatas);

                                    // isNull covers both a missing key and a JSON null. The flag
                                    // is only ever set to true here, never cleared.
                                    if ( !data.isNull("maxim_conv_st") ) {
                                        String transferStatus = data.getString("maxim_conv_st");
                                        if (transferStatus.equals("N")) {
                                            userInfo.needToShowTransferDialog = true;
                                        }
                                    }

                                    if ( !data.isNull("maxim_conv_pt") ) {
                                        userInfo.transferGetData = data.getString("maxim_conv_pt");
                                        AppController.Debug("HttpConnection - login : transferGetData : " + userInfo.transferGetData);
                                    }

                                    // A rest user is reported with arg1 0 and the server's "msg"
                                    // in obj. The return skips storing user data, so receivers
                                    // must tell this case apart by obj.
                                    if(!data.isNull("rest_user") && data.getBoolean("rest_user")) {
                                        // The message is obtained before restUserAuth runs but
                                        // sent after it.
                                        final Message message7 = handler.obtainMessage(7018, 0, 0, data.getString("msg"));
                                        AppController.getInstance().restUserAuth(context, data.getString("user_key"));
                                        handler.sendMessage(message7);
                                        return;
                                    }

                                    // From here on, a missing field throws JSONException and the
                                    // catch reports failure. Fields already assigned to userInfo
                                    // stay changed, though setUserData is never reached.
                                    JSONObject user = data.getJSONObject("Info");

                                    userInfo.key = user.getInt("user_key");
                                    userInfo.siteKey = user.getInt("site_key");
                                    userInfo.joinType = user.getString("join_type");
                                    userInfo.userType = user.getString("user_type");
                                    userInfo.nickName = user.getString("user_nick");
                                    userInfo.userLevel = user.getString("user_level");
                                    userInfo.user_BJ_Level = user.getString("user_bj_level");
                                    userInfo.address = user.getString("user_adr");
                                    userInfo.gender = user.getString("user_sex");
                                    userInfo.birth = user.getString("user_birth");
                                    userInfo.phoneNumber = user.getString("user_phone");
                                    userInfo.email = user.getString("user_email");
                                    userInfo.isAdult = user.getString("user_adult");
                                    // The profile path is the base image path followed by the
                                    // numeric key, e.g. key 1234 gives base + "1234".
                                    userInfo.profilePath = AppController.getInstance().getBaseImgPath() + userInfo.key;

                                    AppController.Debug("HttpConnection - login(onSuccess(uData.key)) : " + userInfo.key);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.joinType)) : " + userInfo.joinType);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.userType)) : " + userInfo.userType);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.nickName)) : " + userInfo.nickName);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.userLevel)) : " + userInfo.userLevel);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.user_BJ_Level)) : " + userInfo.user_BJ_Level);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.address)) : " + userInfo.address);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.gender)) : " + userInfo.gender);
                                    AppController.Debug("HttpConnection - login(onSuccess(uData.birth)) : " + userInfo.birth);

                                    // getJSONArray throws if "OrdList" is missing or not an array,
                                    // so an order list is required for a successful login.
                                    JSONArray orderUid = data.getJSONArray("OrdList");

                                    if(orderUid instanceof JSONArray) {
                                        for (int i = 0; i < orderUid.length(); i++) {

                                            JSONObject obj = orderUid.getJSONObject(i);
                                            EndingData endingData = new EndingData();
                                            endingData.key = obj.getInt("ui_item_key");
                                            AppController.Debug("HttpConnection - login(ui_item_key) : " + endingData.key);
                                            endingData.endData = obj.getString("ui_limit_date");
                                            AppController.Debug("HttpConnection - login(ui_limit_date) : " + endingData.endData);
                                            // Entries are appended to the existing list; nothing
                                            // here clears earlier entries.
                                            userInfo.orderVODs.add(endingData);
                                        }
                                    }

                                    // The user is stored only after every field and order entry
                                    // parsed without error.
                                    AppController.getInstance().setUserData(userInfo);
                                    message = handler.obtainMessage(7018, 1, 0);

                                } else {
                                    AppController.Debug("HttpConnection - login(onSuccess(rtv))__________" + "false");
                                    // On a false "rtv", "ret" holds the server's reason and is
                                    // passed to the handler as obj.
                                    String resultValue = object.getString("ret");
                                    AppController.Debug("HttpConnection - login(onSuccess(resultValue)) : " + resultValue);
                                    message = handler.obtainMessage(7018, 0, 0, resultValue);
                                }
                            } else {
                                AppController.Debug("HttpConnection - login(onSuccess(rtv))__________" + "false");
                                // An empty body counts as failure with no obj.
                                message = handler.obtainMessage(7018, 0, 0);
                            }
                            handler.sendMessage(message);
                        } catch (JSONException e) {
                            // Any parse error becomes the same 7018 failure, so the caller always
                            // gets exactly one message.
                            AppController.Debug("HttpConnection - login(JSONException) : " + e.getMessage());
                            e.printStackTrace();
                            final Message message = handler.obtainMessage(7018, 0, 0);
                            handler.sendMessage(message);
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        // responseBody can be null on a network error. When present, it is decoded
                        // with the platform default charset.
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - login(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - login(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - login(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(7018, 0, 0);
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Reports what 3091. obj is always the requested mode, on success and on failure, so the
     * receiver knows which reset it was.
     */
    public static void missionReset(final Handler handler, final String mode , final String vodKey) {
        AppController.Debug("HttpConnection - missionReset(mode) : " + mode);
        AppController.Debug("HttpConnection - missionReset(vodKey) : " + vodKey);
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("mode", mode);
        addJSONParams("vod_key", vodKey);

        // Only the fields added just above belong to this request; keep them before encrypt().
        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + MISSION_RESET, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - missionReset(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - missionReset(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - missionReset(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(3091, 0, 0);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - missionReset(onSuccess())");
                        try {
                            // Decoding with the "UTF-8" name declares
                            // UnsupportedEncodingException, which is caught below.
                            String response = new String(responseBody, "UTF-8");

                            final Message message;
                            if (response.length() > 0) {
                                AppController.Debug("HttpConnection - missionReset(response) : " + response);

                                JSONObject object = new JSONObject(response);
                                String result = object.getString("rtv");
                                AppController.Debug("HttpConnection - missionReset(result) : " + result);

                                if (result.equals("true")) {
                                    message = handler.obtainMessage(3091, 1, 0, mode);
                                } else {
                                    message = handler.obtainMessage(3091, 0, 0, mode);
                                }
                            }else
                                message = handler.obtainMessage(3091, 0, 0,mode);
                            handler.sendMessage(message);
                            // Returning here keeps the fallback below from sending a second
                            // message after a handled response.
                            return;
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Reached only when decoding or JSON parsing threw; the failure still
                        // carries mode.
                        final Message message = handler.obtainMessage(3091, 0, 0, mode);
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Reports what 3331. On success arg1 is 1 and obj is the Boolean "is_exist" from "ret". On a
     * false "rtv", obj is the server's "msg".
     */
    public static void nickCheck(final Handler handler, String nick) {
        AppController.Debug("HttpConnection - nickCheck(nick) : " + nick);
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("user_nickname", nick);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + NICK_CHECK, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - nickCheck(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - nickCheck(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - nickCheck(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(3331, 0, 0);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        try {
                            String response = new String(responseBody, "UTF-8");

                            AppController.Debug("HttpConnection - nickCheck(response) : " + response);
                            Message message;
                            if (response.length() > 0) {

                                JSONObject object = new JSONObject(response);
                                // getBoolean accepts both a JSON boolean and the strings "true"
                                // and "false", unlike the text comparison the other calls use.
                                boolean result = object.getBoolean("rtv");
                                if (result) {
                                    // "ret" is nested JSON read as a string and parsed again.
                                    JSONObject resultStr = new JSONObject(object.getString("ret"));
                                    message = handler.obtainMessage(3331, 1, 0, resultStr.getBoolean("is_exist"));
                                } else
                                    message = handler.obtainMessage(3331, 0, 0, object.getString("msg"));
                            } else
                                message = handler.obtainMessage(3331, 0, 0);
                            handler.sendMessage(message);
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                            final Message message = handler.obtainMessage(3331, 0, 0);
                            handler.sendMessage(message);
                        }
                    }
                });
    }

    /**
     * Sends a plain GET with query parameters to a fixed host instead of the API base URL, so no
     * encrypt() and no shared request fields are involved. Reports what 3317 with the platform
     * type in arg2 and m boxed in obj.
     */
    public static void otherPratformSetting(final Handler handler, final int m, final int platformType, final String tr) {
        AppController.Debug("HttpConnection - otherPratformSetting(m) : " + m);
        AppController.Debug("HttpConnection - otherPratformSetting(bt) : " + platformType);
        AppController.Debug("HttpConnection - otherPratformSetting(tr) : " + tr);
        // Both the current user data and the MAKE_ROOM object must be set before this call; their
        // keys are read directly.
        AppController.Debug("HttpConnection - otherPratformSetting(uk) : " + AppController.getInstance().getUserData().key);
        AppController.Debug("HttpConnection - otherPratformSetting(vk) : " + AppController.getInstance().getMAKE_ROOM().chatKey);

        AsyncHttpClient client = new AsyncHttpClient();

        RequestParams params = new RequestParams();
        params.setContentEncoding("UTF-8");
        params.put("m", m);
        params.put("uk", AppController.getInstance().getUserData().key);
        params.put("vk", AppController.getInstance().getMAKE_ROOM().chatKey);
        params.put("bt", platformType);

        // "tr" is sent only when m is 0 and tr is non-empty. In that case tr must not be null,
        // since its length is read.
        if (m == 0) {
            if(tr.length() > 0) {
                params.put("tr", tr);
            }
        }

        String setting_url = "http://" + ApiConfig.host("broadcast.example") + ":8081/live/chat/rtmp/RTMP.ws?";
        client.get(setting_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String result = "";
                if (responseBody != null)
                    result = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(responseBody)) : " + result);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(error)) : " + error.getMessage());
                final Message message = handler.obtainMessage(3317, 0, platformType, m);
                handler.sendMessage(message);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - otherPratformSetting(onSuccess())");

                Message message;
                try {
                    String response = new String(responseBody, "UTF-8");

                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - otherPratformSetting(onSuccess(response)) : " + response);
                    }
                    // Any response the library treats as success counts as success. The body is
                    // only logged, not checked.
                    message = handler.obtainMessage(3317, 1, platformType, m);
                    handler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    message = handler.obtainMessage(3317, 0, platformType, m);
                    handler.sendMessage(message);
                }

            }
        });
    }

    /**
     * Reports what 3064. On success obj is the "ret" string. On failure obj is absent, a short
     * text for an empty body, or the exception message.
     */
    public static void passwordCheck(final Handler handler, String pass) {
        AsyncHttpClient client = getClient();
        AppController.Debug("HttpConnection - passwordCheck(password) : " + "****");

        RequestParams params = getParams();
        // The join type comes from the stored user data, so a user must already be set.
        addJSONParams("user_join_type", AppController.getInstance().getUserData().joinType);
        AppController.Debug("HttpConnection - passwordCheck(joinType) : " + AppController.getInstance().getUserData().joinType);
        addJSONParams("user_pw", pass);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + CHECK_PASSWORD, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - passwordCheck(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - passwordCheck(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - passwordCheck(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(3064, 0, 0);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - passwordCheck(onSuccess(statusCode)) : " + statusCode);
                        final Message message;
                        try {
                            String response = new String(responseBody, "UTF-8");

                            AppController.Debug("HttpConnection - passwordCheck(response) : " + response);
                            if (response.length() > 0) {
                                JSONObject object = new JSONObject(response);
                                String result = object.getString("rtv");
                                AppController.Debug("HttpConnection - passwordCheck(result) : " + result);
                                if (result.equals("true")) {
                                    String data = object.getString("ret");
                                    message = handler.obtainMessage(3064, 1, 0, data);
                                } else {
                                    message = handler.obtainMessage(3064, 0, 0);
                                }
                                handler.sendMessage(message);
                            } else {
                                // An empty body sends a fixed explanatory string as obj rather
                                // than null.
                                message = handler.obtainMessage(3064, 0, 0,
                                        "response == null || response.length() <=0");
                                handler.sendMessage(message);
                            }
                        } catch (UnsupportedEncodingException e) {
                            // Each catch sends its own failure, so the caller gets exactly one
                            // 3064 message.
                            final Message message2 = handler.obtainMessage(3064, 0, 0, e.getMessage());
                            handler.sendMessage(message2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            final Message message3 = handler.obtainMessage(3064, 0, 0, e.getMessage());
                            handler.sendMessage(message3);
                        }
                    }
                });
    }

    /**
     * Reports what 3040. The stored user's msg is updated only when the server answers "rtv" true,
     * and "ret" is passed as obj either way.
     */
    public static void profileMessageUpdate(final Handler handler, final String msg) {
        AppController.Debug("HttpConnection - profileMessageUpdate(msg) : " + msg);
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("pb_bj_comm", msg);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + PROFILE_CONTENT_UPDATE, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - profileMessageUpdate(onSuccess())");
                        final Message message;
                        try {
                            String response = new String(responseBody, "UTF-8");

                            if (response.length() > 0) {
                                JSONObject object = new JSONObject(response);
                                String result = object.getString("rtv");
                                AppController.Debug("HttpConnection - profileMessageUpdate(result) : " + result);
                                if (result.equals("true")) {
                                    // The local profile message changes before the message is
                                    // sent, so the receiver already sees the new value.
                                    AppController.getInstance().getUserData().msg = msg;
                                    String data = object.getString("ret");
                                    message = handler.obtainMessage(3040, 1, 0, data);
                                } else {
                                    String data = object.getString("ret");
                                    message = handler.obtainMessage(3040, 0, 0, data);
                                }
                                handler.sendMessage(message);
                            } else {
                                message = handler.obtainMessage(3040, 0, 0);
                                handler.sendMessage(message);
                            }
                            // Returning here keeps the fallback failure below from being sent
                            // after a handled response.
                            return;
                        } catch (UnsupportedEncodingException e) {
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        final Message message2 = handler.obtainMessage(3040, 0, 0);
                        handler.sendMessage(message2);
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - profileMessageUpdate(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - profileMessageUpdate(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - profileMessageUpdate(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(3040, 0, 0);
                        handler.sendMessage(message);
                    }
                });
    }

    /**
     * Reports what 3041. msg is a file path; an empty path sends the request with no "user_file"
     * part.
     */
    public static void profileImageUpdate(final Handler handler, final String msg) {
        AppController.Debug("HttpConnection - profileImageUpdate(msg) : " + msg);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        if(msg.length() > 0) {
            File file = new File(msg);
            try {
                // If the file is missing, the exception is only printed and the request still goes
                // out without the file.
                params.put("user_file", file);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        // No addJSONParams call precedes this one, so "params" carries whatever encrypt() produces
        // from the current shared state.
        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + PROFILE_IMAGE_UPDATE, params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                        String result = "";
                        if (responseBody != null)
                            result = new String(responseBody, 0, responseBody.length);
                        AppController.Debug("HttpConnection - profileImageUpdate(onFailure(responseBody)) : " + result);
                        AppController.Debug("HttpConnection - profileImageUpdate(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - profileImageUpdate(onFailure(error)) : " + error.getMessage());
                        final Message message = handler.obtainMessage(3041, 0, 0);
                        handler.sendMessage(message);
                    }

                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - profileImageUpdate(onSuccess(statusCode)) : " + statusCode);
                        final Message message;
                        try {
                            String response = new String(responseBody, "UTF-8");

                            AppController.Debug("HttpConnection - profileImageUpdate(response) : " + response);

                            if (response.length() > 0) {
                                JSONObject object = new JSONObject(response);

                                String result = object.getString("rtv");
                                AppController.Debug("HttpConnection - profileImageUpdate(result) : " + result);
                                if (result.equals("true")) {
                                    String data = object.getString("ret");
                                    message = handler.obtainMessage(3041, 1, 0, data);
                                } else {
                                    String data = object.getString("ret");
                                    message = handler.obtainMessage(3041, 0, 0, data);
                                }
                                handler.sendMessage(message);
                            } else {
                                // An empty body sends a fixed explanatory string as obj, as
                                // passwordCheck does.
                                message = handler.obtainMessage(3041, 0, 0,
                                        "response == null || response.length() <=0");
                                handler.sendMessage(message);
                            }
                        } catch (UnsupportedEncodingException e) {
                            final Message message2 = handler.obtainMessage(3041, 0, 0, e.getMessage());
                            handler.sendMessage(message2);
                        } catch (JSONException e) {
                            e.printStackTrace();
                            final Message message3 = handler.obtainMessage(3041, 0, 0, e.getMessage());
                            handler.sendMessage(message3);
                        }
                    }
                });
    }

    /*
     * Static wrappers for single API calls. Each call builds its fields with addJSONParams, sends the
     * result of encrypt() as the only "params" form field, and answers through a Handler, where arg1
     * is 1 on success and 0 on any failure.
     */

	// -----------------------------------------------------------------

	public static void programDetail_Data(final Handler handler, final int currentPg, String pbKey) {
		// Every outcome sends one message with what 3062. arg2 echoes currentPg so the receiver
		// can tell replies apart, and obj holds the filled StaffData only on success.
		AppController.Debug("HttpConnection - programDetail_Data()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// The field is not added to params directly. It reaches the request only through encrypt()
		// below, so every addJSONParams call must come before that.
		HttpConnection.addJSONParams("pb_key", pbKey);
		AppController.Debug("HttpConnection - programDetail_Data(fanBookKey) : " + pbKey);
		params.put("params", HttpConnection.encrypt());

		// Looper.prepare() throws if the thread already has a Looper, so it is only called on a
		// thread that has none.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// apiTypePosition must be a valid index into API_URLS. An out-of-range value throws here,
		// before any request is made, and no message is sent.
		client.post(API_URLS[AppController.apiTypePosition] + PROGRAM_DETAIL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3062, 0, currentPg, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - programDetail_Data(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					if (result.length() > 0) {
						AppController.Debug("HttpConnection - programDetail_Data(onSuccess())");
						JSONObject obj = new JSONObject(result);

						// getString turns a JSON boolean into text, so both true and "true" pass.
						// Any other value, including "True", takes the failure branch.
						if (obj.getString("rtv").equals("true")) {
							AppController.Debug("HttpConnection - programDetail_Data(onSuccess(rtv))__________true");
							
							// Reading ret as a string and parsing it again works whether the
							// server sends ret as a nested object or as JSON text.
							String data = obj.getString("ret");
							JSONObject dataObj = new JSONObject(data);
							
							String info = dataObj.getString("Info");
							AppController.Debug("HttpConnection - programDetail_Data(onSuccess(totalDataCount)) : "+ info);
							JSONObject infoObj = new JSONObject(info);
							
							String bjInfo = infoObj.getString("bj_info");
							String userInfo = infoObj.getString("user_info");
							
							StaffData sd = new StaffData();
							JSONObject jObject = new JSONObject(bjInfo);
							// getInt accepts a number or numeric text. A missing key throws and
							// ends in the 3062 failure message.
							sd.isOnAir = jObject.getInt("vod_key");
							
							jObject = new JSONObject(userInfo);
							sd.level = jObject.getInt("pl_level");

							// get() throws when FvInfo is absent. A value that is not an object,
							// such as an empty array, is skipped, and favoriteKey keeps its
							// default.
							Object fvInfoObj = dataObj.get("FvInfo");
							if(fvInfoObj instanceof JSONObject) {
								sd.favoriteKey = ((JSONObject)fvInfoObj).getInt("uf_key");
							}

							// The same rule applies to PgInfo: if it is not an object, all the
							// text fields of sd keep their defaults, but the reply still counts as
							// success.
							Object pgInfoObj = dataObj.get("PgInfo");
							if(pgInfoObj instanceof JSONObject) {
								JSONObject pgInfoObject = (JSONObject)pgInfoObj;

								sd.title = pgInfoObject.getString("pp_subject");
								sd.content = pgInfoObject.getString("pp_content");
								sd.bj = pgInfoObject.getString("pp_bj_info");
								sd.pd = pgInfoObject.getString("pp_pd_info");
								sd.writer = pgInfoObject.getString("pp_writer_info");
								sd.staff = pgInfoObject.getString("pp_staff_info");
								sd.cameraStaff = pgInfoObject.getString("pp_camera_staff_info");
								sd.etcStaff = pgInfoObject.getString("pp_etc_info");

							}
							Message msg = handler.obtainMessage(3062, 1, currentPg, sd);
							handler.sendMessage(msg);

						}else {
							Message msg = handler.obtainMessage(3062, 0, currentPg, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3062, 0, currentPg, null);
						handler.sendMessage(msg);
					}
					// The return keeps the fallback below from sending a second message. Only
					// caught exceptions fall through to it, so the handler gets exactly one reply.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached after a JSONException or an unsupported charset. Both report
				// failure the same way an HTTP error does.
				Message msg = handler.obtainMessage(3062, 0, currentPg, null);
				handler.sendMessage(msg);
			}

		});
	}
	
	
	// 구매한 VOD 리스트 가져오기.
	public static void purchaseVodData(final Handler handler, final int offset, final int limit, final String vType) {
		// Loads one page of purchased VODs into AppController. The reply (what 3042) carries no
		// data; arg2 echoes offset, and the list is read from AppController afterwards.
		AppController.Debug("HttpConnection - purchaseVodData(vType) : " + vType);
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("v_type", vType);
		addJSONParams("offset", offset);
		addJSONParams("limit", limit);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + LIST_PURCHASE_VOD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - purchaseVodData(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					if (result.length() > 0) {
						AppController.Debug("HttpConnection - purchaseVodData(onSuccess())");
						JSONObject obj = new JSONObject(result);
						
						if (obj.getString("rtv").equals("true")) {
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(rtv))__________true");
							
							String data = obj.getString("ret");
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(data))__________\n : "+ data);
							
							JSONObject dataObj = new JSONObject(data);
							JSONArray lists = dataObj.getJSONArray("List");
							
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(lists.length()) : " + lists.length());
							
							ArrayList<SearchLiveItem> OnAirData = new ArrayList<>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject jObject = lists.getJSONObject(i);
								SearchLiveItem vd = new SearchLiveItem();

								// 아이템 키 값. ui_item_key
								vd.uf_key = jObject.getString("ui_item_key");

								// vod 키 값. vod_key
								vd.key = jObject.getString("vod_key");

								// 방송인 키 값. pb_key
								vd.bjKey = jObject.getInt("pb_key");

								// 방송인 닉네임. u_nick
								vd.bjNick = jObject.getString("u_nick");

								// VOD 제목. v_subject
								vd.title = jObject.getString("v_subject");

								// 썸네일  패스. v_vod_img
								vd.thumPath = jObject.getString("v_vod_img");

								// VOD 주소. v_vod_url
								vd.vod_url = jObject.getString("v_vod_url");

								// 타입. v_type
								vd.type = jObject.getString("v_type");

								// 가격. v_price
								vd.price = jObject.getString("v_price");

								// 성인여부. v_adult_state
								vd.adult = jObject.getString("v_adult_state");

								// 추천건수. vi_recommend_cnt
								vd.likeCount = jObject.getString("vi_recommend_cnt");

								// 비밀번호. v_secert
								vd.passWord = jObject.getString("v_secert");

								// VOD 시청 등급. v_panview_level
								vd.grade = Integer.parseInt(jObject.getString("v_panview_level"));

								// 화질. v_quality_type
								vd.quality = jObject.getString("v_quality_type");

								// 조회수. vi_visit_cnt
								vd.viewCount = jObject.getString("vi_visit_cnt");

								// 썸네일 패스2. thumbnail
								vd.thumnail_path = jObject.getString("thumbnail");

								// VOD 시청 제한 기간. ui_limit_date
								vd.limitDate = jObject.getString("ui_limit_date");

								// VOD 재생시간. vi_runtime
								vd.duration = AppController.getDuration(jObject.getString("vi_runtime"));

								// 등록일자. v_reg_date
								vd.date = jObject.getString("v_reg_date");

								// isNull is true both for a missing key and for JSON null, so
								// these optional fields keep their defaults in either case.
								if (!jObject.isNull("gift_dragon_gold")) {
								vd.dragonCount = jObject.getInt("gift_dragon_gold");
								}
								
								// This tests the raw ret text, not this item. Once any item in the
								// page has v_youtube_yn, every item is expected to carry it,
								// because getString throws otherwise and the whole page fails.
								if(data.contains("v_youtube_yn")) {
									if(jObject.getString("v_youtube_yn").equals("Y"))
										vd.isYoutube = true;
								}
								
								// Full vod key 값. full_vod_key
								if (!jObject.isNull("full_vod_key")) {
								vd.fullVodKey = jObject.getString("full_vod_key");
								}

								if (!jObject.isNull("vi_device_type")) {
								vd.deviceType = jObject.getInt("vi_device_type");
								}

								if (!jObject.isNull("v_allow_video_chat")) {
								vd.allow_video_chat = jObject.getString("v_allow_video_chat");
								}

								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.type) : " + vd.type);
								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.thumPath) : " + vd.thumPath);
								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.thumnail_path) : " + vd.thumnail_path);

								OnAirData.add(vd);
							}
							
							// Offset 0 replaces the stored list, and any other offset appends in
							// arrival order. Requesting the same nonzero offset twice would add
							// that page again.
							if(offset == 0)
								AppController.getInstance().setPurchase_VOD_Datas(OnAirData);
							else { // 두번째 부터는 add
								for(int i = 0; i < OnAirData.size(); i++)
									AppController.getInstance().getPurchase_VOD_Datas().add(OnAirData.get(i));
							}
							
							Message msg = handler.obtainMessage(3042, 1, offset, null);
							handler.sendMessage(msg);

						}else {
							Message msg = handler.obtainMessage(3042, 0, offset, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3042, 0, offset, null);
						handler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(3042, 0, offset, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3042, 0, offset, null);
				handler.sendMessage(msg);
			}

		});
	}

	public static void reCommenderCheck(final Handler handler, String userId) {
		// Replies with what 3334 and arg2 0. On success obj is the Boolean is_exist. When rtv is
		// false, obj is the server's msg text, and otherwise it is null.
		AppController.Debug("HttpConnection - reCommenderCheck(id) : " + userId);
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("user_id", userId);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + RECOMMENDER_ID_CHECK, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3334, 0, 0, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					AppController.Debug("HttpConnection - reCommenderCheck(response) : " + result);

					if (result.length() > 0) {
						JSONObject obj = new JSONObject(result);

						// getBoolean accepts true or false, or their text in any case. Anything
						// else throws and is answered with a null obj.
						boolean success = obj.getBoolean("rtv");
						if (success) {
							JSONObject ret = new JSONObject(obj.getString("ret"));
							boolean isExist = ret.getBoolean("is_exist");

							Message msg = handler.obtainMessage(3334, 1, 0, isExist);
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(3334, 0, 0, obj.getString("msg"));
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3334, 0, 0, null);
						handler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();

					Message msg = handler.obtainMessage(3334, 0, 0, null);
					handler.sendMessage(msg);
				}
			}
		});


	}

	public static void removeUserAtRtcList(String vod_key, String applicant_user_key) {
		// The caller is never told the outcome because there is no handler. Both callbacks only
		// log.
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", vod_key);
		addJSONParams("applicant_user_key", applicant_user_key);
		AppController.Debug("HttpConnection - removeUserAtRtcList(vod_key) : " + vod_key);
		AppController.Debug("HttpConnection - removeUserAtRtcList(applicant_user_key) : " + applicant_user_key);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}


		client.post(API_URLS[AppController.apiTypePosition] + "/broadcast/remove_video_chat_applicant", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(error)) : " + error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - removeUserAtRtcList(onSuccess())");
				String result = new String(responseBody, StandardCharsets.UTF_8);
				if (result.length() > 0) {
					AppController.Debug("HttpConnection - removeUserAtRtcList(onSuccess(response)) : " + result);
				}
			}
		});
	}

	public static void replayComment_Data(final Handler handler, String vodKey, int offset, int limit) {
		// Loads one page of VOD comments into AppController and replies with what 3100, arg2 set
		// to offset, and no obj.
		AppController.Debug("HttpConnection - replayComment_Data()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		AppController.Debug("HttpConnection - replayComment_Data(userKey) : " + AppController.getInstance().getUserData().key);
		AppController.Debug("HttpConnection - replayComment_Data(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - replayComment_Data(offset) : " + offset);
		AppController.Debug("HttpConnection - replayComment_Data(limit) : " + limit);
		HttpConnection.addJSONParams("vod_key", vodKey);
		HttpConnection.addJSONParams("offset", offset);
		HttpConnection.addJSONParams("limit", limit);
		params.put("params", HttpConnection.encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}


		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_COMMENT_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - replayComment_Data(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");
					if (result.length() > 0) {
						AppController.Debug("HttpConnection - replayComment_Data(onSuccess(response)) : " + result);

						JSONObject obj = new JSONObject(result);


						String resultString = obj.getString("rtv");
						AppController.Debug("HttpConnection - replayComment_Data(onSuccess(result) : " + resultString);
						if (resultString.equals("true")) {
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(rtv))__________true");

							String data = obj.getString("ret");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(data))__________\n : " + data);
							JSONObject dataObj = new JSONObject(data);
							// total_cnt is only logged, but getInt still requires it, so a reply
							// without it fails the whole page.
							int totalCount = dataObj.getInt("total_cnt");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(totalCount) : " + totalCount);
							JSONArray lists = dataObj.getJSONArray("List");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(lists.length()) : " + lists.length());

							ArrayList<CommentInfo> pointComments = new ArrayList<>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject jObject = lists.getJSONObject(i);
								CommentInfo commentInfo = new CommentInfo();
								commentInfo.commentKey = jObject.getInt("vc_key");
								commentInfo.content = jObject.getString("vc_comment");
								commentInfo.date = jObject.getString("vc_reg_date");
								commentInfo.nickName = jObject.getString("u_nick");
								commentInfo.userKey = jObject.getInt("user_key");
								pointComments.add(commentInfo);
							}
							// Same paging rule as the purchase list: offset 0 replaces the stored
							// comments, and other offsets append.
							if(offset == 0)	{
								AppController.getInstance().setVodCommentDatas(pointComments);
							} else { // 두번째 부터는 add
								for(int i = 0; i < pointComments.size(); i++)
									AppController.getInstance().getVodCommentDatas().add(pointComments.get(i));
							}
							Message msg = handler.obtainMessage(3100, 1, offset, null);
							handler.sendMessage(msg);
						}else {
							// ret is read here only for the log. If it is missing, the exception
							// falls through to the single failure message below.
							AppController.Debug("HttpConnection - replayComment_Data(fail() : " + obj.getString("ret"));
							Message msg = handler.obtainMessage(3100, 0, offset, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3100, 0, offset, null);
						handler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(3100, 0, offset, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3100, 0, offset, null);
				handler.sendMessage(msg);
			}

		});
	}

    /*
     * Static helpers that each post one encrypted request and report back to the caller's Handler with
     * a fixed what code, arg1 = 1 on success and 0 on any failure.
     */

	// -----------------------------------------------------------------------------


	static public void replayVodList(final Handler handler, int pb_key, String vod_key){

		// Loads the replay VOD list for pb_key/vod_key into AppController, then sends what 3006 to
		// the handler.
		AppController.Debug("HttpConnection - replayVodList()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest"); //최신순
		addJSONParams("pb_key", pb_key);
		addJSONParams("vod_key", vod_key);

		AppController.Debug("HttpConnection - replayVodList(bjKey) : "+pb_key);
		AppController.Debug("HttpConnection - replayVodList(vodKey) : "+vod_key);
		// Request fields are added before encrypt() is called here; keep any new addJSONParams
		// call above this line.
		params.put("params", encrypt());

		// The response handler created below binds to this thread's Looper, so a thread without
		// one gets a Looper prepared first. The check matters because preparing a second Looper on
		// the same thread throws.
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_VOD_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg;
				AppController.Debug("HttpConnection - replayVodList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					// An empty body counts as a failure, the same as rtv other than "true".
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - replayVodList(onSuccess())");
						JSONObject result_obj = new JSONObject(response);
						String result = result_obj.getString("rtv");
						if (result.equals("true")) {

							AppController.Debug("HttpConnection - replayVodList(onSuccess(rtv))__________" + result);

							// ret is read as text and parsed again. On Android's org.json this
							// works whether the server sends a JSON string or a nested object. The
							// same text is searched at the v_youtube_yn check.
							String data = result_obj.getString("ret");

							AppController.Debug("HttpConnection - replayVodList(onSuccess(data))__________\n : "+data);

							JSONObject obj = new JSONObject(data);
							JSONArray lists = obj.getJSONArray("List");

							AppController.Debug("HttpConnection - replayVodList(onSuccess(lists.length()) : "+lists.length());

							ArrayList<SearchLiveItem> downDatas = new ArrayList<SearchLiveItem>();

							// Every unguarded getString/getInt key is required. One missing key in
							// any item throws JSONException, which sends arg1 = 0 and stores
							// nothing for the whole list.
							for (int i = 0; i < lists.length(); i++) {

								JSONObject list_obj = lists.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.type = "3";
								vd.key = list_obj.getString("vod_key");
								vd.siteKey = list_obj.getInt("site_key");
								vd.bjKey = list_obj.getInt("pb_key");

								vd.bjNick = list_obj.getString("u_nick");
								vd.title = list_obj.getString("v_subject");
								vd.thumPath = list_obj.getString("v_vod_img");
								vd.vod_url = list_obj.getString("v_vod_url");
								vd.type = list_obj.getString("v_type");

								vd.price = list_obj.getString("v_price");
								vd.adult = list_obj.getString("v_adult_state");
								vd.viewCount = list_obj.getString("vi_visit_cnt");
								vd.likeCount = list_obj.getString("pi_favorite_cnt");
								vd.duration = AppController.getDuration(list_obj.getString("vi_runtime"));
								// v_panview_level arrives as a string and must hold a plain
								// integer.
								vd.grade = Integer.parseInt(list_obj.getString("v_panview_level"));
								vd.quality = list_obj.getString("v_quality_type");
								vd.newTag = list_obj.getInt("reg_diff");
								vd.thumnail_path = list_obj.getString("thumbnail");
								vd.date = list_obj.getString("v_reg_date");

								// Optional fields: isNull is true for both a missing key and JSON
								// null, so such items keep SearchLiveItem's defaults.
								if(!list_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = list_obj.getInt("gift_dragon_gold");

								// This checks the whole ret text, not this item. Once any item
								// carries v_youtube_yn, every item must carry it, or getString
								// throws and the whole list is reported as failed.
								if(data.contains("v_youtube_yn") && list_obj.getString("v_youtube_yn").equals("Y"))
									vd.isYoutube = true;

								if(!list_obj.isNull("full_vod_key"))
									vd.fullVodKey =  list_obj.getString("full_vod_key");

								if(!list_obj.isNull("vi_device_type"))
									vd.deviceType = list_obj.getInt("vi_device_type");

								if(!list_obj.isNull("v_allow_video_chat"))
									vd.allow_video_chat = list_obj.getString("v_allow_video_chat");


								downDatas.add(vd);

								AppController.Debug("HttpConnection - replayVodList(downData(vd.key) : "+vd.key);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.vod_url) : "+vd.vod_url);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.type) : "+vd.type);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.price) : "+vd.price);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.deviceType) : "+vd.deviceType);
							}

							// The list is stored before the message is sent, so the handler can
							// read it as soon as it receives arg1 = 1.
							AppController.getInstance().setRePlayVodDatas(downDatas);

							msg = handler.obtainMessage(3006, 1 , 0, null);

						} else {
							msg = handler.obtainMessage(3006, 0 , 0, null);
						}

					} else {
						msg = handler.obtainMessage(3006, 0 , 0, null);
					}

					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg2 = handler.obtainMessage(3006, 0 , 0, null);
					handler.sendMessage(msg2);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg2 = handler.obtainMessage(3006, 0 , 0, null);
					handler.sendMessage(msg2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the body may be null; it is logged only for diagnostics, and the
				// handler always gets arg1 = 0.
				String errorResponse = "";
				if (responseBody != null) {
					errorResponse = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - listVodData(onFailure(responseBody)) : "+errorResponse);
				AppController.Debug("HttpConnection - listVodData(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - listVodData(onFailure(error)) : "+error.getMessage());

				Message msg = handler.obtainMessage(3006, 0 , 0, null);
				handler.sendMessage(msg);
			}
		});

	}



	// -----------------------------------------------------------------------------

	//★통합검색
	/**
	 * 검색
	 */
	static public void searchAllData(final Handler handler, String word){

		// Runs the combined search for word and fills a SearchResults with live, VOD and BJ results,
		// then sends what 3050 to the handler.
		AppController.Debug("HttpConnection - searchAllData(word) : "+word);

		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("q", word);

		params.put("params", encrypt());

		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + SEARCH_ALL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - searchAllData(onSuccess())");
				Message msg;
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - searchAllData(onSuccess())");

						JSONObject result_obj = new JSONObject(response);
						String result = result_obj.getString("rtv");

						AppController.Debug("HttpConnection - searchAllData(onSuccess(result))___________result : "+result);

						if (result.equals("true")) {

							AppController.Debug("HttpConnection - searchAllData(onSuccess(rtv))__________" + result);

							String data = result_obj.getString("ret");

							AppController.Debug("HttpConnection - searchAllData(onSuccess(data))__________\n : "+data);

							JSONObject obj = new JSONObject(data);
							JSONArray searchLiveList = obj.getJSONArray("LiveList");
							JSONArray searchVodList = obj.getJSONArray("VodList");
							JSONArray searchBJList = obj.getJSONArray("BjList");

							SearchResults sd = new SearchResults();

							// The totals come from separate fields, not from the array lengths, so
							// they can differ from the number of items parsed below.
							sd.liveListCount = obj.getInt("total_cnt_live");;
							sd.vodListCount = obj.getInt("total_cnt_vod");;
							sd.bjListCount = obj.getInt("total_cnt_bj");;


							for(int i=0; i<searchLiveList.length(); i++) {

								JSONObject list_obj = searchLiveList.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.key = list_obj.getString("vod_key");
								vd.type = list_obj.getString("v_type");
								vd.title = list_obj.getString("v_subject");
								vd.bjKey = list_obj.getInt("pb_key");
								vd.content = list_obj.getString("v_content");
								vd.thumPath = list_obj.getString("v_vod_img");
								vd.streamHost = list_obj.getString("v_stream_host");
								// An empty live thumbnail is rebuilt from the stream host and key,
								// so v_stream_host must be read before this check.
								if(vd.thumPath.length()<=0)
									vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
								vd.vod_url =  list_obj.getString("v_vod_url");
								vd.bjNick = list_obj.getString("u_nick");
								vd.viewCount = list_obj.getString("vi_viewer_cnt");
								vd.adult = list_obj.getString("v_adult_state");
								vd.likeCount = list_obj.getString("vi_recommend_cnt");
								vd.quality = list_obj.getString("v_quality_type");
								vd.grade = Integer.parseInt(list_obj.getString("v_panview_level"));
								vd.date = list_obj.getString("v_reg_date");
								vd.newTag = list_obj.getInt("reg_diff");
								vd.thumnail_path = list_obj.getString("thumbnail");

								if(!list_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = list_obj.getInt("gift_dragon_gold");

								if(!list_obj.isNull("vi_device_type")) {
									vd.deviceType = list_obj.getInt("vi_device_type");
								}

								if(!list_obj.isNull("v_allow_video_chat")){
									vd.allow_video_chat = list_obj.getString("v_allow_video_chat");
								}


								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.newTag)_live : "+vd.newTag);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.thumnail_path)_live : "+vd.thumnail_path);

								sd.searchLiveDatas.add(vd);
							}


							for(int i=0; i<searchVodList.length(); i++) {

								JSONObject vod_obj = searchVodList.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.key =  vod_obj.getString("vod_key");
								vd.type = vod_obj.getString("v_type");
								vd.bjNick = vod_obj.getString("u_nick");
								vd.bjKey = vod_obj.getInt("pb_key");
								vd.title = vod_obj.getString("v_subject");
								vd.content = vod_obj.getString("v_content");
								vd.thumPath =  vod_obj.getString("v_vod_img");
								vd.vod_url =  vod_obj.getString("v_vod_url");

								vd.likeCount = vod_obj.getString("pi_favorite_cnt");
								vd.adult = vod_obj.getString("v_adult_state");
								vd.duration = AppController.getDuration(vod_obj.getString("vi_runtime"));
								vd.price = vod_obj.getString("v_price");
								vd.quality = vod_obj.getString("v_quality_type");

								vd.viewCount = vod_obj.getString("vi_visit_cnt");
								vd.newTag = vod_obj.getInt("reg_diff");

								vd.thumnail_path = vod_obj.getString("thumbnail");
								vd.date = vod_obj.getString("v_reg_date");

								if(!vod_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = vod_obj.getInt("gift_dragon_gold");

								// As in replayVodList, the presence test covers the whole ret
								// text. An item without v_youtube_yn fails the whole search once
								// any other item has it.
								if(data.contains("v_youtube_yn") && vod_obj.getString("v_youtube_yn").equals("Y"))
									vd.isYoutube = true;

								if(!vod_obj.isNull("full_vod_key"))
									vd.fullVodKey =  vod_obj.getString("full_vod_key");

								if(!vod_obj.isNull("vi_device_type")) {
									vd.deviceType = vod_obj.getInt("vi_device_type");
								}

								if(!vod_obj.isNull("v_allow_video_chat")) {
									vd.allow_video_chat = vod_obj.getString("v_allow_video_chat");
								}


								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.key)_vod : "+vd.key);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.newTag)_vod : "+vd.newTag);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.thumnail_path)_vod : "+vd.thumnail_path);

								sd.searchVodDatas.add(vd);
							}

							for(int i=0; i<searchBJList.length(); i++) {
								JSONObject bj_obj = searchBJList.getJSONObject(i);

								ChatUserData bd = new ChatUserData();

								bd.bjKey = bj_obj.getInt("pb_key");

								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.bjKey) : "+bd.bjKey);
								bd.likeCount = bj_obj.getInt("pi_recommend_cnt");
								bd.todayVisitCount = bj_obj.getString("pi_today_visit_cnt");
								bd.nickName = bj_obj.getString("u_nick");
								bd.rnKey = bj_obj.getString("rn_key");
								bd.rankScore = bj_obj.getString("pi_score");
								bd.vodKey = bj_obj.getString("vod_key");
								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.vodKey) : "+bd.vodKey);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.rankScore) : "+bd.rankScore);


								// The photo URL is the base image path with bjKey appended
								// directly, e.g. base ".../img/" and key 15 give ".../img/15".
								bd.photo_url = AppController.getInstance().getBaseImgPath()+bd.bjKey;

								sd.searchBJDatas.add(bd);
							}

							// The results are stored before 3050 with arg1 = 1 is sent, so the
							// receiver reads them from AppController.
							AppController.getInstance().setSearchDatas(sd);

							msg = handler.obtainMessage(3050, 1 , 0, null);

						} else {
							msg = handler.obtainMessage(3050, 0 , 0, null);
						}
					} else {
						msg = handler.obtainMessage(3050, 0 , 0, null);
					}

					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg2 = handler.obtainMessage(3050, 0 , 0, null);
					handler.sendMessage(msg2);
				} catch (JSONException e) {
					// Any JSON error, including a missing key in a single item, discards all three
					// lists and reports arg1 = 0.
					e.printStackTrace();
					Message msg2 = handler.obtainMessage(3050, 0 , 0, null);
					handler.sendMessage(msg2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String errorResponse = "";
				if (responseBody != null) {
					errorResponse = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - searchAllData(onFailure(responseBody)) : "+errorResponse);
				AppController.Debug("HttpConnection - searchAllData(onFailure(statusCode)) : "+statusCode);

				Message msg = handler.obtainMessage(3050, 0 , 0, null);
				handler.sendMessage(msg);
			}
		});

	}

    /*
     * Static helpers that post one request each to the API and report the outcome to a caller's
     * Handler as a Message. Each call uses its own what code: 3051 for search, 3023 for live sends,
     * 3074 for message actions and 3075 for multi-user messages.
     */

    /**
     * Fetches one page of search results of the given type ("live", "vod" or "bj") from offset
     * start_num. It stores the page in the shared search data and then notifies resultHandler.
     */
    public static void searchSelectData(final Handler resultHandler, String str, final String type, final int start_num, int list_count) {
        AppController.Debug("HttpConnection - searchSelectData(word) : " + str);
        AppController.Debug("HttpConnection - searchSelectData(offset) : " + start_num);
        AppController.Debug("HttpConnection - searchSelectData(limit) : " + list_count);
        AppController.Debug("HttpConnection - searchSelectData(type) : " + type);
        String url = "";
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("q", str);
        addJSONParams("offset", start_num);
        addJSONParams("limit", list_count);

        // An unknown type leaves url empty. Parsing then stores nothing but still reports arg1 1.
        if (type.equals("live")) {
            url = API_URLS[AppController.apiTypePosition] + SEARCH_LIVE;
        } else if (type.equals("vod")) {
            url = API_URLS[AppController.apiTypePosition] + SEARCH_VOD;
        } else if (type.equals("bj")) {
            url = API_URLS[AppController.apiTypePosition] + SEARCH_BJ;
        }
        // Every addJSONParams call for this request comes before encrypt(), whose result is posted
        // under the key "params".
        params.put("params", encrypt());
        // The response handler created below binds to the calling thread's Looper, so a thread
        // without one gets a Looper prepared before the handler is built.
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] _result) {
                AppController.Debug("HttpConnection - searchSelectData(onSuccess())");
                Message xMsg;
                try {
                    String response = new String(_result, "UTF-8");
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - searchSelectData(onSuccess())");
                        JSONObject responseData = new JSONObject(response);
                        String rtv = responseData.getString("rtv");
                        if (rtv.equals("true")) {
                            AppController.Debug("HttpConnection - searchSelectData(onSuccess(rtv))__________" + "true");
                            String data = responseData.getString("ret");
                            AppController.Debug("HttpConnection - searchSelectData(onSuccess(data))__________\n : " + data);

                            JSONObject jobject = new JSONObject(data);
                            JSONArray jsonArray = jobject.getJSONArray("List");
                            int lsize = jsonArray.length();

                            if (type.equals("live") || type.equals("vod")) {

                                ArrayList<SearchLiveItem> list = new ArrayList<SearchLiveItem>();
                                // A missing required key throws JSONException and ends the whole
                                // page as a failure. Stored lists are written only after the loop,
                                // so a half-parsed page never reaches them.
                                for (int i = 0; i < lsize; i++) {
                                    AppController.Debug("HttpConnection - searchSelectData(VIDEO_DATA)__________" + i + "_____");
                                    JSONObject aobject = jsonArray.getJSONObject(i);
                                    SearchLiveItem vd = new SearchLiveItem();
                                    vd.key = aobject.getString("vod_key");
                                    vd.type = aobject.getString("v_type");
                                    vd.title = aobject.getString("v_subject");
                                    vd.content = aobject.getString("v_content");
                                    vd.thumPath = aobject.getString("v_vod_img");
                                    vd.streamHost = aobject.getString("v_stream_host");
                                    // An empty v_vod_img falls back to a thumbnail built from the
                                    // stream host and key.
                                    if (vd.thumPath.length() <= 0) {
                                        vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
                                    }
                                    // Live and VOD results report their view and like counts under
                                    // different keys.
                                    if (type.equals("live")) {
                                        vd.viewCount = aobject.getString("vi_viewer_cnt");
                                        vd.likeCount = aobject.getString("vi_recommend_cnt");
                                    } else if (type.equals("vod")) {
                                        vd.viewCount = aobject.getString("vi_visit_cnt");
                                        vd.likeCount = aobject.getString("pi_favorite_cnt");
                                    }

                                    vd.bjKey = aobject.getInt("user_key");
                                    vd.vod_url = aobject.getString("v_vod_url");
                                    vd.bjNick = aobject.getString("u_nick");
                                    vd.adult = aobject.getString("v_adult_state");
                                    vd.quality = aobject.getString("v_quality_type");
                                    // v_panview_level arrives as a string and is parsed to int
                                    // here.
                                    vd.grade = Integer.parseInt(aobject.getString("v_panview_level"));
                                    vd.price = aobject.getString("v_price");
                                    vd.newTag = aobject.getInt("reg_diff");
                                    vd.thumnail_path = aobject.getString("thumbnail");
                                    // The optional fields below are read only when present and
                                    // non-null, so their defaults from SearchLiveItem stay
                                    // otherwise.
                                    if (!aobject.isNull("gift_dragon_gold")) {
                                        vd.dragonCount = aobject.getInt("gift_dragon_gold");
                                    }

                                    // The test runs on the whole "ret" text, so once any item in
                                    // the page carries v_youtube_yn, every item is read for it,
                                    // and an item without it ends the parse as a failure.
                                    if (data.contains("v_youtube_yn")) {
                                        if (aobject.getString("v_youtube_yn").equals("Y")) {
                                            vd.isYoutube = true;
                                        }
                                    }

                                    if (!aobject.isNull("full_vod_key")) {
                                        vd.fullVodKey = aobject.getString("full_vod_key");
                                    }

                                    if (type.equals("vod")) {
                                        vd.duration = AppController.getDuration(aobject.getString("vi_runtime"));
                                    }

                                    if (!aobject.isNull("vi_device_type")) {
                                        vd.deviceType = aobject.getInt("vi_device_type");
                                    }

                                    if (!aobject.isNull("v_allow_video_chat")) {
                                        vd.allow_video_chat = aobject.getString("v_allow_video_chat");
                                    }
                                    vd.date = aobject.getString("v_reg_date");
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(vd.newTag)_vod : " + vd.newTag);
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(vd.thumnail_path)_vod : " + vd.thumnail_path);
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(vd.key) : " + vd.key);
                                    list.add(vd);
                                }
                                if (type.equals("live")) {
                                    // An offset of 0 replaces the stored list with this new one.
                                    // Any other offset appends, so pages must arrive in order and
                                    // the first page must have been stored before later ones.
                                    if (start_num == 0) {
                                        AppController.getInstance().getSearch_datas().searchLiveDatas = list;
                                    } else {
                                        for (int j = 0; j < list.size(); j++) {
                                            AppController.getInstance().getSearch_datas().searchLiveDatas.add(list.get(j));
                                        }
                                    }
                                } else if (type.equals("vod")) {
                                    if (start_num == 0) {
                                        AppController.getInstance().getSearch_datas().searchVodDatas = list;
                                    } else {
                                        for (int j = 0; j < list.size(); j++) {
                                            AppController.getInstance().getSearch_datas().searchVodDatas.add(list.get(j));
                                        }
                                    }
                                }
                            } else if (type.equals("bj")) {
                                ArrayList<ChatUserData> list = new ArrayList<ChatUserData>();
                                for (int i = 0; i < lsize; i++) {
                                    JSONObject aobject = jsonArray.getJSONObject(i);
                                    ChatUserData bd = new ChatUserData();
                                    bd.bjKey = aobject.getInt("pb_key");
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(bd.bjKey) : " + bd.bjKey);
                                    bd.visitCount = aobject.getString("pi_visit_cnt");
                                    bd.todayVisitCount = aobject.getString("pi_today_visit_cnt");
                                    bd.vodKey = aobject.getString("vod_key");
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(bd.vod_key) : " + bd.vodKey);
                                    bd.nickName = aobject.getString("u_nick");
                                    bd.rnKey = aobject.getString("rn_key");
                                    bd.rankScore = aobject.getString("pi_score");
                                    bd.likeCount = aobject.getInt("pi_recommend_cnt");
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(bd.rankScore) : " + bd.rankScore);
                                    // The photo URL is the base image path with the numeric BJ key
                                    // appended, for example a base ending "/img/" and key 42 give
                                    // "/img/42".
                                    bd.photo_url = AppController.getInstance().getBaseImgPath() + bd.bjKey;
                                    AppController.Debug("HttpConnection - searchSelectData(onSuccess(bd.photo_url) : " + bd.photo_url);
                                    list.add(bd);
                                }
                                if (start_num == 0) {
                                    AppController.getInstance().getSearch_datas().searchBJDatas = list;
                                } else {
                                    for (int j = 0; j < list.size(); j++) {
                                        AppController.getInstance().getSearch_datas().searchBJDatas.add(list.get(j));
                                    }
                                }
                            }

                            // Result protocol for what 3051: arg1 is 1 on success and 0 on any
                            // failure, arg2 echoes start_num and obj echoes type, so the receiver
                            // can tell which tab and page the reply belongs to.
                            xMsg = resultHandler.obtainMessage(3051, 1, start_num, type);
                        } else {
                            xMsg = resultHandler.obtainMessage(3051, 0, start_num, type);
                        }
                    } else
                        xMsg = resultHandler.obtainMessage(3051, 0, start_num, type);

                    resultHandler.sendMessage(xMsg);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // This point is reached only through one of the catch blocks. It reports a failure
                // with the same arg2 and obj so the caller can still match the request.
                xMsg = resultHandler.obtainMessage(3051, 0, start_num, type);
                resultHandler.sendMessage(xMsg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] _result, Throwable error) {
                String response = "";
                if (_result != null)
                    response = new String(_result, 0, _result.length);
                AppController.Debug("HttpConnection - searchSelectData(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - searchSelectData(onFailure(statusCode)) : " + statusCode);
                Message xMsg = resultHandler.obtainMessage(3051, 0, start_num, type);
                resultHandler.sendMessage(xMsg);
            }
        });
    }

    /**
     * Sends gold, a goldcon, a sticon or an item to a live broadcast. The endpoint and key
     * parameter depend on item_type.
     */
    public static void sendLiveItem(Context context, Handler resultHandler, int item_type, int item_key, String vod_key, final boolean isSuq) {
        final Handler handler = resultHandler;
        AppController.Debug("HttpConnection - sendLiveItem(type) : " + item_type);
        AppController.Debug("HttpConnection - sendLiveItem(itemKey) : " + item_key);
        AppController.Debug("HttpConnection - sendLiveItem(vodKey) : " + vod_key);
        AppController.Debug("HttpConnection - sendLiveItem(IsSend) : " + AppController.getInstance().getIsSend());
        String url = "";
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("vod_key", vod_key);

        if (item_type == PortraitLiveView.SEND_TYPE_NONE) {
            addJSONParams("gold", item_key);
            url = "/Broadcast/BroadcastLiveGoldProc";
        } else if (item_type == PortraitLiveView.SEND_TYPE_GOLDCON) {
            addJSONParams("sg_key", item_key);
            url = "/Broadcast/BroadcastLiveGoldconProc";
        } else if (item_type == PortraitLiveView.SEND_TYPE_STICON || item_type == PortraitLiveView.SEND_TYPE_ADULT) {
            addJSONParams("sge_key", item_key);
            url = "/Broadcast/BroadcastLiveSticonProc";
        } else if (item_type == PortraitLiveView.SEND_TYPE_ITEM) {
            addJSONParams("sp_key", item_key);
            // Items go to the item endpoint when isSuq is set and to the gift item endpoint
            // otherwise.
            if (isSuq) {
                url = "/Broadcast/BroadcastLiveItemProc";
            } else {
                url = "/Broadcast/BroadcastLiveGiftItemProc";
            }
        }
        // If item_type matches no branch above, url is still empty here and the post goes to the
        // base API URL alone, with only vod_key in the parameters.
        url = API_URLS[AppController.apiTypePosition] + url;
        params.put("params", encrypt());
        AppController.Debug("HttpConnection - sendItem_time(input)");
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] _result) {
                AppController.Debug("HttpConnection - sendLiveItem(onSuccess())");
                AppController.Debug("HttpConnection - sendItem_time(return)_success");
                Message xMsg;
                try {
                    String response = new String(_result, "UTF-8");
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - sendLiveItem(response) : " + response);
                        ActionResult resultData = new ActionResult();
                        JSONObject responseData = new JSONObject(response);
                        int result = responseData.getInt("rslt_cd");
                        AppController.Debug("HttpConnection - sendLiveItem(result) : " + result);
                        // rslt_cd 0 means the server accepted the send. Any other code is a
                        // rejection whose text is in rslt_msg.
                        if (result == 0) {
                            resultData.result_MSG = responseData.getString("rslt_msg");
                            JSONObject result_SET = responseData.getJSONObject("rslt_set");
                            resultData.result_GOLD = result_SET.getString("gold_cnt");
                            resultData.sendGold = result_SET.getInt("send_gold");
                            // The balance comes back as a string and is parsed into the shared
                            // user data, so the stored gold follows the server's count rather than
                            // a local subtraction.
                            AppController.getInstance().getUserData().gold = Integer.parseInt(resultData.result_GOLD);
                            resultData.jsonUserLevelupInfo = result_SET.getJSONObject("user_levelup_info").toString();
                            AppController.Debug("HttpConnection - sendLiveItem(resultData.result_MSG) : " + resultData.result_MSG);
                            AppController.Debug("HttpConnection - sendLiveItem(resultData.result_GOLD) : " + resultData.result_GOLD);
                            AppController.Debug("HttpConnection - sendLiveItem(resultData.sendGold) : " + resultData.sendGold);
                            AppController.Debug("HttpConnection - sendLiveItem(resultData.jsonUserLevelupInfo) : " + resultData.jsonUserLevelupInfo);
                            // Result protocol for what 3023: arg1 1 carries an ActionResult with
                            // the new gold state. arg1 -1 is a server rejection with only
                            // result_MSG set. arg1 0 means empty body, parse error or network
                            // failure, with a null obj.
                            xMsg = handler.obtainMessage(3023, 1, 0, resultData);
                        } else {
                            resultData.result_MSG = responseData.getString("rslt_msg");
                            xMsg = handler.obtainMessage(3023, -1, 0, resultData);
                        }
                    } else
                        xMsg = handler.obtainMessage(3023, 0, 0, null);

                    handler.sendMessage(xMsg);
                    // The send flag is cleared on every completion path, success or failure, so a
                    // new send can start only after the previous reply has been handled.
                    AppController.getInstance().setIsSend(false);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                xMsg = handler.obtainMessage(3023, 0, 0, null);
                handler.sendMessage(xMsg);

                AppController.getInstance().setIsSend(false);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] _result, Throwable error) {
                AppController.Debug("HttpConnection - sendItem_time(return)_fail");
                String response = "";
                if (_result != null)
                    response = new String(_result, 0, _result.length);
                AppController.Debug("HttpConnection - sendLiveItem(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - sendLiveItem(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - sendLiveItem(onFailure(error)) : " + error.getMessage());
                Message xMsg = handler.obtainMessage(3023, 0, 0, null);
                handler.sendMessage(xMsg);

                AppController.getInstance().setIsSend(false);
            }
        });
    }

    /**
     * Posts one message action selected by mode: insert, insert_multi, delete, report, block,
     * blockout or read. Any other mode sends only "mode".
     */
    public static void sendMSG(final Handler resultHandler, final String mode, final String targetKey, final int type, String nick, int target_key, final String smsg) {
        AppController.Debug("HttpConnection - sendMSG(word) : " + mode);
        AppController.Debug("HttpConnection - sendMSG(msgKey) : " + targetKey);
        AppController.Debug("HttpConnection - sendMSG(msgType) : " + type);
        AppController.Debug("HttpConnection - sendMSG(nick) : " + nick);
        AppController.Debug("HttpConnection - sendMSG(userKey) : " + target_key);
        AppController.Debug("HttpConnection - sendMSG(msg) : " + smsg);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("mode", mode);

        if (mode.equals("insert")) {
            AppController.Debug("HttpConnection - sendMSG(MSG_TYPE_SEND)");
            // A non-empty nick takes precedence over target_key. If nick is empty and target_key
            // is not positive, no recipient field is sent. nick must be non-null here.
            if (nick.length() > 0) {
                addJSONParams("search_text", nick);
            } else if (target_key > 0) {
                addJSONParams("to_user_key", target_key);
            }
            addJSONParams("um_content", smsg);

        } else if (mode.equals("insert_multi")) {
            // In this mode the nick argument carries the multi-user key list.
            addJSONParams("multi_user_key", nick);
            addJSONParams("um_content", smsg);

        } else if (mode.equals("delete")) {
            AppController.Debug("HttpConnection - sendMSG(MSG_TYPE_DELETE)");
            // 0: received message, 1: sent message
            if (type == 0) {
                addJSONParams("umr_key", targetKey);
                addJSONParams("page_type", "receive");
            } else if (type == 1) {
                addJSONParams("ums_key", targetKey);
                addJSONParams("page_type", "send");
            }
        } else if (mode.equals("report") || mode.equals("block") || mode.equals("blockout") || mode.equals("read")) {
            AppController.Debug("HttpConnection - sendMSG(MSG_TYPE_REPORT || MSG_TYPE_BLOCK || MSG_TYPE_BLOCK_OUT || MSG_TYPE_READ)");
            addJSONParams("umr_key", targetKey);
            addJSONParams("page_type", "receive");

        }
        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + MESSAGE_SEND, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] _result) {
                AppController.Debug("HttpConnection - sendMSG(onSuccess())");
                try {
                    String response = new String(_result, "UTF-8");
                    Message xMsg;
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - sendMSG(onSuccess(response)) : " + response);
                        JSONObject responseData = new JSONObject(response);
                        String rtv = responseData.getString("rtv");
                        String resultMSG = responseData.getString("ret");
                        AppController.Debug("HttpConnection - sendMSG(resultMSG) : " + resultMSG);
                        if (rtv.equals("true")) {
                            // Result protocol for what 3074: on success obj is the mode that was
                            // sent. On a server rejection obj is the server's "ret" text. On empty
                            // body, parse error or network failure obj is null.
                            xMsg = resultHandler.obtainMessage(3074, 1, 0, mode);
                        } else {
                            xMsg = resultHandler.obtainMessage(3074, 0, 0, resultMSG);
                        }
                    } else
                        xMsg = resultHandler.obtainMessage(3074, 0, 0, null);

                    resultHandler.sendMessage(xMsg);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message xMsg = resultHandler.obtainMessage(3074, 0, 0, null);
                resultHandler.sendMessage(xMsg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] _result, Throwable error) {
                String response = "";
                if (_result != null)
                    response = new String(_result, 0, _result.length);
                AppController.Debug("HttpConnection - sendMSG(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - sendMSG(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - sendMSG(onFailure(error)) : " + error.getMessage());
                Message xMsg = resultHandler.obtainMessage(3074, 0, 0, null);
                resultHandler.sendMessage(xMsg);
            }
        });
    }

    /**
     * Sends one message to several users. userKeys is passed as the multi_user_key value as given.
     */
    public static void sendMultiMSG(final Handler resultHandler, String userKeys, final String smsg) {
        AppController.Debug("HttpConnection - sendMultiMSG(userKeys) : " + userKeys);
        AppController.Debug("HttpConnection - sendMultiMSG(msg) : " + smsg);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("mode", "insert_multi");
        addJSONParams("multi_user_key", userKeys);
        addJSONParams("um_content", smsg);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + MESSAGE_SEND, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] _result) {
                AppController.Debug("HttpConnection - sendMultiMSG(onSuccess())");
                try {
                    String response = new String(_result, "UTF-8");
                    Message xMsg;
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - sendMultiMSG(onSuccess(response)) : " + response);
                        JSONObject responseData = new JSONObject(response);
                        String rtv = responseData.getString("rtv");
                        String resultMSG = responseData.getString("ret");
                        AppController.Debug("HttpConnection - sendMultiMSG(resultMSG) : " + resultMSG);
                        if (rtv.equals("true")) {
                            // Result protocol for what 3075: arg1 is 1 or 0, and obj is the
                            // server's "ret" text, or null for an empty body, a parse error or a
                            // network failure.
                            xMsg = resultHandler.obtainMessage(3075, 1, 0, resultMSG);
                        } else {
                            xMsg = resultHandler.obtainMessage(3075, 0, 0, resultMSG);
                        }
                    } else
                        xMsg = resultHandler.obtainMessage(3075, 0, 0, null);

                    resultHandler.sendMessage(xMsg);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message xMsg = resultHandler.obtainMessage(3075, 0, 0, null);
                resultHandler.sendMessage(xMsg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] _result, Throwable error) {
                String response = "";
                if (_result != null)
                    response = new String(_result, 0, _result.length);
                // The failure callbacks decode the body only for logging, using the platform
                // default charset. A null body logs as an empty string.
                AppController.Debug("HttpConnection - sendMSG(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - sendMSG(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - sendMSG(onFailure(error)) : " + error.getMessage());
                Message xMsg = resultHandler.obtainMessage(3075, 0, 0, null);
                resultHandler.sendMessage(xMsg);
            }
        });
    }

    /*
     * Static helpers that each POST one API command and report the outcome to the caller's Handler.
     * Each Message carries a fixed what code, a status in arg1, sometimes a count in arg2, and the
     * server text or null in obj.
     */

    /**
     * Posts to /User/UserInfoCodeProc and replies with what 3035. arg1 is 1 with the "ret" string
     * on success, or 0 with null on HTTP failure. If the body is not JSON or lacks "ret", only a
     * stack trace is printed and no message is sent.
     */
    public static void sendOutLoginUser_returnNumber(final Handler resultHandler) {
        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber()");

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();
        // The request carries a single form field, "params", holding the output of encrypt().
        params.put("params", HttpConnection.encrypt());
        // Looper.prepare() throws if the thread already has a Looper, so it runs only when none
        // exists. The response handler below is created after this, on the calling thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + "/User/UserInfoCodeProc", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onSuccess())");
                        try {
                            String json = new String(responseBody, "UTF-8");
                            JSONObject data = new JSONObject(json);
                            String ret = data.getString("ret");
                            Message msg = resultHandler.obtainMessage(3035, 1, 0, ret);
                            resultHandler.sendMessage(msg);
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        String json = "";
                        if (responseBody != null) {
                            // responseBody is null when no reply arrived, for example on a
                            // connection error. A body that did arrive is decoded with the
                            // platform default charset.
                            json = new String(responseBody, 0, responseBody.length);
                        }
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(responseBody)) : " + json);
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(error)) : " + e.getMessage());
                        Message msg = resultHandler.obtainMessage(3035, 0, 0, null);
                        resultHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 리플레이 아이템 전송
     */
	public static void sendReplayItem(final Handler resultHandler, final int type, final int value, final String itemType, final String memo) {
		// Replies with what 3030. arg1 is 1 on success, with gold_cnt in arg2 and rslt_msg in obj.
		// It is -1 when the server refuses, with rslt_msg in obj. It is 0 with null obj for an
		// empty body, a parse error or an HTTP failure.
		AppController.Debug("HttpConnection - sendReplayItem(type) : " + type);
		AppController.Debug("HttpConnection - sendReplayItem(itemKey) : " + value);
		AppController.Debug("HttpConnection - sendReplayItem(vodKey) : " + itemType);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", itemType);
		// type picks the key that value is sent under: gold_cnt, sg_key or sge_key. For any other
		// type, value is not sent at all.
		if (type == PortraitLiveView.SEND_TYPE_NONE) {
			HttpConnection.addJSONParams("gold_cnt", value);
		}
		else if (type == PortraitLiveView.SEND_TYPE_GOLDCON) {
			HttpConnection.addJSONParams("sg_key", value);
		}
		else if (type == PortraitLiveView.SEND_TYPE_STICON || type == PortraitLiveView.SEND_TYPE_ADULT) {
			HttpConnection.addJSONParams("sge_key", value);
		}
		// memo must not be null. An empty memo leaves the field out.
		if (memo.length() > 0)
			HttpConnection.addJSONParams("memo", memo);
		
		// All fields are added before encrypt() is called. New fields belong above this line.
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_ITEM_SEND, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - sendReplayItem(onSuccess())");
				try {
					// UTF-8 is always supported, so the empty catch below never runs in practice.
					// Any JSON error falls through to the fallback message after the try block.
					String json = new String(responseBody, "UTF-8");
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - sendReplayItem(response) : " + json);
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						AppController.Debug("HttpConnection - sendReplayItem(result) : " + result);
						// An rslt_cd of 0 means success. gold_cnt is read from the nested rslt_set
						// object.
						if (result == 0) {
							JSONObject resultobj = data.getJSONObject("rslt_set");
							int gold_cnt = resultobj.getInt("gold_cnt");
							String rtm = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3030, 1, gold_cnt, rtm);
							resultHandler.sendMessage(msg);
						}
						else {
							String msgResult = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3030, -1, 0, msgResult);
							resultHandler.sendMessage(msg);
						}
					}
					else {
						Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					// This return skips the fallback, so only exceptions reach the 0/null message
					// below.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 스티콘 전송
	 */
	public static void sendSticon(final Handler resultHandler, Sticon selectSticon, String vodKey) {
		// Replies with what 3025. arg1 is 1 on success, with gold_cnt in arg2. Every other outcome
		// sends arg1 0. A server refusal carries rslt_msg in obj, while empty, unparsable or
		// failed replies carry null.
		AppController.Debug("HttpConnection - sendSticon(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - sendSticon(sticonKey) : " + selectSticon.key);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", vodKey);
		HttpConnection.addJSONParams("sti_key", selectSticon.key);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + SEND_STICON, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - sendSticon(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - sendSticon(response) : " + json);
					if(json.length() > 0) {
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						// rslt_set is read before rslt_cd is checked. A refusal without rslt_set
						// therefore ends in the fallback with a null obj instead of the server
						// message.
						JSONObject resultobj = data.getJSONObject("rslt_set");
						AppController.Debug("HttpConnection - sendSticon(resultObj) : " + resultobj);
						if (result == 0) {
							int gold_cnt = resultobj.getInt("gold_cnt");
							String rtm = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3025, 1, gold_cnt, rtm);
							resultHandler.sendMessage(msg);
						}
						else {
							String msgResult = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3025, 0, 0, msgResult);
							resultHandler.sendMessage(msg);
						}
					}
					else {
						Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - sendSticon(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - sendSticon(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - sendSticon(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /**
     * 인증번호 체크
     */
	public static void setCheckAuthNumber(final Handler resultHandler, final String countryNum, final String phoneNum, final String authNumber) {
		// Replies with what 7302, with the raw rslt_cd in arg1 and rslt_msg in obj. An empty body,
		// a parse error or an HTTP failure sends arg1 -1 and a null obj, so only rslt_cd 0 is success.
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		
		HttpConnection.addJSONParams("user_country_code", countryNum);
		HttpConnection.addJSONParams("user_phone", phoneNum);
		HttpConnection.addJSONParams("auth_number", authNumber);
		
		AppController.Debug("HttpConnection - setCheckAuthNumber(countryCode) : " + countryNum);
		AppController.Debug("HttpConnection - setCheckAuthNumber(phoneNumber) : " + phoneNum);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + GLOBAL_CHECK_AUTH_NUMBER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setCheckAuthNumber(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - setCheckAuthNumber(onSuccess(response)) : " + json);
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						String resultMSG = data.getString("rslt_msg");
						AppController.Debug("HttpConnection - setCheckAuthNumber(resultMSG) : " + resultMSG);
						Message msg = resultHandler.obtainMessage(7302, result, 0, resultMSG);
						resultHandler.sendMessage(msg);
					}
					else {
						Message msg = resultHandler.obtainMessage(7302, -1, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(7302, -1, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(7302, -1, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 디바이스키 설정
	 */
	public static void setDeviceKey(final Handler resultHandler) {
		// Replies with what 807. The body is never read, so any successful HTTP response counts as
		// 1 and an HTTP failure counts as 0.
		AppController.Debug("HttpConnection - setDeviceKey()");
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		AppController.Debug("HttpConnection - setDeviceKey(AppController.PUSH_TOKEN) : " + AppController.PUSH_TOKEN);
		// The push token is sent as device_id. push_id is always 1 here.
		HttpConnection.addJSONParams("device_id", AppController.PUSH_TOKEN);
		
		// 푸쉬설정 정보 수정
		HttpConnection.addJSONParams("push_id", 1);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + "/Config/AppSetting", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setDeviceKey(onSuccess())");
				Message msg = resultHandler.obtainMessage(807, 1, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String data = "";
				if (responseBody != null) {
					data = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(responseBody)) : " + data);
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(807, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /**
     * 입장,퇴장 메시지.
     */
    public static void setJoinMSG(final Handler resultHandler, final String joinMSG, final String finishMSG){
        // Replies with what 3096. arg1 is 1 or -1 with rslt_msg in obj, depending on whether
        // rslt_cd is 0. It is 0 with null obj for an empty body, a parse error or an HTTP failure.
        AppController.Debug("HttpConnection - setJoinMSG(joinMSG) : " + joinMSG);
        AppController.Debug("HttpConnection - setJoinMSG(finishMSG) : " + finishMSG);

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();
        HttpConnection.addJSONParams("greeting_msg_1", joinMSG);
        HttpConnection.addJSONParams("greeting_msg_2", finishMSG);

        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] +  JOIN_MSG, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setJoinMSG(onSuccess())");

                try{
                    String jsonResponse = new String(responseBody, "UTF-8");
                    if(jsonResponse.length() > 0) {
                        AppController.Debug("HttpConnection - setJoinMSG(response) : " + jsonResponse);
                        JSONObject data = new JSONObject(jsonResponse);
                        int result = data.getInt("rslt_cd");
                        AppController.Debug("HttpConnection - setJoinMSG(result) : " + result);

                        if (result == 0) {
                            // The new messages are stored before the Message is sent, so the
                            // handler already sees the updated user data.
                            AppController.getInstance().getUserData().joinMSG = joinMSG;
                            AppController.getInstance().getUserData().finishMSG = finishMSG;

                            Message msg = resultHandler.obtainMessage(3096, 1, 0, data.getString("rslt_msg"));
                            resultHandler.sendMessage(msg);
                        }
                        else {
                            Message msg = resultHandler.obtainMessage(3096, -1, 0, data.getString("rslt_msg"));
                            resultHandler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                        resultHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                String jsonResponse = "";
                if (responseBody != null) {
                    jsonResponse = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(responseBody)) : " + jsonResponse);
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(error)) : " + e.getMessage());
                Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                resultHandler.sendMessage(msg);
            }
        });
    }
	
	/**
	 * 커밍순 방만들기
	 * @param csd			커밍순데이터
	 */
	public static void setMakeRoomCommingSoonData(final Handler resultHandler, final String type, final RoomInfo csd) {
		// When type is "add", the whole schedule is sent from csd. Any other mode sends only
		// vs_key. csd is read only in the "add" branch and may be null otherwise. type must not be
		// null.
		AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(type) : " + type);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("mode", type);
		if (type.equals("add")) {
			HttpConnection.addJSONParams("vs_date", csd.date);
			HttpConnection.addJSONParams("vs_title", csd.title);
			HttpConnection.addJSONParams("vs_max_viewer", csd.userCount);
			HttpConnection.addJSONParams("vs_theme", csd.themeKey);
			HttpConnection.addJSONParams("vs_theme_1", csd.themeChildKey);
			HttpConnection.addJSONParams("vs_thumnail", csd.thumNailType);
			HttpConnection.addJSONParams("vs_end_state", "N");
			
			// Only isAdult == 1 maps to "Y". Every other value sends "N".
			if (csd.isAdult == 1)
				HttpConnection.addJSONParams("vs_adult_state", "Y");
			else
				HttpConnection.addJSONParams("vs_adult_state", "N");
			
			if (csd.isMission)
				HttpConnection.addJSONParams("vs_mission_state", "Y");
			else
				HttpConnection.addJSONParams("vs_mission_state", "N");
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.date) : " + csd.date);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.title) : " + csd.title);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.userCount) : " + csd.userCount);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.themeKey) : " + csd.themeKey);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.themeChildKey) : " + csd.themeChildKey);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.thumNailType) : " + csd.thumNailType);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.isMission) : " + csd.isMission);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.makeRoomType) : " + csd.makeRoomType);
			
			HttpConnection.addJSONParams("vs_panview_level", csd.fanLevel);
			HttpConnection.addJSONParams("vs_pan_ticket", csd.fanTicket);
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.fanLevel) : " + csd.fanLevel);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.fanTicket) : " + csd.fanTicket);
			
			HttpConnection.addJSONParams("vs_secret", csd.password);
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.isHide) : " + csd.isHide);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.makeRoomType) : " + csd.makeRoomType);
			// makeRoomType must not be null. Only TYPE_N_CAST turns vs_panview_state off.
			if (csd.makeRoomType.equals(RoomData.TYPE_N_CAST))
				HttpConnection.addJSONParams("vs_panview_state", "N");
			else
				HttpConnection.addJSONParams("vs_panview_state", "Y");
			
			// vs_view_state is the inverse of isHide.
			if (csd.isHide)
				HttpConnection.addJSONParams("vs_view_state", "N");
			else
				HttpConnection.addJSONParams("vs_view_state", "Y");
		}
		else {
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(vs_key) : " + AppController.getInstance().getMAKE_ROOM().commingSoonData.key);
			// The key comes from the current MAKE_ROOM schedule, not from csd. commingSoonData
			// must be non-null on this path.
			HttpConnection.addJSONParams("vs_key", AppController.getInstance().getMAKE_ROOM().commingSoonData.key);
		}
		String url = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_COMMING_SOON_PROCESS;
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					// Unlike the other commands, an empty body or a parse error sends no message
					// at all.
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onSuccess(response)) : " + json);
						JSONObject data = new JSONObject(json);
						// This endpoint answers with "rtv" and "ret" instead of rslt_cd. Success
						// is the exact string "true".
						String rtv = data.getString("rtv");
						String ret = data.getString("ret");
						if (rtv.equals("true")) {
							// A successful "del" clears the local schedule before notifying, with
							// arg1 1. Other successful modes send arg1 2. An rtv other than "true"
							// sends 0 with "ret".
							if (type.equals("del")) {
								AppController.getInstance().getMAKE_ROOM().commingSoonData = null;
								Message msg = resultHandler.obtainMessage(3309, 1, 0, ret);
								resultHandler.sendMessage(msg);
							}
							else {
								Message msg = resultHandler.obtainMessage(3309, 2, 0, ret);
								resultHandler.sendMessage(msg);
							}
						}
						else {
							Message msg = resultHandler.obtainMessage(3309, 0, 0, ret);
							resultHandler.sendMessage(msg);
						}
					}
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String data = "";
				if (responseBody != null) {
					data = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(responseBody)) : " + data);
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3309, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /*
     * Each request method posts one "params" field built from the preceding addJSONParams calls. Every
     * method except setPID reports back through the given Handler with one fixed what code: 3097,
     * 7301, 3315, 3304 or 3316.
     */


    public static void setNotice(final Handler callback, String vod_key, String noticeMSG){
        AppController.Debug("HttpConnection - setNotice(noticeMSG) : "+noticeMSG);
        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        addJSONParams("vod_key", vod_key);
        addJSONParams("vod_memo", noticeMSG);

        // encrypt() is called only after every addJSONParams call for this request, so any value
        // added later would not be in "params".
        params.put("params", encrypt());

        // The response handler is created on the calling thread, and the async client needs a
        // Looper there to deliver callbacks. Looper.prepare throws if the thread already has one,
        // so it is only called when myLooper() is null.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition]+NOTICE_MSG, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setNotice(onSuccess())");

                try {
                    String response = new String(responseBody, "UTF-8");
                    Message message;
                    // arg1 is 1 when rslt_cd is 0, -1 for any other rslt_cd, and 0 for an empty
                    // body, a failed request or an unparsable body. obj carries rslt_msg only in
                    // the first two cases and null otherwise.
                    if ( response.length() > 0 ) {
                        AppController.Debug("HttpConnection - setNotice(response) : "+response);
                        JSONObject jObject = new JSONObject(response);

                        int result = jObject.getInt("rslt_cd");
                        AppController.Debug("HttpConnection - setNotice(result) : "+result);

                        if ( result == 0 ) {
                            String retMSG = jObject.getString("rslt_msg");

                            message = callback.obtainMessage(3097, 1, 0, retMSG);

                        } else {
                            String retMSG = jObject.getString("rslt_msg"); //error msg 출력해줘야함
                            message = callback.obtainMessage(3097, -1, 0, retMSG);
                        }

                    } else{
                        message = callback.obtainMessage(3097, 0, 0, null);
                    }
                    callback.sendMessage(message);
                    // This return keeps the fallback send below from delivering a second message.
                    // Each request therefore produces exactly one message, whichever branch runs.
                    return;

                } catch (UnsupportedEncodingException e){

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // An encoding or JSON error, including a missing rslt_cd or rslt_msg key, ends
                // here and is reported like a failed request.
                callback.sendMessage(callback.obtainMessage(3097, 0, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // The body is logged with the platform default charset here, while onSuccess
                // decodes it as UTF-8.
                AppController.Debug("HttpConnection - setNotice(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setNotice(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setNotice(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(3097, 0, 0, null);
                callback.sendMessage(message);
            }
        });
    }

    public static void setRequestAuthNumber(final Handler callback,  String country_code, String user_phone){
        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        AppController.Debug("HttpConnection - setRequestAuthNumber(countryCode) : "+country_code);
        AppController.Debug("HttpConnection - setRequestAuthNumber(phoneNumber) : "+user_phone);

        addJSONParams("user_country_code", country_code);
        addJSONParams("user_phone", user_phone);

        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition]+GLOBAL_REQUEST_AUTH_NUMBER, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setRequestAuthNumber(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    Message message;
                    if ( response.length() > 0 ) {
                        AppController.Debug("HttpConnection - setRequestAuthNumber(onSuccess(response)) : "+response);
                        JSONObject jObject = new JSONObject(response);
                        int rslt_cd = jObject.getInt("rslt_cd");
                        String resultMSG = jObject.getString("rslt_msg");
                        AppController.Debug("HttpConnection - setRequestAuthNumber(resultMSG) : "+resultMSG);
                        // rslt_cd is passed through unchanged as arg1 (0 is success); failures send -1.
                        message = callback.obtainMessage(7301, rslt_cd, 0, resultMSG);
                    } else {
                        message = callback.obtainMessage(7301, -1, 0, null);    //-1은 실패
                    }

                    callback.sendMessage(message);
                    return;

                } catch (UnsupportedEncodingException e){
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.sendMessage(callback.obtainMessage(7301, -1, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(7301, -1, 0, null);
                callback.sendMessage(message);
            }
        });
    }

    public static void setMission_listHide_use(final Handler callback){
        AppController.Debug("HttpConnection - setMission_listHide_use()");
        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        AppController.Debug("HttpConnection - setMission_listHide_use(isHide) : "+AppController.getInstance().getMAKE_ROOM().isHide);
        AppController.Debug("HttpConnection - setMission_listHide_use(missionCount) : "+AppController.getInstance().getMAKE_ROOM().missionCount);

        // The flag is inverted: a hidden list is sent as "N" and a shown list as "Y".
        if ( AppController.getInstance().getMAKE_ROOM().isHide) {
            addJSONParams("pi_view_is_use", "N");
        } else {
            addJSONParams("pi_view_is_use", "Y");
        }

        // Any missionCount of zero or below is sent as "N".
        if ( AppController.getInstance().getMAKE_ROOM().missionCount > 0) {
            addJSONParams("pi_mission_is_use", "Y");
        } else {
            addJSONParams("pi_mission_is_use", "N");
        }

        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition]+SET_MISSION_LIST_HIDE_USE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setMission_listHide_use(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    Message message;
                    if ( response.length() > 0 ) {
                        AppController.Debug("HttpConnection - setMission_listHide_use(onSuccess(response)) : "+response);
                        JSONObject jObject = new JSONObject(response);

                        String result = jObject.getString("rtv");    //true or false
                        String retMSG = jObject.getString("ret");
                        AppController.Debug("HttpConnection - setMission_listHide_use(onSuccess(result)) : "+result);
                        AppController.Debug("HttpConnection - setMission_listHide_use(onSuccess(resultMessage)) : "+retMSG);

                        // rtv is compared as the exact string "true". Any other text, including
                        // other casings, gives arg1 0 with the server's ret text in obj.
                        if ( result.equals("true") ) {
                            message = callback.obtainMessage(3315, 1, 0, retMSG);
                        } else {
                            message = callback.obtainMessage(3315, 0, 0, retMSG);
                        }

                    } else{
                        message = callback.obtainMessage(3315, 0, 0, null);
                    }
                    callback.sendMessage(message);
                    return;

                } catch (UnsupportedEncodingException e){

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.sendMessage(callback.obtainMessage(3315, 0, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setMission_listHide_use(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setMission_listHide_use(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setMission_listHide_use(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(3315, 0, 0, null);
                callback.sendMessage(message);
            }
        });
    }

    /**
     * This is a fire-and-forget call that takes no Handler. Success and failure are only logged,
     * so the caller never learns the outcome.
     */
    public static void setPID(){
        AppController.Debug("HttpConnection - setPID()");

        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        addJSONParams("user_pid", AppController.getInstance().user_PID);
        AppController.Debug("HttpConnection - setPID(PID) : "+AppController.getInstance().user_PID);

        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + "/user/ExecuteApp", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - setPID(response)_success : " + response);

                } catch (UnsupportedEncodingException e){
                    AppController.Debug("HttpConnection - setPID(UnsupportedEncodingException) : " + e.getMessage());
                    e.printStackTrace();
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setPID(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setPID(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setPID(onFailure(error)) : "+error.getMessage());
            }
        });
    }

    /**
     * um_kind is always 1. Which other fields are sent depends on mode, and the match is
     * case-sensitive. For example, "add" sends comment and point but no key, "del" sends only
     * um_key, and any other mode sends just mode and um_kind. A null mode throws before the
     * request is built.
     */
    public static void setMakeRoomMissionProcess(final Handler callback, String mode, int um_key, String um_comment, int um_max_point, int um_state ){
        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(msg) : "+mode);
        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(missionKey) : "+um_key);
        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(content) : " + um_comment);
        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(point) : " + um_max_point);
        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(state) : "+um_state);

        addJSONParams("mode", mode);    //add, edit, del
        addJSONParams("um_kind", 1);
        if (mode.equals("add")) {
            addJSONParams("um_comment", um_comment);
            addJSONParams("um_max_point", um_max_point);

        } else if(mode.equals("edit")){
            addJSONParams("um_key", um_key);
            addJSONParams("um_comment", um_comment);
            addJSONParams("um_max_point", um_max_point);
            addJSONParams("um_state",   um_state);

        } else if(mode.equals("del")){
            addJSONParams("um_key", um_key);

        }
        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition]+MAKE_ROOM_MISSION_PROCESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setMakeRoomMissionProcess(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - setMakeRoomMissionProcess(response) : "+response);
                    Message message;
                    if ( response.length() > 0 ) {
                        JSONObject jObject = new JSONObject(response);

                        String result = jObject.getString("rtv");    //true or false
                        String retMSG = jObject.getString("ret");
                        int mission_num = 0;

                        // For "add", the response must contain um_key. If it is missing, getInt
                        // throws and the fallback sends arg1 0, even when rtv was "true".
                        if (mode.equals("add")) {
                            mission_num = jObject.getInt("um_key"); //실제 미션의 키 값
                        }

                        AppController.Debug("HttpConnection - setMakeRoomMissionProcess(result) : "+result);
                        if ( result.equals("true") ) {
                            // On success, arg2 holds the new mission key only when it is above 0,
                            // and obj holds the mode string. On failure, obj holds ret instead, so
                            // the type of obj depends on arg1.
                            if ( mission_num > 0 ) {
                                message = callback.obtainMessage(3304, 1, mission_num, mode);
                            } else {
                                message = callback.obtainMessage(3304, 1, 0, mode);  //mode: add, edit, del
                            }
                        } else {
                            message = callback.obtainMessage(3304, 0, 0, retMSG);
                        }

                    } else{
                        message = callback.obtainMessage(3304, 0, 0, null);
                    }
                    callback.sendMessage(message);
                    return;

                } catch (UnsupportedEncodingException e){

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.sendMessage(callback.obtainMessage(3304, 0, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setMakeRoomMissionProcess(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setMakeRoomMissionProcess(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setMakeRoomMissionProcess(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(3304, 0, 0, null);
                callback.sendMessage(message);
            }
        });
    }
    /**
     * um_data is sent as one string value exactly as given. Success and failure are reported like
     * setMission_listHide_use, but with what 3316.
     */
    public static void setMakeRoomMissionsProcess(final Handler callback, String mode, String um_data){
        AsyncHttpClient client 	= getClient();
        RequestParams params	= getParams();

        AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(mode) : "+mode);
        AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(missionDatas) : "+um_data);

        addJSONParams("mode", mode);
        // Unlike setMakeRoomMissionProcess, mode is not checked here, so every call sends both
        // fields whatever the mode.
        addJSONParams("um_data", um_data);

        params.put("params", encrypt());

        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition]+MAKE_ROOM_MISSIONS_PROCESS, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(response) : "+response);
                    Message message;
                    if ( response.length() > 0 ) {
                        JSONObject jObject = new JSONObject(response);

                        String result = jObject.getString("rtv");    //true or false
                        String retMSG = jObject.getString("ret");

                        AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(result) : "+result);
                        if ( result.equals("true") ) {
                            message = callback.obtainMessage(3316, 1, 0, retMSG);
                        } else {
                            message = callback.obtainMessage(3316, 0, 0, retMSG);
                        }

                    } else{
                        message = callback.obtainMessage(3316, 0, 0, null);
                    }
                    callback.sendMessage(message);
                    return;

                } catch (UnsupportedEncodingException e){

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.sendMessage(callback.obtainMessage(3316, 0, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setMakeRoomMissionsProcess(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(3316, 0, 0, null);
                callback.sendMessage(message);
            }
        });
    }

    /*
     * Static helpers that POST one request to the API server chosen by AppController.apiTypePosition
     * and report the outcome to the caller's Handler as a Message. arg1 is 1 on success and 0 on
     * failure.
     */
	//회원 가입
		public static void signup(final Handler handler, final UserInfo user) {
			AppController.Debug("HttpConnection - signup()");
			
			AsyncHttpClient client = getClient();
			RequestParams params = getParams();
			params.setContentEncoding("UTF-8");
			
			addJSONParams("version", AppController.VERSION);
			addJSONParams("os_type", "A");
			addJSONParams("api_ver", "1.2.0");
			AppController.Debug("HttpConnection - signup(id) : " + user.id);
			AppController.Debug("HttpConnection - signup(passWord) : " + "****");
			AppController.Debug("HttpConnection - signup(nickName) : " + user.nickName);
			AppController.Debug("HttpConnection - signup(email) : " + user.email);
			AppController.Debug("HttpConnection - signup(recommender) : " + user.recommender);
			AppController.Debug("HttpConnection - signup(third_party_info) : " + user.third_party_info);
			AppController.Debug("HttpConnection - signup(user_PID) : " + AppController.getInstance().user_PID);
			AppController.Debug("HttpConnection - signup(user_auth) : " + AppController.getInstance().partnerAuthResult);
			AppController.Debug("HttpConnection - signup(IMEI) : " + AppController.IMEI);
			addJSONParams("user_id", user.id);// 회원아이디
			addJSONParams("user_pw", user.passWord);// 회원패스워드
			addJSONParams("user_nickname", user.nickName);// 회원닉네임
			// email is dereferenced without a null check, so callers pass an empty string rather
			// than null when there is none. An empty email leaves the field out of the request.
			if(user.email.length() > 0){
				addJSONParams("user_email", user.email);// 회원 이메일
			}
			
			// This path always signs up with join type "P". The success branch stores the same
			// constant instead of reading it from the response.
			addJSONParams("user_join_type", "P");
			// PID and partner auth go into the request only when non-empty.
			if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
				addJSONParams("user_pid", AppController.getInstance().user_PID);
			}
			if(AppController.getInstance().partnerAuthResult != null && AppController.getInstance().partnerAuthResult.length() > 0){
				addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
			}
			
			addJSONParams("u_imei", AppController.IMEI);
			if(user.recommender != null && user.recommender.length() > 0){
				addJSONParams("recommend_user_id", user.recommender);//추천인 아이디
			}
			addJSONParams("user_third_party_person_agree", user.third_party_info);//약관동의
			addJSONParams("user_event_agree", user.eventAgree);
	
			
			// The POST body carries a single form field, "params", set from encrypt().
			params.put("params", encrypt());
			
			// The response handler built below uses the calling thread's Looper, so one is
			// prepared for a thread that lacks it. prepare() is skipped when a Looper exists
			// because a second call on the same thread throws.
			if(Looper.myLooper() == null){
				Looper.prepare();
			}
			client.post( API_URLS[ AppController.apiTypePosition]+SIGNUP, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					AppController.Debug("HttpConnection - signup(onSuccess())");
					Message msg;
					try {
						// An empty body is treated as failure, with arg1 0 and obj null.
						String response = new String(responseBody, "UTF-8");
						
						if(response.length() > 0){
							AppController.Debug("HttpConnection - signup(onSuccess(response)) : " + response);
							JSONObject obj = new JSONObject(response);
							// Success requires rtv to be exactly the string "true". Any other
							// value reports failure, passing the server's "ret" text as obj.
							String rtv = obj.getString("rtv");
							if(rtv.equals("true")){
								AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________true");
								String ret = obj.getString("ret");
								AppController.Debug("HttpConnection - signup(onSuccess(data))__________\n : " + ret);
								
								// "ret" is itself a JSON string, so it is parsed a second time.
								// Its "Info" object holds the user fields.
								JSONObject data = new JSONObject(ret);
								JSONObject innerObj = data.getJSONObject("Info");
								
								// Every key read from Info is required. A missing one throws
								// JSONException and reports failure, but fields already assigned
								// stay set on user.
								user.key = innerObj.getInt("user_key");
								user.siteKey = innerObj.getInt("site_key");
								user.joinType = "P";
								user.userType = innerObj.getString("user_type");
								user.nickName = innerObj.getString("user_nick");
								user.userLevel = innerObj.getString("user_level");
								user.user_BJ_Level = innerObj.getString("user_bj_level");
								user.address = innerObj.getString("user_adr");
								user.gender = innerObj.getString("user_sex");
								user.birth = innerObj.getString("user_birth");
								user.userCI = innerObj.getString("user_ci");
								
								AppController.Debug("HttpConnection - signup(onSuccess(uData.key)) : " + user.key);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userType)) : " + user.userType);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.nickName)) : " + user.nickName);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userLevel)) : " + user.userLevel);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.user_BJ_Level)) : " + user.user_BJ_Level);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.address)) : " + user.address);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.gender)) : " + user.gender);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.birth)) : " + user.birth);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userCI)) : " + user.userCI);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.user_PID)) : " + AppController.getInstance().user_PID);
								
								// The user is stored only after every Info field has parsed.
								AppController.getInstance().setUserData(user);
											
								// isNull is true both for an absent key and for a JSON null, and
								// either one sends obj null.
								if(!data.isNull("recommend_rslt")){
									JSONObject recommend_rslt = data.getJSONObject("recommend_rslt");
									String reMSG = recommend_rslt.getString("rslt_msg");
									AppController.Debug("HttpConnection - signup(onSuccess(reMSG)) : " + reMSG);
									msg = handler.obtainMessage(7017, 1, 0, reMSG);
								} else {
									msg = handler.obtainMessage(7017, 1, 0, null);
								}								
								
								
							}else{
								AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________false");
								String resultValue = obj.getString("ret");
								AppController.Debug("HttpConnection - signup(onSuccess(resultValue) : " + resultValue);
								msg = handler.obtainMessage(7017, 0, 0, resultValue);
							}
						}else{
							AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________false");
							msg = handler.obtainMessage(7017, 0, 0, null);
						} 
						
						handler.sendMessage(msg);
						
						// Returning here keeps the fallback message below from being sent a second
						// time.
						return;
					} catch (UnsupportedEncodingException e) {
						AppController.Debug("HttpConnection - signup(UnsupportedEncodingException) : " + e.getMessage());
					} catch (JSONException e) {
						AppController.Debug("HttpConnection - signup(JSONException) : " + e.getMessage());
						e.printStackTrace();
					}
					// This line is reached only after one of the exceptions above.
					msg = handler.obtainMessage(7017, 0, 0, null);
					handler.sendMessage(msg);
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					AppController.Debug("HttpConnection - signup(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
					AppController.Debug("HttpConnection - signup(onFailure(statusCode)) : " + statusCode);
					AppController.Debug("HttpConnection - signup(onFailure(error)) : " + error.getMessage());
					
					
					Message msg = handler.obtainMessage(7017, 0, 0, null);
					handler.sendMessage(msg);
					
					return;
				}
			});
		}
		
		//소셜 로그인
		public static void socialLogin(final Handler handler, final UserInfo userData) {
			AppController.Debug("HttpConnection - socialLogin()");
			
			AsyncHttpClient client = getClient();
			RequestParams params = getParams();
			params.setContentEncoding("UTF-8");
			
			addJSONParams("version", AppController.VERSION);
			addJSONParams("os_type", "A");
			addJSONParams("api_ver", "1.2.0");
			
			
			addJSONParams("user_id", userData.id);
			addJSONParams("user_nickname", userData.nickName);
			// The join type comes from the caller. On success it is overwritten with the server's
			// join_type.
			addJSONParams("user_join_type", userData.joinType);
			
			if(userData.email != null && userData.email.length() > 0){
				addJSONParams("user_email", userData.email);
			}
			if(userData.name != null && userData.name.length() > 0){
				addJSONParams("user_name", userData.name);
			}
			if(userData.gender != null && userData.gender.length() > 0){				
				addJSONParams("user_gender", userData.gender);
			}
			if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
				addJSONParams("user_pid", AppController.getInstance().user_PID);
			}
			addJSONParams("u_imei", AppController.IMEI);
			// Unlike signup, user_auth is always added, even when it is null or empty.
			addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
			
			if( userData.recommender != null && userData.recommender.length() > 0){
				addJSONParams("recommend_user_id", userData.recommender);//추천인 아이디
			}
			
			
			AppController.Debug("HttpConnection - socialLogin(userData.id) : " + userData.id);
			AppController.Debug("HttpConnection - socialLogin(userData.email) : " + userData.email);
			AppController.Debug("HttpConnection - socialLogin(userData.name) : " + userData.name);
			AppController.Debug("HttpConnection - socialLogin(userData.nickName) : " + userData.nickName);
			AppController.Debug("HttpConnection - socialLogin(userData.joinType) : " + userData.joinType);
			AppController.Debug("HttpConnection - socialLogin(userData.user_PID) : " + AppController.getInstance().user_PID);
			AppController.Debug("HttpConnection - socialLogin(IMEI) : " + AppController.IMEI);
			AppController.Debug("HttpConnection - socialLogin(partnerAuthResult) : " + AppController.getInstance().partnerAuthResult);	
			AppController.Debug("HttpConnection - socialLogin(userData.recommender) : " + userData.recommender);		
	
			
			params.put("params", encrypt());
			
			if(Looper.myLooper() == null){
				Looper.prepare();
			}
			client.post( API_URLS[AppController.apiTypePosition]+SOCIAL_LOGIN, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					AppController.Debug("HttpConnection - socialLogin(onSuccess())");
					Message msg;
					try {
						String response = new String(responseBody, "UTF-8");
						
						if(response.length() > 0){
							AppController.Debug("HttpConnection - socialLogin(onSuccess(response)) : " + response);
							JSONObject obj = new JSONObject(response);
							String rtv = obj.getString("rtv");
							if(rtv.equals("true")){
								AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________true");
								String ret = obj.getString("ret");
								AppController.Debug("HttpConnection - socialLogin(onSuccess(data))__________\n : " + ret);
								
								JSONObject data = new JSONObject(ret);
								JSONObject innerObj = data.getJSONObject("Info");
								
								userData.key = innerObj.getInt("user_key");
								userData.siteKey = innerObj.getInt("site_key");
								userData.joinType = innerObj.getString("join_type");
								userData.userType = innerObj.getString("user_type");
								userData.nickName = innerObj.getString("user_nick");
								userData.userLevel = innerObj.getString("user_level");
								userData.user_BJ_Level = innerObj.getString("user_bj_level");
								userData.address = innerObj.getString("user_adr");
								userData.gender = innerObj.getString("user_sex");
								userData.birth = innerObj.getString("user_birth");
								userData.phoneNumber = innerObj.getString("user_phone");
								userData.email = innerObj.getString("user_email");
								userData.isAdult = innerObj.getString("user_adult");
								// The profile path is the base image path followed by the user
								// key. For example, key 1234 gives the base path plus "1234".
								userData.profilePath = AppController.getInstance().getBaseImgPath() + userData.key;
								userData.userCI = innerObj.getString("user_ci");
								
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.key)) : " + userData.key);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.joinType)) : " + userData.joinType);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userType)) : " + userData.userType);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.nickName)) : " + userData.nickName);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userLevel)) : " + userData.userLevel);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.user_BJ_Level)) : " + userData.user_BJ_Level);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.address)) : " + userData.address);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.gender)) : " + userData.gender);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.birth)) : " + userData.birth);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userCI)) : " + userData.userCI);

								// 주문(정액) 목록 저장
								JSONArray arry = data.getJSONArray("OrdList");
				                if(arry instanceof JSONArray){
				                    for(int i=0; i<arry.length(); i++){
				                        JSONObject insideObj = arry.getJSONObject(i);
				                        EndingData myOrderVOs = new EndingData();
				                        // Each entry needs an int ui_item_key and a string
				                        // ui_limit_date. A bad entry fails the whole login after
				                        // earlier entries were already appended.
				                        myOrderVOs.key = insideObj.getInt("ui_item_key");
												        		AppController.Debug("HttpConnection - socialLogin(ui_item_key) : " + myOrderVOs.key);												        		
				                        myOrderVOs.endData = insideObj.getString("ui_limit_date");
												        		AppController.Debug("HttpConnection - socialLogin(ui_limit_date) : " + myOrderVOs.endData);
				                        // Entries are appended to the existing orderVODs without
				                        // clearing it first, so calling this twice with the same
				                        // UserInfo accumulates entries.
				                        userData.orderVODs.add(myOrderVOs);
				                        
				                    }
				                }
								AppController.getInstance().setUserData(userData);
											
								if(!data.isNull("recommend_rslt")){
									JSONObject recommend_rslt = data.getJSONObject("recommend_rslt");
									String reMSG = recommend_rslt.getString("rslt_msg");
									AppController.Debug("HttpConnection - socialLogin(onSuccess(reMSG)) : " + reMSG);
									msg = handler.obtainMessage(7032, 1, 0, reMSG);
								} else {
									msg = handler.obtainMessage(7032, 1, 0, null);
								}								
								
								
							}else{
								AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________false");
								String resultValue = obj.getString("ret");
								AppController.Debug("HttpConnection - socialLogin(onSuccess(resultValue)) : " + resultValue);
								msg = handler.obtainMessage(7032, 0, 0, resultValue);
							}
						}else{
							AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________false");
							msg = handler.obtainMessage(7032, 0, 0, null);
						} 
						
						handler.sendMessage(msg);
						
						return;
					} catch (UnsupportedEncodingException e) {
						AppController.Debug("HttpConnection - socialLogin(UnsupportedEncodingException) : " + e.getMessage());
					} catch (JSONException e) {
						AppController.Debug("HttpConnection - socialLogin(JSONException) : " + e.getMessage());
						e.printStackTrace();
					}
					msg = handler.obtainMessage(7032, 0, 0, null);
					handler.sendMessage(msg);
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					AppController.Debug("HttpConnection - socialLogin(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
					AppController.Debug("HttpConnection - socialLogin(onFailure(statusCode)) : " + statusCode);
					AppController.Debug("HttpConnection - socialLogin(onFailure(error)) : " + error.getMessage());
					
					
					Message msg = handler.obtainMessage(7032, 0, 0, null);
					handler.sendMessage(msg);
					
					return;
				}
			});
		}


    /**
     * Asks the server whether a social account is already known. It reports through handler with
     * code 7031, or with 7018 for a dormant account. For 7031, arg1 1 means the profile is stored
     * through setUserData and obj is null. arg1 2 means "ret" was not an object, and obj is a
     * UserInfo holding only id, joinType and email from the arguments. arg1 0 means failure, and
     * obj is the server's "ret" text or null. Exactly one message is sent per response.
     */
    public static void socialLoginCheck(final Context context, final Handler handler, final String id, final String joinType, final String email)
    {
        AppController.Debug("HttpConnection - socialLoginCheck()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        params.setContentEncoding("UTF-8");

        addJSONParams("version", AppController.VERSION);
        addJSONParams("os_type", "A");
        addJSONParams("api_ver", "1.2.0");
        addJSONParams("user_id", id);
        addJSONParams("user_join_type", joinType);

        AppController.Debug("HttpConnection - socialLoginCheck(id) : " + id);
        AppController.Debug("HttpConnection - socialLoginCheck(type) : " + joinType);

        // Built only after all addJSONParams calls above. Every request in this class keeps that
        // order.
        params.put("params", encrypt());

        // The response handler below is created on this thread, so a thread without a Looper gets
        // one here first. The null check is needed because Looper.prepare() throws if the thread
        // already has a Looper.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + SOCIAL_LOGIN_CHECK, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - socialLoginCheck(onSuccess())");
                String str;
                try
                {
                    str = new String(responseBody, "UTF-8");

                    if(str.length() > 0)
                    {
                        AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(response)) : " + str);

                        JSONObject resultJson = new JSONObject(str);

                        String resultValue = resultJson.getString("rtv");
                        if (resultValue.equals("true")) {
                            UserInfo uData = new UserInfo();

                            AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(rtv))__________true");

                            Object data = resultJson.get("ret");

                            // Inside this branch, "rest_user" is checked with isNull first because
                            // getBoolean throws on a missing key. A missing or null value counts
                            // as an active account.
                            if (data instanceof JSONObject) {
                                JSONObject userData = (JSONObject) data;

                                // 휴면 계정 체크
                                if (!userData.isNull("rest_user") && userData.getBoolean("rest_user")) {
                                    // 휴면 계정
                                    Message msg = handler.obtainMessage(7018, 0, 0, userData.getString("msg"));
                                    // The 7018 message carries the server's "msg" as obj. It is
                                    // built before restUserAuth runs and sent after it returns.
                                    AppController.getInstance().restUserAuth(context, userData.getString("user_key"));
                                    handler.sendMessage(msg);
                                    return;
                                }
                                else
                                {
                                    // A missing field in "Info" or a missing "OrdList" throws
                                    // JSONException. That skips setUserData and ends in the arg1 0
                                    // failure below, so a profile is stored only when every field
                                    // parses.
                                    JSONObject userInfoTemp = userData.getJSONObject("Info");

                                    // The id stored is the caller's argument, not a value from the
                                    // response.
                                    uData.id = id;
                                    uData.key = userInfoTemp.getInt("user_key");
                                    uData.siteKey = userInfoTemp.getInt("site_key");
                                    uData.joinType = userInfoTemp.getString("join_type");
                                    uData.userType = userInfoTemp.getString("user_type");
                                    uData.nickName = userInfoTemp.getString("user_nick");
                                    uData.userLevel = userInfoTemp.getString("user_level");
                                    uData.user_BJ_Level = userInfoTemp.getString("user_bj_level");
                                    uData.address = userInfoTemp.getString("user_adr");
                                    uData.gender = userInfoTemp.getString("user_sex");
                                    uData.birth = userInfoTemp.getString("user_birth");
                                    uData.phoneNumber = userInfoTemp.getString("user_phone");
                                    uData.email = userInfoTemp.getString("user_email");
                                    uData.isAdult = userInfoTemp.getString("user_adult");
                                    // The profile image path is the base image path followed by
                                    // the numeric user key. For example, key 42 gives the base
                                    // path plus "42".
                                    uData.profilePath = AppController.getInstance().getBaseImgPath() + uData.key;
                                    uData.userCI = userInfoTemp.getString("user_ci");

                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.key)) : " + uData.key);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.joinType)) : " + uData.joinType);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.userType)) : " + uData.userType);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.nickName)) : " + uData.nickName);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.userLevel)) : " + uData.userLevel);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.user_BJ_Level)) : " + uData.user_BJ_Level);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.address)) : " + uData.address);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.gender)) : " + uData.gender);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.birth)) : " + uData.birth);
                                    AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(uData.email)) : " + uData.email);

                                    // Each entry needs both ui_item_key and ui_limit_date. One bad
                                    // entry throws and discards the whole login result.
                                    JSONArray orderArray = userData.getJSONArray("OrdList");
                                    if (orderArray instanceof JSONArray) {
                                        for (int i = 0; i < orderArray.length(); ++i) {
                                            JSONObject orderTemp = orderArray.getJSONObject(i);
                                            EndingData eData = new EndingData();

                                            eData.key = orderTemp.getInt("ui_item_key"); // 굿즈 키값
                                            AppController.Debug("HttpConnection - socialLoginCheck(ui_item_key) : " + eData.key);
                                            eData.endData = orderTemp.getString("ui_limit_date"); // 아이템 만료일

                                            AppController.Debug("HttpConnection - socialLoginCheck(ui_limit_date) : " + eData.endData);

                                            uData.orderVODs.add(eData);
                                        }
                                    }

                                    AppController.getInstance().setUserData(uData);

                                    Message msg = handler.obtainMessage(7031, 1, 0, null);
                                    handler.sendMessage(msg);
                                    return;
                                }
                            } else {
                                // A "ret" that is not an object, such as a string or array, is
                                // treated as an unknown account. The caller's own values are sent
                                // back with arg1 2, and nothing is stored.
                                uData.id = id;
                                uData.joinType = joinType;
                                uData.email = email;

                                Message msg = handler.obtainMessage(7031, 2, 0, uData);
                                handler.sendMessage(msg);
                                return;
                            }
                        } else {
                            AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(rtv))__________false");

                            // A missing "ret" throws here and ends in the null failure message. On
                            // Android, getString turns a non-string value into its JSON text.
                            String jsonToString2 = resultJson.getString("ret");
                            AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(resultValue)) : " + jsonToString2);

                            Message msg = handler.obtainMessage(7031, 0, 0, jsonToString2);
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    else
                    {
                        AppController.Debug("HttpConnection - socialLoginCheck(onSuccess(rtv))__________false");

                        Message msg = handler.obtainMessage(7031, 0, 0, null);
                        handler.sendMessage(msg);
                        return;
                    }
                }
                catch (UnsupportedEncodingException e) {
                    // UTF-8 is always supported by the Java platform, so this branch is not
                    // expected to run.
                    AppController.Debug("HttpConnection - socialLoginCheck(UnsupportedEncodingException) : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - socialLoginCheck(JSONException) : " + e.getMessage());
                    e.printStackTrace();
                }

                // Reached only after a caught exception. Every other branch returns after sending,
                // so the handler gets one message per response.
                Message msg = handler.obtainMessage(7031, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody may be null on failure, hence the check. The bytes here are decoded
                // with the platform default charset.
                AppController.Debug("HttpConnection - socialLoginCheck(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - socialLoginCheck(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - socialLoginCheck(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(7031, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Changes the thumbnail and reports with code 3306. Mode "toggle" sends only thumbnail_is_use,
     * as "Y" or "N" from flag. "set" sends type, key and the image file at filePath, and "remove"
     * sends type and key. Any other mode sends only mode. On success arg1 is 1 and obj is the
     * mode, so the caller can tell which action succeeded. On failure arg1 is 0 and obj is the
     * server's "ret" text or null.
     */
    public static void thumNailUpdate(final Handler handler, final String mode, final String type, final int key, final String filePath, final boolean flag)
    {
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        AppController.Debug("HttpConnection - thumNailUpdate(mode) : " + mode);
        AppController.Debug("HttpConnection - thumNailUpdate(broadcastType) : " + type);
        AppController.Debug("HttpConnection - thumNailUpdate(key) : " + key);
        AppController.Debug("HttpConnection - thumNailUpdate(filePath) : " + filePath);
        AppController.Debug("HttpConnection - thumNailUpdate(isUse) : " + flag);

        addJSONParams("mode", mode); // set / toggle / remove
        // 썸네일 설정 및 해제. 셋 - set / 해제 - remove
        if(mode.equals("toggle")) // 썸네일 사용여부
            addJSONParams("thumbnail_is_use", (flag ? "Y" : "N"));
        else if(mode.equals("set")) // 썸네일 설정
        {
            addJSONParams("type", type);
            addJSONParams("key", key);

            // filePath is used only in "set" mode. A null path here throws NullPointerException
            // from the File constructor.
            File img = new File(filePath);
            try {
                params.put("thumbnail", img);
            } catch (FileNotFoundException e) {
                // The request is still posted after this, so the handler may get a second 3306
                // message once the server answers.
                handler.sendMessage(handler.obtainMessage(3306, 0, 0, null));
                e.printStackTrace();
            }
        }else if(mode.equals("remove")) // 기본 썸네일로 교체
        {
            addJSONParams("type", type);
            addJSONParams("key", key);
        }

        String url = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_THUMNAIL_UPDATE;
        AppController.Debug("HttpConnection - thumNailUpdate(url) : " + url);

        params.put("params", encrypt());
        // Same Looper rule as in socialLoginCheck.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - thumNailUpdate(onSuccess())");
                String str;
                try {
                    str = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - thumNailUpdate(response) : " + str);
                    if(str.length() > 0) {
                        JSONObject resultJson = new JSONObject(str);

                        String resultValue = resultJson.getString("rtv");
                        if (resultValue.equals("true")) {

                            AppController.Debug("HttpConnection - thumNailUpdate(mode)_true : " + mode);
                            Message msg = handler.obtainMessage(3306, 1, 0, mode);
                            handler.sendMessage(msg);
                            return;
                        } else {
                            AppController.Debug("HttpConnection - thumNailUpdate(mode)_false : " + mode);
                            Message msg = handler.obtainMessage(3306, 0, 0, resultJson.getString("ret"));
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    else
                    {
                        Message msg = handler.obtainMessage(3306, 0, 0, null);
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }


                Message msg = handler.obtainMessage(3306, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - thumNailUpdate(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - thumNailUpdate(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - thumNailUpdate(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3306, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Checks ticket amounts and reports with code 3311. When rtv is "true", arg1 is -1, arg2 is
     * "cnt" and obj is "sell" as a boxed Integer. Otherwise arg1 is "cnt", arg2 is "sell" and obj
     * is the server's "msg". Empty or failed responses send 0, 0 and null.
     */
    public static void ticketCheck(final Handler handler, final int count, final int bCount)
    {
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        AppController.Debug("HttpConnection - ticketCheck(count) : " + count);
        AppController.Debug("HttpConnection - ticketCheck(bCount) : " + bCount);

        addJSONParams("ticket_amount", count);
        addJSONParams("ticket_sell", bCount);

        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();

        String url = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_TICKET_CHECK;
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - ticketCheck(onSuccess())");
                String str;
                try {
                    str = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - ticketCheck(response) : " + str);
                    if(str.length() > 0) {
                        JSONObject resultJson = new JSONObject(str);

                        String resultValue = resultJson.getString("rtv");
                        String result = resultJson.getString("result");
                        // "result" is parsed before rtv is checked. A response whose "result" is
                        // missing or not JSON ends in the 0, 0, null message even when rtv is
                        // "false". getString hands a nested object over as its JSON text, so both
                        // a nested object and a string holding JSON work.
                        JSONObject resultJson2 = new JSONObject(result);

                        AppController.Debug("HttpConnection - ticketCheck(result) : " + resultValue);

                        if (resultValue.equals("true")) {
                            Message msg = handler.obtainMessage(3311, -1, resultJson2.getInt("cnt"), resultJson2.getInt("sell"));
                            handler.sendMessage(msg);
                            return;
                        } else {
                            Message msg = handler.obtainMessage(3311, resultJson2.getInt("cnt") , resultJson2.getInt("sell"), resultJson2.getString("msg"));
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    else
                    {
                        Message msg = handler.obtainMessage(3311, 0, 0, null);
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage(3311, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - ticketCheck(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - ticketCheck(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - ticketCheck(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3311, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads ticket options and reports with code 3313. arg1 is 1 with a filled PurchaseOption, or
     * 0 with null. No addJSONParams call comes before encrypt() here, and isLive only affects
     * parsing.
     */
    public static void ticketData(final Handler handler, final boolean isLive)
    {
        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        AppController.Debug("HttpConnection - ticketData(isLive) : " + isLive);

        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();

        String url = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_TICKET_DATA;
        client.post(url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - ticketData(onSuccess())");
                String str;
                try {
                    str = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - ticketData(response) : " + str);
                    if(str.length() > 0)
                    {
                        JSONObject resultJson = new JSONObject(str);

                        String resultValue = resultJson.getString("rtv");
                        String info = resultJson.getString("info");
                        // As in ticketCheck, "info" must parse even when rtv is not "true";
                        // otherwise the generic failure is sent.
                        JSONObject infoJson = new JSONObject(info);

                        AppController.Debug("HttpConnection - ticketData(result) : " + resultValue);

                        if(resultValue.equals("true"))
                        {
                            PurchaseOption tData = new PurchaseOption();

                            tData.count = infoJson.getInt("amount");
                            tData.countGold = infoJson.getInt("amount_gold");
                            tData.set = infoJson.getInt("sell_cnt");
                            tData.setGold = infoJson.getInt("sell_gold");
                            tData.startCount = infoJson.getInt("start_cnt");
                            tData.enterCount = infoJson.getInt("cnt");
                            tData.fanLevel = infoJson.getInt("panview_level");

                            // A level of 0 from the server is raised to 1. Other values pass
                            // through unchanged.
                            if(tData.fanLevel == 0)
                                tData.fanLevel = 1;

                            // Only an exact "Y" sets isChangeTicket. Any other value, including a
                            // lowercase "y", leaves it false.
                            if(infoJson.getString("reset").equals("Y"))
                                tData.isChangeTicket = true;
                            else
                                tData.isChangeTicket = false;

                            tData.purchaseUserCount = infoJson.getInt("sell_total_cnt");
                            // "sell_vod_cnt" is required only when isLive is true. Otherwise
                            // live_purchaseUserCount keeps whatever a new PurchaseOption starts
                            // with.
                            if(isLive)
                                tData.live_purchaseUserCount = infoJson.getInt("sell_vod_cnt");

                            AppController.Debug("HttpConnection - ticketData(tData.count) : " + tData.count);
                            AppController.Debug("HttpConnection - ticketData(tData.countGold) : " + tData.countGold);
                            AppController.Debug("HttpConnection - ticketData(tData.set) : " + tData.set);
                            AppController.Debug("HttpConnection - ticketData(tData.setGold) : " + tData.setGold);
                            AppController.Debug("HttpConnection - ticketData(tData.startCount) : " + tData.startCount);
                            AppController.Debug("HttpConnection - ticketData(tData.enterCount) : " + tData.enterCount);
                            AppController.Debug("HttpConnection - ticketData(tData.isChangeTicket) : " + tData.isChangeTicket);
                            AppController.Debug("HttpConnection - ticketData(tData.purchaseUserCount) : " + tData.purchaseUserCount);
                            AppController.Debug("HttpConnection - ticketData(tData.live_purchaseUserCount) : " + tData.live_purchaseUserCount);
                            AppController.Debug("HttpConnection - ticketData(tData.fanLevel) : " + tData.fanLevel);

                            Message msg = handler.obtainMessage(3313, 1, 0, tData);
                            handler.sendMessage(msg);
                            return;
                        }
                        else
                        {
                            Message msg = handler.obtainMessage(3313, 0, 0, null);
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    else
                    {
                        Message msg = handler.obtainMessage(3313, 0, 0, null);
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = handler.obtainMessage(3313, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - ticketData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - ticketData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - ticketData(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3313, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Measures the offset between server and device clocks and reports with code 810. arg1 is 1
     * after TIME_STAMP_GAP is updated, and 0 otherwise with the gap left unchanged. No "params"
     * field is sent.
     */
    public static void timeSync(final Handler handler, final Context context)
    {
        AppController.Debug("HttpConnection - timeSync()");

        final AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] + TIME_SYNC, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                String str;

                Message msg;

                try {
                    str = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - timeSync(onSuccess(response)) : " + str);

                    if(str.length() > 0)
                    {
                        JSONObject resultJson = new JSONObject(str);

                        String resultValue = resultJson.getString("rtv");
                        if(resultValue.equals("true"))
                        {
                            AppController.Debug("HttpConnection - timeSync(onSuccess(rtv))__________true");

                            String data = resultJson.getString("ret");

                            AppController.Debug("HttpConnection - timeSync(onSuccess(data))__________\n : " + data);

                            JSONObject curTime = new JSONObject(data);

                            // Gap in whole seconds between server and device clocks; adding it to
                            // local epoch seconds gives server time. For example,
                            // current_timestamp 1000 and currentTimeMillis 995700 give 1000 - 995
                            // = 5, because the integer division drops the 700 ms. A negative gap
                            // means the device clock is ahead.
                            AppController.TIME_STAMP_GAP = curTime.getLong("current_timestamp") - (System.currentTimeMillis() / 1000);
                            AppController.Debug("HttpConnection - timeSync(AppController.TIME_STAMP_GAP) : " + Long.toString(AppController.TIME_STAMP_GAP));

                            msg = handler.obtainMessage(810, 1, 0, null);
                            handler.sendMessage(msg);
                            return;
                        }
                        else
                        {
                            AppController.Debug("HttpConnection - timeSync(onSuccess(rtv))__________false");

                            msg = handler.obtainMessage(810, 0, 0, null);
                            handler.sendMessage(msg);
                            return;
                        }
                    }
                    else
                    {
                        msg = handler.obtainMessage(810, 0, 0, null);
                        handler.sendMessage(msg);
                        return;
                    }
                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                msg = handler.obtainMessage(810, 0, 0, null);
                handler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - timeSync(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - timeSync(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - timeSync(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(810, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /*
     * Static helpers that each post one API request and report the outcome to the caller's Handler as
     * a Message. The what code names the request, arg1 gives the result and obj holds the server's
     * "ret" value or error text.
     */

	/**
	 * Sends the end-of-broadcast message with an optional image and replies with what 3302: arg1 1
	 * on success, otherwise 0.
	 */
	public static void updateFinishMessage(final Handler replyHandler, String msg, String filePath){
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		AppController.Debug("HttpConnection - updateFinishMessage(msg) : "+msg);
		AppController.Debug("HttpConnection - updateFinishMessage(filePath) : "+filePath);
		
		addJSONParams("pb_end_comm", msg);
		
		// filePath must not be null, and an empty path sends no attachment. If the file cannot be
		// opened the stack trace is printed and the request still goes out without "user_file".
		if(filePath.length()>0){
			File image_file = new File(filePath);
			try {
				params.put("user_file", image_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Every field goes in through addJSONParams before encrypt(). The local RequestParams only
		// holds the optional file and this single "params" entry.
		params.put("params", encrypt());
		
		// Prepares a Looper on a thread that has none before the response handler below is
		// created, because that handler binds to the calling thread's Looper.
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		// AppController.apiTypePosition must be a valid index into API_URLS.
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_FINISH_MESSAGE_UPDATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				AppController.Debug("HttpConnection - updateFinishMessage(onSuccess())");
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateFinishMessage(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);
						String result = json.getString("rtv");
						String resultValue =json.getString("ret");
						AppController.Debug("HttpConnection - updateFinishMessage(result) : "+result);
						// getString turns a JSON boolean true into "true", so both true and "true"
						// count as success. A missing "rtv" or "ret" throws JSONException and goes
						// to the failure message.
						if(result.equals("true")){
							message = replyHandler.obtainMessage(3302, 1, 0, resultValue);
						} else{
							message = replyHandler.obtainMessage(3302, 0, 0, resultValue);
						}
					}else{
						message = replyHandler.obtainMessage(3302, 0, 0, null);
					}
				}catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3302, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3302, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3302, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});	
	}
	
	/**
	 * Updates the user profile and replies with what 3065. Phone and address are sent only when
	 * non-empty.
	 */
	public static void updateProfile(final Handler replyHandler, String nickName, String password, String email, String isEventGet, String phone, String address) {
		
		AsyncHttpClient client = getClient();
		// Logs only a mask, never the password itself.
		AppController.Debug("HttpConnection - updateProfile(result) : "+(password != null && password.length() > 0 ? "****" : ""));
		RequestParams params = getParams();
		// The password is sent only for join type "P".
		if(AppController.getInstance().getUserData().joinType.equals("P")){
			//항상 조인타입이 p여야지만 들어옴
			addJSONParams("user_pw", password);
		}
		addJSONParams("user_join_type", AppController.getInstance().getUserData().joinType);
		addJSONParams("user_nick",nickName);
		addJSONParams("user_email", email);
		AppController.Debug("HttpConnection - updateProfile(email) : "+email);
		addJSONParams("user_event_agree", isEventGet);
		AppController.Debug("HttpConnection - updateProfile(eventAgree) : "+isEventGet);
		
		if(phone != null && phone.length() > 0){
			String phoneNumber = null;
			// Phone is a digit string of 10 or 11 characters, formatted 3-3-4 or 3-4-4:
			// "0101234567" becomes "010-123-4567" and "01012345678" becomes "010-1234-5678". Any
			// other length sends only the first three characters, and fewer than three throws
			// StringIndexOutOfBoundsException.
			phoneNumber = phone.substring(0, 3);
			if(phone.length() == 10){
				phoneNumber += "-";
				phoneNumber += phone.substring(3, 6);
				phoneNumber += "-";
				phoneNumber += phone.substring(6, 10);
			}else if(phone.length() == 11){
				phoneNumber += "-";
				phoneNumber += phone.substring(3, 7);
				phoneNumber += "-";
				phoneNumber += phone.substring(7, 11);
			}
			AppController.Debug("HttpConnection - updateProfile(phoneNumber) : "+phoneNumber);
			addJSONParams("user_phone",phoneNumber);
		}	
		
		if(address != null && address.length() >0){
			addJSONParams("user_adr", address);
			AppController.Debug("HttpConnection - updateProfile(address) : "+address);
		}
		params.put("params", encrypt());
		
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}	
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_PROFILE, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updateProfile(onSuccess(statusCode)) : "+statusCode);
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateProfile(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						AppController.Debug("HttpConnection - updateProfile(result) : "+result);
						String resultValue = json.getString("ret");
						AppController.Debug("HttpConnection - updateProfile(resultValue) : "+resultValue);
						if(result.equals("true")){
							message = replyHandler.obtainMessage(3065, 1, 0, resultValue);
						}else{
							message = replyHandler.obtainMessage(3065, 0, 0, resultValue);
						}
					}else{
						// Unlike the other requests, failures here put descriptive text or the
						// exception message in obj. A network failure still sends null.
						message = replyHandler.obtainMessage(3065, 0, 0, "response == null || response.length() <=0");
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3065, 0, 0, e.getMessage());
				} catch (JSONException e) {
					message = replyHandler.obtainMessage(3065, 0, 0, e.getMessage());
					e.printStackTrace();
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateProfile(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateProfile(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateProfile(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3065, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
		
	}
	
	/**
	 * Sends the current push settings from the user data and replies with what 7045. Each boolean
	 * flag goes out as "Y" or "N".
	 */
	public static void updatePush(final Handler replyHandler) {
		AppController.Debug("HttpConnection - updatePush()");
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		

		addJSONParams("user_key", AppController.getInstance().getUserData().key);	
		
		if(AppController.getInstance().getUserData().isPush_event)
			addJSONParams("u_site_agree", "Y");
		else
			addJSONParams("u_site_agree", "N");
		if(AppController.getInstance().getUserData().isPush_favorite)
			addJSONParams("u_bc_fv_agree", "Y");
		else
			addJSONParams("u_bc_fv_agree", "N");	
		if(AppController.getInstance().getUserData().isPush_fan)
			addJSONParams("u_bc_pan_agree", "Y");
		else
			addJSONParams("u_bc_pan_agree", "N");	
		if(AppController.getInstance().getUserData().isPush_time)
			addJSONParams("u_time_agree", "Y");
		else
			addJSONParams("u_time_agree", "N");	
		
		addJSONParams("u_time_start", AppController.getInstance().getUserData().push_time_start);	
		addJSONParams("u_time_end", AppController.getInstance().getUserData().push_time_finish);
		
		
		params.put("params", encrypt());
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		client.post(API_URLS[AppController.apiTypePosition] + UPDATE_PUSH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updatePush(onSuccess())");
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					
					if(response != null && response.length() >0){
						AppController.Debug("HttpConnection - updatePush(onSuccess(response)) : "+response);
						
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						String resultValue = json.getString("ret");
						AppController.Debug("HttpConnection - updatePush(onSuccess(resultValue)) : "+resultValue);
						if(result.equals("true")){
							message = replyHandler.obtainMessage(7045, 1, 0, resultValue);
						}else{
							message = replyHandler.obtainMessage(7045, 0, 0, resultValue);
						}
					}else{
						AppController.Debug("HttpConnection - updatePush(onSuccess(rtv))__________false");
						message = replyHandler.obtainMessage(7045, 0, 0, null);
					}
					replyHandler.sendMessage(message);
					// Returns early so only one message is sent. Both catch blocks fall through to
					// the shared failure message below.
					return;
				} 
				catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - updatePush(UnsupportedEncodingException) : "+e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - updatePush(JSONException) : "+e.getMessage());
					e.printStackTrace();
				}
				message = replyHandler.obtainMessage(7045, 0, 0, null);
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updatePush(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updatePush(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updatePush(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(7045, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Marks the fan ticket as used ("ticket_is_use" is always "Y") and replies with what 3303.
	 */
	public static void updateTicket(final Handler replyHandler, final int webPanTicket, final int ticketCount, final int useFanTicket) {
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		AppController.Debug("HttpConnection - updateTicket(count) : "+webPanTicket);
		AppController.Debug("HttpConnection - updateTicket(set) : "+ticketCount);
		AppController.Debug("HttpConnection - updateTicket(fanLevel) : "+useFanTicket);
		addJSONParams("ticket_amount", webPanTicket);
		addJSONParams("ticket_cnt", ticketCount);
		addJSONParams("ticket_is_use", "Y");
		addJSONParams("panview_level", useFanTicket);
		params.put("params", encrypt());
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_UPDATE_TICKET, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updateTicket(onSuccess())");
					Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateTicket(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						String resultValue =json.getString("ret");
						AppController.Debug("HttpConnection - updateTicket(result) : "+result);
						if(result.equals("true")){
							// On success arg1 and arg2 carry back webPanTicket and ticketCount. A
							// success with webPanTicket of 0 therefore gives the same arg1 as a
							// failure.
							message = replyHandler.obtainMessage(3303, webPanTicket, ticketCount, resultValue);
						}else{
							message = replyHandler.obtainMessage(3303, 0, 0, resultValue);
						}
					}else{
						message = replyHandler.obtainMessage(3303, 0, 0, null);
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3303, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3303, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateTicket(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateTicket(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateTicket(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3303, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
		
	}
	
	//방송 up 들이기
	public static void useListUpItem(final Handler replyHandler, String vodKey, String itemKey, String auto_buy) {
		AppController.Debug("HttpConnection - useListUpItem(vodKey) : "+vodKey);
		AppController.Debug("HttpConnection - useListUpItem(itemKey) : "+itemKey);
		AppController.Debug("HttpConnection - useListUpItem(auto_buy) : "+auto_buy);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("sp_key", itemKey);
		addJSONParams("auto_buy", auto_buy);
		
		params.put("params", encrypt());
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		
		client.post(API_URLS[AppController.apiTypePosition] + USE_LISTUP, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - useListUpItem(onSuccess())");
					Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					if(response != null && response.length() >0){
						AppController.Debug("HttpConnection - useListUpItem(response) : "+response);
						JSONObject json = new JSONObject(response);						
						// rslt_cd 0 is the use result (3081, arg1 1); any other code is the error
						// (3098, arg1 -1), both with rslt_msg as obj. An empty body, a parse error or
						// a network failure sends 3098 with 0 and a null obj.
						int result =json.getInt("rslt_cd");
						AppController.Debug("HttpConnection - useListUpItem(result) : "+result);
						if(result == 0){
							message = replyHandler.obtainMessage(3081, 1, 0, json.getString("rslt_msg"));
						}else{
							message = replyHandler.obtainMessage(3098, -1, 0, json.getString("rslt_msg"));
						}
					}else{
						message = replyHandler.obtainMessage(3098, 0, 0, null);
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3098, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3098, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - setNotice(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - setNotice(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - setNotice(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3098, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
	}

    /*
     * Static helpers that each post one request and report back through the given Handler. what is the
     * per-call code, arg1 is 1 on success and 0 otherwise, and obj carries a call-specific value or
     * null.
     */

    //기본 유저 정보 요청
    public static void userDetailInfo(final Handler uiHandler) {
        AppController.Debug("HttpConnection - userDetailInfo()");
        AsyncHttpClient client = getClient();
        final RequestParams params = getParams();
        params.put("params", encrypt());
        // Prepare runs before the response handler below is constructed, so that handler is built
        // on a thread with a Looper. Calling Looper.prepare twice on one thread throws, hence the
        // null check.
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]+USER_DETAIL_INFO, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - userDetailInfo(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - userDetailInfo(onSuccess(response)) : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        // rtv is compared as the string "true". Any other value is treated as a
                        // server-side refusal, and ret is passed on as the message object.
                        if (result.equals("true")) {

                            AppController.Debug("HttpConnection - userDetailInfo(onSuccess(rtv))__________true");

                            // "ret" holds a JSON document as a string, so it is parsed a second
                            // time.
                            String str_data = jsonObject.getString("ret");
                            AppController.Debug("HttpConnection - userDetailInfo(onSuccess(data))__________\n : " + str_data);
                            JSONObject data = new JSONObject(str_data);
                            final UserInfo ud = new UserInfo();

                            // 기본 유저 정보 설정
                            Object resultObj = data.get("UserInfo");
                            // UserInfo must be present, or get() throws and the whole request is
                            // reported as a failure. It may be a non-object value, and then only
                            // the -1 key below is set.
                            if (resultObj instanceof JSONObject) {
                                JSONObject userInfoResultObj= (JSONObject) resultObj;
                                Object infoObj = userInfoResultObj.get("Info");
                                if (infoObj instanceof JSONObject) {
                                    JSONObject userInfoObj = (JSONObject) infoObj;
                                    ud.id = userInfoObj.getString("user_id");
                                    ud.key = userInfoObj.getInt("user_key");
                                    ud.userType = userInfoObj.getString("user_type");
                                    ud.siteKey = userInfoObj.getInt("site_key");
                                    AppController.Debug("HttpConnection - userDetailInfo(userType) : " + ud.userType);
                                    ud.joinType = userInfoObj.getString("join_type");
                                    ud.nickName = userInfoObj.getString("user_nick");
                                    ud.userLevel = userInfoObj.getString("user_level");
                                    AppController.Debug("HttpConnection - userDetailInfo(userLevel) : " + ud.userLevel);
                                    ud.user_BJ_Level = userInfoObj.getString("user_bj_level");
                                    ud.address = userInfoObj.getString("user_adr");
                                    AppController.Debug("HttpConnection - userDetailInfo(address) : " + ud.address);
                                    ud.phoneNumber = userInfoObj.getString("user_phone");
                                    AppController.Debug("HttpConnection - userDetailInfo(phoneNumber) : " + ud.phoneNumber);
                                    ud.eventAgree = userInfoObj.getString("user_event_agree");
                                    AppController.Debug("HttpConnection - userDetailInfo(eventAgree) : " + ud.eventAgree);
                                    ud.userCI = userInfoObj.getString("user_ci");
                                    AppController.Debug("HttpConnection - userDetailInfo(userCI) : " + ud.userCI);
                                    ud.gender = userInfoObj.getString("user_sex");
                                    ud.birth = userInfoObj.getString("user_birth");
                                    ud.email = userInfoObj.getString("user_email");
                                    AppController.Debug("HttpConnection - userDetailInfo(email) : " + ud.email);
                                    ud.gold = Integer.parseInt(userInfoObj.getString("uc_gold_cnt"));
                                    AppController.Debug("HttpConnection - userDetailInfo(gold) : " + ud.gold);
                                    // The profile path is the base image path with the decimal
                                    // user key appended, e.g. key 1234 adds "1234".
                                    ud.profilePath = AppController.getInstance().getBaseImgPath() + ud.key;
                                    ud.totalGradeName = userInfoObj.getString("ug_name");
                                    AppController.Debug("HttpConnection - userDetailInfo(totalGradeName) : " + ud.totalGradeName);
                                    ud.bjGradeName = userInfoObj.getString("ug_bj_name");
                                    AppController.Debug("HttpConnection - userDetailInfo(bjGradeName) : " + ud.bjGradeName);
                                    ud.isAdult = userInfoObj.getString("user_adult");
                                    AppController.Debug("HttpConnection - userDetailInfo(isAdult) : " + ud.isAdult);
                                    ud.quizHeart = userInfoObj.getInt("user_heart_cnt");
                                    AppController.Debug("HttpConnection - userDetailInfo(quizHeart) : " + ud.quizHeart);
                                    // uc_memo_cnt may be JSON null. newMessageCount is then left
                                    // as UserInfo initializes it.
                                    if (userInfoObj.isNull("uc_memo_cnt") == false) {
                                        ud.newMessageCount = userInfoObj.getInt("uc_memo_cnt");
                                        AppController.Debug("HttpConnection - userDetailInfo(newMessageCount) : " + ud.newMessageCount);
                                    }
                                    // The push flags are only ever switched on here. A value other
                                    // than "Y" leaves each flag as UserInfo initializes it.
                                    if (userInfoObj.getString("user_site_agree").equals("Y"))
                                        ud.isPush_event = true;
                                    if (userInfoObj.getString("user_bc_fv_agree").equals("Y"))
                                        ud.isPush_favorite = true;
                                    if (userInfoObj.getString("user_bc_pan_agree").equals("Y"))
                                        ud.isPush_fan = true;
                                    if (userInfoObj.getString("user_time_agree").equals("Y"))
                                        ud.isPush_time = true;
                                    // Both greeting messages are optional. A JSON null keeps the
                                    // existing field value.
                                    if (!userInfoObj.isNull("user_greeting_msg_1")) {
                                        ud.joinMSG = userInfoObj.getString("user_greeting_msg_1");
                                    }
                                    if (!userInfoObj.isNull("user_greeting_msg_2")) {
                                        ud.finishMSG = userInfoObj.getString("user_greeting_msg_2");
                                    }
                                    ud.push_time_start = userInfoObj.getString("user_time_start");
                                    ud.push_time_finish = userInfoObj.getString("user_time_end");
                                    // The PID is written straight onto the AppController instance,
                                    // not onto ud, so it is set even if a later field fails to
                                    // parse.
                                    AppController.getInstance().user_PID = userInfoObj.getString("user_pid");
                                    AppController.Debug("HttpConnection - userDetailInfo(isPush_event) : " + ud.isPush_event);
                                    AppController.Debug("HttpConnection - userDetailInfo(isPush_favorite) : " + ud.isPush_favorite);
                                    AppController.Debug("HttpConnection - userDetailInfo(isPush_fan) : " + ud.isPush_fan);
                                    AppController.Debug("HttpConnection - userDetailInfo(isPush_time) : " + ud.isPush_time);
                                    AppController.Debug("HttpConnection - userDetailInfo(push_time_start) : " + ud.push_time_start);
                                    AppController.Debug("HttpConnection - userDetailInfo(push_time_finish) : " + ud.push_time_finish);
                                    AppController.Debug("HttpConnection - userDetailInfo(user_PID) : " + AppController.getInstance().user_PID);
                                }
                                // OrdList is read only when UserInfo is an object. Each entry must
                                // carry ui_item_key and ui_limit_date, or the parse aborts and
                                // nothing is stored. A non-array value leaves orderVODs as
                                // UserInfo creates it.
                                Object ordList = userInfoResultObj.get("OrdList");
                                if (ordList instanceof JSONArray) {
                                    JSONArray jA = (JSONArray) ordList;
                                    for (int i = 0 ; i < jA.length() ; i++){
                                        JSONObject jO = jA.getJSONObject(i);
                                        EndingData ed = new EndingData();
                                        {
                                            ed.key = jO.getInt("ui_item_key");
                                            AppController.Debug("HttpConnection - userDetailInfo(ui_item_key) : " + ed.key);
                                            ed.endData = jO.getString("ui_limit_date");
                                            AppController.Debug("HttpConnection - userDetailInfo(ui_limit_date) : " + ed.endData);
                                        }
                                        ud.orderVODs.add(ed);
                                    }
                                }
                            }
                            else {
                                // A key of -1 marks a response without a UserInfo object. ud is
                                // still stored and 7020 success is still sent, so readers of the
                                // user data must check for -1.
                                ud.key = -1;
                            }

                            // 방송국에서 쓰는 기본 정보 설정
                            resultObj = data.get("BjInfo");
                            // BjInfo must be present, or get() throws. A non-object value skips
                            // the broadcaster fields without failing.
                            if (resultObj instanceof JSONObject) {
                                JSONObject broadcasterObj = (JSONObject) resultObj;
                                {
                                    ud.msg = broadcasterObj.getString("pb_bj_comm");
                                    String key = broadcasterObj.getString("pb_key");
                                    ud.ticketCount = broadcasterObj.getInt("pi_ticket_amount");
                                    ud.ticketBroadcastCount = broadcasterObj.getInt("pi_ticket_cnt");
                                    // Derived total: tickets per set times set count, e.g. 10 × 3
                                    // gives 30.
                                    ud.ticketSet=ud.ticketCount*ud.ticketBroadcastCount;
                                    ud.ticketStartCount = broadcasterObj.getInt("pi_ticket_start_cnt");
                                    ud.ticketTotalSeilCount = broadcasterObj.getInt("pi_ticket_sell_user_cnt");
                                    // Only "Y" sets true; every other value, including an empty
                                    // string, sets false.
                                    if (broadcasterObj.getString("pi_ticket_reset").equals("Y")) {
                                        ud.isTicketChange = true;
                                    } else {
                                        ud.isTicketChange = false;
                                    }
                                    if (broadcasterObj.getString("pi_mission_is_use").equals("Y")) {
                                        ud.isMissionUse = true;
                                    } else {
                                        ud.isMissionUse = false;
                                    }
                                    // The flag is inverted: pi_view_is_use "Y" means the list is
                                    // shown, so isListHide is false; any other value hides it.
                                    if (broadcasterObj.getString("pi_view_is_use").equals("Y")) {
                                        ud.isListHide = false;
                                    }
                                    else {
                                        ud.isListHide = true;
                                    }
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.msg) : " + ud.msg);
                                    AppController.Debug("HttpConnection - userDetailInfo(pbKey) : " + key);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.ticketCount) : " + ud.ticketCount);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.ticketBroadcastCount) : " + ud.ticketBroadcastCount);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.ticketSet) : " + ud.ticketSet);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.ticketStartCount) : " + ud.ticketStartCount);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.ticketTotalSeilCount) : " + ud.ticketTotalSeilCount);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.isTicketChange) : " + ud.isTicketChange);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.isMissionUse) : " + ud.isMissionUse);
                                    AppController.Debug("HttpConnection - userDetailInfo(ud.isListHide) : " + ud.isListHide);
                                }
                            }
                            // Carries the transfer-dialog state over from the user data already
                            // stored, so a refresh of the profile does not drop it. On the first
                            // load there is no earlier data and these fields stay as UserInfo
                            // sets them.
                            if (AppController.getInstance().getUserData() != null) {
                                ud.needToShowTransferDialog = AppController.getInstance().getUserData().needToShowTransferDialog;
                                ud.transferGetData = AppController.getInstance().getUserData().transferGetData;
                            }
                            // Only reached when every required field parsed. Any JSONException
                            // above skips this line, so the stored user data stays unchanged and
                            // the 7020 failure message is sent instead.
                            AppController.getInstance().setUserData(ud);
                            // Success: what 7020, arg1 1, obj null. The new data is read from
                            // AppController, not from the message.
                            Message msg = uiHandler.obtainMessage(7020, 1, 0, null);
                            uiHandler.sendMessage(msg);

                        } else {
                            AppController.Debug("HttpConnection - userDetailInfo(onSuccess(rtv))__________false");
                            String resultValue = jsonObject.getString("ret");
                            AppController.Debug("HttpConnection - userDetailInfo(onSuccess(resultValue)) : " + resultValue);
                            // Server refusal: obj is the server's ret string, unlike the other
                            // failure paths here, which send null.
                            Message msg = uiHandler.obtainMessage(7020, 0, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        }

                    } else {
                        AppController.Debug("HttpConnection - userDetailInfo(onSuccess(rtv))__________false");
                        Message msg = uiHandler.obtainMessage(7020, 0, 0, null);
                        uiHandler.sendMessage(msg);
                    }
                    // Returning here skips the shared failure message below, which is reached only
                    // after one of the catches runs.
                    return;
                } catch (UnsupportedEncodingException e) {
                    AppController.Debug("HttpConnection - userDetailInfo(UnsupportedEncodingException) : " + e.getMessage());
                } catch (JSONException e) {
                    AppController.Debug("HttpConnection - userDetailInfo(JSONException) : " + e.getMessage());
                    e.printStackTrace();
                }
                // Sent after a decode or parse error. The handler gets the same failure shape as a
                // network failure: what 7020, arg1 0, obj null.
                Message msg = uiHandler.obtainMessage(7020, 0, 0, null);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody may be null on failure, and then an empty string is logged. Here it
                // is decoded with the default charset, not UTF-8 as in onSuccess.
                AppController.Debug("HttpConnection - userDetailInfo(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : "")); // failure
                AppController.Debug("HttpConnection - userDetailInfo(onFailure(statusCode)) : " + statusCode); // failure
                AppController.Debug("HttpConnection - userDetailInfo(onFailure(error)) : " + error.getMessage()); // failure
                Message msg = uiHandler.obtainMessage(7020, 0, 0, null);
                uiHandler.sendMessage(msg);
            }
        });
    }

    //탈퇴요청
    public static void userOut(final Handler uiHandler) {
        AsyncHttpClient client = getClient();
        final RequestParams params = getParams();
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]+USER_OUT, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - userOut(onSuccess(statusCode)) : " + statusCode); // success
                Throwable exception;
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - userOut(response) : " + response); // success
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        AppController.Debug("HttpConnection - userOut(result) : " + result); // success
                        if (result.equals("true")) {
                            String resultValue = jsonObject.getString("ret");
                            // Success passes the server's ret value. A refusal sends null, and an
                            // empty body sends a fixed text.
                            Message msg = uiHandler.obtainMessage(3061, 1, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = uiHandler.obtainMessage(3061, 0, 0, null);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(3061, 0, 0, "response == null || response.length() <=0");
                        uiHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                    exception = e;
                } catch (JSONException e) {
                    exception = e;
                    e.printStackTrace();
                }
                // Reached only through a catch, so exception is always assigned here. For this
                // call the handler gets the exception message as obj.
                Message msg = uiHandler.obtainMessage(3061, 0, 0, exception.getMessage());
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - userOut(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : "")); // failure
                AppController.Debug("HttpConnection - userOut(onFailure(statusCode)) : " + statusCode); // failure
                AppController.Debug("HttpConnection - userOut(onFailure(error)) : " + error.getMessage()); // failure
                Message msg = uiHandler.obtainMessage(3061, 0, 0, null);
                uiHandler.sendMessage(msg);
            }
        });
    }

    //VOD댓글 등록, 수정, 삭제
    public static void vodCommentUpdate(final Handler uiHandler, final String mode, final String vodKey, final String conent, final int commentKey) {
        AsyncHttpClient client = getClient();
        final RequestParams params = getParams();
        addJSONParams("mode", mode);
        // Requires user data to be stored already, e.g. by userDetailInfo. A null getUserData()
        // throws before any request is made.
        AppController.Debug("HttpConnection - vodCommentUpdate(user_key) : " + AppController.getInstance().getUserData().key);
        AppController.Debug("HttpConnection - vodCommentUpdate(mode) : " + mode);
        AppController.Debug("HttpConnection - vodCommentUpdate(vodKey) : " + vodKey);
        AppController.Debug("HttpConnection - vodCommentUpdate(commentKey) : " + commentKey);
        AppController.Debug("HttpConnection - vodCommentUpdate(conent) : " + conent);
        // Mode picks the fields sent. add sends vod_key and vc_comment; del sends vod_key and
        // vc_key; edit sends all three. Any other mode sends only "mode".
        if (mode.equals("add")) {
            addJSONParams("vod_key", vodKey);
            addJSONParams("vc_comment", conent);
        }
        else if (mode.equals("del")) {
            addJSONParams("vod_key", vodKey);
            addJSONParams("vc_key", commentKey);
        }
        else if (mode.equals("edit")) {
            addJSONParams("vod_key", vodKey);
            addJSONParams("vc_key", commentKey);
            addJSONParams("vc_comment", conent);
        }
        // Order is kept: all addJSONParams calls come before encrypt(), whose result becomes the
        // single "params" field.
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]+REPLAY_COMMENT_UPDATE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - vodCommentUpdate(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        String resultValue = jsonObject.getString("ret");
                        AppController.Debug("HttpConnection - vodCommentUpdate(result) : " + result); // success
                        AppController.Debug("HttpConnection - vodCommentUpdate(ret) : " + resultValue); // success
                        if (result.equals("true")) {
                            // obj is the mode on both success and refusal, so the handler can tell
                            // which action finished. Empty bodies and parse errors send null
                            // instead.
                            Message msg = uiHandler.obtainMessage(3101, 1, 0, mode);
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = uiHandler.obtainMessage(3101, 0, 0, mode);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(3101, 0, 0, null);
                        uiHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
               Message msg = uiHandler.obtainMessage(3101, 0, 0, null);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - vodCommentUpdate(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : "")); // failure
                AppController.Debug("HttpConnection - vodCommentUpdate(onFailure(statusCode)) : " + statusCode); // failure
                AppController.Debug("HttpConnection - vodCommentUpdate(onFailure(error)) : " + error.getMessage()); // failure
                Message msg = uiHandler.obtainMessage(3101, 0, 0, null);
                uiHandler.sendMessage(msg);
            }
        });
    }

    //즐겨찾기 추가
    public static void vodFavoriteUpdate(final Handler uiHandler, final String vodKey) {
        AsyncHttpClient client = getClient();
        final RequestParams params = getParams();
        AppController.Debug("HttpConnection - vodFavoriteUpdate(vodKey) : "+vodKey);
        // Only vod_key varies. mode, uf_key and pb_key are fixed at "add", 0 and 0.
        addJSONParams("mode", "add");
        addJSONParams("uf_key", 0);
        addJSONParams("vod_key", vodKey);
        addJSONParams("pb_key", 0);
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]+FAVORITE_UPDATE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - vodFavoriteUpdate(response) : "+response);
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        String resultValue = jsonObject.getString("ret");
                        AppController.Debug("HttpConnection - vodFavoriteUpdate(result) : " + result); // success
                        if (result.equals("true")) {
                            // What 3105. ret is passed on both success and refusal. Empty bodies,
                            // parse errors and network failures send null.
                            Message msg = uiHandler.obtainMessage(3105, 1, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = uiHandler.obtainMessage(3105, 0, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(3105, 0, 0, null);
                        uiHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = uiHandler.obtainMessage(3105, 0, 0, null);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : "")); // failure
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onFailure(statusCode)) : " + statusCode); // failure
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onFailure(error)) : " + error.getMessage()); // failure
                Message msg = uiHandler.obtainMessage(3105, 0, 0, null);
                uiHandler.sendMessage(msg);
            }
        });
    }

    //VOD 좋아요
    public static void vodLike(final Handler uiHandler, final String vodKey, final int bjKey) {
        AsyncHttpClient client = getClient();
        final RequestParams params = getParams();
        AppController.Debug("HttpConnection - vodLike(vodKey) : "+vodKey);
        AppController.Debug("HttpConnection - vodLike(bjKey) : "+bjKey);
        addJSONParams("vod_key", vodKey);
        // bjKey is sent as pb_key next to the VOD key.
        addJSONParams("pb_key", bjKey);
        params.put("params", encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition]+REPLAY_LIKE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - vodLike(onSuccess())");
                try {
                    String response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - vodLike(response) : " + response);
                    if (response != null && response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String result = jsonObject.getString("rtv");
                        String resultValue = jsonObject.getString("ret");
                        AppController.Debug("HttpConnection - vodLike(result) : " + result); // success
                        if (result.equals("true")) {
                            // What 3106. ret is passed on both success and refusal. Empty bodies,
                            // parse errors and network failures send null.
                            Message msg = uiHandler.obtainMessage(3106, 1, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        } else {
                            Message msg = uiHandler.obtainMessage(3106, 0, 0, resultValue);
                            uiHandler.sendMessage(msg);
                        }
                    } else {
                        Message msg = uiHandler.obtainMessage(3106, 0, 0, null);
                        uiHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = uiHandler.obtainMessage(3106, 0, 0, null);
                uiHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - vodLike(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : "")); // failure
                AppController.Debug("HttpConnection - vodLike(onFailure(statusCode)) : " + statusCode); // failure
                AppController.Debug("HttpConnection - vodLike(onFailure(error)) : " + error.getMessage()); // failure
                Message msg = uiHandler.obtainMessage(3106, 0, 0, null);
                uiHandler.sendMessage(msg);
            }
        });
    }

    /*
     * HTTP 통신의 모든 과정 담당
     */


	/**
	 * Posts vod_key to DUSAN_STOP and reports the result with what 3402. On success arg1 is 1. On
	 * failure arg1 is 0, and obj holds rslt_msg only when the server refused the request.
	 */
	public static void dusan_stop(final Handler resultHandler, final String vod_key) {
		AppController.Debug("HttpConnection - dusan_stop()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("vod_key", vod_key);
		// The request body is the serialized object at this moment, encrypted. Any parameter added
		// after this line does not reach the server.
		String enc = encrypt();
		params.put("params", enc);
		// A thread may call Looper.prepare() only once, since a second call throws. The check
		// prepares a Looper only on threads that lack one, before the response handler below is
		// created.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		// The host comes from API_URLS at AppController.apiTypePosition. An index outside the array
		// throws here, before any request or message is sent.
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_STOP, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_stop(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - dusan_stop(onSuccess(response)) : " + response);

						JSONObject jo = new JSONObject(response);
						int rtv = jo.getInt("rslt_cd");

						// This reply uses a numeric rslt_cd where 0 means success, unlike the
						// "rtv" string used by the favorite calls. rslt_set is required, and its
						// absence fails the parse. climbing_info is optional and only logged.
						if(rtv == 0) {
							JSONObject jo_rslt_set = jo.getJSONObject("rslt_set");

							if(!jo_rslt_set.isNull("climbing_info")) {
								JSONObject jo_climbing_info = jo_rslt_set.getJSONObject("climbing_info");

								AppController.Debug("HttpConnection - dusan_stop(info) : " + jo_climbing_info);
							}

							Message msg = resultHandler.obtainMessage(3402, 1, 0, null);
							resultHandler.sendMessage(msg);
						} else {
							AppController.Debug("HttpConnection - dusan_stop(onSuccess(rtv))__________false");
							String res_value = jo.getString("rslt_msg");
							AppController.Debug("HttpConnection - dusan_stop(onSuccess(resultValue)) : " + res_value);

							Message msg = resultHandler.obtainMessage(3402, 0, 0, res_value);
							resultHandler.sendMessage(msg);
						}
					} else {
						AppController.Debug("HttpConnection - dusan_stop(onSuccess(rtv))__________false");
						Message msg = resultHandler.obtainMessage(3402, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					// After a parsed reply this return skips the fallback below. Encoding and JSON
					// errors fall through, so each response sends exactly one message.
					return;

				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					AppController.Debug("HttpConnection - dusan_stop(UnsupportedEncodingException) : " + unsupportedEncodingException.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_stop(JSONException) : " + e.getMessage());
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3402, 0, 0, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// responseBody can be null on a failure. When present it is decoded with the
				// platform default charset, not UTF-8.
				AppController.Debug("HttpConnection - dusan_stop(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - dusan_stop(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - dusan_stop(onFailure(error)) : " + error.getMessage());

				Message msg = resultHandler.obtainMessage(3402, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	// JSON Key / Value 로 설정한 것들 encrypt 처리하여 String 리턴
	public static String encrypt() {
		// The plain JSON is logged before encryption. If the cipher call throws, the exception is
		// only printed and null is returned, so "params" is then posted as null.
		AppController.Debug("HttpConnection - encrypt() : " + object.toString());
		String encrypted = null;
		try {
			encrypted = AesCipherUtil.encrypt4Api(encryptKey, object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}


	/**
	 * Loads one page of favorite BJs. The reply comes as what 3010, with arg1 1 for success or 0
	 * for failure, and arg2 echoing offset so the handler can tell a first page from a later one.
	 */
	public static void favoriteBJ(final Handler resultHandler, final int offset, final int limitCount) {
		AppController.Debug("HttpConnection - favoriteBJ()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("offset", offset);
		AppController.Debug("HttpConnection - favoriteBJ(offset) : " + offset);
		addJSONParams("limit", limitCount);
		AppController.Debug("HttpConnection - favoriteBJ(limit) : " + limitCount);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_BJ, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteBJ(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoriteBJ(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(rtv))__________true");

							// "ret" is read as a string and parsed a second time into an object
							// holding the "List" array.
							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ChatUserData> bd_arr_temp = new ArrayList<ChatUserData>();

							// The whole page is parsed into a temporary list first. A missing or
							// mistyped field in any item throws JSONException, which drops the
							// page and leaves the stored list untouched.
							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								ChatUserData bd_temp = new ChatUserData();

								bd_temp.uf_key = jo_item.getString("uf_key");
								bd_temp.siteKey = jo_item.getString("site_key");
								bd_temp.vodKey = jo_item.getString("vod_key");
								AppController.Debug("HttpConnection - favoriteBJ(onSuccess(bd.vodKey) : " + bd_temp.vodKey);
								bd_temp.bjKey = jo_item.getInt("pb_key");
								AppController.Debug("HttpConnection - favoriteBJ(onSuccess(bd.bjKey) : " + bd_temp.bjKey);
								bd_temp.userType = jo_item.getString("u_type");
								bd_temp.userState = jo_item.getString("u_state");
								bd_temp.joinType = jo_item.getString("u_join_type");
								bd_temp.id = jo_item.getString("u_id");
								bd_temp.likeCount = jo_item.getInt("pi_recommend_cnt");
								bd_temp.rankScore = jo_item.getString("pi_score");
								bd_temp.nickName = jo_item.getString("u_nick");

								bd_temp.visitCount = jo_item.getString("pi_visit_cnt");
								bd_temp.todayVisitCount = jo_item.getString("pi_today_visit_cnt");
								// The photo URL is the base image path plus the numeric BJ key.
								// For example, a base of "img/" and bjKey 57 give "img/57".
								bd_temp.photo_url = AppController.getInstance().getBaseImgPath() + bd_temp.bjKey;

								bd_arr_temp.add(bd_temp);
							}

							// Offset 0 replaces the stored list. Any other offset appends this
							// page to it, so pages must arrive in order to keep the list in
							// sequence.
							if(offset == 0) {
								AppController.getInstance().setFavorite_BJ_Datas(bd_arr_temp);
							} else {
								for(int i = 0; i < bd_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_BJ_Datas().add(bd_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3010, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Loads one page of favorite programs. The reply comes as what 3012, with arg1 as the success
	 * flag and arg2 as offset.
	 */
	public static void favoritePROGRAM(final Handler resultHandler, final int offset, final int limitCount) {
		AppController.Debug("HttpConnection - favoritePROGRAM()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("offset", offset);
		addJSONParams("limit", limitCount);
		AppController.Debug("HttpConnection - favoritePROGRAM(inputData(offset)) : " + offset);
		AppController.Debug("HttpConnection - favoritePROGRAM(inputData(limit)) : " + limitCount);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_PROGRAM, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(rtv))__________true");

							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ScheduleData> pi_arr_temp = new ArrayList<ScheduleData>();

							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								ScheduleData pi_temp = new ScheduleData();

								pi_temp.uf_key = jo_item.getString("uf_key");

								pi_temp.key = jo_item.getString("pp_key");

                                pi_temp.fanBookKey = jo_item.getString("pb_key");

								pi_temp.title = jo_item.getString("pp_subject");

								pi_temp.content = jo_item.getString("pp_content");

								pi_temp.totalVisitCount = jo_item.getString("pi_visit_cnt");

								pi_temp.todayVisitCount = jo_item.getString("pi_today_visit_cnt");

								pi_temp.startDate = jo_item.getString("pp_start_date");

								pi_temp.endDate = jo_item.getString("pp_end_date");

                                // The background path is the base image path plus pb_key, read
                                // here as a string.
                                pi_temp.backgroundPath = AppController.getInstance().getBaseImgPath() + pi_temp.fanBookKey;

								pi_arr_temp.add(pi_temp);

								AppController.Debug("HttpConnection(downData)-- pd.key : " + pi_temp.key);
								AppController.Debug("HttpConnection(downData)-- pd.title : " + pi_temp.title);
							}

							if(offset == 0) {
								// 0이면 처음 다운로드 하는 것이니까 그냥 세팅해준다.
								AppController.getInstance().setFavorite_PROGRAM_Datas(pi_arr_temp);

							} else {
								// n 이면 이전 리스트에 이어 붙인다.
								for(int i = 0; i < pi_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_PROGRAM_Datas().add(pi_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3012, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Adds or removes a favorite. "add" sends uf_key and vod_key as "0" and pb_key as bjKey. "del"
	 * sends only the favorite key as uf_key. Any other mode sends mode alone.
	 */
	public static void favoriteUpdate(final Handler resultHandler, final String mode, final String key, final int valueType, final int bjKey) {

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("mode", mode);
		AppController.Debug("HttpConnection - favoriteUpdate(mode) : " + mode);
		AppController.Debug("HttpConnection - favoriteUpdate(favoriteKey) : " + key);
		AppController.Debug("HttpConnection - favoriteUpdate(pbKey) : " + bjKey);

		if(mode.equals("add")) {
			addJSONParams("uf_key", "0");
			addJSONParams("vod_key", "0");
			addJSONParams("pb_key", bjKey);

		} else if(mode.equals("del")) {
			addJSONParams("uf_key", key);
		}

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_UPDATE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteUpdate(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - favoriteUpdate(response) : " + response);

					if (response.length() > 0) {

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");
						AppController.Debug("HttpConnection - favoriteUpdate(result) : " + rtv);

						if(rtv.equals("true")) {
							// obj carries mode back so the handler knows which action the what
							// 3045 result belongs to. It is null when the body was empty or could
							// not be parsed.
							Message msg = resultHandler.obtainMessage(3045, 1, 0, mode);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3045, 0, 0, mode);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Loads one page of favorite VODs. selectedSort is sent as v_type and startDate as
	 * search_sort. The reply comes as what 3011 with arg2 as offset.
	 */
	public static void favoriteVOD(final Handler resultHandler, final int offset, final int limitCount, final String startDate, final String selectedSort) {
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("v_type", selectedSort);
		addJSONParams("offset", offset);
		addJSONParams("limit", limitCount);
		addJSONParams("search_sort", startDate);

		AppController.Debug("HttpConnection - favoriteVOD(vType) : " + selectedSort);
		AppController.Debug("HttpConnection - favoriteVOD(offset) : " + offset);
		AppController.Debug("HttpConnection - favoriteVOD(limit) : " + limitCount);
		AppController.Debug("HttpConnection - favoriteVOD(sort) : " + startDate);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_VOD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteVOD(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoriteVOD(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(rtv))__________true");

							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(lists.length()) : " + lists.length());

							ArrayList<SearchLiveItem> pd_arr_temp = new ArrayList<>();

							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								SearchLiveItem pd_temp = new SearchLiveItem();

								pd_temp.uf_key = jo_item.getString("uf_key");
								pd_temp.key = jo_item.getString("vod_key");
								pd_temp.siteKey = jo_item.getInt("site_key");
								pd_temp.bjKey = jo_item.getInt("bj_user_key");
								pd_temp.bjNick = jo_item.getString("u_nick");
								pd_temp.title = jo_item.getString("v_subject");
								pd_temp.thumPath = jo_item.getString("v_vod_img");
								pd_temp.vod_url = jo_item.getString("v_vod_url");
								pd_temp.type = jo_item.getString("v_type");
								pd_temp.price = jo_item.getString("v_price");
								pd_temp.adult = jo_item.getString("v_adult_state");
								pd_temp.stackUserCount = Integer.parseInt(jo_item.getString("vi_viewer_cnt"));
								pd_temp.likeCount = jo_item.getString("vi_recommend_cnt");
								pd_temp.passWord = jo_item.getString("v_secert");
								// The level arrives as a string and is parsed to int. A
								// non-numeric value throws NumberFormatException, which neither
								// catch clause handles.
								pd_temp.grade = Integer.parseInt(jo_item.getString("v_panview_level"));
								pd_temp.quality = jo_item.getString("v_quality_type");
								pd_temp.viewCount = jo_item.getString("vi_visit_cnt");
								pd_temp.newTag = jo_item.getInt("reg_diff");
								pd_temp.thumnail_path = jo_item.getString("thumbnail");
								pd_temp.duration = AppController.getDuration(jo_item.getString("vi_runtime"));
                                pd_temp.date = jo_item.getString("v_reg_date");

								// These fields are read only when present and non-null. Every
								// field above them is required, and a missing one fails the whole
								// page.
								if(!jo_item.isNull("gift_dragon_gold")) {
									pd_temp.dragonCount = jo_item.getInt("gift_dragon_gold");
								}

								// The key test runs on the whole "ret" text, not on this item. An
								// item without v_youtube_yn throws when another item in the page
								// has it.
								if(data.contains("v_youtube_yn")) {
									if(jo_item.getString("v_youtube_yn").equals("Y")) {
										pd_temp.isYoutube = true;
									}
								}

								if(!jo_item.isNull("full_vod_key")) {
									pd_temp.fullVodKey = jo_item.getString("full_vod_key");
								}

								if(!jo_item.isNull("vi_device_type")) {
									pd_temp.deviceType = jo_item.getInt("vi_device_type");
								}

								if(!jo_item.isNull("v_allow_video_chat")) {
									pd_temp.allow_video_chat = jo_item.getString("v_allow_video_chat");
								}


								pd_arr_temp.add(pd_temp);
							}

							// Offset 0 replaces the stored VOD list. A later offset appends to it.
							if(offset == 0) {
								// 0이면 처음 다운로드 하는 것이니까 그냥 세팅해준다.
								AppController.getInstance().setFavorite_VOD_Datas(pd_arr_temp);

							} else {
								// n 이면 이전 리스트에 이어 붙인다.
								for(int i = 0; i < pd_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_VOD_Datas().add(pd_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3011, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /* ========================================================================
    * API 클라이언트 (HttpConnection)
    * ======================================================================== */

    /**
     * Sends a like for the given broadcast and reports through message 3080. obj carries the
     * server's rslt_msg when the body is not empty.
     */
    public static void liveLike(final Handler callback, String vodKey, int pbKeyNumber) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        AppController.Debug ("HttpConnection - liveLike(vodKey) : " + vodKey);
        AppController.Debug ("HttpConnection - liveLike(pbKey) : " + pbKeyNumber);

        addJSONParams ("vod_key", vodKey);
        addJSONParams ("pb_key", pbKeyNumber);

        params.put ("params", encrypt ());
        // The response handler created below attaches to the calling thread's Looper, so a thread
        // without one gets one here. Looper.prepare throws if the thread already has a Looper,
        // hence the check.
        if (Looper.myLooper () == null)
            Looper.prepare ();
        // apiTypePosition must be a valid index into API_URLS, or this line throws before anything
        // is sent.
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_LIKE_ADD, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveLike(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    AppController.Debug ("HttpConnection - liveLike(response) : " + response);
                    if (response.length () > 0) {
                        JSONObject object = new JSONObject (response);
                        int result = object.getInt ("rslt_cd");
                        String resultMSG = object.getString ("rslt_msg");

                        AppController.Debug ("HttpConnection - liveLike(result) : " + result);
                        AppController.Debug ("HttpConnection - liveLike(resultMSG) : " + resultMSG);

                        // A server code of 0 is passed on as 1, which leaves arg1 0 for an empty
                        // body, a parse error or a failed request. Other server codes pass through
                        // unchanged.
                        result = result == 0 ? 1 : result;
                        Message message = callback.obtainMessage (3080, result, 0, resultMSG);
                        callback.sendMessage (message);
                    } else {
                        Message message = callback.obtainMessage (3080, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    // Because of this return, the fallback message below is sent only after a
                    // caught exception. UTF-8 is always supported, so in practice only a
                    // JSONException gets there.
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3080, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // bytes may be null on a failed request. Otherwise it is decoded with the platform
                // default charset.
                AppController.Debug ("HttpConnection - liveLike(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveLike(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveLike(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3080, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads the item list for userType "A" or "B" and reports through message 3026, with arg1 1 on
     * success and 0 otherwise. "A" fills a new list, sorts it by storeCountComparator and then
     * puts it in place of giftItemData. "B" appends straight into the MAKE_ROOM items. Any other
     * userType parses the list but stores nothing, yet still reports 1.
     */
    public static void livePlayerItemList(final Handler callback, final String userType) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        addJSONParams ("user_type", userType);
        AppController.Debug ("HttpConnection - livePlayerItemList(userType) : " + userType);

        params.put ("params", encrypt ());

        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_PLAYER_ITEM_LIST, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - livePlayerItemList(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - livePlayerItemList(onSuccess(response)) : " + response);
                        JSONObject object = new JSONObject (response);
                        boolean result = object.getString ("rtv").equals ("true");
                        if (result) {
                            AppController.Debug ("HttpConnection - livePlayerItemList(result) : true");
                            String ret = object.getString ("ret");
                            // getString returns an embedded object as its JSON text, so ret parses
                            // here whether the server sends it as a string or as an object.
                            JSONObject jsonObject = new JSONObject (ret);
                            JSONArray itemList = jsonObject.getJSONArray ("item_list");
                            ArrayList<LiveItem> rItemData;
                            // Clearing happens before parsing. A parse error part way through
                            // leaves the gift list empty, or leaves the MAKE_ROOM items holding
                            // only the rows read so far.
                            if (userType.equals ("A")) {
                                rItemData = AppController.getInstance ().getItemDatas ().giftItemData;
                                rItemData.clear ();
                            } else if (userType.equals ("B")) {
                                rItemData = AppController.getInstance ().getMAKE_ROOM ().items;
                                rItemData.clear ();
                            }
                            ArrayList<LiveItem> fItemData = new ArrayList<LiveItem> ();
                            JSONObject item;
                            for (int index = 0; index < itemList.length (); index++) {
                                item = itemList.getJSONObject (index);
                                LiveItem fItem = new LiveItem ();
                                fItem.key = item.getInt ("item_key");
                                fItem.name = item.getString ("it_name");
                                fItem.liveItemType = 3;
                                fItem.periodType = item.getString ("it_type");
                                fItem.period = item.getInt ("it_cnt");
                                fItem.itemGroupKey = item.getInt ("spg_key");
                                fItem.isBroadcastUse = item.getString ("sie_use_live");
                                fItem.isViewerUse = item.getString ("sie_use_viewer");
                                // it_app_img is joined to getMainURL() as it stands, with no
                                // separator added.
                                fItem.imgPath = AppController.getInstance ().getMainURL () + item.getString ("it_app_img");

                                fItem.itemGroupName = item.getString ("spg_title");

                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem)_____" + index + "_____");
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.key) : " + fItem.key);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.liveItemType) : " + fItem.liveItemType);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.periodType) : " + fItem.periodType);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.period) : " + fItem.period);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.itemGroupKey) : " + fItem.itemGroupKey);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.imgPath) : " + fItem.imgPath);
                                if (userType.equals ("B")) {
                                    fItem.itemGroupName = item.getString ("spg_title");
                                    fItem.groupCount = item.getInt ("spg_cnt");
                                    // If several rows have key 8, the last one is kept as
                                    // listUpItem.
                                    if (fItem.key == 8)
                                        AppController.getInstance ().getMAKE_ROOM ().listUpItem = fItem;

                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.itemGroupName) : " + fItem.itemGroupName);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.groupCount) : " + fItem.groupCount);
                                } else {
                                    // A JSON null or any non-object user_item leaves the counts at
                                    // the LiveItem defaults. A missing user_item key throws, which
                                    // fails the whole list with arg1 0.
                                    Object user_item = item.get ("user_item");
                                    if (user_item instanceof JSONObject) {
                                        JSONObject user_item_item = (JSONObject) user_item;
                                        fItem.totalCount = user_item_item.getInt ("ui_cnt");
                                        fItem.storeCount = user_item_item.getInt ("ui_store_cnt");
                                        fItem.presentCount = user_item_item.getInt ("ui_present_cnt");
                                        fItem.missionCount = user_item_item.getInt ("ui_mission_cnt");
                                        fItem.isUse = user_item_item.getBoolean ("ui_limit_date_boolean");
                                    }
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.totalCount) : " + fItem.totalCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.storeCount) : " + fItem.storeCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.missionCount) : " + fItem.missionCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.isUse) : " + fItem.isUse);
                                }

                                if (userType.equals ("A")) {
                                    fItemData.add (fItem);
                                } else if (userType.equals ("B")) {
                                    AppController.getInstance ().getMAKE_ROOM ().items.add (fItem);
                                }
                            }

                            if (userType.equals ("A")) {
                                Collections.sort (fItemData, storeCountComparator);
                                AppController.getInstance ().getItemDatas ().giftItemData = fItemData;
                            }

                            Message message = callback.obtainMessage (3026, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            Message message = callback.obtainMessage (3026, 0, 0, null);
                            callback.sendMessage (message);
                        }

                    } else {
                        Message message = callback.obtainMessage (3026, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3026, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3026, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads stickers for a broadcast and reports through message 3024. arg1 is 1 when the list is
     * stored. It is -1 when rslt_cd is not 0, with rslt_msg as obj and an empty list stored. It is
     * 0 for an empty body, a parse error or a failed request, and then the stored list is left as
     * it was.
     */
    public static void liveSticonList(final Handler callback, String vodKey) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        addJSONParams ("vod_key", vodKey);

        params.put ("params", encrypt ());
        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_STICON_LIST, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveSticonList(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - liveSticonList(onSuccess(response)) : " + response);
                        JSONObject object = new JSONObject (response);
                        int resultCode = object.getInt ("rslt_cd");
                        ArrayList<Sticon> sticons = new ArrayList<> ();
                        if (resultCode == 0) {
                            AppController.Debug ("HttpConnection - liveSticonList(result) : true");
                            JSONObject result_set = object.getJSONObject ("rslt_set");

                            AppController.Debug ("HttpConnection - liveSticonList(emoticon_list)_isNull : " + result_set.isNull ("emoticon_list"));
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case stores an empty list and still reports success.
                            if (!result_set.isNull ("emoticon_list")) {
                                JSONArray resultArray = result_set.getJSONArray ("emoticon_list");
                                AppController.Debug ("HttpConnection - liveSticonList(resultArray)_size : " + resultArray.length ());
                                JSONObject resultObject;
                                Sticon sticonData;
                                for (int index = 0; index < resultArray.length (); index++) {
                                    resultObject = resultArray.getJSONObject (index);
                                    sticonData = new Sticon ();
                                    sticonData.key = resultObject.getInt ("sti_key");
                                    sticonData.img_thum = resultObject.getString ("sti_web_thum");
                                    sticonData.img_path = resultObject.getString ("sti_web_img");

                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData)_____" + index + "_____");
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.key) : " + sticonData.key);
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.img_thum) : " + sticonData.img_thum);
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.img_path) : " + sticonData.img_path);

                                    // When the user's isAdult text is "false", entries marked
                                    // is_adult "Y" are dropped after they have been logged. Any
                                    // other isAdult value keeps them.
                                    if (AppController.getInstance ().getUserData ().isAdult.equals ("false")) {
                                        if (resultObject.getString ("is_adult").equals ("Y")) {
                                            continue;
                                        }
                                    }
                                    sticons.add (sticonData);
                                }
                            }
                            AppController.getInstance ().setSticonDatas (sticons);
                            Message message = callback.obtainMessage (3024, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            String resultMessage = object.getString ("rslt_msg");
                            AppController.getInstance ().setSticonDatas (sticons);

                            Message message = callback.obtainMessage (3024, -1, 0, resultMessage);
                            callback.sendMessage (message);
                        }
                    } else {
                        Message message = callback.obtainMessage (3024, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3024, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3024, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads the user list for a broadcast, with vodKey carried in the URL rather than in the
     * request fields. Reports through message 3021, with arg1 1 when the server result is 1 and 0
     * otherwise. type picks whether the list goes to the current live data or to MAKE_ROOM. Any
     * other type stores nothing but still reports 1.
     */
    public static void liveUser(final Handler callback, String vodKey, final int type) {
        AppController.Debug ("HttpConnection - liveUser(videoData.vodKey) : " + vodKey);
        AppController.Debug ("HttpConnection - liveUser(url) : " + getLiveUserURL () + vodKey);
        AppController.Debug ("HttpConnection - liveUser(type) : " + type);

        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        params.put ("params", encrypt ());
        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (getLiveUserURL () + vodKey, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveUser(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - liveUser(onSuccess(response)) : " + response);
                        JSONObject returnObject = new JSONObject (response);

                        int result = returnObject.getInt ("result");
                        if (result == 1) {
                            ArrayList<UserInfo> returnData = new ArrayList<UserInfo> ();
                            JSONObject userObject;
                            HashMap<Integer, Boolean> data_HM = new HashMap<Integer, Boolean> ();
                            JSONArray returnArray = returnObject.getJSONArray ("user_list");
                            for (int index = 0; index < returnArray.length (); index++) {
                                UserInfo data = new UserInfo ();
                                userObject = returnArray.getJSONObject (index);
                                data.nickName = userObject.getString ("nick");
                                data.key = userObject.getInt ("user_key");
                                data.manager = userObject.getInt ("pl_manage_level");
                                data.managerName = userObject.getString ("pl_manage_level_name");
                                data.bjFanGrade = userObject.getInt ("pl_level");
                                data.bjFanGradeName = userObject.getString ("pl_level_name");
                                // gold is the sum of the two cash fields, for example 1200
                                // cumulative plus 300 for the day gives 1500. It drives both the
                                // sort and the ranks.
                                data.gold = userObject.getInt ("cumulative_cash") + userObject.getInt ("oneday_cash");
                                // The profile path is the base image path with the user key
                                // appended, so key 42 gives the base path followed by "42".
                                data.profilePath = AppController.getInstance ().getBaseImgPath () + data.key;
                                data.totalGrade = userObject.getInt ("u_level");
                                data.totalGradeName = userObject.getString ("u_level_name");

                                // JSONObject.getString turns a JSON null into the text "null", so
                                // these names are checked for that text and blanked.
                                if (data.managerName.equals ("null"))
                                    data.managerName = "";
                                if (data.bjFanGradeName.equals ("null"))
                                    data.bjFanGradeName = "";
                                if (data.totalGradeName.equals ("null"))
                                    data.totalGradeName = "";

                                AppController.Debug ("HttpConnection - liveUser(data.bjFanGrade) : " + data.bjFanGrade);
                                AppController.Debug ("HttpConnection - liveUser(data.nickName ) : " + data.nickName);
                                AppController.Debug ("HttpConnection - liveUser(data.key ) : " + data.key);
                                AppController.Debug ("HttpConnection - liveUser(data.manager ) : " + data.manager);
                                AppController.Debug ("HttpConnection - liveUser(data.managerName ) : " + data.managerName);
                                AppController.Debug ("HttpConnection - liveUser(data.totalGrade ) : " + data.totalGrade);
                                AppController.Debug ("HttpConnection - liveUser(data.totalGradeName ) : " + data.totalGradeName);
                                AppController.Debug ("HttpConnection - liveUser(data.gold ) : " + data.gold);
                                AppController.Debug ("HttpConnection - liveUser(data.profilePath ) : " + data.profilePath);

                                // The broadcasting user's own row is left out of the broadcast
                                // list.
                                if (type == AppController.LIVE_USER_LIST_BROADCAST && data.key == AppController.getInstance ().getUserData ().key) {
                                    continue;
                                }
                                // A level 90 row for the current user marks them as a manager of
                                // the live being watched. In the broadcast list their row was
                                // already skipped above, so this never applies there.
                                if (data.key == AppController.getInstance ().getUserData ().key) {
                                    if (data.manager == 90)
                                        AppController.getInstance ().getCurrentLiveData ().isManager = true;
                                }
                                if (data.manager == 99) {
                                    data.managerName = "BJ";
                                }
                                // 이미 추가된 사용자는 건너뛴다
                                if (data_HM.get (data.key) != null && data_HM.get (data.key))
                                    continue;
                                AppController.Debug ("HttpConnection - liveUser(data_HM.key) : " + data.key);
                                // Only the first row for each user key is kept, because data_HM
                                // records the key once the row is added.
                                returnData.add (data);
                                data_HM.put (data.key, true);
                            }
                            // Collections.sort is stable, so the last of these three sorts sets
                            // the main order. Users are ordered by gold, ties keep the fan grade
                            // order, and ties there keep the total grade order. Changing the order
                            // of these calls changes which key wins.
                            Collections.sort (returnData, totalGradeComparator);
                            Collections.sort (returnData, fanGradeComparator);
                            Collections.sort (returnData, goldComparator);
                            // Level 90 rows are moved to the front first and level 99 rows second,
                            // so the level 99 rows end up ahead of them. With zero or one row
                            // there is nothing to move.
                            if (returnData.size () > 1) {
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).manager == 90) {
                                        UserInfo manager = returnData.get (index);
                                        returnData.remove (index);
                                        returnData.add (0, manager);
                                    }
                                }
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).manager == 99) {
                                        UserInfo bj = returnData.get (index);
                                        returnData.remove (index);
                                        returnData.add (0, bj);
                                    }
                                }
                            }
                            int rank = 1;
                            if (type == AppController.LIVE_USER_LIST_BROADCAST) {
                                AppController.getInstance ().getMAKE_ROOM ().giftSendUserDatas.clear ();
                                // Broadcast ranks are the position in the full sorted list, so
                                // rows moved to the front are counted too. With a level 99 row at
                                // index 0 and a level 90 row at index 1, the first other giver at
                                // index 2 gets rank 3. Rows with no gold are left out of
                                // giftSendUserDatas.
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).gold > 0) {
                                        returnData.get (index).rank = index + 1;
                                        AppController.getInstance ().getMAKE_ROOM ().giftSendUserDatas.add (returnData.get (index));
                                    }
                                }
                            } else {
                                // Watch ranks count only the other users with gold above 0. For
                                // level 99, level 90, 800 gold, 500 gold and 0 gold, the last
                                // three get rank 1, rank 2 and "-". Level 90 and 99 rows with no
                                // gold also get "-".
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).gold == 0) {
                                        returnData.get (index).rankString = "-";
                                    }
                                    if (returnData.get (index).manager != 99 && returnData.get (index).manager != 90 && returnData.get (index).gold > 0) {
                                        returnData.get (index).rank = rank;
                                        rank++;
                                    }
                                }
                            }

                            // This total is the server's count, not returnData.size(). The list
                            // drops duplicates and, for the broadcast list, the current user.
                            int totalCount = returnObject.getInt ("user_total_count");

                            if (type == AppController.LIVE_USER_LIST_WATCH) {
                                AppController.getInstance ().getCurrentLiveData ().totalUserCount = totalCount;
                                AppController.getInstance ().getCurrentLiveData ().userDatas = returnData;
                            } else if (type == AppController.LIVE_USER_LIST_BROADCAST) {
                                AppController.getInstance ().getMAKE_ROOM ().totalUserCount = totalCount;
                                AppController.getInstance ().getMAKE_ROOM ().userDatas = returnData;
                            }

                            Message message = callback.obtainMessage (3021, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            Message message = callback.obtainMessage (3021, 0, 0, null);
                            callback.sendMessage (message);
                        }
                    } else {
                        Message message = callback.obtainMessage (3021, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3021, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - liveUser(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveUser(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveUser(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3021, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }
}
