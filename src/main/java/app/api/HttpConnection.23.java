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
import app.core.EndingData;
import app.core.UserInfo;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that POST one request to the API server chosen by AppController.apiTypePosition
 * and report the outcome to the caller's Handler as a Message. arg1 is 1 on success and 0 on
 * failure.
 */
public class HttpConnection {
	public static String SIGNUP = "/User/UserMemberShipInfo";
	public static String SOCIAL_LOGIN = "/User/UserSocialMemberShipInfo";
	/**
	 * AppController.apiTypePosition indexes this array when each request URL is built, so it must
	 * stay within its bounds.
	 */
	public static final String[] API_URLS = ApiConfig.API_URLS;
	public static JSONObject object = new JSONObject();
	//회원 가입
		public static void signup(final Handler handler, final UserInfo user) {
			AppController.Debug("HttpConnection - signup()");
			
			AsyncHttpClient client = getClient();
			RequestParams params = getParams();
			params.setContentEncoding("UTF-8");
			
			addJSONParams("version", AppController.VERSION);
			addJSONParams("os_type", "A");
			addJSONParams("api_ver", "1.2.0");
			AppController.Debug("HttpConnection - signup(id) : " + user.id);
			AppController.Debug("HttpConnection - signup(passWord) : " + "****");
			AppController.Debug("HttpConnection - signup(nickName) : " + user.nickName);
			AppController.Debug("HttpConnection - signup(email) : " + user.email);
			AppController.Debug("HttpConnection - signup(recommender) : " + user.recommender);
			AppController.Debug("HttpConnection - signup(third_party_info) : " + user.third_party_info);
			AppController.Debug("HttpConnection - signup(user_PID) : " + AppController.getInstance().user_PID);
			AppController.Debug("HttpConnection - signup(user_auth) : " + AppController.getInstance().partnerAuthResult);
			AppController.Debug("HttpConnection - signup(IMEI) : " + AppController.IMEI);
			addJSONParams("user_id", user.id);// 회원아이디
			addJSONParams("user_pw", user.passWord);// 회원패스워드
			addJSONParams("user_nickname", user.nickName);// 회원닉네임
			// email is dereferenced without a null check, so callers pass an empty string rather
			// than null when there is none. An empty email leaves the field out of the request.
			if(user.email.length() > 0){
				addJSONParams("user_email", user.email);// 회원 이메일
			}
			
			// This path always signs up with join type "P". The success branch stores the same
			// constant instead of reading it from the response.
			addJSONParams("user_join_type", "P");
			// PID and partner auth go into the request only when non-empty.
			if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
				addJSONParams("user_pid", AppController.getInstance().user_PID);
			}
			if(AppController.getInstance().partnerAuthResult != null && AppController.getInstance().partnerAuthResult.length() > 0){
				addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
			}
			
			addJSONParams("u_imei", AppController.IMEI);
			if(user.recommender != null && user.recommender.length() > 0){
				addJSONParams("recommend_user_id", user.recommender);//추천인 아이디
			}
			addJSONParams("user_third_party_person_agree", user.third_party_info);//약관동의
			addJSONParams("user_event_agree ", user.eventAgree);
	
			
			// The POST body carries a single form field, "params", set from encrypt().
			params.put("params", encrypt());
			
			// The response handler built below uses the calling thread's Looper, so one is
			// prepared for a thread that lacks it. prepare() is skipped when a Looper exists
			// because a second call on the same thread throws.
			if(Looper.myLooper() == null){
				Looper.prepare();
			}
			client.post( API_URLS[ AppController.apiTypePosition]+SIGNUP, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					AppController.Debug("HttpConnection - signup(onSuccess())");
					Message msg;
					try {
						// An empty body is treated as failure, with arg1 0 and obj null.
						String response = new String(responseBody, "UTF-8");
						
						if(response.length() > 0){
							AppController.Debug("HttpConnection - signup(onSuccess(response)) : " + response);
							JSONObject obj = new JSONObject(response);
							// Success requires rtv to be exactly the string "true". Any other
							// value reports failure, passing the server's "ret" text as obj.
							String rtv = obj.getString("rtv");
							if(rtv.equals("true")){
								AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________true");
								String ret = obj.getString("ret");
								AppController.Debug("HttpConnection - signup(onSuccess(data))__________\n : " + ret);
								
								// "ret" is itself a JSON string, so it is parsed a second time.
								// Its "Info" object holds the user fields.
								JSONObject data = new JSONObject(ret);
								JSONObject innerObj = data.getJSONObject("Info");
								
								// Every key read from Info is required. A missing one throws
								// JSONException and reports failure, but fields already assigned
								// stay set on user.
								user.key = innerObj.getInt("user_key");
								user.siteKey = innerObj.getInt("site_key");
								user.joinType = "P";
								user.userType = innerObj.getString("user_type");
								user.nickName = innerObj.getString("user_nick");
								user.userLevel = innerObj.getString("user_level");
								user.user_BJ_Level = innerObj.getString("user_bj_level");
								user.address = innerObj.getString("user_adr");
								user.gender = innerObj.getString("user_sex");
								user.birth = innerObj.getString("user_birth");
								user.userCI = innerObj.getString("user_ci");
								
								AppController.Debug("HttpConnection - signup(onSuccess(uData.key)) : " + user.key);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userType)) : " + user.userType);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.nickName)) : " + user.nickName);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userLevel)) : " + user.userLevel);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.user_BJ_Level)) : " + user.user_BJ_Level);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.address)) : " + user.address);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.gender)) : " + user.gender);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.birth)) : " + user.birth);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.userCI)) : " + user.userCI);
								AppController.Debug("HttpConnection - signup(onSuccess(uData.user_PID)) : " + AppController.getInstance().user_PID);
								
								// The user is stored only after every Info field has parsed.
								AppController.getInstance().setUserData(user);
											
								// isNull is true both for an absent key and for a JSON null, and
								// either one sends obj null.
								if(!data.isNull("recommend_rslt")){
									JSONObject recommend_rslt = data.getJSONObject("recommend_rslt");
									String reMSG = recommend_rslt.getString("rslt_msg");
									AppController.Debug("HttpConnection - signup(onSuccess(reMSG)) : " + reMSG);
									msg = handler.obtainMessage(7017, 1, 0, reMSG);
								} else {
									msg = handler.obtainMessage(7017, 1, 0, null);
								}								
								
								
							}else{
								AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________false");
								String resultValue = obj.getString("ret");
								AppController.Debug("HttpConnection - signup(onSuccess(resultValue) : " + resultValue);
								msg = handler.obtainMessage(7017, 0, 0, resultValue);
							}
						}else{
							AppController.Debug("HttpConnection - signup(onSuccess(rtv))__________false");
							msg = handler.obtainMessage(7017, 0, 0, null);
						} 
						
						handler.sendMessage(msg);
						
						// Returning here keeps the fallback message below from being sent a second
						// time.
						return;
					} catch (UnsupportedEncodingException e) {
						AppController.Debug("HttpConnection - signup(UnsupportedEncodingException) : " + e.getMessage());
					} catch (JSONException e) {
						AppController.Debug("HttpConnection - signup(JSONException) : " + e.getMessage());
						e.printStackTrace();
					}
					// This line is reached only after one of the exceptions above.
					msg = handler.obtainMessage(7017, 0, 0, null);
					handler.sendMessage(msg);
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					AppController.Debug("HttpConnection - signup(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
					AppController.Debug("HttpConnection - signup(onFailure(statusCode)) : " + statusCode);
					AppController.Debug("HttpConnection - signup(onFailure(error)) : " + error.getMessage());
					
					
					Message msg = handler.obtainMessage(7017, 0, 0, null);
					handler.sendMessage(msg);
					
					return;
				}
			});
		}
		
		//소셜 로그인
		public static void socialLogin(final Handler handler, final UserInfo userData) {
			AppController.Debug("HttpConnection - socialLogin()");
			
			AsyncHttpClient client = getClient();
			RequestParams params = getParams();
			params.setContentEncoding("UTF-8");
			
			addJSONParams("version", AppController.VERSION);
			addJSONParams("os_type", "A");
			addJSONParams("api_ver", "1.2.0");
			
			
			addJSONParams("user_id", userData.id);
			addJSONParams("user_nickname", userData.nickName);
			// The join type comes from the caller. On success it is overwritten with the server's
			// join_type.
			addJSONParams("user_join_type", userData.joinType);
			
			if(userData.email != null && userData.email.length() > 0){
				addJSONParams("user_email", userData.email);
			}
			if(userData.name != null && userData.name.length() > 0){
				addJSONParams("user_name", userData.name);
			}
			if(userData.gender != null && userData.gender.length() > 0){				
				addJSONParams("user_gender", userData.gender);
			}
			if(AppController.getInstance().user_PID != null && AppController.getInstance().user_PID.length() > 0){
				addJSONParams("user_pid", AppController.getInstance().user_PID);
			}
			addJSONParams("u_imei", AppController.IMEI);
			// Unlike signup, user_auth is always added, even when it is null or empty.
			addJSONParams("user_auth", AppController.getInstance().partnerAuthResult);
			
			if( userData.recommender != null && userData.recommender.length() > 0){
				addJSONParams("recommend_user_id", userData.recommender);//추천인 아이디
			}
			
			
			AppController.Debug("HttpConnection - socialLogin(userData.id) : " + userData.id);
			AppController.Debug("HttpConnection - socialLogin(userData.email) : " + userData.email);
			AppController.Debug("HttpConnection - socialLogin(userData.name) : " + userData.name);
			AppController.Debug("HttpConnection - socialLogin(userData.nickName) : " + userData.nickName);
			AppController.Debug("HttpConnection - socialLogin(userData.joinType) : " + userData.joinType);
			AppController.Debug("HttpConnection - socialLogin(userData.user_PID) : " + AppController.getInstance().user_PID);
			AppController.Debug("HttpConnection - socialLogin(IMEI) : " + AppController.IMEI);
			AppController.Debug("HttpConnection - socialLogin(partnerAuthResult) : " + AppController.getInstance().partnerAuthResult);	
			AppController.Debug("HttpConnection - socialLogin(userData.recommender) : " + userData.recommender);		
	
			
			params.put("params", encrypt());
			
			if(Looper.myLooper() == null){
				Looper.prepare();
			}
			client.post( API_URLS[AppController.apiTypePosition]+SOCIAL_LOGIN, params, new AsyncHttpResponseHandler() {
				@Override
				public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
					AppController.Debug("HttpConnection - socialLogin(onSuccess())");
					Message msg;
					try {
						String response = new String(responseBody, "UTF-8");
						
						if(response.length() > 0){
							AppController.Debug("HttpConnection - socialLogin(onSuccess(response)) : " + response);
							JSONObject obj = new JSONObject(response);
							String rtv = obj.getString("rtv");
							if(rtv.equals("true")){
								AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________true");
								String ret = obj.getString("ret");
								AppController.Debug("HttpConnection - socialLogin(onSuccess(data))__________\n : " + ret);
								
								JSONObject data = new JSONObject(ret);
								JSONObject innerObj = data.getJSONObject("Info");
								
								userData.key = innerObj.getInt("user_key");
								userData.siteKey = innerObj.getInt("site_key");
								userData.joinType = innerObj.getString("join_type");
								userData.userType = innerObj.getString("user_type");
								userData.nickName = innerObj.getString("user_nick");
								userData.userLevel = innerObj.getString("user_level");
								userData.user_BJ_Level = innerObj.getString("user_bj_level");
								userData.address = innerObj.getString("user_adr");
								userData.gender = innerObj.getString("user_sex");
								userData.birth = innerObj.getString("user_birth");
								userData.phoneNumber = innerObj.getString("user_phone");
								userData.email = innerObj.getString("user_email");
								userData.isAdult = innerObj.getString("user_adult");
								// The profile path is the base image path followed by the user
								// key. For example, key 1234 gives the base path plus "1234".
								userData.profilePath = AppController.getInstance().getBaseImgPath() + userData.key;
								userData.userCI = innerObj.getString("user_ci");
								
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.key)) : " + userData.key);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.joinType)) : " + userData.joinType);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userType)) : " + userData.userType);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.nickName)) : " + userData.nickName);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userLevel)) : " + userData.userLevel);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.user_BJ_Level)) : " + userData.user_BJ_Level);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.address)) : " + userData.address);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.gender)) : " + userData.gender);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.birth)) : " + userData.birth);
								AppController.Debug("HttpConnection - socialLogin(onSuccess(uData.userCI)) : " + userData.userCI);

								// 주문(정액) 목록 저장
								JSONArray arry = data.getJSONArray("OrdList");
				                if(arry instanceof JSONArray){
				                    for(int i=0; i<arry.length(); i++){
				                        JSONObject insideObj = arry.getJSONObject(i);
				                        EndingData myOrderVOs = new EndingData();
				                        // Each entry needs an int ui_item_key and a string
				                        // ui_limit_date. A bad entry fails the whole login after
				                        // earlier entries were already appended.
				                        myOrderVOs.key = insideObj.getInt("ui_item_key");
												        		AppController.Debug("HttpConnection - socialLogin(ui_item_key) : " + myOrderVOs.key);												        		
				                        myOrderVOs.endData = insideObj.getString("ui_limit_date");
												        		AppController.Debug("HttpConnection - socialLogin(ui_limit_date) : " + myOrderVOs.endData);
				                        // Entries are appended to the existing orderVODs without
				                        // clearing it first, so calling this twice with the same
				                        // UserInfo accumulates entries.
				                        userData.orderVODs.add(myOrderVOs);
				                        
				                    }
				                }
								AppController.getInstance().setUserData(userData);
											
								if(!data.isNull("recommend_rslt")){
									JSONObject recommend_rslt = data.getJSONObject("recommend_rslt");
									String reMSG = recommend_rslt.getString("rslt_msg");
									AppController.Debug("HttpConnection - socialLogin(onSuccess(reMSG)) : " + reMSG);
									msg = handler.obtainMessage(7032, 1, 0, reMSG);
								} else {
									msg = handler.obtainMessage(7032, 1, 0, null);
								}								
								
								
							}else{
								AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________false");
								String resultValue = obj.getString("ret");
								AppController.Debug("HttpConnection - socialLogin(onSuccess(resultValue)) : " + resultValue);
								msg = handler.obtainMessage(7032, 0, 0, resultValue);
							}
						}else{
							AppController.Debug("HttpConnection - socialLogin(onSuccess(rtv))__________false");
							msg = handler.obtainMessage(7032, 0, 0, null);
						} 
						
						handler.sendMessage(msg);
						
						return;
					} catch (UnsupportedEncodingException e) {
						AppController.Debug("HttpConnection - socialLogin(UnsupportedEncodingException) : " + e.getMessage());
					} catch (JSONException e) {
						AppController.Debug("HttpConnection - socialLogin(JSONException) : " + e.getMessage());
						e.printStackTrace();
					}
					msg = handler.obtainMessage(7032, 0, 0, null);
					handler.sendMessage(msg);
					
				}
				@Override
				public void onFailure(int statusCode, Header[] headers, byte[] responseBody,Throwable error) {
					AppController.Debug("HttpConnection - socialLogin(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
					AppController.Debug("HttpConnection - socialLogin(onFailure(statusCode)) : " + statusCode);
					AppController.Debug("HttpConnection - socialLogin(onFailure(error)) : " + error.getMessage());
					
					
					Message msg = handler.obtainMessage(7032, 0, 0, null);
					handler.sendMessage(msg);
					
					return;
				}
			});
		}
}
