package app.core;

import java.io.Serializable;

public class Mission implements Serializable
{
    public final static int TYPE_GOLD = 1;
    public final static int TYPE_RECOMMEND = 2;

    /**
     * Values for isComplete. They are not final, so reassigning them changes the meaning for every
     * Mission.
     */
    public static String COMPLETE = "Y";
    public static String CONTINUE = "N";

    public int key = 0;
    public String content = "";
    public int point = 0;
    /**
     * A new mission starts as not complete.
     */
    public String isComplete = CONTINUE;
    public boolean isNew = true;

    public int step = 0;                       // 미션 진행 스텝 위치

    public int currentPoint = 0;        // 미션 진행 스텝 위치의 현재 진행된 포인트 위치

    public int state = 1;    // 미션 상태

    public int type = 1;       // 포인트 미션 - 1 추천미션 - 2
}
