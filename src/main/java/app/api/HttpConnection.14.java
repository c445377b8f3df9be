package app.api;

import app.core.ChatUserData;
import app.core.SearchLiveItem;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import app.config.ApiConfig;
import app.core.AppController;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers. Each posts to API_URLS[AppController.apiTypePosition] plus an endpoint
 * path, stores the parsed result in AppController and reports to the given Handler with a fixed
 * what code, where arg1 is 1 for success and 0 for failure.
 */
public class HttpConnection {
    public static JSONObject object = new JSONObject();

    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static String LIST_LIVE = "/Plist/LiveList";
    public static String LIST_BJ_VETERAN = "/Plist/RankVeteranList";
    public static String LIST_BJ_NEW = "/Plist/RankNewBjList";
    public static String LAST_VIEW_VOD = "/User/LatelyVodList";

    /**
     * Fetches the last-viewed VOD list filtered by the v_type in sort, always ordered newest
     * first, and replaces the stored list. The result is reported with message 3033.
     */
    public static void lastViewVOD(final Handler handler, String sort) {
        AppController.Debug("HttpConnection - lastViewVOD()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("v_type", sort);
        AppController.Debug("HttpConnection - lastViewVOD(vType) : " + sort);
        addJSONParams("search_sort", "newest");

        // All addJSONParams calls come before encrypt(), and its result is sent as the single
        // "params" form field.
        params.put("params", encrypt());

        // The response handler built for post() looks up the calling thread's Looper, and a
        // background thread may have none. The null check matters because prepare() throws if the
        // thread already has a Looper.
        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LAST_VIEW_VOD, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - lastViewVOD(onSuccess())");

                try {
                    // UTF-8 is always supported on Android, so the UnsupportedEncodingException
                    // branch exists only to satisfy the checked exception.
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    // An empty body counts as failure, the same as rtv not being "true".
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - lastViewVOD(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);
                        // The reply is an envelope. "rtv" must be the string "true", and "ret" is
                        // read as a string and parsed as JSON a second time. Any other rtv value
                        // reports failure, and so does a missing rtv, through JSONException.
                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);
                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - lastViewVOD(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<SearchLiveItem> list = new ArrayList<SearchLiveItem>();
                            for( int i = 0; i < lists.length(); i++ ){
                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(lists) -> array start  " + i);
                                JSONObject listItem = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();

                                vd.key = listItem.getString("vod_key");
                                vd.lastViewKey = listItem.getInt("uvv_key");
                                vd.siteKey = listItem.getInt("site_key");
                                vd.bjKey = listItem.getInt("pb_key");
                                vd.bjNick = listItem.getString("u_nick");
                                vd.title = listItem.getString("v_subject");
                                vd.thumPath = listItem.getString("v_vod_img");
                                vd.vod_url = listItem.getString("v_vod_url");
                                vd.type = listItem.getString("v_type");
                                vd.price = listItem.getString("v_price");
                                vd.adult = listItem.getString("v_adult_state");
                                vd.likeCount = listItem.getString("vi_recommend_cnt");
                                vd.passWord = listItem.getString("v_secert");
                                // v_panview_level arrives as a string and is parsed to int.
                                vd.grade = Integer.parseInt(listItem.getString("v_panview_level"));
                                vd.quality = listItem.getString("v_quality_type");
                                vd.viewCount = listItem.getString("vi_visit_cnt");
                                vd.newTag = listItem.getInt("reg_diff");
                                vd.thumnail_path = listItem.getString("thumbnail");
                                vd.duration = AppController.getDuration(listItem.getString("vi_runtime"));
                                vd.date = listItem.getString("v_reg_date");

                                // isNull is true both for a missing key and for JSON null, so in
                                // either case the optional field keeps the SearchLiveItem default.
                                if( !listItem.isNull("gift_dragon_gold") ){
                                    vd.dragonCount = listItem.getInt("gift_dragon_gold");
                                }

                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.thumPath) : "+vd.thumPath);
                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.thumnail_path) : "+vd.thumnail_path);

                                // The key is looked for in the whole "ret" text, not in this item.
                                // Once any item in the reply has v_youtube_yn, every item is read
                                // with getString, and an item without it throws JSONException,
                                // which reports the whole reply as failed.
                                if( data.contains("v_youtube_yn") ){
                                    if( listItem.getString("v_youtube_yn").equals("Y") ){
                                        vd.isYoutube = true;
                                    }
                                }

                                if( !listItem.isNull("full_vod_key") ){
                                    vd.fullVodKey = listItem.getString("full_vod_key");
                                }

                                if( !listItem.isNull("vi_device_type") ){
                                    vd.deviceType = listItem.getInt("vi_device_type");
                                }

                                if( !listItem.isNull("v_allow_video_chat") ){
                                    vd.allow_video_chat = listItem.getString("v_allow_video_chat");
                                }

                                list.add(vd);

                                AppController.Debug("HttpConnection - lastViewVOD(onSuccess(vd.deviceType) : "+vd.deviceType);
                            }

                            // The stored last-viewed list is replaced whole; this request has no
                            // paging.
                            AppController.getInstance().setLast_VOD_Datas(list);

                            // Message 3033 has arg1 1 on success and 0 on every failure path,
                            // including the network failure below. obj is always null.
                            msg = handler.obtainMessage(3033, 1, 0, null);
                        } else {
                            msg = handler.obtainMessage(3033, 0, 0, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3033, 0, 0, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3033, 0, 0, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3033, 0, 0, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // responseBody may be null on failure and is then logged as empty.
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - lastViewVOD(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3033, 0, 0, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads one page of the ranked list selected by token, 4011 for LIST_BJ_VETERAN and 4012 for
     * LIST_BJ_NEW, starting at offset. Offset 0 replaces the cached list; any other offset appends
     * to it. The result is reported with message 3004.
     */
    public static void listBJData(final Handler handler, final int token, final int offset, int limit) {
        AppController.Debug("HttpConnection - listBJData()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);

        String url = "";
        // Only tokens 4011 and 4012 select an endpoint. Any other token leaves url empty and the
        // post goes to "".
        if( token == 4011 ){
            url = API_URLS[AppController.apiTypePosition] + LIST_BJ_VETERAN;
        } else if( token == 4012 ){
            url = API_URLS[AppController.apiTypePosition] + LIST_BJ_NEW;
        }

        params.put("params", encrypt());

        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                AppController.Debug("HttpConnection - listBJData(onSuccess())");

                try {
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - listBJData(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);
                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - listBJData(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - listBJData(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);
                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - listBJData(onSuccess(lists.length()) : " + lists.length());
                            ArrayList<ChatUserData> list = new ArrayList<ChatUserData>();
                            for( int i = 0; i < lists.length(); i++ ){
                                JSONObject listItem = lists.getJSONObject(i);
                                ChatUserData bd = new ChatUserData();

                                bd.bjKey = listItem.getInt("pb_key");
                                // Here site_key is read as a string, while lastViewVOD reads the
                                // same key with getInt.
                                bd.siteKey = listItem.getString("site_key");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.bjKey) : "+bd.bjKey);
                                bd.visitCount = listItem.getString("pi_visit_cnt");
                                bd.todayVisitCount = listItem.getString("pi_today_visit_cnt");
                                bd.vodKey = listItem.getString("vod_key");
                                bd.nickName = listItem.getString("u_nick");
                                bd.rnKey = listItem.getString("rn_key");
                                bd.rank = listItem.getString("rank");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.rank) : "+bd.rank);
                                bd.rankScore = listItem.getString("pi_score");
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.rankScore) : "+bd.rankScore);
                                // The photo URL is the base image path with the numeric key
                                // appended. For example, a base of "img/" and a pb_key of 57 give
                                // "img/57".
                                bd.photo_url = AppController.getInstance().getBaseImgPath() + bd.bjKey;
                                AppController.Debug("HttpConnection - listBJData(onSuccess(bd.photo_url) : "+bd.photo_url);

                                list.add(bd);
                            }

                            // Page 0 clears the cached list and then sets the new one. Later pages
                            // are appended in arrival order, so the cache stays ordered only if
                            // pages arrive in order.
                            if( offset == 0 ){
                                if( token == 4011 ){
                                    AppController.getInstance().getList_VeteranBJ_Datas().clear();
                                    AppController.getInstance().setList_VeteranBJ_Datas(list);
                                } else if( token == 4012 ){
                                    AppController.getInstance().getList_NewBJ_Datas().clear();
                                    AppController.getInstance().setList_NewBJ_Datas(list);
                                }
                            } else {
                                if( token == 4011 ){
                                    for( int i = 0; i < list.size(); i++ )
                                        AppController.getInstance().getList_VeteranBJ_Datas().add(list.get(i));
                                } else if( token == 4012 ){
                                    for( int i = 0; i < list.size(); i++ )
                                        AppController.getInstance().getList_NewBJ_Datas().add(list.get(i));
                                }
                            }
                            // Success sends arg2 as 0, while every failure below sends the
                            // requested offset in arg2. The handler therefore learns the offset
                            // only from a failed reply.
                            msg = handler.obtainMessage(3004, 1, 0, null);
                        } else {
                            msg = handler.obtainMessage(3004, 0, offset, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3004, 0, offset, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3004, 0, offset, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3004, 0, offset, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - listBJData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listBJData(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3004, 0, offset, null);
                handler.sendMessage(msg);
            }
        });
    }

    /**
     * Loads one page of live entries for theme code type. type also keys the cached list in
     * AppController, and cate is always sent as 0. The result is reported with message 3002.
     */
    public static void listLiveData(final Handler handler, final int type, final int offset, int limit, String sort) {
        AppController.Debug("HttpConnection - listLiveData(cateKey) : " + type);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("cate", 0);
        addJSONParams("theme_code", type);
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        addJSONParams("search_sort", sort);

        AppController.Debug("HttpConnection - listLiveData(inputData(cateKey)) : " + type);
        AppController.Debug("HttpConnection - listLiveData(inputData(offset)) : " + offset);
        AppController.Debug("HttpConnection - listLiveData(inputData(limit)) : " + limit);
        AppController.Debug("HttpConnection - listLiveData(inputData(sort)) : " + sort);

        params.put("params", encrypt());

        if( Looper.myLooper() == null ){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIST_LIVE, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers,byte[] responseBody) {
                AppController.Debug("HttpConnection - listLiveData(onSuccess())");

                try {
                    String decodeData = new String(responseBody, "UTF-8");

                    Message msg;
                    if( decodeData.length() > 0 ){
                        AppController.Debug("HttpConnection - listLiveData(onSuccess())");
                        JSONObject jo = new JSONObject(decodeData);

                        if( jo.getString("rtv").equals("true") ){
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(rtv))"+"__________true");
                            String data = jo.getString("ret");
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(data))"+"__________\n : "+data);

                            JSONObject jsonData = new JSONObject(data);

                            // total_count is read only for logging, yet getInt throws if it is
                            // missing or not numeric. A reply without it fails the whole page.
                            AppController.Debug("HttpConnection - listLiveData(onSuccess(totalDataCount)) : " + jsonData.getInt("total_count"));

                            JSONArray lists = jsonData.getJSONArray("List");

                            AppController.Debug("HttpConnection - listLiveData(onSuccess(lists))"+"__________\n : "+lists);

                            ArrayList<SearchLiveItem> list = new ArrayList<SearchLiveItem>();
                            for( int i = 0; i < lists.length(); i++ ){
                                JSONObject listItem = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();


                                vd.key = listItem.getString("vod_key");
                                vd.type = listItem.getString("v_type");
                                vd.title = listItem.getString("v_subject");
                                vd.content = listItem.getString("v_content");
                                vd.thumPath = listItem.getString("v_vod_img");
                                vd.streamHost = listItem.getString("v_stream_host");
                                // When the item has no image, a thumbnail path is built from the
                                // stream host and the vod key instead.
                                if( vd.thumPath.length() <= 0 )
                                    vd.thumPath = AppController.getLiveThumImg(vd.streamHost, vd.key);
                                vd.bjKey = listItem.getInt("pb_key");
                                vd.vod_url = listItem.getString("v_vod_url");
                                vd.bjNick = listItem.getString("u_nick");
                                vd.adult = listItem.getString("v_adult_state");
                                vd.likeCount = listItem.getString("vi_recommend_cnt");
                                vd.quality = listItem.getString("v_quality_type");
                                // The viewer count arrives as a string and is parsed to int.
                                vd.stackUserCount = Integer.parseInt(listItem.getString("vi_viewer_cnt"));
                                vd.grade = Integer.parseInt(listItem.getString("v_panview_level"));
                                vd.startTime = listItem.getString("v_reg_date");
                                vd.newTag = listItem.getInt("reg_diff");

                                vd.thumnail_path = listItem.getString("thumbnail");

                                vd.duration = AppController.getDuration(listItem.getString("vi_runtime"));
                                vd.price = listItem.getString("v_price");

                                vd.viewCount = listItem.getString("vi_visit_cnt");
                                vd.date = listItem.getString("v_reg_date");

                                if( !listItem.isNull("gift_dragon_gold") ){
                                    vd.dragonCount = listItem.getInt("gift_dragon_gold");
                                }

                                // The tag is the index within this page only. With offset 20 the
                                // first item still gets tag 0, so the tag does not match the
                                // item's position in the appended cached list.
                                vd.tag = i;

                                // Any value other than "Y" counts as false. The key must be
                                // present, or the page fails through JSONException.
                                if( listItem.getString("v_panview_state").equals("Y") ){
                                    vd.isFanRoom = true;
                                } else {
                                    vd.isFanRoom = false;
                                }
                                if( listItem.getString("pi_ticket_is_use").equals("Y") ){
                                    vd.isTicketUse = true;
                                } else {
                                    vd.isTicketUse = false;
                                }
                                // Both ticket fields are required ints; a missing or non-numeric
                                // value fails the page.
                                vd.ticketCount = listItem.getInt("pi_ticket_amount");
                                vd.ticketSet = listItem.getInt("pi_ticket_cnt");

                                // Same whole-text key test as in lastViewVOD, with the same effect
                                // on items that lack the key.
                                if( data.contains("v_youtube_yn") ){
                                    if( listItem.getString("v_youtube_yn").equals("Y") ){
                                        vd.isYoutube = true;
                                    }
                                }

                                if( !listItem.isNull("vi_device_type") ){
                                    vd.deviceType = listItem.getInt("vi_device_type");
                                }

                                if( !listItem.isNull("v_allow_video_chat") ){
                                    vd.allow_video_chat = listItem.getString("v_allow_video_chat");
                                }

                                AppController.Debug("HttpConnection - listLiveData()_____"+i+"_____");
                                AppController.Debug("HttpConnection - listLiveData(vd.key) : "+vd.key);
                                AppController.Debug("HttpConnection - listLiveData(vd.type) : "+vd.type);
                                AppController.Debug("HttpConnection - listLiveData(vd.bjKey) : "+vd.bjKey);
                                AppController.Debug("HttpConnection - listLiveData(vd.title) : "+vd.title);
                                AppController.Debug("HttpConnection - listLiveData(vd.content) : "+vd.content);
                                AppController.Debug("HttpConnection - listLiveData(vd.thumPath) : "+vd.thumPath);
                                AppController.Debug("HttpConnection - listLiveData(vd.vod_url) : "+vd.vod_url);
                                AppController.Debug("HttpConnection - listLiveData(vd.bjNick) : "+vd.bjNick);
                                AppController.Debug("HttpConnection - listLiveData(vd.viewCount) : "+vd.viewCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.adult) : "+vd.adult);
                                AppController.Debug("HttpConnection - listLiveData(vd.likeCount) : "+vd.likeCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.quality) : "+vd.quality);
                                AppController.Debug("HttpConnection - listLiveData(vd.stackUserCount) : "+vd.stackUserCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.grade) : "+vd.grade);
                                AppController.Debug("HttpConnection - listLiveData(vd.isFanRoom) : "+vd.isFanRoom);
                                AppController.Debug("HttpConnection - listLiveData(vd.isTicketUse) : "+vd.isTicketUse);
                                AppController.Debug("HttpConnection - listLiveData(vd.ticketCount) : "+vd.ticketCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.ticketSet) : "+vd.ticketSet);
                                AppController.Debug("HttpConnection - listLiveData(vd.newTag) : "+vd.newTag);
                                AppController.Debug("HttpConnection - listLiveData(vd.thumnail_path) : "+vd.thumnail_path);
                                AppController.Debug("HttpConnection - listLiveData(vd.duration) : "+vd.duration);
                                AppController.Debug("HttpConnection - listLiveData(vd.price) : "+vd.price);
                                AppController.Debug("HttpConnection - listLiveData(vd.dragonCount) : "+vd.dragonCount);
                                AppController.Debug("HttpConnection - listLiveData(vd.allow_video_chat) : "+vd.allow_video_chat);

                                list.add(vd);
                            }

                            // Page 0 replaces the cached list for this type. Later pages are
                            // appended to the list returned by getLiveData(type) in arrival order.
                            if( offset == 0 ){
                                AppController.getInstance().setLiveData(type, list);
                            } else {
                                for( int i = 0; i < list.size(); i++ )
                                    AppController.getInstance().getLiveData(type).add(list.get(i));
                            }

                            // Unlike 3004, success here also carries offset in arg2, so the
                            // handler can tell a first page from a later one.
                            msg = handler.obtainMessage(3002, 1, offset, null);
                        } else {
                            msg = handler.obtainMessage(3002, 0, offset, null);
                        }
                    } else {
                        msg = handler.obtainMessage(3002, 0, offset, null);
                    }
                    handler.sendMessage(msg);
                } catch (UnsupportedEncodingException e) {
                    Message msg = handler.obtainMessage(3002, 0, offset, null);
                    handler.sendMessage(msg);
                } catch (JSONException e) {
                    e.printStackTrace();
                    Message msg = handler.obtainMessage(3002, 0, offset, null);
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - lisetLiveData(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                // Failure reports arg1 0 with the requested offset, the same as a failed parse.
                AppController.Debug("HttpConnection - listLiveData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listLiveData(onFailure(error)) : " + error.getMessage());

                Message msg = handler.obtainMessage(3002, 0, offset, null);
                handler.sendMessage(msg);
            }
        });
    }
}
