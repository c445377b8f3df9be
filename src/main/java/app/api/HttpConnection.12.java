package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.config.ApiConfig;
import app.core.AppController;
import app.core.BroadcastInfo;
import app.core.UserSession;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.AbstractCollection;
import java.util.ArrayList;
import java.util.HashSet;

import net.selrivo.live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for ticket and VOD requests. Each call posts once and always answers with exactly
 * one Message on handlerResult: what is 3321, 3322 or 3077, arg1 is 1 on success and 0 on failure
 * (join_purchaseVOD also uses 2).
 */
public class HttpConnection {

    public static String Auth_Purchase_VOD = "/Play/ReplayAuth";
    public static String JOIN_FAN_ROOM_PURCHASE_TICKET = "/Broadcast/pan_ticket_form";
    public static String JOIN_FAN_ROOM_TICKET_PROCESS = "/Broadcast/pan_ticket_buy_proc/";
    /**
     * Indexed by AppController.apiTypePosition in every request, so that value must stay within
     * this array's bounds.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static JSONObject object = new JSONObject();

    /**
     * Success sends a BroadcastInfo as obj. A server refusal sends the "ret" string. An empty
     * body, a parse error or a network failure sends null.
     */
    public static void joinFanRoomPurchaseTicket(final Context context, final Handler handlerResult, final String vodKey) {

        AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(vodKey) : " + vodKey);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        params.put("params", encrypt());

        String requestUrl = API_URLS[AppController.apiTypePosition] + JOIN_FAN_ROOM_PURCHASE_TICKET;

        // The response handler is constructed on this thread just below, so a Looper must exist
        // here before client.post is called.
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onSuccess())");

                Message result = null;

                try {

                    // Java guarantees UTF-8, so the UnsupportedEncodingException catch below is
                    // not expected to fire.
                    String response = new String(responseBody, "UTF-8");

                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onSuccess(response)) : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        // Android's getString also turns a boolean true into "true", so the server
                        // may send either form.
                        String resultValue = jsonObject.getString("rtv");
                        final BroadcastInfo fanData = new BroadcastInfo();

                        if (resultValue.equals("true")) {
                            Object jsonObj = jsonObject.get("ticket_info");

                            // If ticket_info is missing or not an object, the empty BroadcastInfo
                            // is still reported with arg1 1.
                            if (jsonObj instanceof JSONObject) {
                                JSONObject ticketData = (JSONObject) jsonObj;
                                fanData.vodKey = vodKey;
                                fanData.bjNick = ticketData.getString("bj_nick");
                                fanData.joinLevel = ticketData.getInt("enter_pan_level");
                                // Level 127 takes its name from the totalPay string resource and
                                // never reads enter_pan_level_name.
                                fanData.joinLevelName = fanData.joinLevel == 127 ? context.getResources().getString(R.string.totalPay) : ticketData.getString("enter_pan_level_name");
                                fanData.myLevel = ticketData.getInt("user_pan_level");
                                fanData.myLevelName = ticketData.getString("user_pan_level_name");
                                fanData.joinTicketCount = ticketData.getInt("enter_ticket_amount");
                                fanData.myTicketCount = ticketData.getInt("user_ticket_cnt");
                                fanData.haveGold = ticketData.getInt("user_gold");
                                fanData.saleTicketCount = ticketData.getInt("sell_ticket_amount");
                                fanData.broadcastCount = ticketData.getInt("sell_ticket_cnt");
                                fanData.saleGold = ticketData.getInt("sell_ticket_gold");

                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.bjNick) : " + fanData.bjNick);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinLevel) : " + fanData.joinLevel);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinLevelName) : " + fanData.joinLevelName);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myLevel) : " + fanData.myLevel);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myLevelName) : " + fanData.myLevelName);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.joinTicketCount) : " + fanData.joinTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.myTicketCount) : " + fanData.myTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.haveGold) : " + fanData.haveGold);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleTicketCount) : " + fanData.saleTicketCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleTicketSet) : " + fanData.broadcastCount);
                                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(fanData.saleGold) : " + fanData.saleGold);

                            }

                            result = handlerResult.obtainMessage(3321, 1, 0, fanData);

                        } else {
                            // A refusal without "ret" throws here and ends up as the null failure
                            // message below.
                            String resultMSG = jsonObject.getString("ret");
                            result = handlerResult.obtainMessage(3321, 0, 0, resultMSG);
                        }

                    } else {
                        result = handlerResult.obtainMessage(3321, 0, 0, null);
                    }

                    // The return keeps the fallback failure message after the catch from also
                    // being sent.
                    handlerResult.sendMessage(result);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result = handlerResult.obtainMessage(3321, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                // Decoded with the platform default charset. A null body is logged as an empty
                // string.
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - joinFanRoomPurchaseTicket(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3321, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });

    }

    /**
     * Success and refusal both carry the server's "msg" string as obj, with arg1 1 or 0.
     */
    public static void joinFanRoomTicketProcess(final Handler handlerResult, final String mode, final String vodKey) {

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(mode) : " + mode);
        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(vodKey) : " + vodKey);

        addJSONParams("vod_key", vodKey);

        // JOIN_FAN_ROOM_TICKET_PROCESS ends in a slash, so mode becomes the last path segment of
        // the URL.
        String requestUrl = API_URLS[AppController.apiTypePosition] + JOIN_FAN_ROOM_TICKET_PROCESS + mode;

        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(url) : " + requestUrl);

        params.put("params", encrypt());

        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3322, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - joinFanRoomTicketProcess(onSuccess())");

                Message result = null;

                try {

                    String response = new String(responseBody, "UTF-8");

                    AppController.Debug("HttpConnection - joinFanRoomTicketProcess(response) : " + response);

                    if (response.length() > 0) {
                        JSONObject jsonObject = new JSONObject(response);
                        String resultValue = jsonObject.getString("rtv");
                        // "msg" is required even when rtv is not "true". Without it the response
                        // is reported as a null failure.
                        String resultMSG = jsonObject.getString("msg");

                        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(result) : " + resultValue);
                        AppController.Debug("HttpConnection - joinFanRoomTicketProcess(resultMSG) : " + resultMSG);

                        if (resultValue.equals("true")) {
                            result = handlerResult.obtainMessage(3322, 1, 0, resultMSG);
                        } else {
                            result = handlerResult.obtainMessage(3322, 0, 0, resultMSG);
                        }
                    } else {
                        result = handlerResult.obtainMessage(3322, 0, 0, null);
                    }

                    handlerResult.sendMessage(result);
                    return;

                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }

                result = handlerResult.obtainMessage(3322, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });

    }

    /**
     * Success sends a UserSession as obj. arg1 is 1 when "ret" is an object carrying login
     * details, and 2 when rtv is "true" but "ret" is not an object. Refusals send the "ret"
     * string.
     */
    public static void join_purchaseVOD(final Handler handlerResult, final String vodKey) {
        AppController.Debug("HttpConnection - join_purchaseVOD(vodKey) : " + vodKey);
        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("vod_key", vodKey);
        params.put("params", encrypt());
        String requestUrl = API_URLS[AppController.apiTypePosition] + Auth_Purchase_VOD;
        if (Looper.myLooper() == null)
            Looper.prepare();
        client.post(requestUrl, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] header, byte[] responseBody) {
                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess())");
                Message result;
                try {
                    String response = new String(responseBody, "UTF-8");
                    if (response.length() > 0) {
                        AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(response)) : " + response);
                        JSONObject jsonObject = new JSONObject(response);
                        String resultValue = jsonObject.getString("rtv");
                        final UserSession data = new UserSession();
                        if (resultValue.equals("true")) {
                            Object jsonObj = jsonObject.get("vod_info");
                            if (jsonObj instanceof JSONObject) {
                                JSONObject userData = (JSONObject) jsonObj;
                                data.chatHost = userData.getString("v_chat_host");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.chatHost)) : " + data.chatHost);
                                if (!userData.isNull("v_vod_hot_time")) {
                                    // Scaled by 1000, so a value of 90 is stored as 90000. A null
                                    // or absent field leaves hotTime at the UserSession default.
                                    data.hotTime = userData.getLong("v_vod_hot_time") * 1000;
                                }
                            }
                            // Read before the optional fields, so a missing "ret" fails the whole
                            // response even when rtv is "true".
                            Object resultValueObj = jsonObject.get("ret");
                            if (!jsonObject.isNull("gift_dragon_gold_list")) {
                                JSONArray dragonSendList = jsonObject.getJSONArray("gift_dragon_gold_list");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(dragonSendList)) : " + dragonSendList.toString());
                                ArrayList<String> dragonSendUser = new ArrayList<>();
                                // An empty array leaves dragonSendUsers unset rather than empty.
                                if (dragonSendList.length() > 0) {
                                    for (int i = 0; i < dragonSendList.length(); i++) {
                                        // Every entry must have "u_nick", or the whole response is
                                        // reported as a failure.
                                        dragonSendUser.add(dragonSendList.getJSONObject(i).getString("u_nick"));
                                    }
                                    // drop duplicate nicknames
                                    AbstractCollection<String> stringSet = new HashSet<>();
                                    stringSet.addAll(dragonSendUser);
                                    dragonSendUser.clear();
                                    // Going through a HashSet loses the server's order. For
                                    // example, a, b, a becomes two names in no set order.
                                    dragonSendUser.addAll(stringSet);
                                    data.dragonSendUsers = dragonSendUser;
                                    AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.dragonSendUser)) : " + data.dragonSendUsers.size());
                                }
                            }
                            // isAdultSticon keeps its UserSession default when the field is absent
                            // or null.
                            if (!jsonObject.isNull("is_show_sticon19")) {
                                data.isAdultSticon = jsonObject.getBoolean("is_show_sticon19");
                            }
                            AppController.Debug("HttpConnection - join_purchaseVOD(data.isAdultSticon) : " + data.isAdultSticon);
                            if (resultValueObj instanceof JSONObject) {
                                JSONObject resultValues = (JSONObject) resultValueObj;
                                data.login = resultValues.getString("login");
                                data.server = resultValues.getString("server");
                                // The password comes from the "secert" key. It is only ever logged
                                // masked, and should stay that way.
                                data.password = resultValues.getString("secert");
                                data.fanLevel = resultValues.getString("pan_level");
                                data.joinCount = resultValues.getString("max_view");
                                // This path always sets the flag to "true", whatever the server
                                // sent.
                                data.haveJoinFullRoomItem = "true";
                                data.adult = resultValues.getString("adult");
                                data.adult_age = resultValues.getString("adult_birth");
                                data.purchase = resultValues.getString("price");
                                data.isRestriction= resultValues.getString("restriction");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.login)) : " + data.login);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.server)) : " + data.server);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.password)) : " + "****");
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.fanLevel)) : " + data.fanLevel);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.joinCount)) : " + data.joinCount);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.adult)) : " + data.adult);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.adult_age)) : " + data.adult_age);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.purchase : " + data.purchase);
                                AppController.Debug("HttpConnection - join_purchaseVOD(onSuccess(data.isRestriction : " + data.isRestriction);
                                result = handlerResult.obtainMessage(3077, 1, 0, data);
                            } else {
                                // Only logged. The message carries data, which holds the vod_info
                                // fields but no login details.
                                String resultMSG = jsonObject.getString("ret");
                                AppController.Debug("HttpConnection - join_purchaseVOD(resultValue) : " + resultMSG);
                                result = handlerResult.obtainMessage(3077, 2, 0, data);
                            }
                        } else {
                            String resultMSG = jsonObject.getString("ret");
                            result = handlerResult.obtainMessage(3077, 0, 0, resultMSG);
                        }
                    } else {
                        result = handlerResult.obtainMessage(3077, 0, 0, null);
                    }
                    handlerResult.sendMessage(result);
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                result = handlerResult.obtainMessage(3077, 0, 0, null);
                handlerResult.sendMessage(result);
            }

            @Override
            public void onFailure(int statusCode, Header[] header, byte[] responseBody, Throwable error) {
                String errorMsg = (responseBody != null) ? new String(responseBody, 0, responseBody.length) : "";
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(responseBody)) : " + errorMsg);
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - join_purchaseVOD(onFailure(error)) : " + error.getMessage());
                Message result = handlerResult.obtainMessage(3077, 0, 0, null);
                handlerResult.sendMessage(result);
            }
        });
    }

}
