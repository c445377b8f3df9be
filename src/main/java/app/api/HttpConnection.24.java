package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.PurchaseOption;
import app.core.UserInfo;
import app.core.AppController;
import app.core.EndingData;
import app.config.ApiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpConnection {
    /**
     * Each path is appended to the API_URLS entry picked by AppController.apiTypePosition, so
     * apiTypePosition must be a valid index into API_URLS.
     */
    public static String MAKE_ROOM_THUMNAIL_UPDATE = "/Broadcast/UserThumbnailProc";
    public static String MAKE_ROOM_TICKET_CHECK = "/Broadcast/get_ticket_chk";
    public static String MAKE_ROOM_TICKET_DATA = "/Broadcast/PcastTicketInfo";
    public static String SOCIAL_LOGIN_CHECK = "/User/UserSocialLoginValid";
    public static String TIME_SYNC = "/TimeSync";

    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static JSONObject object = new JSONObject();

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

}
