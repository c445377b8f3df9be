package app.api;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import cz.msebera.android.httpclient.Header;
import app.core.Sticon;
import app.core.LiveItem;
import app.core.GiftBundle;
import app.core.ShopItem;
import app.core.AppController;
import java.io.UnsupportedEncodingException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helpers for the live-broadcast API calls. Each call posts to the base URL chosen by
 * AppController.apiTypePosition and reports back through the given Handler with exactly one
 * Message. arg1 is 1 on success and 0 on any failure.
 */
public class HttpConnection {

    /**
     * AppController.apiTypePosition indexes this array on every request, so it must stay within
     * its bounds.
     */
    public static final String[] API_URLS = app.config.ApiConfig.API_URLS;

    /**
     * These paths are appended directly to an entry of API_URLS, so each one keeps its leading
     * slash.
     */
    public static String FAVORITE_UPDATE = "/User/UserFavoriteProc";
    public static String LIVE_EFFECT_ITEM_LIST = "/Item/PlayerWeaponList";
    public static String LIVE_GIFT_STICON_LIST = "/Item/PlayerSticonList";

    public static String LIVE_ITEM_LIST = "/Broadcast/BroadcastItemList";



    public static JSONObject object = new JSONObject();

    // Sorts sticons by count, highest first
    private static final Comparator<Sticon> countComparator = new Comparator<Sticon>() {
        private final Collator collator = Collator.getInstance();

        @Override
        public int compare(Sticon first, Sticon second) {
            int count = first.count;
            int count1 = second.count;
            // Ties return 0, and Collections.sort is stable, so sticons with equal counts keep the
            // server's order. Counts 0, 3, 1, 3 end up as 3, 3, 1, 0.
            return count > count1 ? -1 : count < count1 ? 1 : 0;
        }
    };


    /**
     * Fetches the gift item groups, builds a GiftBundle and replaces the app-wide one with it.
     * Replies with what 3022.
     */
    public static void liveEffectItemList(final Handler callback){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();
        params.put("params", encrypt());

        // The response handler built in the post call below attaches to the calling thread's
        // Looper, so one has to exist first. Looper.prepare() throws if the thread already has
        // one, hence the check.
        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_EFFECT_ITEM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveEffectItemList(onSuccess())");

                String response = "";
                try {
                    // A null body would throw here outside both catch clauses; an empty body skips
                    // parsing and falls through to the failure message.
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveEffectItemList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        // getString coerces the value, so both a JSON true and the string "true"
                        // pass. Any other value falls through to the failure message.
                        String result = json.getString("rtv");
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - liveEffectItemList(result) : " + "true");

                            GiftBundle data = new GiftBundle();

                            String ret = json.getString("ret");
                            // "ret" holds the payload, parsed again as its own object; getString
                            // also returns an embedded object as JSON text, so either form parses.
                            JSONObject retData = new JSONObject(ret);

                            // get() throws if "p_items" is absent, which fails the whole call. A
                            // present but non-object value just leaves p_Item unassigned.
                            Object item = retData.get("p_items");

                            if( item instanceof JSONObject){

                                JSONObject o = (JSONObject) item;
                                LiveItem pItem = new LiveItem();
                                pItem.key = o.getInt("sg_key");
                                // Type codes used in this bundle: 2 for the p item, 0 for f items,
                                // 1 for m items.
                                pItem.liveItemType = 2;
                                pItem.name = o.getString("sg_name");
                                // Image paths arrive relative and are prefixed with the main URL.
                                pItem.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                pItem.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.key) : " + pItem.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.liveItemType) : " + pItem.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.name) : " + pItem.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.imgPath) : " + pItem.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(pItem.goldValue) : " + pItem.goldValue);

                                data.p_Item = pItem;
                            }

                            // Unlike p_items, both "f_items" and "m_items" are required arrays; a
                            // missing one throws and the call reports failure.
                            JSONArray fItem = retData.getJSONArray("f_items");
                            for(int i = 0; i < fItem.length(); i ++){

                                JSONObject o = fItem.getJSONObject(i);
                                LiveItem fItems = new LiveItem();
                                fItems.key = o.getInt("sg_key");
                                fItems.liveItemType = 0;
                                fItems.name = o.getString("sg_name");
                                fItems.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                fItems.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(fItem)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.key) : " + fItems.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.liveItemType) : " + fItems.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.name) : " + fItems.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.imgPath) : " + fItems.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(fItem.goldValue) : " + fItems.goldValue);

                                data.f_Items.add(fItems);
                                // t_Items collects every f and m item so it can be sorted as one
                                // list; f_Items and m_Items keep server order.
                                data.t_Items.add(fItems);
                            }

                            JSONArray mItem = retData.getJSONArray("m_items");
                            for(int i = 0; i < mItem.length(); i ++) {

                                JSONObject o = mItem.getJSONObject(i);
                                LiveItem mItems = new LiveItem();
                                mItems.key = o.getInt("sg_key");
                                mItems.liveItemType = 1;
                                mItems.name = o.getString("sg_name");
                                mItems.imgPath = AppController.getInstance().getMainURL() + o.getString("sg_app_img");
                                mItems.goldValue = o.getInt("sg_gold");

                                AppController.Debug("HttpConnection - liveEffectItemList(mItem)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.key) : " + mItems.key);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.liveItemType) : " + mItems.liveItemType);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.name) : " + mItems.name);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.imgPath) : " + mItems.imgPath);
                                AppController.Debug("HttpConnection - liveEffectItemList(mItem.goldValue) : " + mItems.goldValue);

                                data.m_Items.add(mItems);
                                data.t_Items.add(mItems);
                            }

                            Collections.sort(data.t_Items, goldValueComparator);

                            // The bundle is stored before the success message goes out, so the
                            // receiver can read it straight away.
                            AppController.getInstance().setItemDatas(data);

                            Message msg = callback.obtainMessage(3022, 1, 0, null);
                            callback.sendMessage(msg);

                            // Returning here keeps the shared failure message below from also
                            // being sent.
                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Reached for an empty body, a non-true rtv or a JSON error.
                Message msg = callback.obtainMessage(3022, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3022, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Always sends mode "add" with vod_key 0, keyed only by pbkey. Replies with what 3108; obj
     * carries the server's "ret" text when the response parsed.
     */
    public static void liveFavoriteUpdate(final Handler callback, int pbkey){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        AppController.Debug("HttpConnection - vodFavoriteUpdate(pbkey) : " + pbkey);

        addJSONParams("mode", "add");
        addJSONParams("vod_key", 0);
        addJSONParams("pb_key", pbkey);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + FAVORITE_UPDATE, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - vodFavoriteUpdate(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");
                    AppController.Debug("HttpConnection - vodFavoriteUpdate(response) : " + response);

                    if(response.length() > 0){
                        JSONObject json = new JSONObject(response);
                        String result = json.getString("rtv");
                        // "ret" is read before rtv is checked, so a response without it counts as
                        // a parse failure and obj is null even when rtv is true.
                        String ret = json.getString("ret");

                        AppController.Debug("HttpConnection - vodFavoriteUpdate(result) : " + result);

                        // Both outcomes pass "ret" back so the receiver can show the server's
                        // message either way.
                        if(result.equals("true")){
                            Message msg = callback.obtainMessage(3108, 1, 0, ret);
                            callback.sendMessage(msg);
                            return;
                        } else {
                            Message msg = callback.obtainMessage(3108, 0, 0, ret);
                            callback.sendMessage(msg);
                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                // Only reached on an empty body or a parse error; obj is null here, unlike the rtv
                // branches.
                Message msg = callback.obtainMessage(3108, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveFavoriteUpdate(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3108, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches sticons for the current live broadcast, attaches them to the bundle from
     * getItemDatas() and replies with what 3028.
     */
    public static void liveGiftSticonList(final Handler callback){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        // The key is taken from the current live data at call time, not passed in.
        addJSONParams("vod_key", AppController.getInstance().getCurrentLiveData().key);

        AppController.Debug("HttpConnection - liveGiftSticonList(vodKey) : " + AppController.getInstance().getCurrentLiveData().key);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_GIFT_STICON_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveGiftSticonList(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveGiftSticonList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        String result = json.getString("rtv");
                        if(result.equals("true")){
                            AppController.Debug("HttpConnection - liveGiftSticonList(result) : " + "true");

                            String ret = json.getString("ret");
                            JSONObject retData = new JSONObject(ret);

                            JSONArray list = retData.getJSONArray("sticon_list");

                            ArrayList<Sticon> data = new ArrayList<Sticon>();

                            for(int i = 0; i < list.length(); i ++) {

                                JSONObject o = list.getJSONObject(i);
                                Sticon sticon = new Sticon();
                                sticon.key = o.getInt("sti_key");
                                sticon.name = o.getString("sti_name");
                                sticon.img_path = AppController.getInstance().getMainURL() + o.getString("sti_web_thum");

                                AppController.Debug("HttpConnection - liveGiftSticonList(stion)_____" + i + "_____");
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.key) : " + sticon.key);
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.name) : " + sticon.name);
                                AppController.Debug("HttpConnection - liveGiftSticonList(stion.name) : " + sticon.img_path);

                                // get() throws if "user_sticon" is absent. A null or other
                                // non-object value means the user holds none, so count is 0.
                                Object cntItem = o.get("user_sticon");
                                if( cntItem instanceof JSONObject){
                                    JSONObject cnt = (JSONObject) cntItem;
                                    sticon.count = cnt.getInt("ui_store_cnt");

                                    AppController.Debug("HttpConnection - liveGiftSticonList(stion.count) : " + sticon.count);
                                } else {
                                    sticon.count = 0;

                                    AppController.Debug("HttpConnection - liveGiftSticonList(stion.count) : " + sticon.count);
                                }

                                data.add(sticon);
                            }

                            // Sorting by count puts the sticons the user owns first and the
                            // zero-count ones last.
                            Collections.sort(data, countComparator);

                            // This sets a field on the bundle getItemDatas() returns now rather
                            // than replacing the bundle itself.
                            AppController.getInstance().getItemDatas().giftSticonData = data;

                            Message msg = callback.obtainMessage(3028, 1, 0, null);
                            callback.sendMessage(msg);

                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = callback.obtainMessage(3028, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveGiftSticonList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3028, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

    /**
     * Fetches the shop lists for a broadcast, stores each list and a combined list on
     * AppController and replies with what 3029. getGoldcon gates the sticon19 list and getEtc
     * gates the item list; goldcon and sticon lists are always read.
     */
    public static void liveItemList(final Handler callback, String vodkey, boolean getGoldcon, boolean getEtc){
        AsyncHttpClient client = getClient();

        RequestParams params = getParams();

        addJSONParams("vod_key", vodkey);

        params.put("params", encrypt());

        if(Looper.myLooper() == null){
            Looper.prepare();
        }

        client.post(API_URLS[AppController.apiTypePosition] + LIVE_ITEM_LIST, params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                AppController.Debug("HttpConnection - liveEffectItemList(onSuccess())");

                String response = "";
                try {
                    response = new String(responseBody, "UTF-8");

                    if(response.length() > 0){
                        AppController.Debug("HttpConnection - liveEffectItemList(onSuccess(response)) : " + response);

                        JSONObject json = new JSONObject(response);
                        // This endpoint uses a different envelope: a numeric rslt_cd where 0 means
                        // success, with the payload under rslt_set.
                        int result = json.getInt("rslt_cd");
                        if(result == 0){
                            AppController.Debug("HttpConnection - liveEffectItemList(result) : " + "true");

                            new GiftBundle();

                            String ret = json.getString("rslt_set");
                            JSONObject retData = new JSONObject(ret);

                            ArrayList<ShopItem> goldconList = new ArrayList<>();
                            ArrayList<ShopItem> sticonList = new ArrayList<>();
                            ArrayList<ShopItem> sticon19List = new ArrayList<>();
                            ArrayList<ShopItem> itemList = new ArrayList<>();

                            // A missing or JSON-null list leaves its list empty instead of failing
                            // the call.
                            if(!retData.isNull("goldcon_list")) {
                                JSONArray jsonArray = retData.getJSONArray("goldcon_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ShopItem goldcon = new ShopItem();

                                    goldcon.key = jsonObject.getInt("comm_sn");
                                    goldcon.name = jsonObject.getString("title");
                                    goldcon.gold = jsonObject.getInt("price_su");
                                    // Image paths here are used as given, without the main-URL
                                    // prefix the other calls add.
                                    goldcon.imgPath = jsonObject.getString("mobile_img");
                                    // Type codes in the combined list: 1 goldcon, 2 sticon, 3
                                    // sticon19, 4 item.
                                    goldcon.type = 1;

                                    goldconList.add(goldcon);
                                }
                            }

                            if(!retData.isNull("sticon_list")) {
                                JSONArray jsonArray = retData.getJSONArray("sticon_list");
                                for (int i = 0; i < jsonArray.length(); i++) {
                                    JSONObject jsonObject = jsonArray.getJSONObject(i);
                                    ShopItem sticon = new ShopItem();

                                    sticon.key = jsonObject.getInt("comm_sn");
                                    sticon.name = jsonObject.getString("title");
                                    sticon.gold = jsonObject.getInt("price_su");
                                    sticon.imgPath = jsonObject.getString("mobile_img");
                                    sticon.type = 2;

                                    sticonList.add(sticon);
                                }
                            }
                            if(getGoldcon) {
                                // Read only when getGoldcon is true; otherwise sticon19List stays
                                // empty.
                                if (!retData.isNull("sticon19_list")) {
                                    JSONArray jsonArray = retData.getJSONArray("sticon19_list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ShopItem sticon19 = new ShopItem();

                                        sticon19.key = jsonObject.getInt("comm_sn");
                                        sticon19.name = jsonObject.getString("title");
                                        sticon19.gold = jsonObject.getInt("price_su");
                                        sticon19.imgPath = jsonObject.getString("mobile_img");
                                        sticon19.type = 3;

                                        sticon19List.add(sticon19);
                                    }
                                }
                            }

                            if(getEtc) {
                                if (!retData.isNull("item_list")) {
                                    JSONArray jsonArray = retData.getJSONArray("item_list");
                                    for (int i = 0; i < jsonArray.length(); i++) {
                                        JSONObject jsonObject = jsonArray.getJSONObject(i);
                                        ShopItem item = new ShopItem();
                                        item.key = jsonObject.getInt("comm_sn");
                                        item.name = jsonObject.getString("title");
                                        item.gold = jsonObject.getInt("price_su");
                                        item.imgPath = jsonObject.getString("mobile_img");
                                        AppController.Debug("HttpConnection - liveEffectItemList(item.imgPath) : " + item.imgPath);
                                        // "item_desc" is required for every item; a missing one
                                        // fails the whole call.
                                        item.content = jsonObject.getString("item_desc");

                                        // When "available_gift" is missing or null, isGift keeps
                                        // its ShopItem default. Any value other than "Y" counts as
                                        // not giftable.
                                        if (!jsonObject.isNull("available_gift")) {
                                            if (jsonObject.getString("available_gift").equals("Y")) {
                                                item.isGift = true;
                                            } else {
                                                item.isGift = false;
                                            }
                                        }

                                        item.type = 4;
                                        itemList.add(item);
                                    }
                                    AppController.Debug("HttpConnection - liveEffectItemList(itemList.size) : " + itemList.size());
                                    // Pad the item list with empty entries up to five
                                    if (itemList.size() < 5) {
                                        int add_item = 5 - itemList.size();
                                        for (int i = 0; i < add_item; i++) {
                                            AppController.Debug("HttpConnection - liveEffectItemList(add_item) : " + i);
                                            // Padding entries keep every ShopItem default,
                                            // including type, so they never carry the item code 4.
                                            ShopItem item = new ShopItem();
                                            itemList.add(item);
                                        }
                                    }
                                }
                            }

                            // Built in the order goldcon, sticon, sticon19, then items, padding
                            // included. With 3 goldcons, 4 sticons, no sticon19 and 2 items it
                            // holds 3 + 4 + 0 + 5 = 12 entries.
                            ArrayList<ShopItem> SendItemData = new ArrayList<>();

                            for(int i = 0; i < goldconList.size(); i++){
                                SendItemData.add(goldconList.get(i));
                            }
                            for(int i = 0; i < sticonList.size(); i++){
                                SendItemData.add(sticonList.get(i));
                            }
                            for(int i = 0; i < sticon19List.size(); i++){
                                SendItemData.add(sticon19List.get(i));
                            }
                            for(int i = 0; i < itemList.size(); i++){
                                SendItemData.add(itemList.get(i));
                            }

                            // All five lists are stored before the success message is sent.
                            AppController.getInstance().setSendItemDatas(SendItemData);

                            AppController.getInstance().setLiveGoldconDatas(goldconList);
                            AppController.getInstance().setLiveSticonDatas(sticonList);
                            AppController.getInstance().setLiveSticonAdultDatas(sticon19List);
                            AppController.getInstance().setLiveItemDatas(itemList);

                            AppController.Debug("HttpConnection - liveEffectItemList(LiveGoldconDatas) : " + AppController.getInstance().getLiveGoldconDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveSticonDatas) : " + AppController.getInstance().getLiveSticonDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveSticonAdultDatas) : " + AppController.getInstance().getLiveSticonAdultDatas().size());
                            AppController.Debug("HttpConnection - liveEffectItemList(LiveItemDatas) : " + AppController.getInstance().getLiveItemDatas().size());


                            Message msg = callback.obtainMessage(3029, 1, 0, null);
                            callback.sendMessage(msg);

                            return;
                        }
                    }

                } catch (UnsupportedEncodingException e) {

                } catch (JSONException e) {
                    e.printStackTrace();
                }

                Message msg = callback.obtainMessage(3029, 0, 0, null);
                callback.sendMessage(msg);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(responseBody)) : " + (responseBody != null ? new String(responseBody, 0, responseBody.length) : ""));
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - liveEffectItemList(onFailure(error)) : " + error.getMessage());

                Message msg = callback.obtainMessage(3029, 0, 0, null);
                callback.sendMessage(msg);
            }
        });
    }

}
