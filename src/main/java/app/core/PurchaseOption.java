package app.core;

import java.io.Serializable;

/**
 * countPosition and setPosition start at -1, meaning nothing is selected yet; counts and gold
 * start at 0 and names are empty.
 */
public class PurchaseOption implements Serializable {

    // 내가 구매한 건수
    public int count = 0;
    // 내가 사용한 개별축하 개수
    public int set = 0;

    // 선택한 카운트 position 저장
    public int countPosition = -1;
    // 선택한 개별축하 position 저장
    public int setPosition = -1;

    // 선택한 카운트값 저장
    public String countName = "";
    // 선택한 개별축하값 저장
    public String setName = "";
    public String enterCountName = "";
    public int countGold = 0;
    public int setGold = 0;

    // 원래 카드이미지를 선택한 값 저장
    public int startCount = 0;
    // 검색어로 넣은 값 저장
    public int enterCount = 0;

    /**
     * Defaults to true, unlike the other flags.
     */
    public boolean isChangeTicket = true;

    // 구매회수
    public int purchaseUserCount = 0;
    // 방송 구매회수
    public int live_purchaseUserCount = 0;

    // 팬레벨
    public int fanLevel = 0;

    // 팬레벨명
    public String fanLevelName = "";

    public PurchaseOption() {
    }
}
