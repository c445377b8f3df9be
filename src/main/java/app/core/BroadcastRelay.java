/*
 * Serializable message passed between a user and a broadcast, its direction given by one of the
 * two mode flags.
 */
package app.core;

import java.io.Serializable;

public class BroadcastRelay implements Serializable
{
	public static final int MODE_USER_TO_BROADCAST = 0x01;
	public static final int MODE_BROADCAST_TO_USER = 0x02;

	public int mode = 0;		//MODE_USER_TO_BROADCAST, MODE_BROADCAST_TO_USER
	public int userKey = 0;
	public String userNick = "";
	public String roomKey = "";
	public int resultCode = 0;
}
