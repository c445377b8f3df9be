package app.api;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.config.ApiConfig;
import app.core.Mission;
import app.core.MissionProgress;
import app.core.AppController;
import app.core.RoomData;
import app.core.RoomInfo;
import java.io.UnsupportedEncodingException;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers that POST an encrypted "params" field to API_URLS[AppController.apiTypePosition]
 * and report back through the given Handler. Each reply is a Message whose "what" identifies the
 * call (7070, 3090, 3300 or 3308), whose arg1 is 1 for success and 0 otherwise, and whose obj
 * carries the payload or null.
 */
public class HttpConnection {
	/**
	 * AppController.apiTypePosition must be a valid index into this array, or every request below
	 * throws before it is sent.
	 */
	public static final String[] API_URLS = ApiConfig.API_URLS;
	public static JSONObject object = new JSONObject();
	public static String MAKE_ROOM_MISSION_LIST = "/Broadcast/BroadcastUserMissionList";
	public static String MAKE_ROOM_COMMING_SOON_DATA = "/Broadcast/BroadcastScheduleInfo";

	public static String LIVE_MISSION_LIST = "/broadcast/mission_info_list";
	public static String LIVE_NOTI = "/customer/notice_info_list";


	/**
	 * Sends what 7070. On success, obj is the text of every notice whose "gubn" is "1", joined by
	 * ten spaces. For example, titles "A" and "B" give "A          B". A missing or empty
	 * notice_list still succeeds, with an empty string.
	 */
	public static void getLiveNoti( final Handler handler, String vodKey )
	{
		AppController.Debug("HttpConnection - getLiveNoti(url) : " + API_URLS[ AppController.apiTypePosition ] + LIVE_NOTI );

		AppController.Debug("HttpConnection - encrypt()_getLiveNoti-----------------vodKey : " + vodKey );

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		HttpConnection.addJSONParams( "vod_key", vodKey );

		requestParams.put( "params", HttpConnection.encrypt() );

		AppController.Debug("HttpConnection - encrypt()_getLiveNoti-----------------" );

		AppController.Debug("HttpConnection - getLiveNoti(params) : " + requestParams.toString() );

		// The AsyncHttpResponseHandler created below looks up the calling thread's Looper, so a
		// thread without one gets a Looper prepared first. Looper.loop() is not called here.
		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + LIVE_NOTI, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getLiveNoti(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{
						AppController.Debug("HttpConnection - getLiveNoti(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );

						// A "rslt_cd" of 0 marks success. Any other value sends arg1 0 with the
						// server's "rslt_msg" as obj.
						if(jsonObject.getInt("rslt_cd" ) == 0) {
							String notiTxt = "";

							JSONObject retObj =  jsonObject.getJSONObject("rslt_set");

							AppController.Debug("HttpConnection - getLiveNoti(notice_list)_isNull : " + retObj.isNull("notice_list") );


							if (!retObj.isNull("notice_list")) {
								JSONArray resultArray = retObj.getJSONArray("notice_list");

								AppController.Debug("HttpConnection - getLiveNoti(resultArray)_size : " + resultArray.length());
								for (int i = 0; i < resultArray.length(); i++) {
									JSONObject resultObject = resultArray.getJSONObject(i);
									if (resultObject.getString("gubn").equals("1")) {
										if (notiTxt.length() == 0) {
											notiTxt = resultObject.getString("title");
										} else {
											notiTxt += "          " + resultObject.getString("title");
										}
									}
								}
							}


							AppController.Debug("HttpConnection - getLiveNoti(resultArray)_noti : " + notiTxt);
							Message msg = handler.obtainMessage( 7070, 1, 0, notiTxt );
							handler.sendMessage( msg );
							return;

						}else {
							AppController.Debug("HttpConnection - getLiveNoti(onSuccess(rtv))__________false");
							String resultValue = jsonObject.getString("rslt_msg" );
							AppController.Debug("HttpConnection - getLiveNoti(onSuccess(resultValue)) : " + resultValue );
							Message msg = handler.obtainMessage( 7070, 0, 0, resultValue );
							handler.sendMessage( msg );
							return;
						}

					}
					else
					{
						AppController.Debug("HttpConnection - getLiveNoti(onSuccess(rtv))__________false");

						Message msg = handler.obtainMessage( 7070, 0, 0, null );
						handler.sendMessage( msg );
						return;
					}
				}
				catch (UnsupportedEncodingException e)
				{
					AppController.Debug("HttpConnection - getLiveNoti(UnsupportedEncodingException) : " + e.getMessage() );
				} catch (JSONException e) {
					AppController.Debug("HttpConnection - getLiveNoti(JSONException) : " + e.getMessage() );
					e.printStackTrace();
				}

				// Reached after a parse or encoding exception, including a missing key read with a
				// get* call. The caller still gets a failure message.
				Message msg = handler.obtainMessage( 7070, 0, 0, null );
				handler.sendMessage( msg );
			}



			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				// The body may be null on failure, so it is logged only when present.
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getLiveNoti(onFailure(error)) : " + (error.getMessage()) );

				Message msg = handler.obtainMessage( 7070, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}

	/**
	 * Sends what 3090. On success, obj is a MissionProgress holding only the missions whose
	 * "vmi_state" is "1". A null obj with arg1 1 means there was no mission list or "rslt_set" was
	 * not an object.
	 */
	public static void getLiveMissionList( final Handler handler, String vodKey )
	{
		AppController.Debug("HttpConnection - getLiveMissionList(vodKey) : " + vodKey );

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		HttpConnection.addJSONParams( "vod_key", vodKey );


		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + LIVE_MISSION_LIST, requestParams, new AsyncHttpResponseHandler()
		{

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getLiveMissionList(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );


					if( response.length() > 0 )
					{

						AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );
						int rslt_cd 		= jsonObject.getInt("rslt_cd" );

						MissionProgress missionProgress = new MissionProgress();

						if(rslt_cd == 0 ) {

							Object rslt_set = jsonObject.get("rslt_set");

							if (rslt_set instanceof JSONObject) {
								JSONObject dataObj = (JSONObject) rslt_set ;
								if(!dataObj.isNull("mission_info_list")){
									JSONArray missionsArray = dataObj.getJSONArray("mission_info_list");

									AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionsArray)) : " + missionsArray.length());

									for (int i = 0; i < missionsArray.length(); i++) {
										JSONObject missionObject = missionsArray.getJSONObject(i);
										Mission missionData = new Mission();
										// Every field is read with a throwing getter, so one
										// mission lacking a key drops the whole list and the call
										// ends in the arg1 0 message.
										missionData.key = missionObject.getInt("vmi_id");
										missionData.content = missionObject.getString("vmi_title");
										missionData.point = missionObject.getInt("vmi_achieve_point");
										// Maps the server's "1" to "Y". Every other value,
										// including a missing-looking "0", becomes "N".
										missionData.isComplete = (missionObject.getString("vmi_completion_state").equals("1")) ? "Y" : "N";
										missionData.currentPoint = missionObject.getInt("vmi_current_point");

										missionData.type = missionObject.getInt("vmi_type");

										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData))____________" + i);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.key)) : " + missionData.key);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.content)) : " + missionData.content);
										AppController.Debug("HttpConnection - getMigetLiveMissionListssionList(onSuccess(missionData.point)) : " + missionData.point);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.isComplete)) : " + missionData.isComplete);
										AppController.Debug("HttpConnection - getLiveMissionList(onSuccess(missionData.currentPoint)) : " + missionData.currentPoint);


										String vmi_state = missionObject.getString("vmi_state");

										if (vmi_state.equals("1")) {
											missionProgress.missions.add(missionData);
										}
									}

									Message msg = handler.obtainMessage(3090, 1, 0, missionProgress);
									handler.sendMessage(msg);
									return;
								}else{
									Message msg = handler.obtainMessage(3090, 1, 0, null);
									handler.sendMessage(msg);
									return;
								}
							}else {
								Message msg = handler.obtainMessage(3090, 1, 0, null);
								handler.sendMessage(msg);
								return;
							}
						}else {
							String value = jsonObject.getString("rslt_msg");
							Message msg = handler.obtainMessage(3090, 0, 0, value );
							handler.sendMessage( msg );
							return;
						}

					}

				}
				catch (UnsupportedEncodingException e)
				{
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				// Also reached when the response body is empty.
				Message msg = handler.obtainMessage( 3090, 0, 0, null );
				handler.sendMessage( msg );
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getLiveMissionList(onFailure(error)) : " + (error.getMessage()) );
				Message msg = handler.obtainMessage( 3090, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}



	public static String getLiveUserURL()
	{
		return "http://" + AppController.getInstance().ROOM_MAKE_HOST + ":8081/pang/chat/ROOM_USER_LIST.ws?ck=";
	}

	/**
	 * Sends what 3300. Any mission list already held by the make-room data is cleared before the
	 * request goes out, so it stays empty if the request fails.
	 */
	public static void getMakeRoomMissionList( final Handler handler, boolean isCloneRoom )
	{
		AppController.Debug("HttpConnection - getMakeRoomMissionList()");

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		if( AppController.getInstance().getMAKE_ROOM().missionData != null )
		{
			AppController.getInstance().getMAKE_ROOM().missionData.missions.clear();
		}

		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( API_URLS[ AppController.apiTypePosition ] + MAKE_ROOM_MISSION_LIST, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{

						AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(response)) : " + response );

						JSONObject jsonObject = new JSONObject( response );
						String rtv 		= jsonObject.getString("rtv" );


						MissionProgress missionProgress = new MissionProgress();

						if( rtv.equals("true" ) )
						{
							Object retObj = jsonObject.get("ret");
							if( retObj instanceof JSONObject )
							{
								JSONObject dataObj = (JSONObject)retObj;
								// A missing "List" key throws, which yields arg1 0 rather than an
								// empty result.
								JSONArray listArray = dataObj.getJSONArray("List");

								for( int i = 0; i < listArray.length(); i++ )
								{
									Mission missionData = new Mission();
									JSONObject missionObject = listArray.getJSONObject(i);

									missionData.key 		= missionObject.getInt("um_key");
									missionData.content 	= missionObject.getString("um_comment");
									missionData.point 		= missionObject.getInt("um_max_point");
									missionData.state		= missionObject.getInt("um_state");
									missionData.isComplete 	= "N";
									missionData.currentPoint= 0;
									missionData.isNew 		= false;


									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.key))____________" + i );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.key)) : " + missionData.key );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.content)) : " + missionData.content );
									AppController.Debug("HttpConnection - getMakeRoomMissionList(onSuccess(missionData.point)) : " + missionData.point );


									// For a cloned room, missions keep server order with steps
									// 1..n. Otherwise each mission is inserted at the front, which
									// reverses the order. Steps are then counted from the end, so
									// the server's first mission still gets step 1. For example,
									// server [A,B,C] becomes [C,B,A] with steps 3,2,1.
									if( isCloneRoom )
									{
										missionData.step = i+1;
										missionProgress.missions.add( missionData );
										missionProgress.currentPosition = 0;

									}
									else
									{
										missionProgress.missions.add( 0, missionData );
									}
								}


								// An empty list is reported as success with a null obj, not as an
								// empty MissionProgress.
								if( missionProgress.missions.size() <= 0 )
								{
									AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions) 0 ");

									missionProgress = null;
								}
								else
								{
									if( !isCloneRoom )
									{
										AppController.Debug("HttpConnection - getMissionList(onSuccess(missions.missions)" );

										// Searches from the end, which is the server's earliest
										// mission, and takes the first match. If no mission
										// matches Mission.CONTINUE, currentPosition keeps its
										// initial value.
										for( int i = missionProgress.missions.size()-1; i >= 0; i-- )
										{
											if( missionProgress.missions.get(i).isComplete.equals( Mission.CONTINUE ) )
											{
												AppController.Debug("HttpConnection - getMissionList(currentPosition) : " + (i) );
												missionProgress.currentPosition = i;
												break;
											}
										}

										int step = 1;
										AppController.Debug("HttpConnection - getMissionList(missions.missions.size()) : " + (step) );
										for( int i = missionProgress.missions.size()-1; i >= 0; i--)
										{
											missionProgress.missions.get(i).step = step;
											AppController.Debug("HttpConnection - getMissionList(step) : " + step );

											step++;
										}
									}
								}

								Message msg = handler.obtainMessage( 3300, 1, 0, missionProgress );
								handler.sendMessage( msg );

								return;
							}
							else
							{
								Message msg = handler.obtainMessage( 3300, 1, 0, null );
								handler.sendMessage( msg );

								return;
							}
						}
						else
						{
							// A "rtv" other than "true" reports failure without passing on any
							// server message.
							Message msg = handler.obtainMessage( 3300, 0, 0, null );
							handler.sendMessage( msg );

							return;
						}
					}

				}
				catch (UnsupportedEncodingException e)
				{
				}
				catch (JSONException e)
				{
					e.printStackTrace();
				}

				Message msg = handler.obtainMessage( 3300, 0, 0, null );
				handler.sendMessage( msg );
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getMakeRoomMissionList(onFailure(error)) : " + (error.getMessage()) );

				Message msg = handler.obtainMessage( 3300, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}

	/**
	 * Sends what 3308 with a null obj. The parsed RoomInfo is stored in the make-room data's
	 * commingSoonData instead of being sent in the message.
	 */
	public static void getMakeRoomCommingSoonData( final Handler handler )
	{
		AppController.Debug("HttpConnection - getMakeRoomCommingSoonData()");

		AsyncHttpClient client 		= HttpConnection.getClient();
		RequestParams requestParams = HttpConnection.getParams();

		String url = API_URLS[ AppController.apiTypePosition ] + MAKE_ROOM_COMMING_SOON_DATA;

		requestParams.put( "params", HttpConnection.encrypt() );

		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		client.post( url, requestParams, new AsyncHttpResponseHandler()
		{
			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] responseBody)
			{
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onSuccess())" );

				try
				{
					String response = new String( responseBody, "UTF-8" );

					if( response.length() > 0 )
					{
						AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onSuccess(response))" + response );

						JSONObject jsonObject = new JSONObject( response );
						String rtv 		= jsonObject.getString("rtv" );


						String result;

						if( rtv.equals("true" ) )
						{
							// Reads "ret" as text and parses it again. This accepts either an
							// embedded JSON string or a nested object, because getString returns a
							// nested object's text.
							result = jsonObject.getString( "ret" );

							JSONObject retObj = new JSONObject( result );
							Object commingSoonInfo = retObj.get("Info");

							if( commingSoonInfo instanceof JSONObject )
							{
								JSONObject dataObj = (JSONObject)commingSoonInfo;

								RoomInfo csd = new RoomInfo();
								csd.key 			= dataObj.getInt("vs_key");
								csd.siteKey 		= dataObj.getInt("site_key");
								csd.userKey 		= dataObj.getInt("user_key");
								csd.date 		= dataObj.getString("vs_date");

								// Only an exact "Y" sets a flag. Any other value, including
								// lowercase "y", counts as not set.
								if( dataObj.getString("vs_mission_state").equals("Y") )
								{
									csd.isMission 		= true;
								}
								else
								{
									csd.isMission 		= false;
								}


								if( dataObj.getString("vs_adult_state").equals("Y") )
								{
									csd.isAdult  		= 1;
								}
								else
								{
									csd.isAdult 		= 0;
								}

								csd.title			= dataObj.getString("vs_title");
								csd.userCount 		= dataObj.getInt("vs_max_viewer");
								csd.themeKey 		= dataObj.getInt("vs_theme");
								csd.themeChildKey 	= dataObj.getInt("vs_theme_1");
								csd.thumNailType 	= dataObj.getInt("vs_thumnail");
								csd.password 		= dataObj.getString("vs_secret");


								if( dataObj.getString("vs_panview_state").equals("Y") )
								{
									csd.makeRoomType 	= RoomData.TYPE_P_CAST;
								}
								else
								{
									csd.makeRoomType 	= RoomData.TYPE_N_CAST;
								}

								csd.fanLevel 		= dataObj.getInt("vs_panview_level");
								csd.fanTicket 		= dataObj.getInt("vs_pan_ticket");

								// The sense is inverted here: "vs_view_state" of "Y" means the
								// room is not hidden.
								if( dataObj.getString("vs_view_state").equals("Y") )
								{
									csd.isHide 		= false;
								}
								else
								{
									csd.isHide 		= true;
								}

								csd.saveDate = dataObj.getString("vs_reg_date");

								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.key)) : " + csd.key );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.siteKey)) : " + csd.siteKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.userKey)) : " + csd.userKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.date)) : " + csd.date );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.isMission)) : " + csd.isMission );

								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.title)) : " + csd.title );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.userCount)) : " + csd.userCount );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.themeKey)) : " + csd.themeKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.themeChildKey)) : " + csd.themeChildKey );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.thumNailType)) : " + csd.thumNailType );
								// the room password itself is not written to the log
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.password)) : " + "****" );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.makeRoomType)) : " + csd.makeRoomType );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.fanLevel)) : " + csd.fanLevel );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.fanTicket)) : " + csd.fanTicket );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.saveDate)) : " + csd.saveDate );
								AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(downData(csd.isHide)) : " + csd.isHide );

								AppController.getInstance().getMAKE_ROOM().commingSoonData = csd;

								Message msg = handler.obtainMessage( 3308, 1, 0, null );
								handler.sendMessage( msg );
							}
							else
							{
								// Clears earlier data only when "Info" is not an object. When
								// "rtv" is not "true", the previous commingSoonData is left as it
								// was.
								AppController.getInstance().getMAKE_ROOM().commingSoonData = null;

								Message msg = handler.obtainMessage( 3308, 0, 0, null );
								handler.sendMessage( msg );
							}

						}
						else
						{
							Message msg = handler.obtainMessage( 3308, 0, 0, null );
							handler.sendMessage( msg );
						}
					}
				}
				catch (UnsupportedEncodingException e)
				{
					e.printStackTrace();
				}
				catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error)
			{
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(responseBody)) : " + ((responseBody != null) ? (new String( responseBody, 0, responseBody.length)) : ("")));
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(statusCode)) : " + (statusCode) );
				AppController.Debug("HttpConnection - getMakeRoomCommingSoonData(onFailure(error)) : " + (error.getMessage()) );
				Message msg = handler.obtainMessage( 3308, 0, 0, null );
				handler.sendMessage( msg );
			}
		});
	}


}
