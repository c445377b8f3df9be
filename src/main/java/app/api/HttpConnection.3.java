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
import app.core.AppConfig;
import app.core.AppController;
import app.core.BannerData;
import app.core.EventData;
import app.core.MenuItem;
import app.core.ProfileLink;
import java.io.UnsupportedEncodingException;
import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Static helper that posts the app settings request. It reports the outcome to a Handler as what
 * 800, with arg1 1 for success and 0 for failure.
 */
public class HttpConnection {

    public static final String[] API_URLS = ApiConfig.API_URLS;
    public static JSONObject object = new JSONObject();

    /**
     * Sends device_id and push_id to /Config/AppSetting on the currently selected API base URL. It
     * parses the response into AppConfig and the static AppController fields. Every handled path
     * sends exactly one 800 message to resultHandler.
     */
    public static void appData(final Handler resultHandler , Context context){
        AppController.Debug("HttpConnection - appData()");

        AsyncHttpClient client = getClient();
        RequestParams  params  = getParams();

        addJSONParams("device_id", AppController.PUSH_TOKEN);

        addJSONParams("push_id", 1);

        params.put("params",encrypt());

        // The response handler created below binds to the calling thread's Looper, so a worker
        // thread gets one here. The null check matters because calling Looper.prepare() twice on
        // one thread throws.
        if(  Looper.myLooper() ==  null)
            Looper.prepare();


        // apiTypePosition must be a valid index into ApiConfig.API_URLS, or this throws before any
        // request is made.
        client.post( API_URLS[AppController.apiTypePosition]+"/Config/AppSetting", params,   new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {

                try {

                    // UTF-8 is always available on Android. The catch for
                    // UnsupportedEncodingException below exists only because the exception is
                    // checked.
                    String response = new String(responseBody, "UTF-8");

                    AppController.Debug("HttpConnection - appData(onSuccess(response)) : " + response);

                    // An empty body is treated as a failure rather than parsed, since new
                    // JSONObject("") would throw.
                    if(response.length() > 0) {
                        JSONObject res = new JSONObject(response);

                        // rslt_cd 0 is the only success code; any other value reports arg1 0. A
                        // missing rslt_cd throws and is reported the same way through the catch.
                        int rtv = res.getInt("rslt_cd");

                        if (rtv == 0) {

                            AppController.Debug("HttpConnection - appData(onSuccess(rtv))__________true");

                            // rslt_set is read as a string and parsed again. getString returns the
                            // text of a nested object too, so this works whether the server sends
                            // an object or a JSON-encoded string. The same holds for constants and
                            // each entry read from it.
                            String data = res.getString("rslt_set");

                            AppController.Debug("HttpConnection - appData(onSuccess(data))__________\n : " + data);

                            AppConfig appData = new AppConfig();

                            JSONObject jsonObject = new JSONObject(data);

                            // Notice is optional. When present, all six of its keys are required.
                            if(!jsonObject.isNull("Notice")) {
                                JSONObject Notice = jsonObject.getJSONObject("Notice");

                                appData.inspectyn = Notice.getString("is_spectyn");

                                appData.inspectTitle = Notice.getString("is_specttitle");

                                appData.inspectmsg = Notice.getString("is_spectmsg");

                                appData.inspectBtnName = Notice.getString("is_spectbtn");

                                appData.inspectURL = Notice.getString("is_spectbtnurl");

                                // Only an exact "Y" turns a flag on. Any other string, including
                                // "y", gives false.
                                if (Notice.getString("is_msg_quit").equals("Y"))
                                    appData.inspectForceFinish = true;
                                else
                                    appData.inspectForceFinish = false;
                            }

                            // Without Setting, only the notice fields are kept. Success (arg1 1)
                            // is reported only if Notice was present. When both are absent nothing
                            // is stored and arg1 is 0.
                            if(jsonObject.isNull("Setting")){
                                if(!jsonObject.isNull("Notice")) {
                                    AppController.getInstance().setAppData(appData);
                                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 1 , 0 , null));
                                } else
                                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));

                                return;
                            }


                            JSONObject setting = jsonObject.getJSONObject("Setting");

                            appData.siteKey = setting.getInt("site_key");
                            appData.packageName = setting.getString("package");
                            appData.essential = setting.getString("essential");
                            appData.version = setting.getString("version");


                            if(setting.getString("is_whisper").equals("Y"))
                                appData.isWhisper = true;
                            else
                                appData.isWhisper = false;

                            if(setting.getString("is_store").equals("Y"))
                                appData.isStore = true;
                            else
                                appData.isStore = false;

                            // is_recommend may be absent, and then counts as false for appData.
                            if(!setting.isNull("is_recommend") && setting.getString("is_recommend").equals("Y"))
                                appData.isRecommend = true;
                            else
                                appData.isRecommend = false;

                            // The server value is in seconds and is stored in milliseconds, so 60
                            // becomes 60000. The int product overflows above 2147483 seconds.
                            AppController.STICON_RESET_TIME = setting.getInt("sticon_reset_time") * 1000;

                            String constants = setting.getString("constants");

                            AppController.Debug("HttpConnection - appData(appData.siteKey) : " + appData.siteKey);
                            AppController.Debug("HttpConnection - appData(appData.packageName) : " + appData.packageName);
                            AppController.Debug("HttpConnection - appData(appData.essential) : " + appData.essential);
                            AppController.Debug("HttpConnection - appData(appData.version) : " + appData.version);

                            AppController.Debug("HttpConnection - appData(appData.inspectyn) : " + appData.inspectyn);
                            AppController.Debug("HttpConnection - appData(appData.inspectTitle) : " + appData.inspectTitle);
                            AppController.Debug("HttpConnection - appData(appData.isWhisper) : " + appData.isWhisper);
                            AppController.Debug("HttpConnection - appData(appData.inspectmsg) : " + appData.inspectmsg);
                            AppController.Debug("HttpConnection - appData(appData.inspectBtnName) : " + appData.inspectBtnName);
                            AppController.Debug("HttpConnection - appData(appData.inspectURL) : " + appData.inspectURL);
                            AppController.Debug("HttpConnection - appData(appData.inspectForceFinish) : " + appData.inspectForceFinish);
                            AppController.Debug("HttpConnection - appData(appData.isStore) : " + appData.isStore);
                            AppController.Debug("HttpConnection - appData(appData.isRecommend) : " + appData.isRecommend);


                            AppController.Debug("HttpConnection - appData(constants) : " + constants);

                            JSONObject objConstants = new JSONObject(constants);

                            String user_email_code = objConstants.getString("user_email_code");

                            JSONObject objUserEmail = new JSONObject(user_email_code);

                            // Only the values of user_email_code are kept. The keys are dropped.
                            Iterator<String> iterator = objUserEmail.keys();

                            ArrayList<String> arrayList = new ArrayList<>();

                            while(iterator.hasNext()){

                                String key = iterator.next();

                                arrayList.add(objUserEmail.getString(key));
                            }

                            AppController.getInstance().setEmailDatas(arrayList);

                            String account_info = objConstants.getString("account_info");

                            JSONObject objAccount = new JSONObject(account_info);

                            // Static AppController fields are assigned as parsing goes. If a later
                            // required key is missing, the JSONException reaches the catch after
                            // those assignments. They keep their new values while appData is never
                            // stored.
                            AppController.CUSTOMER_CENTER = objAccount.getString("email");


                            AppController.Debug("HttpConnection - appData(AppController.CUSTOMER_CENTER) : " + AppController.CUSTOMER_CENTER);

                            String bj_ticket_default = objConstants.getString("bj_ticket_default");

                            JSONObject objTicketDefault = new JSONObject(bj_ticket_default);

                            // AMOUNT maps to BASE_TICKET_COUNT and CNT maps to BASE_TICKET_SET.
                            AppController.BASE_TICKET_COUNT = objTicketDefault.getInt("AMOUNT");
                            AppController.BASE_TICKET_SET = objTicketDefault.getInt("CNT");

                            AppController.Debug("HttpConnection - appData(AppController.BASE_TICKET_COUNT) : " + AppController.BASE_TICKET_COUNT);
                            AppController.Debug("HttpConnection - appData(AppController.BASE_TICKET_SET) : " + AppController.BASE_TICKET_SET);


                            String ticket_cache_info = objConstants.getString("ticket_cache_info");

                            JSONObject objTicket = new JSONObject(ticket_cache_info);

                            AppController.TICKET_GOLD = objTicket.getInt("GOLD");

                            AppController.Debug("HttpConnection - appData(AppController.TICKET_GOLD) : " + AppController.TICKET_GOLD);


                            String ticket_max_info = objConstants.getString("ticket_max_info");

                            JSONObject objTicketMax = new JSONObject(ticket_max_info);

                            AppController.MAX_TICKET_COUNT = objTicketMax.getInt("AMOUNT");
                            // The maximum uses SELL_CNT, not CNT as in bj_ticket_default.
                            AppController.MAX_TICKET_SET = objTicketMax.getInt("SELL_CNT");


                            AppController.Debug("HttpConnection - appData(AppController.MAX_TICKET_COUNT) : " + AppController.MAX_TICKET_COUNT);
                            AppController.Debug("HttpConnection - appData(AppController.MAX_TICKET_SET) : " + AppController.MAX_TICKET_SET);


                            AppController.IMAGE_MAIN_URL = setting.getString("img_domain");

                            if(AppController.IMAGE_MAIN_URL.startsWith("https"))
                                AppController.MAIN_URL = AppController.IMAGE_MAIN_URL;
                            else
                                AppController.MAIN_URL = AppController.IMAGE_MAIN_URL.replaceFirst("http","https");//http 프로토콜 > https 변경

                            AppController.HOME_MAIN_URL = setting.getString("home_url");

                            // The blur thumbnail and popup image are built on IMAGE_MAIN_URL, not
                            // MAIN_URL, so they keep the server's original scheme.
                            if(!setting.isNull("adult_vod_fg_thumb_img"))
                                appData.blur_url = AppController.IMAGE_MAIN_URL + setting.getString("adult_vod_fg_thumb_img");
                            if(!setting.isNull("blur_adult_vod_thumb"))
                                appData.isBlur = setting.getBoolean("blur_adult_vod_thumb");

                            AppController.getInstance().isPartnerPage = setting.getString("is_open_event");

                            AppController.Debug("HttpConnection - appData(appData.isPartnerPage) : " + appData.isPartnerPage);
                            AppController.Debug("HttpConnection - appData(AppController.MAIN_URL) : " + AppController.MAIN_URL);
                            AppController.Debug("HttpConnection - appData(AppController.IMAGE_MAIN_URL) : " + AppController.IMAGE_MAIN_URL);
                            AppController.Debug("HttpConnection - appData(AppController.HOME_MAIN_URL) : " + AppController.HOME_MAIN_URL);

                            JSONObject popup = setting.getJSONObject("popup");

                            EventData popData = new EventData();

                            // When the popup is unused, an EventData with isUse false is still
                            // stored, so an earlier popup is replaced. popup itself is required,
                            // and getJSONObject throws if it is absent.
                            if(popup.getString("is_use").equals("Y")) {
                                popData.key = popup.getInt("sbi_key");
                                popData.imgPath = AppController.IMAGE_MAIN_URL + popup.getString("sbi_img");
                                popData.link = popup.getString("sbi_link");
                                popData.isUse = true;
                                popData.day = popup.getInt("hide_days");

                                AppController.getInstance().setPopupData(popData);
                            } else {
                                popData.isUse = false;

                                AppController.getInstance().setPopupData(popData);
                            }

                            AppController.Debug("HttpConnection - appData(popData.key) : " + popData.key);
                            AppController.Debug("HttpConnection - appData(popData.imgPath) : " + popData.imgPath);
                            AppController.Debug("HttpConnection - appData(popData.link) : " + popData.link);
                            AppController.Debug("HttpConnection - appData(popData.isUse) : " + popData.isUse);


                            // menus is optional. When it is absent, setTopMenus is not called and
                            // the earlier top menu list stays. Each entry requires mnu_name,
                            // mnu_need_login and mnu_link, and mnu_icon may be missing.
                            if(!setting.isNull("menus")){


                                JSONArray top_menu = setting.getJSONArray("menus");

                                ArrayList<ProfileLink> arrayTopMenu = new ArrayList<>();

                                for(int i = 0 ; i < top_menu.length() ; i++){

                                    JSONObject TOP_MENU = top_menu.getJSONObject(i);

                                    ProfileLink link = new ProfileLink();

                                    link.name = TOP_MENU.getString("mnu_name");
                                    link.isLogin = TOP_MENU.getBoolean("mnu_need_login");
                                    link.link = TOP_MENU.getString("mnu_link");
                                    if(!TOP_MENU.isNull("mnu_icon"))
                                        link.iconPath = TOP_MENU.getString("mnu_icon");

                                    AppController.Debug("HttpConnection - appData(TOP_MENU.name) : " + link.name);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.isLogin) : " + link.isLogin);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.link) : " + link.link);
                                    AppController.Debug("HttpConnection - appData(TOP_MENU.iconPath) : " + link.iconPath);

                                    arrayTopMenu.add(link);

                                }

                                AppController.getInstance().setTopMenus(arrayTopMenu);

                            }


                            String pb_grade = objConstants.getString("pb_grade");

                            JSONObject objPBgrade = new JSONObject(pb_grade);

                            Iterator<String> gradeIterator = objPBgrade.keys();

                            while(gradeIterator.hasNext()){

                                String key = gradeIterator.next();

                                String grade = objPBgrade.getString(key);

                                AppController.FAN_GRADES.add(grade);

                                AppController.Debug("HttpConnection - appData(FAN_Grade) : " + grade);
                            }


                            AppController.Debug("HttpConnection - appData(home_menus) : " + jsonObject.isNull("home_menus"));

                            // Each home menu item requires type, order, view_type, name,
                            // icon.default, icon.selected and is_login. Sub menus are read one
                            // level deep only.
                            if(!setting.isNull("home_menus")) {

                                JSONArray home_menus = setting.getJSONArray("home_menus");

                                ArrayList<MenuItem> menuArray = new ArrayList<>();

                                for(int i = 0 ; i < home_menus.length(); i++){

                                    JSONObject child = home_menus.getJSONObject(i);

                                    MenuItem mainData = new MenuItem();

                                    mainData.menuType = child.getInt("type"); // 메뉴 타입
                                    mainData.order = child.getInt("order"); // 출력순서
                                    mainData.menuViewType = child.getInt("view_type"); //메뉴뷰형식
                                    mainData.name = child.getString("name"); //메뉴이름
                                    mainData.iconNomalImage = child.getJSONObject("icon").getString("default"); //보통이미지
                                    mainData.iconSelectImage = child.getJSONObject("icon").getString("selected");//선택이미지
                                    mainData.isLogin = child.getBoolean("is_login");// 로그인 필요여부
                                    mainData.linkURL = child.getString("");// 링크

                                    if(!child.isNull("sub_menu")){
                                        JSONArray subMenus = child.getJSONArray("sub_menu");

                                        for(int k = 0; k < subMenus.length(); k++){

                                            JSONObject subMenuChild = subMenus.getJSONObject(k);

                                            MenuItem mainSubData = new MenuItem();

                                            mainSubData.menuType = subMenuChild.getInt("type"); // 메뉴 타입
                                            mainSubData.order = subMenuChild.getInt("order"); // 출력순서
                                            mainSubData.menuViewType = subMenuChild.getInt("view_type"); //메뉴뷰형식
                                            mainSubData.name = subMenuChild.getString("name"); //메뉴이름
                                            mainSubData.iconNomalImage = subMenuChild.getJSONObject("icon").getString("default"); //보통이미지
                                            mainSubData.iconSelectImage  = subMenuChild.getJSONObject("icon").getString("selected");//선택이미지
                                            mainSubData.isLogin  = subMenuChild.getBoolean("is_login");// 로그인 필요여부
                                            mainSubData.linkURL  = subMenuChild.getString("");// 링크

                                            mainData.subMenus.add(mainSubData);
                                        }
                                    }
                                    menuArray.add(mainData);
                                }

                                appData.sideMenus = menuArray;

                            }



                            // share_URL is set only when both recomend_share_url and its vod key
                            // are present. Otherwise the earlier value stays.
                            if(!setting.isNull("recomend_share_url")){


                                JSONObject recomend_share_url = setting.getJSONObject("recomend_share_url");


                                if(!recomend_share_url.isNull("vod")){
                                    AppController.getInstance().share_URL = recomend_share_url.getString("vod");
                                    AppController.Debug("HttpConnection - appData(share_URL) : " + AppController.getInstance().share_URL);

                                }

                            }

                            if(!setting.isNull("join_banner")){

                                JSONObject join_banner = setting.getJSONObject("join_banner");

                                // Each banner is optional on its own. A missing join or terms
                                // entry leaves the matching appData field at its default.
                                if(!join_banner.isNull("join")){

                                    appData.signup_banner_url = join_banner.getJSONObject("join").getString("banner_img");
                                    AppController.Debug("HttpConnection - appData(appData.signup_banner_url) : " + appData.signup_banner_url);
                                }

                                if(!join_banner.isNull("terms")){

                                    appData.agree_banner_url = join_banner.getJSONObject("terms").getString("banner_img");
                                    AppController.Debug("HttpConnection - appData(appData.agree_banner_url) : " + appData.agree_banner_url);
                                }

                            }





                            if(!setting.isNull("join_banner_list")){

                                JSONArray join_banner_list = setting.getJSONArray("join_banner_list");

                                // The login banner list is replaced with a new empty list before
                                // filling, so it is rebuilt whenever the key is present. If an
                                // item fails to parse, the list stays partly filled.
                                AppController.getInstance().setLoginBannerData(new ArrayList<BannerData>());

                                for(int i = 0 ; i < join_banner_list.length(); i++){

                                    JSONObject bannerJsonData = join_banner_list.getJSONObject(i);

                                    BannerData bannerdata = new BannerData();

                                    bannerdata.imgPath = bannerJsonData.getString("banner_img");
                                    bannerdata.linkURL = bannerJsonData.getString("banner_link");

                                    AppController.Debug("HttpConnection - appData(appData.join_banner_list)_imgPath : " + bannerdata.imgPath);
                                    AppController.Debug("HttpConnection - appData(appData.join_banner_list)_linkURL : " + bannerdata.linkURL);

                                    AppController.getInstance().getLoginBannerData().add(bannerdata);
                                }

                            }


                            // This sets the controller-wide flag only when the key exists.
                            // Otherwise the previous value stays, unlike appData.isRecommend,
                            // which falls back to false.
                            if(!setting.isNull("is_recommend"))
                            {
                                if(setting.getString("is_recommend").equals("Y"))
                                    AppController.getInstance().isRecommend = true;
                                else
                                    AppController.getInstance().isRecommend = false;
                            }


                            // isGlobal and isWebToon keep their AppConfig defaults when their keys
                            // are absent.
                            if(!setting.isNull("is_membership_global")) {
                                AppController.Debug("HttpConnection - appData(is_membership_global) : " + setting.getString("is_membership_global"));

                                String a = setting.getString("is_membership_global");

                                if (a.equals("Y")) {
                                    appData.isGlobal = true;
                                }
                                else {
                                    appData.isGlobal = false;
                                }
                            }

                            if(!setting.isNull("is_webtoon")) {
                                if(setting.getString("is_webtoon").equals("Y"))
                                    appData.isWebToon = true;
                                else
                                    appData.isWebToon = false;

                            }

                            if(!setting.isNull("social_logins"))
                            {
                                JSONArray social_logins = setting.getJSONArray("social_logins");

                                // The social login list is cleared first, so it reflects only this
                                // response. Names that match none of the three types are skipped,
                                // and repeated names are added again.
                                appData.arrayList_SocialLogin.clear();

                                for(int i = 0 ; i < social_logins.length(); i++){

                                    if(social_logins.getString(i).equals(AppConfig.SocialLoginType.FACEBOOK.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.FACEBOOK);
                                    else if(social_logins.getString(i).equals(AppConfig.SocialLoginType.KAKAO.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.KAKAO);
                                    else if(social_logins.getString(i).equals(AppConfig.SocialLoginType.NAVER.getSocialString()))
                                        appData.arrayList_SocialLogin.add(AppConfig.SocialLoginType.NAVER);

                                }

                            }



                            AppController.Debug("HttpConnection - appData(appData.isGlobal) : " + appData.isGlobal);
                            AppController.Debug("HttpConnection - appData(appData.isWebToon) : " + appData.isWebToon);

                            // appData is stored only here, after every required key has parsed, or
                            // at the Notice-only exit above. A JSONException anywhere before this
                            // leaves the previous AppConfig in place.
                            AppController.getInstance().setAppData(appData);

                            resultHandler.sendMessage(resultHandler.obtainMessage(800, 1 , 0 , null));

                            return;

                        } else {

                            resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                        }

                    } else
                        resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }
                catch(JSONException e){
                    // A malformed or incomplete response is reported as failure, with arg1 0.
                    e.printStackTrace();
                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }
                catch(UnsupportedEncodingException e){
                    resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
                }

            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {

                String response = "";
                if(responseBody!=null){
                    // responseBody can be null on a network error. This decode uses the platform
                    // default charset, which is UTF-8 on Android.
                    response = new String(responseBody, 0, responseBody.length);
                }

                AppController.Debug("HttpConnection - appData(onFailure(responseBody)) : " + response);
                AppController.Debug("HttpConnection - appData(onFailure(statusCode)) : " + statusCode);
                AppController.Debug("HttpConnection - appData(onFailure(error)) : " + error.getMessage());

                // HTTP errors and network failures both report arg1 0, the same as a parse
                // failure.
                resultHandler.sendMessage(resultHandler.obtainMessage(800, 0 , 0, null));
            }
        });
    }

}
