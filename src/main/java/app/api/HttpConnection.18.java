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
import app.core.CommentInfo;
import app.core.SearchLiveItem;
import app.core.StaffData;
import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static wrappers for single API calls. Each call builds its fields with addJSONParams, sends the
 * result of encrypt() as the only "params" form field, and answers through a Handler, where arg1
 * is 1 on success and 0 on any failure.
 */
public class HttpConnection {
	// Url
	public static final String API_URLS[] = ApiConfig.API_URLS;


	public static JSONObject object = new JSONObject();

	public static String PROGRAM_DETAIL = "/Plist/ProgramDetailInfo";

	public static String LIST_PURCHASE_VOD = "/User/OrderVodList";
	public static String RECOMMENDER_ID_CHECK = "/user/LookupRecommenderId";
	public static String REPLAY_COMMENT_LIST = "/Broadcast/BroadcastVodCommList";

	// -----------------------------------------------------------------

	public static void programDetail_Data(final Handler handler, final int currentPg, String pbKey) {
		// Every outcome sends one message with what 3062. arg2 echoes currentPg so the receiver
		// can tell replies apart, and obj holds the filled StaffData only on success.
		AppController.Debug("HttpConnection - programDetail_Data()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// The field is not added to params directly. It reaches the request only through encrypt()
		// below, so every addJSONParams call must come before that.
		HttpConnection.addJSONParams("pb_key", pbKey);
		AppController.Debug("HttpConnection - programDetail_Data(fanBookKey) : " + pbKey);
		params.put("params", HttpConnection.encrypt());

		// Looper.prepare() throws if the thread already has a Looper, so it is only called on a
		// thread that has none.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		// apiTypePosition must be a valid index into API_URLS. An out-of-range value throws here,
		// before any request is made, and no message is sent.
		client.post(API_URLS[AppController.apiTypePosition] + PROGRAM_DETAIL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3062, 0, currentPg, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - programDetail_Data(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					if (result.length() > 0) {
						AppController.Debug("HttpConnection - programDetail_Data(onSuccess())");
						JSONObject obj = new JSONObject(result);

						// getString turns a JSON boolean into text, so both true and "true" pass.
						// Any other value, including "True", takes the failure branch.
						if (obj.getString("rtv").equals("true")) {
							AppController.Debug("HttpConnection - programDetail_Data(onSuccess(rtv))__________true");
							
							// Reading ret as a string and parsing it again works whether the
							// server sends ret as a nested object or as JSON text.
							String data = obj.getString("ret");
							JSONObject dataObj = new JSONObject(data);
							
							String info = dataObj.getString("Info");
							AppController.Debug("HttpConnection - programDetail_Data(onSuccess(totalDataCount)) : "+ info);
							JSONObject infoObj = new JSONObject(info);
							
							String bjInfo = infoObj.getString("bj_info");
							String userInfo = infoObj.getString("user_info");
							
							StaffData sd = new StaffData();
							JSONObject jObject = new JSONObject(bjInfo);
							// getInt accepts a number or numeric text. A missing key throws and
							// ends in the 3062 failure message.
							sd.isOnAir = jObject.getInt("vod_key");
							
							jObject = new JSONObject(userInfo);
							sd.level = jObject.getInt("pl_level");

							// get() throws when FvInfo is absent. A value that is not an object,
							// such as an empty array, is skipped, and favoriteKey keeps its
							// default.
							Object fvInfoObj = dataObj.get("FvInfo");
							if(fvInfoObj instanceof JSONObject) {
								sd.favoriteKey = ((JSONObject)fvInfoObj).getInt("uf_key");
							}

							// The same rule applies to PgInfo: if it is not an object, all the
							// text fields of sd keep their defaults, but the reply still counts as
							// success.
							Object pgInfoObj = dataObj.get("PgInfo");
							if(pgInfoObj instanceof JSONObject) {
								JSONObject pgInfoObject = (JSONObject)pgInfoObj;

								sd.title = pgInfoObject.getString("pp_subject");
								sd.content = pgInfoObject.getString("pp_content");
								sd.bj = pgInfoObject.getString("pp_bj_info");
								sd.pd = pgInfoObject.getString("pp_pd_info");
								sd.writer = pgInfoObject.getString("pp_writer_info");
								sd.staff = pgInfoObject.getString("pp_staff_info");
								sd.cameraStaff = pgInfoObject.getString("pp_camera_staff_info");
								sd.etcStaff = pgInfoObject.getString("pp_etc_info");

							}
							Message msg = handler.obtainMessage(3062, 1, currentPg, sd);
							handler.sendMessage(msg);

						}else {
							Message msg = handler.obtainMessage(3062, 0, currentPg, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3062, 0, currentPg, null);
						handler.sendMessage(msg);
					}
					// The return keeps the fallback below from sending a second message. Only
					// caught exceptions fall through to it, so the handler gets exactly one reply.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached after a JSONException or an unsupported charset. Both report
				// failure the same way an HTTP error does.
				Message msg = handler.obtainMessage(3062, 0, currentPg, null);
				handler.sendMessage(msg);
			}

		});
	}
	
	
	// 구매한 VOD 리스트 가져오기.
	public static void purchaseVodData(final Handler handler, final int offset, final int limit, final String vType) {
		// Loads one page of purchased VODs into AppController. The reply (what 3042) carries no
		// data; arg2 echoes offset, and the list is read from AppController afterwards.
		AppController.Debug("HttpConnection - purchaseVodData(vType) : " + vType);
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("v_type", vType);
		addJSONParams("offset", offset);
		addJSONParams("limit", limit);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + LIST_PURCHASE_VOD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - purchaseVodData(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					if (result.length() > 0) {
						AppController.Debug("HttpConnection - purchaseVodData(onSuccess())");
						JSONObject obj = new JSONObject(result);
						
						if (obj.getString("rtv").equals("true")) {
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(rtv))__________true");
							
							String data = obj.getString("ret");
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(data))__________\n : "+ data);
							
							JSONObject dataObj = new JSONObject(data);
							JSONArray lists = dataObj.getJSONArray("List");
							
							AppController.Debug("HttpConnection - purchaseVodData(onSuccess(lists.length()) : " + lists.length());
							
							ArrayList<SearchLiveItem> OnAirData = new ArrayList<>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject jObject = lists.getJSONObject(i);
								SearchLiveItem vd = new SearchLiveItem();

								// 아이템 키 값. ui_item_key
								vd.uf_key = jObject.getString("ui_item_key");

								// vod 키 값. vod_key
								vd.key = jObject.getString("vod_key");

								// 방송인 키 값. pb_key
								vd.bjKey = jObject.getInt("pb_key");

								// 방송인 닉네임. u_nick
								vd.bjNick = jObject.getString("u_nick");

								// VOD 제목. v_subject
								vd.title = jObject.getString("v_subject");

								// 썸네일  패스. v_vod_img
								vd.thumPath = jObject.getString("v_vod_img");

								// VOD 주소. v_vod_url
								vd.vod_url = jObject.getString("v_vod_url");

								// 타입. v_type
								vd.type = jObject.getString("v_type");

								// 가격. v_price
								vd.price = jObject.getString("v_price");

								// 성인여부. v_adult_state
								vd.adult = jObject.getString("v_adult_state");

								// 추천건수. vi_recommend_cnt
								vd.likeCount = jObject.getString("vi_recommend_cnt");

								// 비밀번호. v_secert
								vd.passWord = jObject.getString("v_secert");

								// VOD 시청 등급. v_panview_level
								vd.grade = Integer.parseInt(jObject.getString("v_panview_level"));

								// 화질. v_quality_type
								vd.quality = jObject.getString("v_quality_type");

								// 조회수. vi_visit_cnt
								vd.viewCount = jObject.getString("vi_visit_cnt");

								// 썸네일 패스2. thumbnail
								vd.thumnail_path = jObject.getString("thumbnail");

								// VOD 시청 제한 기간. ui_limit_date
								vd.limitDate = jObject.getString("ui_limit_date");

								// VOD 재생시간. vi_runtime
								vd.duration = AppController.getDuration(jObject.getString("vi_runtime"));

								// 등록일자. v_reg_date
								vd.date = jObject.getString("v_reg_date");

								// isNull is true both for a missing key and for JSON null, so
								// these optional fields keep their defaults in either case.
								if (!jObject.isNull("gift_dragon_gold")) {
								vd.dragonCount = jObject.getInt("gift_dragon_gold");
								}
								
								// This tests the raw ret text, not this item. Once any item in the
								// page has v_youtube_yn, every item is expected to carry it,
								// because getString throws otherwise and the whole page fails.
								if(data.contains("v_youtube_yn")) {
									if(jObject.getString("v_youtube_yn").equals("Y"))
										vd.isYoutube = true;
								}
								
								// Full vod key 값. full_vod_key
								if (!jObject.isNull("full_vod_key")) {
								vd.fullVodKey = jObject.getString("full_vod_key");
								}

								if (!jObject.isNull("vi_device_type")) {
								vd.deviceType = jObject.getInt("vi_device_type");
								}

								if (!jObject.isNull("v_allow_video_chat")) {
								vd.allow_video_chat = jObject.getString("v_allow_video_chat");
								}

								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.type) : " + vd.type);
								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.thumPath) : " + vd.thumPath);
								AppController.Debug("HttpConnection - purchaseVodData(onSuccess(vd.thumnail_path) : " + vd.thumnail_path);

								OnAirData.add(vd);
							}
							
							// Offset 0 replaces the stored list, and any other offset appends in
							// arrival order. Requesting the same nonzero offset twice would add
							// that page again.
							if(offset == 0)
								AppController.getInstance().setPurchase_VOD_Datas(OnAirData);
							else { // 두번째 부터는 add
								for(int i = 0; i < OnAirData.size(); i++)
									AppController.getInstance().getPurchase_VOD_Datas().add(OnAirData.get(i));
							}
							
							Message msg = handler.obtainMessage(3042, 1, offset, null);
							handler.sendMessage(msg);

						}else {
							Message msg = handler.obtainMessage(3042, 0, offset, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3042, 0, offset, null);
						handler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(3042, 0, offset, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - purchaseVodData(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3042, 0, offset, null);
				handler.sendMessage(msg);
			}

		});
	}

	public static void reCommenderCheck(final Handler handler, String userId) {
		// Replies with what 3334 and arg2 0. On success obj is the Boolean is_exist. When rtv is
		// false, obj is the server's msg text, and otherwise it is null.
		AppController.Debug("HttpConnection - reCommenderCheck(id) : " + userId);
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("user_id", userId);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}

		client.post(API_URLS[AppController.apiTypePosition] + RECOMMENDER_ID_CHECK, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - reCommenderCheck(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3334, 0, 0, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				String result = null;
				try {
					result = new String(responseBody, "UTF-8");

					AppController.Debug("HttpConnection - reCommenderCheck(response) : " + result);

					if (result.length() > 0) {
						JSONObject obj = new JSONObject(result);

						// getBoolean accepts true or false, or their text in any case. Anything
						// else throws and is answered with a null obj.
						boolean success = obj.getBoolean("rtv");
						if (success) {
							JSONObject ret = new JSONObject(obj.getString("ret"));
							boolean isExist = ret.getBoolean("is_exist");

							Message msg = handler.obtainMessage(3334, 1, 0, isExist);
							handler.sendMessage(msg);
						} else {
							Message msg = handler.obtainMessage(3334, 0, 0, obj.getString("msg"));
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3334, 0, 0, null);
						handler.sendMessage(msg);
					}

				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();

					Message msg = handler.obtainMessage(3334, 0, 0, null);
					handler.sendMessage(msg);
				}
			}
		});


	}

	public static void removeUserAtRtcList(String vod_key, String applicant_user_key) {
		// The caller is never told the outcome because there is no handler. Both callbacks only
		// log.
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", vod_key);
		addJSONParams("applicant_user_key", applicant_user_key);
		AppController.Debug("HttpConnection - removeUserAtRtcList(vod_key) : " + vod_key);
		AppController.Debug("HttpConnection - removeUserAtRtcList(applicant_user_key) : " + applicant_user_key);
		params.put("params", encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}


		client.post(API_URLS[AppController.apiTypePosition] + "/broadcast/remove_video_chat_applicant", params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - removeUserAtRtcList(onFailure(error)) : " + error.getMessage());
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - removeUserAtRtcList(onSuccess())");
				String result = new String(responseBody, StandardCharsets.UTF_8);
				if (result.length() > 0) {
					AppController.Debug("HttpConnection - removeUserAtRtcList(onSuccess(response)) : " + result);
				}
			}
		});
	}

	public static void replayComment_Data(final Handler handler, String vodKey, int offset, int limit) {
		// Loads one page of VOD comments into AppController and replies with what 3100, arg2 set
		// to offset, and no obj.
		AppController.Debug("HttpConnection - replayComment_Data()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		AppController.Debug("HttpConnection - replayComment_Data(userKey) : " + AppController.getInstance().getUserData().key);
		AppController.Debug("HttpConnection - replayComment_Data(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - replayComment_Data(offset) : " + offset);
		AppController.Debug("HttpConnection - replayComment_Data(limit) : " + limit);
		HttpConnection.addJSONParams("vod_key", vodKey);
		HttpConnection.addJSONParams("offset", offset);
		HttpConnection.addJSONParams("limit", limit);
		params.put("params", HttpConnection.encrypt());

		if (Looper.myLooper() == null) {
			Looper.prepare();
		}


		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_COMMENT_LIST, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - replayComment_Data(onSuccess())");

				String result = null;
				try {
					result = new String(responseBody, "UTF-8");
					if (result.length() > 0) {
						AppController.Debug("HttpConnection - replayComment_Data(onSuccess(response)) : " + result);

						JSONObject obj = new JSONObject(result);


						String resultString = obj.getString("rtv");
						AppController.Debug("HttpConnection - replayComment_Data(onSuccess(result) : " + resultString);
						if (resultString.equals("true")) {
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(rtv))__________true");

							String data = obj.getString("ret");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(data))__________\n : " + data);
							JSONObject dataObj = new JSONObject(data);
							// total_cnt is only logged, but getInt still requires it, so a reply
							// without it fails the whole page.
							int totalCount = dataObj.getInt("total_cnt");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(totalCount) : " + totalCount);
							JSONArray lists = dataObj.getJSONArray("List");
							AppController.Debug("HttpConnection - replayComment_Data(onSuccess(lists.length()) : " + lists.length());

							ArrayList<CommentInfo> pointComments = new ArrayList<>();

							for (int i = 0; i < lists.length(); i++) {
								JSONObject jObject = lists.getJSONObject(i);
								CommentInfo commentInfo = new CommentInfo();
								commentInfo.commentKey = jObject.getInt("vc_key");
								commentInfo.content = jObject.getString("vc_comment");
								commentInfo.date = jObject.getString("vc_reg_date");
								commentInfo.nickName = jObject.getString("u_nick");
								commentInfo.userKey = jObject.getInt("user_key");
								pointComments.add(commentInfo);
							}
							// Same paging rule as the purchase list: offset 0 replaces the stored
							// comments, and other offsets append.
							if(offset == 0)	{
								AppController.getInstance().setVodCommentDatas(pointComments);
							} else { // 두번째 부터는 add
								for(int i = 0; i < pointComments.size(); i++)
									AppController.getInstance().getVodCommentDatas().add(pointComments.get(i));
							}
							Message msg = handler.obtainMessage(3100, 1, offset, null);
							handler.sendMessage(msg);
						}else {
							// ret is read here only for the log. If it is missing, the exception
							// falls through to the single failure message below.
							AppController.Debug("HttpConnection - replayComment_Data(fail() : " + obj.getString("ret"));
							Message msg = handler.obtainMessage(3100, 0, offset, null);
							handler.sendMessage(msg);
						}
					} else {
						Message msg = handler.obtainMessage(3100, 0, offset, null);
						handler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = handler.obtainMessage(3100, 0, offset, null);
				handler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - replayComment_Data(onFailure(error)) : " + error.getMessage());
				Message msg = handler.obtainMessage(3100, 0, offset, null);
				handler.sendMessage(msg);
			}

		});
	}
	
}
