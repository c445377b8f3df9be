package app.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import app.core.AppController;
import app.core.NotiData;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {
    /**
     * Endpoint paths, appended to the domain chosen by AppController.apiTypePosition.
     */
    public static String USER_ALARM_DEL = "/User/UserAlarmProc";
    public static String USER_ALARM_LIST = "/User/UserAlarmList";

    /** 도메인 목록 */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static JSONObject object = new JSONObject();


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
}
