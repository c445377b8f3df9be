package app.api;

import app.core.MessageData;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.core.AppController;
import app.core.CategoryGroupData;
import app.core.ChatUserData;
import app.core.ListState;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post form requests to the selected API host. Results go back to the caller
 * as a Handler Message: what is a per-request code, arg1 is 1 on success and 0 otherwise.
 */
public class HttpConnection {
    /**
     * Indexed by AppController.apiTypePosition in every request, so that position must stay within
     * this array's bounds.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    /**
     * A single static instance, shared by every caller in the process.
     */
    public static JSONObject object = new JSONObject();

    public static String GET_MESSAGE_REPORT_BLOCK = "/User/MemoReportList";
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

    public static String MAKE_ROOM_CATEGORY_LIST = "/Plist/ThemeItemList";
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

    public static String FIND_PASSWORD = "/User/UserFindPasswdProc";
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
                Message message = responseHandler.obtainMessage(807, 0, 0, null);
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

    public static String BROADCAST_POPUP = "/Broadcast/isBroadcastStartPopUp";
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

    public static String FAVORITE_PB_DATA = "/User/UserPanInfo";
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

    public static String FAVORITE_VOD_INFO = "/User/VodFavoriteInfo";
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

}
