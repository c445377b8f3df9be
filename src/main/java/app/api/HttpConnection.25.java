package app.api;

import app.core.AppController;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.UnsupportedEncodingException;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that each post one API request and report the outcome to the caller's Handler as
 * a Message. The what code names the request, arg1 gives the result and obj holds the server's
 * "ret" value or error text.
 */
public class HttpConnection {
	
	public static JSONObject object = new JSONObject();
	
	public static String CHANGE_PROFILE = "/User/UserInfoModify";
	public static String UPDATE_PUSH = "/User/UserAlarmInfoModify";
	public static String MAKE_ROOM_UPDATE_TICKET = "/Broadcast/pan_ticket_proc";
	public static String MAKE_ROOM_FINISH_MESSAGE_UPDATE = "/Broadcast/BroadcastUserEndProc"; 
    public static String USE_LISTUP = "/Broadcast/BroadcastLiveItemProcForBJ";
	
	public static final String[] API_URLS = ApiConfig.API_URLS;

	/**
	 * Sends the end-of-broadcast message with an optional image and replies with what 3302: arg1 1
	 * on success, otherwise 0.
	 */
	public static void updateFinishMessage(final Handler replyHandler, String msg, String filePath){
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		AppController.Debug("HttpConnection - updateFinishMessage(msg) : "+msg);
		AppController.Debug("HttpConnection - updateFinishMessage(filePath) : "+filePath);
		
		addJSONParams("pb_end_comm", msg);
		
		// filePath must not be null, and an empty path sends no attachment. If the file cannot be
		// opened the stack trace is printed and the request still goes out without "user_file".
		if(filePath.length()>0){
			File image_file = new File(filePath);
			try {
				params.put("user_file", image_file);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		// Every field goes in through addJSONParams before encrypt(). The local RequestParams only
		// holds the optional file and this single "params" entry.
		params.put("params", encrypt());
		
		// Prepares a Looper on a thread that has none before the response handler below is
		// created, because that handler binds to the calling thread's Looper.
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		// AppController.apiTypePosition must be a valid index into API_URLS.
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_FINISH_MESSAGE_UPDATE, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

				AppController.Debug("HttpConnection - updateFinishMessage(onSuccess())");
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateFinishMessage(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);
						String result = json.getString("rtv");
						String resultValue =json.getString("ret");
						AppController.Debug("HttpConnection - updateFinishMessage(result) : "+result);
						// getString turns a JSON boolean true into "true", so both true and "true"
						// count as success. A missing "rtv" or "ret" throws JSONException and goes
						// to the failure message.
						if(result.equals("true")){
							message = replyHandler.obtainMessage(3302, 1, 0, resultValue);
						} else{
							message = replyHandler.obtainMessage(3302, 0, 0, resultValue);
						}
					}else{
						message = replyHandler.obtainMessage(3302, 0, 0, null);
					}
				}catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3302, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3302, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateFinishMessage(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3302, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});	
	}
	
	/**
	 * Updates the user profile and replies with what 3065. Phone and address are sent only when
	 * non-empty.
	 */
	public static void updateProfile(final Handler replyHandler, String nickName, String password, String email, String isEventGet, String phone, String address) {
		
		AsyncHttpClient client = getClient();
		// Logs only a mask, never the password itself.
		AppController.Debug("HttpConnection - updateProfile(result) : "+(password != null && password.length() > 0 ? "****" : ""));
		RequestParams params = getParams();
		// The password is sent only for join type "P".
		if(AppController.getInstance().getUserData().joinType.equals("P")){
			//항상 조인타입이 p여야지만 들어옴
			addJSONParams("user_pw", password);
		}
		addJSONParams("user_join_type", AppController.getInstance().getUserData().joinType);
		addJSONParams("user_nick",nickName);
		addJSONParams("user_email", email);
		AppController.Debug("HttpConnection - updateProfile(email) : "+email);
		addJSONParams("user_event_agree", isEventGet);
		AppController.Debug("HttpConnection - updateProfile(eventAgree) : "+isEventGet);
		
		if(phone != null && phone.length() > 0){
			String phoneNumber = null;
			// Phone is a digit string of 10 or 11 characters, formatted 3-3-4 or 3-4-4:
			// "0101234567" becomes "010-123-4567" and "01012345678" becomes "010-1234-5678". Any
			// other length sends only the first three characters, and fewer than three throws
			// StringIndexOutOfBoundsException.
			phoneNumber = phone.substring(0, 3);
			if(phone.length() == 10){
				phoneNumber += "-";
				phoneNumber += phone.substring(3, 6);
				phoneNumber += "-";
				phoneNumber += phone.substring(6, 10);
			}else if(phone.length() == 11){
				phoneNumber += "-";
				phoneNumber += phone.substring(3, 7);
				phoneNumber += "-";
				phoneNumber += phone.substring(7, 11);
			}
			AppController.Debug("HttpConnection - updateProfile(phoneNumber) : "+phoneNumber);
			addJSONParams("user_phone",phoneNumber);
		}	
		
		if(address != null && address.length() >0){
			addJSONParams("user_adr", address);
			AppController.Debug("HttpConnection - updateProfile(address) : "+address);
		}
		params.put("params", encrypt());
		
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}	
		client.post(API_URLS[AppController.apiTypePosition] + CHANGE_PROFILE, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updateProfile(onSuccess(statusCode)) : "+statusCode);
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateProfile(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						AppController.Debug("HttpConnection - updateProfile(result) : "+result);
						String resultValue = json.getString("ret");
						AppController.Debug("HttpConnection - updateProfile(resultValue) : "+resultValue);
						if(result.equals("true")){
							message = replyHandler.obtainMessage(3065, 1, 0, resultValue);
						}else{
							message = replyHandler.obtainMessage(3065, 0, 0, resultValue);
						}
					}else{
						// Unlike the other requests, failures here put descriptive text or the
						// exception message in obj. A network failure still sends null.
						message = replyHandler.obtainMessage(3065, 0, 0, "response == null || response.length() <=0");
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3065, 0, 0, e.getMessage());
				} catch (JSONException e) {
					message = replyHandler.obtainMessage(3065, 0, 0, e.getMessage());
					e.printStackTrace();
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateProfile(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateProfile(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateProfile(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3065, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
		
	}
	
	/**
	 * Sends the current push settings from the user data and replies with what 7045. Each boolean
	 * flag goes out as "Y" or "N".
	 */
	public static void updatePush(final Handler replyHandler) {
		AppController.Debug("HttpConnection - updatePush()");
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		

		addJSONParams("user_key", AppController.getInstance().getUserData().key);	
		
		if(AppController.getInstance().getUserData().isPush_event)
			addJSONParams("u_site_agree", "Y");
		else
			addJSONParams("u_site_agree", "N");
		if(AppController.getInstance().getUserData().isPush_favorite)
			addJSONParams("u_bc_fv_agree", "Y");
		else
			addJSONParams("u_bc_fv_agree", "N");	
		if(AppController.getInstance().getUserData().isPush_fan)
			addJSONParams("u_bc_pan_agree", "Y");
		else
			addJSONParams("u_bc_pan_agree", "N");	
		if(AppController.getInstance().getUserData().isPush_time)
			addJSONParams("u_time_agree", "Y");
		else
			addJSONParams("u_time_agree", "N");	
		
		addJSONParams("u_time_start", AppController.getInstance().getUserData().push_time_start);	
		addJSONParams("u_time_end", AppController.getInstance().getUserData().push_time_finish);
		
		
		params.put("params", encrypt());
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		client.post(API_URLS[AppController.apiTypePosition] + UPDATE_PUSH, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updatePush(onSuccess())");
				Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					
					if(response != null && response.length() >0){
						AppController.Debug("HttpConnection - updatePush(onSuccess(response)) : "+response);
						
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						String resultValue = json.getString("ret");
						AppController.Debug("HttpConnection - updatePush(onSuccess(resultValue)) : "+resultValue);
						if(result.equals("true")){
							message = replyHandler.obtainMessage(7045, 1, 0, resultValue);
						}else{
							message = replyHandler.obtainMessage(7045, 0, 0, resultValue);
						}
					}else{
						AppController.Debug("HttpConnection - updatePush(onSuccess(rtv))__________false");
						message = replyHandler.obtainMessage(7045, 0, 0, null);
					}
					replyHandler.sendMessage(message);
					// Returns early so only one message is sent. Both catch blocks fall through to
					// the shared failure message below.
					return;
				} 
				catch (UnsupportedEncodingException e) {
					AppController.Debug("HttpConnection - updatePush(UnsupportedEncodingException) : "+e.getMessage());
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - updatePush(JSONException) : "+e.getMessage());
					e.printStackTrace();
				}
				message = replyHandler.obtainMessage(7045, 0, 0, null);
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updatePush(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updatePush(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updatePush(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(7045, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
	}
	
	/**
	 * Marks the fan ticket as used ("ticket_is_use" is always "Y") and replies with what 3303.
	 */
	public static void updateTicket(final Handler replyHandler, final int webPanTicket, final int ticketCount, final int useFanTicket) {
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		AppController.Debug("HttpConnection - updateTicket(count) : "+webPanTicket);
		AppController.Debug("HttpConnection - updateTicket(set) : "+ticketCount);
		AppController.Debug("HttpConnection - updateTicket(fanLevel) : "+useFanTicket);
		addJSONParams("ticket_amount", webPanTicket);
		addJSONParams("ticket_cnt", ticketCount);
		addJSONParams("ticket_is_use", "Y");
		addJSONParams("panview_level", useFanTicket);
		params.put("params", encrypt());
		
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		client.post(API_URLS[AppController.apiTypePosition] + MAKE_ROOM_UPDATE_TICKET, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - updateTicket(onSuccess())");
					Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					AppController.Debug("HttpConnection - updateTicket(response) : "+response);
					if(response != null && response.length() >0){
						JSONObject json = new JSONObject(response);						
						String result =json.getString("rtv");
						String resultValue =json.getString("ret");
						AppController.Debug("HttpConnection - updateTicket(result) : "+result);
						if(result.equals("true")){
							// On success arg1 and arg2 carry back webPanTicket and ticketCount. A
							// success with webPanTicket of 0 therefore gives the same arg1 as a
							// failure.
							message = replyHandler.obtainMessage(3303, webPanTicket, ticketCount, resultValue);
						}else{
							message = replyHandler.obtainMessage(3303, 0, 0, resultValue);
						}
					}else{
						message = replyHandler.obtainMessage(3303, 0, 0, null);
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3303, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3303, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - updateTicket(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - updateTicket(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - updateTicket(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3303, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
		
	}
	
	//방송 up 들이기
	public static void useListUpItem(final Handler replyHandler, String vodKey, String itemKey, String auto_buy) {
		AppController.Debug("HttpConnection - useListUpItem(vodKey) : "+vodKey);
		AppController.Debug("HttpConnection - useListUpItem(itemKey) : "+itemKey);
		AppController.Debug("HttpConnection - useListUpItem(auto_buy) : "+auto_buy);
		
		AsyncHttpClient client = getClient();
		RequestParams params = getParams();
		
		addJSONParams("vod_key", vodKey);
		addJSONParams("sp_key", itemKey);
		addJSONParams("auto_buy", auto_buy);
		
		params.put("params", encrypt());
		if(Looper.myLooper() == null){
			Looper.prepare();
		}		
		
		client.post(API_URLS[AppController.apiTypePosition] + USE_LISTUP, params, new AsyncHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
				AppController.Debug("HttpConnection - useListUpItem(onSuccess())");
					Message message = null;
				String response = null;
				try {
					response = new String(responseBody, "UTF-8"); 
					if(response != null && response.length() >0){
						AppController.Debug("HttpConnection - useListUpItem(response) : "+response);
						JSONObject json = new JSONObject(response);						
						// The result is three-way here. rslt_cd 0 sends arg1 1 and any other code
						// sends -1, both with rslt_msg as obj. An empty body, a parse error or a
						// network failure sends 0 with a null obj.
						int result =json.getInt("rslt_cd");
						AppController.Debug("HttpConnection - useListUpItem(result) : "+result);
						if(result == 0){
							message = replyHandler.obtainMessage(3098, 1, 0, json.getString("rslt_msg"));
						}else{
							message = replyHandler.obtainMessage(3098, -1, 0, json.getString("rslt_msg"));
						}
					}else{
						message = replyHandler.obtainMessage(3098, 0, 0, null);
					}
				} catch (UnsupportedEncodingException e) {
					message = replyHandler.obtainMessage(3098, 0, 0, null);
				} catch (JSONException e) {
					e.printStackTrace();
					message = replyHandler.obtainMessage(3098, 0, 0, null);
				}
				replyHandler.sendMessage(message);
			}
			
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
				AppController.Debug("HttpConnection - setNotice(onFailure(responseBody)) : "+(responseBody == null ? "" : new String(responseBody, 0, responseBody.length)));
				AppController.Debug("HttpConnection - setNotice(onFailure(statusCode)) : "+statusCode);
				AppController.Debug("HttpConnection - setNotice(onFailure(error)) : "+error.getMessage());
				Message message = replyHandler.obtainMessage(3098, 0, 0, null);
				replyHandler.sendMessage(message);
			}
		});
	}
}
