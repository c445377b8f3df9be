/*
 * Serializable record for one item: key and name, storage state, period type, Y/N use flags,
 * group, image path, live type, counts and gold value. Shared constants give the codes for state,
 * period type, flags and live type. A new instance starts stored, non-period with a period of 1,
 * with both use flags set to N.
 */
package app.core;

import java.io.Serializable;

public class LiveItem implements Serializable {

    public static final int LIST_UP_ITEM_KEY = 8;

    public static final int ITEM_STATE_STORE = 0; //보관중
    public static final int ITEM_STATE_USEABLE = 1; //사용가능
    public static final int ITEM_STATE_USING = 2; //사용중

    /**
     * Period types are one-letter strings, and a new item takes the non-period code.
     */
    public static final String ITEM_TYPE_PERIOD_NONE = "C";
    public static final String ITEM_TYPE_PERIOD = "R";

    public static final String YES = "Y";
    public static final String NO = "N";

    // 여/남/총아이템/선물(종합)
    public static final int LIVE_ITEM_TYPE_GOLD_FEMALE = 0;
    public static final int LIVE_ITEM_TYPE_GOLD_MALE = 1;

    public static final int LIVE_ITEM_TYPE_GOLD = 2;

    public static final int LIVE_ITEM_TYPE_ITEM = 3;

    public static final int LIVE_ITEM_TYPE_GOLD_TOTAL = 4;


    public int key = 0;
    public String name = "";
    public int state = ITEM_STATE_STORE;
    public String periodType = ITEM_TYPE_PERIOD_NONE;
    public int period = 1;
    /**
     * These use flags hold the YES or NO strings rather than booleans, and both start as NO.
     */
    public String isBroadcastUse = NO;
    public String isViewerUse = NO;

    // 아이템 선택 여부
    public boolean isUse = false;
    // 아이템 그룹넘버 및 그룹명
    public int itemGroupKey = 0;
    public String itemGroupName = "";
    public int groupCount = 0;
    // 아이템 이미지 경로
    public String imgPath = "";

    // 생방송 사용 아이템
    public int liveItemType = LIVE_ITEM_TYPE_GOLD_FEMALE;

    // 전체수량
    public int totalCount = 0;
    // 보관중 수량
    public int storeCount = 0;
    // 선물한 수량
    public int presentCount = 0;
    // 미션수량
    public int missionCount = 0;

    public boolean isSelect = false;


    public int goldValue = 0;
    public int position = 0;

    public String content = "";
}
