package cn.sharesdk.sina.weibo;

// Stand-in for ShareSDK's SinaWeibo platform: only its name, which the share stand-in answers for.
public class SinaWeibo {
	public static final String NAME = "SinaWeibo";
}
