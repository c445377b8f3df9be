package app.api;

import app.core.AppController;
import app.core.SearchResults;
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
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one encrypted request and report back to the caller's Handler with
 * a fixed what code, arg1 = 1 on success and 0 on any failure.
 */
public class HttpConnection {

	public static String REPLAY_VOD_LIST = "/Broadcast/BroadcastUserVodList", SEARCH_ALL = "/Search";
	/**
	 * The base URL is picked by AppController.apiTypePosition, which must be a valid index into this
	 * array.
	 */
	public static final String[] API_URLS = ApiConfig.API_URLS;

	public static JSONObject object = new JSONObject();

	// -----------------------------------------------------------------------------


	static public void replayVodList(final Handler handler, int pb_key, String vod_key){

		// Loads the replay VOD list for pb_key/vod_key into AppController, then sends what 3006 to
		// the handler.
		AppController.Debug("HttpConnection - replayVodList()");
		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest"); //최신순
		addJSONParams("pb_key", pb_key);
		addJSONParams("vod_key", vod_key);

		AppController.Debug("HttpConnection - replayVodList(bjKey) : "+pb_key);
		AppController.Debug("HttpConnection - replayVodList(vodKey) : "+vod_key);
		// Request fields are added before encrypt() is called here; keep any new addJSONParams
		// call above this line.
		params.put("params", encrypt());

		// The response handler created below binds to this thread's Looper, so a thread without
		// one gets a Looper prepared first. The check matters because preparing a second Looper on
		// the same thread throws.
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_VOD_LIST, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				Message msg;
				AppController.Debug("HttpConnection - replayVodList(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					// An empty body counts as a failure, the same as rtv other than "true".
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - replayVodList(onSuccess())");
						JSONObject result_obj = new JSONObject(response);
						String result = result_obj.getString("rtv");
						if (result.equals("true")) {

							AppController.Debug("HttpConnection - replayVodList(onSuccess(rtv))__________" + result);

							// ret is read as text and parsed again. On Android's org.json this
							// works whether the server sends a JSON string or a nested object. The
							// same text is searched at the v_youtube_yn check.
							String data = result_obj.getString("ret");

							AppController.Debug("HttpConnection - replayVodList(onSuccess(data))__________\n : "+data);

							JSONObject obj = new JSONObject(data);
							JSONArray lists = obj.getJSONArray("List");

							AppController.Debug("HttpConnection - replayVodList(onSuccess(lists.length()) : "+lists.length());

							ArrayList<SearchLiveItem> downDatas = new ArrayList<SearchLiveItem>();

							// Every unguarded getString/getInt key is required. One missing key in
							// any item throws JSONException, which sends arg1 = 0 and stores
							// nothing for the whole list.
							for (int i = 0; i < lists.length(); i++) {

								JSONObject list_obj = lists.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.type = "3";
								vd.key = list_obj.getString("vod_key");
								vd.siteKey = list_obj.getInt("site_key");
								vd.bjKey = list_obj.getInt("pb_key");

								vd.bjNick = list_obj.getString("u_nick");
								vd.title = list_obj.getString("v_subject");
								vd.thumPath = list_obj.getString("v_vod_img");
								vd.vod_url = list_obj.getString("v_vod_url");
								vd.type = list_obj.getString("v_type");

								vd.price = list_obj.getString("v_price");
								vd.adult = list_obj.getString("v_adult_state");
								vd.viewCount = list_obj.getString("vi_visit_cnt");
								vd.likeCount = list_obj.getString("pi_favorite_cnt");
								vd.duration = AppController.getDuration(list_obj.getString("vi_runtime"));
								// v_panview_level arrives as a string and must hold a plain
								// integer.
								vd.grade = Integer.parseInt(list_obj.getString("v_panview_level"));
								vd.quality = list_obj.getString("v_quality_type");
								vd.newTag = list_obj.getInt("reg_diff");
								vd.thumnail_path = list_obj.getString("thumbnail");
								vd.date = list_obj.getString("v_reg_date");

								// Optional fields: isNull is true for both a missing key and JSON
								// null, so such items keep SearchLiveItem's defaults.
								if(!list_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = list_obj.getInt("gift_dragon_gold");

								// This checks the whole ret text, not this item. Once any item
								// carries v_youtube_yn, every item must carry it, or getString
								// throws and the whole list is reported as failed.
								if(data.contains("v_youtube_yn") && list_obj.getString("v_youtube_yn").equals("Y"))
									vd.isYoutube = true;

								if(!list_obj.isNull("full_vod_key"))
									vd.fullVodKey =  list_obj.getString("full_vod_key");

								if(!list_obj.isNull("vi_device_type"))
									vd.deviceType = list_obj.getInt("vi_device_type");

								if(!list_obj.isNull("v_allow_video_chat"))
									vd.allow_video_chat = list_obj.getString("v_allow_video_chat");


								downDatas.add(vd);

								AppController.Debug("HttpConnection - replayVodList(downData(vd.key) : "+vd.key);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.vod_url) : "+vd.vod_url);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.type) : "+vd.type);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.price) : "+vd.price);
								AppController.Debug("HttpConnection - replayVodList(downData(vd.deviceType) : "+vd.deviceType);
							}

							// The list is stored before the message is sent, so the handler can
							// read it as soon as it receives arg1 = 1.
							AppController.getInstance().setRePlayVodDatas(downDatas);

							msg = handler.obtainMessage(3006, 1 , 0, null);

						} else {
							msg = handler.obtainMessage(3006, 0 , 0, null);
						}

					} else {
						msg = handler.obtainMessage(3006, 0 , 0, null);
					}

					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg2 = handler.obtainMessage(3006, 0 , 0, null);
					handler.sendMessage(msg2);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg2 = handler.obtainMessage(3006, 0 , 0, null);
					handler.sendMessage(msg2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				// On failure the body may be null; it is logged only for diagnostics, and the
				// handler always gets arg1 = 0.
				String errorResponse = "";
				if (responseBody != null) {
					errorResponse = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - listVodData(onFailure(responseBody)) : "+errorResponse);
				AppController.Debug("HttpConnection - listVodData(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - listVodData(onFailure(error)) : "+error.getMessage());

				Message msg = handler.obtainMessage(3006, 0 , 0, null);
				handler.sendMessage(msg);
			}
		});

	}



	// -----------------------------------------------------------------------------

	//★통합검색
	/**
	 * 검색
	 */
	static public void searchAllData(final Handler handler, String word){

		// Runs the combined search for word and fills a SearchResults with live, VOD and BJ results,
		// then sends what 3050 to the handler.
		AppController.Debug("HttpConnection - searchAllData(word) : "+word);

		final AsyncHttpClient client = getClient();
		RequestParams params = getParams();

		addJSONParams("q", word);

		params.put("params", encrypt());

		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + SEARCH_ALL, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - searchAllData(onSuccess())");
				Message msg;
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - searchAllData(onSuccess())");

						JSONObject result_obj = new JSONObject(response);
						String result = result_obj.getString("rtv");

						AppController.Debug("HttpConnection - searchAllData(onSuccess(result))___________result : "+result);

						if (result.equals("true")) {

							AppController.Debug("HttpConnection - searchAllData(onSuccess(rtv))__________" + result);

							String data = result_obj.getString("ret");

							AppController.Debug("HttpConnection - searchAllData(onSuccess(data))__________\n : "+data);

							JSONObject obj = new JSONObject(data);
							JSONArray searchLiveList = obj.getJSONArray("LiveList");
							JSONArray searchVodList = obj.getJSONArray("VodList");
							JSONArray searchBJList = obj.getJSONArray("BjList");

							SearchResults sd = new SearchResults();

							// The totals come from separate fields, not from the array lengths, so
							// they can differ from the number of items parsed below.
							sd.liveListCount = obj.getInt("total_cnt_live");;
							sd.vodListCount = obj.getInt("total_cnt_vod");;
							sd.bjListCount = obj.getInt("total_cnt_bj");;


							for(int i=0; i<searchLiveList.length(); i++) {

								JSONObject list_obj = searchLiveList.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.key = list_obj.getString("vod_key");
								vd.type = list_obj.getString("v_type");
								vd.title = list_obj.getString("v_subject");
								vd.bjKey = list_obj.getInt("pb_key");
								vd.content = list_obj.getString("v_content");
								vd.thumPath = list_obj.getString("v_vod_img");
								vd.streamHost = list_obj.getString("v_stream_host");
								// An empty live thumbnail is rebuilt from the stream host and key,
								// so v_stream_host must be read before this check.
								if(vd.thumPath.length()<=0)
									vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
								vd.vod_url =  list_obj.getString("v_vod_url");
								vd.bjNick = list_obj.getString("u_nick");
								vd.viewCount = list_obj.getString("vi_viewer_cnt");
								vd.adult = list_obj.getString("v_adult_state");
								vd.likeCount = list_obj.getString("vi_recommend_cnt");
								vd.quality = list_obj.getString("v_quality_type");
								vd.grade = Integer.parseInt(list_obj.getString("v_panview_level"));
								vd.date = list_obj.getString("v_reg_date");
								vd.newTag = list_obj.getInt("reg_diff");
								vd.thumnail_path = list_obj.getString("thumbnail");

								if(!list_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = list_obj.getInt("gift_dragon_gold");

								if(!list_obj.isNull("vi_device_type")) {
									vd.deviceType = list_obj.getInt("vi_device_type");
								}

								if(!list_obj.isNull("v_allow_video_chat")){
									vd.allow_video_chat = list_obj.getString("v_allow_video_chat");
								}


								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.newTag)_live : "+vd.newTag);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.thumnail_path)_live : "+vd.thumnail_path);

								sd.searchLiveDatas.add(vd);
							}


							for(int i=0; i<searchVodList.length(); i++) {

								JSONObject vod_obj = searchVodList.getJSONObject(i);

								SearchLiveItem vd = new SearchLiveItem();

								vd.key =  vod_obj.getString("vod_key");
								vd.type = vod_obj.getString("v_type");
								vd.bjNick = vod_obj.getString("u_nick");
								vd.bjKey = vod_obj.getInt("pb_key");
								vd.title = vod_obj.getString("v_subject");
								vd.content = vod_obj.getString("v_content");
								vd.thumPath =  vod_obj.getString("v_vod_img");
								vd.vod_url =  vod_obj.getString("v_vod_url");

								vd.likeCount = vod_obj.getString("pi_favorite_cnt");
								vd.adult = vod_obj.getString("v_adult_state");
								vd.duration = AppController.getDuration(vod_obj.getString("vi_runtime"));
								vd.price = vod_obj.getString("v_price");
								vd.quality = vod_obj.getString("v_quality_type");

								vd.viewCount = vod_obj.getString("vi_visit_cnt");
								vd.newTag = vod_obj.getInt("reg_diff");

								vd.thumnail_path = vod_obj.getString("thumbnail");
								vd.date = vod_obj.getString("v_reg_date");

								if(!vod_obj.isNull("gift_dragon_gold"))
									vd.dragonCount = vod_obj.getInt("gift_dragon_gold");

								// As in replayVodList, the presence test covers the whole ret
								// text. An item without v_youtube_yn fails the whole search once
								// any other item has it.
								if(data.contains("v_youtube_yn") && vod_obj.getString("v_youtube_yn").equals("Y"))
									vd.isYoutube = true;

								if(!vod_obj.isNull("full_vod_key"))
									vd.fullVodKey =  vod_obj.getString("full_vod_key");

								if(!vod_obj.isNull("vi_device_type")) {
									vd.deviceType = vod_obj.getInt("vi_device_type");
								}

								if(!vod_obj.isNull("v_allow_video_chat")) {
									vd.allow_video_chat = vod_obj.getString("v_allow_video_chat");
								}


								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.key)_vod : "+vd.key);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.newTag)_vod : "+vd.newTag);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(vd.thumnail_path)_vod : "+vd.thumnail_path);

								sd.searchVodDatas.add(vd);
							}

							for(int i=0; i<searchBJList.length(); i++) {
								JSONObject bj_obj = searchBJList.getJSONObject(i);

								ChatUserData bd = new ChatUserData();

								bd.bjKey = bj_obj.getInt("pb_key");

								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.bjKey) : "+bd.bjKey);
								bd.likeCount = bj_obj.getInt("pi_recommend_cnt");
								bd.todayVisitCount = bj_obj.getString("pi_today_visit_cnt");
								bd.nickName = bj_obj.getString("u_nick");
								bd.rnKey = bj_obj.getString("rn_key");
								bd.rankScore = bj_obj.getString("pi_score");
								bd.vodKey = bj_obj.getString("vod_key");
								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.vodKey) : "+bd.vodKey);
								AppController.Debug("HttpConnection - searchAllData(onSuccess(bd.rankScore) : "+bd.rankScore);


								// The photo URL is the base image path with bjKey appended
								// directly, e.g. base ".../img/" and key 15 give ".../img/15".
								bd.photo_url = AppController.getInstance().getBaseImgPath()+bd.bjKey;

								sd.searchBJDatas.add(bd);
							}

							// The results are stored before 3050 with arg1 = 1 is sent, so the
							// receiver reads them from AppController.
							AppController.getInstance().setSearchDatas(sd);

							msg = handler.obtainMessage(3050, 1 , 0, null);

						} else {
							msg = handler.obtainMessage(3050, 0 , 0, null);
						}
					} else {
						msg = handler.obtainMessage(3050, 0 , 0, null);
					}

					handler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg2 = handler.obtainMessage(3050, 0 , 0, null);
					handler.sendMessage(msg2);
				} catch (JSONException e) {
					// Any JSON error, including a missing key in a single item, discards all three
					// lists and reports arg1 = 0.
					e.printStackTrace();
					Message msg2 = handler.obtainMessage(3050, 0 , 0, null);
					handler.sendMessage(msg2);
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String errorResponse = "";
				if (responseBody != null) {
					errorResponse = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - searchAllData(onFailure(responseBody)) : "+errorResponse);
				AppController.Debug("HttpConnection - searchAllData(onFailure(statusCode)) : "+statusCode);

				Message msg = handler.obtainMessage(3050, 0 , 0, null);
				handler.sendMessage(msg);
			}
		});

	}

}
