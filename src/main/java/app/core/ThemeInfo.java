/*
 * Serializable holder of one theme's string fields, child count and videoDatas array. The
 * constructor sets every string empty and allocates three videoDatas slots that start null.
 */
package app.core;

import java.io.Serializable;

public class ThemeInfo implements Serializable {
    public String key;
    public String siteKey;

    public String title;
    public String titleImage;
    public String titleBackImage;
    public String content;
    public String date;

    public int childCount;
    public SearchLiveItem[] videoDatas;

    public ThemeInfo(){
        key = "";
        siteKey = "";

        title = "";
        titleImage = "";
        titleBackImage="";
        content = "";
        date = "";

        childCount = 0;
        videoDatas = new SearchLiveItem[3];
    }
}
