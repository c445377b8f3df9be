package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import app.core.AppController;
import app.core.EndingData;
import app.core.UserInfo;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the API calls. Each posts a request and reports back through a Handler
 * Message. The what code names the call, arg1 is 1 for success and 0 for failure, and obj carries
 * a server message or value when there is one.
 */
public class HttpConnection {
    /**
     * Base URLs, indexed by AppController.apiTypePosition; that index must stay within this array
     * for every request below.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    /**
     * Request fields are not passed to encrypt(), so they travel through shared state. The
     * response parsers declare their own local "object", which shadows this field.
     */
    public static JSONObject object = new JSONObject();
    public static String NICK_CHECK = "/user/CheckNickname";
    public static String PROFILE_CONTENT_UPDATE = "/User/UserProfileModify";
    public static String PROFILE_IMAGE_UPDATE = "/User/UserProfileImg";
    public static String CHECK_PASSWORD = "/User/UserEditPasswdInfo";
    public static String LOGIN = "/User/UserLoginInfo";

    public static String MISSION_RESET = "/Broadcast/BroadcastVodMissionProc";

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
     * encrypt() and no shared request fields are involved. Reports what 3317 with the bitrate in
     * arg2 and m boxed in obj.
     */
    public static void otherPratformSetting(final Handler handler, final int m, final int bitrate, final String tr) {
        AppController.Debug("HttpConnection - otherPratformSetting(m) : " + m);
        AppController.Debug("HttpConnection - otherPratformSetting(bt) : " + bitrate);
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
        params.put("bt", bitrate);

        // "tr" is sent only when m is 0 and tr is non-empty. In that case tr must not be null,
        // since its length is read.
        if (m == 0) {
            if(tr.length() > 0) {
                params.put("tr", tr);
            }
        }

        String setting_url = "http://broadcast.example:8081/live/chat/rtmp/RTMP.ws?";
        client.get(setting_url, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                String result = "";
                if (responseBody != null)
                    result = new String(responseBody, 0, responseBody.length);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(responseBody)) : " + result);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - otherPratformSetting(onFailure(error)) : " + error.getMessage());
                final Message message = handler.obtainMessage(3317, 0, bitrate, m);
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
                    message = handler.obtainMessage(3317, 1, bitrate, m);
                    handler.sendMessage(message);
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                    message = handler.obtainMessage(3317, 0, bitrate, m);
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
}
