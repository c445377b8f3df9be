package app.core;

import java.io.Serializable;

public class GoldPromotion implements Serializable {

    public int id = 0;	//기본키
    public String title = "";	//설명
    /**
     * Y/N kept as a string, not a boolean; defaults to Y.
     */
    public String isAuto = "Y";			//자동여부 Y,N
    public int endGold = 0;		//최대보유보석
    public int goldTic = 0;		//획득보석량
    public int goldCycle = 0;		//주기(초)
    public String imgPath = "";		//이미지경로(절대경로)
}
