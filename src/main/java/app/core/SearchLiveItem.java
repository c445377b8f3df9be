/*
 * Holds one broadcast or video entry as a plain Serializable record with public, mutable fields
 * and non-null defaults. The VIDEO_TYPE constants are string values for the type field, and the
 * DEVICE_TYPE constants are int values for deviceType. The live list adapter reads several fields
 * directly, among them adult, deviceType, isFanRoom, isTicketUse, grade, newTag, dragonCount,
 * thumnail_path and date.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Java serialization of an instance also needs every non-null nested object type held here to be
 * Serializable.
 */
public class SearchLiveItem implements Serializable {

    public static final String VIDEO_TYPE_LIVE = "1";
    public static final String VIDEO_TYPE_HIGHLIGHT = "2";
    public static final String VIDEO_TYPE_VOD = "3";
    public static final int DEVICE_TYPE_PC = 0;
    public static final int DEVICE_TYPE_IOS = 1;
    public static final int DEVICE_TYPE_ANDROID = 2;

    public BroadcastInfo fanRoomData;
    /**
     * Lists start empty instead of null, so callers can iterate them without a null check.
     */
    public ArrayList<GoldPromotion> dusanData = new ArrayList<>();

    /**
     * The key is kept as a string that defaults to "0", while bjKey and siteKey are ints.
     */
    public String key = "0";
    public int siteKey = 0;
    public String type = VIDEO_TYPE_LIVE;
    public int bjKey = 0;                   //방송자 key값
    public String bjNick = "";
    public String title = "";
    public String content = "";
    public String thumPath = "";
    public String vod_url = "";
    public String chat_url = "";
    /**
     * The list adapter treats only the exact value "Y" as adult; the empty default counts as not
     * adult.
     */
    public String adult = "";
    public String pgState = "";
    /**
     * View and like counts are strings and are shown as they are, with no number formatting.
     */
    public String viewCount = "";
    public String likeCount = "";
    public String duration = "";
    public String price = "0";
    public String period = "";
    public String quality = "";
    public String limitDate = "";
    public boolean isSelect = false;
    public String share_URL = "";

    public int dragonCount = 0;
    public ArrayList<String> dragonSendUsers = new ArrayList<>();
    public int loveCount = 0;
    public ArrayList<String> loveSendUsers = new ArrayList<>();
    public String startTime = "";
    public String fullVodKey = "";
    public long hotTime = 0;
    public int reCommendCount = 0;
    /**
     * The list adapter loads thumbnails from this field rather than thumPath; an empty value shows
     * a placeholder image.
     */
    public String thumnail_path = "";

    public boolean isYoutube = false;
    public String domain = "";
    public String streamHost = "";

    /**
     * The list adapter handles grades 1 to 89 and 127; the default 0 falls into its default
     * layout.
     */
    public int grade = 0;
    public String uf_key = "";
    public int tag = 0;
    public MissionProgress missionData = new MissionProgress();

    public int lastViewKey = 0;
    public String newViewPeriod = "";

    public String chatHost = "";
    public String rtmpHost = "";
    public String rtmpTarget = "";
    public String rtmpLiveKey = "";
    public String liveTitle = "";
    public String liveNick = "";
    public int liveUserCount = 0;
    public int liveUserKey = 0;
    public long liveTime = 0;

    public int stackUserCount = 0;
    public int totalUserCount = 0;

    public int benefitDay = 0;
    public int userGold = 0;
    public int saleCount = 0;
    public String benefitName = "";
    public String viewPeriod = "";
    public String vodInfo = "";
    public ArrayList<UserInfo> userDatas = new ArrayList<>();
    /**
     * The default 0 is below the adapter's limit of 8, so an item that never sets newTag shows the
     * new badge.
     */
    public int newTag = 0;
    public boolean isPurchaseTicket = false;
    public boolean isLike = false;                      //VOD like정보가 있는지 체크
    public String favoriteKey = "";                     //즐겨찾기 key값
    public boolean isFanRoom = false;
    public boolean isTicketUse = false;              //현재 방송이 티켓을 구매 후 입장 가능 방인지 여부
    public int ticketCount = 0;    //티켓 가격
    public int ticketSet = 0;
    public boolean isFreeze = false;

    public int screenType = 1;
    public String jsonUserLevelupInfo = "";
    public boolean isManager = false;
    /**
     * The list adapter passes this string to AppController.getLiveGapTime to build the on-air
     * duration text.
     */
    public String date = "";
    public StreamConfig bqData = new StreamConfig();
    /**
     * The default 0 equals DEVICE_TYPE_PC.
     */
    public int deviceType = 0;
    public String notice = "";
    public String passWord = "";
    public boolean isQUIZ_start = false;
    public boolean isQuiz = false;
    public boolean isAdultSticon = false;

    public ChatUserData bjData = new ChatUserData();
    public String allow_video_chat = "N";

}
