/*
 * Plain serializable record of one action's outcome, with every field defaulting to an empty
 * string, zero or false.
 */
package app.core;

import java.io.Serializable;

public class ActionResult implements Serializable
{
	public String result_MSG = "";
	public String result_GOLD = "";
	public String result_CHAT_MSG = "";

	public int sendGold = 0;
	public String itemName = "";
	public String imgPath = "";

	public boolean result_MISSION = false;

	public String jsonUserLevelupInfo = "";
}
