/*
 * Holds live, VOD and BJ search result lists with their counts; reSet empties all three lists and
 * zeroes the counts so one object can be reused for a new search.
 */
package app.core;

import java.util.ArrayList;

public class SearchResults
{
	public ArrayList<SearchLiveItem> searchLiveDatas = new ArrayList<SearchLiveItem>();
	public ArrayList<SearchLiveItem> searchVodDatas = new ArrayList<SearchLiveItem>();
	public ArrayList<ChatUserData> searchBJDatas = new ArrayList<ChatUserData>();
	public int liveListCount = 0;
	public int vodListCount = 0;
	public int bjListCount = 0;

	public void reSet()
	{
		searchLiveDatas.clear();
		searchVodDatas.clear();
		searchBJDatas.clear();

		liveListCount = 0;
		vodListCount = 0;
		bjListCount = 0;
	}
}
