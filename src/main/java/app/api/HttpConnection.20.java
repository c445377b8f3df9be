package app.api;

import app.live.view.PortraitLiveView;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import app.core.ActionResult;
import app.core.SearchLiveItem;
import app.core.AppController;
import app.core.ChatUserData;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post one request each to the API and report the outcome to a caller's
 * Handler as a Message. Each call uses its own what code: 3051 for search, 3023 for live sends,
 * 3074 for message actions and 3075 for multi-user messages.
 */
public class HttpConnection {

    /**
     * Every request is posted to API_URLS[AppController.apiTypePosition] plus a path, so that
     * index must stay within this array.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static String MESSAGE_SEND = "/User/UserMemoProc";
    public static String SEARCH_LIVE = "/Search/LiveList";
    public static String SEARCH_VOD = "/Search/VodList";
    public static String SEARCH_BJ = "/Search/BjList";
    public static JSONObject object = new JSONObject();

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

}
