package app.api;

import app.live.view.PortraitLiveView;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.Sticon;
import app.core.AppController;
import app.core.RoomData;
import app.core.RoomInfo;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;
import app.config.ApiConfig;

/**
 * Static helpers that each POST one API command and report the outcome to the caller's Handler.
 * Each Message carries a fixed what code, a status in arg1, sometimes a count in arg2, and the
 * server text or null in obj.
 */
public class HttpConnection {

    // API Commands
    public static String
            GLOBAL_CHECK_AUTH_NUMBER			= "/User/RequestAuthForMembership";

    public static String
            MAKE_ROOM_COMMING_SOON_PROCESS 		= "/Broadcast/BroadcastScheduleProc",
            REPLAY_ITEM_SEND					= "/Broadcast/BroadcastVodGoldProc",
            SEND_STICON							= "/Broadcast/BroadcastLiveEmoticonProc",
            JOIN_MSG							= "/user/set_user_greeting_msg";

    /**
     * Every request indexes this array with AppController.apiTypePosition, so that value must be a
     * valid index into it.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static JSONObject object = new JSONObject();

    /**
     * Posts to /User/UserInfoCodeProc and replies with what 3035. arg1 is 1 with the "ret" string
     * on success, or 0 with null on HTTP failure. If the body is not JSON or lacks "ret", only a
     * stack trace is printed and no message is sent.
     */
    public static void sendOutLoginUser_returnNumber(final Handler resultHandler) {
        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber()");

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();
        // The request carries a single form field, "params", holding the output of encrypt().
        params.put("params", HttpConnection.encrypt());
        // Looper.prepare() throws if the thread already has a Looper, so it runs only when none
        // exists. The response handler below is created after this, on the calling thread.
        if (Looper.myLooper() == null) {
            Looper.prepare();
        }
        client.post(API_URLS[AppController.apiTypePosition] + "/User/UserInfoCodeProc", params,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onSuccess())");
                        try {
                            String json = new String(responseBody, "UTF-8");
                            JSONObject data = new JSONObject(json);
                            String ret = data.getString("ret");
                            Message msg = resultHandler.obtainMessage(3035, 1, 0, ret);
                            resultHandler.sendMessage(msg);
                        } catch (UnsupportedEncodingException | JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                        String json = "";
                        if (responseBody != null) {
                            // responseBody is null when no reply arrived, for example on a
                            // connection error. A body that did arrive is decoded with the
                            // platform default charset.
                            json = new String(responseBody, 0, responseBody.length);
                        }
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(responseBody)) : " + json);
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(statusCode)) : " + statusCode);
                        AppController.Debug("HttpConnection - sendOutLoginUser_returnNumber(onFailure(error)) : " + e.getMessage());
                        Message msg = resultHandler.obtainMessage(3035, 0, 0, null);
                        resultHandler.sendMessage(msg);
                    }
                });
    }

    /**
     * 리플레이 아이템 전송
     */
	public static void sendReplayItem(final Handler resultHandler, final int type, final int value, final String itemType, final String memo) {
		// Replies with what 3030. arg1 is 1 on success, with gold_cnt in arg2 and rslt_msg in obj.
		// It is -1 when the server refuses, with rslt_msg in obj. It is 0 with null obj for an
		// empty body, a parse error or an HTTP failure.
		AppController.Debug("HttpConnection - sendReplayItem(type) : " + type);
		AppController.Debug("HttpConnection - sendReplayItem(itemKey) : " + value);
		AppController.Debug("HttpConnection - sendReplayItem(vodKey) : " + itemType);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", itemType);
		// type picks the key that value is sent under: gold_cnt, sg_key or sge_key. For any other
		// type, value is not sent at all.
		if (type == PortraitLiveView.SEND_TYPE_NONE) {
			HttpConnection.addJSONParams("gold_cnt", value);
		}
		else if (type == PortraitLiveView.SEND_TYPE_GOLDCON) {
			HttpConnection.addJSONParams("sg_key", value);
		}
		else if (type == PortraitLiveView.SEND_TYPE_STICON || type == PortraitLiveView.SEND_TYPE_ADULT) {
			HttpConnection.addJSONParams("sge_key", value);
		}
		// memo must not be null. An empty memo leaves the field out.
		if (memo.length() > 0)
			HttpConnection.addJSONParams("memo", memo);
		
		// All fields are added before encrypt() is called. New fields belong above this line.
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + REPLAY_ITEM_SEND, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - sendReplayItem(onSuccess())");
				try {
					// UTF-8 is always supported, so the empty catch below never runs in practice.
					// Any JSON error falls through to the fallback message after the try block.
					String json = new String(responseBody, "UTF-8");
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - sendReplayItem(response) : " + json);
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						AppController.Debug("HttpConnection - sendReplayItem(result) : " + result);
						// An rslt_cd of 0 means success. gold_cnt is read from the nested rslt_set
						// object.
						if (result == 0) {
							JSONObject resultobj = data.getJSONObject("rslt_set");
							int gold_cnt = resultobj.getInt("gold_cnt");
							String rtm = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3030, 1, gold_cnt, rtm);
							resultHandler.sendMessage(msg);
						}
						else {
							String msgResult = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3030, -1, 0, msgResult);
							resultHandler.sendMessage(msg);
						}
					}
					else {
						Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					// This return skips the fallback, so only exceptions reach the 0/null message
					// below.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - sendReplayItem(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3030, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 스티콘 전송
	 */
	public static void sendSticon(final Handler resultHandler, Sticon selectSticon, String vodKey) {
		// Replies with what 3025. arg1 is 1 on success, with gold_cnt in arg2. Every other outcome
		// sends arg1 0. A server refusal carries rslt_msg in obj, while empty, unparsable or
		// failed replies carry null.
		AppController.Debug("HttpConnection - sendSticon(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - sendSticon(sticonKey) : " + selectSticon.key);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("vod_key", vodKey);
		HttpConnection.addJSONParams("sti_key", selectSticon.key);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + SEND_STICON, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - sendSticon(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - sendSticon(response) : " + json);
					if(json.length() > 0) {
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						// rslt_set is read before rslt_cd is checked. A refusal without rslt_set
						// therefore ends in the fallback with a null obj instead of the server
						// message.
						JSONObject resultobj = data.getJSONObject("rslt_set");
						AppController.Debug("HttpConnection - sendSticon(resultObj) : " + resultobj);
						if (result == 0) {
							int gold_cnt = resultobj.getInt("gold_cnt");
							String rtm = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3025, 1, gold_cnt, rtm);
							resultHandler.sendMessage(msg);
						}
						else {
							String msgResult = data.getString("rslt_msg");
							Message msg = resultHandler.obtainMessage(3025, 0, 0, msgResult);
							resultHandler.sendMessage(msg);
						}
					}
					else {
						Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - sendSticon(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - sendSticon(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - sendSticon(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3025, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /**
     * 인증번호 체크
     */
	public static void setCheckAuthNumber(final Handler resultHandler, final String countryNum, final String phoneNum, final String authNumber) {
		// Replies with what 7302, with the raw rslt_cd in arg1 and rslt_msg in obj. An empty body,
		// a parse error or an HTTP failure also sends arg1 0, but with a null obj. Only obj tells
		// those apart from rslt_cd 0.
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		
		HttpConnection.addJSONParams("user_country_code", countryNum);
		HttpConnection.addJSONParams("user_phone", phoneNum);
		HttpConnection.addJSONParams("auth_number", authNumber);
		
		AppController.Debug("HttpConnection - setCheckAuthNumber(countryCode) : " + countryNum);
		AppController.Debug("HttpConnection - setCheckAuthNumber(phoneNumber) : " + phoneNum);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + GLOBAL_CHECK_AUTH_NUMBER, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setCheckAuthNumber(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - setCheckAuthNumber(onSuccess(response)) : " + json);
						JSONObject data = new JSONObject(json);
						int result = data.getInt("rslt_cd");
						String resultMSG = data.getString("rslt_msg");
						AppController.Debug("HttpConnection - setCheckAuthNumber(resultMSG) : " + resultMSG);
						Message msg = resultHandler.obtainMessage(7302, result, 0, resultMSG);
						resultHandler.sendMessage(msg);
					}
					else {
						Message msg = resultHandler.obtainMessage(7302, 0, 0, null);
						resultHandler.sendMessage(msg);
					}
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Message msg = resultHandler.obtainMessage(7302, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String cashData = "";
				if (responseBody != null) {
					cashData = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(responseBody)) : " + cashData);
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setCheckAuthNumber(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(7302, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * 디바이스키 설정
	 */
	public static void setDeviceKey(final Handler resultHandler) {
		// Replies with what 807. The body is never read, so any successful HTTP response counts as
		// 1 and an HTTP failure counts as 0.
		AppController.Debug("HttpConnection - setDeviceKey()");
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		AppController.Debug("HttpConnection - setDeviceKey(AppController.PUSH_TOKEN) : " + AppController.PUSH_TOKEN);
		// The push token is sent as device_id. push_id is always 1 here.
		HttpConnection.addJSONParams("device_id", AppController.PUSH_TOKEN);
		
		// 푸쉬설정 정보 수정
		HttpConnection.addJSONParams("push_id", 1);
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(API_URLS[AppController.apiTypePosition] + "/Config/AppSetting", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setDeviceKey(onSuccess())");
				Message msg = resultHandler.obtainMessage(807, 1, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String data = "";
				if (responseBody != null) {
					data = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(responseBody)) : " + data);
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setDeviceKey(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(807, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}

    /**
     * 입장,퇴장 메시지.
     */
    public static void setJoinMSG(final Handler resultHandler, final String joinMSG, final String finishMSG){
        // Replies with what 3096. arg1 is 1 or -1 with rslt_msg in obj, depending on whether
        // rslt_cd is 0. It is 0 with null obj for an empty body, a parse error or an HTTP failure.
        AppController.Debug("HttpConnection - setJoinMSG(joinMSG) : " + joinMSG);
        AppController.Debug("HttpConnection - setJoinMSG(finishMSG) : " + finishMSG);

        AsyncHttpClient client = HttpConnection.getClient();
        RequestParams params = HttpConnection.getParams();
        HttpConnection.addJSONParams("greeting_msg_1", joinMSG);
        HttpConnection.addJSONParams("greeting_msg_2", finishMSG);

        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null)
            Looper.prepare();

        client.post(API_URLS[AppController.apiTypePosition] +  JOIN_MSG, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - setJoinMSG(onSuccess())");

                try{
                    String jsonResponse = new String(responseBody, "UTF-8");
                    if(jsonResponse.length() > 0) {
                        AppController.Debug("HttpConnection - setJoinMSG(response) : " + jsonResponse);
                        JSONObject data = new JSONObject(jsonResponse);
                        int result = data.getInt("rslt_cd");
                        AppController.Debug("HttpConnection - setJoinMSG(result) : " + result);

                        if (result == 0) {
                            // The new messages are stored before the Message is sent, so the
                            // handler already sees the updated user data.
                            AppController.getInstance().getUserData().joinMSG = joinMSG;
                            AppController.getInstance().getUserData().finishMSG = finishMSG;

                            Message msg = resultHandler.obtainMessage(3096, 1, 0, data.getString("rslt_msg"));
                            resultHandler.sendMessage(msg);
                        }
                        else {
                            Message msg = resultHandler.obtainMessage(3096, -1, 0, data.getString("rslt_msg"));
                            resultHandler.sendMessage(msg);
                        }
                    }
                    else {
                        Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                        resultHandler.sendMessage(msg);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                resultHandler.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
                String jsonResponse = "";
                if (responseBody != null) {
                    jsonResponse = new String(responseBody, 0, responseBody.length);
                }
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(responseBody)) : " + jsonResponse);
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - setJoinMSG(onFailure(error)) : " + e.getMessage());
                Message msg = resultHandler.obtainMessage(3096, 0, 0, null);
                resultHandler.sendMessage(msg);
            }
        });
    }
	
	/**
	 * 커밍순 방만들기
	 * @param csd			커밍순데이터
	 */
	public static void setMakeRoomCommingSoonData(final Handler resultHandler, final String type, final RoomInfo csd) {
		// When type is "add", the whole schedule is sent from csd. Any other mode sends only
		// vs_key. csd is read only in the "add" branch and may be null otherwise. type must not be
		// null.
		AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(type) : " + type);
		
		AsyncHttpClient client = HttpConnection.getClient();
		RequestParams params = HttpConnection.getParams();
		HttpConnection.addJSONParams("mode", type);
		if (type.equals("add")) {
			HttpConnection.addJSONParams("vs_date", csd.date);
			HttpConnection.addJSONParams("vs_title", csd.title);
			HttpConnection.addJSONParams("vs_max_viewer", csd.userCount);
			HttpConnection.addJSONParams("vs_theme", csd.themeKey);
			HttpConnection.addJSONParams("vs_theme_1", csd.themeChildKey);
			HttpConnection.addJSONParams("vs_thumnail", csd.thumNailType);
			HttpConnection.addJSONParams("vs_end_state", "N");
			
			// Only isAdult == 1 maps to "Y". Every other value sends "N".
			if (csd.isAdult == 1)
				HttpConnection.addJSONParams("vs_adult_state", "Y");
			else
				HttpConnection.addJSONParams("vs_adult_state", "N");
			
			if (csd.isMission)
				HttpConnection.addJSONParams("vs_mission_state", "Y");
			else
				HttpConnection.addJSONParams("vs_mission_state", "N");
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.date) : " + csd.date);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.title) : " + csd.title);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.userCount) : " + csd.userCount);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.themeKey) : " + csd.themeKey);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.themeChildKey) : " + csd.themeChildKey);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.thumNailType) : " + csd.thumNailType);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.isMission) : " + csd.isMission);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.makeRoomType) : " + csd.makeRoomType);
			
			HttpConnection.addJSONParams("vs_panview_level", csd.fanLevel);
			HttpConnection.addJSONParams("vs_pan_ticket", csd.fanTicket);
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.fanLevel) : " + csd.fanLevel);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.fanTicket) : " + csd.fanTicket);
			
			HttpConnection.addJSONParams("vs_secret", csd.password);
			
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.isHide) : " + csd.isHide);
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(csd.makeRoomType) : " + csd.makeRoomType);
			// makeRoomType must not be null. Only TYPE_N_CAST turns vs_panview_state off.
			if (csd.makeRoomType.equals(RoomData.TYPE_N_CAST))
				HttpConnection.addJSONParams("vs_panview_state", "N");
			else
				HttpConnection.addJSONParams("vs_panview_state", "Y");
			
			// vs_view_state is the inverse of isHide.
			if (csd.isHide)
				HttpConnection.addJSONParams("vs_view_state", "N");
			else
				HttpConnection.addJSONParams("vs_view_state", "Y");
		}
		else {
			AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(vs_key) : " + AppController.getInstance().getMAKE_ROOM().commingSoonData.key);
			// The key comes from the current MAKE_ROOM schedule, not from csd. commingSoonData
			// must be non-null on this path.
			HttpConnection.addJSONParams("vs_key", AppController.getInstance().getMAKE_ROOM().commingSoonData.key);
		}
		String url = API_URLS[AppController.apiTypePosition] + MAKE_ROOM_COMMING_SOON_PROCESS;
		
		params.put("params", HttpConnection.encrypt());
		if (Looper.myLooper() == null)
			Looper.prepare();
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onSuccess())");
				try {
					String json = new String(responseBody, "UTF-8");
					// Unlike the other commands, an empty body or a parse error sends no message
					// at all.
					if(json.length() > 0) {
						AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onSuccess(response)) : " + json);
						JSONObject data = new JSONObject(json);
						// This endpoint answers with "rtv" and "ret" instead of rslt_cd. Success
						// is the exact string "true".
						String rtv = data.getString("rtv");
						String ret = data.getString("ret");
						if (rtv.equals("true")) {
							// A successful "del" clears the local schedule before notifying, with
							// arg1 1. Other successful modes send arg1 2. An rtv other than "true"
							// sends 0 with "ret".
							if (type.equals("del")) {
								AppController.getInstance().getMAKE_ROOM().commingSoonData = null;
								Message msg = resultHandler.obtainMessage(3309, 1, 0, ret);
								resultHandler.sendMessage(msg);
							}
							else {
								Message msg = resultHandler.obtainMessage(3309, 2, 0, ret);
								resultHandler.sendMessage(msg);
							}
						}
						else {
							Message msg = resultHandler.obtainMessage(3309, 0, 0, ret);
							resultHandler.sendMessage(msg);
						}
					}
				} catch (UnsupportedEncodingException | JSONException e) {
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable e) {
				String data = "";
				if (responseBody != null) {
					data = new String(responseBody, 0, responseBody.length);
				}
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(responseBody)) : " + data);
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(statusCode)) : " + statusCode);
				AppController.Debug("HttpConnection - setMakeRoomCommingSoonData(onFailure(error)) : " + e.getMessage());
				Message msg = resultHandler.obtainMessage(3309, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
}
