/*
 * Holds one pending room-setting edit and applies it to the room object that
 * AppController.getMAKE_ROOM() returns; changeType picks the single value setText copies over, and
 * reset clears all values between edits.
 */
package app.core;

import android.widget.TextView;

import java.io.Serializable;

public class ChangeData implements Serializable {

    public final static int CHANGE_ADULT = 0;
    public final static int CHANGE_PASSWORD = 1;
    public final static int CHANGE_TITLE = 2;
    public final static int CHANGE_CONTENT = 3;

    public final static int CHANGE_FAN_LIMIT = 5;
    public final static int CHANGE_MAX_USER_COUNT = 6;
    public final static int CHANGE_HIDE = 7;
    public final static int CHANGE_SIZE = 8;
    public final static int CHANGE_RTC_YES_NO = 9;

    /**
     * Starts as CHANGE_SIZE, which has no branch in setText, so nothing is applied until a type is
     * set; reset picks CHANGE_ADULT instead.
     */
    public int changeType = CHANGE_SIZE;
    public int isAdult = 0;
    public String password = "";
    public String title = "";
    public String content = "";
    public int fanLimit = 0;
    public int maxUserCount = 0;
    public boolean isHide = false;
    public int rtcYesNo = 0;

    public void reset(){
        changeType = CHANGE_ADULT;
        isAdult = 0;
        password = "";
        title = "";
        content = "";
        fanLimit = 0;
        maxUserCount = 0;
        isHide = false;
        rtcYesNo = 0;
    }

    /**
     * Only the title and fan-limit cases write to looseText; the other cases change the shared
     * room alone.
     */
    public void setText(TextView looseText){

        if(changeType == CHANGE_ADULT){
            AppController.getInstance().getMAKE_ROOM().isAdult = isAdult;
        }else if(changeType == CHANGE_PASSWORD){
            AppController.getInstance().getMAKE_ROOM().passWord = password;

        }
        else if(changeType == CHANGE_TITLE){
            looseText.setText(title);
            AppController.getInstance().getMAKE_ROOM().title = title;

        }else if(changeType == CHANGE_CONTENT){
            // content is not applied to the room

        }
        else if(changeType == CHANGE_FAN_LIMIT){

            // Looks up fanLimit among the fanLevels ids and shows the label at the same index in
            // FAN_LEVEL_STRING_VALUES, so the two lists must stay in the same order: ids [1,3,5]
            // with fanLimit 3 show label index 1. With no match the text stays as it was, and with
            // duplicate ids the last match wins.
            for (int i=0;i<AppController.getInstance().getMAKE_ROOM().fanLevels.size();i++){
                if(fanLimit == AppController.getInstance().getMAKE_ROOM().fanLevels.get(i).id){
                    looseText.setText(AppController.getInstance().FAN_LEVEL_STRING_VALUES.get(i));
                }
            }

            // Stored on the ticket whether or not a label matched.
            AppController.getInstance().getMAKE_ROOM().ticket.fanLevel = fanLimit;
        }

        else if(changeType == CHANGE_MAX_USER_COUNT){

            AppController.getInstance().getMAKE_ROOM().currentMaxUserCount = maxUserCount;
        }
        else if(changeType == CHANGE_HIDE){
            AppController.getInstance().getMAKE_ROOM().isHide = isHide;
        }else if(changeType == CHANGE_RTC_YES_NO){
            AppController.getInstance().getMAKE_ROOM().rtcYesNo = rtcYesNo;
        }
    }
}
