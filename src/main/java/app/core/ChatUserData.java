/*
 * Serializable chat-user record whose counts, keys and rank are mostly strings with numeric
 * defaults such as "0" and "1"; only bjKey, likeCount and lastViewKey are ints, and isSelect marks
 * selection in lists.
 */
package app.core;

import java.io.Serializable;

public class ChatUserData implements Serializable {
	public String siteKey = "0";
	public String vodKey = "";
	public int bjKey = 0;
	public String nickName = "";
	public String photo_url = "";
	public String msg = "";
	public String rnKey = "0";
	public String visitCount = "0";
	public String todayVisitCount = "0";
	public String rank = "1";
	public String rankScore = "0";
	public int likeCount = 0;
	public String id = "";
	public String uf_key = "";
	public int lastViewKey = 0;
	public String lastViewDate = "";
	public String pb_state = "";
    public boolean isSelect = false;

    public String userType = "0";
    public String userState = "1";
    // 가입유형 - N:NCAST P:PCAST S:SNS A:애플
    public String joinType = "P";
}
