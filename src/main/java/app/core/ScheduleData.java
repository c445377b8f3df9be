/*
 * Schedule entry whose keys, counts and dates are all strings, with key defaulting to "0", plus a
 * selection flag and a StaffData block created with each entry.
 */
package app.core;

public class ScheduleData {
	public String lastViewKey = "";
	public String siteKey = "";
	public String key = "0";
	public String title = "";
	public String content = "";
	public String fanBookKey = "";
	public String totalVisitCount = "";
	public String todayVisitCount = "";
	public String startDate = "";
	public String endDate = "";
	public String backgroundPath = "";
	public String uf_key = "";
	public String vodKey = "";
	public boolean isSelect = false;
	public StaffData detailData = new StaffData();
}
