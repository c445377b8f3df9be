/*
 * Holds the home screen data: a banner list plus live, VOD and ranked item lists. Each list is
 * created empty in the constructor, so callers can add items without null checks.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class HomeData implements Serializable {
	public static final int VIDEO_TYPE_VOD = 0;
	public static final int VIDEO_TYPE_RANK = 1;
	public static final int VIDEO_TYPE_LIVE = 2;

	public ArrayList<BannerData> bannerDatas;
	public ArrayList<SearchLiveItem> liveDatas;
	public ArrayList<SearchLiveItem> vodDatas;
	public ArrayList<SearchLiveItem> rankDatas;

	public HomeData() {
		bannerDatas = new ArrayList<BannerData>();
		liveDatas = new ArrayList<SearchLiveItem>();
		vodDatas = new ArrayList<SearchLiveItem>();
		rankDatas = new ArrayList<SearchLiveItem>();
	}
}
