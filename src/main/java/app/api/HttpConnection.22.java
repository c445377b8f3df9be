package app.api;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.config.ApiConfig;
import app.core.AppController;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Each request method posts one "params" field built from the preceding addJSONParams calls. Every
 * method except setPID reports back through the given Handler with one fixed what code: 3097,
 * 7301, 3315, 3304 or 3316.
 */
public class HttpConnection {

    public static String NOTICE_MSG = "/broadcast/set_vod_memo";

    public static String SET_MISSION_LIST_HIDE_USE 	= "/User/UserBroadcastReadyProc"; //미션목록사용유무

    public static String MAKE_ROOM_MISSION_PROCESS 	= "/Broadcast/BroadcastUserMissionProc";
    public static String MAKE_ROOM_MISSIONS_PROCESS 	= "/Broadcast/BroadcastUserMissionAllProc";

    /**
     * Every request URL is API_URLS[AppController.apiTypePosition] plus a path, so apiTypePosition
     * must be a valid index into this array or the post call throws before anything is sent.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static JSONObject object = new JSONObject();

    public static String GLOBAL_REQUEST_AUTH_NUMBER = "/User/CreateAuthNumberForMembership";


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
                        // rslt_cd is passed through unchanged as arg1. A server rslt_cd of 0
                        // therefore reads the same as a failure, and only obj (rslt_msg versus
                        // null) tells them apart.
                        message = callback.obtainMessage(7301, rslt_cd, 0, resultMSG);
                    } else {
                        message = callback.obtainMessage(7301, 0, 0, null);    //0은 실패
                    }

                    callback.sendMessage(message);
                    return;

                } catch (UnsupportedEncodingException e){
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                callback.sendMessage(callback.obtainMessage(7301, 0, 0, null));
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(responseBody)) : "+ ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(statusCode)) : "+statusCode);
                AppController.Debug("HttpConnection - setRequestAuthNumber(onFailure(error)) : "+error.getMessage());

                Message message = null;
                message = callback.obtainMessage(7301, 0, 0, null);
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
}
