/*
 * Holds one room's public fields and implements Serializable, so instances can be written whole
 * with Java serialization. The constructor leaves no field null: strings start empty, counts zero
 * and flags false, with thumNailType at 1 and makeRoomType at RoomData.TYPE_N_CAST.
 */
package app.core;

import java.io.Serializable;

public class RoomInfo implements Serializable {
    public int key;
    public int siteKey;
    public int userKey;
    public String date;
    public boolean isMission;
    public String title;
    public int userCount;
    public int themeChildKey;
    public int themeKey;
    public int thumNailType;
    public String password;
    public String makeRoomType;
    public int fanLevel;
    public int fanTicket;
    public int fanTicketSet;
    public String saveDate;
    public boolean isHide;
    /**
     * An int flag rather than a boolean, starting at 0.
     */
    public int isAdult;
    public int recommentCount; // 추천수
    public String nick;
    public String thumNail_path;

    public RoomInfo(){
        key =0;
        siteKey = 0;
        userKey=0;
        date="";
        isMission=false;
        title="";
        userCount=0;
        themeChildKey=0;
        themeKey = 0;
        thumNailType =1;
        password ="";
        makeRoomType = RoomData.TYPE_N_CAST;
        fanLevel=0;
        fanTicket=0;
        fanTicketSet=0;
        saveDate="";
        isHide=false;
        isAdult=0;
        recommentCount=0;
        nick="";
        thumNail_path="";
    }
}
