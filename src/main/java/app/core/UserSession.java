/*
 * Serializable session flags and data, most kept as strings that default to "false" rather than as
 * booleans, so callers compare text instead of testing a flag. Alongside them are a few real
 * boolean flags, the chat host, two lists of user entries, a long hot time, a screen type that
 * defaults to 1, level-up JSON and counts.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class UserSession implements Serializable
{
	public String login = "false";
	public String server = "false";
	public String password = "false";
	public String fanLevel = "false";
	public String joinCount = "false";
	public String haveJoinFullRoomItem = "false";
	public String adult = "false";
	public String adult_age = "false";
	public String purchase = "false";
	public String isManager = "false";
	public String haveTicket = "false";
	public String blackList = "false";
	public boolean isPurchaseTicket = false;
	public String isRestriction = "false";
	public String chatHost = "";
	public boolean isFanRoom = false;
	public boolean isFreeze = false;
	public ArrayList<String> dragonSendUsers = new ArrayList<String>();
	public ArrayList<String> loveSendUsers = new ArrayList<String>();
	public long hotTime = 0;
	public int screenType = 1;
	public String jsonUserLevelupInfo = "";
	public int reCommendCount = 0;
	public String userCount = "";

	public boolean isQuiz = false;
	public boolean isAdultSticon = false;
}
