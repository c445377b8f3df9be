package app.api;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.AppController;
import app.core.EndingData;
import app.core.UserInfo;
import app.core.UserSession;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post encrypted form requests to the API and report each result to a caller's
 * Handler as a Message. The Message "what" codes are 7032, 3330, 3314 and 3081; arg1 is 1 for
 * success and 0 for failure.
 */
public class HttpConnection {

    /**
     * The base URL comes from this array at index AppController.apiTypePosition. Each endpoint
     * path below is appended to it.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static JSONObject object = new JSONObject();

    /**
     * Endpoint path that idCheck appends to the base URL.
     */
    public static String ID_CHECK = "/user/Lookup";
    public static String GLOBAL_SOCIAL_SIGNUP = "/User/UserSocialMemberShipInfoGlobal";

    /**
     * The trailing slash is needed because itemProcess appends "operation/ProcType" directly after
     * it.
     */
    public static String ITEM_PROCESS = "/Item/Proc/";

    public static String MAKE_PCAST_ROOM_STATE = "/Broadcast/pcastinfo";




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
}
