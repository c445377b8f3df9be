/*
 * Serializable notification record with a key, type, dates, title, content and read state.
 * targetType holds one of the TARGET_TYPE codes and linkType one of the LINK_TYPE codes.
 */
package app.core;

import java.io.Serializable;

public class NotiData implements Serializable {

    // 대상 타입
    public final static int TARGET_TYPE_ONE = 1;
    public final static int TARGET_TYPE_ALL = 2;

    /**
     * The link codes run from 1 to 13 with no gaps, and 1 is the default that linkType holds.
     */
    public final static int LINK_TYPE_NONE = 1;
    public final static int LINK_TYPE_NOTI = 2;
    public final static int LINK_TYPE_MESSAGE = 3;
    public final static int LINK_TYPE_1_1_QUESTION = 4;
    public final static int LINK_TYPE_1_1_PROPOSE = 5;      // 1:1 제안수락
    public final static int LINK_TYPE_1_1_REPORT = 6;
    public final static int LINK_TYPE_PAN_DIARY = 7;        //  diary
    public final static int LINK_TYPE_PAN_RECOMMENT = 8;    //  diary 댓글
    public final static int LINK_TYPE_PAN_TIMELINE = 9;     //  timeline
    public final static int LINK_TYPE_PAN_TIME_RECOMMENT = 10;  //  timeline 댓글

    public final static int LINK_TYPE_VOD = 11;             //  vod

    public final static int LINK_TYPE_LIVE_START = 12;     //  방송시작 푸쉬

    public final static int LINK_TYPE_LIVE_END = 13;        //  방송종료 요청?

    public int key = 0;
    public int type = 1;
    /**
     * Both dates are kept as strings and stay empty until they are set.
     */
    public String date = "";
    public String readDate = "";
    public String typeTitle = "";
    public String content = "";
    public String state = "";				// '1':읽음 , ''
    public String targetKey = "";

    public  int targetType = TARGET_TYPE_ONE;       // 대상 타입 - 1개인별 전체 : 2
    public  int linkType = LINK_TYPE_NONE;
}
