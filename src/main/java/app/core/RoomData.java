/*
 * Serializable settings and live state for one broadcast room: title, categories, ticket, fan
 * levels, user lists, stream config and gift counters. ChangeData.setText writes single edits into
 * the instance from AppController.getMAKE_ROOM(), touching isAdult, passWord, title,
 * ticket.fanLevel, currentMaxUserCount, isHide and rtcYesNo. Every list and nested object is
 * created along with the room, so it starts empty rather than null; commingSoonData is the only
 * reference left null.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class RoomData implements Serializable {

    /**
     * These type and cast-name constants are static but not final, so assigning one changes it for
     * every room.
     */
    public static int TYPE_NOMAL = 0;
    public static int TYPE_FAN = 1;

    public static String TYPE_N_CAST = "ncast";
    public static String TYPE_P_CAST = "pcast";

    public int type = TYPE_NOMAL;
    public String title = "";
    public String bjNick = "";
    public String thum_path = "";
    public String content = "";

    public int joinCount = 0;
    public MessageInfo finishMessageData = new MessageInfo();
    public boolean isTotalSlang = false;
    public SlangSetting slangs = new SlangSetting();
    public MissionProgress missionData = new MissionProgress();
    public RoomInfo commingSoonData;

    public ArrayList<LiveItem> items = new ArrayList<>();
    public PurchaseOption ticket = new PurchaseOption();

    public ArrayList<ListState> categoryDatas = new ArrayList<>();
    public ArrayList<ListState> categoryParentDatas = new ArrayList<>();
    public ListState categoryData = new ListState();

    // 신 카테고리
    public ArrayList<CategoryGroupData> newCategoryDatas = new ArrayList<>();
    public LiveItem listUpItem = new LiveItem();

    public String passWord = "";

    public int finishTime_hour = 0;         // 0..23
    public int finishTime_minute = 0;       // 0..59

    public int isAdult = 0;
    public boolean isHide = false;
    public ItemImages thumNailData = new ItemImages();
    /**
     * Holds the edit in progress; its setText writes into the room from getMAKE_ROOM, which need
     * not be this one.
     */
    public ChangeData changeData = new ChangeData();

    /**
     * Starts at 300 while currentMaxUserCount starts at 0; ChangeData updates only
     * currentMaxUserCount.
     */
    public int maxUserCount = 300;
    public int currentMaxUserCount = 0;
    /**
     * ChangeData matches fan-limit ids against these entries and reads labels at the same index
     * from AppController's fan level list.
     */
    public ArrayList<IdName> fanLevels = new ArrayList<>();

    public String chatKey = "";
    public String liveURL = "";

    public int totalUserCount = 0;
    public ArrayList<UserInfo> userDatas = new ArrayList<>();
    public ArrayList<UserInfo> giftSendUserDatas = new ArrayList<>();

    public StreamConfig bqData = new StreamConfig();

    // vod 저장 여부
    public int vodSaveState = 1;

    // vod 공개 여부
    public int vodShowState = 1;

    // 채팅 여부
    public int chatYesNo = 1;

    // rtc 송출 방식
    public int rtcYesNo = 0;

    // pcast 화면 타입
    public int screenType = 2;

    // 공지
    public String notice = "";

    // 카메라 방향
    public int isCameraType = 1;

    // 리커멘트
    public int reCommendCount = 0;

    public boolean isYoutube = false;
    public boolean isTwitch = false;
    // 판도라 TV
    public boolean isPandora = false;

    // 미션 포인트.
    public int missionCount = 0;

    //용 포인트
    public int dragonCount = 0;
    public ArrayList<String> dragonSendUsers = new ArrayList<>();

    //사랑 포인트
    public int loveCount = 0;
    public ArrayList<String> loveSendUsers = new ArrayList<>();

}
