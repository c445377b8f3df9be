package app.api;

import app.core.AppController;
import app.core.SearchLiveItem;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.MessageData;
import app.core.Mission;
import app.core.MissionWebView;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one encrypted request and report the outcome to a Handler as
 * exactly one Message. arg1 is 1 on success and 0 otherwise, and obj carries the parsed result or
 * null.
 */
public class HttpConnection {

    public static String PURCHASE_VIDEO_DATA_DETAIL = "/Broadcast/VodBuyInfo";
    public static String MISSION_LIST = "/Broadcast/BroadcastVodMissionList";
    public static String GET_MESSAGE_RECEIVE = "/User/MemoReceiveList";

    public static final String[] API_URLS = ApiConfig.API_URLS;

    /**
     * Shared request builder. getParams() replaces it, addJSONParams adds to it, and encrypt()
     * reads it. Build each request fully, from getParams() through encrypt(), before starting
     * another, because every request uses this one object.
     */
    public static JSONObject object = new JSONObject();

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
                        MissionWebView missions = new MissionWebView();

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
}
