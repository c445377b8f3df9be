/*
 * Holds one comment's fields as public values; the constructor starts numbers at zero and strings
 * empty, never null.
 */
package app.core;

public class CommentInfo {
    public int commentKey;
    public String pbKey;
    public int userKey;
    public String nickName;
    public String content;
    public String date;

    public CommentInfo(){
        commentKey = 0;
        pbKey = "";
        userKey = 0;
        nickName = "";
        content = "";
        date = "";
    }
}
