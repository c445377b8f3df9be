package app.core;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Progress across a list of missions. Both lists start empty and non-null.
 */
public class MissionProgress implements Serializable
{
    public int totalPoint = 0;      // 전체 포인트
    public int currentPoint = 0;    // 진행스텝에 대한 현재 포인트
    /**
     * The step maximum and MIN_POINT both start at 10.
     */
    public int currentMaxPoint = 10;        // 진행스텝에 대한 최대 포인트
    public int MIN_POINT = 10;
    public int currentPosition = 0;     // 진행중인 스텝
    public boolean isUse = false;       // 미션을 진행할것인지 사용 여부
    public ArrayList<Mission> missions;         // 미션 데이터 리스트
    public ArrayList<Mission> changeMissions;

    /**
     * Sets the same defaults as the field initializers.
     */
    public MissionProgress()
    {
        totalPoint = 0;
        currentPoint = 0;
        currentMaxPoint = 10;
        MIN_POINT = 10;

        missions = new ArrayList<>();
        changeMissions = new ArrayList<>();

        currentPosition = 0;
        isUse = false;
    }
}
