package app.api;

import app.core.AppController;
import app.core.UserInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.EndingData;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one request and report back through the given Handler. what is the
 * per-call code, arg1 is 1 on success and 0 otherwise, and obj carries a call-specific value or
 * null.
 */
public class Trace {

    public static String USER_DETAIL_INFO="/User/UserDetailInfo"; //기본 유저 정보 요청
    public static String USER_OUT="/User/UserOutProc"; // 탈퇴 요청
    public static String REPLAY_COMMENT_UPDATE = "/Broadcast/BroadcastVodCommProc"; //VOD 댓글등록
    public static String REPLAY_LIKE = "/Broadcast/BroadcastVodRecommProc"; //VOD 좋아요
    public static String FAVORITE_UPDATE = "/User/UserFavoriteProc"; //즐겨찾기 추가

    /**
     * The base URL is picked by AppController.apiTypePosition, which must be a valid index into this
     * array.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static JSONObject object=new JSONObject();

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

}
