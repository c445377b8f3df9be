/*
 * Plain mutable holder for one message row: key, type, sender nick and user key, body, date text,
 * and read, block, report and selection flags.
 */
package app.core;

public class MessageData
{
    public int key = 0;

    public int type = 0;    // 쪽지 타입

    public String nick = "";                // 닉네임
    public String msg = "";            // 메세지 본문
    public String date = "";
    public int userKey = 0;
    public boolean isRead = false;
    public boolean isBlock = false;
    public boolean isReport = false;
    public boolean isSelect = false;
}
