package app.api;

import app.core.MessageData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.SyncHttpClient;

import cz.msebera.android.httpclient.Header;
import app.core.ItemImages;
import app.core.SearchLiveItem;
import app.core.AppController;
import app.core.RoomData;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one request to API_URLS[AppController.apiTypePosition] plus a path
 * and report back through a Handler. Every reply is a Message whose what names the call (3071,
 * 3305, 7016, 3073, 3007). arg1 is 1 for success and 0 for any failure, and obj carries a result
 * where there is one.
 */
public class HttpConnection {
    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static String USER_INFO = "/User/UserInfo";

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

    public static String MESSAGE_USER_INFO = "/User/MemoUserSearchList";
    public static String GET_MESSAGE_SENT = "/User/MemoSendList";

    public static String VIDEO_DATA_DETAIL = "/Broadcast/BroadcastVodInfo";

    public static String MAKE_ROOM_THUMNAIL_LIST = "/Broadcast/UserThumbnailInfo";

    public static JSONObject object = new JSONObject();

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

}
