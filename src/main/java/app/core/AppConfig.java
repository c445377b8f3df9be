/*
 * Serializable bundle of app-wide settings: package and version fields, maintenance notice texts
 * and behaviour, side menu items, banner URLs, display switches and the social login types on
 * offer. Every field starts with a default, such as empty strings, "Y" for the partner page, and
 * true for forced finish, blur and webtoon, so a fresh object is usable before any of them is
 * filled in.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class AppConfig implements Serializable
{
	public String packageName = "";
	public String essential = "";
	public String version = "";
	public String inspectyn = "";
	public String inspectmsg = "";

	public String inspectTitle = "";

	public String inspectURL = "";

	public String inspectBtnName = "";

	public boolean inspectForceFinish = true;

	public boolean isWhisper = false;

	public int siteKey = 0;
	public String isPartnerPage = "Y";

	public boolean isStore = false;

	public String blur_url = "";
	public boolean isBlur = true;

	public ArrayList<MenuItem> sideMenus = new ArrayList<MenuItem>();

	public enum SocialLoginType
	{
		/**
		 * Each constant carries a one-letter code that getSocialString returns.
		 */
		NAVER("N"), FACEBOOK("F"), KAKAO("K");

		String socialCode;
		SocialLoginType(String _socialCode)
		{
			socialCode = _socialCode;
		}
		public String getSocialString()
		{
			return socialCode;
		}
	}

	public boolean isRecommend = false;
	public String signup_banner_url = "";
	public String agree_banner_url = "";

	public boolean isGlobal = false;

	public boolean isWebToon = true;

	public ArrayList<SocialLoginType> arrayList_SocialLogin = new ArrayList<SocialLoginType>();

}
