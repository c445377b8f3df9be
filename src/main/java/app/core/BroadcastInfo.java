/*
 * Serializable holder of per-broadcast values: a VOD key, a nickname, join and own levels with
 * their names, ticket counts and gold amounts, each starting empty or zero.
 */
package app.core;

import java.io.Serializable;

public class BroadcastInfo implements Serializable {

    // 각종 bj 정보를 저장해 둔다.

    public String vodKey = "";
    public String bjNick = "";
    public int joinLevel = 0;
    public String joinLevelName = "";
    public int myLevel = 0;
    public String myLevelName = "";
    public int joinTicketCount = 0;
    public int myTicketCount = 0;
    public int haveGold = 0;
    public int saleTicketCount = 0;
    public int broadcastCount = 0;
    public int saleGold = 0;

    public BroadcastInfo() {

    }
}
