package app.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.AppController;
import app.core.SearchLiveItem;
import app.core.ThemeInfo;
import app.config.ApiConfig;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static request helpers. Each method posts one encrypted request and reports the outcome to the
 * given Handler as a Message whose arg1 is 1 on success and 0 on any failure.
 */
public class HttpConnection {
    public static final String[] API_URLS = ApiConfig.API_URLS;

    public static String LIVE_INFO = "/Broadcast/BroadcastVodInfo";

    public static JSONObject object = new JSONObject();

    // ////////////////////////////////////////////////////////
    // 다시보기
    // ////////////////////////////////////////////////////////
    public static String LIST_VOD_REPLAY = "/Plist/VodList";

    /**
     * Fetches one page of replay videos for theme cate starting at offset, caches it in
     * AppController and posts what 3003.
     */
    public static void listVodData(final Handler resultHandler, final int cate, final int offset, int limit, String sort, String vtype) {
        AppController.Debug("HttpConnection - listVodData(cate) : " + cate);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        // The cate field is always sent as 0. The caller's cate goes out as theme_code and also
        // keys the cached list.
        addJSONParams("cate", 0);
        addJSONParams("theme_code", cate);
        addJSONParams("offset", offset);
        addJSONParams("limit", limit);
        addJSONParams("v_type", vtype);
        addJSONParams("search_sort", sort);

        AppController.Debug("HttpConnection - listVodData(inputData(cate)) : " + cate);
        AppController.Debug("HttpConnection - listVodData(inputData(offset)) : " + offset);
        AppController.Debug("HttpConnection - listVodData(inputData(limit)) : " + limit);
        AppController.Debug("HttpConnection - listVodData(inputData(vodType)) : " + vtype);
        AppController.Debug("HttpConnection - listVodData(inputData(sort)) : " + sort);

        // apiTypePosition must index inside API_URLS, and it selects the base URL that the path is
        // appended to.
        String url = API_URLS[AppController.apiTypePosition] + LIST_VOD_REPLAY;
        // encrypt() is called after all the addJSONParams calls above and its result is sent as
        // the "params" field, so new fields must be added before this line.
        params.put("params", HttpConnection.encrypt());
        // The anonymous response handler below is created on this thread. A thread without a
        // Looper gets one prepared here first.
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - listVodData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    // An empty body is treated the same as an rtv other than "true": a failure
                    // message with arg1 0.
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - listVodData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            AppController.Debug("HttpConnection - listVodData(onSuccess(rtv))__________true");

                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - listVodData(onSuccess(data))__________\n : " + data);

                            // ret holds the payload as a JSON document in string form, so it is
                            // parsed a second time. total_count is only logged, not stored.
                            json = new JSONObject(data);
                            AppController.Debug("HttpConnection - listVodData(onSuccess(totalDataCount)) : " + json.getInt("total_count"));

                            JSONArray lists = json.getJSONArray("List");
                            AppController.Debug("HttpConnection - listVodData(onSuccess(lists.length()) : " + lists.length());

                            ArrayList<SearchLiveItem> videoDatas = new ArrayList<>();
                            for (int i = 0; i < lists.length(); i++) {
                                JSONObject sr = lists.getJSONObject(i);
                                SearchLiveItem vd = new SearchLiveItem();
                                AppController.Debug("HttpConnection(listVodData)--" + i + " -----------------------------");
                                vd.key = sr.getString("vod_key");
                                vd.siteKey = sr.getInt("site_key");
                                vd.bjKey = sr.getInt("user_key");
                                vd.bjNick = sr.getString("u_nick");
                                vd.title = sr.getString("v_subject");
                                vd.thumPath = sr.getString("v_vod_img");
                                vd.vod_url = sr.getString("v_vod_url");
                                vd.type = sr.getString("v_type");
                                vd.price = sr.getString("v_price");
                                vd.adult = sr.getString("v_adult_state");
                                vd.pgState = sr.getString("v_pg_state");
                                vd.likeCount = sr.getString("vi_recommend_cnt");
                                vd.passWord = sr.getString("v_secert");
                                // Both counts arrive as strings. vi_viewer_cnt is parsed into
                                // stackUserCount, while vi_visit_cnt below stays text in
                                // viewCount.
                                vd.stackUserCount = Integer.parseInt(sr.getString("vi_viewer_cnt"));
                                vd.grade = Integer.parseInt(sr.getString("v_panview_level"));
                                vd.quality = sr.getString("v_quality_type");
                                vd.viewCount = sr.getString("vi_visit_cnt");
                                vd.newTag = sr.getInt("reg_diff");
                                vd.thumnail_path = sr.getString("thumbnail");
                                vd.duration = AppController.getDuration(sr.getString("vi_runtime"));
                                vd.date = sr.getString("v_reg_date");
                                // isNull is true both when the key is absent and when it is JSON
                                // null. In either case the field keeps its SearchLiveItem default,
                                // and the same holds for the optional fields below.
                                if (!sr.isNull("gift_dragon_gold")) {
                                    vd.dragonCount = sr.getInt("gift_dragon_gold");
                                }
                                // The check runs against the whole ret text, not this item. Once
                                // any item carries v_youtube_yn, the key is read from every item.
                                // isYoutube stays at its default unless the value is exactly "Y".
                                if (data.contains("v_youtube_yn")) {
                                    if (sr.getString("v_youtube_yn").equals("Y"))
                                        vd.isYoutube = true;
                                }
                                if (!sr.isNull("full_vod_key")) {
                                    vd.fullVodKey = sr.getString("full_vod_key");
                                }
                                if (!sr.isNull("vi_device_type")) {
                                    vd.deviceType = sr.getInt("vi_device_type");
                                }
                                if (!sr.isNull("v_allow_video_chat")) {
                                    vd.allow_video_chat = sr.getString("v_allow_video_chat");
                                }
                                videoDatas.add(vd);

                                AppController.Debug("HttpConnection - listVodData(vd.key) : " + vd.key);
                                AppController.Debug("HttpConnection - listVodData(vd.type) : " + vd.type);
                                AppController.Debug("HttpConnection - listVodData(vd.stackUserCount) : " + vd.stackUserCount);
                                AppController.Debug("HttpConnection - listVodData(vd.viewCount) : " + vd.viewCount);
                                AppController.Debug("HttpConnection - listVodData(vd.newTag) : " + vd.newTag);
                                AppController.Debug("HttpConnection - listVodData(vd.thumnail_path) : " + vd.thumnail_path);
                            }
                            // A first page (offset 0) replaces the cached list for cate. Any other
                            // offset appends to the list already stored under cate, so it relies
                            // on an earlier offset-0 call having stored one, and pages are
                            // appended in the order their responses arrive.
                            if (offset == 0) AppController.getInstance().setVodData(cate, videoDatas);
                            else {
                                for (int i = 0; i < videoDatas.size(); i++) {
                                    AppController.getInstance().getVodData(cate).add(videoDatas.get(i));
                                }
                            }
                            // what is 3003, arg1 is 1 for success, and arg2 echoes offset so the
                            // receiver can tell a first page from a later one. Each handled
                            // outcome below sends exactly one such message with arg1 0.
                            resultHandler.sendMessage(resultHandler.obtainMessage(3003, 1, offset, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                // A null body is logged as an empty string. A non-null body is decoded with the
                // platform default charset, for logging only.
                AppController.Debug("HttpConnection - listVodData(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - listVodData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listVodData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3003, 0, offset, null));
            }
        });
    }

    // ////////////////////////////////////////////////////
    // 라이브 정보
    // ///////////////////////////////////////////////////
    public static void liveData(final Handler resultHandler, String cateKey) {
        // Loads one broadcast's details, keyed by cateKey and sent as vod_key, into
        // AppController's current live item. Posts what 3020 with arg2 always 0.
        AppController.Debug("HttpConnection - liveData(cateKey) : " + cateKey);

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        addJSONParams("vod_key", cateKey);

        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition] + LIVE_INFO, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - liveData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - liveData(onSuccess(data))__________\n : " + data);

                            // The Info fields overwrite the current live item in place rather than
                            // building a new one. If parsing fails partway, fields set before the
                            // failure keep their new values.
                            JSONObject info = new JSONObject(data).getJSONObject("Info");
                            // The mapping here is the reverse of listVodData: viewCount takes
                            // vi_viewer_cnt as text, and stackUserCount takes vi_visit_cnt as an
                            // int.
                            AppController.getInstance().getCurrentLiveData().title = info.getString("v_subject");
                            AppController.getInstance().getCurrentLiveData().bjNick = info.getString("u_nick");
                            AppController.getInstance().getCurrentLiveData().viewCount = info.getString("vi_viewer_cnt");
                            AppController.getInstance().getCurrentLiveData().stackUserCount = info.getInt("vi_visit_cnt");

                            AppController.Debug("HttpConnection - liveData(onSuccess(title)) : " + AppController.getInstance().getCurrentLiveData().title);
                            AppController.Debug("HttpConnection - liveData(onSuccess(bjNick)) : " + AppController.getInstance().getCurrentLiveData().bjNick);
                            AppController.Debug("HttpConnection - liveData(onSuccess(viewCount)) : " + AppController.getInstance().getCurrentLiveData().viewCount);
                            AppController.Debug("HttpConnection - liveData(onSuccess(stackUserCount)) : "
                                    + AppController.getInstance().getCurrentLiveData().stackUserCount);
                            resultHandler.sendMessage(resultHandler.obtainMessage(3020, 1, 0, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - lisetLiveData(onFailure(responseBody)) : " + ((responseBody != null) ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - listLiveData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listLiveData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3020, 0, 0, null));
            }
        });
    }

    public static String LIST_RANK = "/Plist/RankUncommonList";

    /**
     * Loads the rank themes with their videos, replaces the stored rank list, and posts what 3005
     * with arg2 always 0.
     */
    public static void listRankData(final Handler resultHandler) {
        AppController.Debug("HttpConnection - listRankData()");

        AsyncHttpClient client = getClient();
        RequestParams params = getParams();

        // This request adds no fields with addJSONParams before encrypt().
        params.put("params", HttpConnection.encrypt());
        if (Looper.myLooper() == null) Looper.prepare();
        client.post(API_URLS[AppController.apiTypePosition] + LIST_RANK, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - listRankData(onSuccess())");
                try {
                    String jsonText = new String(responseBody, "UTF-8");
                    if (jsonText.length() > 0) {
                        AppController.Debug("HttpConnection - listRankData(onSuccess())");
                        JSONObject json = new JSONObject(jsonText);

                        if (json.getString("rtv").equals("true")) {
                            AppController.Debug("HttpConnection - listRankData(onSuccess(rtv))__________true");

                            String data = json.getString("ret");
                            AppController.Debug("HttpConnection - listRankData(onSuccess(data))__________\n : " + data);

                            json = new JSONObject(data);
                            JSONArray UncommonLists = json.getJSONArray("uncommon");

                            ArrayList<ThemeInfo> UncommonDatas = new ArrayList<>();
                            for (int i = 0; i < UncommonLists.length(); i++) {
                                ThemeInfo uc_data = new ThemeInfo();

                                JSONObject uncommon = UncommonLists.getJSONObject(i);

                                uc_data.key = uncommon.getString("sr_key");
                                uc_data.siteKey = uncommon.getString("site_key");
                                uc_data.title = uncommon.getString("sr_app_title");
                                // Only carriage returns are stripped from the title; other
                                // whitespace is kept.
                                uc_data.title = uc_data.title.replace("\r", "");
                                // Image fields arrive as paths and are prefixed with
                                // IMAGE_MAIN_URL. For example, a path "a.png" becomes
                                // IMAGE_MAIN_URL + "a.png".
                                uc_data.titleImage = AppController.IMAGE_MAIN_URL
                                        + uncommon.getString("sr_app_title_img");
                                uc_data.titleBackImage = AppController.IMAGE_MAIN_URL
                                        + uncommon.getString("sr_app_title_bg");
                                uc_data.content = uncommon.getString("sr_content");
                                uc_data.date = uncommon.getString("sr_reg_date");

                                AppController.Debug("HttpConnection - listRankData(uc_data.title)" + uc_data.title);
                                AppController.Debug("HttpConnection - listRankData(uc_data.titleImage)" + uc_data.titleImage);
                                AppController.Debug("HttpConnection - listRankData(uc_data.titleBackImage)" + uc_data.titleBackImage);

                                JSONArray videoDatas = uncommon.getJSONArray("List");
                                AppController.Debug("HttpConnection - listRankData(videoDatas)__________size : " + videoDatas.length());
                                for (int j = 0; j < videoDatas.length(); j++) {
                                    JSONObject sr = videoDatas.getJSONObject(j);
                                    SearchLiveItem vd = new SearchLiveItem();
                                    // childCount counts every video in the theme, so it can exceed
                                    // the three slots filled in videoDatas.
                                    uc_data.childCount++;

                                    vd.key = sr.getString("vod_key");
                                    vd.siteKey = sr.getInt("site_key");
                                    vd.type = sr.getString("v_type");
                                    vd.bjKey = sr.getInt("user_key");
                                    vd.bjNick = sr.getString("u_nick");
                                    vd.title = sr.getString("v_subject");
                                    vd.thumPath = sr.getString("v_vod_img");
                                    vd.vod_url = sr.getString("v_vod_url");
                                    vd.price = sr.getString("v_price");
                                    vd.adult = sr.getString("v_adult_state");
                                    vd.pgState = sr.getString("v_pg_state");
                                    vd.viewCount = sr.getString("vi_viewer_cnt");
                                    vd.likeCount = sr.getString("vi_recommend_cnt");

                                    // As in listVodData, this checks the whole ret text, so once
                                    // any video has the key it is read from every video.
                                    if (data.contains("v_youtube_yn")) {
                                        if (sr.getString("v_youtube_yn").equals("Y"))
                                            vd.isYoutube = true;
                                    }

                                    if (!sr.isNull("full_vod_key")) {
                                        vd.fullVodKey = sr.getString("full_vod_key");
                                    }

                                    if (!sr.isNull("vi_device_type")) {
                                        vd.deviceType = sr.getInt("vi_device_type");
                                    }

                                    if (!sr.isNull("v_allow_video_chat")) {
                                        vd.allow_video_chat = sr.getString("v_allow_video_chat");
                                    }

                                    AppController.Debug("HttpConnection - listRankData(vd.thumPath) : " + vd.thumPath);
                                    // only the first three videos are kept per theme
                                    if (j < 3) {
                                        uc_data.videoDatas[j] = vd;
                                    }
                                }
                                UncommonDatas.add(uc_data);
                            }
                            // Replaces the whole stored rank list on each successful call. On any
                            // failure the previous list is left as it was.
                            AppController.getInstance().setListRankData(UncommonDatas);

                            resultHandler.sendMessage(resultHandler.obtainMessage(3005, 1, 0, null));
                        } else {
                            resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                        }
                    } else {
                        resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                    }
                } catch (UnsupportedEncodingException e) {
                    resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                } catch (JSONException e) {
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
                }
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController
                        .Debug("HttpConnection - listRankData(onFailure(responseBody)) : "
                                + ((responseBody != null) ? new String(responseBody, 0,
                                responseBody.length) : ""));
                AppController.Debug("HttpConnection - listRankData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - listRankData(onFailure(error)) : " + error.getMessage());
                resultHandler.sendMessage(resultHandler.obtainMessage(3005, 0, 0, null));
            }
        });
    }
}
