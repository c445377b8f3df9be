package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import app.config.ApiConfig;
import app.core.AppController;
import app.core.ChatUserData;
import app.core.ScheduleData;
import app.core.UserSession;
import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import net.selrivo.live.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// Builds and sends the app's HTTP API calls; the request parameters are collected in
// the shared JSON object and sent encrypted.
public class HttpConnection {

	public static	String Auth_VOD = "/Play/PlayAuth";
	public static	String LAST_VIEW_BJ = "/User/LatelyBjList";
	public static	String LAST_VIEW_PROGRAM = "/User/LatelyProgramList";
	public static	String LAST_VIEW_DEL = "/User/UserLatelyDelProc";

	public static final String[] API_URLS = ApiConfig.API_URLS;
	/**
	 * Every request builder in this class adds its fields to this one shared object, and encrypt()
	 * turns it into the single "params" form field.
	 */
	public static JSONObject object = new JSONObject();

	/**
	 * Asks the server for access to the VOD given by key and replies on replyHandler with what
	 * 3076. arg1 is 0 on failure, 1 when "ret" is an object, and 2 otherwise. arg2 is the
	 * isManager result, and obj is the session, the server's "ret" text, or null.
	 */
	public static void join_vod(final Context context, final Handler replyHandler,
								final String key, final String passWord) {
		AppController.Debug("HttpConnection - join_vod(vodKey) : " + key);
		AppController.Debug("HttpConnection - join_vod(password) : "
				+ (passWord == null || passWord.length() == 0 ? "" : "****"));
		AppController.Debug("HttpConnection - join_vod(userKey) : " + AppController.getInstance().getUserData().key);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", key);

		// passWord must not be null, because this line reads its length. An empty string sends no
		// secret_code.
		if (passWord.length() > 0) addJSONParams("secret_code", passWord);

		params.put("params", encrypt());

		// The response handler is built on the calling thread and needs a Looper there. prepare()
		// runs only when none exists, since preparing a thread twice throws.
		if (Looper.myLooper() == null) Looper.prepare();
		// The base URL is chosen by AppController.apiTypePosition and the endpoint path is
		// appended to it.
		client.post(API_URLS[AppController.apiTypePosition] + Auth_VOD, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				// A missing body is logged as an empty string so the failure log never breaks.
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - join_vod(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - join_vod(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - join_vod(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3076, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - join_vod(onSuccess())");
				Message msg;
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {
						AppController.Debug("HttpConnection - join_vod(onSuccess(response)) : " + response);
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						AppController.Debug("HttpConnection - join_vod(onSuccess(result)) : " + succ);
						if (succ.equals("true")) {
							UserSession data = new UserSession();
							Object vod_obj = obj.get("vod_info");
							if (vod_obj instanceof JSONObject) {
								JSONObject vod = (JSONObject) vod_obj;

								data.chatHost = vod.getString("v_chat_host");
								// Any value other than "Y" means the room is not a fan room.
								if (vod.getString("v_panview_state").equals("Y")) data.isFanRoom = true;
								else data.isFanRoom = false;

								if (!vod.isNull("v_vod_hot_time"))
									data.hotTime = vod.getLong("v_vod_hot_time") * 1000;  //핫타임 시간

								if (!vod.isNull("v_screen_type"))
									data.screenType = vod.getInt("v_screen_type");

								if (!vod.isNull("vi_recommend_cnt"))
									data.reCommendCount = vod.getInt("vi_recommend_cnt");  // 이전 좋아요 카운트
								// If is_quiz is absent or not "1", isQuiz keeps its default.
								if (!vod.isNull("is_quiz"))
									if (vod.getString("is_quiz").equals("1"))
										data.isQuiz = true;
								String vType = vod.getString("v_type");
								// When v_type is "1" the user count comes from vi_viewer_cnt; for
								// every other type it comes from vi_visit_cnt.
								if (vType.equals("1")) {
									if (!vod.isNull("vi_viewer_cnt"))
										data.userCount = vod.getString("vi_viewer_cnt");
								} else {
									if (!vod.isNull("vi_visit_cnt"))
										data.userCount = vod.getString("vi_visit_cnt");
								}

								AppController.Debug("HttpConnection - join_vod(onSuccess(data.chatHost)) : " + data.chatHost);
							}
							// freeze_state is required. If it is missing, a JSONException ends
							// parsing and the caller gets the generic failure at the end.
							data.isFreeze = obj.getBoolean("freeze_state");
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.isFreeze)) : " + data.isFreeze);
							if(!obj.isNull("is_show_sticon19"))
								data.isAdultSticon = obj.getBoolean("is_show_sticon19");

							AppController.Debug("HttpConnection - join_vod(onSuccess(data.isAdultSticon)) : " + data.isAdultSticon);
							// From here on, the session returned by fillTicketData is the object
							// that gets filled in and sent to the caller.
							UserSession session = fillTicketData(obj, data);

							Object ret_obj = obj.get("ret");
							ArrayList<String> dUserList = new ArrayList<>();
							ArrayList<String> lUserList = new ArrayList<>();
							if (!obj.isNull("gift_dragon_gold_list")) {
								JSONArray dragonSendList = obj.getJSONArray("gift_dragon_gold_list");
								AppController.Debug("HttpConnection - join_vod(onSuccess(dragonSendList)) : " + dragonSendList);
								if (dragonSendList.length() > 0) {
									// Only entries whose sge_key is "0" or "65" are collected, and
									// any other key is skipped. Nicknames are kept in order,
									// including duplicates.
									for (int i = 0; i < dragonSendList.length(); i++) {
										JSONObject sendJson = dragonSendList.getJSONObject(i);
										if (sendJson.getString("sge_key").equals("0"))    //드래곤골드
											dUserList.add(sendJson.getString("u_nick"));
										else if (sendJson.getString("sge_key").equals("65"))    //러브
											lUserList.add(sendJson.getString("u_nick"));
									}
									AppController.Debug("HttpConnection - join_vod(onSuccess(data.dragonSendUser)) : " + session.dragonSendUsers.size());
								}
							}

							AppController.Debug("HttpConnection - join_vod(onSuccess(data.dUserList)) : " + dUserList.size());
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.lUserList)) : " + lUserList.size());

							// Both lists are always replaced, so they are empty when
							// gift_dragon_gold_list is absent or null.
							session.dragonSendUsers = dUserList;
							session.loveSendUsers = lUserList;

							// user_levelup_info must be an object. Without it, parsing fails and
							// the caller gets arg1 0 with a null obj.
							session.jsonUserLevelupInfo = obj.getJSONObject("user_levelup_info").toString();
							AppController.Debug("HttpConnection - join_vod(onSuccess(data.jsonUserLevelupInfo)) : " + session.jsonUserLevelupInfo);


							if (ret_obj instanceof JSONObject) {
								JSONObject ret = (JSONObject) ret_obj;

								session.login = ret.getString("login");
								session.server = ret.getString("server");
								session.password = ret.getString("secert");
								session.fanLevel = ret.getString("pan_level");
								session.joinCount = ret.getString("max_view");
								session.haveJoinFullRoomItem = ret.getString("max_view_pass");
								session.adult = ret.getString("adult");
								session.adult_age = ret.getString("adult_birth");
								session.purchase = ret.getString("price");
								session.isRestriction = ret.getString("restriction");
								session.haveTicket = ret.getString("pan_ticket");
								session.blackList = ret.getString("blacklist");

								AppController.Debug("HttpConnection - join_vod(onSuccess(data.login)) : " + session.login);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.server)) : " + session.server);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.password)) : " + session.password);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.fanLevel)) : " + session.fanLevel);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.joinCount)) : " + session.joinCount);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.haveJoinFullRoomItem)) : " + session.haveJoinFullRoomItem);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.adult)) : " + session.adult);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.adult_age)) : " + session.adult_age);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.purchase : " + session.purchase);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.isRestriction : " + session.isRestriction);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.haveTicket : " + session.haveTicket);
								AppController.Debug("HttpConnection - join_vod(onSuccess(data.blackList : " + session.blackList);

								// The reply's arg2 carries this value.
								int visit_pass = isManager(obj);

								// 비밀번호가 있는 방에 비밀번호를 입력하고 들어간 경우
								if (passWord.length() > 0 && session.password.equals("false")) {
									Toast.makeText(context, context.getResources().getString(R.string.error_check_password), Toast.LENGTH_SHORT).show();
								}

								msg = replyHandler.obtainMessage(3076, 1, visit_pass, session);
								replyHandler.sendMessage(msg);
								return;
							} else {
								// When "ret" is not an object, the session only holds the vod_info
								// and ticket data filled in above.
								AppController.Debug("HttpConnection - join_vod(resultValue) : " + obj.getString("ret"));

								int visit_full = isManager(obj);
								msg = replyHandler.obtainMessage(3076, 2, visit_full, session);
								replyHandler.sendMessage(msg);
								return;
							}
						} else {
							// When rtv is not "true", the server's "ret" text goes to the caller
							// as obj.
							String extra = obj.getString("ret");
							msg = replyHandler.obtainMessage(3076, 0, 0, extra);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// This is reached for an empty body or any parse error. The caller gets arg1 0 and
				// a null obj.
				msg = replyHandler.obtainMessage(3076, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Deletes one recent-view entry and replies with what 3034. The column name for list_key
	 * depends on command. An unrecognised command sends only "mode".
	 */
	public static void lastDataDel(final Handler replyHandler, final String command, final String list_key) {
		AppController.Debug("HttpConnection - favoriteUpdate(mode) : " + command);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("mode", command);
		AppController.Debug("HttpConnection - favoriteUpdate(result) : " + list_key);

		if (command.equals("del_bj")) addJSONParams("uvb_key", list_key);
		else if (command.equals("del_pg")) addJSONParams("uvp_key", list_key);
		else if (command.equals("del_vod")) addJSONParams("uvv_key", list_key);

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_DEL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastDataDel(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastDataDel(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastDataDel(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3034, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastDataDel(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						AppController.Debug("HttpConnection - lastDataDel(result) : " + succ);
						if (succ.equals("true")) {
							// The command is returned as obj so the caller knows which list to
							// refresh. Its arg1 is 1 on success and 0 when rtv is not "true".
							Message msg = replyHandler.obtainMessage(3034, 1, 0, command);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3034, 0, 0, command);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				// An empty body or a parse error gives a null obj, unlike a server rejection,
				// which carries the command.
				Message msg = replyHandler.obtainMessage(3034, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads the recently viewed BJ list, newest first, into AppController and signals what 3031.
	 * The message carries only success (arg1 1) or failure (arg1 0), never the data.
	 */
	public static void lastViewBJ(final Handler replyHandler) {
		AppController.Debug("HttpConnection - lastViewBJ()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest");

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_BJ, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastViewBJ(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastViewBJ(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - lastViewBJ(onSuccess())");
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						if (succ.equals("true")) {
							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(rtv))__________true");
							// "ret" is read as a string and parsed again, so it works whether the
							// server nests it as an object or as JSON text.
							String data = obj.getString("ret");

							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(data))__________\n : " + data);

							JSONObject json = new JSONObject(data);
							JSONArray lists = json.getJSONArray("List");
							AppController.Debug("HttpConnection - lastViewBJ(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ChatUserData> last_BJ_List = new ArrayList<>();
							// One malformed entry throws and aborts the whole list. In that case
							// the stored list is left as it was.
							for (int i = 0; i < lists.length(); i++) {
								JSONObject set = lists.getJSONObject(i);
								ChatUserData temp = new ChatUserData();
								temp.lastViewKey = set.getInt("uvb_key");
								temp.lastViewDate = set.getString("uvb_reg_date");
								temp.bjKey = set.getInt("pb_key");
								temp.vodKey = set.getString("vod_key");
								temp.siteKey = set.getString("site_key");
								temp.likeCount = set.getInt("pi_recommend_cnt");
								temp.visitCount = set.getString("pi_visit_cnt");
								temp.todayVisitCount = set.getString("pi_today_visit_cnt");
								temp.nickName = set.getString("u_nick");
								temp.rankScore = set.getString("pi_score");
								// The photo URL is the base image path with the numeric BJ key
								// appended, so key 123 gives base + "123".
								temp.photo_url = AppController.getInstance().getBaseImgPath() + temp.bjKey;

								last_BJ_List.add(temp);
							}
							AppController.getInstance().setLast_BJ_Datas(last_BJ_List);
							Message msg = replyHandler.obtainMessage(3031, 1, 0, null);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = replyHandler.obtainMessage(3031, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Loads the recently viewed program list, newest first, into AppController and signals what
	 * 3032. Success and failure follow the same pattern as lastViewBJ.
	 */
	public static void lastViewPROGRAM(final Handler replyHandler) {
		AppController.Debug("HttpConnection - lastViewPROGRAM()");

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("search_sort", "newest");

		params.put("params", encrypt());

		if (Looper.myLooper() == null) Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_PROGRAM, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String temp;
				if (responseBody != null) temp = new String(responseBody, 0, responseBody.length);
				else temp = "";
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(responseBody)) : " + temp);
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - lastViewPROGRAM(onFailure(error)) : " + error.getMessage());
				Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
				replyHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if (response.length() > 0) {

						AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess())");
						JSONObject obj = new JSONObject(response);
						String succ = obj.getString("rtv");
						if (succ.equals("true")) {
							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(rtv))__________true");
							String data = obj.getString("ret");

							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(data))__________\n : " + data);

							JSONObject json = new JSONObject(data);
							JSONArray lists = json.getJSONArray("List");
							AppController.Debug("HttpConnection - lastViewPROGRAM(onSuccess(lists.length()) : " + lists.length());

							ArrayList<ScheduleData> last_PROGRAM_List = new ArrayList<ScheduleData>();
							for (int i = 0; i < lists.length(); i++) {
								JSONObject set = lists.getJSONObject(i);
								ScheduleData pd = new ScheduleData();

								pd.lastViewKey = set.getString("uvp_key");
								pd.siteKey = set.getString("site_key");
								pd.key = set.getString("pp_key");
								pd.vodKey = set.getString("vod_key");
								pd.fanBookKey = set.getString("pb_key");
								pd.title = set.getString("pp_subject");
								pd.content = set.getString("pp_content");
								pd.totalVisitCount = set.getString("pi_visit_cnt");
								pd.todayVisitCount = set.getString("pi_today_visit_cnt");
								pd.startDate = set.getString("pp_start_date");
								pd.endDate = set.getString("pp_end_date");
								// The background image is addressed by the fan book key (pb_key),
								// not by the program key.
								pd.backgroundPath = AppController.getInstance().getBaseImgPath() + pd.fanBookKey;
								last_PROGRAM_List.add(pd);


								AppController.Debug("HttpConnection(downData)-- pd.key : " + pd.key);
								AppController.Debug("HttpConnection(downData)-- pd.title : " + pd.title);
								AppController.Debug("HttpConnection(downData)-- pd.backgroundPath : " + pd.backgroundPath);
							}
							// The stored list is replaced only after every entry has parsed.
							AppController.getInstance().setLast_PROGRAM_Datas(last_PROGRAM_List);
							Message msg = replyHandler.obtainMessage(3032, 1, 0, null);
							replyHandler.sendMessage(msg);
							return;
						} else {
							Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
							replyHandler.sendMessage(msg);
							return;
						}
					}
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = replyHandler.obtainMessage(3032, 0, 0, null);
				replyHandler.sendMessage(msg);
			}
		});
	}
}
