/*
 * Event entry with an image path, a link, a use flag and an int day.
 */
package app.core;

public class EventData {
	public int key = 0;
	public String imgPath = "";
	public String link = "";
    public boolean isUse = false;
    public int day = 0;
}
