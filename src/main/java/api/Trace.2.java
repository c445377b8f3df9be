package api;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.AppController;
import app.core.LiveItem;
import app.core.Sticon;
import app.core.UserInfo;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/* ========================================================================
* API 클라이언트 (HttpConnection)
* ======================================================================== */
public class Trace {
    /**
     * Each path is appended to API_URLS[AppController.apiTypePosition] to form the request URL.
     */
    public static String LIVE_LIKE_ADD = "/Broadcast/RecommendBj";                // - 좋아요 추가
    public static String LIVE_PLAYER_ITEM_LIST = "/Item/PlayerList";              // - 아이템 리스트
    public static String LIVE_STICON_LIST = "/Broadcast/BroadcastEmoticonList";            // - 스티콘 리스트

    public static final String[] API_URLS = ApiConfig.API_URLS;
    /**
     * Each response parser declares its own local object, which hides this field, so parsing a
     * response never changes it.
     */
    public static JSONObject object = new JSONObject ();

    /**
     * Orders users by gold, highest first. It compares instead of subtracting, so large gold
     * values cannot overflow the result. Equal gold returns 0, so a stable sort keeps the order
     * left by earlier sorts.
     */
    private static final Comparator<UserInfo> goldComparator = new Comparator<UserInfo> () {
        @Override
        public int compare(UserInfo a, UserInfo b) {
            if (a.gold > b.gold)
                return -1;
            if (a.gold < b.gold)
                return 1;
            return 0;
        }
    };

    /**
     * Sends a like for the given broadcast and reports through message 3080. obj carries the
     * server's rslt_msg when the body is not empty.
     */
    public static void liveLike(final Handler callback, String vodKey, int pbKeyNumber) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        AppController.Debug ("HttpConnection - liveLike(vodKey) : " + vodKey);
        AppController.Debug ("HttpConnection - liveLike(pbKey) : " + pbKeyNumber);

        addJSONParams ("vod_key", vodKey);
        addJSONParams ("pb_key", pbKeyNumber);

        params.put ("params", encrypt ());
        // The response handler created below attaches to the calling thread's Looper, so a thread
        // without one gets one here. Looper.prepare throws if the thread already has a Looper,
        // hence the check.
        if (Looper.myLooper () == null)
            Looper.prepare ();
        // apiTypePosition must be a valid index into API_URLS, or this line throws before anything
        // is sent.
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_LIKE_ADD, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveLike(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    AppController.Debug ("HttpConnection - liveLike(response) : " + response);
                    if (response.length () > 0) {
                        JSONObject object = new JSONObject (response);
                        int result = object.getInt ("rslt_cd");
                        String resultMSG = object.getString ("rslt_msg");

                        AppController.Debug ("HttpConnection - liveLike(result) : " + result);
                        AppController.Debug ("HttpConnection - liveLike(resultMSG) : " + resultMSG);

                        // A server code of 0 is passed on as 1, which leaves arg1 0 for an empty
                        // body, a parse error or a failed request. Other server codes pass through
                        // unchanged.
                        result = result == 0 ? 1 : result;
                        Message message = callback.obtainMessage (3080, result, 0, resultMSG);
                        callback.sendMessage (message);
                    } else {
                        Message message = callback.obtainMessage (3080, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    // Because of this return, the fallback message below is sent only after a
                    // caught exception. UTF-8 is always supported, so in practice only a
                    // JSONException gets there.
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3080, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                // bytes may be null on a failed request. Otherwise it is decoded with the platform
                // default charset.
                AppController.Debug ("HttpConnection - liveLike(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveLike(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveLike(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3080, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads the item list for userType "A" or "B" and reports through message 3026, with arg1 1 on
     * success and 0 otherwise. "A" fills a new list, sorts it by storeCountComparator and then
     * puts it in place of giftItemData. "B" appends straight into the MAKE_ROOM items. Any other
     * userType parses the list but stores nothing, yet still reports 1.
     */
    public static void livePlayerItemList(final Handler callback, final String userType) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        addJSONParams ("user_type", userType);
        AppController.Debug ("HttpConnection - livePlayerItemList(userType) : " + userType);

        params.put ("params", encrypt ());

        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_PLAYER_ITEM_LIST, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - livePlayerItemList(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - livePlayerItemList(onSuccess(response)) : " + response);
                        JSONObject object = new JSONObject (response);
                        boolean result = object.getString ("rtv").equals ("true");
                        if (result) {
                            AppController.Debug ("HttpConnection - livePlayerItemList(result) : true");
                            String ret = object.getString ("ret");
                            // getString returns an embedded object as its JSON text, so ret parses
                            // here whether the server sends it as a string or as an object.
                            JSONObject jsonObject = new JSONObject (ret);
                            JSONArray itemList = jsonObject.getJSONArray ("item_list");
                            ArrayList<LiveItem> rItemData;
                            // Clearing happens before parsing. A parse error part way through
                            // leaves the gift list empty, or leaves the MAKE_ROOM items holding
                            // only the rows read so far.
                            if (userType.equals ("A")) {
                                rItemData = AppController.getInstance ().getItemDatas ().giftItemData;
                                rItemData.clear ();
                            } else if (userType.equals ("B")) {
                                rItemData = AppController.getInstance ().getMAKE_ROOM ().items;
                                rItemData.clear ();
                            }
                            ArrayList<LiveItem> fItemData = new ArrayList<LiveItem> ();
                            JSONObject item;
                            for (int index = 0; index < itemList.length (); index++) {
                                item = itemList.getJSONObject (index);
                                LiveItem fItem = new LiveItem ();
                                fItem.key = item.getInt ("item_key");
                                fItem.name = item.getString ("it_name");
                                fItem.liveItemType = 3;
                                fItem.periodType = item.getString ("it_type");
                                fItem.period = item.getInt ("it_cnt");
                                fItem.itemGroupKey = item.getInt ("spg_key");
                                fItem.isBroadcastUse = item.getString ("sie_use_live");
                                fItem.isViewerUse = item.getString ("sie_use_viewer");
                                // it_app_img is joined to getMainURL() as it stands, with no
                                // separator added.
                                fItem.imgPath = AppController.getInstance ().getMainURL () + item.getString ("it_app_img");

                                fItem.itemGroupName = item.getString ("spg_title");

                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem)_____" + index + "_____");
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.key) : " + fItem.key);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.liveItemType) : " + fItem.liveItemType);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.periodType) : " + fItem.periodType);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.period) : " + fItem.period);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.itemGroupKey) : " + fItem.itemGroupKey);
                                AppController.Debug ("HttpConnection - livePlayerItemList(fItem.imgPath) : " + fItem.imgPath);
                                if (userType.equals ("B")) {
                                    fItem.itemGroupName = item.getString ("spg_title");
                                    fItem.groupCount = item.getInt ("spg_cnt");
                                    // If several rows have key 8, the last one is kept as
                                    // listUpItem.
                                    if (fItem.key == 8)
                                        AppController.getInstance ().getMAKE_ROOM ().listUpItem = fItem;

                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.itemGroupName) : " + fItem.itemGroupName);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.groupCount) : " + fItem.groupCount);
                                } else {
                                    // A JSON null or any non-object user_item leaves the counts at
                                    // the LiveItem defaults. A missing user_item key throws, which
                                    // fails the whole list with arg1 0.
                                    Object user_item = item.get ("user_item");
                                    if (user_item instanceof JSONObject) {
                                        JSONObject user_item_item = (JSONObject) user_item;
                                        fItem.totalCount = user_item_item.getInt ("ui_cnt");
                                        fItem.storeCount = user_item_item.getInt ("ui_store_cnt");
                                        fItem.presentCount = user_item_item.getInt ("ui_present_cnt");
                                        fItem.missionCount = user_item_item.getInt ("ui_mission_cnt");
                                        fItem.isUse = user_item_item.getBoolean ("ui_limit_date_boolean");
                                    }
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.totalCount) : " + fItem.totalCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.storeCount) : " + fItem.storeCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.missionCount) : " + fItem.missionCount);
                                    AppController.Debug ("HttpConnection - livePlayerItemList(fItem.isUse) : " + fItem.isUse);
                                }

                                if (userType.equals ("A")) {
                                    fItemData.add (fItem);
                                } else if (userType.equals ("B")) {
                                    AppController.getInstance ().getMAKE_ROOM ().items.add (fItem);
                                }
                            }

                            if (userType.equals ("A")) {
                                Collections.sort (fItemData, storeCountComparator);
                                AppController.getInstance ().getItemDatas ().giftItemData = fItemData;
                            }

                            Message message = callback.obtainMessage (3026, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            Message message = callback.obtainMessage (3026, 0, 0, null);
                            callback.sendMessage (message);
                        }

                    } else {
                        Message message = callback.obtainMessage (3026, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3026, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - livePlayerItemList(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3026, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads stickers for a broadcast and reports through message 3024. arg1 is 1 when the list is
     * stored. It is -1 when rslt_cd is not 0, with rslt_msg as obj and an empty list stored. It is
     * 0 for an empty body, a parse error or a failed request, and then the stored list is left as
     * it was.
     */
    public static void liveSticonList(final Handler callback, String vodKey) {
        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        addJSONParams ("vod_key", vodKey);

        params.put ("params", encrypt ());
        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (API_URLS[AppController.apiTypePosition] + LIVE_STICON_LIST, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveSticonList(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - liveSticonList(onSuccess(response)) : " + response);
                        JSONObject object = new JSONObject (response);
                        int resultCode = object.getInt ("rslt_cd");
                        ArrayList<Sticon> sticons = new ArrayList<> ();
                        if (resultCode == 0) {
                            AppController.Debug ("HttpConnection - liveSticonList(result) : true");
                            JSONObject result_set = object.getJSONObject ("rslt_set");

                            AppController.Debug ("HttpConnection - liveSticonList(emoticon_list)_isNull : " + result_set.isNull ("emoticon_list"));
                            // isNull is true both for a missing key and for a JSON null, so either
                            // case stores an empty list and still reports success.
                            if (!result_set.isNull ("emoticon_list")) {
                                JSONArray resultArray = result_set.getJSONArray ("emoticon_list");
                                AppController.Debug ("HttpConnection - liveSticonList(resultArray)_size : " + resultArray.length ());
                                JSONObject resultObject;
                                Sticon sticonData;
                                for (int index = 0; index < resultArray.length (); index++) {
                                    resultObject = resultArray.getJSONObject (index);
                                    sticonData = new Sticon ();
                                    sticonData.key = resultObject.getInt ("sti_key");
                                    sticonData.img_thum = resultObject.getString ("sti_web_thum");
                                    sticonData.img_path = resultObject.getString ("sti_web_img");

                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData)_____" + index + "_____");
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.key) : " + sticonData.key);
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.img_thum) : " + sticonData.img_thum);
                                    AppController.Debug ("HttpConnection - liveSticonList(sticonData.img_path) : " + sticonData.img_path);

                                    // When the user's isAdult text is "false", entries marked
                                    // is_adult "Y" are dropped after they have been logged. Any
                                    // other isAdult value keeps them.
                                    if (AppController.getInstance ().getUserData ().isAdult.equals ("false")) {
                                        if (resultObject.getString ("is_adult").equals ("Y")) {
                                            continue;
                                        }
                                    }
                                    sticons.add (sticonData);
                                }
                            }
                            AppController.getInstance ().setSticonDatas (sticons);
                            Message message = callback.obtainMessage (3024, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            String resultMessage = object.getString ("rslt_msg");
                            AppController.getInstance ().setSticonDatas (sticons);

                            Message message = callback.obtainMessage (3024, -1, 0, resultMessage);
                            callback.sendMessage (message);
                        }
                    } else {
                        Message message = callback.obtainMessage (3024, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3024, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveSticonList(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3024, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }

    /**
     * Loads the user list for a broadcast, with vodKey carried in the URL rather than in the
     * request fields. Reports through message 3021, with arg1 1 when the server result is 1 and 0
     * otherwise. type picks whether the list goes to the current live data or to MAKE_ROOM. Any
     * other type stores nothing but still reports 1.
     */
    public static void liveUser(final Handler callback, String vodKey, final int type) {
        AppController.Debug ("HttpConnection - liveUser(videoData.vodKey) : " + vodKey);
        AppController.Debug ("HttpConnection - liveUser(url) : " + getLiveUserURL () + vodKey);
        AppController.Debug ("HttpConnection - liveUser(type) : " + type);

        AsyncHttpClient client = getClient ();
        RequestParams params = getParams ();

        params.put ("params", encrypt ());
        if (Looper.myLooper () == null)
            Looper.prepare ();
        client.post (getLiveUserURL () + vodKey, params, new AsyncHttpResponseHandler () {
            @Override
            public void onSuccess(int i, Header[] headers, byte[] bytes) {
                AppController.Debug ("HttpConnection - liveUser(onSuccess())");
                try {
                    String response = new String (bytes, "UTF-8");
                    if (response.length () > 0) {
                        AppController.Debug ("HttpConnection - liveUser(onSuccess(response)) : " + response);
                        JSONObject returnObject = new JSONObject (response);

                        int result = returnObject.getInt ("result");
                        if (result == 1) {
                            ArrayList<UserInfo> returnData = new ArrayList<UserInfo> ();
                            JSONObject userObject;
                            HashMap<Integer, Boolean> data_HM = new HashMap<Integer, Boolean> ();
                            JSONArray returnArray = returnObject.getJSONArray ("user_list");
                            for (int index = 0; index < returnArray.length (); index++) {
                                UserInfo data = new UserInfo ();
                                userObject = returnArray.getJSONObject (index);
                                data.nickName = userObject.getString ("nick");
                                data.key = userObject.getInt ("user_key");
                                data.manager = userObject.getInt ("pl_manage_level");
                                data.managerName = userObject.getString ("pl_manage_level_name");
                                data.bjFanGrade = userObject.getInt ("pl_level");
                                data.bjFanGradeName = userObject.getString ("pl_level_name");
                                // gold is the sum of the two cash fields, for example 1200
                                // cumulative plus 300 for the day gives 1500. It drives both the
                                // sort and the ranks.
                                data.gold = userObject.getInt ("cumulative_cash") + userObject.getInt ("oneday_cash");
                                // The profile path is the base image path with the user key
                                // appended, so key 42 gives the base path followed by "42".
                                data.profilePath = AppController.getInstance ().getBaseImgPath () + data.key;
                                data.totalGrade = userObject.getInt ("u_level");
                                data.totalGradeName = userObject.getString ("u_level_name");

                                // JSONObject.getString turns a JSON null into the text "null", so
                                // these names are checked for that text and blanked.
                                if (data.managerName.equals ("null"))
                                    data.managerName = "";
                                if (data.bjFanGradeName.equals ("null"))
                                    data.bjFanGradeName = "";
                                if (data.totalGradeName.equals ("null"))
                                    data.totalGradeName = "";

                                AppController.Debug ("HttpConnection - liveUser(data.bjFanGrade) : " + data.bjFanGrade);
                                AppController.Debug ("HttpConnection - liveUser(data.nickName ) : " + data.nickName);
                                AppController.Debug ("HttpConnection - liveUser(data.key ) : " + data.key);
                                AppController.Debug ("HttpConnection - liveUser(data.manager ) : " + data.manager);
                                AppController.Debug ("HttpConnection - liveUser(data.managerName ) : " + data.managerName);
                                AppController.Debug ("HttpConnection - liveUser(data.totalGrade ) : " + data.totalGrade);
                                AppController.Debug ("HttpConnection - liveUser(data.totalGradeName ) : " + data.totalGradeName);
                                AppController.Debug ("HttpConnection - liveUser(data.gold ) : " + data.gold);
                                AppController.Debug ("HttpConnection - liveUser(data.profilePath ) : " + data.profilePath);

                                // The broadcasting user's own row is left out of the broadcast
                                // list.
                                if (type == AppController.LIVE_USER_LIST_BROADCAST && data.key == AppController.getInstance ().getUserData ().key) {
                                    continue;
                                }
                                // A level 90 row for the current user marks them as a manager of
                                // the live being watched. In the broadcast list their row was
                                // already skipped above, so this never applies there.
                                if (data.key == AppController.getInstance ().getUserData ().key) {
                                    if (data.manager == 90)
                                        AppController.getInstance ().getCurrentLiveData ().isManager = true;
                                }
                                if (data.manager == 99) {
                                    data.managerName = "BJ";
                                }
                                // 이미 추가된 사용자는 건너뛴다
                                if (data_HM.get (data.key) != null && data_HM.get (data.key))
                                    continue;
                                AppController.Debug ("HttpConnection - liveUser(data_HM.key) : " + data.key);
                                // Only the first row for each user key is kept, because data_HM
                                // records the key once the row is added.
                                returnData.add (data);
                                data_HM.put (data.key, true);
                            }
                            // Collections.sort is stable, so the last of these three sorts sets
                            // the main order. Users are ordered by gold, ties keep the fan grade
                            // order, and ties there keep the total grade order. Changing the order
                            // of these calls changes which key wins.
                            Collections.sort (returnData, totalGradeComparator);
                            Collections.sort (returnData, fanGradeComparator);
                            Collections.sort (returnData, goldComparator);
                            // Level 90 rows are moved to the front first and level 99 rows second,
                            // so the level 99 rows end up ahead of them. With zero or one row
                            // there is nothing to move.
                            if (returnData.size () > 1) {
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).manager == 90) {
                                        UserInfo manager = returnData.get (index);
                                        returnData.remove (index);
                                        returnData.add (0, manager);
                                    }
                                }
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).manager == 99) {
                                        UserInfo bj = returnData.get (index);
                                        returnData.remove (index);
                                        returnData.add (0, bj);
                                    }
                                }
                            }
                            int rank = 1;
                            if (type == AppController.LIVE_USER_LIST_BROADCAST) {
                                AppController.getInstance ().getMAKE_ROOM ().giftSendUserDatas.clear ();
                                // Broadcast ranks are the position in the full sorted list, so
                                // rows moved to the front are counted too. With a level 99 row at
                                // index 0 and a level 90 row at index 1, the first other giver at
                                // index 2 gets rank 3. Rows with no gold are left out of
                                // giftSendUserDatas.
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).gold > 0) {
                                        returnData.get (index).rank = index + 1;
                                        AppController.getInstance ().getMAKE_ROOM ().giftSendUserDatas.add (returnData.get (index));
                                    }
                                }
                            } else {
                                // Watch ranks count only the other users with gold above 0. For
                                // level 99, level 90, 800 gold, 500 gold and 0 gold, the last
                                // three get rank 1, rank 2 and "-". Level 90 and 99 rows with no
                                // gold also get "-".
                                for (int index = 0; index < returnData.size (); index++) {
                                    if (returnData.get (index).gold == 0) {
                                        returnData.get (index).rankString = "-";
                                    }
                                    if (returnData.get (index).manager != 99 && returnData.get (index).manager != 90 && returnData.get (index).gold > 0) {
                                        returnData.get (index).rank = rank;
                                        rank++;
                                    }
                                }
                            }

                            // This total is the server's count, not returnData.size(). The list
                            // drops duplicates and, for the broadcast list, the current user.
                            int totalCount = returnObject.getInt ("user_total_count");

                            if (type == AppController.LIVE_USER_LIST_WATCH) {
                                AppController.getInstance ().getCurrentLiveData ().totalUserCount = totalCount;
                                AppController.getInstance ().getCurrentLiveData ().userDatas = returnData;
                            } else if (type == AppController.LIVE_USER_LIST_BROADCAST) {
                                AppController.getInstance ().getMAKE_ROOM ().totalUserCount = totalCount;
                                AppController.getInstance ().getMAKE_ROOM ().userDatas = returnData;
                            }

                            Message message = callback.obtainMessage (3021, 1, 0, null);
                            callback.sendMessage (message);
                        } else {
                            Message message = callback.obtainMessage (3021, 0, 0, null);
                            callback.sendMessage (message);
                        }
                    } else {
                        Message message = callback.obtainMessage (3021, 0, 0, null);
                        callback.sendMessage (message);
                    }
                    return;
                } catch (UnsupportedEncodingException e) {
                } catch (JSONException e) {
                    e.printStackTrace ();
                }
                Message message = callback.obtainMessage (3021, 0, 0, null);
                callback.sendMessage (message);
            }

            @Override
            public void onFailure(int i, Header[] headers, byte[] bytes, Throwable throwable) {
                AppController.Debug ("HttpConnection - liveUser(onFailure(responseBody)) : " + (bytes == null ? "" : new String (bytes, 0, bytes.length)));
                AppController.Debug ("HttpConnection - liveUser(onFailure(statusCode)) : " + i);
                AppController.Debug ("HttpConnection - liveUser(onFailure(error)) : " + throwable.getMessage ());

                Message message = callback.obtainMessage (3021, 0, 0, null);
                callback.sendMessage (message);
            }
        });
    }
}
