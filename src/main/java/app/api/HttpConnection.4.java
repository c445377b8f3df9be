package app.api;

import app.core.AppController;
import app.core.ScheduleData;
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

public class HttpConnection {
	
	public static String AUTO_LOGIN_CHECK = "/User/UserAutoLogin";
	public static String CHANGE_NEW_PASSWORD = "/user/ChangePasswordByAuth";
	public static String CHANGE_PASSWORD = "/user/UserEditPasswdProc";
	public static String CHANNEL_PROGRAM = "/Plist/ProgramList";

    public static String COMPLETE_LEVELUP_NOTI = "/Broadcast/CompleteLevelUpNoti";
    /**
     * Every request URL is API_URLS[AppController.apiTypePosition] plus a path. The position must be
     * a valid index into this array, or building the URL throws before the request is sent.
     */
    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static JSONObject object = new JSONObject();
	
	public static void autoLogin(final Handler resultHandler){
		AppController.Debug("HttpConnection - autoLogin()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		params.put("params", encrypt());
		
		// The response handler created below takes the current thread's Looper for its callbacks,
		// so a thread without one gets a Looper here. Looper.prepare() throws if the thread
		// already has a Looper, which is why it is only called when myLooper() is null.
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + AUTO_LOGIN_CHECK, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - autoLogin(response)_success : " + response);
					if(response.length()>0){
						try {
							JSONObject res = new JSONObject(response);
							if(!res.isNull("rtv")){
								if(res.getBoolean("rtv")){
									// A missing "ret" object throws JSONException here. It is
									// caught below, and 3420 is still sent.
									if(!res.getJSONObject("ret").isNull("maxim_conv_st")){
										// The transfer dialog flag becomes true only for the exact
										// value "N". Any other string, including lowercase "n",
										// clears it.
										AppController.getInstance().getUserData().needToShowTransferDialog = res.getJSONObject("ret").getString("maxim_conv_st").equals("N");
									}
									if(!res.getJSONObject("ret").isNull("maxim_conv_pt")){
										AppController.getInstance().getUserData().transferGetData = res.getJSONObject("ret").getString("maxim_conv_pt");
									}
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
					// 3420 is sent on every 2xx response, even for an empty body, unparsable JSON
					// or rtv false. On failure, or if decoding throws, no message is sent at all,
					// so callers cannot rely on this to detect errors.
					resultHandler.sendEmptyMessage(3420);
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - autoLogin(UnsupportedEncodingException) : " + e.getMessage());
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				// The body is decoded with the platform default charset here, unlike the UTF-8
				// decode used on success.
				AppController.Debug("HttpConnection - autoLogin(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - autoLogin(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - autoLogin(onFailure(error)) : " + arg3.getMessage());
			}
		});
	}

	/**
	 * This overload posts to CHANGE_NEW_PASSWORD and reports with 3333. The other overload posts
	 * to CHANGE_PASSWORD and reports with 3060.
	 */
	public static void changePassword(final Handler resultHandler,int userKey,String sns_token){
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// Only this request sets UTF-8 content encoding explicitly.
		params.setContentEncoding("UTF-8");		
		addJSONParams("version", AppController.VERSION);
		addJSONParams("os_type", "A");
		addJSONParams("api_ver", "1.2.0");
		addJSONParams("user_key", userKey);
		addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
		addJSONParams("user_new_password", sns_token);

        AppController.Debug("HttpConnection - changePassword(url) : " +  API_URLS[AppController.apiTypePosition] + CHANGE_NEW_PASSWORD );
		AppController.Debug("HttpConnection - changePassword(version) : " + AppController.VERSION);
		AppController.Debug("HttpConnection - changePassword(os_type) : " + "A");
		AppController.Debug("HttpConnection - changePassword(userKey) : " +userKey);
		AppController.Debug("HttpConnection - changePassword(user_auth) : ****");
		AppController.Debug("HttpConnection - changePassword(password) : ****");
		// All fields are added before encrypt() is called. Its result is sent as the single
		// "params" field.
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_NEW_PASSWORD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - changePassword(response) : " + response);
					Message msg = null;
					if(response.length() > 0){
						JSONObject res = new JSONObject(response);
						// getBoolean also accepts the strings "true" and "false". A missing "rtv"
						// or "msg" key falls to the JSONException path, which sends 3333 with arg1
						// 0 and a null obj.
						boolean rtv = (res.getBoolean("rtv")); 
						String message =(res.getString("msg"));
						if(rtv){
							// The 3333 contract: arg1 is 1 only when rtv is true, and obj carries
							// the server's msg whenever the body parsed.
							msg =resultHandler.obtainMessage(3333, 1, 0, message);
						} else {
							msg =resultHandler.obtainMessage(3333, 0, 0, message);
						}
					} else {
						msg =resultHandler.obtainMessage(3333, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
					resultHandler.sendMessage(msg);
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - changePassword(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - changePassword(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - changePassword(onFailure(error)) : " + arg3.getMessage());

				Message msg =resultHandler.obtainMessage(3333, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * Both passwords go only into the encrypted params. The log lines mask them.
	 */
	public static void changePassword(final Handler resultHandler,String originalPassword, String changePassword){
		AppController.Debug("HttpConnection - changePassword(password) : ****");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("user_join_type", "P");
		addJSONParams("user_original_pw", originalPassword);
		AppController.Debug("HttpConnection - changePassword(user_original_pw)) : ****");
		addJSONParams("user_new_pw", changePassword);
		AppController.Debug("HttpConnection - changePassword(user_new_pw)) : ****");
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_PASSWORD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - changePassword(onSuccess(statusCode)) : " + statusCode);
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug("HttpConnection - changePassword(response) : " + response);
					Message msg = null;
					if(response.length() > 0){
						JSONObject res = new JSONObject(response);
						// "rtv" is read as a string and compared to "true". A JSON boolean true
						// also reads as "true", and any other value counts as failure.
						String result =(res.getString("rtv")); 
						AppController.Debug("HttpConnection - changePassword(result) : " + result);
						if(result.equals("true")){
							String resultValue =(res.getString("ret")); 
							AppController.Debug("HttpConnection - changePassword(resultValue) : " + resultValue);
							msg =resultHandler.obtainMessage(3060, 1, 0, resultValue);
						} else {
							// "ret" is still required on the false branch. If it is missing, the
							// JSONException path reports the exception message as obj instead of
							// null.
							String resultValue =(res.getString("ret")); 
							AppController.Debug("HttpConnection - changePassword(resultValue) : " + resultValue);
							msg =resultHandler.obtainMessage(3060, 0, 0, null);
						}
					} else {
						// For 3060, obj is the ret string on success, null on a false result, and
						// a text or exception message otherwise. Only arg1 tells success from
						// failure.
						msg =resultHandler.obtainMessage(3060, 0, 0, "response == null || response.length() <=0");
					}
					resultHandler.sendMessage(msg);
				} catch (UnsupportedEncodingException e) {
					Message msg =resultHandler.obtainMessage(3060, 0, 0, e.getMessage());
					resultHandler.sendMessage(msg);
				} catch (JSONException e) {
					e.printStackTrace();
					Message msg =resultHandler.obtainMessage(3060, 0, 0, e.getMessage());
					resultHandler.sendMessage(msg);
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - changePassword(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - changePassword(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - changePassword(onFailure(error)) : " + arg3.getMessage());
				
				// Transport and HTTP failures report 3060 with arg1 0 and a null obj.
				Message msg =resultHandler.obtainMessage(3060, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * inputData is sent as the offset and sort as the limit. The search order is always "like".
	 */
	public static void channel_PROGRAM_Data(final Handler resultHandler, final int inputData,final int sort){

        AppController.Debug("HttpConnection - channel_PROGRAM_Data()");
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("offset", inputData);
		addJSONParams("limit", sort);
		addJSONParams("search_sort", "like");
        AppController.Debug("HttpConnection - channel_PROGRAM_Data(inputData(offset)) : " + inputData);
        AppController.Debug("HttpConnection - channel_PROGRAM_Data(inputData(limit)) : " + sort);
        params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + CHANNEL_PROGRAM, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;

					if(response.length() > 0){
                        AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess())");
						JSONObject res = new JSONObject(response);
						String result =(res.getString("rtv"));
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(rtv))__________true");

                            String data =(res.getString("ret"));
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(data))__________\n : " + data);

                            JSONObject dataRes = new JSONObject(data);
                            int totalDataCount = dataRes.getInt("total_cnt");
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(totalDataCount)) : " + totalDataCount);

							JSONArray lists = dataRes.getJSONArray("List");
                            AppController.Debug("HttpConnection - channel_PROGRAM_Data(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<ScheduleData> pds = new ArrayList<ScheduleData>();
							// Any item missing one of these keys throws JSONException and drops
							// the whole page. Nothing is stored in that case, because the shared
							// list is only touched after the loop completes, and the handler gets
							// 3061 with arg1 0.
							for(int i=0; i< lists.length(); i++){
								JSONObject pdObject = lists.getJSONObject(i);
								ScheduleData pd = new ScheduleData();
								pd.key =(pdObject.getString("pp_key"));
								pd.fanBookKey =(pdObject.getString("pb_key"));
								pd.totalVisitCount =(pdObject.getString("pi_visit_cnt"));
								pd.todayVisitCount =(pdObject.getString("pi_today_visit_cnt"));
								pd.title =(pdObject.getString("pp_subject"));
								pd.content =(pdObject.getString("pp_content"));
								pd.startDate =(pdObject.getString("pp_start_date"));
								pd.endDate =(pdObject.getString("pp_end_date"));
								// The path is a plain concatenation with no separator added. A
								// base of "img/" and a pb_key of "42" give "img/42".
								pd.backgroundPath = AppController.getInstance().getBaseImgPath() + pd.fanBookKey;
								pds.add(pd);
                                AppController.Debug("HttpConnection(downData)-- pd.key : " + pd.key);
                                AppController.Debug("HttpConnection(downData)-- pd.title : " + pd.title);

							}
							
							// offset 0 replaces the list, later pages are appended
							if(inputData == 0){
                                AppController.getInstance().setChannel_PROGRAM_Datas(pds);
							}else{
								for(int i=0; i<pds.size(); i++){
									AppController.getInstance().getChannel_PROGRAM_Datas().add(pds.get(i));
								}
							}
							// The 3061 contract: arg1 is 1 for success and 0 otherwise, and arg2
							// always echoes the requested offset. obj is the server's total_cnt as
							// an Integer on success and null otherwise.
							msg =resultHandler.obtainMessage(3061, 1, inputData, totalDataCount);
						} else {
							msg =resultHandler.obtainMessage(3061, 0, inputData, null);
						}
					} else {
						msg =resultHandler.obtainMessage(3061, 0, inputData, null);
					}
					resultHandler.sendMessage(msg);
					// The return keeps the fallback message below for the exception paths only. An
					// UnsupportedEncodingException is swallowed silently and still reports 3061
					// failure.
					return;
				} catch (UnsupportedEncodingException e) {
				} catch (JSONException e) {
					e.printStackTrace();
				} 
				// This is reached only after a caught exception, and it reports failure for the
				// requested offset.
				Message msg =resultHandler.obtainMessage(3061, 0, inputData, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(statusCode)) : " + arg0);
                AppController.Debug("HttpConnection - channel_PROGRAM_Data(onFailure(error)) : " + arg3.getMessage());
				Message msg =resultHandler.obtainMessage(3061, 0, inputData, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	/**
	 * This is fire and forget: there is no handler, so the result and any error are only logged.
	 */
	public static void completeLevelUpNoti(String vodKey, String key){

        AppController.Debug("HttpConnection - completeLevelUpNoti(vodKey) : " + vodKey);
		AppController.Debug("HttpConnection - completeLevelUpNoti(notiKey) : " + key);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("key", key);
		
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + COMPLETE_LEVELUP_NOTI, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - completeLevelUpNoti(onSuccess())");
				String resultMessage = "";
				try {
					String response = new String(responseBody, "UTF-8");
					if(response.length() > 0){
						AppController.Debug("HttpConnection - completeLevelUpNoti(response) : " + response);
						JSONObject res = new JSONObject(response);
						// The rtv value is only logged, and a body without "rtv" just prints a
						// stack trace.
						resultMessage = "HttpConnection - completeLevelUpNoti(result) : " + res.getString("rtv");
					} else {
						resultMessage = "HttpConnection - completeLevelUpNoti(response) : null";
					}
					AppController.Debug(resultMessage);
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				} 
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - completeLevelUpNoti(onFailure(error)) : " + arg3.getMessage());
			}
		});
	}
	
	public static String DUSAN_START = "/broadcast/start_mountain_climbing";
	public static String DUSAN_HOLD = "/broadcast/set_mountain_climbing_hold_state";
	
	/**
	 * total_step is logged under the label "gold". Result code 3400 uses arg1 1 for success and 0
	 * otherwise.
	 */
	public static void dusan_start(final Handler resultHandler,String vod_key, int total_step, String auto){
		
		AppController.Debug("HttpConnection - dusan_start(gold) : " + total_step);
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		addJSONParams("vod_key", vod_key);
		addJSONParams("total_step", total_step);
		addJSONParams("auto", auto);

		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_START, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_start(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;
					if(response.length() > 0){
						AppController.Debug("HttpConnection - dusan_start(onSuccess(response)) : " + response);
						JSONObject res = new JSONObject(response);
						int rslt_cd =(res.getInt("rslt_cd")); 
						// A rslt_cd of 0 means success here, and "rslt_set" must then be present
						// or parsing fails. climbing_info is only logged and never sent to the
						// handler.
						if(rslt_cd == 0) {
							JSONObject rslt_set = res.getJSONObject("rslt_set");

							if(!rslt_set.isNull("climbing_info")){
								JSONObject info = rslt_set.getJSONObject("climbing_info"); 
								AppController.Debug("HttpConnection - dusan_start(info) : " + info);
							}

							msg = resultHandler.obtainMessage(3400, 1, 0, null);
						} else {
							AppController.Debug("HttpConnection - dusan_start(onSuccess(rtv))__________false");
							String resultValue =(res.getString("rslt_msg"));
							AppController.Debug("HttpConnection - dusan_start(onSuccess(resultValue)) : " + resultValue);
							// On a non-zero code, obj is the server's rslt_msg. Empty bodies and
							// exceptions send a null obj.
							msg =resultHandler.obtainMessage(3400, 0, 0, resultValue);
						}	
					} else {
						AppController.Debug("HttpConnection - dusan_start(onSuccess(rtv))__________false");
						msg =resultHandler.obtainMessage(3400, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - dusan_start(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_start(JSONException) : " + e.getMessage());
					e.printStackTrace();

				}
				// This is reached only when decoding or parsing threw, and it reports 3400 failure
				// with no text.
				Message msg =resultHandler.obtainMessage(3400, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - dusan_start(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - dusan_start(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - dusan_start(onFailure(error)) : " + arg3.getMessage());

				Message msg =resultHandler.obtainMessage(3400, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}
	
	public static void dusan_hold(final Handler resultHandler, final int message, String vod_key, String is_hold){
		
		AppController.Debug("HttpConnection - dusan_hold(vodKey) : " + vod_key);
		AppController.Debug("HttpConnection - dusan_hold(isHold) : " + is_hold);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vod_key);
		addJSONParams("is_hold", is_hold);
		
		params.put("params", encrypt());
		
		if (Looper.myLooper() == null) {
			Looper.prepare();
		}
		client.post(API_URLS[AppController.apiTypePosition] + DUSAN_HOLD, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - dusan_hold(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					Message msg = null;
					if(response.length() > 0){
						AppController.Debug("HttpConnection - dusan_hold(onSuccess(response)) : " + response);
						JSONObject res = new JSONObject(response);
						int rslt_cd =(res.getInt("rslt_cd")); 
						if(rslt_cd == 0) {
							JSONObject rslt_set = res.getJSONObject("rslt_set");

							if(!rslt_set.isNull("climbing_info")){
								JSONObject info = rslt_set.getJSONObject("climbing_info"); 
								AppController.Debug("HttpConnection - dusan_hold(info) : " + info);
								// The caller chooses the message id. On success arg2 carries
								// umc_step and obj carries umc_title. getInt also accepts a
								// numeric string, and a missing step or title throws, which
								// reports failure.
								msg = resultHandler.obtainMessage(message, 1, info.getInt("umc_step"), info.getString("umc_title"));
							} else {

								// A zero result code without climbing_info is reported exactly
								// like a failure, with arg1 0 and a null obj.
								msg = resultHandler.obtainMessage(message, 0, 0, null);
							}
						} else {
							AppController.Debug("HttpConnection - dusan_hold(onSuccess(rtv))__________false");
							String resultValue =(res.getString("rslt_msg"));
							AppController.Debug("HttpConnection - dusan_hold(onSuccess(resultValue)) : " + resultValue);
							msg =resultHandler.obtainMessage(message, 0, 0, resultValue);
						}
					} else {
						AppController.Debug("HttpConnection - dusan_hold(onSuccess(rtv))__________false");
						msg =resultHandler.obtainMessage(message, 0, 0, null);
					}
					resultHandler.sendMessage(msg);
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - dusan_hold(UnsupportedEncodingException) : " + e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - dusan_hold(JSONException) : " + e.getMessage());
					e.printStackTrace();

				}
				// This is reached only after a caught exception, and it reports failure under the
				// caller's message id.
				Message msg =resultHandler.obtainMessage(message, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int arg0, Header[] responseHeader, byte[] responseBody, Throwable arg3) {
				AppController.Debug("HttpConnection - dusan_hold(onFailure(responseBody)) : " + ((responseBody != null) ? (new String(responseBody, 0, responseBody.length)) : ""));
				AppController.Debug("HttpConnection - dusan_hold(onFailure(statusCode)) : " + arg0);
				AppController.Debug("HttpConnection - dusan_hold(onFailure(error)) : " + arg3.getMessage());
				
				Message msg =resultHandler.obtainMessage(message, 0, 0, null);
				resultHandler.sendMessage(msg);
			}
		});
	}


}
