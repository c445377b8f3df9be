/*
 * Serializable holder for one user's account, profile, grade, ticket, push and messaging data.
 * Every field is public and starts with a non-null default, so a new instance can be read before
 * any field is filled in. Several values that look numeric or boolean are stored as strings, such
 * as isAdult "false", the "0" counts and "Y"/"N" flags. Readers therefore compare or parse them
 * rather than using them directly.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class UserInfo implements Serializable {
    /**
     * Starts at -1 rather than 0, unlike the other int fields here.
     */
    public int key = -1;
    public String
            nickName = "",
            name = "",
            id = "",
            email = "",
            passWord = "",
            profilePath = "",
            msg = "",
            isAdult = "false",
            userCI = "",
            date = "";
    public boolean
            PID_AUTH = false,
            isCheck = false;
    public String PID_AUTH_KEY = "";
    public int
            pcast_max_fanCount = 0,
            fanCount = 0;
    public boolean
            isPCAST_MAKE = false;
    public int
            ticketCount = 0,
            ticketSet = 0,
            ticketBroadcastCount = 0;
    public boolean
            isTicketChange = false;
    public boolean
            isMissionUse = false,
        isListHide = false;
    public int
            ticketStartCount = 0,
            ticketTotalSeilCount = 0;

    public int
            gold = 0;
    /**
     * These counts are strings defaulting to "0", unlike the int gold above, so arithmetic on them
     * needs parsing first.
     */
    public String
            itemCount = "0",
            sticonCount = "0";
    public String vodCount = "0";

    public int
            manager = 0,
            rank = -1,
            totalGrade = 0,
            bjGrade = 0,
            bjFanGrade = 0,
            pangpangFanGrade = 0;

    public String
            managerName = "",
            rankString = "",
            totalGradeName = "",
            bjGradeName = "";

    public String
            bjFanGradeName = "";
    /**
     * These lists are typed as Object, so readers must cast their elements.
     */
    public ArrayList<Object> bjFanGradeDatas = new ArrayList<>();
    public ArrayList<Object> pangpangFanGradeDatas = new ArrayList<>();

    public String
            pangpangFanGradeName = "";

    public String
            groupKey = "0";
    public int siteKey = 0;
    public String
            joinType = "P",
            userType = "1",
            userLevel = "1",
            user_BJ_Level = "1",
            phoneCom = "",
            phoneNumber = "",
            address = "",
            eventAgree = "N",
            currentPassword = "",
            gender = "",
            birth = "";

    public boolean
            isPush_event = false,
            isPush_favorite = false,
            isPush_fan = false,
            isPush_time = false;
    /**
     * Push times are six-digit strings; the default window runs from "000000" to "235900".
     */
    public String
            push_time_start = "000000",
            push_time_finish = "235900",
            messageUsersKeys = "",
            messageContent = "";

    /**
     * Holds SearchLiveItem entries, while orderVODs below holds EndingData, so the two lists are
     * not interchangeable.
     */
    public ArrayList<SearchLiveItem> puchaseVods = new ArrayList<>();
    public ArrayList<Object>
            bj_pan_grades = new ArrayList<>(),
            pang_pan_grades = new ArrayList<>();

    public ArrayList<EndingData> orderVODs = new ArrayList<>();

    public String recommender = "";

    public int quizHeart = 0;
    public int newMessageCount = 0;
    public String
            joinMSG = "",
            finishMSG= "",
            youTubeKey = "",
            twitchKey = "",
            pandoraKey = "";
    /**
     * Defaults to "N", matching the string-flag style of eventAgree above.
     */
    public String third_party_info = "N";
    public String
            countryCode = "",
            authNumber = "";
    public boolean needToShowTransferDialog = false;
    public String transferGetData = "";
}
