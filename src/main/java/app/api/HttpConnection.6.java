package app.api;

import app.core.CountryInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;

import app.core.GoldPromotion;
import app.core.MessageInfo;
import app.core.LiveItem;
import app.core.UserInfo;
import app.core.AppController;
import app.core.ChatUserData;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Every request method posts to API_URLS[AppController.apiTypePosition] plus its path. Each
 * reports back through the given Handler with its own fixed what code: arg1 is 1 on success and 0
 * on failure, and obj carries data or a server message where there is one.
 */
public class HttpConnection {
	
	// 국가 ID 가져오기
	public static String GLOBAL_COUNTRY_LIST = "/Config/CountryCodeList";
	
	public static String LIKE_STATE = "/Broadcast/BroadcastRecommInfo";
	public static String GET_IDS = "/user/FindUserListByAuth";
	
	public static String MAKE_ROOM_FINISH_MESSAGE = "/Broadcast/BroadcastUserEndInfo";
	public static String DUSAN_LIST = "/broadcast/mountain_climbing_list";
	public static String LISTUP_DATA = "/Broadcast/BroadcastLiveItemListForBJ";
	
	public static JSONObject object = new JSONObject();

	/**
	 * apiTypePosition must be a valid index into this array. Otherwise each call throws
	 * ArrayIndexOutOfBoundsException before any request is sent.
	 */
	public static final String[] API_URLS = ApiConfig.API_URLS;
	
	public static void getCountryList(final Handler mHandler) {
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		params.put("params", encrypt());

		// Looper.prepare throws if the thread already has a Looper, so it only runs when there is
		// none. It must come before the response handler below is constructed, because that
		// handler is built on this thread.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + GLOBAL_COUNTRY_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getCountryList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;
					
					// An empty body is reported as failure with a null obj rather than parsed.
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getCountryList(onSuccess(response)) : " + response);
						
						JSONObject resultObject = new JSONObject(response);
						// A missing or non-numeric rslt_cd throws JSONException, which ends in the
						// failure message 7300.
						int result = resultObject.getInt("rslt_cd");

						AppController.Debug("HttpConnection - getCountryList(result) : " + result);
						ArrayList<CountryInfo> countryData = new ArrayList<CountryInfo>();
						
						if (result == 0) {
							Object resultData = resultObject.get("rslt_set");
							// If rslt_set is not an array, an empty list is still stored and
							// success is still reported.
							if (resultData instanceof JSONArray) {
								JSONArray countryArray = (JSONArray) resultData;

								for (int i = 0; i < countryArray.length(); i++) {
									JSONObject countryDataObject = countryArray.getJSONObject(i);
									CountryInfo mCountryData = new CountryInfo();
									// getString throws if any entry lacks one of these keys. One
									// bad entry aborts the whole list, and setCountryData is never
									// reached.
									mCountryData.name = countryDataObject.getString("cc_nm_w_num");
									mCountryData.code = countryDataObject.getString("cc_iso_code_2");
									mCountryData.imgPath = countryDataObject.getString("cc_image");

									countryData.add(mCountryData);
								}
							}

							AppController.getInstance().setCountryData(countryData);
							// The country list goes to AppController rather than into obj, so obj
							// stays null on success.
							m = mHandler.obtainMessage(7300, 1, 0, null);
						} else {
							String msg = resultObject.getString("rslt_msg");
							m = mHandler.obtainMessage(7300, 0, 0, msg);
						}
					}
					else {
						m = mHandler.obtainMessage(7300, 0, 0, null);
					}
				    // m is assigned on every path that reaches this line.
				    mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(7300, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(7300, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getCountryList(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getCountryList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getCountryList(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(7300, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 현재 진행 미션 받아오기
	public static void getDusanList(final Handler mHandler) {
		AppController.Debug("HttpConnection - getDusanList(url) : " + API_URLS[AppController.apiTypePosition] + DUSAN_LIST);

		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		params.put("params", encrypt());

		AppController.Debug("HttpConnection - getDusanList(params) : " + params.toString());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getDusanList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getDusanList(onSuccess(response)) : " + response);

						JSONObject rtv = new JSONObject(response);
						int rslt_cd = rtv.getInt("rslt_cd");
						if (rslt_cd == 0) {
							ArrayList<GoldPromotion> dusans = new ArrayList<GoldPromotion>();
							// This endpoint expects rslt_set as an object. Anything else throws
							// and falls through to the shared failure message below.
							JSONObject rslt_set = rtv.getJSONObject("rslt_set");
							// isNull is true for both a missing key and a JSON null, so either
							// case yields an empty list with success.
							if (!rslt_set.isNull("mountain_climbing_info_list")) {
								JSONArray array = rslt_set.getJSONArray("mountain_climbing_info_list");
								AppController.Debug("HttpConnection - getDusanList(resultArray)_size : " + array.length());
								for(int i = 0; i < array.length(); i++) {
									JSONObject data = array.getJSONObject(i);
									GoldPromotion dusan = new GoldPromotion();
									dusan.id = data.getInt("mc_id");
									dusan.title = data.getString("mc_title");
									dusan.isAuto = data.getString("mc_is_auto");
									dusan.endGold = data.getInt("mc_total_step");
									dusan.goldTic = data.getInt("mc_step_gold_cnt");
									dusan.goldCycle = data.getInt("mc_step_period");
									dusan.imgPath = data.getString("mc_icon_img");

									dusans.add(dusan);
								}
							}

							// With no current live data the parsed list is dropped, but success is
							// still sent.
							if (AppController.getInstance().getCurrentLiveData() != null) {
								AppController.getInstance().getCurrentLiveData().dusanData = dusans;
							}

							msg = mHandler.obtainMessage(3405, 1, 0, null);
						} else {
							AppController.Debug("HttpConnection - getDusanList(onSuccess(rtv))__________false");
							String msgString = rtv.getString("rslt_msg");
							AppController.Debug("HttpConnection - getDusanList(onSuccess(resultValue)) : " + msgString);
							msg = mHandler.obtainMessage(3405, 0, 0, msgString);
						}
					} else {
						AppController.Debug("HttpConnection - getDusanList(onSuccess(rtv))__________false");
						msg = mHandler.obtainMessage(3405, 0, 0, null);
					}

					mHandler.sendMessage(msg);
					// Returning here keeps the shared failure message below for the two exception
					// paths only, so exactly one message is sent.
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - getDusanList(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - getDusanList(JSONException) : " + e.getMessage());
					e.printStackTrace();
				}
				// Both caught exceptions end here with failure 3405 and no message.
				Message msg = mHandler.obtainMessage(3405, 0, 0, null);
				mHandler.sendMessage(msg);
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getDusanList(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getDusanList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getDusanList(onFailure(error)) : " + error.getMessage());
				Message msg = mHandler.obtainMessage(3405, 0, 0, null);
				mHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * 방송 종료 시 종료 메시지 받기
	 * @param mHandler
	 * @param userKey
	 */
	public static void getFinishMessage (final Handler mHandler, int userKey) {
		AppController.Debug("HttpConnection - getFinishMessage()");
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("bj_user_key", userKey);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_FINISH_MESSAGE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getFinishMessage(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getFinishMessage(onSuccess(response)) : " + response);
						
						JSONObject resultObject = new JSONObject(response);
						int result = resultObject.getInt("rslt_cd");
						
						if (result == 0) {
							// rslt_set is read with getString and parsed again. The Android
							// getString converts a nested object to its JSON text, so either a
							// nested object or a JSON string is accepted.
							JSONObject jsonObj = new JSONObject(resultObject.getString("rslt_set"));
							Object rslt_set = jsonObj.get("Info");
							if (rslt_set instanceof JSONObject) {
								JSONObject infoObj = (JSONObject) rslt_set;
								MessageInfo messageInfo = new MessageInfo();
								AppController.Debug("HttpConnection - getFinishMessage(infoObj) : " + infoObj);
								// When the greeting is missing or null, messageInfo.message keeps
								// whatever default MessageInfo gives it.
								if (!infoObj.isNull("u_greeting_msg_2")) {
									messageInfo.message = infoObj.getString("u_greeting_msg_2");
								}
								
								AppController.Debug("HttpConnection - getFinishMessage(message) : " + messageInfo.message);
								m = mHandler.obtainMessage(3301, 1, 0, messageInfo);
							}
							else {
								// Success can arrive with a null obj, so the 3301 handler must
								// check obj before use.
								m = mHandler.obtainMessage(3301, 1, 0, null);
							}
						}
						else {
							// Unlike the other methods, a nonzero rslt_cd here carries no server
							// message.
							m = mHandler.obtainMessage(3301, 0, 0, null);
						}
					}
					else {
						m = mHandler.obtainMessage(3301, 0, 0, null);
					}
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3301, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3301, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getFinishMessage(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3301, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}
	
	public static void getIDs(final Handler mHandler) {
		AppController.Debug("HttpConnection - getIDs(id)");
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
		AppController.Debug("HttpConnection - getIDs(user_auth) : " + AppController.getInstance().partnerAuthResult);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + GET_IDS, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getIDs(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getIDs(onSuccess(response)) : " + response);

						JSONObject rtv_object = new JSONObject(response);
						// This endpoint uses the rtv/ret/msg envelope instead of rslt_cd/rslt_set.
						// Success is the text "true", and Android's getString also turns a JSON
						// boolean true into "true".
						String rtv = rtv_object.getString("rtv");

						if (rtv.equals("true")) {
							AppController.Debug("HttpConnection - getIDs(onSuccess(rtv))__________true");
							String data = rtv_object.getString("ret");

							AppController.Debug("HttpConnection - getIDs(onSuccess(data))__________\n : " + data);
							// ret holds JSON as text and is parsed a second time.
							JSONObject ret = new JSONObject(data);
							JSONArray lists = ret.getJSONArray("user_list");
							AppController.Debug("HttpConnection - getIDs(onSuccess(lists.length()) : " + lists.length());

							ArrayList<UserInfo> userInfos = new ArrayList<UserInfo>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject list = lists.getJSONObject(i);
								UserInfo userInfo = new UserInfo();

								// user_key and uc_gold_cnt are read as strings and converted to
								// int.
								userInfo.key = Integer.parseInt(list.getString("user_key"));
								userInfo.id = list.getString("u_id");
								userInfo.userLevel = list.getString("u_level");
								userInfo.nickName = list.getString("u_nick");
								userInfo.gold = Integer.parseInt(list.getString("uc_gold_cnt"));
								userInfo.date = list.getString("u_reg_date");
								userInfo.joinType = list.getString("u_join_type");

								userInfos.add(userInfo);
							}

							// obj is the parsed ArrayList of UserInfo, in server order.
							m = mHandler.obtainMessage(3332, 1, 0, userInfos);
						} else {
							// On failure the server text comes from "msg" and goes into obj.
							String msg = rtv_object.getString("msg");
							m = mHandler.obtainMessage(3332, 0, 0, msg);
						}
					} else {
						m = mHandler.obtainMessage(3332, 0, 0, null);
					}

					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3332, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3332, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getIDs(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getIDs(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3332, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 좋아요 총 개수 가져오기
	public static void getLikeState(final Handler mHandler, final String vodKey) {
		AppController.Debug("HttpConnection - getLikeState(vodKey) : " + vodKey);
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", vodKey);
		params.put("params", encrypt());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + LIKE_STATE, params,  new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - getLikeState(onSuccess())");
				
				try {
					String response = new String(responseBody, "UTF-8");
					Message m =null;
					if (response.length() > 0) {

						// The response uses the rtv/ret envelope, like getIDs.
						JSONObject zipcode_object = new JSONObject(response);
						String rtv = zipcode_object.getString("rtv");
						AppController.Debug("HttpConnection - getLikeState(onSuccess(response))__________response : " + response);
						if (rtv.equals("true")) {
							AppController.Debug("HttpConnection - getLikeState(onSuccess(rtv))__________true");
							String data =  zipcode_object.getString("ret");
							AppController.Debug("HttpConnection - getLikeState(onSuccess(data))__________\n : " + data);
							
							JSONObject ret = new JSONObject(data);
							new ChatUserData();
							Object rslt_set = ret.get("Info");
							
							// no message is sent when "Info" is not an object
							if (!(rslt_set instanceof JSONObject)) {
								return;
							}
							JSONObject list = (JSONObject) rslt_set;
							// total_rows is passed on as a String, not a number.
							m = mHandler.obtainMessage(3047, 1, 0, list.getString("total_rows"));
						}
						else {
							// On failure this endpoint reads the message from "ret", not "msg".
							String msg =  zipcode_object.getString("ret");
							m = mHandler.obtainMessage(3047, 0, 0, msg);
						}
					}
					else {
						m = mHandler.obtainMessage(3047, 0, 0, null);
					}
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3047, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3047, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getLikeState(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getLikeState(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getLikeState(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3047, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}

	// 하단 현재 받는 리스트 업 아이템
	public static void getListUpItem(final Handler mHandler, final String userType) {
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		// The userType argument is sent under the key vod_key.
		HttpConnection.addJSONParams("vod_key", userType);
		AppController.Debug("HttpConnection - getListUpItem(userType) : " + userType);
		params.put("params", encrypt());
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		
		client.post(API_URLS[AppController.apiTypePosition] + LISTUP_DATA, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				// called when response HTTP status is "200 OK"
				AppController.Debug("HttpConnection - getListUpItem(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message m = null;

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - getListUpItem(onSuccess(response)) : " + response);
						JSONObject rtv = new JSONObject(response);
						int rslt_cd = rtv.getInt("rslt_cd");
						AppController.Debug("HttpConnection - getListUpItem(result) : " + rslt_cd);
						if (rslt_cd == 0) {
							Object resultData = rtv.get("rslt_set");
							if (resultData instanceof JSONObject) {
								JSONObject resultSetObject = (JSONObject) resultData;
								// getJSONArray throws if item_list is missing, which ends in
								// failure 3026.
								JSONArray array = resultSetObject.getJSONArray("item_list");
								for (int i = 0; i < array.length(); i++) {
									JSONObject mObject = array.getJSONObject(i);
									LiveItem temp = new LiveItem();
									
									temp.key = Integer.parseInt(mObject.getString("comm_sn"));
									temp.name = mObject.getString("title");
									temp.content = mObject.getString("item_desc");
									temp.goldValue = Integer.parseInt(mObject.getString("price_su"));
									temp.groupCount = Integer.parseInt(mObject.getString("user_item_cnt"));
									
									// Only the first item is stored in listUpItem. Later entries
									// are still parsed, so a malformed later entry still fails the
									// whole call. An empty list leaves the previous listUpItem in
									// place.
									if (i == 0) {
										AppController.getInstance().getMAKE_ROOM().listUpItem = temp;
									}
								}
							}
							
							// Success is sent even when rslt_set is not an object and nothing was
							// stored.
							m = mHandler.obtainMessage(3026, 1, 0, null);
						}
						else {
							// A nonzero rslt_cd is reported without the server message.
							m = mHandler.obtainMessage(3026, 0, 0, null);
						}
					} else {
						m = mHandler.obtainMessage(3026, 0, 0, null);
					}
					
					mHandler.sendMessage(m);
				} catch (UnsupportedEncodingException e) {
					Message m = mHandler.obtainMessage(3026, 0, 0, null);
					mHandler.sendMessage(m);
				} catch (JSONException e) {
					e.printStackTrace();
					Message m = mHandler.obtainMessage(3026, 0, 0, null);
					mHandler.sendMessage(m);
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - getListUpItem(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length):""));
				AppController.Debug("HttpConnection - getListUpItem(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - getListUpItem(onFailure(error)) : " + error.getMessage());
				Message m = mHandler.obtainMessage(3026, 0, 0, null);
				mHandler.sendMessage(m);
			}
		});
	}
}
