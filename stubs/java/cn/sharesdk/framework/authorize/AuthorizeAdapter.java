package cn.sharesdk.framework.authorize;

// Stand-in for the hook that restyles ShareSDK's sign-in page. The stand-in SDK opens no
// sign-in page, so nothing creates one.

import cn.sharesdk.framework.TitleLayout;

public class AuthorizeAdapter {
	private String platformName;
	private TitleLayout titleLayout;

	public void onCreate() {
	}

	public String getPlatformName() {
		return platformName;
	}

	public TitleLayout getTitleLayout() {
		return titleLayout;
	}
}
