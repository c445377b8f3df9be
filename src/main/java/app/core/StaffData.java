/*
 * Credits and description as strings, plus favoriteKey, isOnAir and level as ints, all starting
 * empty or 0.
 */
package app.core;

public class StaffData {
	public String title = "";
	public String content = "";
	public String bj = "";
	public String pd = "";
	public String writer = "";
	public String staff = "";
	public String cameraStaff = "";
	public String etcStaff = "";
	public int favoriteKey = 0;
	public int isOnAir = 0;
	public int level = 0;
}
