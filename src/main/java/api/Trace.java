package api;

import app.core.AppController;
import app.core.ScheduleData;
import app.core.ChatUserData;
import app.core.SearchLiveItem;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import crypto.util.AesCipherUtil;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * HTTP 통신의 모든 과정 담당
 */

public class Trace {

	/**
	 * Key passed to AesCipherUtil.encrypt4Api for every request body.
	 */
	private static String encryptKey = "YOUR_API_ENCRYPTION_KEY";

	// API 링크
	public static final String [] API_URLS = ApiConfig.API_URLS;

	// 뒤에 붙는 Path
	public static String FAVORITE_BJ = "/User/FavoriteBjList",
			FAVORITE_PROGRAM = "/User/FavoriteProgramList",
			FAVORITE_VOD = "/User/FavoriteVodList",
			FAVORITE_UPDATE = "/User/UserFavoriteProc";

	/**
	 * Every request method writes its fields into this one shared static object. encrypt()
	 * serializes whatever it holds at call time, so the request fields must be added before
	 * encrypt() is called.
	 */
	public static JSONObject object = new JSONObject();

	public static String DUSAN_STOP = "/broadcast/stop_mountain_climbing";


	/**
	 * Posts vod_key to DUSAN_STOP and reports the result with what 3402. On success arg1 is 1. On
	 * failure arg1 is 0, and obj holds rslt_msg only when the server refused the request. An empty
	 * body reports what 3400 instead.
	 */
	public static void dusan_stop(final Handler resultHandler, final String vod_key) {
		AppController.Debug("HttpConnection - dusan_stop()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("vod_key", vod_key);
		// The request body is the serialized object at this moment, encrypted. Any parameter added
		// after this line does not reach the server.
		String enc = encrypt();
		params.put("params", enc);
		// A thread may call Looper.prepare() only once, since a second call throws. The check
		// prepares a Looper only on threads that lack one, before the response handler below is
		// created.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		// The host comes from API_URLS at AppController.apiTypePosition. An index outside the array
		// throws here, before any request or message is sent.
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_STOP, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_stop(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - dusan_stop(onSuccess(response)) : " + response);

						JSONObject jo = new JSONObject(response);
						int rtv = jo.getInt("rslt_cd");

						// This reply uses a numeric rslt_cd where 0 means success, unlike the
						// "rtv" string used by the favorite calls. rslt_set is required, and its
						// absence fails the parse. climbing_info is optional and only logged.
						if(rtv == 0) {
							JSONObject jo_rslt_set = jo.getJSONObject("rslt_set");

							if(!jo_rslt_set.isNull("climbing_info")) {
								JSONObject jo_climbing_info = jo_rslt_set.getJSONObject("climbing_info");

								AppController.Debug("HttpConnection - dusan_stop(info) : " + jo_climbing_info);
							}

							Message msg = resultHandler.obtainMessage(3402, 1, 0, null);
							resultHandler.sendMessage(msg);
						} else {
							AppController.Debug("HttpConnection - dusan_stop(onSuccess(rtv))__________false");
							String res_value = jo.getString("rslt_msg");
							AppController.Debug("HttpConnection - dusan_stop(onSuccess(resultValue)) : " + res_value);

							Message msg = resultHandler.obtainMessage(3402, 0, 0, res_value);
							resultHandler.sendMessage(msg);
						}
					} else {
						AppController.Debug("HttpConnection - dusan_stop(onSuccess(rtv))__________false");
						Message msg = resultHandler.obtainMessage(3400, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					// After a parsed reply this return skips the fallback below. Encoding and JSON
					// errors fall through, so each response sends exactly one message.
					return;

				} catch (UnsupportedEncodingException unsupportedEncodingException) {
					AppController.Debug("HttpConnection - dusan_stop(UnsupportedEncodingException) : " + unsupportedEncodingException.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_stop(JSONException) : " + e.getMessage());
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3402, 0, 0, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// responseBody can be null on a failure. When present it is decoded with the
				// platform default charset, not UTF-8.
				AppController.Debug("HttpConnection - dusan_stop(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - dusan_stop(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - dusan_stop(onFailure(error)) : " + error.getMessage());

				Message msg = resultHandler.obtainMessage(3402, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	// JSON Key / Value 로 설정한 것들 encrypt 처리하여 String 리턴
	public static String encrypt() {
		// The plain JSON is logged before encryption. If the cipher call throws, the exception is
		// only printed and null is returned, so "params" is then posted as null.
		AppController.Debug("HttpConnection - encrypt() : " + object.toString());
		String encrypted = null;
		try {
			encrypted = AesCipherUtil.encrypt4Api(encryptKey, object.toString());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return encrypted;
	}


	/**
	 * Loads one page of favorite BJs. The reply comes as what 3010, with arg1 1 for success or 0
	 * for failure, and arg2 echoing offset so the handler can tell a first page from a later one.
	 */
	public static void favoriteBJ(final Handler resultHandler, final int offset, final int limitCount) {
		AppController.Debug("HttpConnection - favoriteBJ()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("offset", offset);
		AppController.Debug("HttpConnection - favoriteBJ(offset) : " + offset);
		addJSONParams("limit", limitCount);
		AppController.Debug("HttpConnection - favoriteBJ(limit) : " + limitCount);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_BJ, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteBJ(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoriteBJ(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(rtv))__________true");

							// "ret" is read as a string and parsed a second time into an object
							// holding the "List" array.
							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoriteBJ(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ChatUserData> bd_arr_temp = new ArrayList<ChatUserData>();

							// The whole page is parsed into a temporary list first. A missing or
							// mistyped field in any item throws JSONException, which drops the
							// page and leaves the stored list untouched.
							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								ChatUserData bd_temp = new ChatUserData();

								bd_temp.uf_key = jo_item.getString("uf_key");
								bd_temp.siteKey = jo_item.getString("site_key");
								bd_temp.vodKey = jo_item.getString("vod_key");
								AppController.Debug("HttpConnection - favoriteBJ(onSuccess(bd.vodKey) : " + bd_temp.vodKey);
								bd_temp.bjKey = jo_item.getInt("pb_key");
								AppController.Debug("HttpConnection - favoriteBJ(onSuccess(bd.bjKey) : " + bd_temp.bjKey);
								bd_temp.userType = jo_item.getString("u_type");
								bd_temp.userState = jo_item.getString("u_state");
								bd_temp.joinType = jo_item.getString("u_join_type");
								bd_temp.id = jo_item.getString("u_id");
								bd_temp.likeCount = jo_item.getInt("pi_recommend_cnt");
								bd_temp.rankScore = jo_item.getString("pi_score");
								bd_temp.nickName = jo_item.getString("u_nick");

								bd_temp.visitCount = jo_item.getString("pi_visit_cnt");
								bd_temp.todayVisitCount = jo_item.getString("pi_today_visit_cnt");
								// The photo URL is the base image path plus the numeric BJ key.
								// For example, a base of "img/" and bjKey 57 give "img/57".
								bd_temp.photo_url = AppController.getInstance().getBaseImgPath() + bd_temp.bjKey;

								bd_arr_temp.add(bd_temp);
							}

							// Offset 0 replaces the stored list. Any other offset appends this
							// page to it, so pages must arrive in order to keep the list in
							// sequence.
							if(offset == 0) {
								AppController.getInstance().setFavorite_BJ_Datas(bd_arr_temp);
							} else {
								for(int i = 0; i < bd_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_BJ_Datas().add(bd_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3010, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteBJ(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3010, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Loads one page of favorite programs. The reply comes as what 3012, with arg1 as the success
	 * flag and arg2 as offset.
	 */
	public static void favoritePROGRAM(final Handler resultHandler, final int offset, final int limitCount) {
		AppController.Debug("HttpConnection - favoritePROGRAM()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("offset", offset);
		addJSONParams("limit", limitCount);
		AppController.Debug("HttpConnection - favoritePROGRAM(inputData(offset)) : " + offset);
		AppController.Debug("HttpConnection - favoritePROGRAM(inputData(limit)) : " + limitCount);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_PROGRAM, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(rtv))__________true");

							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoritePROGRAM(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ScheduleData> pi_arr_temp = new ArrayList<ScheduleData>();

							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								ScheduleData pi_temp = new ScheduleData();

								pi_temp.uf_key = jo_item.getString("uf_key");

								pi_temp.key = jo_item.getString("pp_key");

                                pi_temp.fanBookKey = jo_item.getString("pb_key");

								pi_temp.title = jo_item.getString("pp_subject");

								pi_temp.content = jo_item.getString("pp_content");

								pi_temp.totalVisitCount = jo_item.getString("pi_visit_cnt");

								pi_temp.todayVisitCount = jo_item.getString("pi_today_visit_cnt");

								pi_temp.startDate = jo_item.getString("pp_start_date");

								pi_temp.endDate = jo_item.getString("pp_end_date");

                                // The background path is the base image path plus pb_key, read
                                // here as a string.
                                pi_temp.backgroundPath = AppController.getInstance().getBaseImgPath() + pi_temp.fanBookKey;

								pi_arr_temp.add(pi_temp);

								AppController.Debug("HttpConnection(downData)-- pd.key : " + pi_temp.key);
								AppController.Debug("HttpConnection(downData)-- pd.title : " + pi_temp.title);
							}

							if(offset == 0) {
								// 0이면 처음 다운로드 하는 것이니까 그냥 세팅해준다.
								AppController.getInstance().setFavorite_PROGRAM_Datas(pi_arr_temp);

							} else {
								// n 이면 이전 리스트에 이어 붙인다.
								for(int i = 0; i < pi_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_PROGRAM_Datas().add(pi_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3012, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoritePROGRAM(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3012, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Adds or removes a favorite. "add" sends uf_key and vod_key as "0" and pb_key as bjKey. "del"
	 * sends only the favorite key as uf_key. Any other mode sends mode alone.
	 */
	public static void favoriteUpdate(final Handler resultHandler, final String mode, final String key, final int valueType, final int bjKey) {

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("mode", mode);
		AppController.Debug("HttpConnection - favoriteUpdate(mode) : " + mode);
		AppController.Debug("HttpConnection - favoriteUpdate(favoriteKey) : " + key);
		AppController.Debug("HttpConnection - favoriteUpdate(pbKey) : " + bjKey);

		if(mode.equals("add")) {
			addJSONParams("uf_key", "0");
			addJSONParams("vod_key", "0");
			addJSONParams("pb_key", bjKey);

		} else if(mode.equals("del")) {
			addJSONParams("uf_key", key);
		}

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_UPDATE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteUpdate(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteUpdate(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - favoriteUpdate(response) : " + response);

					if (response.length() > 0) {

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");
						AppController.Debug("HttpConnection - favoriteUpdate(result) : " + rtv);

						if(rtv.equals("true")) {
							// obj carries mode back so the handler knows which action the what
							// 3045 result belongs to. It is null when the body was empty or could
							// not be parsed.
							Message msg = resultHandler.obtainMessage(3045, 1, 0, mode);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3045, 0, 0, mode);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3045, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


	/**
	 * Loads one page of favorite VODs. selectedSort is sent as v_type and startDate as
	 * search_sort. The reply comes as what 3011 with arg2 as offset.
	 */
	public static void favoriteVOD(final Handler resultHandler, final int offset, final int limitCount, final String startDate, final String selectedSort) {
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("v_type", selectedSort);
		addJSONParams("offset", offset);
		addJSONParams("limit", limitCount);
		addJSONParams("search_sort", startDate);

		AppController.Debug("HttpConnection - favoriteVOD(vType) : " + selectedSort);
		AppController.Debug("HttpConnection - favoriteVOD(offset) : " + offset);
		AppController.Debug("HttpConnection - favoriteVOD(limit) : " + limitCount);
		AppController.Debug("HttpConnection - favoriteVOD(sort) : " + startDate);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_VOD, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - favoriteVOD(onSuccess())");

				try {
					String response = new String(responseBody, "UTF-8");

					if (response.length() > 0) {
						AppController.Debug("HttpConnection - favoriteVOD(onSuccess())");

						JSONObject jo = new JSONObject(response);
						String rtv = jo.getString("rtv");

						if(rtv.equals("true")) {
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(rtv))__________true");

							String data = jo.getString("ret");
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(data))__________\n : " + data);

							JSONObject jo_ret = new JSONObject(data);

							JSONArray lists = jo_ret.getJSONArray("List");
							AppController.Debug("HttpConnection - favoriteVOD(onSuccess(lists.length()) : " + lists.length());

							ArrayList<SearchLiveItem> pd_arr_temp = new ArrayList<>();

							for(int i = 0; i < lists.length(); i++) {
								JSONObject jo_item = lists.getJSONObject(i);

								SearchLiveItem pd_temp = new SearchLiveItem();

								pd_temp.uf_key = jo_item.getString("uf_key");
								pd_temp.key = jo_item.getString("vod_key");
								pd_temp.siteKey = jo_item.getInt("site_key");
								pd_temp.bjKey = jo_item.getInt("bj_user_key");
								pd_temp.bjNick = jo_item.getString("u_nick");
								pd_temp.title = jo_item.getString("v_subject");
								pd_temp.thumPath = jo_item.getString("v_vod_img");
								pd_temp.vod_url = jo_item.getString("v_vod_url");
								pd_temp.type = jo_item.getString("v_type");
								pd_temp.price = jo_item.getString("v_price");
								pd_temp.adult = jo_item.getString("v_adult_state");
								pd_temp.viewCount = jo_item.getString("vi_viewer_cnt");
								pd_temp.likeCount = jo_item.getString("vi_recommend_cnt");
								pd_temp.passWord = jo_item.getString("v_secert");
								// The level arrives as a string and is parsed to int. A
								// non-numeric value throws NumberFormatException, which neither
								// catch clause handles.
								pd_temp.grade = Integer.parseInt(jo_item.getString("v_panview_level"));
								pd_temp.quality = jo_item.getString("v_quality_type");
								pd_temp.viewCount = jo_item.getString("vi_visit_cnt");
								pd_temp.newTag = jo_item.getInt("reg_diff");
								pd_temp.thumnail_path = jo_item.getString("thumbnail");
								pd_temp.duration = AppController.getDuration(jo_item.getString("vi_runtime"));
                                pd_temp.date = jo_item.getString("v_reg_date");

								// These fields are read only when present and non-null. Every
								// field above them is required, and a missing one fails the whole
								// page.
								if(!jo_item.isNull("gift_dragon_gold")) {
									pd_temp.dragonCount = jo_item.getInt("gift_dragon_gold");
								}

								// The key test runs on the whole "ret" text, not on this item. An
								// item without v_youtube_yn throws when another item in the page
								// has it.
								if(data.contains("v_youtube_yn")) {
									if(jo_item.getString("v_youtube_yn").equals("Y")) {
										pd_temp.isYoutube = true;
									}
								}

								if(!jo_item.isNull("full_vod_key")) {
									pd_temp.fullVodKey = jo_item.getString("full_vod_key");
								}

								if(!jo_item.isNull("vi_device_type")) {
									pd_temp.deviceType = jo_item.getInt("vi_device_type");
								}

								if(!jo_item.isNull("v_allow_video_chat")) {
									pd_temp.allow_video_chat = jo_item.getString("v_allow_video_chat");
								}


								pd_arr_temp.add(pd_temp);
							}

							// Offset 0 replaces the stored VOD list. A later offset appends to it.
							if(offset == 0) {
								// 0이면 처음 다운로드 하는 것이니까 그냥 세팅해준다.
								AppController.getInstance().setFavorite_VOD_Datas(pd_arr_temp);

							} else {
								// n 이면 이전 리스트에 이어 붙인다.
								for(int i = 0; i < pd_arr_temp.size(); i++) {
									AppController.getInstance().getFavorite_VOD_Datas().add(pd_arr_temp.get(i));
								}
							}

							Message msg = resultHandler.obtainMessage(3011, 1, offset, null);
							resultHandler.sendMessage(msg);

						} else {
							Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
							resultHandler.sendMessage(msg);
						}
					} else {
						Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException localUnsupportedEncodingException) {
				} catch (JSONException e) {
					e.printStackTrace();
				}

				// 실패
				Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
				resultHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(responseBody)) : " + ((responseBody == null) ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - favoriteVOD(onFailure(error)) : " + error.getMessage());

				// 실패
				Message msg = resultHandler.obtainMessage(3011, 0, offset, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

}
