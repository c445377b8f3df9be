package app.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import app.core.AppController;
import app.core.JsonCacheEntry;
import app.core.UserInfo;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that post one API request each and report the outcome to uiHandler as a Message.
 * Its what code names the call, and arg1 is 1 on success and 0 otherwise.
 */
public class HttpConnection {


	public static String WEB_PAGE = "/Config/WebViewUrlData";
	/**
	 * Indexed by AppController.apiTypePosition to pick the base address that endpoint paths are
	 * appended to.
	 */
	public static final String[] API_URLS = ApiConfig.API_URLS;
	public static JSONObject object = new JSONObject();

	public static String LIVE_GIFT_MISSION                           = "/broadcast/BroadcastLiveMissionGoldProc";
	public static String GLOBAL_SIGNUP                               = "/User/UserMemberShipInfoGlobal";


	/**
	 * Loads VOD chat history. When ls is 0 the stored list is replaced, otherwise the entries are
	 * appended to it. Result is what 3107, with ls echoed in arg2.
	 */
	public static void getVodChat(final Handler uiHandler, final String vodKey, final long ms, final int ls, final int bc, final String host){

		AppController.Debug("HttpConnection - getVodChat(vodKey) : "+vodKey);
		AppController.Debug("HttpConnection - getVodChat(millisecond) : "+ms);
		AppController.Debug("HttpConnection - getVodChat(listCount) : "+ls);
		AppController.Debug("HttpConnection - getVodChat(preChatCount) : "+bc);
		AppController.Debug("HttpConnection - getVodChat(host) : "+host);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		params.put("ck",vodKey);
		params.put("ms",ms);
		params.put("ls",ls);
		params.put("bc",bc);

		AppController.Debug("HttpConnection - getVodChat(getChatHistoryURL) : "+getChatHistoryURL(host));
		// The response handler built below attaches to the calling thread's Looper, so one is
		// prepared on threads that have none.
		if (Looper.myLooper() == null)
			Looper.prepare();

		client.post(getChatHistoryURL(host), params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				try {
				
					// An empty body skips the block and reaches the failure message at the end. An
					// encoding exception is ignored and ends there too.
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						AppController.Debug("HttpConnection - getVodChat(onSuccess(response)) : "+response);
						
						JSONObject vod_obj = new JSONObject(response);
						int result = vod_obj.getInt("result");
						if(result == 1){
							ArrayList<JsonCacheEntry> chats = new ArrayList<JsonCacheEntry>();
							JSONArray vod_ar =  vod_obj.getJSONArray("list");
						
							for(int i=0;i<vod_ar.length();i++){
								
								JSONObject mJsonObject = vod_ar.getJSONObject(i);
								JsonCacheEntry entry = new JsonCacheEntry();
								entry.jsonSTR = mJsonObject.toString();
								// A list item without "timestamp" throws, which drops the whole
								// batch. Nothing is stored, because storing happens only after
								// this loop completes.
								entry.timeStamp = mJsonObject.getLong("timestamp");
								
								chats.add(entry);
							}
							
							// Appending keeps server order after the entries already held.
							if(ls == 0){
								AppController.getInstance().setVodChatDatas(chats);
							}else{
								for(int i=0;i<chats.size();i++){
									AppController.getInstance().getVodChatDatas().add(chats.get(i));
								}
							}
							
							// arg2 carries ls so the receiver can tell a first load (0) from a
							// later page.
							Message msg = uiHandler.obtainMessage(3107, 1, ls, null);
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
							uiHandler.sendMessage(msg);
						}

						// Returning here keeps the fallback message below from being sent a second
						// time.
						return;
					}
						
				} catch (UnsupportedEncodingException e) {} 
				  catch (JSONException e) {
					e.printStackTrace();
				}
				
				Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
			
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteArray to string

				AppController.Debug("HttpConnection - getVodChat(onFailure(responseBody)) : "+ response);
				AppController.Debug("HttpConnection - getVodChat(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug("HttpConnection - getVodChat(onFailure(error)) : "+ error.getMessage());
				
				Message msg = uiHandler.obtainMessage(3107, 0, 0, null);
				uiHandler.sendMessage(msg);

			}
		});
	}
	

	/**
	 * Asks for a web page address for view type KEY. KEY must not be null. For "P", a non-empty
	 * key must parse as an int or parseInt throws before the request is sent.
	 */
	public static void getWebURL(Context context, final Handler uiHandler, String KEY, int reportType, String key){
		String TAG = "HttpConnection - getWebURL";
		AppController.Debug(TAG+"(KEY) : "+KEY);
		AppController.Debug(TAG+"(key) : "+key);
		AppController.Debug(TAG+"(reportType) : "+reportType);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("view_type", KEY);
		// Report type "N" adds its extra fields only when reportType is above 0. With 0 it sends
		// view_type alone.
		if(KEY.equals("N") && reportType > 0){
			addJSONParams("sr_type", reportType);
			addJSONParams("seq_key", key);
		}else if(KEY.equals("P")){
			// An empty key, or one equal to the signed-in user's key, falls back to that user's
			// own key.
			if(key == null || key.equals("") || AppController.getInstance().getUserData().key == Integer.parseInt(key)) {
				addJSONParams("no", AppController.getInstance().getUserData().key);
			}else {
				addJSONParams("no", key);
			}
		}else{
			if(key != null && !key.equals(""))
				addJSONParams("no", key);
		}
		
		// encrypt() takes no arguments, so every addJSONParams call for this request must come
		// before it.
		params.put("params", encrypt());
		
		AppController.Debug(TAG+" : api address "+API_URLS[AppController.apiTypePosition]+WEB_PAGE);
		
		if (Looper.myLooper() == null)
            Looper.prepare();
		
		client.post(API_URLS[AppController.apiTypePosition]+WEB_PAGE, params, new AsyncHttpResponseHandler() {

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteAray to string
				
				AppController.Debug(TAG+"(onFailure(responseBody)) : "+ response);
				AppController.Debug(TAG+"(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug(TAG+"(onFailure(error)) : "+ error.getMessage());
		
				Message msg = uiHandler.obtainMessage(3044, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug(TAG+"(onSuccess(statusCode)) : "+ statusCode);
				try {
					String response = new String(responseBody, "UTF-8");
					AppController.Debug(TAG+"(response) : "+ response);
					
					if(response != null && response.length() > 0){
						JSONObject mJsonObject = new JSONObject(response);
						
						// The flag is read as a string and compared with "true".
						String result = mJsonObject.getString("rtv");
						AppController.Debug(TAG+"(result) : "+ result);
						
						if(result.equals("true")){
							String data = mJsonObject.getString("ret");
							AppController.Debug(TAG+"(onSuccess(data))"+"__________\n : "+ data);
							JSONObject json = new JSONObject(data);
							// On success obj is the "url" string from the nested "ret" JSON.
							// Failures carry null or an error message.
							Message msg = uiHandler.obtainMessage(3044, 1, 0, json.getString("url"));
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3044, 0, 0, null);
							uiHandler.sendMessage(msg);
						}
						
					}else{
						Message msg = uiHandler.obtainMessage(3044, 0, 0, "response == null || response.length() <=0");
						uiHandler.sendMessage(msg);
					}
					
				} catch (UnsupportedEncodingException ue) {
					Message msg = uiHandler.obtainMessage(3044, 0, 0, ue.getMessage());
					uiHandler.sendMessage(msg);
				} 
				catch (JSONException e) {
					e.printStackTrace();
					Message msg = uiHandler.obtainMessage(3044, 0, 0, e.getMessage());
					uiHandler.sendMessage(msg);
				}
			}	
		});
	}
	
	/**
	 * Posts a gold mission for a VOD. Result is what 3092, with the server's rslt_msg in obj
	 * whenever the reply parses.
	 */
	public static void giftMission(final Handler uiHandler, String vodKey, String missionKey, int gold) {
		
		String TAG = "HttpConnection - giftMission";

		AppController.Debug(TAG+"(vodKey) : "+vodKey);
		AppController.Debug(TAG+"(missionKey) : "+missionKey);
		AppController.Debug(TAG+"(gold) : "+gold);

		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("mission_id", missionKey);
		addJSONParams("gold_cnt", gold);

		params.put("params", encrypt());
		
		if (Looper.myLooper() == null)
			Looper.prepare();

		client.post(API_URLS[AppController.apiTypePosition]+LIVE_GIFT_MISSION, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				String response = "";
				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteArray to string
				
				AppController.Debug(TAG+"(onFailure(responseBody)) : "+ response);
				AppController.Debug(TAG+"(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug(TAG+"(onFailure(error)) : "+ error.getMessage());

				Message msg = uiHandler.obtainMessage(3092, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug(TAG+"(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						
						AppController.Debug(TAG+"(onSuccess(response)) : "+response);

						JSONObject vod_obj = new JSONObject(response);
						
						int rslt_cd = vod_obj.getInt("rslt_cd");
						String rslt_msg = vod_obj.getString("rslt_msg");
						
						// rslt_cd 0 is success. Any other code is reported as failure but still
						// carries the message.
						if(rslt_cd == 0){
							Message msg = uiHandler.obtainMessage(3092, 1, 0, rslt_msg);
							uiHandler.sendMessage(msg);
						}else{
							Message msg = uiHandler.obtainMessage(3092, 0, 0, rslt_msg);
							uiHandler.sendMessage(msg);
						}
						// Prevents the fallback failure message below from following a parsed
						// reply.
						return;
					}
						
				} catch (UnsupportedEncodingException e) {} 
				  catch (JSONException e) {
					e.printStackTrace();
				}
				
				Message msg = uiHandler.obtainMessage(3092, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
		});
	}

	/**
	 * Registers a user with the fields of uData. On success it overwrites uData from the server
	 * reply and stores it as the current user. Result is what 7017.
	 */
	public static void globalSignup(final Handler uiHandler, final UserInfo uData){
		String TAG = "HttpConnection - globalSignup()";
		AppController.Debug(TAG);
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		// Sets the encoding for the request's parameter content.
		params.setContentEncoding("UTF-8");

		addJSONParams("version", AppController.VERSION);
		addJSONParams("os_type", "A");
		addJSONParams("api_ver", "1.2.0");
		AppController.Debug(TAG+"(id) : "+uData.id);
		AppController.Debug(TAG+"(nickName) : "+uData.nickName);
		AppController.Debug(TAG+"(gender) : "+uData.gender);
		AppController.Debug(TAG+"(birth) : "+uData.birth);
		AppController.Debug(TAG+"(countryCode) : "+uData.countryCode);
		AppController.Debug(TAG+"(phoneNumber) : "+uData.phoneNumber);
		AppController.Debug(TAG+"(user_PID) : "+AppController.getInstance().user_PID);
		AppController.Debug(TAG+"(IMEI) : "+AppController.IMEI);
		addJSONParams("user_id", uData.id);
		addJSONParams("user_pw", uData.passWord);
		addJSONParams("user_nickname", uData.nickName);
		addJSONParams("user_join_type", "P");
		addJSONParams("user_gender", uData.gender);
		addJSONParams("user_birth", uData.birth);
		addJSONParams("user_country_code", uData.countryCode);
		addJSONParams("user_phone", uData.phoneNumber);
		addJSONParams("auth_number", uData.authNumber);

		// user_pid is sent only when non-empty.
		if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
			addJSONParams("user_pid", AppController.getInstance().user_PID);
		}

		// The IMEI is added last, after the optional user_pid, and before encrypt() below.
		addJSONParams("u_imei", AppController.IMEI);
		
		String param = encrypt();
		params.put("params", param);
		
		if (Looper.myLooper() == null)
            Looper.prepare();

		client.post(API_URLS[AppController.apiTypePosition]+GLOBAL_SIGNUP, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - globalSignup(onSuccess())");
				try {
					String response = new String(responseBody, "UTF-8");
					if(response != null && response.length() > 0){
						AppController.Debug("HttpConnection - globalSignup(onSuccess(response)) : "+ response);

						JSONObject mJsonObject = new JSONObject(response);
						
						String rtv = mJsonObject.getString("rtv");
						// When rtv is not "true", the "ret" string is passed on as obj, presumably
						// carrying the server's reason.
						if(rtv.equals("true")){
							AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________true");
							
							String data = mJsonObject.getString("ret");
							AppController.Debug("HttpConnection - globalSignup(onSuccess(data))"+"__________\n : "+data);
							
							JSONObject json = new JSONObject(data);
							
							JSONObject Info = json.getJSONObject("Info");
							
							// If any of these fields is missing, the exception leaves the fields
							// already assigned changed on uData, yet uData is not stored.
							uData.key = Info.getInt("user_key");
							uData.siteKey = Info.getInt("site_key");
							// The join type is fixed to "P", matching user_join_type in the
							// request.
							uData.joinType = "P";
							uData.userType = Info.getString("user_type");
							uData.nickName = Info.getString("user_nick");
							uData.userLevel = Info.getString("user_level");
							uData.user_BJ_Level = Info.getString("user_bj_level");
							uData.address = Info.getString("user_adr");
							uData.gender = Info.getString("user_sex");
							uData.birth = Info.getString("user_birth");
							uData.userCI = Info.getString("user_ci");
							
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.key)) : "+uData.key);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userType)) : "+uData.userType);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.nickName)) : "+uData.nickName);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userLevel)) : "+uData.userLevel);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.user_BJ_Level)) : "+uData.user_BJ_Level);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.address)) : "+uData.address);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.gender)) : "+uData.gender);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.birth)) : "+uData.birth);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.userCI)) : "+uData.userCI);
							AppController.Debug("HttpConnection - globalSignup(onSuccess(uData.user_PID)) : "+AppController.getInstance().user_PID);
							
							// Stored before the message is sent, so the receiver already sees the
							// new user data.
							AppController.getInstance().setUserData(uData);
							
							// isNull is true both for an absent key and for a JSON null, so either
							// case gives a success with null obj.
							if(!json.isNull("recommend_rslt")){
								JSONObject recommend_rslt = json.getJSONObject("recommend_rslt");
								String reMSG = recommend_rslt.getString("rslt_msg");
								AppController.Debug("HttpConnection - globalSignup(onSuccess(reMSG)) : "+reMSG);
								Message msg = uiHandler.obtainMessage(7017, 1, 0, reMSG);
								uiHandler.sendMessage(msg);
							}else{
								Message msg = uiHandler.obtainMessage(7017, 1, 0, null);
								uiHandler.sendMessage(msg);
							}
							
						}else{
							AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________false");
							String resultValue = mJsonObject.getString("ret");
							AppController.Debug("HttpConnection - globalSignup(onSuccess(resultValue) : "+resultValue);
							
							Message msg = uiHandler.obtainMessage(7017, 0, 0, resultValue);
							uiHandler.sendMessage(msg);
						}
					}else{
						AppController.Debug("HttpConnection - globalSignup(onSuccess(rtv))"+"__________false");
						Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
						uiHandler.sendMessage(msg);
					}

					// Reached after every parsed or empty reply. Only exceptions fall through to
					// the message below.
					return;
				} catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - globalSignup(UnsupportedEncodingException) : "+e.getMessage());
				}catch (JSONException e) {
					AppController.Debug("HttpConnection - globalSignup(JSONException) : "+e.getMessage());
					e.printStackTrace();
				}
				Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
				uiHandler.sendMessage(msg);
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

				String response = "";

				if(responseBody != null)
					response = new String(responseBody, 0, responseBody.length);	// byteAray to string
				
				AppController.Debug("HttpConnection - globalSignup(onFailure(responseBody)) : "+ response);
				AppController.Debug("HttpConnection - globalSignup(onFailure(statusCode)) : "+ statusCode);
				AppController.Debug("HttpConnection - globalSignup(onFailure(error)) : "+ error.getMessage());

				Message msg = uiHandler.obtainMessage(7017, 0, 0, null);
				uiHandler.sendMessage(msg);
			}
		});
	}
	
}
